package A0;

/** The track output of one chunk's sample queue. */
public class h0_2 extends I0.I_2 {
}
