/*
 * Holds shared string constants: an app-lock authentication intent action passed through
 * MagicSDKApiAdapter.replaceHiHonor, and an FTP path built from BackupUtils' root directory name.
 */
package app.applock;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import com.hihonor.android.backup.service.utils.BackupUtils;

public class AppLockConstants {
    public static final String appLockAuthAction =  MagicSDKApiAdapter.replaceHiHonor("hihonor.intent.action.APPLOCK_AUTH_PASSWORD");

    public static final class FtpPath {
        public static final String ftpPath = "/" + BackupUtils.getRootDirName() + "/CloudClone/Ftp";
    }
}
