// Stand-in for the TTLock SDK's (obfuscated) BLE command sender: keeps the frames written to the lock.
package com.ttlock.bl.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    public static final d_2 a = new d_2();
    public final List<byte[]> sent = new ArrayList<>();

    public synchronized void q0(byte[] frame) {
        sent.add(frame);
    }
}
