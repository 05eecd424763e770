// Stand-in for the TTLock SDK listener of unbinding a meter.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface DeleteCallback extends ElectricMeterCallback {
    void onDeleteSuccess();
}
