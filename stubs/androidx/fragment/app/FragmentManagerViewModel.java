// Stand-in for androidx.fragment's FragmentManagerViewModel: the retained fragments;
// removeRetainedFragment drops one.
package androidx.fragment.app;

import java.util.HashSet;

public class FragmentManagerViewModel {
    public final HashSet<Fragment> retained = new HashSet<>();

    public void removeRetainedFragment(Fragment fragment) {
        retained.remove(fragment);
    }
}
