/*
 * Holds an exposure compensation value and writes it into camera capture requests, and reads the
 * compensation step size from the camera characteristics of the channel manager passed to the
 * constructor.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Rational;

import app.push.job.ChannelManager;

import feature.CaptureFeature;

public final class ExposureCompensation extends CaptureFeature
{
    public double exposureCompensation;

    @Override
    public final void applyTo(CaptureRequest.Builder builder)
    {
        // The cast truncates toward zero, so 1.9 is sent as 1 and -1.9 as -1; the request key
        // counts whole compensation steps.
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                (int) this.exposureCompensation);
    }

    public final double getCompensationStep()
    {
        Rational rational = ((CameraCharacteristics) channelManager.characteristics).get(
                CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);

        // Returns 0.0 when the characteristics report no step size.
        return rational == null ? 0.0 : rational.doubleValue();
    }

    public ExposureCompensation(ChannelManager channelManager)
    {
        super(channelManager);
    }
}
