/*
 * Tracks a GL surface pipeline's inputs, outputs and frame count. Frames are counted only on the
 * thread that ran GlRenderer.init, and onFrameAvailable checks this first. Closing an output sets
 * its flag under the output's lock and queues its callback task outside that lock. Finishing with
 * an input lowers the input count, then a TaskRunner gets the surface and its texture.
 */
package processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import app.task.TaskRunner
import callback.OutputConsumer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/** Draws its input surfaces' frames into its outputs with renderer, on glHandler's thread. */
class SurfaceProcessor(val executor: Executor, val renderer: GlRenderer, val glHandler: Handler) :
    SurfaceTexture.OnFrameAvailableListener {
    /**
     * Insertion-ordered, so iteration visits outputs in the order they were added.
     */
    val outputs = LinkedHashMap<ProcessorOutput, Surface>()
    var inputCount = 0
    var frameCount = 0

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // Throws IllegalStateException off the renderer's thread, and also whenever init never
        // ran, before the count can move.
        renderer.checkThread()
        frameCount++
    }
}

/** Keeps the renderer's output surfaces; it must be used on the thread that made it ready. */
class GlRenderer(val textureId: Int) {
    val outputSurfaces = HashMap<Surface, Any>()
    private var thread: Thread? = null

    fun init() {
        thread = Thread.currentThread()
    }

    /**
     * checkReady(true) passes only after init, and checkReady(false) only before it.
     */
    fun checkReady(ready: Boolean) = check((thread != null) == ready) { "Renderer ready: ${thread != null}" }

    fun checkThread() = check(Thread.currentThread() == thread) { "Not on the renderer's thread" }

    companion object {
        val NO_SURFACE = Any()
    }
}

/** An output surface; once closed, closeCallback hears of it on callbackExecutor. */
class ProcessorOutput(val surface: Surface) {
    val lock = Any()
    var callbackExecutor: Executor? = null
    var closeCallback: OutputConsumer<*>? = null
    var closeRequested = false

    fun requestClose() {
        val callback = AtomicReference<OutputConsumer<*>>()
        val executor = synchronized(lock) {
            closeRequested = true
            callback.set(closeCallback)
            callbackExecutor
        } ?: return
        // Runs outside the lock, and only when an executor was set; otherwise the close is just
        // flagged.
        executor.execute(TaskRunner(4, this, callback))
    }
}

/** When the user of an input surface is done with it, releases the surface and its texture. */
class SurfaceResultHandler(val owner: SurfaceProcessor, val surfaceTexture: SurfaceTexture, val surface: Surface) :
    OutputConsumer<Any?> {
    override fun accept(value: Any?) {
        owner.inputCount--
        TaskRunner(27, surface, surfaceTexture).run()
    }
}
