/*
 * Runnable posted to the main thread that, for kind 19, feeds a server reply into the current
 * meter command's sequence of steps; any other kind does nothing. onServerReply parses the reply
 * and stores it on the command. It then either finishes, connects to the meter's MAC for the first
 * step, or sends the command on the open link. finish clears the command's per-step responses and
 * reports success or failure to the pending listener, choosing the callback type by the lowest
 * pending slot key.
 */
package app.delivery;

import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.ttlock.bl.sdk.electricmeter.api.GattCallbackHelper;
import com.ttlock.bl.sdk.electricmeter.callback.AddCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ChargeCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ClearRemainingElectricityCallback;
import com.ttlock.bl.sdk.electricmeter.callback.DeleteCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ElectricMeterCallback;
import com.ttlock.bl.sdk.electricmeter.callback.EnterUpgradeModeCallback;
import com.ttlock.bl.sdk.electricmeter.callback.GetFeatureValueCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ReadDataCallback;
import com.ttlock.bl.sdk.electricmeter.callback.SetMaxPowerCallback;
import com.ttlock.bl.sdk.electricmeter.callback.SetPowerOnOffCallback;
import com.ttlock.bl.sdk.electricmeter.callback.SetRemainingElectricityCallback;
import com.ttlock.bl.sdk.electricmeter.callback.SetWorkModeCallback;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterError;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterRequestResult;

import electricmeter.CallbackHolder;
import electricmeter.ElectricMeterCommand;
import electricmeter.MeterRegistryHolder;

/**
 * Runs one job on the main thread, picked by kind. 19: the meter command server's reply to the
 * current step.
 */
public final class MeterResponseRunnable implements Runnable {
    /**
     * The object the job acts on; for kind 19 it is an ElectricMeterCommand, and extra holds the
     * raw reply text or null.
     */
    private final Object target;
    private final int kind;
    private final Object extra;

    public MeterResponseRunnable(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Only kind 19 is handled, so any other kind makes run a no-op.
        if (kind == 19) {
            onServerReply((ElectricMeterCommand) target, (String) extra);
        }
    }

    /**
     * A reply with a command goes to the meter: the first step connects and the connect callback
     * writes it, later steps write it on the open link. A reply without one ends the operation.
     */
    private static void onServerReply(ElectricMeterCommand command, String response) {
        // A null reply skips parsing and counts as a failure below.
        ElectricMeterRequestResult result = response == null ? null : ElectricMeterRequestResult.parse(response);
        // An unparseable reply and a nonzero error code both end the operation with null data, so
        // the listener gets onFail.
        if (result == null || result.getErrorCode() != 0) {
            finish(command, null);
            return;
        }
        // The result is stored before branching so that the connect path and the send path can
        // read the server's step.
        command.requestResult = result;
        // When the reply carries no further command, the server's data is the final result.
        if (result.getCommandStr() == null) {
            finish(command, result.getData());
        } else if ("GET_RANDOM_KEY".equals(command.command)) {
            // The registry's connect callback is set before connecting, so the connection event
            // reaches the shared callback holder.
            MeterRegistryHolder.registry.connectCallback = CallbackHolder.callback;
            GattCallbackHelper.getInstance().connect(CallbackHolder.callback.connectParam.getMac());
        } else {
            command.sendCommand();
        }
    }

    // Null data means the server refused the step.
    private static void finish(ElectricMeterCommand command, JsonObject data) {
        // Per-step responses are cleared even on failure, so a later operation does not see this
        // one's replies.
        command.randomResponse = null;
        command.executeResponse = null;
        SparseArray<?> pending = (SparseArray<?>) MeterRegistryHolder.registry.callbacks;
        // SparseArray keeps its keys in ascending order, so keyAt(0) is the lowest pending slot;
        // an empty array gives 0, which matches no case. Example: pending slots {3, 7} pick 3 and
        // call onSetWorkModeSuccess.
        int slot = pending.size() == 0 ? 0 : pending.keyAt(0);
        ElectricMeterCallback callback = MeterRegistryHolder.registry.getCallback();
        // Without a registered listener the outcome is dropped silently.
        if (callback == null) return;
        if (data == null) {
            callback.onFail(ElectricMeterError.FAILED);
            return;
        }
        switch (slot) {
            // Slot 1 passes the data's electricMeterId as an int.
            case 1:
                ((AddCallback) callback).onAddSuccess(data.get("electricMeterId").getAsInt());
                break;
            case 2:
                ((DeleteCallback) callback).onDeleteSuccess();
                break;
            case 3:
                ((SetWorkModeCallback) callback).onSetWorkModeSuccess();
                break;
            case 4:
                ((SetMaxPowerCallback) callback).onSetMaxPowerSuccess();
                break;
            case 5:
                ((SetPowerOnOffCallback) callback).onSetPowerOnOffSuccess();
                break;
            case 6:
                ((ClearRemainingElectricityCallback) callback).onClearSuccess();
                break;
            case 7:
                ((ReadDataCallback) callback).onReadSuccess(data.toString());
                break;
            // Slot 7 hands over the whole data object as JSON text.
            case 8:
                ((EnterUpgradeModeCallback) callback).onEnterUpgradeModeSuccess();
                break;
            case 9:
                ((GetFeatureValueCallback) callback).onGetFeatureValueSuccess(data.get("featureValue").getAsString());
                break;
            case 10:
                ((ChargeCallback) callback).onChargeSuccess();
                break;
            case 12:
                ((SetRemainingElectricityCallback) callback).onSetSuccess();
                break;
            // Slot 0, slot 11 and any unknown slot report nothing after a success.
            default:
                break;
        }
    }
}
