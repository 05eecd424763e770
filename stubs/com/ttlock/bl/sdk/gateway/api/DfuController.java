// Stand-in for the TTLock SDK's gateway DFU controller.
package com.ttlock.bl.sdk.gateway.api;

public final class DfuController {
    public static final DfuController shared = new DfuController();
    public boolean prepared;

    public void prepare() {
        prepared = true;
    }
}
