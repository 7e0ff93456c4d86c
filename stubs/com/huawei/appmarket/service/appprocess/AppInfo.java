// Stand-in for the app store's app info parcelable (outside code): what the store tells of an app.
package com.huawei.appmarket.service.appprocess;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString());
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    private final String pkgName;

    private final String appName;

    private final String iconUrl;

    private final String appSize;

    private final String downloadParam;

    private final String versionCode;

    public AppInfo(String pkgName, String appName, String iconUrl, String appSize, String downloadParam,
            String versionCode) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.appSize = appSize;
        this.downloadParam = downloadParam;
        this.versionCode = versionCode;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getDownloadParam() {
        return downloadParam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(appName);
        dest.writeString(iconUrl);
        dest.writeString(appSize);
        dest.writeString(downloadParam);
        dest.writeString(versionCode);
    }
}
