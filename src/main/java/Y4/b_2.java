/*
 * An immutable pair; Z4.u.b uses a as the map key and b as the value.
 */
package Y4;

/** A pair. */
public final class b_2 {
    public final Object a;
    public final Object b;

    public b_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
