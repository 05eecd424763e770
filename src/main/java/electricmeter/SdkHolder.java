package electricmeter;

import android.util.SparseArray;

import app.push4.CallbackManager;

public abstract class SdkHolder
{
    public static final CallbackManager sdkApi;

    static
    {
        // The shared manager starts with no connect callback and an empty callback array, whose
        // first key MeterConnectCallback reads.
        CallbackManager manager = new CallbackManager(16, false);

        manager.connectCallback = null;
        SparseArray<?> array = new SparseArray(1);
        manager.callbacks = array;

        array.clear();

        sdkApi = manager;
    }
}
