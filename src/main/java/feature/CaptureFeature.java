package feature;

import android.hardware.camera2.CaptureRequest;

import app.push.job.ChannelManager;

/**
 * One camera setting that is written into capture requests.
 */
public abstract class CaptureFeature
{
    protected final ChannelManager channelManager;

    protected CaptureFeature(ChannelManager channelManager)
    {
        this.channelManager = channelManager;
    }

    public abstract void applyTo(CaptureRequest.Builder builder);
}
