// Stand-in for a Flutter platform-view class: setEnabled(boolean) switches its input mode
// flag.
package io.flutter.plugin.platform;

public class PlatformViewInputMode {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
