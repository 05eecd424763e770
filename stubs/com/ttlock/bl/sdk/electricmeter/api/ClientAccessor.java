// Stand-in for the TTLock SDK's marker type that lets the meter client's holder build it.
package com.ttlock.bl.sdk.electricmeter.api;

public final class ClientAccessor {
    private ClientAccessor() {
    }
}
