/*
 * Bundles one named entity's foreground and background times, power totals and a per-device power
 * map into a Parcelable, and renders them as a readable line. Fields are written and read in one
 * fixed order that ends with the map. toString scales the raw counts for display.
 */
package com.hihonor.android.branetix.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PowerUsageState implements Parcelable {
    public String name;
    public long fgTime;
    public long bgTime;
    public long fgTotalPower;
    public long bgTotalPower;
    public Map<String, Long> devicePowerMap = new HashMap<>();

    public static final Parcelable.Creator<PowerUsageState> CREATOR =
            new Parcelable.Creator<PowerUsageState>() {
                @Override
                public PowerUsageState createFromParcel(Parcel parcel) {
                    return new PowerUsageState(parcel);
                }

                @Override
                public PowerUsageState[] newArray(int size) {
                    return new PowerUsageState[size];
                }
            };

    public PowerUsageState(Parcel parcel) {
        name = parcel.readString();
        fgTime = parcel.readLong();
        bgTime = parcel.readLong();
        fgTotalPower = parcel.readLong();
        bgTotalPower = parcel.readLong();
        // The map is filled in place, so the instance keeps its own HashMap and the entries read
        // here are added to it.
        parcel.readMap(devicePowerMap, Map.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Times are divided by 1000 and power values by 3600, then shown to four places; for
        // example, fgTime 1500 prints 1.5000 and fgTotalPower 7200 prints 2.0000 under the mAh
        // label.
        String stateStr = "name: " + name + "\" mFgTime/s: "
                + String.format("%.4f", fgTime / 1000f) + "\" mFgTotalPower/mAh:"
                + String.format("%.4f", fgTotalPower / 3600f) + "\" mBgTime/s: "
                + String.format("%.4f", bgTime / 1000f) + "\" mBgTotalPower/mAh:"
                + String.format("%.4f", bgTotalPower / 3600f) + "\" mDevicePower/mAh:";
        // An empty map prints the word null rather than nothing; otherwise each entry appears as
        // *key: value in HashMap iteration order, which is unspecified.
        if (devicePowerMap.isEmpty()) {
            stateStr += " null";
        } else {
            for (Map.Entry<String, Long> entry : devicePowerMap.entrySet()) {
                stateStr += " *" + entry.getKey() + ": "
                        + String.format("%.4f", entry.getValue() / 3600f);
            }
        }
        return stateStr;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeLong(fgTime);
        parcel.writeLong(bgTime);
        parcel.writeLong(fgTotalPower);
        parcel.writeLong(bgTotalPower);
        parcel.writeMap(devicePowerMap);
    }
}
