/*
 * Holds one codec reference, fixed at construction in a final field.
 */
package r4;

/** A message channel: d its codec. */
public class j_2 {
    public final O4.l_2 d;

    public j_2(O4.l_2 d) {
        this.d = d;
    }
}
