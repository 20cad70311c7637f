/*
 * A float argument check: c throws unless value is finite, so c(Float.NaN, "alpha") fails with the
 * message "alpha must be finite, but was NaN".
 */
package U;

public final class c_2 {
    public static void c(float value, String name) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            throw new IllegalArgumentException(name + " must be finite, but was " + value);
        }
    }
}
