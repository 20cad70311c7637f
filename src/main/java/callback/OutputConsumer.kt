/*
 * A functional consumer that is contravariant in T, so a consumer of Any? can stand in for any T.
 */
package callback

fun interface OutputConsumer<in T> {
    fun accept(value: T)
}
