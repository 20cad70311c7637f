/*
 * Holds the player's state and sends its events. PlayerImpl keeps the current PlaybackState,
 * masking and acknowledgement counters, and two Events buses: listeners for player events and
 * analytics for reports. PlaybackState pairs a timeline with the current period id and positions.
 * PlaylistTimeline answers period lookups by delegating to the child timeline that owns the uid,
 * and QueuedMessage records whether a message was processed and delivered.
 */
package player

import analytics.EventAction
import android.os.SystemClock
import common.MediaTimeline
import common.VideoDimensions

/** The player's state as playback threads update it, and the listeners told of it. */
class PlayerImpl(var playbackState: PlaybackState) {
    /** Sends (id, event) to the registered listeners. */
    class Events {
        fun interface Listener {
            fun onEvent(id: Int, event: Any?)
        }

        val registered = ArrayList<Listener>()

        /**
         * Listeners run one after another in registration order on the caller's thread; adding or
         * removing a listener from inside onEvent throws ConcurrentModificationException.
         */
        fun sendEvent(id: Int, event: Any?) {
            for (listener in registered) listener.onEvent(id, event)
        }

        /**
         * elapsedRealtime counts milliseconds since boot, including deep sleep, so event times
         * never go backwards.
         */
        fun createEventTime() = SystemClock.elapsedRealtime()

        /**
         * Listeners receive only the id and the action, so the time reaches them through the
         * EventAction, where the reporting tasks also put it.
         */
        fun reportEvent(eventTime: Long, id: Int, action: EventAction) = sendEvent(id, action)
    }

    val listeners = Events()
    val analytics = Events()
    var videoSize: VideoDimensions? = null
    var pendingAcks = 0
    var discontinuityReason = 0
    var pendingDiscontinuity = false
    var maskingIndex = -1
    var maskingPositionMs = 0L
    val holders = ArrayList<SourceHolder>()
    val period = MediaTimeline.Period()

    /** Stores the state; with a discontinuity, sends event 11 with its reason and position. */
    fun updatePlaybackState(
        state: PlaybackState, timelineChangeReason: Int, positionDiscontinuity: Boolean,
        discontinuityReason: Int, discontinuityPositionUs: Long, mediaItemTransitionReason: Int,
    ) {
        playbackState = state
        // Event 11 carries a Pair of the reason and the position in microseconds; without a
        // discontinuity only the stored state changes.
        if (positionDiscontinuity) listeners.sendEvent(11, Pair(discontinuityReason, discontinuityPositionUs))
    }
}

class PlaybackState(val timeline: MediaTimeline, val periodId: PeriodId, val startPositionUs: Long, val positionUs: Long) {
    /** A period, by its uid; adGroup is -1 for content. */
    data class PeriodId(val uid: Any, val adGroup: Int = -1) {
        /**
         * Any adGroup other than -1 marks an ad; being a data class, two ids with equal uid and
         * adGroup are equal.
         */
        fun isAd() = adGroup != -1
    }
}

class PlaybackUpdate(val state: PlaybackState, val acks: Int, val hasDiscontinuity: Boolean, val discontinuityReason: Int)

class PlayerComponentListener(val player: PlayerImpl)

/** The timelines of a playlist, one per source. */
class PlaylistTimeline(val timelines: Array<MediaTimeline>) : MediaTimeline() {
    /**
     * An empty array counts as empty, because all is true for no elements.
     */
    override fun isEmpty() = timelines.all { it.isEmpty() }

    /**
     * The first child that lists uid answers; if none does, first throws NoSuchElementException.
     */
    override fun getPeriod(uid: Any, period: Period) = timelines.first { uid in it.periodUids }.getPeriod(uid, period)
}

class SourceHolder {
    var timeline: MediaTimeline? = null
}

/** A message for target, delivered once. */
class QueuedMessage(val target: Target, val type: Int, val payload: Any?) {
    fun interface Target {
        fun handleMessage(type: Int, payload: Any?)
    }

    var processed = false
    var delivered = false

    fun markProcessed(isDelivered: Boolean) {
        // processed becomes true whatever isDelivered is; a later call can change delivered but
        // never sets processed back to false.
        processed = true
        delivered = isDelivered
    }
}

/**
 * A playback exception that carries only a message.
 */
class PlaybackFailure(message: String) : Exception(message)

class VideoSizeChangedEvent(val dimensions: VideoDimensions)
