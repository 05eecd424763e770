// Stand-in for androidx.fragment's FragmentActivity.HostCallbacks: invalidateMenu asks the activity
// to rebuild its options menu.
package androidx.fragment.app;

import android.app.Activity;

public class HostCallbacks {
    private final Activity activity;

    public HostCallbacks(Activity activity) {
        this.activity = activity;
    }

    public void invalidateMenu() {
        activity.invalidateOptionsMenu();
    }
}
