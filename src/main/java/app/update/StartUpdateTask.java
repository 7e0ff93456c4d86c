/*
 * Runnable that captures the arguments for one update start and, when run, passes them unchanged
 * to UpdateWorker.startUpdate, so the start can be queued on an executor or handler.
 */
package app.update;

import android.content.Context;

import config.UpdateConfig;

public final class StartUpdateTask implements Runnable {
    public final UpdateConfig config;

    public final Context appContext;

    public final boolean forceUpdate;

    private final model.UpdateParams updateParams;

    public final Context activityContext;

    public final model.UpdateCallback callback;

    public StartUpdateTask(
            UpdateConfig config,
            Context appContext,
            boolean forceUpdate,
            model.UpdateParams updateParams,
            Context activityContext,
            model.UpdateCallback callback) {
        this.config = config;
        this.appContext = appContext;
        this.forceUpdate = forceUpdate;
        this.updateParams = updateParams;
        this.activityContext = activityContext;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The work happens on whichever thread calls run, and nothing here checks the captured
        // references for null.
        UpdateWorker.startUpdate(config, appContext, forceUpdate, updateParams,
                        activityContext, callback);
    }
}
