/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package c0;

/** Malformed media data. */
public class I_2 extends Exception {
    public I_2(String message) {
        super(message);
    }
}
