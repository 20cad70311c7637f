/*
 * Bookkeeping for a surface's lifetime: two process-wide atomic counters for used and total
 * surfaces, a per-instance lock object next to a closed flag and a use count, and a future for
 * termination.
 */
package androidx.camera.core.impl;

import android.util.Log;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

/** A surface that is made later and counted while in use; mTerminationFuture ends when it is gone. */
public class DeferrableSurface {
    /**
     * These counters are static, so every instance in the process shares them.
     */
    public static final AtomicInteger USED_COUNT = new AtomicInteger(0);
    public static final AtomicInteger TOTAL_COUNT = new AtomicInteger(0);

    public final CompletableFuture<Void> mTerminationFuture = new CompletableFuture<>();
    public final Object mLock = new Object();
    public boolean mClosed;
    public int mUseCount;

    /**
     * Logs the counts passed in rather than reading the static counters, so the caller decides
     * which snapshot appears next to this instance's toString.
     */
    public void printGlobalDebugCounts(String prefix, int usedCount, int totalCount) {
        Log.d("DeferrableSurface", prefix + "[total_surfaces=" + totalCount + ", used_surfaces=" + usedCount + "](" + this + "}");
    }
}
