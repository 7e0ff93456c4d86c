/*
 * Bridges the app and an external update service over Binder. Callers register an UpdateCallback
 * per package, and one shared CallbackStub goes into their Bundle under "updateListener". The
 * service hands back its IUpdateService through registerCallback, which stores it and watches for
 * its death. Command 6100 then carries JSON status that is parsed, matched to the package's
 * callback and routed by dispatchStatus by status code. If the service dies, every callback is
 * told and serviceBinder is cleared, so requestNotificationPermission only logs until a binder is
 * supplied again.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbebex.updater.upsdk.aidl.IUpdateService;

import app.update.binder.CallbackStub;
import app.update.status.AppStatusInfo;
import app.update.status.UpdateCallback;
import app.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class BinderTransactionManager {
    private static final String TAG_NAME = "BinderTransactionManager";
    // 事件id，跳转系统升级管理器
    private static final int CALL_TRANSFER_PAGE = 1100;
    // 事件ID，请求通知权限
    private static final int CALL_REQUEST_NOTIFICATION_PERMISSION = 6101;
    /**
     * Keyed by package name, with at most one callback per package. An entry is replaced on
     * re-registration and removed on status 2012 or by unregisterListener. The map is concurrent
     * because the stub's callbacks can arrive on binder threads while registration happens
     * elsewhere.
     */
    public final ConcurrentHashMap<String, UpdateCallback> listenerMap = new ConcurrentHashMap<>();
    /**
     * Set only by the stub's registerCallback and cleared on binder death; while null, no command
     * can be sent.
     */
    public IUpdateService serviceBinder;
    /**
     * Created lazily on the first registerListener call and then shared by every later
     * registration.
     */
    public CallbackStub binderListener = null;

    public BinderTransactionManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, and the JVM makes that
     * initialisation thread-safe.
     */
    public static class SingletonHolder {
        public static final BinderTransactionManager INSTANCE = new BinderTransactionManager();

        public static BinderTransactionManager getInstance() {
            return INSTANCE;
        }
    }

    public static BinderTransactionManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void requestNotificationPermission(Context context) {
        try {
            // Returns early when permission is already granted, so the service is asked only when
            // it is missing.
            boolean hasPermission = CallApiImpl.getInstance().hasNotificationPermission(context);
            Logger.debug(TAG_NAME, "has notification permissions: " + hasPermission);
            if (hasPermission) {
                return;
            }
            if (serviceBinder == null) {
                Logger.error(TAG_NAME, "serviceBinder is null");
                return;
            }
            Logger.debug(TAG_NAME, "send request permissions message");
            // Sends the permission command with no payload, then also opens the updater's transfer
            // page. Any failure, including a remote exception, is caught below and only logged.
            serviceBinder.sendCommand(CALL_REQUEST_NOTIFICATION_PERMISSION, null);
            startTransferPage(context);
        } catch (Throwable throwable) {
            Logger.warn(TAG_NAME, "send request permissions message, catch error, " + throwable);
        }
    }

    public final void dispatchStatus(final AppStatusInfo appStatusInfo, final UpdateCallback listener) {
        if (appStatusInfo == null) {
            Logger.error(TAG_NAME, "info is null");
            return;
        }
        if (listener == null) {
            Logger.error(TAG_NAME, "listener is null");
            return;
        }
        // Status codes not listed here, such as 2010, are silently ignored. Each handler runs in
        // its own try, so an exception from a callback is logged and does not reach the caller.
        switch (appStatusInfo.getStatusCode()) {
            case 2003:
                try {
                    listener.onStatus2003(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            case 2004:
                try {
                    listener.onStatus2004(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            case 2005:
                try {
                    listener.onStatus2005(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            case 2006:
                try {
                    listener.onStatus2006(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            case 2007:
                try {
                    listener.onStatus2007(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            case 2008:
                try {
                    listener.onStatus2008(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            case 2009:
                try {
                    listener.onStatus2009(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            case 2011:
                try {
                    listener.onStatus2011(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            case 2012:
                try {
                    listener.onStatus2012(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                } finally {
                    // Runs in finally, so the package's callback is removed after 2012 even if the
                    // handler throws, and later statuses for that package find no listener.
                    unregisterListener(appStatusInfo.getPackageName());
                }
                break;
            case 2013:
                try {
                    listener.onStatus2013(appStatusInfo);
                } catch (Exception e) {
                    Logger.error(TAG_NAME, "onListenerCall error " + e);
                }
                break;
            default:
                break;
        }
    }

    public final void unregisterListener(String packageName) {
        listenerMap.remove(packageName);
        Logger.debug(TAG_NAME, "unRegisterListener end, size=" + listenerMap.size());
    }

    /**
     * Replaces any previous callback for the package. A null callback leaves the map untouched but
     * still ensures the stub exists and is put in the bundle. The bundle must be non-null, or the
     * final put throws.
     */
    public void registerListener(String packageName, UpdateCallback nList, Bundle bundle) {
        if (nList != null) {
            listenerMap.remove(packageName);
            listenerMap.put(packageName, nList);
        }
        Logger.debug(TAG_NAME, "listenerMap=" + listenerMap.size());
        if (binderListener == null) {
            binderListener = new CallbackStub() {
                @Override
                public void onCommand(int cmd, String data) {
                    Logger.info(TAG_NAME, "receive command=" + cmd);
                    // 6100: app status callback from the updater service
                    if (6100 == cmd) {
                        // Empty payloads, statuses without a package name and packages with no
                        // registered callback are dropped with a log. Parse or dispatch failures
                        // are caught below.
                        if (TextUtils.isEmpty(data)) {
                            Logger.error(TAG_NAME, "data is empty");
                            return;
                        }
                        try {
                            AppStatusInfo info = new AppStatusInfo();
                            info.fromJson(data);
                            String packageName = info.getPackageName();
                            if (TextUtils.isEmpty(packageName)) {
                                Logger.error(TAG_NAME, "appStatusInfo package name is empty");
                                return;
                            }
                            UpdateCallback listener = listenerMap.get(packageName);
                            if (listener == null) {
                                Logger.info(TAG_NAME, "listener is null");
                                return;
                            }
                            dispatchStatus(info, listener);
                        } catch (Throwable e) {
                            Logger.error(TAG_NAME, "receive command error," + e);
                        }
                    }
                }

                // Tells every registered callback about the shutdown without removing any, then
                // clears serviceBinder so later sends are skipped. The outer try keeps an
                // iteration failure from skipping that reset.
                public final void binderDied() {
                    Logger.error(TAG_NAME, "binderDied");
                    try {
                        for (String packageName : listenerMap.keySet()) {
                            UpdateCallback listener = listenerMap.get(packageName);
                            if (listener != null) {
                                try {
                                    listener.onServiceShutdown();
                                } catch (Throwable e) {
                                    Logger.error(TAG_NAME, "on Service Shutdown error," + e);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        Logger.error(TAG_NAME, "on Service Shutdown error," + e);
                    }
                    BinderTransactionManager.this.serviceBinder = null;
                }

                @Override
                public void registerCallback(IUpdateService callback) {
                    Logger.debug(TAG_NAME, "registerCallback callback=" + callback);
                    // Stored before the null check, so a null callback also clears any previous
                    // binder.
                    serviceBinder = callback;
                    if (callback == null) {
                        return;
                    }
                    try {
                        IUpdateService binder = callback;
                        // Registers a death recipient, with flags 0, so binderDied runs if the
                        // service process dies. A failure to link is only logged, leaving the
                        // binder stored but unwatched.
                        binder.asBinder().linkToDeath(() -> binderDied(), 0);
                    } catch (Throwable e) {
                        Logger.warn(TAG_NAME, "linkToDeath error " + e);
                    }
                }
            };
        }
        // The same stub instance is put into every bundle passed in.
        bundle.putBinder("updateListener", binderListener);
    }

    /**
     * start transfer page
     */
    public void startTransferPage(Context context) {
        try {
            // The target URI comes from a string resource. The intent is pinned to a fixed updater
            // package, with component and selector cleared, so only a matching activity in that
            // package can handle it.
            Uri schemeUri = Uri.parse(context.getApplicationContext()
                    .getString(UpdateStringIds.sys_updater_transfer_page_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, schemeUri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.putExtra("event", CALL_TRANSFER_PAGE);
            intent.setPackage("com.hihonor.systemappsupdater");
            // A non-Activity context, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            boolean isActivity = context instanceof Activity;
            Logger.debug(TAG_NAME, "start transfer page, isActivity=" + isActivity);
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Logger.debug(TAG_NAME, "start transfer page end");
        } catch (Throwable e) {
            // Failures such as no matching activity are logged, not thrown.
            Logger.warn(TAG_NAME, "start transfer page error " + e);
        }
    }
}
