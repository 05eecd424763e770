// Stand-in for an obfuscated androidx.fragment menu host: invalidateMenu asks the activity to rebuild
// its options menu.
package androidx.fragment.app;

import android.app.Activity;

public class v_2 {
    private final Activity activity;

    public v_2(Activity activity) {
        this.activity = activity;
    }

    public void invalidateMenu() {
        activity.invalidateOptionsMenu();
    }
}
