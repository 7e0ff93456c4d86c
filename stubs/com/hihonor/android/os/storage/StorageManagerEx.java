// Stand-in for the phone maker's framework extension StorageManagerEx (com.hihonor.android.os.storage):
// the maker's per-app isolated storage. Android has none: no app is isolated and an app's path is the
// system path.
package com.hihonor.android.os.storage;

public class StorageManagerEx {
    protected StorageManagerEx() {
    }

    public static boolean isIsolatedStorageApp(int userId, String packageName) {
        return false;
    }

    public static String translateAppToSystemByName(String fileName, int userId, String packageName) {
        return fileName;
    }
}
