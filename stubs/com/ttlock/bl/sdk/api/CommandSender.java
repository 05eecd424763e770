// Stand-in for the TTLock SDK's BLE command sender: keeps the frames written to the lock.
package com.ttlock.bl.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    public static final CommandSender instance = new CommandSender();
    public final List<byte[]> sent = new ArrayList<>();

    public synchronized void send(byte[] frame) {
        sent.add(frame);
    }
}
