// Stand-in for androidx.fragment's FragmentManager (obfuscated name): its fragment store c.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.HashMap;

import app.push4.PushManager;

public class t_2 {
    public final PushManager c = new PushManager(new ArrayList(), new HashMap(), new HashMap(), null);
}
