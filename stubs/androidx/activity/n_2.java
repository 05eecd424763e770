// Stand-in for an obfuscated androidx.activity holder of one pending runnable.
package androidx.activity;

public class n_2 {
    public Runnable b;
}
