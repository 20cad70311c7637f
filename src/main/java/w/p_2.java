/*
 * A checked exception that carries only a message and no cause.
 */
package w;

/** A camera that can't be used. */
public class p_2 extends Exception {
    public p_2(String message) {
        super(message);
    }
}
