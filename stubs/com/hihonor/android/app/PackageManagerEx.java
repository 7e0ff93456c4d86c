// Stand-in for the phone maker's framework extension PackageManagerEx (com.hihonor.android.app): the
// maker's system backup sessions (an app's data packed into a tar by the system). Android has no
// such service: every call fails with -1, as the real one does when the service is missing.
package com.hihonor.android.app;

import android.os.IBackupSessionCallback;

public class PackageManagerEx {
    protected PackageManagerEx() {
    }

    public static int startBackupSession(IBackupSessionCallback callback) {
        return -1;
    }

    public static int executeBackupTask(int sessionId, String taskCmd) {
        return -1;
    }

    public static int finishBackupSession(int sessionId) {
        return -1;
    }
}
