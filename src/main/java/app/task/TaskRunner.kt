package app.task

import support.ExecutorProvider
import support.FutureAdapter
import support.PluginLog
import support.TaggedLog

import analytics.EventAction
import audio.AudioEventDispatcher
import audiorenderer.AudioEventTask
import audiorenderer.AudioRendererImpl
import audiorenderer.AudioTrackConfig
import bandwidth.StateListener
import bridge.PlatformResult
import callback.OutputConsumer
import camera2.CameraController
import camera2.CameraImplementation
import camera2.CaptureResultDispatcher
import camera2.CaptureResultListener
import camera2.TicketResolver
import capture.OutputEvent
import capture.OutputSurfaceRequest
import chaining.FutureChains
import common.MediaTimeline
import common.RequestTracker
import common.TrackFormat
import common.VideoDimensions
import compress.CompressHandler
import config.CompressConfig
import dispatch.IndexedTask
import drm.SessionReference
import exif.ExifReader
import extractor.PositionMap
import extractor.UnseekablePositionMap
import formats.FormatRegistry
import futures.Completer
import hls.PlaylistReference
import hls.PlaylistRefresher
import hls.PlaylistSource
import layout.LayoutChangeListener
import loading.LoadRequest
import loading.RequestHandle
import loading.RequestJob
import observable.ObservedValue
import player.PlaybackFailure
import player.PlaybackUpdate
import player.PlayerComponentListener
import player.PlayerImpl
import player.PlaylistTimeline
import player.QueuedMessage
import player.VideoSizeChangedEvent
import playlist.PlaylistBundle
import processing.GlRenderer
import processing.ProcessorOutput
import processing.SurfaceProcessor
import processing.SurfaceResultHandler
import push.PushPlugin
import util.Diagnostics
import util.StateMonitor
import video.VideoEventDispatcher
import windowinfo.LayoutInfo
import wrapper.Holder

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import android.os.Looper
import android.view.Surface

import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.i_2
import androidx.camera.core.impl.k0_2
import androidx.camera.core.impl.n_2

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Runnable that performs one of several small callbacks, selected by [kind],
 * on [target] with [argument].
 */
class TaskRunner constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    /**
     * Each branch casts target and argument to the types that kind expects, so a runner built with
     * a mismatched pair fails with a ClassCastException when it runs, not when it is built. Any
     * kind outside 0 through 28, negatives included, falls to the final playlist-refresh branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {

            0 -> {
                // Applies a freshly extracted position map to the progressive period and then
                // reports it, either by finishing preparation or by notifying the listener.
                val period = target as ProgressivePeriod
                val seekMap = argument as PositionMap
                // When metadata headers are present, the period keeps an unseekable map with unset
                // duration instead of the extracted one, yet the duration and seekability reported
                // below still come from the extracted map.
                period.seekMap = if (period.metadataHeaders == null) seekMap else UnseekablePositionMap(TIME_UNSET)
                period.durationUs = seekMap.durationUs()
                // Live means the stream length is unknown and the map has no duration. For
                // example, lengthKnown false with durationUs equal to TIME_UNSET gives live true
                // and dataType 7; any known length or duration gives dataType 1.
                period.live = !period.lengthKnown && seekMap.durationUs() == TIME_UNSET
                period.dataType = if (period.live) 7 else 1
                // Before preparation completes, the refreshed info goes through
                // maybeFinishPrepare. After that, the listener gets the duration, seekability and
                // live flag directly.
                if (!period.prepared)
                    period.maybeFinishPrepare() else
                    period.listener.onSourceInfoRefreshed(period.durationUs, seekMap.isSeekable(), period.live)
            }

            // Forwards the layout info to the listener's consumer on whatever thread runs this
            // task.
            1 -> (target as LayoutChangeListener)
                .consumer.accept(argument as LayoutInfo)

            2 -> {
                // Registers a new processor output: it installs the close callback, honours any
                // close requested earlier and adds the output's surface to the renderer's surface
                // map.
                val owner = target as SurfaceProcessor
                val output = argument as ProcessorOutput
                val executor = owner.executor
                val closeCallback = IndexedTask(1, owner, output)
                // The close flag is read under the same lock that installs the executor and
                // callback, so a close requested before this point is not lost; it is acted on
                // just below, outside the lock.
                val closeRequested = synchronized(output.lock) {
                    output.callbackExecutor = executor
                    output.closeCallback = closeCallback
                    output.closeRequested
                }
                if (closeRequested) output.requestClose()
                val surface = output.surface
                val renderer = owner.renderer
                // Both renderer checks run before its surface map is touched, so a renderer that
                // is not ready or is called off its thread fails here rather than later.
                renderer.checkReady(true)
                renderer.checkThread()
                val surfaces = renderer.outputSurfaces
                // A surface seen for the first time gets the NO_SURFACE placeholder; an existing
                // entry is left unchanged, so a surface shared by outputs is not reset.
                if (!surfaces.containsKey(surface)) surfaces.put(surface, GlRenderer.NO_SURFACE)
                owner.outputs.put(output, surface)
            }

            3 -> {
                val owner = target as SurfaceProcessor
                // The input count goes up before the renderer checks, so it is already raised if
                // either check throws.
                owner.inputCount++
                val renderer = owner.renderer
                renderer.checkReady(true)
                renderer.checkThread()
                // the renderer's texture backs the new input surface
                val surfaceTexture = SurfaceTexture(renderer.textureId)
                val request = argument as OutputSurfaceRequest
                // The texture's default buffer size follows the request's resolution; for example,
                // a 1280x720 request gives 1280x720 buffers for the producer.
                surfaceTexture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
                val newSurface = Surface(surfaceTexture)
                val newSurfaceHolder = SurfaceResultHandler(owner, surfaceTexture, newSurface)
                // The handler built with the texture and surface goes to the request together with
                // the processor's executor. Frame callbacks are attached only after the surface
                // has been handed over, and they arrive on the processor's GL handler.
                request.provideSurface(newSurface, owner.executor, newSurfaceHolder)
                surfaceTexture.setOnFrameAvailableListener(owner, owner.glHandler)
            }

            4 -> {
                val output = target as ProcessorOutput
                ((argument as AtomicReference<*>).get() as OutputConsumer<Any?>).accept(OutputEvent(output))
            }

            5 -> {
                val owner = target as VideoEventDispatcher
                // Stores the new size on the player before sending event 25, so listeners that
                // query the player during the event see the updated dimensions.
                val player = (owner.listener as PlayerComponentListener).player
                val dimensions = argument as VideoDimensions
                player.videoSize = dimensions
                player.listeners.sendEvent(25, VideoSizeChangedEvent(dimensions))
            }

            6 -> {
                val owner = target as VideoEventDispatcher
                val analytics = (owner.listener as PlayerComponentListener).player.analytics
                // The same event time is used for the report and for the action object, so both
                // carry identical timing. Kinds 7 and 19 follow the same pattern with other codes.
                val eventTime = analytics.createEventTime()
                val error = argument as Exception
                analytics.reportEvent(eventTime, 1030, EventAction(eventTime, error, 11))
            }

            7 -> {
                val owner = target as VideoEventDispatcher
                val analytics = (owner.listener as PlayerComponentListener).player.analytics
                val eventTime = analytics.createEventTime()
                val detail = argument as String
                analytics.reportEvent(eventTime, 1019, EventAction(eventTime, detail, 19))
            }

            8 -> {
                val plugin = target as PushPlugin
                val token = argument as String
                // A null channel drops the token silently. The null result callback means any
                // reply from the other side is ignored.
                plugin.channel?.invokeMethod("onToken", mapOf("brand" to "honor", "token" to token), null)
            }

            9 -> {
                val plugin = target as PushPlugin
                val data = argument as Map<*, *>
                // Passes the notification map through unchanged; nothing is sent while the channel
                // is null.
                plugin.channel?.invokeMethod("onNotification", data, null)
            }

            10 -> {
                val result = argument as PlatformResult
                val token = target as String?
                if (token != null) {
                    result.success(mapOf("brand" to "honor", "token" to token))
                } else {
                    result.error("TOKEN_NULL", "\u83b7\u53d6\u5230\u7684Honor token\u4e3a\u7a7a", null)
                }
            }

            11 -> {
                val compressor = target as CompressHandler
                val context = argument as Context
                // The call carries nine positional arguments in a fixed order: bytes, width,
                // height, quality, rotation, auto-rotate flag, format key, keep-EXIF flag and
                // sample size. A missing or mistyped entry throws here, before any reply is sent.
                val arguments = compressor.call.arguments as List<Any>
                val data = arguments[0] as ByteArray
                val width = arguments[1] as Int
                val height = arguments[2] as Int
                val quality = arguments[3] as Int
                val rotate = arguments[4] as Int
                val autoRotate = arguments[5] as Boolean
                val formatKey = arguments[6] as Int
                val keepExif = arguments[7] as Boolean
                val sampleSize = arguments[8] as Int
                var exifDegrees = 0
                if (autoRotate) {
                    try {
                        // Orientation is read only when auto-rotate is on; otherwise exifDegrees
                        // stays 0 and the requested sides are used as given.
                        exifDegrees = ExifReader(ByteArrayInputStream(data)).rotationDegrees()
                    } catch (e: Exception) {
                        // unreadable orientation counts as no rotation
                    }
                }
                // a quarter turn swaps the target sides
                val targetWidth: Int
                val targetHeight: Int
                // For example, EXIF 90 with a requested 1920x1080 gives targets of 1080x1920,
                // while EXIF 0 or 180 keeps 1920x1080.
                if (exifDegrees != 90 && exifDegrees != 270) {
                    targetWidth = width
                    targetHeight = height
                } else {
                    targetWidth = height
                    targetHeight = width
                }
                val formatHandler = FormatRegistry.handlers.get(formatKey)
                // An unknown format key replies null without reading the image further.
                if (formatHandler == null) {
                    PluginLog.log("No support format.")
                    compressor.reply(null)
                } else {
                    // The rotations are added without wrapping, so a requested 270 with EXIF 180
                    // passes 450 to the handler.
                    val rotation = rotate + exifDegrees
                    val stream = ByteArrayOutputStream()
                    try {
                        formatHandler.compress(
                            context, data, stream, targetWidth, targetHeight,
                            quality, rotation, keepExif, sampleSize
                        )
                        // The reply is sent only after compression has finished writing. Any
                        // exception instead replies null, and the stack trace is printed only when
                        // the config's log flag is set.
                        compressor.reply(stream.toByteArray())
                    } catch (e: Exception) {
                        if (CompressConfig.showLog) {
                            e.printStackTrace()
                        }
                        compressor.reply(null)
                    } finally {
                        // The output stream is closed on every path, after the reply has been
                        // sent.
                        stream.close()
                    }
                }
            }

            12 -> {
                // A null pending result makes this kind do nothing.
                val pendingResult = target as PlatformResult?
                pendingResult?.success(argument)
            }

            // Blocks the running thread until the surface's termination future completes.
            13 -> reportSurfaceTermination()

            14 -> {
                // The monitor's state is read when the task runs, so the listener gets the state
                // current at delivery rather than when the task was queued.
                val state = (target as StateMonitor).currentState()
                (argument as StateListener).onStateChanged(state)
            }

            15 -> {
                val player = target as PlayerImpl
                val update = argument as PlaybackUpdate
                // Updates accumulate until every pending acknowledgement is accounted for. For
                // example, with three pending and an update carrying two, one remains and only the
                // discontinuity flag and reason are recorded; the state is applied when the count
                // reaches zero.
                player.pendingAcks -= update.acks
                val remainingAcks = player.pendingAcks
                if (update.hasDiscontinuity) {
                    player.discontinuityReason = update.discontinuityReason
                    player.pendingDiscontinuity = true
                }
                if (remainingAcks == 0) {
                    val newTimeline = update.state.timeline
                    // When the timeline goes from non-empty to empty, the masking index and
                    // position are reset to -1 and 0.
                    if (!player.playbackState.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingIndex = -1
                        player.maskingPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        val timelines = Arrays.asList(*(newTimeline as PlaylistTimeline).timelines)
                        // The playlist timeline must have exactly one child per holder; each child
                        // is then assigned to the holder at the same index.
                        Diagnostics.checkState(timelines.size == player.holders.size)
                        for (index in timelines.indices) {
                            player.holders[index].timeline = timelines[index]
                        }
                    }
                    var positionUs = TIME_UNSET
                    var discontinuity = true
                    if (player.pendingDiscontinuity) {
                        val state = update.state
                        // A pending discontinuity is dropped when the new state keeps the same
                        // period and its start position equals the current position.
                        if (state.periodId.equals(player.playbackState.periodId) &&
                            state.startPositionUs == player.playbackState.positionUs
                        ) {
                            discontinuity = false
                        }
                        if (discontinuity) {
                            if (!newTimeline.isEmpty() && !state.periodId.isAd()) {
                                val periodId = state.periodId
                                val startPositionUs = state.startPositionUs
                                val uid = periodId.uid
                                val period = player.period
                                newTimeline.getPeriod(uid, period)
                                // For content in a non-empty timeline, the position is the start
                                // position plus the period's window offset. For example, a start
                                // of 5,000,000 us and an offset of 2,000,000 us give 7,000,000 us.
                                // Ads and empty timelines use the start position unchanged.
                                positionUs = startPositionUs + period.windowOffsetUs
                            } else {
                                positionUs = state.startPositionUs
                            }
                        }
                    } else {
                        positionUs = TIME_UNSET
                        discontinuity = false
                    }
                    // The flag is cleared before the state is applied, so the next batch of
                    // updates starts without a pending discontinuity.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackState(
                        update.state, 1, discontinuity,
                        player.discontinuityReason, positionUs, -1
                    )
                }
            }

            16 -> deliverMessage()

            17 -> {
                val request = target as LoadRequest
                val currentTask = argument as RequestHandle
                // The handle's attach hook runs before the request points to the handle, and
                // onHandleSet runs only after it does.
                currentTask.onAttach.run()
                request.handle = currentTask
                request.onHandleSet.run()
            }

            18 -> record()

            19 -> {
                val owner = target as AudioEventDispatcher
                val analytics = (owner.listener as PlayerComponentListener).player.analytics
                val eventTime = analytics.createEventTime()
                val detail = argument as String
                analytics.reportEvent(eventTime, 1012, EventAction(eventTime, detail, 4))
            }

            20 -> {
                // Nothing is posted when the dispatcher has no handler, so the config event is
                // dropped.
                val dispatcher = ((target as Holder).value as AudioRendererImpl).eventDispatcher
                val handler = dispatcher.handler
                if (handler != null) {
                    val config = argument as AudioTrackConfig
                    handler.post(AudioEventTask(dispatcher, config, 1))
                }
            }

            21 -> {
                val reference = target as SessionReference
                val manager = reference.manager
                // A session is acquired only while the manager has prepared at least once and the
                // reference has not been released. The looper is asserted non-null and throws
                // otherwise.
                if (manager.prepareCount != 0 && !reference.released) {
                    val looper: Looper = manager.looper!!
                    reference.session = manager.acquireSession(looper, reference.dispatcher, argument as TrackFormat, false)
                    manager.references.add(reference)
                }
            }

            22 -> {
                val control = target as CameraController
                // The next ticket is taken from the controller. The future resolved by that ticket
                // is then chained into the completer on a direct executor, so completion runs on
                // the thread that finishes the future.
                val ticket = control.nextTicket()
                val future = FutureAdapter.getFuture(TicketResolver(control, ticket))
                val executor = ExecutorProvider.directExecutor()
                FutureChains.propagate(true, future, argument as Completer, executor)
            }

            23 -> (target as i_2).b(argument as n_2)

            24 -> (target as i_2).c(argument as ObservedValue)

            25 -> {
                val dispatcher = target as CaptureResultDispatcher
                val completed = HashSet<CaptureResultListener>()
                val listeners = dispatcher.listeners
                // Listeners that report true for this capture result are collected and removed
                // after the loop, so the set is not changed while it is being iterated.
                for (listener in listeners) {
                    if (listener.onResult(argument as TotalCaptureResult)) {
                        completed.add(listener)
                    }
                }
                if (!completed.isEmpty()) {
                    listeners.removeAll(completed)
                }
            }

            26 -> {
                val camera = target as CameraImplementation
                val session = camera.repeatingSession
                val completer = argument as Completer
                // Without a repeating session the answer is false; otherwise it depends on whether
                // that session's use case is attached.
                if (session == null) {
                    completer.set(false)
                } else {
                    val useCaseId = CameraImplementation.useCaseIdOf(session)
                    completer.set(camera.attachState.isAttached(useCaseId))
                }
            }

            27 -> {
                (target as Surface).release()
                (argument as SurfaceTexture).release()
            }

            28 -> {
                val camera = target as CameraImplementation
                val useCaseId = argument as String
                camera.log("Use case $useCaseId INACTIVE", null)
                val infos = camera.attachState.infos as LinkedHashMap<String, k0_2>
                if (infos.containsKey(useCaseId)) {
                    val info = infos.get(useCaseId) as k0_2
                    // The entry's flag is cleared, and the entry is removed only when its other
                    // flag is also unset. The capture session is then rebuilt in either case.
                    info.d = false
                    if (!info.c) {
                        infos.remove(useCaseId)
                    }
                }
                camera.updateCaptureSession()
            }

            else -> {
                // Forces a refresh of the playlist bundle tracked under the reference's URI.
                val owner = (target as PlaylistRefresher).owner
                val uri: Uri = (argument as PlaylistReference).uri
                ((owner.source as PlaylistSource).tracker.bundles.get(uri) as PlaylistBundle).refresh(true)
            }
        }
    }

    private fun reportSurfaceTermination() {
        // On normal termination, logs the decremented used count against the total count. Any
        // exception from the future is logged with the captured stack trace and rethrown as an
        // IllegalArgumentException.
        val surface = target as DeferrableSurface
        val stackTrace = argument as String
        try {
            surface.mTerminationFuture.get()
            surface.printGlobalDebugCounts(
                "Surface terminated",
                DeferrableSurface.USED_COUNT.decrementAndGet(),
                DeferrableSurface.TOTAL_COUNT.get()
            )
        } catch (throwable: Exception) {
            TaggedLog.error("DeferrableSurface", "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace")
            // The closed flag and use count in the message are read under the surface's lock, so
            // they match each other.
            synchronized(surface.mLock) {
                throw IllegalArgumentException(
                    String.format(
                        "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                        surface,
                        surface.mClosed,
                        surface.mUseCount
                    ), throwable
                )
            }
        }
    }

    private fun deliverMessage() {
        val message = argument as QueuedMessage
        try {
            synchronized(message) {}
            try {
                // The message is marked processed in the finally block, so it is marked whether or
                // not the handler throws.
                message.target.handleMessage(message.type, message.payload)
            } finally {
                message.markProcessed(true)
            }
        } catch (e: PlaybackFailure) {
            // A playback failure from the handler is logged and then rethrown unchecked, so it
            // propagates on the external thread that ran this task.
            Diagnostics.logError(
                "ExoPlayerImplInternal",
                "Unexpected error delivering message on external thread.",
                e
            )
            throw RuntimeException(e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun record() {
        val tracker = target as RequestTracker
        val request = argument as LoadRequest
        synchronized(tracker) {
            // The set of active requests is copied before the new request joins it, so the loop
            // below refreshes only requests that were already active. If the request was already
            // among them, it is refreshed twice.
            val previouslyActive = HashSet(tracker.active as HashSet<LoadRequest>)
            (tracker.pending as HashSet<LoadRequest>).remove(request)
            (tracker.active as HashSet<LoadRequest>).add(request)
            val handle = request.handle
            val holder = handle?.holder
            // The keyed entry is removed when the handle has no holder or its job is not running.
            // A request with no handle at all has no key, so it removes nothing.
            if (handle == null || holder == null || !(holder.value as RequestJob).isRunning()) {
                if (request.handle?.key() != null) {
                    (tracker.keyed as HashMap<Any?, Any?>).remove(request.handle?.key())
                }
            }
            tracker.refresh(request)
            for (item in previouslyActive) {
                tracker.refresh(item)
            }
        }
    }

    companion object {
        /**
         * Sentinel for an unknown time or duration, one above Long.MIN_VALUE.
         */
        private const val TIME_UNSET = -9223372036854775807L
    }
}
