// Stand-in for the TTLock SDK's gateway DFU task: the gateway it updates and whether it entered DFU.
package com.ttlock.bl.sdk.gateway.api;

public final class GatewayDfuTask {
    public final String gatewayMac;
    public boolean inDfuMode;

    public GatewayDfuTask(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }
}
