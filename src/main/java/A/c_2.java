/*
 * A callback for the outcome of a future; onSuccess receives the completed value.
 */
package A;

/** Told how a future ended. */
public interface c_2 {
    void onSuccess(Object value);

    void d0(Throwable error);
}
