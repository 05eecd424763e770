// Stand-in for the TTLock SDK listener of reading a meter's state; the data is the server's JSON.
package com.ttlock.bl.sdk.electricmeter.callback;

public interface ReadDataCallback extends ElectricMeterCallback {
    void onReadSuccess(String data);
}
