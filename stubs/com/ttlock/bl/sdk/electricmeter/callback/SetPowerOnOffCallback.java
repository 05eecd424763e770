// Stand-in for the TTLock SDK listener of switching a meter's power.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface SetPowerOnOffCallback extends ElectricMeterCallback {
    void onSetPowerOnOffSuccess();
}
