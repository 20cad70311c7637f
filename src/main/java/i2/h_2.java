/*
 * An event store whose map a keeps lists of events by c2.b_2 context.
 */
package i2;

import java.util.HashMap;
import java.util.List;

/** The event store: events by context, read and written under the store's lock. */
public class h_2 {
    public final HashMap<c2.b_2, List<Object>> a = new HashMap<>();

    public Object d(N1.d_2 section) {
        // Locking on this keeps sections out of each other and out of any other code that locks
        // the store, and T's result is returned as it is.
        synchronized (this) {
            return section.T();
        }
    }
}
