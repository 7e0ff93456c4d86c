/*
 * BackupFileModuleInfo subclass that only overrides getClassName to report its own simple class
 * name.
 */
package app.backup.provider;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

/**
 * SimpleFileModuleInfo
 */
public class SimpleFileModuleInfo extends BackupFileModuleInfo {
    @Override
    public String getClassName() {
        return SimpleFileModuleInfo.class.getSimpleName();
    }
}
