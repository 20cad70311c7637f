/*
 * Accepts only a p_2 as its cause and passes it on to Exception.
 */
package w;

/** Cameras could not be initialized. */
public class S_2 extends Exception {
    public S_2(p_2 cause) {
        super(cause);
    }
}
