/*
 * Both roles read a and b through casts. T treats a as the store and b as the context key. The
 * parser role treats a as the inner parser and b as a list of indexes. Arguments of the wrong type
 * fail with ClassCastException when the method runs.
 */
package u4;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Kind 11: the store's events for a context. Kind 21: a parser that keeps the listed entries. */
public final class O_2 implements N1.d_2, E0.r_2 {
    public final int kind;
    public final Object a;
    public final Object b;

    public O_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public Object T() {
        Object events = ((i2.h_2) a).a.get((c2.b_2) b);
        // A context with no entry yields an immutable empty list, never null.
        return events == null ? Collections.emptyList() : events;
    }

    @Override
    public Object a(Uri uri, InputStream stream) throws IOException {
        Object parsed = ((E0.r_2) a).a(uri, stream);
        List<Integer> keys = (List<Integer>) b;
        if (keys == null || keys.isEmpty()) {
            return parsed;
        }
        List<Object> kept = new ArrayList<>();
        // Keys pick entries by index in key order: keys 2, 0 over a, b, c give c, a, and a
        // repeated key repeats its entry.
        for (Integer index : keys) {
            kept.add(((List<?>) parsed).get(index));
        }
        return kept;
    }
}
