/*
 * A simple timeline: periodUids lists the periods, and every period reports the same
 * windowOffsetUs.
 */
package common

/** A timeline of periods, each known by its uid, in a window starting windowOffsetUs in. */
open class MediaTimeline(val periodUids: List<Any> = emptyList(), val windowOffsetUs: Long = 0) {
    class Period {
        var windowOffsetUs = 0L
    }

    open fun isEmpty() = periodUids.isEmpty()

    open fun getPeriod(uid: Any, period: Period): Period {
        // Fills in and returns the caller's Period instead of allocating one, and gives every uid
        // the same offset. PlaylistTimeline overrides this to delegate by uid.
        period.windowOffsetUs = windowOffsetUs
        return period
    }
}

class TrackFormat(val sampleMimeType: String?)

class VideoDimensions(val width: Int, val height: Int)
