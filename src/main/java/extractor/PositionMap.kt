/*
 * A contract mapping stream positions to times, with one implementation that reports a fixed
 * duration and is never seekable.
 */
package extractor

/** Maps stream positions to times. */
interface PositionMap {
    fun durationUs(): Long

    fun isSeekable(): Boolean
}

class UnseekablePositionMap(private val durationUs: Long) : PositionMap {
    override fun durationUs() = durationUs

    override fun isSeekable() = false
}
