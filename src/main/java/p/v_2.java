/*
 * Camera state: a set of releasing sessions, a state that starts OPENED, a reopen counter and the
 * open device.
 */
package p;

import android.hardware.camera2.CameraDevice;

import java.util.HashSet;

/** A camera: m its releasing sessions, d its state, k pending reopens, j its open device. */
public class v_2 {
    public enum State { OPENED, REOPENING, CLOSING, RELEASING }

    public final HashSet<S_2> m = new HashSet<>();
    public State d = State.OPENED;
    public int k;
    public CameraDevice j;

    public boolean v() {
        // True when no session is left in m, which includes a newly created camera.
        return m.isEmpty();
    }
}
