// Stand-in for the TTLock SDK listener of clearing a meter's remaining kWh.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface ClearRemainingElectricityCallback extends ElectricMeterCallback {
    void onClearSuccess();
}
