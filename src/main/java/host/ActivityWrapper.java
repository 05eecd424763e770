/*
 * Holds an activity and exposes its window.
 */
package host;

import android.app.Activity;
import android.view.Window;

/**
 * The activity hosting the Flutter view.
 */
public class ActivityWrapper {
    public final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    public Window getWindow() {
        // Asks the activity every time, so the current window is returned.
        return activity.getWindow();
    }
}
