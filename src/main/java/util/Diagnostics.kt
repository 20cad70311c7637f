/*
 * Wraps Kotlin's check and Android's Log.e with a throwable.
 */
package util

import android.util.Log

object Diagnostics {
    fun checkState(condition: Boolean) = check(condition)

    fun logError(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
