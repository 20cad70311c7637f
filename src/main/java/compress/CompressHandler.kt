/*
 * Pairs one incoming call with its result; reply passes the bytes, which may be null, to success.
 */
package compress

import bridge.PlatformResult

/** Answers one compress call through result. */
class CompressHandler(val call: Call, val result: PlatformResult) {
    class Call(val method: String, val arguments: Any?)

    fun reply(bytes: ByteArray?) = result.success(bytes)
}
