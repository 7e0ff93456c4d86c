/*
 * Runnable that captures the arguments for a start that carries a request code and, when run,
 * forwards them as-is to UpdateWorker.startUpdateWithId.
 */
package app.update;

import android.content.Context;

import config.UpdateConfig;

public final class StartUpdateWithIdTask implements Runnable {
    public final UpdateConfig config;

    public final int requestCode;

    public final Context context;

    public final boolean silent;

    public final model.UpdateParams updateParams;

    public final model.UpdateCallback listener;

    public StartUpdateWithIdTask(
            UpdateConfig config,
            int requestCode,
            Context context,
            boolean silent,
            model.UpdateParams updateParams,
            model.UpdateCallback listener) {
        this.config = config;
        this.requestCode = requestCode;
        this.context = context;
        this.silent = silent;
        this.updateParams = updateParams;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs on the thread that invokes run; argument order matches startUpdateWithId exactly.
        UpdateWorker.startUpdateWithId(config, requestCode, context, silent, updateParams, listener);
    }
}
