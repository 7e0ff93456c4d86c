/*
 * Callback that gives a clone task its module names, source path and device name, and receives
 * module progress.
 */
package app.transfer.callback;

import java.util.List;

/**
 * Clone task callback
 */
public interface CloneTaskCallback {
    List<String> getModuleList();

    void onModuleProgress(int current, int total);

    String getLocalizedName(String moduleName);

    String getSourcePath();

    String getDeviceName();
}
