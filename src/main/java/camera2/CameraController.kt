/*
 * Numbers camera requests and fans out capture results. The controller hands out tickets, and
 * TicketResolver adds a listener to the controller's dispatcher that completes a Completer with
 * the result it receives.
 */
package camera2

import android.hardware.camera2.TotalCaptureResult
import futures.Completer

/** Controls a camera; each request gets a ticket, and capture results come through dispatcher. */
class CameraController {
    val dispatcher = CaptureResultDispatcher()
    private var ticket = 0L

    /**
     * Pre-increment, so the first ticket is 1 and each call adds one.
     */
    fun nextTicket() = ++ticket
}

/** Completes on the next capture result the controller's dispatcher delivers. */
class TicketResolver(val control: CameraController, val ticket: Long) {
    fun attachCompleter(completer: Completer) {
        // The listener completes the completer with whatever result reaches it, then returns true.
        control.dispatcher.listeners.add(CaptureResultListener { result -> completer.set(result); true })
    }
}

fun interface CaptureResultListener {
    fun onResult(result: TotalCaptureResult): Boolean
}

class CaptureResultDispatcher {
    val listeners = HashSet<CaptureResultListener>()
}
