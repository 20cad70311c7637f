/*
 * A single-method contract whose T is run by i2.h_2.d while that store's monitor is held.
 */
package N1;

/** A critical section of the event store. */
public interface d_2 {
    Object T();
}
