/*
 * Abstract base type adding no members to BackupObject; subclasses inherit its behavior unchanged.
 */
package backup.model;

import com.hihonor.android.backup.service.logic.BackupObject;

public abstract class BaseBackupObject extends BackupObject{
}
