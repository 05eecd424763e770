// Stand-in for the TTLock SDK listener of setting a meter's maximum power.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface SetMaxPowerCallback extends ElectricMeterCallback {
    void onSetMaxPowerSuccess();
}
