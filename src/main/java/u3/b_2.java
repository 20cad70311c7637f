/*
 * Stores one public, mutable reference, first set by the constructor.
 */
package u3;

/** An OPTIONS reply: b the methods the server allows. */
public class b_2 {
    public P2.H_2 b;

    public b_2(P2.H_2 b) {
        this.b = b;
    }
}
