/*
 * Runs TaskRunner kinds against surface-processing, capture-result and camera objects and checks
 * the maps, counters, futures and logs they change. The processor's executor only adds to queued,
 * so deferred work can be seen as scheduled and then run by hand with queued.single().run().
 * Robolectric's main looper and shadow capture results supply frame events and results.
 */
package app.task

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.i_2
import androidx.camera.core.impl.k0_2
import camera2.CameraController
import camera2.CameraImplementation
import camera2.CaptureResultDispatcher
import camera2.CaptureResultListener
import capture.OutputSurfaceRequest
import dispatch.IndexedTask
import futures.Completer
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import observable.ObservedValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTotalCaptureResult
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import processing.GlRenderer
import processing.ProcessorOutput
import processing.SurfaceProcessor

@RunWith(RobolectricTestRunner::class)
class CameraKindsTest {
    private val queued = ArrayList<Runnable>()
    private val renderer = GlRenderer(7).apply { init() }
    private val processor = SurfaceProcessor(Executor { queued += it }, renderer, Handler(Looper.getMainLooper()))

    @Test
    fun kind2RegistersTheOutputAndHonoursAnEarlierClose() {
        val surface = Surface(SurfaceTexture(1))
        val output = ProcessorOutput(surface)
        // A close asked for before registration queues nothing. Kind 2 then registers the surface,
        // with NO_SURFACE in the renderer and the surface in outputs, and queues one removal for
        // that close.
        output.requestClose()
        assertTrue(queued.isEmpty())
        TaskRunner(2, processor, output).run()
        assertSame(GlRenderer.NO_SURFACE, renderer.outputSurfaces[surface])
        assertSame(surface, processor.outputs[output])
        queued.single().run()
        assertTrue(processor.outputs.isEmpty())

        val drawn = Any()
        // A renderer entry that already exists is kept and not reset to NO_SURFACE.
        renderer.outputSurfaces[surface] = drawn
        TaskRunner(2, processor, ProcessorOutput(surface)).run()
        assertSame(drawn, renderer.outputSurfaces[surface])
    }

    @Test
    fun kind3ProvidesAnInputSurfaceAndReleasesItWhenDone() {
        val request = OutputSurfaceRequest(Size(64, 48))
        // Kind 3 gives the request an input surface and counts it. A frame event on that surface's
        // texture, delivered on the main looper, counts one frame.
        TaskRunner(3, processor, request).run()
        assertEquals(1, processor.inputCount)
        val surface = request.surface!!
        val texture = shadowOf(surface).surfaceTexture
        // Calls SurfaceTexture's private static event hook through reflection to raise a
        // frame-available event.
        ReflectionHelpers.callStaticMethod<Unit>(SurfaceTexture::class.java, "postEventFromNative",
            ClassParameter.from(WeakReference::class.java, WeakReference(texture)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, processor.frameCount)

        // release only queues the cleanup. The surface stays valid until that runnable runs, and
        // the runnable also drops inputCount to 0.
        request.release()
        assertTrue(surface.isValid)
        queued.single().run()
        assertFalse(surface.isValid)
        assertEquals(0, processor.inputCount)
    }

    @Test
    fun kind4GivesTheConsumerHeldWhenItRuns() {
        val output = ProcessorOutput(Surface(SurfaceTexture(1)))
        processor.outputs[output] = output.surface
        val reference = AtomicReference<Any>()
        val task = TaskRunner(4, output, reference)
        // The reference is filled only after the task is built, so kind 4 reads it when run. The
        // IndexedTask found there removes output from outputs.
        reference.set(IndexedTask(1, processor, output))
        task.run()
        assertTrue(processor.outputs.isEmpty())
    }

    @Test
    fun kind13CountsNormalTerminationsAndReportsFailedOnes() {
        val surface = DeferrableSurface()
        // From 2 used surfaces, a normally completed termination makes kind 13 lower USED_COUNT to
        // 1 and log the new totals.
        DeferrableSurface.USED_COUNT.set(2)
        surface.mTerminationFuture.complete(null)
        TaskRunner(13, surface, "trace").run()
        assertEquals(1, DeferrableSurface.USED_COUNT.get())
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").single().msg.startsWith("Surface terminated[total_surfaces=0, used_surfaces=1]"))

        // A failed termination makes kind 13 throw with the closed flag and use count in the
        // message, log the given stack trace text, and leave USED_COUNT unchanged.
        val failed = DeferrableSurface().apply { mUseCount = 3 }
        failed.mTerminationFuture.completeExceptionally(IllegalStateException())
        val error = assertThrows(IllegalArgumentException::class.java) { TaskRunner(13, failed, "at here").run() }
        assertTrue(error.message!!.contains("[closed: false, use_count: 3]"))
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").last().msg.endsWith("Stack Trace:\nat here"))
        assertEquals(1, DeferrableSurface.USED_COUNT.get())
    }

    @Test
    fun kinds22And25CompleteOnTheNextCaptureResult() {
        val controller = CameraController()
        val completer = Completer()
        // Kind 22 registers a listener that leaves the completer pending until kind 25 delivers a
        // result. The listener then completes with that result and leaves the dispatcher.
        TaskRunner(22, controller, completer).run()
        assertFalse(completer.future.isDone)
        val result = ShadowTotalCaptureResult.newTotalCaptureResult()
        TaskRunner(25, controller.dispatcher, result).run()
        assertSame(result, completer.future.get())
        assertTrue(controller.dispatcher.listeners.isEmpty())
    }

    @Test
    fun kind25KeepsListenersThatAreNotDone() {
        val dispatcher = CaptureResultDispatcher()
        val waiting = CaptureResultListener { false }
        // Kind 25 drops listeners that return true and keeps those that return false.
        dispatcher.listeners += listOf(waiting, CaptureResultListener { true })
        TaskRunner(25, dispatcher, ShadowTotalCaptureResult.newTotalCaptureResult()).run()
        assertEquals(setOf(waiting), dispatcher.listeners)
    }

    @Test
    fun kinds23And24TellObserversTheValues() {
        val observable = i_2()
        val seen = ArrayList<Any?>()
        val first = ObservedValue(1)
        // The observer added after the first value still sees that value and then the second, so
        // kind 23 gives a new observer the current value.
        TaskRunner(24, observable, first).run()
        TaskRunner(23, observable, androidx.camera.core.impl.n_2 { seen += it }).run()
        val second = ObservedValue(2)
        TaskRunner(24, observable, second).run()
        assertEquals(listOf(first, second), seen)
    }

    @Test
    fun kinds26And28FollowTheAttachedUseCases() {
        val camera = CameraImplementation()
        val answers = List(3) { Completer() }
        // Kind 26 answers false with no repeating session, and false again while the session's id
        // has no entry. With that id's entry having c and d true, it answers true.
        TaskRunner(26, camera, answers[0]).run()
        val session = Any()
        camera.repeatingSession = session
        val id = CameraImplementation.useCaseIdOf(session)
        TaskRunner(26, camera, answers[1]).run()
        camera.attachState.infos[id] = k0_2().apply { c = true; d = true }
        camera.attachState.infos["other"] = k0_2().apply { c = false; d = true }
        TaskRunner(26, camera, answers[2]).run()
        assertEquals(listOf(false, false, true), answers.map { it.future.get() })

        // Kind 28 removes the entry for an id outside the session. For the session's id it keeps
        // the entry, sets d false and empties sessionUseCases.
        TaskRunner(28, camera, "other").run()
        assertEquals(listOf(id), camera.attachState.infos.keys.toList())
        assertEquals(listOf(id), camera.sessionUseCases)
        TaskRunner(28, camera, id).run()
        assertFalse(camera.attachState.infos[id]!!.d)
        assertTrue(camera.sessionUseCases.isEmpty())
    }
}
