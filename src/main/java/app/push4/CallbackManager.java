package app.push4;

import android.util.SparseArray;

import com.ttlock.bl.sdk.electricmeter.callback.ElectricMeterCallback;

/**
 * The electric meter module's registry: the connect callback and the callback of the one pending
 * operation, keyed by its slot.
 */
public final class CallbackManager {
    public Object connectCallback;
    public Object callbacks;

    public CallbackManager(int capacity, boolean flag) {
    }

    /** A new operation replaces the pending one. */
    public void setCallback(int slot, ElectricMeterCallback callback) {
        put(callbacks, slot, callback);
    }

    /** Takes the pending callback: whoever gets it is the one to answer it. */
    public ElectricMeterCallback getCallback() {
        return take(callbacks);
    }

    /** The same one-pending registry serves the keypad module (ChannelContext). */
    public static void put(Object callbacks, int slot, Object callback) {
        SparseArray<Object> pending = (SparseArray<Object>) callbacks;
        pending.clear();
        pending.put(slot, callback);
    }

    public static <T> T take(Object callbacks) {
        SparseArray<?> pending = (SparseArray<?>) callbacks;
        if (pending.size() == 0) return null;
        T callback = (T) pending.valueAt(0);
        pending.removeAt(0);
        return callback;
    }
}
