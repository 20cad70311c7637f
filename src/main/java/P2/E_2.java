/*
 * Collects items in order, and h turns a snapshot of them into a d0_2 list.
 */
package P2;

import java.util.ArrayList;

/** Builds an immutable list. */
public class E_2 {
    private final ArrayList<Object> items = new ArrayList<>();

    public E_2 c(Object item) {
        items.add(item);
        return this;
    }

    public d0_2 h() {
        // toArray copies the items, so anything added after h does not appear in a list that was
        // already built.
        return new d0_2(items.toArray());
    }
}
