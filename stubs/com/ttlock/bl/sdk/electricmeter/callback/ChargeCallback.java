// Stand-in for the TTLock SDK listener of recharging a meter.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface ChargeCallback extends ElectricMeterCallback {
    void onChargeSuccess();
}
