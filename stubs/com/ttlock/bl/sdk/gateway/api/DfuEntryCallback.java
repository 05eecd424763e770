// Stand-in for the TTLock SDK's listener of a gateway entering DFU mode.
package com.ttlock.bl.sdk.gateway.api;

public final class DfuEntryCallback {
    private final GatewayDfuTask task;

    public DfuEntryCallback(GatewayDfuTask task) {
        this.task = task;
    }

    public void onResult(boolean entered) {
        task.inDfuMode = entered;
    }
}
