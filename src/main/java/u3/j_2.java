/*
 * All fields are public and mutable; u0 records a message and cause, v0 a range and tracks, and
 * each call replaces the previous values.
 */
package u3;

/** A SETUP reply (b, its session header) and the session's listener, which keeps what it is told. */
public class j_2 {
    public u4.A0_2 b;
    public String c;
    public Throwable d;
    public v0.z_2 e;
    public P2.d0_2 f;

    public void u0(String message, Throwable cause) {
        c = message;
        d = cause;
    }

    public void v0(v0.z_2 range, P2.d0_2 tracks) {
        e = range;
        f = tracks;
    }
}
