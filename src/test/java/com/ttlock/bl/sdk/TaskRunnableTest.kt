/*
 * Runs TaskRunnable over many kinds of target, most paired with an integer, and checks the effect
 * on each target. The effects covered are recreating an activity, fetching an image from a
 * loopback HTTP server, running and releasing tasks, draining a queue and quitting threads. Also
 * covered are mapping network capabilities, one-time app init, loading font metadata, lifecycle
 * events, camera and channel messages, menu invalidation and a Telink connection. Work posted to
 * the main looper is finished with idle or await before the assertions.
 */
package com.ttlock.bl.sdk

import android.app.Activity
import android.bluetooth.BluetoothProfile
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.dispatch.TaskRunnable
import app.push.job.ChannelContext
import app.push3.ChannelHolder
import app.push3.EmojiConfigResult
import appinit.AppInitState
import appinit.InitParams
import camera.CameraThreadHolder
import camera.EventQueue
import camera.PendingRequest
import camera.StateNotifier
import com.sun.net.httpserver.HttpServer
import com.ttlock.bl.sdk.api.TelinkConnectTask
import com.ttlock.bl.sdk.telink.ble.Device
import connectivity.NetworkCallbackHolder
import execution.VoidRunner
import fontload.FontLoadTask
import future.CancellableFuture
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import pending.QueuedTask
import refcount.RefCountedResource
import standin.ttlock.BleDevices
import tasks.TaskQueue
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun recreatesActivityAndDeliversFetchedImage() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val first = controller.get()
        // After this run and an idle main looper, the controller holds a different Activity
        // instance, which shows the activity was recreated.
        TaskRunnable(first, 0).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(first, controller.get())

        // A 3 by 2 RGB image encoded as PNG, served from a loopback server on a port the system
        // picks because port 0 is passed.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        server.start()
        try {
            var image: Bitmap? = null
            // The callback may fire later, so await polls the main looper until image is set; the
            // finally block stops the server even when an assertion fails.
            TaskRunnable(imaging.ImageRequest("http://127.0.0.1:${server.address.port}/a.png") { image = it }, 1).run()
            await { image != null }
            assertEquals(3, image!!.width)
            assertEquals(2, image!!.height)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun runsWaitsReleasesQuitsAndDrainsInOrder() {
        val done = ArrayList<String>()
        TaskRunnable(VoidRunner { done.add("runner") }, 4).run()
        TaskRunnable(action.SimpleAction { done.add("action") }, 6).run()
        val future = CancellableFuture { done.add("future") }
        // The future runs once before TaskRunnable sees it, and "future" appears only once in
        // done, so TaskRunnable does not run it again.
        future.run()
        TaskRunnable(future, 5).run()
        // The failing future has already thrown; TaskRunnable logs an entry under its tag whose
        // throwable has the original exception as cause.
        val failing = CancellableFuture { throw IllegalStateException("boom") }.also { it.run() }
        TaskRunnable(failing, 5).run()
        assertTrue(ShadowLog.getLogsForTag("TaskRunnable").any { it.throwable?.cause?.message == "boom" })

        // Counting down from 2: the first run leaves 1, the second reaches 0 and calls the release
        // action, and a third run throws with message "-1".
        val resource = RefCountedResource(2) { done.add("released") }
        TaskRunnable(resource, 9).run()
        TaskRunnable(resource, 9).run()
        val over = runCatching { TaskRunnable(resource, 9).run() }.exceptionOrNull()
        assertEquals("-1", over?.message)

        val queue = TaskQueue()
        queue.tasks.add(QueuedTask { done.add("q1") })
        // q2 sets running, so draining stops after it and q3 stays in tasks.
        queue.tasks.add(QueuedTask { done.add("q2"); queue.running = "busy" })
        queue.tasks.add(QueuedTask { done.add("q3") })
        TaskRunnable(queue, 25).run()
        assertEquals(listOf("runner", "action", "future", "released", "q1", "q2"), done)
        assertEquals(1, queue.tasks.size)

        val thread = HandlerThread("t").also { it.start() }
        // The run is expected to end the thread; join waits up to two seconds for that.
        TaskRunnable(thread, 2).run()
        thread.join(2000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun mapsNetworkCapabilitiesAndInitsTheAppOnce() {
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The active network reports only the Wi-Fi transport, which the holder maps to the single
        // name "wifi".
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        var types: List<String>? = null
        TaskRunnable(NetworkCallbackHolder({ types = it }, NetworkCallbackHolder.ServiceRef(cm)), 7).run()
        assertEquals(listOf("wifi"), types)

        val state = AppInitState.instance
        // The first run initializes the state, keeps the context and sets off the prefetch that
        // await waits for. The second run, with false, leaves prefetchEnabled true and the channel
        // holder unchanged, so init takes effect once.
        TaskRunnable(InitParams(context, true)).run()
        assertTrue(state.initialized)
        assertEquals(context, state.contextRef!!.get())
        await { state.prefetched }
        val holder = state.channelHolder
        TaskRunnable(InitParams(context, false)).run()
        assertTrue(state.prefetchEnabled)
        assertEquals(holder, state.channelHolder)
    }

    @Test
    fun loadsEmojiFontMetadataOrReportsTheFetchFailure() {
        val font = File.createTempFile("emoji", ".ttf").apply {
            deleteOnExit()
            // Builds a 32-byte font: version and table count, then at offset 12 a single table
            // record. The record's offset 28 and length 4 point at the last four bytes, which come
            // back as a 4-byte metadata buffer.
            writeBytes(ByteBuffer.allocate(32).putInt(0x00010000).putShort(1).position(12)
                .putInt(0x6D657461).putInt(0).putInt(28).putInt(4).put(byteArrayOf(1, 2, 3, 4)).array())
        }
        val results = ArrayList<Any>()
        val callback = object : FontLoadTask.Callback {
            override fun onLoaded(result: EmojiConfigResult) { results.add(result) }
            override fun onFailed(error: Throwable) { results.add(error) }
        }
        val loaded = FontLoadTask(context, { FontLoadTask.FontResult(0, font.path) }, callback)
        TaskRunnable(loaded, 13).run()
        val config = results.single() as EmojiConfigResult
        assertEquals(4, (config.metadata as ByteBuffer).remaining())
        assertTrue(loaded.finished)

        results.clear()
        // A status of 1 in the font result reaches onFailed, with that status in the message.
        TaskRunnable(FontLoadTask(context, { FontLoadTask.FontResult(1, null) }, callback), 13).run()
        assertEquals("fetchFonts result is not OK. (1)", (results.single() as Throwable).message)
    }

    @Test
    fun dispatchesPauseThenStopWhenNothingIsResumedOrStarted() {
        // With nothing started or resumed, the owner dispatches ON_PAUSE then ON_STOP; with
        // startedCounter 1 and both sent flags cleared, only ON_PAUSE goes out and stopSent stays
        // false.
        val idle = ProcessLifecycleOwner()
        TaskRunnable(idle, 17).run()
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), idle.registry.events)
        val started = ProcessLifecycleOwner().apply { startedCounter = 1; pauseSent = false; stopSent = false }
        TaskRunnable(started, 17).run()
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE), started.registry.events)
        assertFalse(started.stopSent)
    }

    @Test
    fun cameraThreadRequestsEventsAndClosedMessage() {
        val holder = CameraThreadHolder()
        // The run starts the holder's thread, and quitting it here keeps it from outliving the
        // test.
        TaskRunnable(holder, 18).run()
        assertTrue(holder.thread.isAlive)
        holder.thread.quit()

        val seen = ArrayList<Any?>()
        TaskRunnable(PendingRequest { seen.add("request") }, 19).run()
        TaskRunnable(StateNotifier({ seen.add(it) }, "opened"), 20).run()
        // The consumer stores a copy made with ArrayList(it), so later changes to the event list
        // can't alter what was recorded; that copy holds a null ahead of "frame".
        val queue = EventQueue { seen.add(ArrayList(it)) }
        queue.events.add("frame")
        TaskRunnable(queue, 22).run()
        assertEquals(listOf("request", "opened", listOf(null, "frame")), seen)

        val messenger = BinaryMessenger()
        val channel = ChannelContext(0.toByte(), 0)
        // The channel name ends with the holder's instanceId ".7", and the message carries a null
        // payload.
        channel.channelHolder = ChannelHolder(context, 5).apply { instanceId = ".7"; this.messenger = messenger }
        TaskRunnable(channel, 24).run()
        assertEquals(listOf("dev.flutter.pigeon.camera_android.CameraEventApi.closed.7" to null), messenger.sent)
    }

    class MenuActivity : Activity() {
        /**
         * Counts invalidateOptionsMenu calls instead of rebuilding a menu, so the test can see
         * each invalidation.
         */
        var menuInvalidations = 0
        override fun invalidateOptionsMenu() { menuInvalidations++ }
    }

    @Test
    fun invalidatesMenuRunsPendingOnceAndPrefetchesFonts() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // Setup may already have invalidated the menu, so the check is relative to this count.
        val before = activity.menuInvalidations
        TaskRunnable(androidx.fragment.app.HostCallbacks(activity), 14).run()
        assertEquals(before + 1, activity.menuInvalidations)

        val done = ArrayList<String>()
        val pending = androidx.activity.ReportFullyDrawnExecutorImpl().apply { currentRunnable = Runnable { done.add("pending") } }
        // Run twice, yet "pending" is recorded once, so the pending runnable only runs the first
        // time.
        TaskRunnable(pending, 15).run()
        TaskRunnable(pending, 15).run()
        TaskRunnable(engine.ServiceHolder(engine.ServiceHolder.Service { done.add("fonts") }), 10).run()
        assertEquals(listOf("pending", "fonts"), done)
    }

    @Test
    fun releasesBarcodeViewScannerAndHandlerGuard() {
        val view = com.journeyapps.barcodescanner.BarcodeView()
        // The run stops the preview of the view held in target.
        TaskRunnable(app.push4.BarcodeViewHolder().apply { target = view }, 11).run()
        assertFalse(view.previewActive)

        val done = ArrayList<String>()
        val controller = object : scanner.ScannerControllerHolder.Controller {
            override var running = true
            override fun stop() { done.add("stopped running=$running") }
        }
        // stop already sees running as false, so the holder clears running before stopping the
        // controller.
        TaskRunnable(scanner.ScannerControllerHolder(controller), 12).run()

        val thread = HandlerThread("guard").also { it.start() }
        // The first post keeps the looper busy for 50 ms, so the second is likely still queued
        // when the guard runs. "queued" in done shows pending messages still run before the thread
        // ends.
        android.os.Handler(thread.looper).apply { post { Thread.sleep(50) }; post { done.add("queued") } }
        TaskRunnable(handlers.HandlerGuard(thread), 16).run()
        thread.join(2000)
        assertFalse(thread.isAlive)
        assertEquals(listOf("stopped running=false", "queued"), done)
    }

    @Test
    fun connectsTelinkDeviceInRange() {
        BleDevices.add("FF:00:00:00:00:01", Any())
        val states = ArrayList<Int>()
        val task = TelinkConnectTask(context, "FF:00:00:00:00:01", Device.StateCallback { _, state -> states.add(state) })
        // connecting is true as soon as run returns, while the STATE_CONNECTED callback only
        // arrives once the main looper is idled.
        TaskRunnable(task, 26).run()
        assertTrue(task.connecting)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(BluetoothProfile.STATE_CONNECTED), states)
        assertEquals("FF:00:00:00:00:01", task.device.bluetoothDevice.address)
    }
}
