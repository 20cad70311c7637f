/*
 * A queue entry that is always ready and does nothing when run.
 */
package app.shared;

/** The entry a new queue is seeded with: ready at once, it only marks the queue's start. */
public class f0_2 extends g0_2 {
    public final MultiRoleHolder a;

    public f0_2(MultiRoleHolder holder) {
        this.a = holder;
    }

    @Override
    public boolean c() {
        // Returning true lets e0_2 remove it and pass over it at once, so it never holds back the
        // entries behind it.
        return true;
    }

    @Override
    public void run() {
    }
}
