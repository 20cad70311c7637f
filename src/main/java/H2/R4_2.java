/*
 * The only method, b, has an empty body, so calling it has no effect.
 */
package H2;

public final class R4_2 {
    public static void b() {
    }
}
