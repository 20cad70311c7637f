/*
 * Tests MultiRoleHolder's push-service, platform-view, message-reply and image-resize roles. A
 * stub messenger records every send as the channel name, a space and the decoded message, and
 * keeps each channel's registered handler. Tests can therefore read sends as plain text and call
 * handlers directly. The push SDK manager is a test double whose static failure, supported and
 * registration state is reset after each test. The image test writes a real JPEG, tags its EXIF
 * orientation and observes the decode sample size through a shadow.
 */
package app.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.heytap.msp.push.HeytapPushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushChannelImageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> sent = new ArrayList<>();
    private final Map<String, G4.b_2.MessageHandler> handlers = new HashMap<>();
    /** The host's side of the channels: it keeps what is sent and the handlers set. */
    private final G4.b_2 messenger = new G4.b_2() {
        @Override
        public void a(String channel, ByteBuffer message, O4.e_2 reply) {
            // The reply callback is ignored; tests check only what was sent.
            sent.add(channel + " " + O4.v_2.a.a(message));
        }

        @Override
        public void b(String channel, MessageHandler handler) {
            handlers.put(channel, handler);
        }
    };
    /**
     * A channel named push over the stub messenger, using O4.v_2.a as its codec.
     */
    private final O4.p_2 channel = new O4.p_2(messenger, "push", O4.v_2.a, null);

    @After
    public void resetSdk() {
        // Without this reset, the static SDK state would carry a failure, the unsupported flag or
        // a registration into the next test.
        HeytapPushManager.failure = null;
        HeytapPushManager.supported = true;
        HeytapPushManager.unRegister();
    }

    /**
     * Keeps a success value, or only the error code of a failure.
     */
    private static final class Result implements N4.p_2 {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void a(Object result) {
            answers.add(result);
        }

        @Override
        public void b(String code, String message, Object details) {
            answers.add(code);
        }
    }

    @Test
    public void initializeRegistersAndSendsTheToken() {
        MultiRoleHolder service = new MultiRoleHolder(0, false);
        service.initialize(context, channel);
        String token = HeytapPushManager.getRegisterID();
        // Expects exactly one send: an onToken call carrying the brand and the SDK's register id.
        assertEquals(Arrays.asList("push {\"method\":\"onToken\",\"args\":{\"brand\":\"oppo\",\"token\":\"" + token + "\"}}"), sent);
        assertTrue(HeytapPushManager.permissionRequested);

        // A.d_2 built with 15 around the service serves as the register callback, and its code 7
        // is forwarded in a send containing "code":7.
        new A.d_2(15, service).onRegister(7, null);
        assertTrue(sent.get(1).contains("\"code\":7"));

        Result result = new Result();
        // Once registered, fetchToken answers with a map of brand and token.
        service.fetchToken(result);
        Map<Object, Object> expected = new HashMap<>();
        expected.put("brand", "oppo");
        expected.put("token", token);
        assertEquals(Arrays.asList(expected), result.answers);
    }

    @Test
    public void initializeOnlyLogsOnUnsupportedDevicesAndReportsSdkErrors() {
        HeytapPushManager.supported = false;
        new MultiRoleHolder(0, false).initialize(context, channel);
        // An unsupported device gets no send and no registration.
        assertTrue(sent.isEmpty());
        assertNull(HeytapPushManager.getRegisterID());

        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> new MultiRoleHolder(0, false).initialize(context, null));
        assertTrue(missing.getMessage().contains("channel"));

        HeytapPushManager.failure = new RuntimeException("no service");
        new MultiRoleHolder(0, false).initialize(context, channel);
        // An SDK failure becomes one onError send with code -1 and "Initialize error: " before the
        // failure's message. sent holds only this send because the earlier calls sent nothing.
        assertEquals(Arrays.asList("push {\"method\":\"onError\",\"args\":"
                + "{\"brand\":\"oppo\",\"code\":-1,\"message\":\"Initialize error: no service\"}}"), sent);
    }

    @Test
    public void fetchTokenWithoutRegistrationAnswersTokenError() {
        Result result = new Result();
        // Without registration there is no token, so fetchToken fails with TOKEN_ERROR.
        new MultiRoleHolder(0, false).fetchToken(result);
        assertEquals(Arrays.asList("TOKEN_ERROR"), result.answers);
    }

    @Test
    public void unregisterDropsTheIdAndNeverThrows() {
        MultiRoleHolder service = new MultiRoleHolder(0, false);
        // Before initialize, unregister only logs a cleanup message rather than throwing.
        service.unregister();
        assertTrue(ShadowLog.getLogsForTag("OppoPushService").get(0).msg.contains("cleanup"));
        service.initialize(context, channel);
        service.unregister();
        // After initialize, unregister clears the SDK's register id.
        assertNull(HeytapPushManager.getRegisterID());
    }

    @Test
    public void reportErrorSendsUnknownErrorOrOnlyLogs() {
        // With a channel and no message, code 3 is sent with "Unknown error".
        new MultiRoleHolder(0, channel, null).reportError(3, null);
        assertEquals(Arrays.asList("push {\"method\":\"onError\",\"args\":{\"brand\":\"oppo\",\"code\":3,\"message\":\"Unknown error\"}}"), sent);
        // Without a channel, nothing further is sent.
        new MultiRoleHolder(0, false).reportError(3, null);
        assertEquals(1, sent.size());
    }

    private String call(String method) throws Exception {
        // Sends a JSON call with args {id: 4} to the flutter/platform_views handler and returns
        // the first reply decoded as text.
        List<String> replies = new ArrayList<>();
        handlers.get("flutter/platform_views").a(
                O4.v_2.a.b(new JSONObject().put("method", method).put("args", new JSONObject().put("id", 4))),
                reply -> replies.add(String.valueOf(O4.v_2.a.a(reply))));
        return replies.get(0);
    }

    @Test
    public void platformViewCallsReachTheEmbeddersHandler() throws Exception {
        MultiRoleHolder views = new MultiRoleHolder(messenger);
        // With no embedder handler in secondary yet, create gets an error envelope.
        assertTrue(call("create").startsWith("[\"error\""));
        // Once secondary holds a handler, the call reaches it, and its result comes back as a
        // one-element success envelope, here create4.
        views.secondary = (O4.p_2.Handler) (method, arguments, result) ->
                result.a(method + ((JSONObject) arguments).optInt("id"));
        assertEquals("[\"create4\"]", call("create"));
    }

    @Test
    public void messageReplyGetsTheChannelCodecsEncoding() {
        List<ByteBuffer> replies = new ArrayList<>();
        // Built with 0, a reply callback and a G1_2 whose r4.j_2 holds the codec, d encodes
        // through that codec before replying.
        MultiRoleHolder holder = new MultiRoleHolder(0, (O4.e_2) replies::add, new G1_2(null, new r4.j_2(O4.v_2.a)));
        holder.d(Arrays.asList("a", 1));
        byte[] bytes = new byte[replies.get(0).remaining()];
        replies.get(0).get(bytes);
        // The list a, 1 arrives as the JSON text ["a",1].
        assertArrayEquals("[\"a\",1]".getBytes(), bytes);
    }

    private static List<Object> sizeAndFormat(String path) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(head);
        }
        // Width and height come from a bounds-only decode, and the format check looks for the JPEG
        // start marker 0xFF 0xD8 in the first two bytes.
        return Arrays.asList(bounds.outWidth, bounds.outHeight, head[0] == (byte) 0xFF && head[1] == (byte) 0xD8 ? "jpeg" : "other");
    }

    /** Keeps the sample size of the last decode that read pixels. */
    @Implements(BitmapFactory.class)
    public static class SampleShadow extends ShadowBitmapFactory {
        /**
         * Static, so the test can read it after resizeImage; bounds-only decodes are skipped so
         * that the pixel decode's inSampleSize is what remains.
         */
        static int sample;

        @Implementation
        protected static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
            if (opts != null && !opts.inJustDecodeBounds) {
                sample = opts.inSampleSize;
            }
            return ShadowBitmapFactory.decodeFile(path, opts);
        }
    }

    @Test
    @Config(shadows = SampleShadow.class)
    public void resizesIntoTheCacheKeepingExif() throws Exception {
        File file = new File(context.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 200x100 JPEG, so there is EXIF data to rewrite and carry over.
            Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String path = file.getPath();
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        MultiRoleHolder resizer = new MultiRoleHolder(0, new p3.a_2(), context);

        // Max width 50, no height, quality 80: the copy lands in the cache dir as scaled_ plus the
        // original name.
        String scaled = resizer.resizeImage(path, 50.0, null, 80);
        assertEquals(new File(context.getCacheDir(), "scaled_photo.jpg").getPath(), scaled);
        // 200 / 50 is 4, so the pixel decode samples by 4 and gives 50x25, keeping the 2:1 shape.
        assertEquals(4, SampleShadow.sample);
        assertEquals(Arrays.asList(50, 25, "jpeg"), sizeAndFormat(scaled));
        // Orientation 6 from the source must survive in the copy.
        assertEquals("6", new ExifInterface(scaled).getAttribute(ExifInterface.TAG_ORIENTATION));

        // With no size limits at quality 100, the original path comes back unchanged.
        assertEquals(path, resizer.resizeImage(path, null, null, 100));
        // Without this, Robolectric's legacy graphics decode any path as a 100x100 image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // An unreadable path comes back unchanged rather than throwing.
        assertEquals("/no/such.jpg", resizer.resizeImage("/no/such.jpg", 50.0, 50.0, 80));
    }
}
