// Stand-in for the TTLock SDK's lock command frame: header 7F 5A, lock type, command, data length,
// data, then an XOR checksum.
package com.ttlock.bl.sdk.api;

import java.io.ByteArrayOutputStream;

public class Command {
    public final byte command;
    public final int lockType;
    private byte[] data = new byte[0];

    public Command(byte command, int lockType) {
        this.command = command;
        this.lockType = lockType;
    }

    public void setData(byte[] data) {
        this.data = data.clone();
    }

    public byte[] buildCommand() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7F);
        out.write(0x5A);
        out.write(lockType);
        out.write(command);
        out.write(data.length);
        out.write(data, 0, data.length);
        byte sum = 0;
        for (byte b : out.toByteArray()) {
            sum ^= b;
        }
        out.write(sum);
        return out.toByteArray();
    }
}
