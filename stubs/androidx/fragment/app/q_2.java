// Stand-in for androidx.fragment's Fragment (obfuscated name): added flag k, "who" key e, child
// manager u, retain-instance flag B.
package androidx.fragment.app;

public class q_2 {
    public boolean k;
    public String e;
    public t_2 u = new t_2();
    public boolean B;
}
