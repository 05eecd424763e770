/*
 * Creates the shared callback registry at class load, with no connect callback and an empty
 * callback array that the meter classes read.
 */
package electricmeter;

import android.util.SparseArray;

import app.push4.CallbackManager;

public abstract class MeterRegistryHolder
{
    public static final CallbackManager registry;

    static
    {
        CallbackManager manager = new CallbackManager(16, false);

        manager.connectCallback = null;
        SparseArray<?> array = new SparseArray(1);
        manager.callbacks = array;

        array.clear();

        registry = manager;
    }
}
