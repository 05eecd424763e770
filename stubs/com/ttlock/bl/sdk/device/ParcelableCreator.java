// Stand-in for the TTLock SDK's shared Parcelable.Creator: kind 13 makes remotes, 14 door sensors.
package com.ttlock.bl.sdk.device;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unchecked")
public final class ParcelableCreator<T> implements Parcelable.Creator<T> {
    private final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public T createFromParcel(Parcel source) {
        return (T) (kind == 13 ? new Remote(source) : new WirelessDoorSensor(source));
    }

    @Override
    public T[] newArray(int size) {
        return (T[]) (kind == 13 ? new Remote[size] : new WirelessDoorSensor[size]);
    }
}
