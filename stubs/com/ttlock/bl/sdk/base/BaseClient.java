// Stand-in for the TTLock SDK's BaseClient: a client over one SDK API object.
package com.ttlock.bl.sdk.base;

import android.content.Context;

public class BaseClient<T> {
    protected T mApi;

    public void prepareBTService(Context context) {
    }
}
