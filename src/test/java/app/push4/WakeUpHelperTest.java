/*
 * WakeUpHelper is tested through four unrelated constructors. One reports wake-ups from an
 * activity or a provider. One colours the system bars of a hosted activity and applies the style
 * again later. One handles a program-map section by building a reader for each listed stream. One
 * resolves type parameters by their position. Each test sets up only what its constructor needs: a
 * report client, a real activity window, a section state with a recording reader factory, or a
 * resolver context.
 */
package app.push4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.util.Base64;
import android.view.Window;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import app.push3.ChannelHolder;
import host.ActivityWrapper;
import javatypes.JavaTypeParameter;
import resolve.ResolverContext;
import resolvers.ComponentHolder;
import sections.*;
import style.WindowStyle;
import ts.*;
import typeimpl.ResolvedTypeImpl;
import types.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WakeUpHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wakeUpSourceIsReported() throws Exception {
        PushReportUtils.pushClient = new client.PushClient();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The "awake_info" extra carries the waking package name in Base64. The report must
        // contain both code 1007 and that name.
        String info = Base64.encodeToString("com.waker".getBytes(), Base64.NO_WRAP);
        WakeUpHelper.getInstance(context).handleWakeUp(WakeType.ACTIVITY, activity, new Intent().putExtra("awake_info", info), null);
        String report = PushUtilsTest.nextReport(context).eventName;
        assertTrue(report, report.contains("1007") && report.contains("com.waker"));
        WakeUpHelper.getInstance(context).handleWakeUp(WakeType.PROVIDER, context, null, "content://a/%%%");
        assertTrue(PushUtilsTest.nextReport(context).eventName.contains("1008"));
        PushReportUtils.pushClient = null;
    }

    @Test
    public void systemBarsAreStyled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityWrapper host = new ActivityWrapper(activity);
        ChannelHolder channel = new ChannelHolder(context, 0);
        // Building the helper registers a listener on the channel holder.
        WakeUpHelper helper = new WakeUpHelper(host, channel, host);
        assertNotNull(channel.listener);
        WindowStyle style = new WindowStyle();
        style.statusBarStyle = 1;
        style.statusBarColor = 0xff112233;
        style.navigationBarColor = 0xff445566;
        helper.applyWindowStyle(style);
        Window window = activity.getWindow();
        assertEquals(0xff112233, window.getStatusBarColor());
        // The status bar colour is cleared by hand, and reapplyWindowStyle must restore it from
        // the last style that was applied.
        window.setStatusBarColor(0);
        helper.reapplyWindowStyle();
        assertEquals(0xff112233, window.getStatusBarColor());
        assertEquals(0xff445566, window.getNavigationBarColor());
    }

    @Test
    public void programMapCreatesReaders() {
        List<String> made = new ArrayList<>();
        // The factory records each stream type with its descriptor length and returns a reader
        // that records its track key when initialised.
        SectionState state = new SectionState(1, (type, descriptor) -> {
            made.add(type + ":" + descriptor.descriptorBytes.length);
            return (stream, adjuster, args) -> made.add("init " + args.trackKey);
        }, new TsStream(0));
        SectionReader own = (s, a, r) -> { };
        // The reader registered under 16, the same number the helper is built with, is expected to
        // be removed once the section is handled.
        state.readers.put(16, own);
        byte[] pmt = {2, (byte) 0xB0, 0, 0, 1, 0, 0, 0, (byte) 0xE1, 0, (byte) 0xF0, 0,
                0x1B, (byte) 0xE1, 1, (byte) 0xF0, 0,
                6, (byte) 0xE1, 2, (byte) 0xF0, 2, 106, 0};
        new WakeUpHelper(state, 16).handleSection(new TsPacket(pmt));
        assertEquals(256, state.pcrPid);
        // Expects a PCR pid of 256, readers made for types 27 and 129 with descriptor lengths 0
        // and 2, and both initialised with track keys 257 and 258. The new reader is stored under
        // 258, and the timestamp adjuster is marked as having its tracks ended.
        assertEquals(Arrays.asList("27:0", "129:2", "init 257", "init 258"), made);
        assertNull(state.readers.get(16));
        assertNotNull(state.readers.get(258));
        assertTrue(state.timestampAdjuster.tracksEnded);
    }

    @Test
    public void typeParametersResolveByIndex() {
        JavaTypeParameter k = new JavaTypeParameter("K"), v = new JavaTypeParameter("V"), other = new JavaTypeParameter("T");
        ResolvedType parentResult = new ResolvedTypeImpl(other, 0, null);
        ResolverContext resolverContext = new ResolverContext(new ComponentHolder(), p -> parentResult);
        ContainerInfo owner = new ContainerInfo("Map");
        // The owner lists two parameters, K and V, and the base index is 2.
        WakeUpHelper resolver = new WakeUpHelper(resolverContext, owner, () -> Arrays.asList(k, v), 2);
        ResolvedTypeImpl resolved = (ResolvedTypeImpl) resolver.resolveTypeParameter(v);
        // V is at position 1 in the list, so its index is 2 + 1 = 3.
        assertEquals(3, resolved.index);
        assertSame(owner, resolved.container);
        // A second lookup returns the same object, so results are cached. A parameter the owner
        // does not list goes to the context's parent function.
        assertSame(resolved, resolver.resolveTypeParameter(v));
        assertSame(parentResult, resolver.resolveTypeParameter(other));
    }
}
