/*
 * Tests the keep-alive service's self-stop timer on a paused main looper, the per-channel client
 * table, the tables mapping channel and report-type ordinals to codes, and PushTarget equality.
 */
package app.push3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushRegistryTest {
    /**
     * Lets each test choose isEnabled; onBind returns null since no test binds.
     */
    public static class Service extends KeepAliveService {
        boolean enabled;

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void keepAliveTickStopsADisabledServiceOneSecondAfterTheLastStart() {
        Service service = Robolectric.buildService(Service.class).create().get();
        service.onStart(new Intent(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Start 2 at 800 ms restarts the one-second wait.
        service.onStart(new Intent(), 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // At 1600 ms, only 800 ms after the last start, it is still running.
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // At 1900 ms, 1100 ms after the last start, it has stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void keepAliveTickKeepsAnEnabledService() {
        Service service = Robolectric.buildService(Service.class).create().get();
        service.enabled = true;
        service.onStart(new Intent(), 1);
        // An enabled service keeps running through two seconds of ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void clientPerAssembledChannel() {
        // Four clients, and two channels get separate instances rather than one shared client.
        assertEquals(4, PushClientRegistry.clients.size());
        assertNotSame(PushClientRegistry.clients.get(PushChannel.ASSEMBLE_PUSH_HUAWEI),
                PushClientRegistry.clients.get(PushChannel.ASSEMBLE_PUSH_FTOS));
    }

    @Test
    public void channelSwitchTables() {
        int cos = PushChannel.ASSEMBLE_PUSH_COS.ordinal();
        // Each table is indexed by enum ordinal; all three agree for ASSEMBLE_PUSH_COS.
        assertEquals(3, PushTypeMapA.codeToType[cos]);
        assertEquals(3, PushTypeMapC.codeToType[cos]);
        assertEquals(3, PushTypeMapE.codeToType[cos]);
    }

    @Test
    public void reportTypeSwitchTables() {
        // The same report type maps to different values in the two tables, so each table serves
        // its own switch.
        assertEquals(10, ReportTypeSwitchMap.$SwitchMap$app$push4$ReportType[app.push4.ReportType.Command.ordinal()]);
        assertEquals(6, AltReportTypeSwitchMap.$SwitchMap$app$push4$ReportType[app.push4.ReportType.Command.ordinal()]);
        assertEquals(1, AltReportTypeSwitchMap.$SwitchMap$app$push4$ReportType[app.push4.ReportType.VersionReject.ordinal()]);
    }

    @Test
    public void targetsMatchByNonEmptyToken() {
        PushTarget a = new PushTarget();
        PushTarget b = new PushTarget();
        // Targets without tokens never match.
        assertFalse(a.equals(b));
        a.token = "t";
        b.token = "t";
        b.type = 2;
        // Equal tokens match even though type differs.
        assertTrue(a.equals(b));
    }
}
