// Stand-in for the Flutter embedding's platform-plugin callback (obfuscated name): it carries the
// system-bar helper that platform channel calls act on.
package io.flutter.plugin.platform;

import app.push4.WakeUpHelper;

public final class m_2 {
    public final WakeUpHelper helper;
    public final int kind;

    public m_2(WakeUpHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }
}
