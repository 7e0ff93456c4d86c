package com.hihonor.android.backup.filelogic.appdata.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sizes of one app as the backup service measures them, sent to the selection screen in a
 * Bundle under "appSizeDetail": the package (code), its data inside the app's folder and on the
 * shared storage, the same for its twin (second) copy, and its media.
 */
public class AppSizeBean implements Parcelable {
    public static final Creator<AppSizeBean> CREATOR = new Creator<AppSizeBean>() {
        @Override
        public AppSizeBean createFromParcel(Parcel in) {
            return new AppSizeBean(in);
        }

        @Override
        public AppSizeBean[] newArray(int size) {
            return new AppSizeBean[size];
        }
    };

    public long codeSize;
    public long internalDataSize;
    public long internalTwinDataSize;
    public long externalDataSize;
    public long externalTwinDataSize;
    public long mediaSize;
    public long externalMediaSize;
    public boolean sizeKnown;

    public AppSizeBean() {
    }

    public AppSizeBean(Parcel in) {
        codeSize = in.readLong();
        internalDataSize = in.readLong();
        internalTwinDataSize = in.readLong();
        externalDataSize = in.readLong();
        externalTwinDataSize = in.readLong();
        mediaSize = in.readLong();
        externalMediaSize = in.readLong();
        sizeKnown = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(codeSize);
        dest.writeLong(internalDataSize);
        dest.writeLong(internalTwinDataSize);
        dest.writeLong(externalDataSize);
        dest.writeLong(externalTwinDataSize);
        dest.writeLong(mediaSize);
        dest.writeLong(externalMediaSize);
        dest.writeInt(sizeKnown ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The app itself, its package: the part that goes without its data (AppLeafModule's app data size). */
    public long getAppDataSize() {
        return codeSize;
    }

    /** The app's own data, inside its folder and on the shared storage (AppLeafModule's code size). */
    public long getCodeSize() {
        return internalDataSize + externalDataSize;
    }

    /** The data of the app's twin copy. */
    public long getExtraSize() {
        return internalTwinDataSize + externalTwinDataSize;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public long getExternalMediaSize() {
        return externalMediaSize;
    }

    public boolean isSizeKnown() {
        return sizeKnown;
    }

    public void setInternalDataSize(long size) {
        internalDataSize = size;
    }

    public void setInternalTwinDataSize(long size) {
        internalTwinDataSize = size;
    }

    public void setExternalDataSize(long size) {
        externalDataSize = size;
    }

    public void setExternalTwinDataSize(long size) {
        externalTwinDataSize = size;
    }
}
