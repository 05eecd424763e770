// Stand-in for androidx.fragment's FragmentStateManager (obfuscated name): the fragment c.
package androidx.fragment.app;

public class Q_2 {
    public final q_2 c;

    public Q_2(q_2 fragment) {
        this.c = fragment;
    }
}
