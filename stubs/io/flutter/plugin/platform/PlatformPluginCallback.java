// Stand-in for the Flutter embedding's platform-plugin callback: it carries the system-bar helper
// that platform channel calls act on.
package io.flutter.plugin.platform;

import app.push4.WakeUpHelper;

public final class PlatformPluginCallback {
    public final WakeUpHelper helper;
    public final int kind;

    public PlatformPluginCallback(WakeUpHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }
}
