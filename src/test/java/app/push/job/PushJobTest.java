package app.push.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.xiaomi.push.service.XMPushService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.push4.Connection;
import app.push4.Packet;
import app.push4.PushStatsTest;
import app.push4.StatsReporter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushJobTest {
    private static Packet read(ByteArrayOutputStream out) throws Exception {
        return Packet.readFrom(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void bindSendsBindPacketForAnUnboundChannel() throws Exception {
        XMPushService service = Robolectric.setupService(XMPushService.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        service.n = new Connection(out, "challenge");
        ChannelClient client = new ChannelClient();
        client.chid = "5";
        client.clientKey = "key";
        client.token = "tok";
        HashMap<String, Object> byKey = new HashMap<>();
        byKey.put("key", client);
        ChannelManager.getInstance().channels.put("5", byKey);
        try {
            new PushJob(service, client).run();
            assertEquals(ChannelState.binding, client.state);
            assertEquals("BIND", read(out).command);
            out.reset();
            new PushJob(service, client).run();
            assertEquals(0, out.size());
        } finally {
            ChannelManager.getInstance().channels.clear();
        }
    }

    @Test
    public void bindTimeoutReturnsTheChannelToUnbind() {
        ChannelClient client = new ChannelClient();
        client.chid = "5";
        client.state = ChannelState.binding;
        new BindTimeoutJob(client).run();
        assertEquals(ChannelState.unbind, client.state);
        assertEquals(1, client.reason);
    }

    @Test
    public void sendWritesThePacketOrDropsTheConnection() throws Exception {
        XMPushService service = Robolectric.setupService(XMPushService.class);
        Packet packet = new Packet();
        packet.setCommand("SECMSG", null);
        new PushJob(service, packet).run();
        assertEquals(10, service.disconnectReason);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        service.n = new Connection(out, "c");
        new PushJob(service, packet).run();
        assertEquals("SECMSG", read(out).command);
    }

    @Test
    public void receivedPacketIsCountedAndRouted() throws Exception {
        XMPushService service = Robolectric.setupService(XMPushService.class);
        List<Packet> routed = new ArrayList<>();
        service.p.listeners.add(routed::add);
        ChannelClient client = new ChannelClient();
        client.target = "com.target";
        HashMap<String, Object> byKey = new HashMap<>();
        byKey.put("key", client);
        ChannelManager.getInstance().channels.put("3", byKey);
        Packet packet = new Packet();
        packet.header.id = 3;
        packet.clientKey = "key";
        packet.timestamp = 42;
        packet.trace = new PacketTrace();
        StatsReporter.dbHelper = null;
        try {
            new ReceiveMessageJob(service, packet).run();
        } finally {
            ChannelManager.getInstance().channels.clear();
        }
        assertSame(packet, routed.get(0));
        assertTrue(packet.trace.receivedTime > 0);
        Application app = RuntimeEnvironment.getApplication();
        String rows = "";
        for (long end = System.currentTimeMillis() + 5000; rows.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            try {
                rows = PushStatsTest.trafficRows(app);
            } catch (RuntimeException notWrittenYet) {
            }
        }
        assertTrue(rows.startsWith("com.target,42,1,"));
        service.p.listeners.add(p -> {
            throw new IllegalStateException("router failure");
        });
        new ReceiveMessageJob(service, packet).run();
        assertEquals(2, routed.size());
    }

    @Test
    public void idleServiceStopsWhenNoChannelIsLeft() throws Exception {
        XMPushService service = Robolectric.setupService(XMPushService.class);
        ChannelManager.getInstance().channels.put("1", new HashMap<>());
        new IdleChecker(service).checkIdle();
        ChannelManager.getInstance().channels.clear();
        Thread.sleep(200);
        assertFalse(shadowOf(service).isStoppedBySelf());
        new IdleChecker(service).checkIdle();
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
