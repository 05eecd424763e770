// Stand-in for the Flutter camera_android plugin's background camera thread holder.
package camera;

import android.os.HandlerThread;

public final class CameraThreadHolder {
    public final HandlerThread thread = new HandlerThread("CameraBackground");
}
