/*
 * Models a load: a request gets a handle, the handle holds its job's holder and a key, and a job
 * reports whether it is running.
 */
package loading

import wrapper.Holder

/** A load; handle is set once its job is known. */
class LoadRequest(val onHandleSet: Runnable) {
    var handle: RequestHandle? = null
}

/** The handle of a request's job: holder holds the job, under key. */
class RequestHandle(val onAttach: Runnable, private val key: Any?) {
    var holder: Holder? = null

    /**
     * key is private and is exposed read-only through this accessor.
     */
    fun key() = key
}

class RequestJob {
    var running = false

    fun isRunning() = running
}
