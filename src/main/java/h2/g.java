/*
 * Holds an i2.h_2 reference in c, set by the constructor and replaceable later.
 */
package h2;

/** Holds the event store in c. */
public class g {
    public i2.h_2 c;

    public g(i2.h_2 store) {
        this.c = store;
    }
}
