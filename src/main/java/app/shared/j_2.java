/*
 * Wraps an Android Handler on the given looper, so work posted through b runs on that looper's
 * thread.
 */
package app.shared;

import android.os.Handler;
import android.os.Looper;

/** Schedules work on b. */
public class j_2 {
    public final Handler b;

    public j_2(Looper looper) {
        this.b = new Handler(looper);
    }
}
