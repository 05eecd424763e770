// Stand-in for the TTLock SDK's obfuscated Telink connect task: its context, MAC, device and state
// callback.
package com.ttlock.bl.sdk.api;

import android.content.Context;

import com.ttlock.bl.sdk.telink.ble.Device;

public class w_2 {
    public Context a;
    public String f;
    public Device l;
    public Device.StateCallback w;
    public boolean t;

    public w_2(Context context, String mac, Device.StateCallback callback) {
        this.a = context;
        this.f = mac;
        this.w = callback;
    }
}
