/*
 * Hands a surface over and reports its release. provideSurface stores the surface and a release
 * action, and release runs that action, which posts an OutputEvent for the surface to the consumer
 * on the given executor.
 */
package capture

import android.util.Size
import android.view.Surface
import callback.OutputConsumer
import java.util.concurrent.Executor

/** Asks for a surface of resolution; whoever provides one hears, through its consumer, when it is released. */
class OutputSurfaceRequest(val resolution: Size) {
    var surface: Surface? = null
    private var onReleased: (() -> Unit)? = null

    fun provideSurface(surface: Surface, executor: Executor, consumer: OutputConsumer<OutputEvent>) {
        this.surface = surface
        // The event is delivered on executor, not on the thread that calls release.
        onReleased = { executor.execute { consumer.accept(OutputEvent(surface)) } }
    }

    /** The surface's user is done with it. */
    fun release() {
        onReleased?.invoke()
        // Clearing the action makes further release calls do nothing, so the consumer hears at
        // most once per provided surface.
        onReleased = null
    }
}

class OutputEvent(val output: Any?)
