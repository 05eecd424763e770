/*
 * Tests UploadTask by type: 0 sends the stored config versions as a message intent, while 1 and 2
 * start event and perf uploads only once their switches are on. Processors are swapped for lambdas
 * that count down latches, and the sent intent is read from the sender's queue.
 */
package app.push3;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.push.config.ConfigStore;
import app.push.job.IntentSender;
import app.push.stats.ConfigProvider;
import app.push4.ConfigVersionInfo;
import app.push4.ExtraNotification;
import app.push4.PushUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private UploadTask task(int type) {
        UploadTask task = new UploadTask(type);
        task.context = context;
        return task;
    }

    @Test
    public void reportsLocalConfigVersions() throws Exception {
        // commit writes synchronously, so the task reads both versions.
        ConfigStore.getInstance(context).prefs.edit().putInt("MISC_CONFIG", 3).putInt("PLUGIN_CONFIG", 5).commit();
        task(0).run();
        // The first queued message's obj is the intent the task built.
        Intent sent = (Intent) IntentSender.getInstance(context).queue.get(0).obj;
        assertEquals("push.SEND_MESSAGE", sent.getAction());
        ExtraNotification n = new ExtraNotification();
        PushUtils.bytesToThrift(n, sent.getByteArrayExtra("mipush_payload"));
        assertEquals("daily_check_client_config", n.type);
        ConfigVersionInfo info = new ConfigVersionInfo();
        // The payload nests: the notification's binary extra holds a second thrift struct with the
        // versions.
        PushUtils.bytesToThrift(info, n.binaryExtra.array());
        assertEquals(3, info.miscConfigVersion);
        assertEquals(5, info.pluginConfigVersion);
        assertEquals("2", task(0).getJobId());
    }

    @Test
    public void startsEventAndPerfUploadsOnlyWhenSwitchedOn() throws Exception {
        ConfigProvider provider = ConfigProvider.getInstance(context);
        CountDownLatch events = new CountDownLatch(1);
        CountDownLatch perf = new CountDownLatch(1);
        provider.eventProcessor = c -> events.countDown();
        provider.perfProcessor = c -> perf.countDown();
        task(1).run();
        // Both switches off, so neither processor should count down.
        task(2).run();
        provider.getConfig().eventUploadEnabled = true;
        task(1).run();
        // Waits up to 5 s for the event processor call.
        assertTrue(events.await(5, TimeUnit.SECONDS));
        // The perf latch is untouched because perf upload is still off.
        assertEquals(1, perf.getCount());
        provider.getConfig().perfUploadEnabled = true;
        task(2).run();
        assertTrue(perf.await(5, TimeUnit.SECONDS));
        assertEquals("100887", task(2).getJobId());
    }
}
