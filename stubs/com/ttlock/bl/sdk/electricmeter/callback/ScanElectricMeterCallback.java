// Stand-in for the TTLock SDK listener of meter scans.
package com.ttlock.bl.sdk.electricmeter.callback;

import com.ttlock.bl.sdk.electricmeter.model.ElectricMeter;

public interface ScanElectricMeterCallback {
    void onScanSuccess(ElectricMeter meter);
}
