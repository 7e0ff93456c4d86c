package com.hihonor.android.backup.service.logic;

/**
 * The commands a backup session of the system's package manager runs to tar an app's data in
 * slices, and where the slices and the closing flag file are written: under the clone's own
 * folder, in PACKAGE_CloneDataDataPmsTar. Sessions and tasks are valid when their id is not
 * negative.
 */
public final class PmsTarCommand {
    public static final String CLONE_DIR = "/data/data/com.hihonor.android.clone/files/clone/";

    private PmsTarCommand() {
    }

    public static String getTempPath(String packageName) {
        return CLONE_DIR + packageName + "_CloneDataDataPmsTar";
    }

    public static String getBackupCmd(String packageName, int userId) {
        return "backup " + packageName + " " + userId + " " + getTempPath(packageName);
    }

    public static String getSandboxBackupCmd(String packageName, int userId) {
        return "backup_sandbox " + packageName + " " + userId + " " + getTempPath(packageName);
    }

    public static String getFlagPath(String packageName, int userId) {
        return getTempPath(packageName) + "/" + packageName + "_" + userId + ".flag";
    }

    public static String getSandboxFlagPath(String packageName, int userId) {
        return getTempPath(packageName) + "/" + packageName + "_" + userId + "_sandbox.flag";
    }

    public static boolean isValidSession(int sessionId) {
        return sessionId >= 0;
    }

    public static boolean isValidTask(int taskId) {
        return taskId >= 0;
    }
}
