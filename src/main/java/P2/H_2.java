/*
 * A fixed-size list backed by an array. AbstractList provides iteration, and its add and remove
 * throw UnsupportedOperationException.
 */
package P2;

import java.util.AbstractList;
import java.util.Collection;

/** An immutable list. */
public abstract class H_2 extends AbstractList<Object> {
    final Object[] items;

    H_2(Object[] items) {
        this.items = items;
    }

    public static H_2 w(Collection<?> items) {
        // toArray copies the collection, so the list does not follow later changes to it.
        return new d0_2(items.toArray());
    }

    @Override
    public Object get(int index) {
        // An index out of range throws ArrayIndexOutOfBoundsException from the array access.
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
