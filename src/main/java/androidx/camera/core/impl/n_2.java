/*
 * The observer callback that i_2 calls on registration and on each new value.
 */
package androidx.camera.core.impl;

/** Observes the values of an i_2. */
public interface n_2 {
    void a(observable.ObservedValue value);
}
