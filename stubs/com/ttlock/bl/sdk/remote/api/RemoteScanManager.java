// Stand-in for the TTLock SDK's remote-control scan manager: the listener its scan reports to.
package com.ttlock.bl.sdk.remote.api;

import com.ttlock.bl.sdk.device.Remote;
import com.ttlock.bl.sdk.mulfunkeypad.api.KeypadScanCallback;

import standin.ttlock.BleDevices;

public final class RemoteScanManager {
    public interface Callback {
        void onScanRemote(Remote remote);
    }

    public static final RemoteScanManager instance = new RemoteScanManager();
    public Callback callback;

    public void startScan(Callback callback) {
        this.callback = callback;
        BleDevices.startScan(new KeypadScanCallback(3));
    }
}
