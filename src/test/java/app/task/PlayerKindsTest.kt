/*
 * Runs TaskRunner kinds against player, period, audio, DRM and playlist objects and checks the
 * state and events they leave. player() builds a PlayerImpl whose listener and analytics
 * registries both append (id, payload) to events, taking analytics actions by their value, so one
 * list shows the order across both.
 */
package app.task

import analytics.EventAction
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.shared.MultiRoleHolder
import audio.AudioEventDispatcher
import audiorenderer.AudioRendererImpl
import audiorenderer.AudioTrackConfig
import common.MediaTimeline
import common.TrackFormat
import common.VideoDimensions
import drm.SessionManager
import drm.SessionReference
import extractor.UnseekablePositionMap
import hls.PlaylistReference
import hls.PlaylistRefresher
import hls.PlaylistSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlaybackFailure
import player.PlaybackState
import player.PlaybackState.PeriodId
import player.PlaybackUpdate
import player.PlayerComponentListener
import player.PlayerImpl
import player.PlaylistTimeline
import player.QueuedMessage
import player.SourceHolder
import playlist.PlaylistBundle
import wrapper.Holder

@RunWith(RobolectricTestRunner::class)
class PlayerKindsTest {
    private val unset = -9223372036854775807L
    private val events = ArrayList<Pair<Int, Any?>>()

    private fun player(timeline: MediaTimeline = MediaTimeline(), periodId: PeriodId = PeriodId("p"), positionUs: Long = 0) =
        PlayerImpl(PlaybackState(timeline, periodId, positionUs, positionUs)).apply {
            listeners.registered.add { id, event -> events.add(id to event) }
            analytics.registered.add { id, event -> events.add(id to (event as EventAction).value) }
        }

    @Test
    fun kind0StoresTheSeekMapAndPreparesOrRefreshes() {
        val refreshed = ArrayList<Any>()
        // Records each refresh as durationUs, seekable and live, in that order.
        val period = ProgressivePeriod { durationUs, seekable, live -> refreshed.addAll(listOf(durationUs, seekable, live)) }
        // With no metadataHeaders and an unset duration, kind 0 marks the period live, sets
        // dataType 7 and prepares it, all without a refresh.
        TaskRunner(0, period, UnseekablePositionMap(unset)).run()
        assertEquals(listOf(true, 7, true), listOf(period.live, period.dataType, period.prepared))
        assertTrue(refreshed.isEmpty())

        // With metadataHeaders set, kind 0 stores a new map of unset duration in place of the
        // given one. It then refreshes with 5_000_000, not seekable and not live, and sets
        // dataType 1.
        period.metadataHeaders = Any()
        val map = UnseekablePositionMap(5_000_000)
        TaskRunner(0, period, map).run()
        assertNotSame(map, period.seekMap)
        assertEquals(unset, period.seekMap!!.durationUs())
        assertEquals(listOf(5_000_000L, false, false), refreshed)
        assertEquals(1, period.dataType)
    }

    @Test
    fun kinds5To7ReportVideoEventsToThePlayer() {
        val player = player()
        val dispatcher = MultiRoleHolder(0, null, PlayerComponentListener(player))
        val size = VideoDimensions(640, 360)
        val error = IllegalStateException("codec")
        // Kind 5 stores the size and reports id 25. Kinds 6 and 7 report the error and the decoder
        // name as 1030 and 1019, in call order.
        TaskRunner(5, dispatcher, size).run()
        TaskRunner(6, dispatcher, error).run()
        TaskRunner(7, dispatcher, "c2.decoder").run()
        assertSame(size, player.videoSize)
        assertEquals(listOf(25, 1030, 1019), events.map { it.first })
        assertEquals(listOf(error, "c2.decoder"), events.drop(1).map { it.second })
    }

    @Test
    fun kind15AppliesTheStateOnceEveryAckIsCounted() {
        val player = player(MediaTimeline(listOf("x")), PeriodId("x"), 100)
        player.pendingAcks = 2
        player.holders += listOf(SourceHolder(), SourceHolder())
        val first = MediaTimeline(listOf("a"), 1_000_000)
        val second = MediaTimeline(listOf("b"), 2_000_000)
        val state = PlaybackState(PlaylistTimeline(arrayOf(first, second)), PeriodId("b"), 5_000_000, 0)
        // With pendingAcks at 2, the first update leaves the state unapplied. The second applies
        // it, gives the holders the two timelines in order, reports one event 11 and leaves
        // pendingDiscontinuity false.
        TaskRunner(15, player, PlaybackUpdate(state, 1, true, 2)).run()
        assertNotSame(state, player.playbackState)
        TaskRunner(15, player, PlaybackUpdate(state, 1, false, 0)).run()
        assertSame(state, player.playbackState)
        assertEquals(listOf(first, second), player.holders.map { it.timeline })
        assertEquals(listOf(11 to (2 to 7_000_000L)), events)
        assertEquals(false, player.pendingDiscontinuity)
    }

    @Test
    fun kind15KeepsRawStartsForAdsAndResetsMaskingWhenEmptied() {
        val timeline = PlaylistTimeline(arrayOf(MediaTimeline(listOf("a"), 1_000_000)))
        val player = player(timeline, PeriodId("a"), 300)
        player.holders += SourceHolder()
        player.maskingIndex = 3
        // An update at the unchanged position 300 reports nothing. The move to 400 in
        // PeriodId("a", 0) reports event 11 with 400 as given.
        TaskRunner(15, player, PlaybackUpdate(PlaybackState(timeline, PeriodId("a"), 300, 0), 0, true, 1)).run()
        TaskRunner(15, player, PlaybackUpdate(PlaybackState(timeline, PeriodId("a", 0), 400, 0), 0, true, 1)).run()
        assertEquals(listOf(11 to (1 to 400L)), events)
        // An empty timeline resets maskingIndex from 3 to -1 and adds no event.
        TaskRunner(15, player, PlaybackUpdate(PlaybackState(MediaTimeline(), PeriodId("a"), 0, 0), 0, false, 0)).run()
        assertEquals(-1, player.maskingIndex)
        assertEquals(1, events.size)
    }

    @Test
    fun kind16DeliversAndMarksEvenWhenTheTargetFails() {
        val handled = ArrayList<Any?>()
        val message = QueuedMessage({ type, payload -> handled.addAll(listOf(type, payload)) }, 3, "x")
        // Kind 16 passes type and payload to the target and marks the message processed. When the
        // target throws, its failure comes back as the cause of a RuntimeException, and the
        // message is still marked processed.
        TaskRunner(16, null, message).run()
        assertEquals(listOf(3, "x"), handled)
        assertTrue(message.processed)

        val failure = PlaybackFailure("renderer")
        val failing = QueuedMessage({ _, _ -> throw failure }, 1, null)
        val thrown = assertThrows(RuntimeException::class.java) { TaskRunner(16, null, failing).run() }
        assertSame(failure, thrown.cause)
        assertTrue(failing.processed)
    }

    @Test
    fun kinds19And20ReportAudioEvents() {
        val listener = PlayerComponentListener(player())
        // With no handler, kind 19 reports 1012 at once. Kind 20 reports nothing without a
        // handler, and with the main-looper handler its 1031 event arrives only when the looper
        // idles.
        TaskRunner(19, AudioEventDispatcher(null, listener), "audio.decoder").run()
        val config = AudioTrackConfig(2, 48000, 12)
        TaskRunner(20, Holder(AudioRendererImpl(AudioEventDispatcher(null, listener))), config).run()
        TaskRunner(20, Holder(AudioRendererImpl(AudioEventDispatcher(Handler(Looper.getMainLooper()), listener))), config).run()
        assertEquals(listOf(1012 to "audio.decoder"), events)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1031 to config, events[1])
    }

    @Test
    fun kind21AcquiresASessionOnlyForAPreparedManager() {
        val manager = SessionManager(Looper.getMainLooper())
        val format = TrackFormat("video/avc")
        val reference = SessionReference(manager, null)
        // Kind 21 acquires nothing while prepareCount is 0. At 1 it acquires a session for the
        // format and adds the reference to the manager, and a released reference gets no session.
        TaskRunner(21, reference, format).run()
        assertNull(reference.session)
        manager.prepareCount = 1
        TaskRunner(21, reference, format).run()
        assertSame(format, reference.session!!.format)
        assertEquals(setOf(reference), manager.references)
        val released = SessionReference(manager, null).apply { released = true }
        TaskRunner(21, released, format).run()
        assertNull(released.session)
    }

    @Test
    fun kindsAbove28RefreshThePlaylistOfTheUri() {
        val uri = Uri.parse("https://localhost/media.m3u8")
        val bundle = PlaylistBundle()
        val source = PlaylistSource(PlaylistSource.Tracker()).apply { tracker.bundles[uri] = bundle }
        // Kind 30, above 28, marks the bundle tracked for the URI for one reload.
        TaskRunner(30, PlaylistRefresher(PlaylistRefresher.Owner(source)), PlaylistReference(uri)).run()
        assertEquals(1, bundle.reloadRequests)
        assertTrue(bundle.reloadPending)
    }
}
