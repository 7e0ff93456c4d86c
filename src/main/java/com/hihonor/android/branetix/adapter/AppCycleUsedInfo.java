/*
 * Carries one app's usage figures (package name, used time and launch count) across a Binder
 * boundary as a Parcelable, writing and reading the three fields in the same fixed order.
 */
package com.hihonor.android.branetix.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class AppCycleUsedInfo implements Parcelable {
    public String packageName;

    public long usedTime = 0;

    public int launchCount = 0;

    public static final Parcelable.Creator<AppCycleUsedInfo> CREATOR =
            new Parcelable.Creator<AppCycleUsedInfo>() {
                @Override
                public AppCycleUsedInfo createFromParcel(Parcel parcel) {
                    return new AppCycleUsedInfo(parcel);
                }

                @Override
                public AppCycleUsedInfo[] newArray(int size) {
                    return new AppCycleUsedInfo[size];
                }
            };

    /**
     * Reads the fields in exactly the order writeToParcel writes them (string, long, int);
     * reordering either side without the other would misread every later field.
     */
    public AppCycleUsedInfo(Parcel parcel) {
        this.packageName = parcel.readString();
        this.usedTime = parcel.readLong();
        this.launchCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packageName);
        parcel.writeLong(this.usedTime);
        parcel.writeInt(this.launchCount);
    }
}
