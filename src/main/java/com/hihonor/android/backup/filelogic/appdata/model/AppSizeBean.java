package com.hihonor.android.backup.filelogic.appdata.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sizes of one app as the backup service measures them, sent to the selection screen in a
 * Bundle under "appSizeDetail".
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

    public long appDataSize;
    public long codeSize;
    public long extraSize;
    public long mediaSize;
    public long externalMediaSize;
    public boolean sizeKnown;

    public AppSizeBean() {
    }

    public AppSizeBean(Parcel in) {
        appDataSize = in.readLong();
        codeSize = in.readLong();
        extraSize = in.readLong();
        mediaSize = in.readLong();
        externalMediaSize = in.readLong();
        sizeKnown = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appDataSize);
        dest.writeLong(codeSize);
        dest.writeLong(extraSize);
        dest.writeLong(mediaSize);
        dest.writeLong(externalMediaSize);
        dest.writeInt(sizeKnown ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAppDataSize() {
        return appDataSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public long getExtraSize() {
        return extraSize;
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
}
