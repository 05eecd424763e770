// Stand-in for the TTLock SDK listener of putting a meter into firmware-upgrade mode.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface EnterUpgradeModeCallback extends ElectricMeterCallback {
    void onEnterUpgradeModeSuccess();
}
