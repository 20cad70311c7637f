/*
 * A functional interface that receives an integer state on each change, so a Kotlin lambda can
 * implement it.
 */
package bandwidth

fun interface StateListener {
    fun onStateChanged(state: Int)
}
