/*
 * Callbacks that runBackup makes for one backup: once before request 101, once with each data
 * descriptor returned, and once with the final result.
 */
package app.backup;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

public interface BackupListener {
    public void onBackupData(int i, Bundle bundle, ParcelFileDescriptor parcelFileDescriptor);

    public void onBackupFinished(int i, Bundle bundle, int i1, String errDesc);

    public void onBackupStarted(int i, Bundle bundle);
}
