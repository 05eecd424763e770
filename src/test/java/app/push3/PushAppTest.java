/*
 * Tests the registrar's handling of register and unregister responses, the notify task's message
 * to the push service over a bound Messenger, and the startup task's job queue and manifest check.
 * Results are read from shared singletons and static lists such as CommandReporter.results, which
 * keep entries across tests, so checks look at the latest entries.
 */
package app.push3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.xiaomi.mipush.sdk.MessageHandleService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.push4.ExtraNotification;
import app.push4.PushUtils;
import app.push4.RegisterResponse;
import app.push4.ReportType;
import app.push4.UnregisterResponse;
import report.CommandReporter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Messages the push service stand-in receives over the bound Messenger. */
    public static List<Message> bindPushService(Application app) {
        List<Message> received = new ArrayList<>();
        // Runs on the main looper, so messages arrive only when the test idles it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, since the original is recycled once handling returns.
                received.add(Message.obtain(msg));
            }
        };
        // Robolectric hands this binder to any bindService for that component, linking the sync
        // manager's bind to the handler.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "com.xiaomi.push.service.XMPushService"),
                new Messenger(handler).getBinder());
        PushSyncManager.getInstance(app).bindIntent(PushSyncManager.getInstance(app).getBaseIntent());
        return received;
    }

    @Test
    public void registerResponseUpdatesAKnownApp() throws Exception {
        HybridAppInfo info = new HybridAppInfo();
        info.context = app;
        info.appId = "1001";
        // appInfos is static, so the finally below clears it even if handling throws.
        PushAppRegistrar.appInfos.put("com.h5", info);
        RegisterResponse response = new RegisterResponse();
        response.packageName = "com.h5";
        response.regId = "rid";
        response.reason = "ok";
        try {
            PushAppRegistrar.handleRegister(app, response);
        } finally {
            PushAppRegistrar.appInfos.clear();
        }
        assertTrue(info.valid);
        // The very same instance is cached, not a copy.
        assertSame(info, EmojiConfigResult.getInstance(app).cache.get("com.h5"));
        // Persisted as JSON under a key built from the package name.
        JSONObject saved = new JSONObject(EmojiConfigResult.getPreferences(app).getString("hybrid_app_info_com.h5", null));
        assertEquals("rid", saved.getString("regId"));
        assertEquals("1001", saved.getString("appId"));
        assertTrue(CommandReporter.results.get(CommandReporter.results.size() - 1).startsWith("command=register code=0 reason=ok"));
    }

    @Test
    public void failedRegisterAndUnregisterAreOnlyReported() {
        RegisterResponse response = new RegisterResponse();
        response.packageName = "com.other";
        // A nonzero error code: nothing is cached and report lines are added.
        response.errorCode = 70000001;
        PushAppRegistrar.handleRegister(app, response);
        assertTrue(EmojiConfigResult.getInstance(app).cache.isEmpty());
        UnregisterResponse unregister = new UnregisterResponse();
        unregister.errorCode = 3;
        PushAppRegistrar.handleUnregister(unregister);
        // The last two entries are the register and unregister reports, in handling order; null
        // fields print as null.
        int n = CommandReporter.results.size();
        assertEquals("command=register code=70000001 reason=null category=null args=null", CommandReporter.results.get(n - 2));
        assertTrue(CommandReporter.results.get(n - 1).startsWith("command=unregister code=3"));
    }

    @Test
    public void notifyTaskSendsTheMessageAsANotificationReport() throws Exception {
        List<Message> received = bindPushService(app);
        ExtraNotification message = new ExtraNotification("old", false);
        PushMessageNotifyTask task = new PushMessageNotifyTask(app, message);
        task.run();
        // Delivers the queued Messenger message to the handler so received fills.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = (Intent) received.get(0).obj;
        assertEquals(ReportType.Notification.code, sent.getIntExtra("report_type", 0));
        ExtraNotification back = new ExtraNotification();
        // The intent carries the message as thrift bytes, decoded back into a fresh object.
        PushUtils.bytesToThrift(back, sent.getByteArrayExtra("mipush_payload"));
        assertEquals(message.id, back.id);
        // The task gives the message itself a new id before sending: the decoded id equals
        // message.id yet is no longer "old".
        assertNotEquals("old", back.id);
    }

    @Test
    public void startupTaskHandsOnTheNextQueuedJob() {
        PushJobIntent first = new PushJobIntent(new Intent("a"), null);
        MessageHandleService.jobQueue.add(first);
        // The startup task passes the queued job to the handler service and leaves the queue
        // empty.
        new PushStartupTask(app, 1).run();
        assertSame(first, MessageHandleService.handled.get(MessageHandleService.handled.size() - 1));
        assertNull(MessageHandleService.jobQueue.poll());
    }

    @Test
    public void startupTaskLogsFailedManifestChecks() {
        new PushStartupTask(app, 0).run();
        // With argument 0 exactly one ManifestChecker log line is written.
        assertEquals(1, ShadowLog.getLogsForTag("ManifestChecker").size());
    }
}
