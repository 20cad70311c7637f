/*
 * O4.p_2 implements this to answer incoming calls, turning a into a one-element array and b into a
 * three-element array.
 */
package N4;

/** The result of a method call. */
public interface p_2 {
    void a(Object result);

    void b(String code, String message, Object details);
}
