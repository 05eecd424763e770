// Stand-in for the TTLock SDK listener of setting a meter's remaining kWh.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface SetRemainingElectricityCallback extends ElectricMeterCallback {
    void onSetSuccess();
}
