/*
 * Completes its future with a value or an error; set and setException return false if the future
 * has already completed.
 */
package futures

import java.util.concurrent.CompletableFuture

/** Completes future. */
class Completer(val future: CompletableFuture<Any?> = CompletableFuture()) {
    fun set(value: Any?) = future.complete(value)

    fun setException(error: Throwable) = future.completeExceptionally(error)
}
