/*
 * Parses one raw keypad response and moves the current command flow forward or finishes it. The
 * bytes become a Command tagged with the connected device's address, and its data holds a type
 * byte, a status byte and a payload. A failed status goes to the channel callback as a keypad
 * error. A feature-read response creates a new InitMultifunctionalKeypadResult and sends the
 * add-lock command. Type -117 responses are dispatched on a sub-code that fills in that result,
 * sends the admin code, or completes add-lock, delete-lock or DFU entry.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

import com.ttlock.bl.sdk.mulfunkeypad.callback.AddLockCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.DeleteLockCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.EnterDfuModeCallback;
import com.ttlock.bl.sdk.mulfunkeypad.callback.MultifunctionalKeypadCallback;
import com.ttlock.bl.sdk.mulfunkeypad.command.Command;
import com.ttlock.bl.sdk.mulfunkeypad.command.CommandUtil;
import com.ttlock.bl.sdk.mulfunkeypad.model.InitMultifunctionalKeypadResult;
import com.ttlock.bl.sdk.mulfunkeypad.model.MultifunctionalKeypadError;
import com.ttlock.bl.sdk.util.DigitUtil;
import com.ttlock.bl.sdk.util.LogUtil;

import java.util.Arrays;

public final class CommandResultTask implements Runnable {
    public final GattCallbackHelper helper;
    public final byte[] rawCommand;

    public CommandResultTask(GattCallbackHelper gattCallbackHelper, byte[] rawCommand) {
        this.helper = gattCallbackHelper;
        this.rawCommand = rawCommand;
    }

    @Override
    public void run() {
        byte[] values = this.rawCommand;
        LogUtil.d("values:" + DigitUtil.byteArrayToHexString(values));
        Command command = new Command(values);
        GattCallbackHelper helper = this.helper;
        command.setMac(helper.device.getAddress());
        byte[] data = command.getData();
        LogUtil.d("command:" + DigitUtil.byteToHex(command.getCommand()));
        LogUtil.d("data:" + DigitUtil.byteArrayToHexString(data));
        // A response that yields no data is logged and dropped, so no callback fires for it.
        if (data == null) {
            LogUtil.d("data is null");
            return;
        }
        byte type = data[0];
        // data[1] == 1 means the keypad accepted the command, otherwise data[2] holds the error code
        if (data[1] != 1) {
            MultifunctionalKeypadCallback callback = KeypadChannelHolder.channel.getCallback();
            if (callback != null) {
                callback.onKeypadFail(MultifunctionalKeypadError.getInstance(data[2]));
                return;
            }
            return;
        }
        // Only two types are acted on: -117 falls through to the sub-code switch, 1 is the feature
        // read, and any other type is ignored.
        if (type != -117) {
            if (type == 1) {
                LogUtil.d("读取特征值成功");
                helper.addLockResult = new InitMultifunctionalKeypadResult();
                helper.addLockResult.setBatteryLevel(data[2]);
                // The bytes from index 3 to the end form the feature value, so a 6-byte data array
                // gives 3 feature bytes.
                String keypadFeatureValue = DigitUtil.convertToFeatureValue(Arrays.copyOfRange(data, 3, data.length));
                helper.addLockResult.setKeypadFeatureValue(keypadFeatureValue);
                CommandUtil.addLock(KeypadConnectionHolder.instance.param);
                return;
            }
            return;
        }
        // data[3] selects the step, and sub-codes 2, 4 and any unlisted value do nothing.
        switch (data[3]) {
            case 1:
                // Sub-code 1 updates the result created by the type 1 response, so that response
                // must come first. The admin code command is sent next.
                helper.addLockResult.setBatteryLevel(data[2]);
                helper.addLockResult.setSlotNumber(data[4]);
                helper.addLockResult.setSlotLimit(data[5]);
                CommandUtil.setAdminCode(KeypadConnectionHolder.instance.param);
                return;
            case 2:
            case 4:
            default:
                return;
            case 3: {
                MultifunctionalKeypadCallback callback = KeypadChannelHolder.channel.getCallback();
                if (callback != null) {
                    ((DeleteLockCallback) callback).onDeleteLockSuccess();
                    return;
                }
                return;
            }
            case 5: {
                MultifunctionalKeypadCallback callback = KeypadChannelHolder.channel.getCallback();
                // Firmware info is attached just before the result is handed over. The connection
                // is dropped whether or not a listener is registered.
                helper.addLockResult.setFirmwareInfo(helper.firmwareInfo);
                if (callback != null) {
                    ((AddLockCallback) callback).onAddLockSuccess(helper.addLockResult);
                }
                helper.disconnect();
                return;
            }
            case 6: {
                MultifunctionalKeypadCallback callback = KeypadChannelHolder.channel.getCallback();
                if (callback != null) {
                    ((EnterDfuModeCallback) callback).onEnterDfuModeSuccess();
                    return;
                }
                return;
            }
        }
    }
}
