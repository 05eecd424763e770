// Stand-in for androidx.fragment's FragmentManagerViewModel (obfuscated name): the retained
// fragments; f drops one.
package androidx.fragment.app;

import java.util.HashSet;

public class N_2 {
    public final HashSet<q_2> retained = new HashSet<>();

    public void f(q_2 fragment) {
        retained.remove(fragment);
    }
}
