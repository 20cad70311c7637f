/*
 * Links a CompletableFuture to a Completer, so the completer's future follows the other future's
 * outcome.
 */
package chaining

import futures.Completer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

object FutureChains {
    /** Hands future's outcome to completer on executor; a cancelled completer may cancel future. */
    fun propagate(propagateCancellation: Boolean, future: CompletableFuture<Any?>, completer: Completer, executor: Executor) {
        // Only cancellation travels back: if completer's future ends cancelled, future is
        // cancelled without interrupting, and any other ending of the completer leaves future
        // alone.
        if (propagateCancellation) completer.future.whenComplete { _, _ -> if (completer.future.isCancelled) future.cancel(false) }
        // The outcome is forwarded on executor; a cancelled future reaches setException as a
        // CancellationException.
        future.whenCompleteAsync({ value, error -> if (error == null) completer.set(value) else completer.setException(error) }, executor)
    }
}
