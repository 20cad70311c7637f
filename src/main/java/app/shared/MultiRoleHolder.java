/*
 * Bundles many unrelated roles into one class, with the int tag choosing which role an instance
 * plays and the untyped fields primary and secondary holding that role's state. Each constructor
 * sets tag and fills the pair with objects that the role's methods later cast back, so a method
 * only works on an instance built by the matching constructor and fails with ClassCastException
 * otherwise. Roles include a push-token service that reports to Flutter over a method channel, a
 * string joiner, a binary event serializer, a transport-backend registry read from manifest
 * metadata, an image resizer that writes into the cache directory, a queue drained by delayed
 * handler posts, and several media helpers that drive a player object held in secondary. The
 * singleton from getInstance carries the queue role, and its secondary is replaced by whichever
 * Context was passed last.
 */
package app.shared;

import G2.X3_2;
import G2.i6;
import G2.j6;

import H2.R4_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraDevice;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.heytap.msp.push.HeytapPushManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public final class MultiRoleHolder
  implements N1.d_2,
            O4.c_2,
            j2.b_2,
            A.c_2,
            q0.q_2,
            video.VideoEventDispatcher
{
    /**
     * Singleton built lazily by getInstance; volatile so the double-checked read outside the lock
     * sees a fully constructed holder.
     */
    public static volatile MultiRoleHolder instance;
    /**
     * Role selector set by every constructor; toString relies on 17 meaning the joiner role.
     */
    public int tag;
    /**
     * Role-specific state, for example a Handler, a StringBuilder, a lock object, a queue, a
     * backend map or a method channel.
     */
    public Object primary;
    public Object secondary;

    /**
     * Stores both objects in order, without checking that they match what the methods for this
     * kind will cast them to.
     */
    public MultiRoleHolder(int kind, Object first, Object second) {
        this.tag = kind;
        this.primary = first;
        this.secondary = second;
    }

    /**
     * Tag 15 stores value in primary and key in secondary; extra is not kept.
     */
    public MultiRoleHolder(String key, E2.a_2 value, o2.g extra) {
        this.tag = 15;
        this.secondary = key;
        this.primary = value;
    }

    /**
     * Same as the plain three-argument form but with the two objects swapped; the boolean only
     * selects this overload and is not read.
     */
    public MultiRoleHolder(int kind, Object first, Object second, boolean swapped) {
        this.tag = kind;
        this.secondary = first;
        this.primary = second;
    }

    /**
     * Leaves primary and secondary null, so the role's setter such as initialize must run before
     * any method that reads them.
     */
    public MultiRoleHolder(int kind, boolean empty) {
        this.tag = kind;
    }

    /**
     * Tag 19 layout matches what startPlayback reads from its argument: primary as the range,
     * secondary as the track list converted by P2.H_2.w.
     */
    public MultiRoleHolder(v0.z_2 range, P2.d0_2 tracks) {
        this.tag = 19;
        this.primary = range;
        this.secondary = P2.H_2.w(tracks);
    }

    /**
     * Double-checked locking means only the first call constructs the holder, with kind 0, which
     * takes the queue branch of the Context constructor and schedules an immediate drain. Later
     * calls skip construction but still overwrite secondary, so the last caller's Context is the
     * one the queue work and the push methods see.
     */
    public static MultiRoleHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (MultiRoleHolder.class) {
                if (instance == null) {
                    instance = new MultiRoleHolder(context, 0);
                }
            }
        }
        MultiRoleHolder holder = instance;
        holder.secondary = context;
        return holder;
    }

    @Override
    public Object getListener() {
        return this.secondary;
    }

    /**
     * primary must be a Handler; when it is null the size change is dropped. Otherwise a
     * TaskRunner of mode 5 carrying this holder and the size is posted, so delivery happens on
     * that handler's thread.
     */
    public void dispatchOnHandler(common.VideoDimensions videoSize) {
        Handler handler = (Handler) this.primary;
        if (handler == null) {
            return;
        }
        app.task.TaskRunner task = new app.task.TaskRunner(5, this, videoSize);
        handler.post(task);
    }

    /**
     * Kind 8 pairs a plain lock object with a map guarded by it (snapshotValues and addCameras
     * synchronize on primary). Kind 17 is the comma joiner. Kind 20 pairs a ReentrantLock with a
     * map. Any other kind gets a 512-byte buffer wrapped by a DataOutputStream, which
     * serializeEvent reuses on every call.
     */
    public MultiRoleHolder(int kind) {
        this.tag = kind;
        switch (kind) {
            case 8:
                this.primary = new Object();
                this.secondary = new LinkedHashMap();
                break;
            case 17:
                // same state as MultiRoleHolder(",")
                this.primary = new StringBuilder();
                this.secondary = ",";
                break;
            case 20:
                this.primary = new ReentrantLock();
                this.secondary = new LinkedHashMap();
                break;
            default:
                ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                this.primary = stream;
                this.secondary = new DataOutputStream(stream);
                break;
        }
    }

    /**
     * Takes field c of the object in primary and passes to its d method a tag-11 u4.O_2 holding
     * that same object and the snapshot from secondary, returning whatever d returns.
     */
    @Override
    public Object T() {
        i2.h_2 tracker = ((h2.g) this.primary).c;
        c2.b_2 snapshot = (c2.b_2) this.secondary;
        return tracker.d(new u4.O_2(11, tracker, snapshot));
    }

    /**
     * Tag 13 allocates an output array with one slot per format; configureCaptionTracks fills slot
     * i from format i, so the two stay the same length.
     */
    public MultiRoleHolder(List formats) {
        this.tag = 13;
        this.primary = formats;
        this.secondary = new I0.I_2[formats.size()];
    }

    /**
     * Reads the registration id from the push SDK; a null or empty id is reported through result.b
     * as TOKEN_ERROR instead of succeeding. On success the result receives a map with brand and
     * token keys, and any exception is logged and also reported as TOKEN_ERROR with its message.
     */
    @Override
    public void fetchToken(N4.p_2 result) {
        String token;
        try {
            token = HeytapPushManager.getRegisterID();
            if (token == null || token.length() == 0) {
                result.b("TOKEN_ERROR", "OPPO token not available", null);
                return;
            }
            result.a(Z4.u.b(new Y4.b_2("brand", "oppo"), new Y4.b_2("token", token)));
        } catch (Exception e) {
            Log.e("OppoPushService", "Error getting token", e);
            result.b("TOKEN_ERROR", "Exception: " + e.getMessage(), null);
        }
    }

    /**
     * Tag 5 opens the flutter/platform_views channel on the given messenger and registers a tag-22
     * n3.c_2 bound to this holder as its handler, so incoming calls reach this instance from
     * construction on.
     */
    public MultiRoleHolder(G4.b_2 messenger) {
        this.tag = 5;
        n3.c_2 handler = new n3.c_2(22, this);
        O4.p_2 channel = new O4.p_2(messenger, "flutter/platform_views", O4.v_2.a, null);
        this.primary = channel;
        channel.b(handler);
    }

    /**
     * Needs the Context stored by initialize or getInstance. With none, the throw below raises
     * NullPointerException, which the catch logs like any other failure, so unregister never
     * throws to its caller. Unregistering only happens on devices the SDK reports as supported.
     */
    @Override
    public void unregister() {
        try {
            Context context = (Context) this.secondary;
            if (context == null) {
                k5.g.h("context");
                throw null;
            }
            if (HeytapPushManager.isSupportPush(context)) {
                HeytapPushManager.unRegister();
                Log.d("OppoPushService", "OPPO Push unregistered");
            }
        } catch (Exception e) {
            Log.e("OppoPushService", "Error during cleanup", e);
        }
    }

    /**
     * Context and channel are stored before the support check so reportError and unregister work
     * even when push is unsupported or init fails. Registration passes a tag-15 A.d_2 bound to
     * this holder as the callback, and an exception at any step is logged and sent to Flutter
     * through reportError with code -1.
     */
    @Override
    public void initialize(Context context, O4.p_2 channel) {
        k5.g.e("context", context);
        k5.g.e("channel", channel);
        this.secondary = context;
        this.primary = channel;
        try {
            if (!HeytapPushManager.isSupportPush(context)) {
                Log.w("OppoPushService", "Device doesn't support OPPO Push");
                return;
            }
            HeytapPushManager.init(context, true);
            String appKey = "YOUR_OPPO_APP_KEY";
            String appSecret = "YOUR_OPPO_APP_SECRET";
            A.d_2 callback = new A.d_2(15, this);
            HeytapPushManager.register(context, appKey, appSecret, callback);
            HeytapPushManager.requestNotificationPermission();
            Log.d("OppoPushService", "OPPO Push initialized successfully");
        } catch (Exception e) {
            Log.e("OppoPushService", "Error initializing OPPO Push", e);
            reportError(-1, "Initialize error: " + e.getMessage());
        }
    }

    /**
     * secondary holds the object whose field c is the channel providing the codec, and primary
     * holds the reply; both must be set before a message arrives.
     */
    @Override
    public void d(Object message) {
        // encode the object with the channel's codec
        G1_2 codecHolder = (G1_2) this.secondary;
        r4.j_2 channel = (r4.j_2) codecHolder.c;
        O4.l_2 codec = channel.d;
        ByteBuffer buffer = codec.b(message);
        // hand the encoded bytes to the reply
        O4.e_2 reply = (O4.e_2) this.primary;
        reply.a(buffer);
    }

    /**
     * Errors are ignored here; nothing is sent to the reply.
     */
    @Override
    public void d0(Throwable error) {
    }

    /**
     * Delegates to the wrapped q0.q_2 in primary and wraps its result in a tag-21 u4.O_2 together
     * with the list in secondary; h does the same.
     */
    @Override
    public E0.r_2 f() {
        E0.r_2 base = ((q0.q_2) this.primary).f();
        return new u4.O_2(21, base, (List) this.secondary);
    }

    /**
     * Schedules a drain only when the queue has a head and that head's c() returns true; an empty
     * queue or a head that returns false leaves nothing posted.
     */
    public void processQueue(long delayMs) {
        g0_2 head = (g0_2) ((ConcurrentLinkedQueue) this.primary).peek();
        if (head == null) {
            return;
        }
        if (!head.c()) {
            return;
        }
        this.scheduleDrain(delayMs);
    }

    @Override
    public E0.r_2 h(q0.m_2 source, q0.j_2 options) {
        E0.r_2 base = ((q0.q_2) this.primary).h(source, options);
        return new u4.O_2(21, base, (List) this.secondary);
    }

    /**
     * Tag 3 keeps the owner in primary and a new j6 in secondary, and calls R4_2.b() as part of
     * construction.
     */
    public MultiRoleHolder(u4.E_2 owner) {
        this.tag = 3;
        this.secondary = new j6();
        this.primary = owner;
        R4_2.b();
    }

    /**
     * Only tag 17 instances hold a StringBuilder in primary, so other roles fall back to
     * Object.toString rather than casting.
     */
    @Override
    public String toString() {
        if (this.tag != 17) {
            return super.toString();
        }
        StringBuilder text = (StringBuilder) this.primary;
        return text.toString();
    }

    /**
     * Keys that are null or empty are skipped because TextUtils.isEmpty is true for both. The
     * separator goes only between entries: with ",", appendField("a", 1) then appendField("b",
     * null) yields "a:1,b:null".
     */
    public void appendField(String key, Object value) {
        if (TextUtils.isEmpty(key))
            return;
        StringBuilder builder = (StringBuilder) this.primary;
        if (builder.length() > 0) {
            builder.append((String) this.secondary);
        }
        builder.append(key).append(":").append(value);
    }

    /**
     * Kind 9 keeps only the Context. Any other kind seeds a concurrent queue with an f0_2 bound to
     * this holder and schedules a drain at once, so work starts as soon as construction ends.
     */
    public MultiRoleHolder(Context context, int kind) {
        this.tag = kind;
        switch (kind) {
            case 9:
                this.primary = null;
                this.secondary = context;
                break;
            default:
                ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
                this.primary = queue;
                this.secondary = context;
                queue.add(new f0_2(this));
                this.scheduleDrain(0L);
                break;
        }
    }

    /**
     * Does nothing for an empty queue; otherwise posts a tag-23 A.h_2 wrapping an e0_2 onto the
     * Handler in field b of B1_2.a after delayMs. Every call posts a new task, so repeated calls
     * can queue several drains.
     */
    public void scheduleDrain(long delayMs) {
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) this.primary;
        if (queue.isEmpty()) {
            return;
        }
        e0_2 event = new e0_2(this);
        j_2 jobScheduler = B1_2.a;
        A.h_2 task = new A.h_2(23, jobScheduler, event, false);
        jobScheduler.b.postDelayed(task, delayMs);
    }

    /**
     * Joiner role equal to kind 17 but with a caller-chosen separator placed between appended
     * fields.
     */
    public MultiRoleHolder(String separator) {
        this.tag = 17;
        this.primary = new StringBuilder();
        this.secondary = separator;
    }

    /**
     * After this every role method that casts primary or secondary fails or, where null is
     * checked, returns early.
     */
    public void clearReferences() {
        this.primary = null;
        this.secondary = null;
    }

    /**
     * For each format i the output is asked for a track with the generator's next id and type 3,
     * the MIME type must be CEA-608 or CEA-708 (checked through f0.a_2.d with the error text), and
     * a format missing its own id takes the generator's e. The rebuilt format keeps the normalized
     * MIME type and the copied fields, is applied to the track, and the track is stored in slot i.
     */
    public void configureCaptionTracks(I0.r_2 output, o1.F_2 idGenerator) {
        for (int i = 0; i < ((I0.I_2[]) this.secondary).length; ++i) {
            idGenerator.a();
            idGenerator.b();
            I0.I_2 track = output.s(idGenerator.d, 3);
            c0.p_2 fmt = (c0.p_2) ((List) this.primary).get(i);
            String mime = fmt.n;
            boolean supported = false;
            if ("application/cea-608".equals(mime) || "application/cea-708".equals(mime)) {
                supported = true;
            }
            f0.a_2.d("Invalid closed caption MIME type provided: " + mime, supported);
            String trackId = fmt.a;
            if (trackId == null) {
                idGenerator.b();
                trackId = idGenerator.e;
            }
            c0.o_2 fmtBuilder = new c0.o_2();
            fmtBuilder.a = trackId;
            fmtBuilder.m = c0.H_2.l(mime);
            fmtBuilder.e = fmt.e;
            fmtBuilder.d = fmt.d;
            fmtBuilder.F = fmt.G;
            fmtBuilder.p = fmt.q;
            p.c_2.j(fmtBuilder, track);
            ((I0.I_2[]) this.secondary)[i] = track;
        }
    }

    public void notifyListener(j0.e_2 counters) {
        synchronized (counters) {
        }

        // primary must be a Handler; a null handler drops the notification, otherwise a G0.y_2
        // with mode 1 is posted to run on that handler.
        Handler handler = (Handler) this.primary;
        if (handler == null) {
            return;
        }
        G0.y_2 task = new G0.y_2(this, counters, 1);
        handler.post(task);
    }

    /**
     * Layout: scheme bytes, a 0 byte, value bytes (null becomes empty), a 0 byte, two 8-byte
     * big-endian longs, then the raw data. writeBytes keeps only the low byte of each char.
     * Example: scheme "ab", null value and 3 data bytes give 2+1+0+1+8+8+3 = 23 bytes. The shared
     * buffer is reset first so earlier events do not leak into the output.
     */
    public byte[] serializeEvent(T0.a_2 event) {
        ByteArrayOutputStream out = (ByteArrayOutputStream) this.primary;
        out.reset();
        DataOutputStream dos = (DataOutputStream) this.secondary;

        String scheme = event.a;
        String value = event.b;
        long first = event.c;
        long second = event.d;

        byte[] data = event.e;
        try {
            dos.writeBytes(scheme);
            dos.writeByte(0);

            if (value == null) {
                value = "";
            }
            dos.writeBytes(value);
            dos.writeByte(0);

            dos.writeLong(first);

            dos.writeLong(second);

            dos.write(data);
            dos.flush();
            return out.toByteArray();
        } catch (IOException e) {
            // IOException is rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Tag 18 holds the client in secondary and stores f0.v_2.n(null) in primary.
     */
    public MultiRoleHolder(v0.l_2 client) {
        this.tag = 18;
        this.secondary = client;
        this.primary = f0.v_2.n(null);
    }

    /**
     * Asserts the client is in state 2 before moving it back to state 1 and clearing s.
     */
    public void resumePlayback() {
        v0.l_2 client = (v0.l_2) this.secondary;
        int state = client.p;
        f0.a_2.k(state == 2);
        client.p = 1;
        client.s = false;
        long pending = client.t;
        // TIME_UNSET marks "no pending value"; only a set value is
        // converted and passed to n.
        if (pending != f0.v_2.TIME_UNSET) {
            long pendingMs = f0.v_2.Z(pending);
            client.n(pendingMs);
        }
    }

    /**
     * On the first call the backend map is built from the discovery service's manifest metadata
     * and cached in primary; when no metadata can be read an empty map is cached, so later calls
     * do not retry the lookup. Only string entries whose key starts with "backend:" count: each
     * comma-separated, trimmed, non-empty name maps to the key text after those 8 characters.
     * Example: key "backend:pkg.Factory" with value "cct, ,alt" maps cct and alt to "pkg.Factory".
     * An unknown name, or a listed reflection failure, returns null.
     */
    public CctBackendFactory loadBackendFactory(String name) {
        Context ctx = (Context) this.secondary;
        Map<String, String> backends = (Map<String, String>) this.primary;
        if (backends == null) {
            BaseBundle meta = null;
            try {
                PackageManager packageManager = ctx.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    ComponentName cn = new ComponentName(ctx, TransportBackendDiscovery.class);
                    // Without GET_META_DATA, metaData is null.
                    ServiceInfo info = packageManager.getServiceInfo(cn, PackageManager.GET_META_DATA);
                    if (info == null) {
                        Log.w("BackendRegistry",
                                "TransportBackendDiscovery has no service info.");
                    } else {
                        meta = info.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException ex) {
                Log.w("BackendRegistry", "Application info not found.");
            }
            if (meta == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backends = Collections.emptyMap();
            } else {
                backends = new HashMap<>();
                for (String key : meta.keySet()) {
                    Object val = meta.get(key);
                    if (val instanceof String && key.startsWith("backend:")) {
                        String value = (String) val;
                        // A -1 limit keeps trailing empty parts, which the isEmpty check then
                        // skips.
                        for (String part : value.split(",", -1)) {
                            String factoryName = part.trim();
                            if (!factoryName.isEmpty()) {
                                backends.put(factoryName, key.substring(8));
                            }
                        }
                    }
                }
            }
            this.primary = backends;
        }
        String className = backends.get(name);
        if (className == null) {
            return null;
        }
        try {
            Class<?> raw = Class.forName(className);
            Class<? extends CctBackendFactory> factoryClass = raw.asSubclass(CctBackendFactory.class);
            Constructor<? extends CctBackendFactory> ctor = factoryClass.getDeclaredConstructor();
            return ctor.newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e);
        }
        return null;
    }

    /**
     * Removes the finished session held in primary from the camera's set, then may close the
     * device. A pending reopen (k not 0) or a closing or releasing state closes the CameraDevice
     * when v() holds, and j is nulled so it is not closed twice; any other state leaves the device
     * open.
     */
    @Override
    public void onSuccess(Object value) {
      p.v_2 camera = (p.v_2) this.secondary;
      camera.m.remove((p.S_2) this.primary);

      switch (camera.d) {
        case REOPENING:
          if (camera.k == 0) {
            break;
          }
          // falls through when a reopen attempt is pending
        case CLOSING:
        case RELEASING:
          if (camera.v()) {
            CameraDevice dev = camera.j;
            if (dev != null) {
              q.a_2.a(dev);
              camera.j = null;
            }
          }
          break;
        default:
          break;
      }
    }

    /**
     * Copies the values while holding the lock so callers can iterate without it; insertion order
     * is kept.
     */
    public LinkedHashSet snapshotValues() {
      synchronized (this.primary) {
        return new LinkedHashSet<>(((LinkedHashMap<?, ?>) this.secondary).values());
      }
    }

    /**
     * The LinkedHashSet drops duplicate ids while keeping first-seen order, and put overwrites any
     * camera already stored under an id. A w.p_2 from factory.c is rethrown as w.S_2, leaving
     * cameras added before the failure in the map.
     */
    public void addCameras(G1.g factory) throws w.S_2 {
        synchronized (this.primary) {
            try {
                ArrayList<String> ids = factory.c;
                LinkedHashSet<String> unique = new LinkedHashSet<>(ids);
                for (String id : unique) {
                    i6.a("CameraRepository", "Added camera: " + id);
                    Object camera = factory.c(id);
                    ((LinkedHashMap<String, Object>) this.secondary).put(id, camera);
                }
            } catch (w.p_2 e) {
                throw new w.S_2(e);
            }
        }
    }

    /**
     * Without a range attribute the default v0.z_2.c is used; an unparseable one is reported as an
     * SDP format error and no tracks are set up. Media whose codec is outside the listed names are
     * skipped silently, and if none remain the player gets a "No playable track" error; otherwise
     * it receives the range and tracks and q is set.
     */
    public void setupTracks(G1_2 response) {
        v0.z_2 range = v0.z_2.c;
        String rangeVal = ((v0.C_2) response.c).a.get("range");
        v0.l_2 player = (v0.l_2) this.secondary;
        if (rangeVal != null) {
            try {
                range = v0.z_2.a(rangeVal);
            } catch (c0.I_2 e) {
                player.a.u0("SDP format error.", e);
                return;
            }
        }

        Uri uri = player.i;
        P2.E_2 builder = new P2.E_2();
        v0.C_2 description = (v0.C_2) response.c;
        for (int k = 0; k < description.b.size(); ++k) {
            v0.c_2 media = description.b.get(k);
            boolean supported = false;

            String codec = X3_2.c(media.j.b);

            switch (codec) {
                case "VP9":
                case "MP4V-ES":
                case "PCMA":
                case "VP8":
                case "MP4A-LATM":
                case "AMR-WB":
                case "AC3":
                case "L8":
                case "H265":
                case "H263-1998":
                case "H264":
                case "OPUS":
                case "MPEG4-GENERIC":
                case "H263-2000":
                case "AMR":
                case "PCMU":
                case "L16":
                    supported = true;
                    break;
            }

            if (supported) {
                builder.c(new v0.t_2((v0.m_2) response.b, media, uri));
            }
        }

        P2.d0_2 vec = builder.h();
        if (vec.isEmpty()) {
            player.a.u0("No playable track.", null);
        } else {
            player.a.v0(range, vec);
            player.q = true;
        }
    }

    /**
     * A null message becomes "Unknown error", and Flutter's onError receives brand, code and
     * message. A missing channel or any send failure is only logged, so this never throws.
     */
    public void reportError(int code, String msg) {
        Log.e("OppoPushService", "Error " + code + ": " + msg);
        try {
            O4.p_2 ch = (O4.p_2) this.primary;
            if (ch == null) {
                k5.g.h("channel");
                throw null;
            }
            String errMsg = (msg == null) ? "Unknown error" : msg;

            Map args = Z4.u.b(new Y4.b_2("brand", "oppo"), new Y4.b_2("code", code),
                    new Y4.b_2("message", errMsg));
            ch.invokeMethod("onError", args, null);
        } catch (Exception e) {
            Log.e("OppoPushService", "Error sending error to Flutter", e);
        }
    }

    /**
     * Ignored once client.n is set, which startPlayback does. An empty method list is accepted and
     * the request proceeds; a non-empty list must contain 2, or a DESCRIBE-not-supported error is
     * raised.
     */
    public void handleDescribe(u3.b_2 msg) {
        v0.l_2 client = (v0.l_2) this.secondary;
        if (client.n != null) {
            return;
        }
        P2.H_2 methods = msg.b;
        if (methods.isEmpty()) {
            client.h.y(client.i, client.l);
            return;
        }
        if (!methods.contains(2)) {
            client.a.u0("DESCRIBE not supported.", null);
            return;
        }
        client.h.y(client.i, client.l);
    }

    /**
     * The argument must be a tag-19 holder (range in primary, tracks in secondary). State must be
     * 1 or 2 and becomes 2. The timer is created only once, firing every m/2 ms, so m = 60000
     * gives 30000. t is reset to TIME_UNSET, which resumePlayback treats as nothing pending,
     * before the start position is converted with M and passed on.
     */
    public void startPlayback(MultiRoleHolder playbackInfo) {
        v0.l_2 player = (v0.l_2) this.secondary;
        v0.z_2 position = (v0.z_2) playbackInfo.primary;
        P2.H_2 tracks = (P2.H_2) playbackInfo.secondary;
        int state = player.p;
        f0.a_2.k(state == 1 || state == 2);
        player.p = 2;
        if (player.n == null) {
            long intervalMs = player.m / 2;
            v0.k_2 timer = new v0.k_2(player, intervalMs);
            player.n = timer;
            if (!timer.c) {
                timer.c = true;
                timer.a.postDelayed(timer, intervalMs);
            }
        }
        player.t = f0.v_2.TIME_UNSET;
        long startMs = f0.v_2.M(position.a);
        player.b.t0(startMs, tracks);
    }

    /**
     * Requires any state but -1, sets state 1, and copies a and b of the source info into l and m
     * (m later sets the timer interval) before calling j.
     */
    public void setSourceInfo(u3.j_2 source) {
        v0.l_2 player = (v0.l_2) this.secondary;
        int state = player.p;
        f0.a_2.k(state != -1);
        player.p = 1;
        u4.A0_2 info = source.b;
        player.l = info.a;
        player.m = info.b;
        player.j();
    }

    /**
     * Only the bounds are decoded first, so no pixels are loaded just to measure. The original
     * path comes back unchanged when either size is -1 or when no maximum is given and quality is
     * 100 or more; a quality below 100 still re-encodes at full size.
     */
    public String resizeImage(String image_path, Double max_width, Double max_height, int quality) {
        // 1) Read original dimensions
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image_path, opts);
        int original_width  = opts.outWidth;
        int original_height = opts.outHeight;
        U.c_2.c((float) original_width, "width");
        U.c_2.c((float) original_height, "height");

        // 2) Bail out if unknown or if no scaling needed
        boolean no_resize = (original_width == -1) || (original_height == -1)
                || ((max_width == null && max_height == null) && quality >= 100);
        if (no_resize) {
            return image_path;
        }

        try {
            // 3) Take the original file name
            String original_name = image_path.split("/")[image_path.split("/").length - 1];

            // 4) Compute new target width/height
            double original_aspect_ratio = (double) original_width / (double) original_height;
            boolean scale_by_width  = max_width  != null;
            boolean scale_by_height = max_height != null;

            double target_width  = original_width;
            double target_height = original_height;
            if (scale_by_width) {
                target_width = Math.min(original_width, Math.round(max_width));
            }
            if (scale_by_height) {
                target_height = Math.min(original_height, Math.round(max_height));
            }
            boolean width_changed  = scale_by_width  && (max_width  < original_width);
            boolean height_changed = scale_by_height && (max_height < original_height);
            if (width_changed || height_changed) {
                double height_from_width = target_width / original_aspect_ratio;
                double width_from_height = target_height * original_aspect_ratio;
                if (height_from_width > target_height) {
                    target_width = Math.round(width_from_height);
                } else {
                    target_height = Math.round(height_from_width);
                }
            }

            // 5) Decode the bitmap & write the scaled copy to the cache
            float scaled_width  = (float) target_width;
            float scaled_height = (float) target_height;
            U.c_2.c(scaled_width, "width");
            U.c_2.c(scaled_height, "height");
            BitmapFactory.Options decode_opts = new BitmapFactory.Options();
            int sample_size = 1;
            int required_h = (int) scaled_height;
            int required_w = (int) scaled_width;
            int img_height = opts.outHeight;
            int img_width  = opts.outWidth;
            // inSampleSize doubles while half the image divided by it still covers the target. For
            // 4000x3000 to 1000x750 the halves are 2000x1500: 1 and 2 pass, 4 gives 500, so
            // sampling stops at 4 and the bitmap decodes at 1000x750 before the exact rescale.
            if (img_height > required_h || img_width > required_w) {
                int half_actual_h = img_height / 2;
                int half_actual_w = img_width  / 2;
                while ((half_actual_h / sample_size) >= required_h
                        && (half_actual_w / sample_size) >= required_w) {
                    sample_size *= 2;
                }
            }
            decode_opts.inSampleSize = sample_size;

            Bitmap scaled_bitmap = BitmapFactory.decodeFile(image_path, decode_opts);
            // A failed full decode returns the original path rather than throwing.
            if (scaled_bitmap == null) {
                return image_path;
            }
            File temp_file = this.saveScaledBitmap(
                    scaled_bitmap, /* width */ (double) scaled_width,
                    /* height */ (double) scaled_height,
                    quality, original_name);

            try {
                // 6) Copy original EXIF onto the new file
                p3.a_2 exif_helper = (p3.a_2) this.primary;
                X.h_2 handle_orig  = new X.h_2(image_path);
                X.h_2 handle_new   = new X.h_2(temp_file.getPath());
                exif_helper.getClass();
                p3.a_2.r(handle_orig, handle_new);
            } catch (Exception e) {
                Log.e("ImageResizer", "Error preserving Exif data on selected image: " + e);
            }

            // 7) Return final file path
            return temp_file.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rescales to the exact target, then picks PNG for bitmaps with alpha, where quality has no
     * effect, and JPEG at the given quality otherwise. The file lands in the cache directory of
     * the Context in secondary under the name built from "/scaled_" and the original name, so
     * resizing a second image with the same name overwrites the earlier result.
     */
    public File saveScaledBitmap(Bitmap original_bitmap, Double width, Double height, int quality, String sample_image) throws IOException {

        // Create a scaled bitmap with the given dimensions
        Bitmap bitmap = Bitmap.createScaledBitmap(original_bitmap, width.intValue(), height.intValue(), false);

        // Name of the scaled file inside the cache directory
        sample_image = p.c_2.e("/scaled_", sample_image);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // PNG ignores the quality setting
        if (bitmap.hasAlpha()) {
            Log.d("ImageResizer", "image_picker: compressing is not supported for type PNG. Returning the image with original quality");
        }
        Bitmap.CompressFormat type = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        bitmap.compress(type, quality, bytes);

        // Get the current cache directory and a file in it
        File return_file = new File(((Context) this.secondary).getCacheDir(), sample_image);
        if (!return_file.getParentFile().exists()) {
            return_file.getParentFile().mkdirs();
        }

        // Write the compressed bitmap to the file
        try (FileOutputStream fos = new FileOutputStream(return_file)) {
            fos.write(bytes.toByteArray());
        }
        return return_file;
    }

    /**
     * primary holds track types and secondary the outputs at the same indexes; the first match
     * wins. An unmatched type is logged and gets a fresh I0.n_2 instead of null, so callers need
     * no null check.
     */
    public I0.I_2 findOutputForTrack(int trackType) {
        int[] types = (int[]) this.primary;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == trackType) {
                return ((A0.h0_2[]) this.secondary)[i];
            }
        }
        f0.a_2.o("BaseMediaChunkOutput", "Unmatched track of type: " + trackType);
        return new I0.n_2();
    }
}
