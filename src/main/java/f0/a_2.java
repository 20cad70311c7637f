/*
 * Precondition helpers: d throws IllegalArgumentException with the message when ok is false, k
 * throws IllegalStateException when ok is false, and o logs a warning.
 */
package f0;

import android.util.Log;

public final class a_2 {
    public static void d(String message, boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void k(boolean ok) {
        if (!ok) {
            throw new IllegalStateException();
        }
    }

    public static void o(String tag, String message) {
        Log.w(tag, message);
    }
}
