/*
 * Connects to a keypad and, once connected, sends the command that the channel's pending callback
 * is waiting for. connect records the MAC and registers this object as the channel's connect
 * callback before the GATT helper connects, so connection events come back here. A failure retries
 * once with the same MAC and pending callback, and the next failure is reported.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ttlock.bl.sdk.device.WirelessKeypad;
import com.ttlock.bl.sdk.mulfunkeypad.callback.ConnectCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.command.CommandUtil;
import com.ttlock.bl.sdk.mulfunkeypad.model.ConnectParam;
import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError;

import app.push.job.ChannelContext;

public final class KeypadConnectCallback implements ConnectCallback {

    public KeypadSession session;
    public String mac;
    public ConnectParam param;

    public void connect(String mac) {
        this.mac = mac;
        KeypadChannelHolder.channel.connectCallback = this;
        GattCallbackHelper helper = GattCallbackHelper.getInstance();
        helper.connect(mac);
    }

    @Override
    public void onConnectSuccess(WirelessKeypad wirelessKeypad) {
        // the key of the pending callback tells which command to send
        SparseArray callbacks = (SparseArray) KeypadChannelHolder.channel.callbacks;
        int size = callbacks.size();
        int commandType = 0;
        if (size != 0) {
            // Only the first pending entry counts: keys 1, 3 and 5 send feature read, lock-info
            // delete and DFU entry. Any other key, including 0 when nothing is pending, sends
            // nothing.
            commandType = callbacks.keyAt(0);
        }
        ConnectParam param = this.param;
        // Without connect parameters no command can be built, so nothing is sent.
        if (param == null) {
            return;
        }
        switch (commandType) {
            case 1:
                CommandUtil.readDeviceFeature(param);
                break;
            case 3:
                CommandUtil.deleteLockInfo(param);
                break;
            case 5:
                CommandUtil.enterDfuMode(param);
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeypadFail(MultifunctionalKeypadError multifunctionalKeypadError) {
        ChannelContext channel = KeypadChannelHolder.channel;
        SparseArray callbacks = (SparseArray) channel.callbacks;
        int size = callbacks.size();
        int commandType = 0;
        if (size != 0) {
            commandType = callbacks.keyAt(0);
        }
        MultifunctionalKeypadCallback callback = channel.getCallback();
        if (callback == null) {
            return;
        }
        // retry the connection once before reporting the failure
        if (!TextUtils.isEmpty(this.mac)) {
            connect(this.mac);
            SparseArray pending = (SparseArray) channel.callbacks;
            pending.clear();
            pending.put(commandType, callback);
            // Clearing the MAC makes the retry one-shot, because a second failure skips this
            // branch and reaches the callback. With no pending entry, the callback is stored again
            // under key 0.
            this.mac = "";
            return;
        }
        callback.onKeypadFail(multifunctionalKeypadError);
    }
}
