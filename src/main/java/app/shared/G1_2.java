/*
 * A mutable holder for two values; the constructor sets both public fields.
 */
package app.shared;

/** Two values of a reply or a channel: b and c. */
public class G1_2 {
    public Object b;
    public Object c;

    public G1_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }
}
