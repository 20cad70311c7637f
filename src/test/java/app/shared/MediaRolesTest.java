/*
 * Exercises the roles MultiRoleHolder takes on according to its constructor arguments, from byte
 * serialization and camera bookkeeping to parsers, player callbacks and a shared queue. The tests
 * inspect its primary and secondary fields directly. Work posted to the main looper runs only when
 * a test idles the shadow looper. That is how these tests tell posted work from immediate work and
 * time their assertions.
 */
package app.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import common.MediaTimeline;
import common.VideoDimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import player.PlaybackState;
import player.PlayerComponentListener;
import player.PlayerImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MediaRolesTest {
    /**
     * Builds a player with an empty timeline and records every listener and analytics event in
     * events as an id and event pair, so a test can count dispatches from both sources.
     */
    private static PlayerImpl player(List<Object[]> events) {
        PlayerImpl player = new PlayerImpl(new PlaybackState(new MediaTimeline(), new PlaybackState.PeriodId("p", -1), 0, 0));
        player.getListeners().getRegistered().add((id, event) -> events.add(new Object[] {id, event}));
        player.getAnalytics().getRegistered().add((id, event) -> events.add(new Object[] {id, event}));
        return player;
    }

    @Test
    public void serializesEventMessagesWithoutEarlierBytes() {
        MultiRoleHolder holder = new MultiRoleHolder(0);
        // Expects 26 bytes: "abc" and a zero byte, "v" and a zero byte, 16 bytes for the numbers 1
        // and 2, then the four data bytes.
        byte[] first = holder.serializeEvent(new T0.a_2("abc", "v", 1, 2, new byte[] {9, 9, 9, 9}));
        assertEquals(3 + 1 + 1 + 1 + 16 + 4, first.length);
        byte[] second = holder.serializeEvent(new T0.a_2("ab", null, 1, 258, new byte[] {7, 8, 9}));
        // Expects 'a', 'b' and a zero, then a lone zero for the null value, then 1 and 258 as
        // eight big-endian bytes each (258 is 1 * 256 + 2), then 7, 8, 9. None of the first
        // message's bytes may be left over.
        assertArrayEquals(new byte[] {'a', 'b', 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 2, 7, 8, 9}, second);
    }

    @Test
    public void joinsFieldsAndOtherTagsKeepObjectText() {
        // The "," constructor and the one built with 17 must both act as the same field joiner.
        for (MultiRoleHolder joiner : Arrays.asList(new MultiRoleHolder(","), new MultiRoleHolder(17))) {
            joiner.appendField("a", 1);
            // An empty name is skipped along with its value, while a null value is written as the
            // text null.
            joiner.appendField("", 9);
            joiner.appendField("b", null);
            assertEquals("a:1,b:null", joiner.toString());
        }
        MultiRoleHolder other = new MultiRoleHolder(3, true);
        // Built with 3 and true, it has no joining role, so toString gives the class name, an @
        // and a hash, as Object's default does.
        assertTrue(other.toString().startsWith("app.shared.MultiRoleHolder@"));
    }

    @Test
    public void addsCamerasOncePerIdAndKeepsThemWhenOneFails() throws Exception {
        MultiRoleHolder repository = new MultiRoleHolder(8);
        // With ids 1, 0, 1, the repeated 1 is skipped and the map in secondary keeps first-seen
        // order.
        repository.addCameras(new G1.g(Arrays.asList("1", "0", "1")));
        assertEquals(Arrays.asList("1", "0"), new ArrayList<>(((java.util.Map<?, ?>) repository.secondary).keySet()));
        assertEquals(2, repository.snapshotValues().size());

        G1.g refusing = new G1.g(Collections.singletonList("2"));
        // Inserting 5 at the front of refusing.c makes addCameras refuse the batch with an S_2
        // wrapping a p_2.
        refusing.c.add(0, "5");
        w.S_2 error = assertThrows(w.S_2.class, () -> repository.addCameras(refusing));
        assertTrue(error.getCause() instanceof w.p_2);
        // The failed batch adds nothing, and the two cameras from before stay.
        assertEquals(2, repository.snapshotValues().size());
    }

    private static CameraDevice openCamera(List<String> closed) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager manager = context.getSystemService(CameraManager.class);
        // Each call adds one camera, so using the current count as the id always gives an unused
        // id.
        String id = Integer.toString(manager.getCameraIdList().length);
        shadowOf(manager).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraDevice[] opened = new CameraDevice[1];
        manager.openCamera(id, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice device) {
                opened[0] = device;
            }

            @Override
            public void onClosed(CameraDevice device) {
                closed.add(device.getId());
            }

            @Override
            public void onDisconnected(CameraDevice device) {
            }

            @Override
            public void onError(CameraDevice device, int error) {
            }
        }, new Handler(Looper.getMainLooper()));
        // The state callbacks run on the main looper, so without idling, opened[0] would still be
        // null here.
        shadowOf(Looper.getMainLooper()).idle();
        return opened[0];
    }

    @Test
    public void closesTheDeviceOnlyInClosingStatesOnceSessionsAreReleased() throws Exception {
        List<String> closed = new ArrayList<>();
        // Each row holds a state, k, and whether the device should end up closed. CLOSING and
        // RELEASING close with k 0, REOPENING closes only with k 1, and OPENED never closes.
        Object[][] cases = {
            {p.v_2.State.CLOSING, 0, true}, {p.v_2.State.RELEASING, 0, true},
            {p.v_2.State.REOPENING, 1, true}, {p.v_2.State.REOPENING, 0, false}, {p.v_2.State.OPENED, 0, false},
        };
        for (Object[] c : cases) {
            p.v_2 camera = new p.v_2();
            p.S_2 session = new p.S_2();
            camera.m.add(session);
            camera.d = (p.v_2.State) c[0];
            camera.k = (Integer) c[1];
            camera.j = openCamera(closed);
            CameraDevice device = camera.j;
            // Built with 0, a session and a camera, the holder's onSuccess removes the session
            // from m and, depending on the row, closes j.
            new MultiRoleHolder(0, session, camera).onSuccess(null);
            // The close is reported through onClosed on the main looper, so the test idles before
            // checking the closed list.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(camera.m.isEmpty());
            assertEquals(c[0] + " k=" + c[1], c[2], closed.contains(device.getId()));
            // A closed device is also cleared from j, while a kept one stays.
            assertEquals(c[2], camera.j == null);
        }
        // busy keeps another session in m, so even in CLOSING its device must stay open and j
        // unchanged.
        p.v_2 busy = new p.v_2();
        busy.d = p.v_2.State.CLOSING;
        busy.m.add(new p.S_2());
        CameraDevice device = openCamera(closed);
        busy.j = device;
        new MultiRoleHolder(0, new p.S_2(), busy).onSuccess(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(device, busy.j);
        assertFalse(closed.contains(device.getId()));
    }

    @Test
    public void configuresCaptionTracksAndRefusesOtherMimeTypes() {
        // Sets up an unnamed CEA-608 format with a language and G set, then a named CEA-708 one.
        c0.p_2 unnamed = new c0.p_2();
        unnamed.n = "application/cea-608";
        unnamed.d = "en";
        unnamed.G = 2;
        c0.p_2 named = new c0.p_2();
        named.a = "cc";
        named.n = "application/cea-708";
        MultiRoleHolder holder = new MultiRoleHolder(Arrays.asList(unnamed, named));
        I0.r_2 output = new I0.r_2();
        holder.configureCaptionTracks(output, new o1.F_2());
        c0.p_2 first = output.a.get(0).format;
        // An unnamed format gets its list index as id, here "0", and keeps its mime type, language
        // and G.
        assertEquals("0", first.a);
        assertEquals("application/cea-608", first.n);
        assertEquals("en", first.d);
        assertEquals(2, first.G);
        assertEquals("cc", output.a.get(1).format.a);
        // The holder keeps the created outputs in secondary, in the same order as the formats.
        assertSame(output.a.get(1), ((I0.I_2[]) holder.secondary)[1]);

        c0.p_2 other = new c0.p_2();
        other.n = "text/vtt";
        // Any other mime type is refused with an IllegalArgumentException whose message names it.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> new MultiRoleHolder(Collections.singletonList(other)).configureCaptionTracks(new I0.r_2(), new o1.F_2()));
        assertTrue(error.getMessage().contains("text/vtt"));
    }

    @Test
    public void findsTheOutputOfATrackTypeOrADiscardingOne() {
        A0.h0_2[] outputs = {new A0.h0_2(), new A0.h0_2()};
        MultiRoleHolder holder = new MultiRoleHolder(0, new int[] {1, 2}, outputs);
        assertSame(outputs[1], holder.findOutputForTrack(2));
        // An unlisted track type gets an I0.n_2 output rather than null.
        assertTrue(holder.findOutputForTrack(5) instanceof I0.n_2);
    }

    @Test
    public void parsersKeepOnlyTheSelectedEntries() throws Exception {
        // This parser returns the stream's lines, so it is easy to see what a selection keeps.
        E0.r_2 lines = (uri, stream) -> {
            List<Object> read = new ArrayList<>();
            new BufferedReader(new InputStreamReader(stream)).lines().forEach(read::add);
            return read;
        };
        q0.q_2 base = new q0.q_2() {
            @Override
            public E0.r_2 f() {
                return lines;
            }

            @Override
            public E0.r_2 h(q0.m_2 multivariant, q0.j_2 previous) {
                return lines;
            }
        };
        // Keys 2 then 0 over a, b, c keep "c" then "a", in key order, not line order.
        MultiRoleHolder selecting = new MultiRoleHolder(0, base, Arrays.asList(2, 0));
        assertEquals(Arrays.asList("c", "a"), selecting.f().a(null, new ByteArrayInputStream("a\nb\nc".getBytes())));
        // An empty key list keeps every line, and h wraps its parser the same way f does.
        MultiRoleHolder all = new MultiRoleHolder(0, base, Collections.emptyList());
        assertEquals(Arrays.asList("a", "b"), all.h(new q0.m_2(), new q0.j_2()).a(null, new ByteArrayInputStream("a\nb".getBytes())));
    }

    @Test
    public void readsTheContextsEventsInsideTheStoresLock() throws Exception {
        i2.h_2 store = new i2.h_2();
        c2.b_2 context = new c2.b_2();
        List<Object> events = Arrays.asList("e1", "e2");
        store.a.put(context, events);
        // Built with 0, an h2.g over the store and a context, the holder's T reads that context's
        // events.
        MultiRoleHolder section = new MultiRoleHolder(0, new h2.g(store), context);
        FutureTask<Object> read = new FutureTask<>(section::T);
        Thread reader = new Thread(read);
        // Holding the store's monitor makes the reader block if T synchronizes on the store.
        synchronized (store) {
            reader.start();
            // Waits for the reader to block on the monitor. If T returns without locking, isAlive
            // ends the wait, and the isDone check below then fails the test.
            while (reader.getState() != Thread.State.BLOCKED && reader.isAlive()) {
                Thread.sleep(1);
            }
            assertFalse(read.isDone());
        }
        // Once the lock is released, the read finishes and returns the very list that was stored.
        assertSame(events, read.get());
    }

    @Test
    public void postsTheVideoSizeToThePlayer() {
        List<Object[]> events = new ArrayList<>();
        PlayerImpl player = player(events);
        VideoDimensions size = new VideoDimensions(640, 480);
        // A null handler drops the size, so this call sets nothing and records no event.
        new MultiRoleHolder(0, null, new PlayerComponentListener(player)).dispatchOnHandler(size);
        new MultiRoleHolder(0, new Handler(Looper.getMainLooper()), new PlayerComponentListener(player)).dispatchOnHandler(size);
        // The handler call only posts, so the size is still unset before idling.
        assertNull(player.getVideoSize());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(size, player.getVideoSize());
        assertEquals(1, events.size());
        // The single recorded event comes from the posted call and has id 25.
        assertEquals(25, events.get(0)[0]);
    }

    @Test
    public void reportsAudioDisabledWithTheCounters() {
        List<Object[]> events = new ArrayList<>();
        j0.e_2 counters = new j0.e_2();
        // As with the video size, the call without a handler sends nothing and the handler call
        // posts.
        new MultiRoleHolder(0, null, new PlayerComponentListener(player(events))).notifyListener(counters);
        new MultiRoleHolder(0, new Handler(Looper.getMainLooper()), new PlayerComponentListener(player(events))).notifyListener(counters);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // The event has id 1013 and carries the counters object itself as its value.
        assertEquals(1013, events.get(0)[0]);
        assertSame(counters, ((analytics.EventAction) events.get(0)[1]).getValue());
    }

    /** Queued work of the app, ready when told. */
    private static final class Entry extends g0_2 {
        final List<String> log;
        final String name;
        boolean ready = true;

        Entry(List<String> log, String name) {
            this.log = log;
            this.name = name;
        }

        /**
         * Reports readiness; processQueue leaves an unready entry in the queue.
         */
        @Override
        public boolean c() {
            return ready;
        }

        @Override
        public void run() {
            log.add(name);
        }
    }

    @Test
    public void sharedQueueDrainsReadyEntriesInOrder() {
        Context first = RuntimeEnvironment.getApplication();
        Context second = first.getApplicationContext().createConfigurationContext(first.getResources().getConfiguration());
        MultiRoleHolder queue = MultiRoleHolder.getInstance(first);
        // getInstance hands out one shared instance whichever context is passed.
        assertSame(queue, MultiRoleHolder.getInstance(second));
        assertSame(second, queue.secondary);
        ConcurrentLinkedQueue<Object> entries = (ConcurrentLinkedQueue<Object>) queue.primary;
        // Idling first runs anything already posted, so the queue starts empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entries.isEmpty());

        List<String> log = new ArrayList<>();
        Entry waiting = new Entry(log, "waiting");
        waiting.ready = false;
        entries.add(waiting);
        // With an unready entry at the head, processQueue(0) runs nothing and the entry stays.
        queue.processQueue(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, entries.size());

        entries.clear();
        entries.add(new Entry(log, "a"));
        entries.add(new Entry(log, "b"));
        entries.add(waiting);
        // With a 100 ms delay, nothing runs at 99 ms. At 100 ms, a and b run in order, and
        // draining stops at waiting, which stays at the head.
        queue.processQueue(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(log.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("a", "b"), log);
        assertSame(waiting, entries.peek());
    }
}
