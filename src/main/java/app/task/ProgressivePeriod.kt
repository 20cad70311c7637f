/*
 * The preparation state of a progressive period: its fields describe the stream, and
 * maybeFinishPrepare marks the period prepared once seekMap has been set.
 */
package app.task

import extractor.PositionMap

/** A period of a progressive stream; it is prepared once its seek map is known. */
class ProgressivePeriod(val listener: Listener) {
    fun interface Listener {
        fun onSourceInfoRefreshed(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
    }

    var seekMap: PositionMap? = null
    var metadataHeaders: Any? = null
    var durationUs = 0L
    var live = false
    var lengthKnown = false
    var dataType = 1
    var prepared = false

    fun maybeFinishPrepare() {
        // Can be called repeatedly: while seekMap is null it leaves prepared unchanged, and it
        // never sets prepared back to false.
        if (seekMap != null) prepared = true
    }
}
