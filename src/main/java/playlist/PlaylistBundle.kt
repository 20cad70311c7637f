/*
 * Every refresh is counted; a forced one sets reloadPending, which later unforced calls leave
 * unchanged.
 */
package playlist

/** A media playlist as loaded; refresh marks and counts a reload request. */
class PlaylistBundle {
    var reloadPending = false
    var reloadRequests = 0

    fun refresh(force: Boolean) {
        reloadPending = reloadPending || force
        reloadRequests++
    }
}
