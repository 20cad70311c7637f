/*
 * A consumer that switches on kind: for kind 1 it removes b from the outputs of the processor a,
 * whatever value it accepts. Other kinds do nothing.
 */
package dispatch

import callback.OutputConsumer
import processing.SurfaceProcessor

/** Kind 1 removes output b from processor a. */
class IndexedTask(val kind: Int, val a: Any?, val b: Any?) : OutputConsumer<Any?> {
    override fun accept(value: Any?) {
        if (kind == 1) (a as SurfaceProcessor).outputs.remove(b)
    }
}
