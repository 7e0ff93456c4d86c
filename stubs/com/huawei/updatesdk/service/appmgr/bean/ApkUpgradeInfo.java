// Stand-in for the app store update SDK's upgrade offer (outside code): the package and the offered version.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String packageName;

    private final int versionCode;

    public ApkUpgradeInfo(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "ApkUpgradeInfo{" + packageName + ", " + versionCode + "}";
    }
}
