/*
 * Carries one connection event from the GATT helper to the right listener. A no-response event
 * goes to the channel's callback and triggers a disconnect. A failed connection goes to the stored
 * KeypadConnectCallback, and any other event reports the helper's device as connected.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import android.util.Log;

import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError;

public final class ConnectStateTask implements Runnable {
    public final GattCallbackHelper helper;
    public final int event;

    public ConnectStateTask(GattCallbackHelper gattCallbackHelper, int event) {
        this.event = event;
        this.helper = gattCallbackHelper;
    }

    // event 0: no response, 1: connection failed, otherwise: connected
    @Override
    public void run() {
        switch (this.event) {
            case 0: {
                MultifunctionalKeypadCallback callback = KeypadChannelHolder.channel.getCallback();
                if (callback != null) {
                    callback.onKeypadFail(MultifunctionalKeypadError.NO_RESPONSE);
                }
                this.helper.disconnect();
                return;
            }
            case 1: {
                // Connection outcomes go to the channel's connectCallback, which
                // KeypadConnectCallback.connect sets to itself, and not to the command callback.
                KeypadConnectCallback connectCallback = (KeypadConnectCallback) KeypadChannelHolder.channel.connectCallback;
                GattCallbackHelper helper = this.helper;
                if (connectCallback != null) {
                    Log.d("OMG", "====disconnect==1==" + helper.isInitSuccess);
                    connectCallback.onKeypadFail(MultifunctionalKeypadError.KEYPAD_CONNECT_FAIL);
                }
                // The helper's init flag is cleared on every connection failure, even when no
                // connect callback is registered.
                helper.isInitSuccess = false;
                return;
            }
            default: {
                KeypadConnectCallback connectCallback = (KeypadConnectCallback) KeypadChannelHolder.channel.connectCallback;
                if (connectCallback != null) {
                    Log.d("OMG", "====connect success==1==");
                    connectCallback.onConnectSuccess(this.helper.device);
                }
                return;
            }
        }
    }
}
