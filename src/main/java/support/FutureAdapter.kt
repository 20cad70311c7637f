/*
 * Static helpers: a future completed through a resolver's completer, an executor that runs each
 * task at once on the calling thread, and two logging wrappers.
 */
package support

import android.util.Log
import camera2.TicketResolver
import config.CompressConfig
import futures.Completer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

object FutureAdapter {
    /** A future that the resolver completes. */
    fun getFuture(resolver: TicketResolver): CompletableFuture<Any?> {
        val completer = Completer()
        resolver.attachCompleter(completer)
        return completer.future
    }
}

object ExecutorProvider {
    fun directExecutor() = Executor { it.run() }
}

object TaggedLog {
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}

object PluginLog {
    fun log(message: String) {
        // showLog is read on every call, so toggling it takes effect at once.
        if (CompressConfig.showLog) Log.i("ImageCompress", message)
    }
}
