// Stand-in for the TTLock SDK listener of binding a meter; the server gives the meter's id.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface AddCallback extends ElectricMeterCallback {
    void onAddSuccess(int electricMeterId);
}
