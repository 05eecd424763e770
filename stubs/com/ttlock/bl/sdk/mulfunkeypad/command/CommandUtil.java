// Stand-in for the TTLock SDK's keypad command builder: frames [command, type, step, args] written to
// the keypad over the keypad GATT link.
package com.ttlock.bl.sdk.mulfunkeypad.command;

import com.ttlock.bl.sdk.mulfunkeypad.api.GattCallbackHelper;
import com.ttlock.bl.sdk.mulfunkeypad.model.ConnectParam;

import java.io.ByteArrayOutputStream;

public final class CommandUtil {
    public static final byte READ_FEATURE = 0x01;
    public static final byte LOCK_INFO = (byte) 0x8B;

    public static void readDeviceFeature(ConnectParam param) {
        send(READ_FEATURE, new byte[0]);
    }

    public static void addLock(ConnectParam param) {
        ByteArrayOutputStream args = new ByteArrayOutputStream();
        args.writeBytes(param.lockMac.getBytes());
        args.writeBytes(param.specialValue);
        send(LOCK_INFO, step(1, args.toByteArray()));
    }

    public static void deleteLockInfo(ConnectParam param) {
        send(LOCK_INFO, step(3, param.lockMac.getBytes()));
    }

    public static void setAdminCode(ConnectParam param) {
        send(LOCK_INFO, step(5, param.adminPwd.getBytes()));
    }

    public static void enterDfuMode(ConnectParam param) {
        send(LOCK_INFO, step(6, new byte[0]));
    }

    private static byte[] step(int step, byte[] args) {
        byte[] out = new byte[args.length + 1];
        out[0] = (byte) step;
        System.arraycopy(args, 0, out, 1, args.length);
        return out;
    }

    private static void send(byte command, byte[] data) {
        byte[] frame = new byte[data.length + 2];
        frame[0] = command;
        frame[1] = command;
        System.arraycopy(data, 0, frame, 2, data.length);
        GattCallbackHelper.getInstance().sendCommand(frame);
    }
}
