/*
 * Wiring for playlist refresh: an owner's source, playlist references by Uri, and a tracker that
 * keeps a PlaylistBundle per Uri, so each Uri has at most one bundle.
 */
package hls

import android.net.Uri
import playlist.PlaylistBundle

/** Refreshes the playlist of a reference through its owner's source. */
class PlaylistRefresher(val owner: Owner) {
    class Owner(val source: Any?)
}

class PlaylistReference(val uri: Uri)

class PlaylistSource(val tracker: Tracker) {
    class Tracker {
        val bundles = HashMap<Uri, PlaylistBundle>()
    }
}
