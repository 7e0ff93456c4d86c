package app.transfer.callback;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

/**
 * OTG clone callback
 */
public interface VeldeTroCallback {

    void onCurrentPath(String path);

    void onFileNameChanged(String fileName);

    void onItemCount(String name, int count);

    void onModuleStart(OtgModuleInfo moduleInfo);

    /**
     * success is false when the module ended unsuccessfully.
     */
    void onModuleFinished(OtgModuleInfo moduleInfo, boolean success);

    void onModuleError(OtgModuleInfo moduleInfo);

    void onSpeedUpdate(double speed);

    void onTotalCount(int count);

    void onInfo(String msg);

    void onWarning(String msg);

    void onStatusMessage(String msg);

    void onCloneStart();

    void onDone();

    /**
     * Also declared on RestoreCallback.
     */
    void canPullOutUSBDataCable();
}
