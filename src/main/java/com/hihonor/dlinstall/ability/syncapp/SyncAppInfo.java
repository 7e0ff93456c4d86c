/*
 * Serializable record of an app's package name, checksum and install time.
 */
package com.hihonor.dlinstall.ability.syncapp;

import android.text.TextUtils;

import java.io.Serializable;

public class SyncAppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String packageName = "";

    public String checkSum = "";

    public long installTime = 0L;

    public SyncAppInfo(String packageName, String checkSum) {
        // A null or empty package name keeps the empty-string default.
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
        }
        // The checksum is stored as given, so a null argument replaces the default.
        this.checkSum = checkSum;
    }

    public SyncAppInfo(String packageName, String checkSum, long installTime) {
        this(packageName, checkSum);
        // The two-argument form leaves installTime at 0.
        this.installTime = installTime;
    }
}
