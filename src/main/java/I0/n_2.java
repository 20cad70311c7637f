package I0;

/** A track output whose samples are discarded. */
public class n_2 extends I_2 {
}
