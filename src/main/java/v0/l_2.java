/*
 * Formats RTSP requests as text and writes each one to a single connection. Sender numbers
 * requests with its own CSeq counter and adds a Session header once a session id is known,
 * followed by any name and value pairs. n sends PLAY with an npt range built from a start in
 * milliseconds, and j takes that start from the pending seek in t.
 */
package v0;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** An RTSP client of one session. */
public class l_2 {
    /** Told where playback starts, in us, and with which tracks. */
    public interface Listener {
        void t0(long startUs, P2.H_2 tracks);
    }

    /** Writes requests as RTSP text to the connection. */
    public static final class Sender {
        public final OutputStream a;
        /**
         * Holds the last CSeq sent; it is pre-incremented, so the first request carries CSeq 1.
         */
        public int b;

        public Sender(OutputStream a) {
            this.a = a;
        }

        public void a(String method, Uri uri, String session, String... headers) {
            StringBuilder text = new StringBuilder(method).append(' ').append(uri).append(" RTSP/1.0\r\n");
            text.append("CSeq: ").append(++b).append("\r\n");
            if (session != null) {
                text.append("Session: ").append(session).append("\r\n");
            }
            // headers alternate name and value; an odd trailing name is dropped by the i + 1
            // bound.
            for (int i = 0; i + 1 < headers.length; i += 2) {
                text.append(headers[i]).append(": ").append(headers[i + 1]).append("\r\n");
            }
            try {
                // The extra blank line ends the header block; the request goes out as one UTF-8
                // write, then a flush.
                a.write(text.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                a.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public void y(Uri uri, String session) {
            a("DESCRIBE", uri, session, "Accept", "application/sdp");
        }
    }

    public final u3.j_2 a;
    public final Listener b;
    public final Sender h;
    public final Uri i;
    public String l;
    public long m = 60000;
    public k_2 n;
    public int p = -1;
    public boolean q;
    public boolean s;
    public long t = f0.v_2.TIME_UNSET;

    public l_2(u3.j_2 a, Listener b, OutputStream connection, Uri i) {
        this.a = a;
        this.b = b;
        this.h = new Sender(connection);
        this.i = i;
    }

    /** Plays from ms. */
    public void n(long ms) {
        // Divides by 1000.0 to get seconds, so n(1500) sends npt=1.5- and n(0) sends npt=0.0-.
        h.a("PLAY", i, l, "Range", "npt=" + (ms / 1000.0) + "-");
    }

    /** Continues the setup once the session is known: plays from the pending seek, else from 0. */
    public void j() {
        n(t == f0.v_2.TIME_UNSET ? 0 : f0.v_2.Z(t));
    }
}
