// Stand-in for the phone maker's older framework extension PackageManagerEx (com.huawei.android.app): the same as
// com.hihonor.android.app.PackageManagerEx.
package com.huawei.android.app;

public class PackageManagerEx extends com.hihonor.android.app.PackageManagerEx {
    protected PackageManagerEx() {
    }
}
