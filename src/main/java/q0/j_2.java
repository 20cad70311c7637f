package q0;

/** A media playlist. */
public class j_2 {
}
