/*
 * Starts an update of the calling app through the system updater's content provider, and asks that
 * provider whether notification permission is granted. startUpdate runs its checks on the caller's
 * thread and stops at the first one that fails. It then hands the work to the shared executor,
 * where updateAndMonitor sends a parameter Bundle, registers the callback with
 * BinderTransactionManager, turns the reply into an UpdateResult through parseResult and posts it
 * to the main thread. When an agreement is requested, a binder stub travels in the params and
 * opens the agreement screen on command 6201. One instance is shared through SingletonHolder.
 */
package app.update;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import util.ExecutorHolder;
import app.log.Logger;
import util.PackageUtils;
import util.UpdaterUtils;

/*  CallApi implement class, backed by the system updater's content provider.  */
public class CallApiImpl implements api.CallApi {
    /**
     * Bundle key for the binder stub from putRequestCallback; it is only present when
     * showAgreement is true, while KEY_SHOW_AGREEMENT is always sent.
     */
    private static final String KEY_REQUEST_CALLBACK = "KEY_REQUEST_CALLBACK";
    private static final String KEY_SHOW_AGREEMENT = "KEY_SHOW_AGREEMENT";
    private static final String TAG = "CallAPIImpl";
    /**
     * Created lazily by getMainHandler; read it through that method so it is never null.
     */
    public Handler mainHandler;

    public final AtomicInteger requestCounter = new AtomicInteger();
    public final AtomicInteger resultCounter = new AtomicInteger();
    public final Object lock = new Object();

    public CallApiImpl() {
        Logger.d(TAG, "version=" + UpdateSdkConstants.SDK_VERSION);
    }

    /**
     * The instance is built once, when SingletonHolder is first loaded, so every caller gets the
     * same object.
     */
    public static api.CallApi getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void startUpdate(Context context, boolean showAgreement, boolean supportMobileNet,
            final model.UpdateCallback callback) {
        // The application context drives the checks and the provider call; the original context is
        // kept and passed on so the agreement screen and permission request can use it.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            if (callback != null) {
                callback.onResult(new model.UpdateResult(2));
            }
            return;
        }

        // Checks run in this order and the first failure wins: null app context gives 2, frequent
        // request gives 9, unsupported updater gives 10, stopped updater gives 23. On these paths
        // the callback runs synchronously on the caller's thread, not on the main thread as on the
        // executor path, and a null callback is allowed.
        if (UpdaterUtils.isFrequentRequest(3002)) {
            if (null != callback) {
                callback.onResult(new model.UpdateResult(9));
            }
            return;
        }

        boolean isSupportUpdater = UpdaterUtils.isUpdaterSupported(appContext.getApplicationContext());
        if (!isSupportUpdater) {
            if (callback != null) {
                callback.onResult(new model.UpdateResult(10));
            }
            return;
        }

        boolean isUpdaterStopped = UpdaterUtils.isUpdaterStopped(appContext.getApplicationContext());
        if (isUpdaterStopped) {
            Logger.e(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onResult(new model.UpdateResult(23));
            }
            return;
        }

        // The provider call is blocking, so it runs on the executor; the result comes back through
        // the main handler.
        ExecutorHolder.getExecutor().execute(() -> {
            updateAndMonitor(appContext, supportMobileNet, showAgreement, callback, context);
        });
    }

    @Override
    public boolean hasNotificationPermission(Context context) {
        // Returns false when querying is unsupported, the provider is missing, the bundle is null
        // or the call throws, so false does not tell "denied" apart from "unknown".
        if (!UpdaterUtils.isPermissionQuerySupported(context.getApplicationContext())) {
            Logger.d(TAG, "not support query permission status");
            return false;
        }

        ContentProviderClient providerClient = null;
        try {
            Uri providerUri =
                    Uri.parse(context.getApplicationContext().getString(
                            ResourceIds.sys_updater_provider_uri_string));
            providerClient =
                    context.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(providerUri);
            if (providerClient != null) {
                // The answer is read from "resultData", and a missing key reads as false.
                Bundle bundle = providerClient.call("checkPostNotificationsPermission", "", null);
                if (bundle != null) {
                    return bundle.getBoolean("resultData", false);
                } else {
                    Logger.e(TAG, "bundle is null");
                }
            } else {
                Logger.e(TAG, "providerClient is null");
            }
        } catch (Throwable throwable) {
            Logger.w(TAG, "checkPostNotificationsPermission provider call error " + throwable.getMessage());
        } finally {
            // Runs on every path, including when the call throws or no client was acquired (client
            // still null).
            UpdaterUtils.releaseClient(providerClient);
        }
        return false;
    }

    /**
     * A null bundle gives code 14, or 13 with errorMessage when one is given. Otherwise resultCode
     * defaults to -1 when missing; 0 builds the full result and any other code builds a code-only
     * result. For example, a bundle with resultCode 5 yields UpdateResult(5) with no version
     * fields.
     */
    public final model.UpdateResult parseResult(Bundle bundle, String errorMessage) {
        model.UpdateResult checkResult;
        if (bundle == null) {
            int errorCode = 14;
            String resultMessage = "result bundle is null";
            if (!TextUtils.isEmpty(errorMessage)) {
                errorCode = 13;
                resultMessage = errorMessage;
            }
            Logger.d(TAG, "parseResult code=" + errorCode + " msg=" + resultMessage);
            return new model.UpdateResult(errorCode, resultMessage);
        } else {
            int resultCode = bundle.getInt("resultCode", -1);
            Logger.d(TAG, "result code=" + resultCode);
            if (resultCode == 0) {
                // force is true only for the exact string "Y"; null or "y" give false.
                checkResult =
                        new model.UpdateResult(resultCode, "success",
                                bundle.getString("versionCode"), bundle.getString("versionName"),
                                bundle.getLong("apkSize"), bundle.getString("desc"),
                                "Y".equals(bundle.getString("force")), bundle.getString("appName"),
                                bundle.getString("apkUrl"), bundle.getString("iconUrl"),
                                bundle.getInt("appInfoType"));
            } else {
                checkResult = new model.UpdateResult(resultCode);
            }
        }
        return checkResult;
    }

    // Runs on the executor: asks the system updater to update this app and reports the result on the main thread.
    public final void updateAndMonitor(Context context, boolean supportMobileNet,
            boolean showAgreement, model.UpdateCallback callback, Context activityContext) {
        // Stays null when no client is acquired; with errorMessage also null, parseResult then
        // reports 14.
        Bundle bundle = null;
        String errorMessage = null;
        String packageName = context.getApplicationContext().getPackageName();

        PackageInfo packageInfo = PackageUtils.getPackageInfo(context.getApplicationContext(), packageName);
        String versionCode = PackageUtils.getVersionCode(packageInfo);
        String versionName = PackageUtils.getVersionName(packageInfo);

        ContentProviderClient providerClient = null;
        try {
            Uri providerUri =
                    Uri.parse(context.getApplicationContext().getString(
                            ResourceIds.sys_updater_provider_uri_string));
            providerClient =
                    context.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(providerUri);

            if (providerClient != null) {
                Bundle params = new Bundle();
                params.putString("packageName", packageName);
                params.putString("versionCode", versionCode);
                params.putString("versionName", versionName);
                params.putString("sdkVersion",
                        String.valueOf(UpdateSdkConstants.SDK_VERSION));
                params.putBoolean("supportMobileNet", supportMobileNet);

                if (showAgreement) {
                    putRequestCallback(params, context);
                }
                params.putBoolean(KEY_SHOW_AGREEMENT, showAgreement);
                // The listener is registered with the same params before the provider call and is
                // not removed here, even if the call throws.
                BinderTransactionManager.getInstance().registerListener(packageName, callback,
                        params);
                bundle = providerClient.call("updateAndMonitorProgress", "", params);
            }
        } catch (Throwable throwable) {
            // toString always includes the exception class, so the message is non-empty and
            // parseResult reports 13.
            errorMessage = throwable.toString();
            Logger.w(TAG, "updateAndMonitorProgress provider call error " + errorMessage);
        } finally {
            UpdaterUtils.releaseClient(providerClient);
        }

        model.UpdateResult checkResult = parseResult(bundle, errorMessage);
        if (callback != null) {
            // The post does not wait; the code below keeps running on the executor thread.
            getMainHandler().post(() -> notifyCallback(callback, checkResult));
        }
        int resultCode = checkResult.getResultCode();
        // Only codes 0 and 3 lead to the permission request. It runs after a 500 ms sleep on the
        // executor thread, using the context first given to startUpdate.
        if (resultCode == 0 ||
                3 == resultCode) {
            SystemClock.sleep(500L);
            BinderTransactionManager.getInstance().requestNotificationPermission(activityContext);
        }
    }

    /**
     * The weak reference keeps the binder stub from holding the context alive; if it has been
     * collected, showAgreementSignView gets null and only logs.
     */
    public final void putRequestCallback(Bundle params, Context context) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        params.putBinder(KEY_REQUEST_CALLBACK, new api.CallbackStub() {
            @Override
            public void doCommand(int code, String data) {
                Logger.d(TAG, "doCommand code=" + code + " data=" + data);
                // Only command 6201 does anything; every other code is just logged.
                if (6201 == code) {
                    showAgreement(CallApiImpl.this, contextRef.get());
                }
            }
        });
    }

    public static void showAgreement(CallApiImpl callAPI, Context context) {
        callAPI.showAgreementSignView(context);
    }

    /**
     * The lock is on the class, not the instance, so two threads cannot each create a Handler; the
     * Handler is bound to the main looper.
     */
    public final Handler getMainHandler() {
        synchronized (CallApiImpl.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    /**
     * Does not check for null; callers check the callback before posting.
     */
    public static void notifyCallback(model.UpdateCallback callback, model.UpdateResult result) {
        callback.onResult(result);
    }

    public final void showAgreementSignView(Context context) {
        try {
            if (context == null || context.getApplicationContext() == null) {
                Logger.w(TAG, "context is invalid");
                return;
            }

            Uri providerUri =
                    Uri.parse(context.getApplicationContext().getString(
                            ResourceIds.sys_updater_agreement_sign_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, providerUri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // With component and selector cleared and a fixed package set, the VIEW intent
            // resolves only inside that package.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage("com.hihonor.systemappsupdater");
            // A finishing Activity is skipped. A non-Activity context needs
            // FLAG_ACTIVITY_NEW_TASK, because Android rejects a start from outside an Activity
            // without it.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    Logger.w(TAG, "activity is null or finishing");
                    return;
                } else {
                    activity.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Throwable throwable) {
            // Any failure, such as no matching activity, is logged and swallowed; the caller is
            // not told.
            Logger.w(TAG, "showAgreementSignView error " + throwable);
        }
    }

    public static class SingletonHolder {
        public static final CallApiImpl INSTANCE = new CallApiImpl();

        public static CallApiImpl getInstance() {
            return INSTANCE;
        }
    }
}
