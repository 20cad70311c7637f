/*
 * Runs TaskRunner with a kind number and two arguments and checks that each kind makes the
 * matching call on the objects given. The result object keeps every answer in order, success
 * values as they are and errors as [code, message], so a test can compare all of them in one list.
 * Each test builds real objects or small fakes and checks their state after run().
 */
package app.task

import G4.b_2
import O4.e_2
import O4.p_2
import O4.v_2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import bandwidth.StateListener
import bridge.PlatformResult
import common.RequestTracker
import compress.CompressHandler
import config.CompressConfig
import java.io.File
import java.nio.ByteBuffer
import java.util.function.Consumer
import layout.LayoutChangeListener
import loading.LoadRequest
import loading.RequestHandle
import loading.RequestJob
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import push.PushPlugin
import util.StateMonitor
import windowinfo.LayoutInfo
import wrapper.Holder

@RunWith(RobolectricTestRunner::class)
class AppKindsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val answers = ArrayList<Any?>()

    /** The app's side of a call: it keeps each answer. */
    private val result = object : PlatformResult {
        override fun success(result: Any?) {
            answers.add(result)
        }

        override fun error(code: String, message: String?, details: Any?) {
            answers.add(listOf(code, message))
        }
    }

    @Test
    fun kind1HandsTheLayoutToTheConsumer() {
        val infos = ArrayList<LayoutInfo>()
        val info = LayoutInfo(emptyList())
        // Kind 1 passes the LayoutInfo to the consumer exactly once.
        TaskRunner(1, LayoutChangeListener(Consumer { infos += it }), info).run()
        assertEquals(listOf(info), infos)
    }

    @Test
    fun kinds8And9SendTokensAndNotificationsOnTheChannel() {
        val sent = ArrayList<String>()
        // Decodes each sent buffer with v_2.a, so the JSON the channel wrote can be compared as
        // text.
        val messenger = object : b_2 {
            override fun a(channel: String, message: ByteBuffer, reply: e_2?) {
                sent += v_2.a.a(message).toString()
            }

            override fun b(channel: String, handler: b_2.MessageHandler) {}
        }
        val plugin = PushPlugin()
        // With channel not yet set, kind 8 sends nothing, as only one onToken appears. Once it is
        // set, kinds 8 and 9 send their JSON in call order.
        TaskRunner(8, plugin, "t1").run()
        plugin.channel = p_2(messenger, "push", v_2.a, null)
        TaskRunner(8, plugin, "t1").run()
        TaskRunner(9, plugin, mapOf("title" to "hi")).run()
        assertEquals(listOf(
            """{"method":"onToken","args":{"brand":"honor","token":"t1"}}""",
            """{"method":"onNotification","args":{"title":"hi"}}""",
        ), sent)
    }

    @Test
    fun kinds10And12AnswerThePendingResult() {
        // Kind 10 answers a map of brand and token, or for a null token the TOKEN_NULL error with
        // its escaped message. Kind 12 answers 5 on the given result, and with a null result the 6
        // goes nowhere, leaving three answers.
        TaskRunner(10, "t2", result).run()
        TaskRunner(10, null, result).run()
        TaskRunner(12, result, 5).run()
        TaskRunner(12, null, 6).run()
        assertEquals(listOf(mapOf("brand" to "honor", "token" to "t2"),
            listOf("TOKEN_NULL", "\u83b7\u53d6\u5230\u7684Honor token\u4e3a\u7a7a"), 5), answers)
    }

    private fun compress(data: ByteArray, format: Int): ByteArray? {
        // Each compress call adds one answer to result. The helper removes and returns it, so
        // answers holds nothing between calls.
        val arguments = listOf(data, 100, 50, 80, 0, true, format, false, 1)
        TaskRunner(11, CompressHandler(CompressHandler.Call("compressWithList", arguments), result), context).run()
        return answers.removeAt(0) as ByteArray?
    }

    @Test
    fun kind11CompressesTurnedImagesInTheAskedFormat() {
        val file = File(context.cacheDir, "turned.jpg")
        file.outputStream().use { Bitmap.createBitmap(80, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Tags the 80x40 JPEG with EXIF orientation 6, a rotated image. Format 0 turns it into a
        // JPEG that decodes at 100x50.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        val jpeg = compress(file.readBytes(), 0)!!
        val decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(listOf(100, 50), listOf(decoded.width, decoded.height))
        assertArrayEquals(byteArrayOf(-1, -40), jpeg.copyOf(2))
        assertArrayEquals(byteArrayOf(-119, 80), compress(file.readBytes(), 1)!!.copyOf(2))

        // Format 2 answers null and, with showLog on, logs the reason. showLog goes back off
        // afterwards so other tests log nothing.
        CompressConfig.showLog = true
        assertNull(compress(file.readBytes(), 2))
        assertEquals("No support format.", ShadowLog.getLogs().last().msg)
        CompressConfig.showLog = false
        // Without this, Robolectric's legacy graphics decode any bytes as a 100x100 image.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // Bytes that are not an image also answer null.
        assertNull(compress("no image".toByteArray(), 0))
    }

    @Test
    fun kind14GivesTheCurrentNetworkType() {
        // With a connected Wi-Fi network set as active, kind 14 must pass TYPE_WIFI to the
        // listener once.
        val manager = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
        val states = ArrayList<Int>()
        TaskRunner(14, StateMonitor(context), StateListener { states += it }).run()
        assertEquals(listOf(ConnectivityManager.TYPE_WIFI), states)
    }

    @Test
    fun kind17AttachesBeforeTheHandleIsStored() {
        val order = ArrayList<String>()
        lateinit var request: LoadRequest
        // Both callbacks record whether request.handle is set when they run. Kind 17 first calls
        // the handle's attach callback while it is still null, and only then stores the handle,
        // which fires the request's callback.
        request = LoadRequest { order += "set:${request.handle != null}" }
        val handle = RequestHandle({ order += "attach:${request.handle != null}" }, "k")
        TaskRunner(17, request, handle).run()
        assertEquals(listOf("attach:false", "set:true"), order)
        assertSame(handle, request.handle)
    }

    @Test
    fun kind18MovesTheRequestToActiveAndRefreshesInOrder() {
        val tracker = RequestTracker()
        val earlier = LoadRequest {}
        val idle = LoadRequest {}.apply { handle = RequestHandle({}, "idle").apply { holder = Holder(RequestJob()) } }
        val running = LoadRequest {}.apply {
            handle = RequestHandle({}, "running").apply { holder = Holder(RequestJob().apply { this.running = true }) }
        }
        // earlier is active, while idle and running wait in pending and keyed. Kind 18 moves both
        // to active and out of pending, but only idle, whose job isn't running, leaves keyed. The
        // first three refreshes are idle, earlier and running.
        tracker.active += earlier
        tracker.pending += listOf(idle, running)
        tracker.keyed += mapOf("idle" to idle, "running" to running)
        TaskRunner(18, tracker, idle).run()
        TaskRunner(18, tracker, running).run()
        assertEquals(setOf(earlier, idle, running), tracker.active)
        assertEquals(emptySet<LoadRequest>(), tracker.pending)
        assertEquals(setOf("running"), tracker.keyed.keys)
        assertEquals(listOf(idle, earlier, running), tracker.refreshed.take(3))
    }
}
