/*
 * Three final references, assigned once and stored as passed, without copying.
 */
package v0;

import android.net.Uri;

/** A track to set up: a the headers, b the media, c the session's Uri. */
public class t_2 {
    public final m_2 a;
    public final c_2 b;
    public final Uri c;

    public t_2(m_2 a, c_2 b, Uri c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
