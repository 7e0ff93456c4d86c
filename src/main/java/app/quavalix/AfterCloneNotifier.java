/*
 * Calls a named method on a content provider from a background executor, and builds one such call
 * that carries settings-notice extras. sendSettingsNotice fills a Bundle from DataCache values and
 * passes it to sendMessage, which wraps a call to sendNow in a Thread and hands it to this
 * notifier's executor. sendNow simply forwards to callProvider, which checks that the URI exists,
 * acquires an unstable provider client, invokes the method, and releases the client. getInstance
 * lazily builds one shared notifier; reset clears that reference and shuts down the executor, so
 * the next getInstance call builds a new notifier.
 */
package app.quavalix;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import app.capacity.DataCache;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.util6.TaskExecutor;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

public class AfterCloneNotifier {
    private static final String TAG = "notifyAfterCloneManager";

    /**
     * Monitor for the creation step in getInstance; it is public, so any other code that
     * synchronizes on it contends for the same lock.
     */
    public static final Object lock = new Object();

    /**
     * Declared volatile so that a thread which sees a non-null value in getInstance's unlocked
     * first check also sees a fully constructed notifier; reset sets it back to null.
     */
    public static volatile AfterCloneNotifier instance;

    /**
     * Each notifier owns its executor. After reset, the old notifier keeps its shut-down executor,
     * while getInstance builds a new notifier with a fresh one.
     */
    public TaskExecutor executor = new TaskExecutor(3, 3, 3);

    /**
     * Double-checked creation: the outer null test avoids locking once an instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static AfterCloneNotifier getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AfterCloneNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Runs callProvider on the calling thread; when reached through sendMessage, that is whichever
     * thread the executor uses.
     */
    public static void sendNow(AfterCloneNotifier afterCloneNotifier, final String uriString,
        final String method, final Bundle extras) {
        afterCloneNotifier.callProvider(uriString, method, extras);
    }

    /**
     * Returns without calling when uriStr or method is null, when parsing yields null, or when
     * BackupUtils reports the URI missing (this case is logged). Otherwise it calls method with a
     * null argument and the given extras, logs only whether the returned Bundle was null, and
     * discards it.
     */
    public final void callProvider(String uriStr, String method, Bundle extras) {
        if (uriStr == null || method == null) {
            return;
        }
        // Declared outside the try so that finally can release it; on every early return it is
        // still null, so release is skipped.
        ContentProviderClient provider = null;
        try {
            Uri uri = Uri.parse(uriStr);
            if (uri == null) {
                return;
            }
            ContextWrapper context = AppActivityManager.getInstance().getApplication();
            if (!BackupUtils.isUriExist(context, uriStr)) {
                Logger.error(TAG, "sendInBackground: uri: " + uriStr + " is not exist.");
                return;
            }
            // An unstable client means the provider's process dying does not bring this process
            // down too; the failure surfaces as a RemoteException, which is caught below.
            provider = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            // A null client means no provider resolved for the URI, and the call is skipped
            // without logging.
            if (provider != null) {
                Bundle result = provider.call(method, null, extras);
                Logger.debug(TAG, "result is null ? ", result == null);
            }
        } catch (RemoteException e) {
            // Only RemoteException is caught; any other exception leaves the method after finally
            // has released the client.
            Logger.error(TAG, "catch Exception when callContentResolver");
        } finally {
            // Releasing in finally returns the client whether the call succeeded or threw.
            if (provider != null) {
                provider.release();
            }
        }
    }

    /**
     * A null context stops the send. Otherwise context is not used, because callProvider takes the
     * application from AppActivityManager. The call runs asynchronously, so the caller gets
     * neither the result nor any failure.
     */
    public void sendMessage(Context context, final String uriString, final String method,
        final Bundle extras) {
        if (context == null) {
            return;
        }
        // The Thread is passed to executor.execute rather than started here, so the executor
        // decides when its run method is invoked.
        Thread thread = new Thread(() -> sendNow(AfterCloneNotifier.this, uriString, method, extras),
            "sendMsgThread");
        setExceptionHandler(thread);
        executor.execute(thread);
    }

    /**
     * 触发百度输入法设置
     *
     * @param context context
     */
    public void sendSettingsNotice(Context context) {
        Bundle bundle = new Bundle();
        int moduleCount = DataCache.getInstance().getModuleCount();
        int connectionMode = DataCache.getInstance().getConnectionMode();

        // entry_type is 1 only when exactly one module is cached; any other count, including 0,
        // gives 2. For example, a count of 3 gives 2.
        bundle.putInt("entry_type", moduleCount == 1 ? 1 : 2);
        bundle.putInt("intend", 1);
        // Connection modes 2 or 3 and modes 4 or 5 each map to their own fixed phone_type string;
        // any other mode, such as 0 or 1, takes the string returned by the adapter call.
        if (connectionMode == 2 || connectionMode == 3) {
            bundle.putString("phone_type", "iPhone");
        } else if (connectionMode == 4 || connectionMode == 5) {
            bundle.putString("phone_type", "other");
        } else {
            bundle.putString("phone_type", MagicSDKApiAdapter.replaceHonor("acme"));
        }

        // The target URI comes from the provider-URI map under a fixed key; if that yields null,
        // callProvider returns without calling.
        sendMessage(context, BackupConstant.getProviderUriMap().get("baiduInput"),
            "backup_recover_oldphone_settings", bundle);
    }

    /**
     * The installed handler logs a fixed message only; neither the thread nor the Throwable is
     * recorded.
     */
    public final void setExceptionHandler(Thread thread) {
        thread.setUncaughtExceptionHandler((Thread thread1, Throwable error) -> {
            Logger.error(TAG, "uncaughtException occurred");
        });
    }

    /**
     * Clears the shared reference before shutting down this notifier's executor, so a later
     * getInstance builds a new notifier instead of returning this one.
     */
    public void reset() {
        instance = null;
        executor.shutdown();
    }
}
