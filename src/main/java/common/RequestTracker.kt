/*
 * Sets and maps that keep account of load requests.
 */
package common

import loading.LoadRequest

/** Tracks requests: active, pending, and keyed by their jobs' keys; refreshed records each refresh in order. */
class RequestTracker {
    val active = HashSet<LoadRequest>()
    val pending = HashSet<LoadRequest>()
    val keyed = HashMap<Any?, Any?>()
    val refreshed = ArrayList<LoadRequest>()

    fun refresh(request: LoadRequest) {
        // refreshed is a list, so a request refreshed twice appears twice, in call order.
        refreshed.add(request)
    }
}
