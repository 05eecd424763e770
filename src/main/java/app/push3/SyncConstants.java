package app.push3;

import android.content.Context;

public final class SyncConstants {
    public static Context appContext;
}
