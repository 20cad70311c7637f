/*
 * Exposes a nullable listener of any type, which implementers supply.
 */
package video

/** Hands video events to its listener. */
interface VideoEventDispatcher {
    val listener: Any?
}
