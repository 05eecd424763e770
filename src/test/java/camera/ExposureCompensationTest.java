/*
 * Registers two shadow cameras, one with an exposure step of 1/3 and one with none, and opens the
 * first to get a preview capture-request builder. ExposureCompensation reads the characteristics
 * through a ChannelManager. The test checks two things. First, setting a compensation and calling
 * applyTo writes a whole number into the builder's AE compensation key. Second,
 * getCompensationStep reports the camera's step as a double, or 0.0 when the camera has none.
 */
package camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import app.push.job.ChannelManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class ExposureCompensationTest {

    @Test
    public void appliesCompensationAndReadsStep() throws Exception {
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        CameraCharacteristics withStep = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withStep).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        shadowOf(cameras).addCamera("0", withStep);
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraDevice[] opened = new CameraDevice[1];
        cameras.openCamera("0", new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                opened[0] = camera;
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
            }

            @Override
            public void onError(CameraDevice camera, int error) {
            }
        }, new Handler(Looper.getMainLooper()));
        // The open callback is posted to the main looper, so idling it fills opened[0] before the
        // builder is created.
        shadowOf(Looper.getMainLooper()).idle();
        CaptureRequest.Builder builder = opened[0].createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

        ExposureCompensation feature =
                new ExposureCompensation(new ChannelManager(cameras.getCameraCharacteristics("0"), null));
        feature.exposureCompensation = -1.7;
        feature.applyTo(builder);
        // A compensation of -1.7 must end up as the integer -1 in the request.
        assertEquals(Integer.valueOf(-1), builder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        // The step 1/3 comes back as the double 0.333…, checked within 1e-9.
        assertEquals(1 / 3.0, feature.getCompensationStep(), 1e-9);

        ExposureCompensation noStep =
                new ExposureCompensation(new ChannelManager(cameras.getCameraCharacteristics("1"), null));
        // A camera with no step key gives exactly 0.0 rather than an exception.
        assertEquals(0.0, noStep.getCompensationStep(), 0.0);
    }
}
