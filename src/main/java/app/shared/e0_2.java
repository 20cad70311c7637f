/*
 * Drains the queue kept in the holder's primary field, running ready g0_2 entries from its head.
 */
package app.shared;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Drains the holder's queue: runs the ready entries at its head, in order. */
public class e0_2 implements Runnable {
    public final MultiRoleHolder a;

    public e0_2(MultiRoleHolder holder) {
        this.a = holder;
    }

    @Override
    public void run() {
        ConcurrentLinkedQueue<?> queue = (ConcurrentLinkedQueue<?>) a.primary;
        g0_2 head;
        // Stops at the first entry whose c() is false, leaving it and everything behind it queued;
        // with ready, not ready, ready, only the first entry runs.
        while ((head = (g0_2) queue.peek()) != null && head.c()) {
            // The entry is removed before it runs, so one that throws is not run again by the next
            // drain.
            queue.poll();
            head.run();
        }
    }
}
