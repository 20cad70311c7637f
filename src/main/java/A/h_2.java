/*
 * A Runnable whose run acts only when kind is 23; it then delegates to the Runnable held in c.
 */
package A;

/** Kind 23 runs c. */
public final class h_2 implements Runnable {
    public final int kind;
    public final Object b;
    public final Object c;

    public h_2(int kind, Object b, Object c, boolean unused) {
        this.kind = kind;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        // For kind 23, c must be a Runnable or the cast throws ClassCastException; any other kind
        // makes run return with no effect.
        if (kind == 23) {
            ((Runnable) c).run();
        }
    }
}
