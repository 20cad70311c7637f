/*
 * The base for queue entries; e0_2 removes an entry only once its c returns true.
 */
package app.shared;

/** An entry of the shared queue; c() tells whether it is ready to run. */
public abstract class g0_2 implements Runnable {
    public abstract boolean c();
}
