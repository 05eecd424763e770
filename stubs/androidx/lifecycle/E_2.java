// Stand-in for the obfuscated androidx ProcessLifecycleOwner: started (a) and resumed (b) counters,
// pause (c) and stop (d) sent flags, and the registry (f) that takes lifecycle events.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class E_2 {
    public static final class Registry {
        public final List<m_2> events = new ArrayList<>();

        public void e(m_2 event) {
            events.add(event);
        }
    }

    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public final Registry f = new Registry();
}
