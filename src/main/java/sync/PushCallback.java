package sync;

import android.content.Context;

/**
 * A listener of push setting changes; one per kind is registered.
 */
public final class PushCallback {
    public final Context context;
    public final int kind;

    public PushCallback(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PushCallback && ((PushCallback) other).kind == kind;
    }

    @Override
    public int hashCode() {
        return kind;
    }
}
