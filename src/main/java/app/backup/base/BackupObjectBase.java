/*
 * Abstract subclass of BackupObject that adds no members of its own.
 */
package app.backup.base;

import com.hihonor.android.backup.service.logic.BackupObject;

public abstract class BackupObjectBase extends BackupObject {
}
