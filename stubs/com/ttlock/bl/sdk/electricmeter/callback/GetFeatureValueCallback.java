// Stand-in for the TTLock SDK listener of reading a meter's feature value.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface GetFeatureValueCallback extends ElectricMeterCallback {
    void onGetFeatureValueSuccess(String featureValue);
}
