// Stand-in for an obfuscated Flutter platform-view class: f(boolean) switches its input mode flag.
package io.flutter.plugin.platform;

public class p_2 {
    public boolean enabled = true;

    public void f(boolean enabled) {
        this.enabled = enabled;
    }
}
