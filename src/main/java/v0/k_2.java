/*
 * Reuses one handler from f0.v_2.n(null) for every repost and waits d milliseconds between sends.
 */
package v0;

import android.os.Handler;

/** Keeps the session alive: each run sends OPTIONS and runs again after the interval. */
public class k_2 implements Runnable {
    public final Handler a;
    public final l_2 b;
    public final long d;
    public boolean c;

    public k_2(l_2 b, long d) {
        this.a = f0.v_2.n(null);
        this.b = b;
        this.d = d;
    }

    @Override
    public void run() {
        b.h.a("OPTIONS", b.i, b.l);
        // Reposts only after sending, so a send that throws ends the loop.
        a.postDelayed(this, d);
    }
}
