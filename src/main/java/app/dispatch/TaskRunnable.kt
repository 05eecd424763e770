/*
 * Wraps one untyped payload and an integer kind in a Runnable, and run() switches on the kind to
 * cast the payload and do one of many unrelated jobs. These include recreating an activity,
 * downloading an image, dispatching lifecycle events, counting references, loading an emoji font,
 * messaging a camera channel, connecting to a Bluetooth device and querying keypad results. The
 * payload's runtime type must match what the chosen branch casts it to, or run() throws
 * ClassCastException when it executes, not when the task is built. Some branches call the private
 * helpers below and the rest act inline, and any kind outside 0 to 28 goes to the electric meter
 * callback branch.
 */
package app.dispatch

import imaging.ImageDeliveryRunnable
import imaging.ImageRequest
import mapping.NetworkCapabilityMapper
import common.ClassHolder
import startup.InitAction
import execution.VoidRunner
import connectivity.NetworkCallbackHolder
import appinit.AppInitState
import appinit.ExecutorHolder
import appinit.FontFileLoader
import appinit.InitParams
import typeface.FontBuilder
import refcount.RefCountedResource
import action.SimpleAction
import errors.ExceptionLogger
import reply.ReplyQueue
import engine.ServiceHolder
import emoji.EmojiMetadataReader
import barcode.BarcodeUtil
import scanner.ScannerControllerHolder
import io.flutter.plugin.common.BinaryMessenger
import fontload.FontLoadTask
import app.push.job.ChannelContext
import app.push3.BinaryChannel
import app.push3.ChannelHolder
import app.push3.EmojiConfigResult
import app.push4.BarcodeViewHolder
import camera.CameraThreadHolder
import camera.EventQueue
import camera.MessageCodec
import camera.PendingRequest
import camera.ReplyAdapter
import camera.StateNotifier
import tasks.TaskQueue
import pending.QueuedTask
import electricmeter.MeterRegistryHolder
import handlers.HandlerGuard
import future.CancellableFuture
import worker.InitWorker
import com.journeyapps.barcodescanner.BarcodeView
import com.ttlock.bl.sdk.api.TTLockClient
import com.ttlock.bl.sdk.api.TelinkConnectTask
import com.ttlock.bl.sdk.electricmeter.api.GattCallbackHelper
import com.ttlock.bl.sdk.electricmeter.callback.ConnectCallback
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeter
import com.ttlock.bl.sdk.mulfunkeypad.api.MultifunctionalKeypadClient
import com.ttlock.bl.sdk.telink.ble.Device
import android.app.Activity
import androidx.activity.ReportFullyDrawnExecutorImpl
import androidx.fragment.app.HostCallbacks
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Trace
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Both fields are read-only and set once, so posting the same instance again repeats the same job
 * on the same payload.
 */
class TaskRunnable(
    val payload: Any,
    val kind: Int
) : Runnable {

    /**
     * Fixes kind to 8, the app-initialization branch, and reads AppInitState.instance right away,
     * so that accessor runs on the constructing thread before the task is ever run.
     */
    constructor(params: InitParams) : this(params, 8) {
        AppInitState.instance
    }

    override fun run() {
        when (kind) {
            0 -> handleRecreateActivity(ref = payload as Activity)
            1 -> handleFetchImage(req = payload as ImageRequest)
            2 -> (payload as HandlerThread).quit()
            3 -> { (payload as ClassHolder).javaClass }
            4 -> (payload as VoidRunner).execute()
            5 -> waitForFuture(future = payload as CancellableFuture)
            6 -> (payload as SimpleAction).invoke()
            7 -> {
                val ctx = payload as NetworkCallbackHolder
                val cb = ctx.callback
                // With no active network, activeNetwork is null and the capabilities lookup can
                // return null, which is then passed straight to the mapper.
                val service = ctx.holder.service as ConnectivityManager
                cb.onResult(NetworkCapabilityMapper.map(service.getNetworkCapabilities(service.activeNetwork)))
            }
            8 -> handleInitApp(params = payload as InitParams)
            9 -> {
                val rc = payload as RefCountedResource
                // The count is decremented before the check, so release happens exactly on
                // reaching zero: 1 becomes 0 and releases, while 0 becomes -1 and throws with
                // message "-1" instead of releasing a second time.
                rc.refCount--
                if (rc.refCount <= 0) {
                    if (rc.refCount < 0) throw IllegalStateException(rc.refCount.toString())
                    rc.releaser.release()
                }
            }
            10 -> (payload as ServiceHolder).service.manager.prefetchDefaultFontManager()
            11 -> BarcodeUtil.release((payload as BarcodeViewHolder).target as BarcodeView)
            12 -> (payload as ScannerControllerHolder).controller.let {
                it.running = false
                it.stop()
            }
            13 -> handleLoadFontAsync(task = payload as FontLoadTask)
            14 -> (payload as HostCallbacks).invalidateMenu()
            15 -> {
                val executor = payload as ReportFullyDrawnExecutorImpl
                // Runs the stored runnable at most once and then clears it, so running this task
                // again does nothing until a new runnable is stored.
                executor.currentRunnable?.run()
                executor.currentRunnable = null
            }
            16 -> HandlerGuard.release(payload as HandlerGuard)
            17 -> dispatchPauseAndStop(owner = payload as ProcessLifecycleOwner)
            // A Thread can be started only once, so running this kind twice on the same holder
            // throws IllegalThreadStateException.
            18 -> (payload as CameraThreadHolder).thread.start()
            19 -> (payload as PendingRequest).dispatch()
            20 -> (payload as StateNotifier).notifyState()
            21 -> (payload as PendingRequest).dispatch()
            22 -> flushEvents(queue = payload as EventQueue)
            23 -> (payload as StateNotifier).notifyState()
            24 -> handleCameraClose(wrapper = payload as ChannelContext)
            25 -> processTaskQueue(queue = payload as TaskQueue)
            26 -> connectBleDevice(task = payload as TelinkConnectTask)
            27 -> addKeycard(session = payload as com.ttlock.bl.sdk.mulfunkeypad.api.KeypadSession)
            28 -> GattCallbackHelper.handleResponse(payload as ByteArray)
            else -> MeterRegistryHolder.registry.getCallback()?.let {
                if (it is ConnectCallback) it.onConnectSuccess(payload as ElectricMeter)
            }
        }
    }

    // Recreates the activity; below API 28 it goes through the lifecycle workaround,
    // relaunching through the activity thread on API 26-27.
    private fun handleRecreateActivity(ref: Activity) {
        if (ref.isFinishing) return
        val sdkInt = Build.VERSION.SDK_INT
        // From API 28 the helper is touched and recreate() is called directly, with no reflection.
        if (sdkInt >= Build.VERSION_CODES.P) {
            ActivityRecreateHelper.activityClass
            ref.recreate()
            return
        }
        ActivityRecreateHelper.activityClass
        val isApi26or27 = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1
        val relaunchMethod = ActivityRecreateHelper.transactMethod
        // The workaround runs only if at least one of the two helper methods exists and, on API
        // 26-27, the relaunch method exists too; for example, API 27 with transactMethod null
        // fails this check and falls to the plain recreate at the end.
        if ((!isApi26or27 || relaunchMethod != null) &&
            (ActivityRecreateHelper.primaryMethod != null || ActivityRecreateHelper.fallbackMethod != null)
        ) {
            try {
                // The token and activity thread come from reflective fields, and if either is null
                // the code skips ahead to the plain recreate at the end.
                val token = ActivityRecreateHelper.tokenField.get(ref)
                if (token != null) {
                    val activityThread = ActivityRecreateHelper.clientField.get(ref)
                    if (activityThread != null) {
                        val application = ref.application
                        // The listener is registered before recreation starts, and a runnable
                        // carrying it and the token is queued on the main handler, so it runs only
                        // after the current main-thread work.
                        val callbacks = ActivityLifecycleListener(ref)
                        application.registerActivityLifecycleCallbacks(callbacks)
                        val handler = ActivityRecreateHelper.mainHandler
                        handler.post(LifecycleRunnable(callbacks, 0, token))
                        try {
                            if (isApi26or27) {
                                // On API 26-27 the relaunch goes through the activity thread using
                                // the token and fixed arguments instead of recreate().
                                relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                            } else {
                                ref.recreate()
                            }
                        } finally {
                            // Inside finally, the second runnable is queued whether the relaunch
                            // returns or throws; if it throws, the catch below absorbs it and the
                            // plain recreate at the end still runs.
                            handler.post(LifecycleRunnable(1, application, callbacks, false))
                        }
                        // Returning here skips the final plain recreate once the workaround has
                        // gone through.
                        return
                    }
                }
            } catch (t: Throwable) {
                // falls back to a plain recreate below
            }
        }
        ref.recreate()
    }

    // Downloads the image at the request URL, decodes it and posts it to the main thread.
    private fun handleFetchImage(req: ImageRequest) {
        val url = req.url
        var bitmap: Bitmap? = null
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.doInput = true
            conn.connect()
            // use() closes the stream even if decoding throws, and decodeStream returns null for
            // data it cannot decode, which leaves the bitmap null.
            bitmap = conn.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // On any failure the request gets no delivery at all; on success a fresh main-looper
        // Handler posts the bitmap, so delivery happens on the main thread.
        if (bitmap != null) {
            val mainLooper = Looper.getMainLooper()
            val handler = Handler(mainLooper)
            val r = ImageDeliveryRunnable(req, 0, bitmap)
            handler.post(r)
        }
    }

    // Calls get() unless cancelled and reports any failure.
    private fun waitForFuture(future: CancellableFuture) {
        if (!future.isCancelled) {
            try {
                // get() blocks this thread until the future finishes, and any Exception it throws
                // is logged rather than rethrown.
                future.get()
            } catch (e: Exception) {
                ExceptionLogger.log(e)
            }
        }
    }

    // Initializes the AppInitState singleton once; starts the init worker when enabled.
    private fun handleInitApp(params: InitParams) {
        val state = AppInitState.instance
        // The flag is checked and set before anything else is written, so a repeated init keeps
        // the first call's params.
        if (state.initialized) return
        state.initialized = true
        // A WeakReference keeps the long-lived state from holding the context alive.
        state.contextRef = WeakReference(params.context)
        state.prefetchEnabled = params.prefetch
        state.channelHolder = ChannelHolder(params.context, 5)
        // Only with prefetch on is a worker wrapped in an InitAction and handed to the executor;
        // otherwise init ends with the state filled in and nothing started.
        if (state.prefetchEnabled) {
            val runner = InitWorker(state, null, true)
            val initAction = InitAction(state, runner, null, 2)
            ExecutorHolder.execute(initAction)
        }
    }

    // Fetches the emoji font off the main thread and delivers the loaded config or the failure.
    private fun handleLoadFontAsync(task: FontLoadTask) {
        // With no callback registered at the start, the task returns without fetching and without
        // calling finish().
        synchronized(task.lock) {
            task.callback ?: return
        }
        try {
            val result = task.fetchFonts()
            val statusCode = result.statusCode
            // Status 2 only enters and leaves the lock, then still fails the non-zero check below,
            // so it reaches onFailed with "(2)" in the message.
            if (statusCode == 2) {
                synchronized(task.lock) {}
            }
            if (statusCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($statusCode)")
            }
            // Each beginSection is matched by exactly one endSection. On success, the endSection
            // after each try closes one. On failure, each catch ends its own section and rethrows
            // outward.
            val wrapper = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val tf = FontBuilder.instance.buildTypeface(task.context, arrayOf(result), 0)
                val buf = FontFileLoader.loadBuffer(task.context, result.fileId)
                // Both the typeface and the buffer must exist, and a throw here ends the outer
                // trace section in the catch that follows.
                if (buf == null || tf == null) {
                    throw RuntimeException("Unable to open file.")
                }
                val created = try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    val metadata = EmojiMetadataReader.read(buf)
                    EmojiConfigResult(tf, metadata)
                } catch (t: Throwable) {
                    Trace.endSection()
                    throw t
                }
                Trace.endSection()
                created
            } catch (t: Throwable) {
                Trace.endSection()
                throw t
            }
            Trace.endSection()
            // The callback is read again under the lock and null-checked, so a callback removed
            // during the fetch gets nothing, yet finish() still runs.
            synchronized(task.lock) {
                task.callback?.onLoaded(wrapper)
            }
            task.finish()
        } catch (t: Throwable) {
            synchronized(task.lock) {
                task.callback?.onFailed(t)
            }
            task.finish()
        }
    }

    // Dispatches ON_PAUSE when nothing is resumed, then ON_STOP when nothing is started.
    private fun dispatchPauseAndStop(owner: ProcessLifecycleOwner) {
        // ON_STOP below requires pauseSent, so within this call ON_STOP never goes out before the
        // pause that set it.
        if (owner.resumedCounter == 0) {
            owner.pauseSent = true
            owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
        // pauseSent lives on the owner, so a value left true by an earlier call also passes this
        // check.
        if (owner.startedCounter == 0 && owner.pauseSent) {
            owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            owner.stopSent = true
        }
    }

    // Prepends a null entry to the pending list and forwards the list to the sink.
    private fun flushEvents(queue: EventQueue) {
        val events = queue.events
        // Inserting at index 0 shifts existing entries, so [a, b] becomes [null, a, b]; the same
        // list is sent, so the queue keeps the null afterward.
        events.add(0, null)
        queue.sink.send(events)
    }

    // Sends the camera closed event on this instance's pigeon channel.
    private fun handleCameraClose(wrapper: ChannelContext) {
        val replies = ReplyQueue(20)
        val holder = wrapper.channelHolder as ChannelHolder
        val channelPrefix = "dev.flutter.pigeon.camera_android.CameraEventApi.closed"
        // The instance id is appended directly with no separator added here, so any separator must
        // already be part of the id.
        val channelName = channelPrefix + (holder.instanceId as String)
        val channel = BinaryChannel(
            holder.messenger as BinaryMessenger,
            channelName,
            MessageCodec.instance,
            null
        )
        val adapter = ReplyAdapter(replies, channelName, 1)
        // The closed event is sent with a null message, and the adapter, built with the same
        // channel name, handles the reply.
        channel.send(null, adapter)
    }

    // Runs queued tasks in order while nothing else is running.
    private fun processTaskQueue(queue: TaskQueue) {
        while (true) {
            val tasks = queue.tasks
            // running is re-read on every pass, so a task that sets it stops the loop once that
            // task has been removed.
            if (tasks.isEmpty() || queue.running != null) return
            (tasks[0] as QueuedTask).runnable.run()
            tasks.removeAt(0)
        }
    }

    // Connects to the Bluetooth device at the task's address.
    private fun connectBleDevice(task: TelinkConnectTask) {
        val adapter = (task.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // getRemoteDevice rejects a malformed address with IllegalArgumentException before any
        // state on the task changes.
        val device = adapter.getRemoteDevice(task.mac)
        task.device = Device(device, null, -1)
        // The state callback and the connecting flag are set before connect(), so state reports
        // during the connection find both already in place.
        task.device.setDeviceStateCallback(task.stateCallback)
        task.connecting = true
        task.device.connect(task.context)
    }

    // Mode 1 stops lock scanning and queries the card adding result; mode 2 stops keypad
    // scanning and queries the fingerprint adding result.
    private fun addKeycard(session: com.ttlock.bl.sdk.mulfunkeypad.api.KeypadSession) {
        val mode = session.addingMode
        // Any mode other than 1 or 2 returns without stopping a scan or querying anything.
        if (mode != 1) {
            if (mode == 2) {
                val keypadClient = MultifunctionalKeypadClient.getDefault()
                val alias = session.lockDataString
                keypadClient.stopScanKeypad()
                // Keypad scanning is stopped with the keypad client, but the fingerprint result is
                // queried through the lock client with the session's lock data string.
                TTLockClient.getDefault().getFingerprintAddingResult(alias, com.ttlock.bl.sdk.mulfunkeypad.api.FingerprintAddingResultCallback(session))
            }
            return
        }
        TTLockClient.getDefault().stopScanLock()
        TTLockClient.getDefault().getCardAddingResult(session.lockDataString, com.ttlock.bl.sdk.mulfunkeypad.api.CardAddingResultCallback(session))
    }
}
