/*
 * Subclass of BackupFileModuleInfo whose getClassName returns its own simple class name; the
 * second constructor hands a BackupObject subclass to the base constructor.
 */
package app.backup.provider;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

public class ClassBoundFileModuleInfo extends BackupFileModuleInfo {
    public ClassBoundFileModuleInfo() {
    }

    @Override
    public String getClassName() {
        return ClassBoundFileModuleInfo.class.getSimpleName();
    }

    public ClassBoundFileModuleInfo(Class<? extends BackupObject> classType) {
        super(classType);
    }
}
