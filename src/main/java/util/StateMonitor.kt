/*
 * Queries the connectivity service afresh on every call through the deprecated activeNetworkInfo,
 * with its warning suppressed.
 */
package util

import android.content.Context
import android.net.ConnectivityManager

/** Reads the connectivity service's active network type, -1 when there is none. */
class StateMonitor(val context: Context) {
    @Suppress("DEPRECATION")
    fun currentState(): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.type ?: -1
    }
}
