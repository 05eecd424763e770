// Stand-in for the TTLock SDK's Telink connect task: its context, MAC, device and state callback, and
// whether the connect has started.
package com.ttlock.bl.sdk.api;

import android.content.Context;

import com.ttlock.bl.sdk.telink.ble.Device;

public class TelinkConnectTask {
    public Context context;
    public String mac;
    public Device device;
    public Device.StateCallback stateCallback;
    public boolean connecting;

    public TelinkConnectTask(Context context, String mac, Device.StateCallback stateCallback) {
        this.context = context;
        this.mac = mac;
        this.stateCallback = stateCallback;
    }
}
