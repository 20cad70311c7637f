/*
 * A single-method contract whose one method takes any Object and returns nothing.
 */
package j2;

/** Takes a message. */
public interface b_2 {
    void d(Object message);
}
