// Stand-in for the TTLock SDK listener of putting a keypad into firmware-update mode.
package com.ttlock.bl.sdk.mulfunkeypad.callback;

public interface EnterDfuModeCallback extends MultifunctionalKeypadCallback {
    void onEnterDfuModeSuccess();
}
