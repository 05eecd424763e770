// Stand-in for the TTLock SDK's BaseScanManager: a BLE scan filtered on one service UUID, reporting
// electric meters.
package com.ttlock.bl.sdk.base;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.ttlock.bl.sdk.electricmeter.callback.ScanElectricMeterCallback;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeter;

import standin.ttlock.BleDevices;

public class BaseScanManager {
    private static final BaseScanManager instance = new BaseScanManager();
    private ScanCallback scanCallback;

    public static BaseScanManager getInstance() {
        return instance;
    }

    public void startScan(String uuid, ScanElectricMeterCallback callback) {
        ParcelUuid service = ParcelUuid.fromString(uuid);
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (result.getScanRecord() != null && result.getScanRecord().getServiceUuids() != null
                        && result.getScanRecord().getServiceUuids().contains(service)) {
                    callback.onScanSuccess(new ElectricMeter(result.getDevice()));
                }
            }
        };
        BleDevices.startScan(scanCallback);
    }

    public void stopScan() {
        if (scanCallback != null) BleDevices.stopScan(scanCallback);
        scanCallback = null;
    }
}
