/*
 * Runs push jobs directly against a Robolectric service whose connection writes into an in-memory
 * stream, so sent() can decode what was written. channel() registers clients in the process-wide
 * ChannelManager map, which clearChannels empties after each test. Results that may appear only
 * after run returns are polled with await.
 */
package app.push.job;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.xiaomi.push.service.XMPushService;

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.push4.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushJobTest {
    private final XMPushService service = Robolectric.setupService(XMPushService.class);
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Decodes only the first packet in the buffer; reset out before expecting another.
     */
    private Packet sent() throws IOException {
        return Packet.readFrom(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
    }

    private static ChannelClient channel(String chid, String key) {
        ChannelClient client = new ChannelClient();
        client.chid = chid;
        client.clientKey = key;
        // Stored under chid, then key, the two values a packet carries to find its client.
        ChannelManager.getInstance().channels.computeIfAbsent(chid, c -> new HashMap<>()).put(key, client);
        return client;
    }

    /**
     * Polls every 20 ms for up to 5 s until read returns expected; a RuntimeException counts as
     * not yet. Returns the last value read, so the caller's assertion shows it on timeout.
     */
    public static <T> T await(Callable<T> read, T expected) throws Exception {
        T value = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            try {
                if (Objects.equals(value = read.call(), expected)) break;
            } catch (RuntimeException notYet) {
            }
        }
        return value;
    }

    @After
    public void clearChannels() {
        // Without this, clients from one test would leak into the next through the singleton.
        ChannelManager.getInstance().channels.clear();
    }

    @Test
    public void bindSendsBindPacketForAnUnboundChannel() throws Exception {
        service.connection = new Connection(out, "challenge");
        ChannelClient client = channel("5", "key");
        client.authMethod = "XIAOMI-SASL";
        // First run moves the unbound client to binding and writes a BIND packet.
        new PushJob(service, client).run();
        assertEquals(ChannelState.binding, client.state);
        assertEquals("BIND", sent().command);
        // Drops the first packet so the size check sees only the second run.
        out.reset();
        // A client already binding gets no second BIND; nothing is written.
        new PushJob(service, client).run();
        assertEquals(0, out.size());
    }

    @Test
    public void bindTimeoutReturnsTheChannelToUnbind() {
        ChannelClient client = channel("5", "key");
        client.state = ChannelState.binding;
        new BindTimeoutJob(client).run();
        assertEquals(ChannelState.unbind, client.state);
        assertEquals(1, client.reason);
    }

    @Test
    public void sendWritesThePacketOrDropsTheConnection() throws Exception {
        Packet packet = new Packet();
        packet.setCommand("UPLOAD", null);
        // No connection yet: the send fails and a disconnect reason is recorded.
        new PushJob(service, packet).run();
        assertEquals(10, service.disconnectReason);
        service.connection = new Connection(out, "c");
        new PushJob(service, packet).run();
        assertEquals("UPLOAD", sent().command);
    }

    @Test
    public void receivedPacketIsCountedAndRouted() throws Exception {
        List<Packet> routed = new ArrayList<>();
        service.router.listeners.add(routed::add);
        channel("3", "key").target = "com.target";
        Packet packet = new Packet();
        packet.header.id = 3;
        packet.clientKey = "key";
        packet.timestamp = 42;
        packet.trace = new PacketTrace();
        StatsReporter.dbHelper = null;
        new ReceiveMessageJob(service, packet).run();
        assertSame(packet, routed.get(0));
        assertTrue(packet.trace.receivedTime > 0);
        // The row may be written after run returns; substring throws while it is shorter than 16
        // characters, which await treats as not yet. The expected prefix starts with the target
        // and the packet timestamp.
        String row = await(() -> PushStatsTest.trafficRows(RuntimeEnvironment.getApplication()).substring(0, 16), "com.target,42,1,");
        assertEquals("com.target,42,1,", row);
        // A throwing listener added second must not escape run nor keep the first listener from
        // getting the packet.
        service.router.listeners.add(p -> {
            throw new IllegalStateException("router failure");
        });
        new ReceiveMessageJob(service, packet).run();
        assertEquals(2, routed.size());
    }

    @Test
    public void idleServiceStopsWhenNoChannelIsLeft() throws Exception {
        channel("1", "key");
        // Checked while a channel exists, so this call must not stop the service; the sleep gives
        // any delayed stop time to show.
        new IdleChecker(service).checkIdle();
        clearChannels();
        Thread.sleep(200);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // No channels are left now, so the service stops itself, possibly later.
        new IdleChecker(service).checkIdle();
        assertTrue(await(() -> shadowOf(service).isStoppedBySelf(), true));
    }
}
