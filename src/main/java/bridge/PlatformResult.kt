/*
 * A reply contract: either a success value, or an error code with an optional message and details.
 */
package bridge

/** The answer to a call from the app. */
interface PlatformResult {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
