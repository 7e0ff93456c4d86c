// Stand-in for the phone maker's older framework extension StorageManagerEx (com.huawei.android.os.storage): the same as
// com.hihonor.android.os.storage.StorageManagerEx.
package com.huawei.android.os.storage;

public class StorageManagerEx extends com.hihonor.android.os.storage.StorageManagerEx {
    protected StorageManagerEx() {
    }
}
