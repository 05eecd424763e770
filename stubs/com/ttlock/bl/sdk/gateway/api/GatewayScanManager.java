// Stand-in for the TTLock SDK's gateway scan manager: the listener a gateway scan reports to.
package com.ttlock.bl.sdk.gateway.api;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.mulfunkeypad.api.KeypadScanCallback;

import standin.ttlock.BleDevices;

public final class GatewayScanManager {
    public interface Callback {
        void onScanGatewaySuccess(ExtendedBluetoothDevice gateway);

        void onScanFailed(int errorCode);
    }

    public static final GatewayScanManager instance = new GatewayScanManager();
    public Callback callback;

    public void startScan(Callback callback) {
        this.callback = callback;
        BleDevices.startScan(new KeypadScanCallback(1));
    }
}
