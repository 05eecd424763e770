/*
 * Covers four small workers. A service connection hands its binder over exactly once. A
 * single-thread task worker runs queued tasks and then stops when idle. A topic node merges its
 * own name with a registry node's topics and passes subscriptions up its parent chain. A file
 * filter accepts different multidex files depending on its mode. Each test builds its objects
 * directly, with no service or context. TopicRegistry.nodes is a static map, so the topic test
 * removes its entry afterwards.
 */
package app.push4;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushWorkersTest {
    @Test
    public void blockingConnectionHandsOverTheBinderOnce() throws Exception {
        BlockingServiceConnection conn = new BlockingServiceConnection();
        IBinder binder = new Binder();
        conn.onServiceConnected(new ComponentName("p", "c"), binder);
        // The first takeBinder returns the binder delivered to onServiceConnected. A second call
        // throws IllegalStateException, so the binder can be taken only once.
        assertSame(binder, conn.takeBinder());
        try {
            conn.takeBinder();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void workerRunsTasksThenStopsWhenIdle() throws Exception {
        WorkerState worker = new WorkerState(1);
        CountDownLatch ran = new CountDownLatch(2);
        String[] thread = new String[1];
        QueuedTask task = new QueuedTask() {
            @Override
            public void process() {
                thread[0] = Thread.currentThread().getName();
                ran.countDown();
            }
        };
        // The same task instance is submitted twice and both submissions run, counted down by the
        // latch, on the thread named "PackageProcessor".
        worker.submit(task);
        worker.submit(task);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("PackageProcessor", thread[0]);
        // The thread is kept in a local before the join because the worker sets its thread field
        // to null once it has stopped.
        TaskQueueThread t = worker.thread;
        t.join(5000);
        assertTrue(worker.stopped);
        assertNull(worker.thread);
    }

    @Test
    public void topicNodeListsParentRegistryAndOwnName() {
        TopicNode root = new TopicNode("root");
        TopicNode child = new TopicNode("child");
        child.parent = root;
        ArrayList<String> subscribed = new ArrayList<>();
        // With no registry entry under its name, the node returns an empty list.
        assertEquals(new ArrayList<>(), child.getTopics(false));
        TopicRegistry.nodes.put("child", new TopicNodeBase("child") {
            @Override
            public ArrayList getTopics(boolean b) {
                return new ArrayList<>(Arrays.asList("a", "child", "b"));
            }

            @Override
            public boolean supportsSubscribe() {
                return true;
            }

            @Override
            public void subscribe(String s, TopicListener l) {
                subscribed.add(s);
            }
        });
        try {
            // The registry node returns ["a", "child", "b"]. The node drops its own name from that
            // list and appends it at the end, giving ["a", "b", "child"].
            assertEquals(Arrays.asList("a", "b", "child"), child.getTopics(false));
            // After root's parent is set to the registry node, a subscribe call on child records
            // "t" in that node's list.
            root.parent = (TopicNodeBase) TopicRegistry.nodes.get("child");
            child.subscribe("t", null);
            assertEquals(Arrays.asList("t"), subscribed);
        } finally {
            // The static registry is cleared in finally so the entry cannot leak into other tests
            // when an assertion fails.
            TopicRegistry.nodes.clear();
        }
    }

    @Test
    public void multiDexFilterModes() throws Exception {
        File dir = Files.createTempDirectory("md").toFile();
        new File(dir, "sub").mkdir();
        new File(dir, "MultiDex.lock").createNewFile();
        new File(dir, "a.dex").createNewFile();
        // The directory holds a subfolder, "MultiDex.lock" and "a.dex". Mode 0 accepts one entry
        // and mode 1 accepts two.
        assertEquals(1, dir.listFiles(new MultiDexFileFilter(0)).length);
        assertEquals(2, dir.listFiles(new MultiDexFileFilter(1)).length);
    }
}
