/*
 * Null-check helpers: e throws NullPointerException naming the parameter when value is null, and h
 * always throws IllegalStateException for an uninitialised lateinit property.
 */
package k5;

public final class g {
    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void h(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
