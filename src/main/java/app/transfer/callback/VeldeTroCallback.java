/*
 * Callback that receives OTG clone events: parse and backup end, per-module restore stages, speed
 * updates, app download and install outcomes, and when the cable can be removed.
 */
package app.transfer.callback;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

/**
 * OTG clone callback
 */
public interface VeldeTroCallback {

    void onParseEnd(int count);

    void onBackupFinish();

    void onRestoreStart(OtgModuleInfo module);

    void onRestoreOneModuleDoing(OtgModuleInfo info, boolean isSuccess);

    void onRestoreOneModuleFinish(OtgModuleInfo info);

    void onRestoreAllModuleFinish();

    void onSpeedUpdate(double speed);

    void onDownloadAppStart(String packageName);

    void onDownloadAppSuccess(String packageName);

    /**
     * Only download failures carry an error code.
     */
    void onDownloadAppFailed(String packageName, int errorCode);

    void onInstallAppStart(String packageName);

    void onInstallAppSuccess(String packageName);

    void onInstallAppFailed(String packageName);

    void canPullOutUSBDataCable();
}
