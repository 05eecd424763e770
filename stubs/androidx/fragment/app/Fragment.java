// Stand-in for androidx.fragment's Fragment: its added flag, "who" key, child fragment manager and
// retain-instance flag.
package androidx.fragment.app;

public class Fragment {
    public boolean mAdded;
    public String mWho;
    public FragmentManager mChildFragmentManager = new FragmentManager();
    public boolean mRetainInstance;
}
