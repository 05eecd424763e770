/*
 * Receives meter connection results and routes them: on success it either posts a task for the
 * connected meter to the handler or sends the pending command through the GATT helper, and on
 * failure it forwards the error to the registry's current callback. The handler, command and
 * connect parameters are public fields filled in by CallbackHolder.
 */
package electricmeter;

import android.os.Handler;
import android.util.SparseArray;

import com.ttlock.bl.sdk.electricmeter.callback.ConnectCallback;
import com.ttlock.bl.sdk.electricmeter.callback.ElectricMeterCallback;
import com.ttlock.bl.sdk.electricmeter.model.ConnectParam;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeter;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterError;

import app.dispatch.TaskRunnable;
import app.push4.CallbackManager;

public final class MeterConnectCallback implements ConnectCallback
{
    public Handler handler;
    public ElectricMeterCommand command;
    public ConnectParam connectParam;

    @Override
    public final void onConnectSuccess(ElectricMeter meter)
    {
        SparseArray<?> callbacks =
                (SparseArray) MeterRegistryHolder.registry.callbacks;

        // SparseArray keys are sorted, so this is the lowest registered key, with an empty array
        // counted as 0; key 11 hands the meter to a TaskRunnable with code 29 instead of sending a
        // command.
        int first = callbacks.size() == 0 ? 0 : callbacks.keyAt(0);

        if (first == 11) {
            handler.post(new TaskRunnable(meter, 29));
            return;
        }

        // Without connect parameters no command is sent after connecting.
        if (this.connectParam != null)
        {
            command.sendCommand();
        }
    }

    @Override
    public final void onFail(ElectricMeterError error)
    {
        CallbackManager manager = MeterRegistryHolder.registry;

        ElectricMeterCallback callback = manager.getCallback();

        if (callback != null)
        {
            callback.onFail(error);
        }
    }
}
