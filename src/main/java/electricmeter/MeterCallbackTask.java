/*
 * Reports a GATT connection outcome to the connect callback stored in the shared registry, chosen
 * by the type given at construction. Type 0 reports a connect failure and clears the helper's init
 * flag; any other type reports success with the helper's device. Nothing is reported when no
 * connect callback is registered.
 */
package electricmeter;

import android.util.Log;

import com.ttlock.bl.sdk.electricmeter.api.GattCallbackHelper;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterError;

public final class MeterCallbackTask implements Runnable
{
    public final int          type;
    public final GattCallbackHelper helper;

    public MeterCallbackTask(GattCallbackHelper helper, int type)
    {
        this.type = type;
        this.helper = helper;
    }

    @Override
    public final void run()
    {
        Object callback;
        GattCallbackHelper helper;

        switch (this.type) {
        case 0:
            callback = MeterRegistryHolder.registry.connectCallback;
            helper = this.helper;
            if (callback != null)
            {
                Log.d("OMG",
                      "====disconnect==1==" + helper.isInitSuccess);

                ((MeterConnectCallback) callback).onFail(ElectricMeterError.ELECTRIC_METER_CONNECT_FAIL);
            }

            // The init flag is cleared even when no callback was registered to hear the failure.
            helper.isInitSuccess = false;
            return;

        default:
            callback = MeterRegistryHolder.registry.connectCallback;
            helper = this.helper;

            if (callback != null)
            {
                Log.d("OMG", "====connect success==1==");
                ((MeterConnectCallback) callback).onConnectSuccess(
                        helper.device);
            }
        }
    }
}
