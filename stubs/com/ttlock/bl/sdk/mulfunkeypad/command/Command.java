// Stand-in for the TTLock SDK's keypad frame: byte 0 is the command, the rest its data.
package com.ttlock.bl.sdk.mulfunkeypad.command;

import java.util.Arrays;

public class Command {
    private final byte[] raw;
    private String mac;

    public Command(byte[] raw) {
        this.raw = raw;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public byte getCommand() {
        return raw[0];
    }

    public byte[] getData() {
        return raw.length > 1 ? Arrays.copyOfRange(raw, 1, raw.length) : null;
    }
}
