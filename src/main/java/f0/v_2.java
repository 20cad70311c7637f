/*
 * Helpers for converting between millisecond and microsecond times, and for building a Handler on
 * the current thread's looper.
 */
package f0;

import android.os.Handler;
import android.os.Looper;

public final class v_2 {
    public static final long TIME_UNSET = -9223372036854775807L;

    public static Handler n(Handler.Callback callback) {
        return new Handler(Looper.myLooper(), callback);
    }

    public static long M(long ms) {
        // Converts milliseconds to microseconds; for example, 1500 gives 1500000, and TIME_UNSET
        // passes through unconverted.
        return ms == TIME_UNSET ? ms : ms * 1000;
    }

    public static long Z(long us) {
        // Integer division truncates toward zero, so 1999 gives 1 and -1999 gives -1; TIME_UNSET
        // passes through.
        return us == TIME_UNSET ? us : us / 1000;
    }
}
