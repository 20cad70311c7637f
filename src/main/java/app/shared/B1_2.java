/*
 * Holds one process-wide j_2 bound to the main looper, created when this class is initialised.
 */
package app.shared;

import android.os.Looper;

public final class B1_2 {
    /** The scheduler shared by every queue, on the main looper. */
    public static final j_2 a = new j_2(Looper.getMainLooper());
}
