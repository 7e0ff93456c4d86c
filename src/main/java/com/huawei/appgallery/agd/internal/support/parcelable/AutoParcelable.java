/*
 * Base for Parcelable types whose writing and reading are delegated to CpuAffinityHelper, so
 * subclasses only declare fields and a CREATOR. AutoParcelCreator keeps the concrete class:
 * createFromParcel goes through decode to readFromParcel with that class.
 */
package com.huawei.appgallery.agd.internal.support.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.support.parcel.CpuAffinityHelper;

import java.lang.reflect.Array;

public abstract class AutoParcelable implements Parcelable {
    /**
     * 0 means no special contents, such as file descriptors, are flagged.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        CpuAffinityHelper.writeToParcel(this, dest, flags);
    }

    public static class AutoParcelCreator<T extends AutoParcelable> implements Creator<T> {

        public final Class<T> parcelClass;

        public AutoParcelCreator(Class<T> clazz) {
            this.parcelClass = clazz;
        }

        public T[] newArray(int size) {
            return createArray(size);
        }

        public T createFromParcel(Parcel source) {
            return decode(source);
        }

        public T decode(Parcel source) {
            return CpuAffinityHelper.readFromParcel(parcelClass, source);
        }

        /**
         * Array.newInstance creates an array of the runtime class, so the unchecked cast holds;
         * size 0 gives an empty array.
         */
        public T[] createArray(int size) {
            return (T[]) Array.newInstance(parcelClass, size);
        }
    }
}
