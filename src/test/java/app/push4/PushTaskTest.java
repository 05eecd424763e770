/*
 * Runs PushTask with different integer kinds and checks the side effect each kind leaves behind.
 * The side effects are a started service with an upload timestamp, tiny-data items reaching a test
 * server, a disabled receiver, a stored key, and a network-change intent queued for sending. Every
 * result is read from the shared application context, its preferences, started services or package
 * manager, rather than from the task itself. Tests that need a report client put one in the static
 * PushReportUtils.pushClient field and set it back to null at the end, so later tests start
 * without one.
 */
package app.push4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Message;

import com.xiaomi.push.service.PushServer;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.io.*;
import java.util.ArrayList;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import app.push.job.IntentSender;
import app.push.job.TinyDataCacheEntry;
import app.push3.ChannelHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uploadActionStampsItsTime() {
        PushReportUtils.pushClient = new client.PushClient();
        ArrayList<String> reports = new ArrayList<>();
        reports.add("e1");
        // Kind 0 takes its payload and context from fields set after construction, not from
        // constructor arguments.
        PushTask task = new PushTask(0);
        task.payload = new EventUploadJob(context, reports);
        task.context = context;
        task.run();
        assertNotNull(shadowOf((Application) context).getNextStartedService());
        // Mode 4 is Context.MODE_MULTI_PROCESS. Any stored time above the default 0 shows that the
        // upload time was written.
        assertTrue(context.getSharedPreferences("sp_client_report_status", 4).getLong("event_last_upload_time", 0) > 0);
        PushReportUtils.pushClient = null;
    }

    @Test
    public void cachedTinyDataIsExtractedAndUploaded() throws Exception {
        XMPushService service = Robolectric.setupService(XMPushService.class);
        PushServer server = new PushServer();
        // The service gets a connection to the test server, and the server's tinyData list is
        // where uploaded items are read back.
        service.connection = server.connect("c");
        for (String name : new String[]{"one", "two"}) {
            TinyDataItem item = PushReportUtils.buildReportItem(service, name);
            // Kind 4 runs once per name, so two items, "one" and then "two", are handed over
            // before extraction starts.
            new PushTask(4, item, service).run();
        }
        // For kind 1 the service goes in payload and a cache entry in context, the reverse of how
        // kind 0 uses those fields.
        PushTask extract = new PushTask(1);
        extract.payload = service;
        extract.context = new TinyDataCacheEntry(service);
        extract.run();
        CountDownLatch done = new CountDownLatch(1);
        // The service job counts down a latch, and the test waits up to 5 seconds for it before
        // reading what the server received.
        service.executeJob(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        java.util.List<Object> items = server.tinyData;
        // Two items arrive in the order they were built. The first carries an "item_size" extra,
        // the temporary read file is deleted, and a last-upload timestamp is stored.
        assertEquals(2, items.size());
        assertEquals("two", ((TinyDataItem) items.get(1)).eventName);
        assertNotNull(((TinyDataItem) items.get(0)).extra.get("item_size"));
        assertFalse(new File(service.getFilesDir(), "tdReadTemp/tiny_data.data").exists());
        assertTrue(service.getSharedPreferences("mipush_extra", 4).getLong("last_tiny_data_upload_timestamp", 0) > 0);
        // Running extraction again once nothing is cached must still leave the extracting flag
        // cleared.
        extract.run();
        assertFalse(ProtoMessage.extracting);
    }

    @Test
    public void receiverIsDisabled() {
        ComponentName receiver = new ComponentName(context, NetworkStatusReceiver.class);
        // Kind 2 takes a component name and a context, and leaves that component in the disabled
        // state.
        new PushTask(2, receiver, context).run();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void tdKeyIsStored() {
        // Kind 3 stores the string under "td_key" in the "mipush" preferences, reached through the
        // context holder.
        new PushTask(3, "key-1", new PushContextHolder(context)).run();
        assertEquals("key-1", context.getSharedPreferences("mipush", 4).getString("td_key", null));
    }

    @Test
    public void networkChangeIsForwarded() {
        // An app id and a sync status of 1 are set first, and the test then expects a
        // "push.ENABLE" service start and a sync manager that is not disabled.
        context.getSharedPreferences("mipush", 0).edit().putString("appId", "app").commit();
        ChannelHolder.getInstance(context).setSyncStatus(1, "syncing");
        new NetworkStatusReceiver().onReceive(context, new Intent());
        java.util.List<Message> queue = IntentSender.getInstance(context).queue;
        // Only the newest message in the sender's queue is checked, and its obj must be the
        // forwarded intent.
        Message message = queue.get(queue.size() - 1);
        assertEquals("com.xiaomi.push.network_status_changed", ((Intent) message.obj).getAction());
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The reported network type must equal the type of the active network that the shadow
        // connectivity manager returns.
        assertEquals(cm.getActiveNetworkInfo().getType(), StatsReporter.networkType);
        Intent sync = shadowOf((Application) context).getNextStartedService();
        assertEquals("push.ENABLE", sync.getAction());
        assertFalse(app.push3.PushSyncManager.getInstance(context).isDisabled());
    }
}
