// Stand-in for the TTLock SDK listener of setting a meter's pay mode.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface SetWorkModeCallback extends ElectricMeterCallback {
    void onSetWorkModeSuccess();
}
