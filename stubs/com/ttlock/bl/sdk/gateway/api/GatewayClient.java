// Stand-in for the TTLock SDK's GatewayClient: asks a gateway in range to enter firmware-update mode.
package com.ttlock.bl.sdk.gateway.api;

import standin.ttlock.BleDevices;

public final class GatewayClient {
    private static final GatewayClient instance = new GatewayClient();

    public static GatewayClient getDefault() {
        return instance;
    }

    public void enterDfu(String gatewayMac, DfuEntryCallback callback) {
        callback.onResult(BleDevices.get(gatewayMac) != null);
    }
}
