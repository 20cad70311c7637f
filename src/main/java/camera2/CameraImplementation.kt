/*
 * Tracks which use cases are attached to a camera, and rebuilds the session's use case list from
 * those that are both attached and active.
 */
package camera2

import android.util.Log
import androidx.camera.core.impl.k0_2

/** A camera and the use cases attached to it. */
class CameraImplementation {
    class AttachState {
        val infos = LinkedHashMap<String, k0_2>()

        /**
         * An unknown id counts as detached: ?. yields null, and null == true is false.
         */
        fun isAttached(useCaseId: String) = infos[useCaseId]?.c == true
    }

    var repeatingSession: Any? = null
    val attachState = AttachState()
    var sessionUseCases: List<String> = emptyList()

    fun log(message: String, throwable: Throwable?) {
        Log.d("CameraImplementation", message, throwable)
    }

    /** Rebuilds the capture session from the attached and active use cases. */
    fun updateCaptureSession() {
        // Keeps the map's insertion order; with A attached and active, B only attached and C only
        // active, the result is [A].
        sessionUseCases = attachState.infos.filterValues { it.c && it.d }.keys.toList()
    }

    companion object {
        /**
         * The id is the fully qualified class name followed by the hash code; for example, foo.S
         * with hash 42 gives foo.S42.
         */
        fun useCaseIdOf(session: Any) = session.javaClass.name + session.hashCode()
    }
}
