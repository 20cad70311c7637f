/*
 * A minimal observable that keeps its observers in list a and the last value in d.
 */
package androidx.camera.core.impl;

import java.util.ArrayList;

/** An observable value: each observer gets the current value, then every new one. */
public class i_2 {
    public final ArrayList<n_2> a = new ArrayList<>();
    public observable.ObservedValue d;

    public void b(n_2 observer) {
        a.add(observer);
        // A new observer is told the current value at once, and that value is null before the
        // first call to c.
        observer.a(d);
    }

    public void c(observable.ObservedValue value) {
        d = value;
        // Observers are told in registration order on the calling thread, and an observer added
        // twice is told twice.
        for (n_2 observer : a) {
            observer.a(value);
        }
    }
}
