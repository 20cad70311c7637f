package o1;

/** Generates track ids; a() moves to the next id and b() checks that one exists. */
public final class F_2 {
    public int d = Integer.MIN_VALUE;
    public String e;

    public void a() {
        // Integer.MIN_VALUE marks that no id exists yet: the first a() gives 0, the next gives 1,
        // and e holds the decimal text.
        d = (d == Integer.MIN_VALUE) ? 0 : d + 1;
        e = Integer.toString(d);
    }

    public void b() {
        // Throws IllegalStateException if a() has never been called.
        f0.a_2.k(d != Integer.MIN_VALUE);
    }
}
