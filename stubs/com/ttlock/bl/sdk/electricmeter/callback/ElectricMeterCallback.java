// Stand-in for the TTLock SDK's base listener of electric meter operations.
package com.ttlock.bl.sdk.electricmeter.callback;

import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterError;

public interface ElectricMeterCallback {
    void onFail(ElectricMeterError error);
}
