/*
 * Builds one shared MeterConnectCallback at class load, bound to a main-thread handler and the
 * meter client's SDK command object. Its connect parameters start as null and must be set before
 * CommandTask opcode 0 reads them.
 */
package electricmeter;

import android.os.Handler;
import android.os.Looper;

import com.ttlock.bl.sdk.electricmeter.api.ElectricMeterClient;

public abstract class CallbackHolder
{
    public static final MeterConnectCallback callback;

    static
    {
        MeterConnectCallback connectCallback =
                new MeterConnectCallback();

        connectCallback.handler = new Handler(Looper.getMainLooper());
        connectCallback.command = ElectricMeterClient.getDefault().getSdkApi();
        connectCallback.connectParam = null;

        callback = connectCallback;
    }
}
