/*
 * A mutable string-and-long pair, both set by the constructor.
 */
package u4;

/** A session header: a the id, b the timeout in ms. */
public class A0_2 {
    public String a;
    public long b;

    public A0_2(String a, long b) {
        this.a = a;
        this.b = b;
    }
}
