// Stand-in for the TTLock SDK listener of a meter connection.
package com.ttlock.bl.sdk.electricmeter.callback;

import com.ttlock.bl.sdk.electricmeter.model.ElectricMeter;

public interface ConnectCallback extends ElectricMeterCallback {
    void onConnectSuccess(ElectricMeter meter);
}
