/*
 * Keeps DRM session records: references held in a manager's set, and sessions that record their
 * format and looper.
 */
package drm

import android.os.Looper
import common.TrackFormat

/** A reference to a DRM session that manager gives out. */
class SessionReference(val manager: SessionManager, val dispatcher: Any?) {
    var released = false
    var session: Session? = null
}

class SessionManager(var looper: Looper?) {
    var prepareCount = 0
    val references = HashSet<SessionReference>()

    /**
     * Each call creates a new Session from format and looper, so two acquisitions never share one.
     */
    fun acquireSession(looper: Looper, dispatcher: Any?, format: TrackFormat, shouldReleasePreacquired: Boolean) = Session(format, looper)
}

class Session(val format: TrackFormat, val looper: Looper)
