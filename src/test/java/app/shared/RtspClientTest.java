/*
 * Checks an RTSP client's reply handlers by the requests they write. Every request goes into the
 * byte buffer connection, so sent() returns all text written since its last reset. Each test sets
 * the client's fields to the state a handler expects, feeds MultiRoleHolder a hand-built reply,
 * then checks the fields, the session's error fields and the text sent.
 */
package app.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RtspClientTest {
    private final ByteArrayOutputStream connection = new ByteArrayOutputStream();
    private final u3.j_2 session = new u3.j_2();
    private final List<Object> played = new ArrayList<>();
    /**
     * The play callback appends both of its arguments, so one call leaves played as [startUs,
     * tracks].
     */
    private final v0.l_2 client = new v0.l_2(session, (startUs, tracks) -> played.addAll(Arrays.asList(startUs, tracks)),
            connection, Uri.parse("rtsp://localhost/stream"));
    private final MultiRoleHolder holder = new MultiRoleHolder(client);

    private String sent() {
        return connection.toString();
    }

    @Test
    public void optionsReplySendsDescribeWhenAllowed() {
        client.l = "s1";
        // A list holding 1 and 2 lets DESCRIBE out, carrying Session: s1 from l. An empty list
        // lets it out too, as CSeq: 2, while a list holding only 1 is refused with the error in
        // session.c.
        holder.handleDescribe(new u3.b_2(new P2.E_2().c(1).c(2).h()));
        assertEquals("DESCRIBE rtsp://localhost/stream RTSP/1.0\r\nCSeq: 1\r\nSession: s1\r\nAccept: application/sdp\r\n\r\n", sent());
        holder.handleDescribe(new u3.b_2(new P2.E_2().h()));
        assertTrue(sent().contains("CSeq: 2"));

        holder.handleDescribe(new u3.b_2(new P2.E_2().c(1).h()));
        assertEquals("DESCRIBE not supported.", session.c);

        connection.reset();
        // Once n is set, the same reply that sent DESCRIBE before sends nothing.
        client.n = new v0.k_2(client, 1000);
        holder.handleDescribe(new u3.b_2(new P2.E_2().c(2).h()));
        assertEquals("", sent());
    }

    private static G1_2 describeReply(String range, String... codecs) {
        Map<String, String> attributes = new HashMap<>();
        if (range != null) {
            attributes.put("range", range);
        }
        List<v0.c_2> media = new ArrayList<>();
        for (String codec : codecs) {
            media.add(new v0.c_2(new v0.c_2.Rtpmap(codec)));
        }
        return new G1_2(new v0.m_2(), new v0.C_2(attributes, media));
    }

    @Test
    public void describeReplyBuildsTheListedTracks() {
        // npt=1.5-20 gives a start of 1500, which is 1.5 s in ms. Of the three codecs only H264
        // and mpeg4-generic make tracks, kept in listed order.
        holder.setupTracks(describeReply("npt=1.5-20", "H264", "theora", "mpeg4-generic"));
        assertEquals(1500, session.e.a);
        assertEquals(2, session.f.size());
        assertEquals("mpeg4-generic", ((v0.t_2) session.f.get(1)).b.j.b);
        assertTrue(client.q);

        holder.setupTracks(describeReply(null, "H264"));
        assertSame(v0.z_2.c, session.e);
    }

    @Test
    public void describeReplyReportsUnplayableOrMalformedSessions() {
        holder.setupTracks(describeReply(null, "theora"));
        assertEquals("No playable track.", session.c);
        assertFalse(client.q);

        // A range not in npt form is a format error, and f stays null, so no tracks are kept.
        holder.setupTracks(describeReply("clock=now", "H264"));
        assertEquals("SDP format error.", session.c);
        assertTrue(session.d instanceof c0.I_2);
        assertNull(session.f);
    }

    @Test
    public void setupReplyKeepsTheSessionAndPlays() {
        u3.j_2 reply = new u3.j_2();
        reply.b = new u4.A0_2("abc", 30000);
        // setSourceInfo throws until p is 0. Then p goes to 1, l and m take the reply's "abc" and
        // 30000, and PLAY starts at npt=0.0- with Session: abc.
        assertThrows(IllegalStateException.class, () -> holder.setSourceInfo(reply));
        client.p = 0;
        holder.setSourceInfo(reply);
        assertEquals(1, client.p);
        assertEquals("abc", client.l);
        assertEquals(30000, client.m);
        assertEquals("PLAY rtsp://localhost/stream RTSP/1.0\r\nCSeq: 1\r\nSession: abc\r\nRange: npt=0.0-\r\n\r\n", sent());
    }

    @Test
    public void playReplyStartsOneKeepAliveTimer() {
        client.p = 1;
        client.m = 30000;
        client.t = 5_000_000;
        P2.d0_2 tracks = new P2.E_2().c("video").h();
        holder.startPlayback(new MultiRoleHolder(new v0.z_2(1500), tracks));
        assertEquals(2, client.p);
        // After the play reply p is 2 and t holds -9223372036854775807. The reply's start of 1500
        // reaches the callback as 1_500_000, a thousandfold.
        assertEquals(-9223372036854775807L, client.t);
        assertEquals(Arrays.asList(1_500_000L, tracks), played);
        v0.k_2 timer = client.n;
        // A second play reply keeps the same n object, so only one timer runs.
        holder.startPlayback(new MultiRoleHolder(v0.z_2.c, tracks));
        assertSame(timer, client.n);

        // With m at 30000 the OPTIONS request is due at exactly 15000 ms: none at 14999, then one
        // a millisecond later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14999));
        assertEquals("", sent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(sent().startsWith("OPTIONS rtsp://localhost/stream RTSP/1.0\r\n"));

        client.p = 0;
        assertThrows(IllegalStateException.class, () -> holder.startPlayback(new MultiRoleHolder(v0.z_2.c, tracks)));
    }

    @Test
    public void pauseReplyResumesFromThePendingSeek() {
        // With p at 2 and s true, PLAY resumes from t, 3_000_000 shown as npt=3.0-, and p becomes
        // 1, so a repeat call throws.
        client.p = 2;
        client.s = true;
        client.t = 3_000_000;
        holder.resumePlayback();
        assertEquals(1, client.p);
        assertFalse(client.s);
        assertTrue(sent().contains("Range: npt=3.0-"));
        assertThrows(IllegalStateException.class, holder::resumePlayback);

        connection.reset();
        client.p = 2;
        // With t holding the value the play reply leaves there, no PLAY is sent.
        client.t = -9223372036854775807L;
        holder.resumePlayback();
        assertEquals("", sent());
    }
}
