/*
 * Checks OpenIdProvider against a fake vendor service bound under the component vendor/Svc. For
 * type 0 the id is read once the main looper delivers the connection; for type 1 the read finishes
 * on another thread, so the test polls state. state is 1 right after construction and 2 once the
 * id has been read. getSignatureSha1 is checked both with no signatures and with one known
 * signature.
 */
package app.push4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenIdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Transaction codes the fake service receives, in arrival order.
     */
    private final List<Integer> calls = new ArrayList<>();

    /**
     * Registers a binder that records each transaction code and replies with no exception followed
     * by id, so the provider reads id back whatever code it sends.
     */
    private void serve(String id) {
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                calls.add(code);
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor", "Svc"), binder);
    }

    @Test
    public void huaweiOpenIdIsReadFromTheBoundService() {
        serve("oaid-1");
        OpenIdProvider provider = new OpenIdProvider(app, 0);
        // Before the main looper runs, the connection callback has not arrived and state is 1.
        assertEquals(1, provider.state);
        // Idling the main looper delivers the service connection to the provider.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("oaid-1", provider.getOpenId());
        assertEquals(2, provider.state);
        // Two transactions went out, code 1 followed by code 2.
        assertEquals(List.of(1, 2), calls);
    }

    @Test
    public void heytapOpenIdIsReadOnItsOwnThread() throws Exception {
        serve("ouid-7");
        OpenIdProvider provider = new OpenIdProvider(app, 1);
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms until state reaches 2, giving up after 5 s so a failure ends in the
        // assertion rather than a hang.
        while (provider.state != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("ouid-7", provider.getOpenId());
    }

    @Test
    public void signatureSha1IsHexOfTheFirstSignature() throws Exception {
        OpenIdProvider provider = new OpenIdProvider(app, 0);
        // With no signatures on the package, the helper returns the empty string.
        assertEquals("", OpenIdProvider.getSignatureSha1(provider));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2})};
        // The expected value is the SHA1 digest of the signature bytes {1, 2} written as
        // lowercase, zero-padded two-digit hex.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(new byte[]{1, 2})) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), OpenIdProvider.getSignatureSha1(provider));
    }
}
