// Stand-in for androidx.fragment's FragmentStateManager: the fragment it manages.
package androidx.fragment.app;

public class FragmentStateManager {
    public final Fragment mFragment;

    public FragmentStateManager(Fragment fragment) {
        this.mFragment = fragment;
    }
}
