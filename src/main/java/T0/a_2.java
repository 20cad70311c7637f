/*
 * A mutable value holder: the constructor sets all five public fields, and any of them can be
 * reassigned later. The array e is stored by reference, not copied.
 */
package T0;

/** An event message: a scheme, b value, c duration, d id, e data. */
public final class a_2 {
    public String a;
    public String b;
    public long c;
    public long d;
    public byte[] e;

    public a_2(String a, String b, long c, long d, byte[] e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
