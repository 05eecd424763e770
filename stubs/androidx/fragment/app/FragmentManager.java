// Stand-in for androidx.fragment's FragmentManager: its fragment store.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.HashMap;

import app.push4.PushManager;

public class FragmentManager {
    public final PushManager mFragmentStore = new PushManager(new ArrayList(), new HashMap(), new HashMap(), null);
}
