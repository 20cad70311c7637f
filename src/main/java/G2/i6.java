/*
 * A thin wrapper that writes message to the Android debug log under tag.
 */
package G2;

import android.util.Log;

public final class i6 {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
