/*
 * Drives restoring apps on this phone: it reads an app list, queries each app's details through a
 * download controller, lets the user pick apps, then downloads and installs them and shows a
 * report. The mode is chosen at creation by UiCache's configured flag. With no name map in the
 * extras, the activity is configured and steps through fragment types 1 to 4 (prepare, app info,
 * download, report). With a name map, it builds details from that map and shows only the fail-info
 * fragment, type 5. Controller results and notification actions arrive as Messages on
 * EventHandler, which dispatches them to methods that update the fragment on screen. fragmentType
 * records which fragment that is and survives recreation, and dialogs 523, 524 and 525 report
 * their buttons back through processDialog.
 */
package com.hihonor.android.clone.activity.receiver;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import com.hihonor.android.clone.fragment.AppFailInfoFragment;
import com.hihonor.android.clone.fragment.IOSAppDownloadFragment;
import com.hihonor.android.clone.fragment.IOSAppInfoFragment;
import com.hihonor.android.clone.fragment.IOSBaseFragment;
import com.hihonor.android.clone.fragment.IOSPrepareFragment;
import com.hihonor.android.clone.fragment.ValriVelReportFragment;
import com.hihonor.android.clone.receiver.NotifyBroadcastReceiver;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.dorbebex.flavor.AppMarketDownloadManger;
import com.dorbebex.flavor.BindAppProcessorServiceActivity;
import com.dorbebex.flavor.CloneSupportApi;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.clone.CloneUtil;
import app.clone.SerializedStringSet;
import app.clone.SerializedMaps;
import app.util5.StorageUtils;
import app.util5.SafeActivityUtils;
import app.detail.AppDetail;
import app.download.AppDetails;
import app.download.DownloadController;
import bind.BindCallback;
import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import crypto.HashUtil;
import app.ui.DialogUtil;
import app.ui.FailItem;
import app.ui.UiFailListCache;
import app.ui.UiCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.BundleUtils;
import app.device.DeviceTypeUtils;
import app.wifi.WifiApController;
import app.clone.report.BiUtil;
import clone.progress.AppListReader;
import app.log.Logger;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;
import app.util6.BuildVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValriVelActivity extends BindAppProcessorServiceActivity
        implements IOSPrepareFragment.PrepareCallback, IOSAppInfoFragment.AppSelectionCallback,
        IOSAppDownloadFragment.DownloadCallback, IOSBaseFragment.FragmentListener,
        AppFailInfoFragment.DownloadListener, View.OnClickListener {
    private static final String TAG = "ValriVelActivity";

    /**
     * True from onPause until onResume; onAppsSelected reads it to post notification 5 instead of
     * showing a dialog while the page is in the background.
     */
    private boolean paused = false;

    /**
     * Receives the two notification actions registered in onCreate; it is built with handler, and
     * onDestroy unregisters it.
     */
    private BroadcastReceiver notifyReceiver = null;

    /**
     * Package name to details; filled from the query result in configured mode or from appNameMap
     * otherwise. Null or empty means nothing is loaded, which executeDownloadClick and dialog 523
     * check.
     */
    private HashMap<String, AppDetails> appDetailsMap = null;

    /**
     * Bundle key under which fragmentType is saved and restored, so a recreated activity reopens
     * the same step.
     */
    private static final String SAVE_TYPE_KEY = "last_type";

    private static final String SELECT_DATA_NORMAL = "key_select_data_normal";

    /**
     * Created in initData on the main looper, so every handleMessage call runs on the UI thread
     * and may touch views directly.
     */
    private EventHandler handler = null;

    /**
     * Created once in initData with handler; it runs the detail queries, the downloads and the
     * installs, and its results come back as messages.
     */
    private DownloadController downloadService = null;

    private Toolbar toolbar;

    private NetworkReceiver networkReceiver;

    /**
     * Started in initData and in onConfirm, and quit safely in onDestroy.
     */
    private HandlerThread handlerThread = null;

    private boolean selectDataNormal = true;

    /**
     * 1 prepare, 2 app info, 3 download, 4 report, 5 fail info, as getFragment maps them; the
     * initial -1 maps to no fragment, so callers null-check the result.
     */
    private int fragmentType = -1;

    /**
     * Set once the user confirms leaving or the transfer ends; onPause then skips the background
     * updates to fragments.
     */
    private boolean exiting = false;

    /**
     * Number of package names read from the verified app list file; zero means no usable list, and
     * onConfirm and dialog 523 branch on it.
     */
    private int totalCount = 0;

    /**
     * Counts only successful single-app detail queries, so with 10 apps and 2 failures the prepare
     * page stops at 8/10 until the all-done message fills it.
     */
    private int processedCount = 0;

    /**
     * Waiting spinner; onConfirm shows it and most handler messages hide it in unconfigured mode.
     */
    private LinearLayout waitingLayout;

    private List<String> pkgNames;

    /**
     * Parallel to needAppList: switchDownloadFragment pairs the two by index, so both are set
     * together in onAppsSelected.
     */
    private List<String> needPkgList = null;

    private IOSPrepareFragment prepareFragment;

    private IOSAppInfoFragment appInfoFragment;

    private IOSAppDownloadFragment appDownloadFragment;

    private AppDetail appDetail;

    private List<AppDetails> needAppList = null;

    /**
     * Once true, switchDownloadFragment starts the controller with type 3 instead of 2; it is set
     * by dialog 524 or the notification action.
     */
    private boolean mobileAllowed = false;

    private ValriVelReportFragment transferReportFragment;

    private AppFailInfoFragment appFailInfoFragment;

    /**
     * Value of the "application_fail_reason" extra; false when the extra is absent or cannot be
     * read.
     */
    private boolean failReasonFlag;

    /**
     * True whenever the "application_fail_reason" extra is present, whatever its value; both
     * fragments that take it are built after it is read.
     */
    private boolean failFlow;

    private DisplayMetrics displayMetrics;

    /**
     * Package name to a JSON string of that app's details; its presence in the launch extras is
     * what selects unconfigured mode.
     */
    private HashMap<String, String> appNameMap = null;

    private OnBackInvokedCallback backCallback;

    /**
     * Latches on the first app whose grey display type is nonzero, so enableLearnMore is called on
     * the fragments only once.
     */
    private boolean learnMoreEnabled;

    /**
     * In unconfigured mode only the fail-info fragment is in use, so only it is reset; in
     * configured mode each of the four flow fragments that exists is reset.
     */
    private void resetFragments() {
        if (!UiCache.getInstance().isConfigured()) {
            if (appFailInfoFragment != null) {
                appFailInfoFragment.resetTransferState();
            }
            return;
        }

        if (prepareFragment != null) {
            prepareFragment.resetTransferState();
        }

        if (appInfoFragment != null) {
            appInfoFragment.resetTransferState();
        }

        if (appDownloadFragment != null) {
            appDownloadFragment.resetTransferState();
        }
        if (transferReportFragment != null) {
            transferReportFragment.resetTransferState();
        }
    }

    /**
     * Three outcomes. With nothing checked, every app is downloaded. If some checked apps need
     * permissions, the flag is placed in the app-info fragment's arguments, the existing activity
     * is reordered to the front and the status bar is collapsed, since this path starts from a
     * notification button. Otherwise only the checked apps are downloaded.
     */
    private void handleDownloadRequest(boolean allPkgList) {
        if (allPkgList) {
            onAppsSelected(appInfoFragment.getAllPkgList(), appInfoFragment.getAppList());
        } else if (appInfoFragment.getPermissionAppCount() > 0) {
            Intent intent = new Intent(getApplicationContext(), ValriVelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowPermissionDialog", true);
            appInfoFragment.setArguments(bundle);
            SafeActivityUtils.startActivitySafely(this, intent, TAG);
            UiUtil.collapseStatusBar(getApplicationContext());
        } else {
            onAppsSelected(appInfoFragment.getNeedPkgList(), appInfoFragment.getNeedAppList());
        }
    }

    /**
     * Maps a step number to its fragment; any other value, including the initial -1, yields null.
     */
    private IOSBaseFragment getFragment(int type) {
        switch (type) {
            case 1:
                return prepareFragment;
            case 2:
                return appInfoFragment;
            case 3:
                return appDownloadFragment;
            case 4:
                return transferReportFragment;
            case 5:
                return appFailInfoFragment;
            default:
                return null;
        }
    }

    /**
     * Leaves appNameMap null when the intent, its extras or a SerializedMaps under
     * "application_list_name" is missing; onCreate reads null as configured mode.
     */
    private void readAppListFromExtras() {
        if (getIntent() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        Object obj = BundleUtils.getExtra(bundle, "application_list_name");
        if (obj instanceof SerializedMaps) {
            appNameMap = ((SerializedMaps) obj).getStrings();
        }
    }

    /**
     * Dispatches controller and notification messages by their what-code; handlers that can run in
     * unconfigured mode first hide the waiting spinner.
     */
    public class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null message carries nothing to dispatch, so only the spinner is hidden.
            if (msg == null) {
                if (!UiCache.getInstance().isConfigured()) {
                    waitingLayout.setVisibility(View.GONE);
                }
                return;
            }

            switch (msg.what) {
                // all app details queried
                case 1:
                    handleAppDetailsMessage(msg);
                    break;

                // one app details queried
                case 0:
                    onOneAppDetailsQueryDone(msg);
                    break;

                // one apk downloaded
                case 4:
                    onApkDownloadComplete(msg);
                    break;

                // one apk installed
                case 6:
                    String completePkg = (String) msg.obj;
                    Logger.infoArgs(TAG, "MSG_ID_ONE_APK_INSTALL_COMPLETE, pkg is ", completePkg);
                    onApkInstallResult(completePkg, true);
                    break;

                // one apk download failed
                case 8:
                    // A failed download is reported through updateInstallResult with false, the
                    // same way as a failed install.
                    String failedPkg = (String) msg.obj;
                    Logger.infoArgs(TAG, "MSG_ID_ONE_APK_DOWNLOAD_FAILED, pkg is ", failedPkg);
                    onApkInstallResult(failedPkg, false);
                    break;

                // one apk install failed
                case 5:
                    String failedInstallPkg = (String) msg.obj;
                    Logger.infoArgs(TAG, "MSG_ID_ONE_APK_INSTALL_FAILED, pkg is ", failedInstallPkg);
                    onApkInstallResult(failedInstallPkg, false);
                    break;

                // download progress of all apks
                case 7:
                    onAllApkDownloadProgress(msg);
                    // Drops any queued progress messages after handling this one, so a backlog of
                    // updates collapses to the latest one posted next.
                    removeMessages(7);
                    break;
                // download button clicked from notification
                case 102:
                    executeDownloadClick();
                    break;
                // mobile data allowed from notification
                case 101:
                    allowMobileDownload();
                    break;
                default:
                    // Unknown codes still hide the spinner so the page is not left waiting, and
                    // are only logged.
                    if (!UiCache.getInstance().isConfigured()) {
                        waitingLayout.setVisibility(View.GONE);
                    }
                    Logger.warnArgs(TAG, "nonsupport message: ", msg.what);
                    break;
            }
        }
    }

    /**
     * Configured mode expects a SerializedMaps of details in obj. Unconfigured mode reads up to
     * three extras from the message data instead: the details map, an ignored-app set and an
     * installed-app set. If the ignored set is present it goes to addScannedApps, otherwise
     * addInstalledApps. When the details extra is missing, appDetailsMap keeps whatever it held
     * before.
     */
    private void handleAppDetailsMessage(Message msg) {
        if (!UiCache.getInstance().isConfigured()) {
            waitingLayout.setVisibility(View.GONE);
        }
        SerializedMaps holder = null;
        if (UiCache.getInstance().isConfigured()) {
            Object obj = msg.obj;
            if (obj instanceof SerializedMaps) {
                holder = (SerializedMaps) obj;
            }

            if (holder != null) {
                appDetailsMap = holder.getObjects();
            }

            if (appDetailsMap != null && !appDetailsMap.isEmpty()) {
                Logger.infoArgs(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, get app num is:", appDetailsMap.size());
                appInfoFragment.initAppList(appDetailsMap);
                // Fills the bar to totalCount/totalCount even when some single queries failed,
                // e.g. 10/10 instead of 8/10, just before the page switches.
                prepareFragment.updateProgress(totalCount, totalCount);
                switchAppInfoFragment();
            } else {
                Logger.warn(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, download invalid app information");
                // An empty or missing result leaves the prepare page on screen with its failure
                // state.
                prepareFragment.showQueryFailed();
            }
        } else {
            Object detailObj = BundleUtils.getExtra(msg.getData(), "appDetailsList");
            if (detailObj instanceof SerializedMaps) {
                appDetailsMap = ((SerializedMaps) detailObj).getObjects();
            }
            Object scanObj = BundleUtils.getExtra(msg.getData(), "ignoredAppList");
            List<String> scanList = null;
            if (scanObj instanceof SerializedStringSet) {
                scanList = new ArrayList<>(((SerializedStringSet) scanObj).getItems());
            }
            Object installedObj = BundleUtils.getExtra(msg.getData(), "installedAppList");
            List<String> installedList = null;
            if (installedObj instanceof SerializedStringSet) {
                installedList = new ArrayList<>(((SerializedStringSet) installedObj).getItems());
            }
            if (scanList != null) {
                addScannedApps(scanList, installedList);
            } else {
                addInstalledApps(installedList);
            }
        }
    }

    private void onApkInstallResult(String pkg, boolean result) {
        if (!UiCache.getInstance().isConfigured()) {
            waitingLayout.setVisibility(View.GONE);
        }
        appDownloadFragment.updateInstallResult(pkg, result);
    }

    /**
     * Ignored until details have loaded. The app-info fragment is reset and its checked apps
     * collected before reading the selection, so the decision uses the current checks. An empty
     * selection is treated as all apps. A true result from isSizeEnough is handled as not enough
     * space and shows the overflow notice instead of downloading.
     */
    private void executeDownloadClick() {
        if (!UiCache.getInstance().isConfigured()) {
            waitingLayout.setVisibility(View.GONE);
        }
        Logger.info(TAG, "EXECUTE_DOWNLOAD_CLICK");
        if (appDetailsMap == null || appDetailsMap.isEmpty()) {
            return;
        }

        appInfoFragment.resetTransferState();
        appInfoFragment.collectCheckedApps();
        boolean isAllPkgList = appInfoFragment.getNeedPkgList().isEmpty();
        boolean isSizeExceeded = appInfoFragment.isSizeEnough(isAllPkgList);
        if (isSizeExceeded) {
            appInfoFragment.notifySizeOverflow();
        } else {
            handleDownloadRequest(isAllPkgList);
        }
    }

    private void onApkDownloadComplete(Message msg) {
        if (!UiCache.getInstance().isConfigured()) {
            waitingLayout.setVisibility(View.GONE);
        }
        Object msgObj = msg.obj;
        // Any obj other than a package name String is ignored.
        if (msgObj instanceof String) {
            String completePkg = (String) msgObj;
            Logger.infoArgs(TAG, "MSG_ID_ONE_APK_DOWNLOAD_COMPLETE, pkg is ", completePkg);
            appDownloadFragment.updateDownloadResult(completePkg, true);
        }
    }

    /**
     * Any result other than Boolean true counts as a failed query and does not advance
     * processedCount; progress is shown only in configured mode, where the prepare page exists on
     * screen.
     */
    private void onOneAppDetailsQueryDone(Message msg) {
        boolean isQuerySucc = false;
        Object resultObject = msg.obj;
        if (resultObject instanceof Boolean) {
            isQuerySucc = (boolean) resultObject;
        }
        if (isQuerySucc) {
            processedCount++;
        }
        Logger.infoArgs(TAG, "MSG_ID_ONE_APP_DETAILS_QUERY_DONE, download app details progress is: ",
                processedCount, "/", totalCount);
        if (UiCache.getInstance().isConfigured()) {
            prepareFragment.updateProgress(processedCount, totalCount);
        }
    }

    private void onAllApkDownloadProgress(Message msg) {
        if (!UiCache.getInstance().isConfigured()) {
            waitingLayout.setVisibility(View.GONE);
        }
        Object downloadObj = msg.obj;
        // The map is passed to the download fragment unchanged; other payload types are dropped.
        if (downloadObj instanceof HashMap) {
            HashMap messageData = (HashMap) downloadObj;
            Logger.info(TAG, "MSG_ID_QUERY_ALL_APK_DOWNLOAD_PROGRESS");
            appDownloadFragment.updateDownloadProgress(messageData);
        }
    }

    /**
     * Null lists or an unsupported device stop here. The lists are stored before the network
     * check, so a later dialog confirm or notification action can still start downloads with them.
     * With no network only a toast is shown. On mobile data the user is asked first: by
     * notification 5 while paused, otherwise by dialog 524. On other networks the download page
     * opens at once.
     */
    @Override
    public void onAppsSelected(List<String> pkgList, List<AppDetails> appList) {
        if (pkgList == null || appList == null || !DeviceTypeUtils.isSupported()) {
            Logger.warn(TAG, "onDownloadButtonClick, pkgList or appList is null");
            return;
        }
        Logger.infoArgs(TAG, "onDownloadButtonClick() isEqualSize is ", pkgList.size() == appList.size());
        appDownloadFragment.setDownloadApps(pkgList, appList);
        needPkgList = pkgList;
        needAppList = appList;
        if (!UiUtil.isNetworkConnected(this)) {
            Toast.makeText(this, StringIds.alert_net_disconnect, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isDataUsage = WifiApController.isUsingMobileData(this);
        Logger.infoArgs(TAG, "onDownloadButtonClick use mobile data: ", isDataUsage);
        if (isDataUsage) {
            if (paused) {
                appDetail.showNotification(5);
            } else {
                String title = getResources().getString(StringIds.ios_app_install_reminder_title);
                // Locale.ROOT keeps the formatting independent of the device locale; getWlanStr
                // fills the placeholder in the network tip.
                String msg = String.format(Locale.ROOT,
                        getResources().getString(StringIds.ios_app_install_network_tips), getWlanStr());
                DialogUtil.showMessageDialog(this, title, msg,
                        getString(StringIds.ios_app_install_continue_download),
                        getString(StringIds.cancel), this, 524, false, false);
            }
        } else {
            switchDownloadFragment();
        }
    }

    /**
     * Notification counterpart of the positive button on dialog 524: it marks mobile data as
     * allowed and opens the download page.
     */
    private void allowMobileDownload() {
        if (!UiCache.getInstance().isConfigured()) {
            waitingLayout.setVisibility(View.GONE);
        }
        Logger.info(TAG, "SWITCH_DOWNLOAD_FRAGMENT, allow mobile network");
        mobileAllowed = true;
        switchDownloadFragment();
    }

    /**
     * Installed apps are added first as type 2 and the page is shown. Scanned apps are then added
     * as type 1 only if the name map has at least as many entries as the scan list; e.g. a map of
     * 5 and a scan list of 7 skips them. put replaces by package, so a package in both lists ends
     * as type 1. Details come from appNameMap, and the size is zeroed.
     */
    private void addScannedApps(List<String> scanAppList, List<String> installedList) {
        if (installedList != null) {
            for (String packageName : installedList) {
                AppDetails appItem = new AppDetails();
                appItem.parseFromJson(appNameMap.get(packageName));
                appItem.setApkSize(0L);
                appItem.setAppPackageName(packageName);
                appItem.setAppType(2);
                appDetailsMap.put(packageName, appItem);
            }
            appInfoFragment.initAppList(appDetailsMap);
            switchAppInfoFragment();
        }
        if (scanAppList == null || appNameMap.size() < scanAppList.size()) {
            // The no-file toast appears only when nothing at all was loaded; otherwise the
            // installed apps already shown stay on screen.
            if (appDetailsMap == null || appDetailsMap.isEmpty()) {
                Toast.makeText(this, StringIds.ios_app_scan_no_file_tips, Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        Logger.infoArgs(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, get app num is: ",
                appDetailsMap.size());
        for (String packageName : scanAppList) {
            AppDetails appItem = new AppDetails();
            appItem.parseFromJson(appNameMap.get(packageName));
            appItem.setApkSize(0L);
            appItem.setAppPackageName(packageName);
            appItem.setAppType(1);
            appDetailsMap.put(packageName, appItem);
        }
        appInfoFragment.initAppList(appDetailsMap);
        switchAppInfoFragment();
    }

    /**
     * Installed apps are added as type 2 only when the name map has at least as many entries as
     * the list; a shorter map adds nothing and shows the no-file toast only if no details exist.
     * With no installed list, whatever appDetailsMap already holds is shown if it is not empty.
     */
    private void addInstalledApps(List<String> installedList) {
        if (installedList != null) {
            if (appNameMap.size() >= installedList.size()) {
                Logger.infoArgs(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, get app num is:",
                        appDetailsMap.size());
                for (String packageName : installedList) {
                    AppDetails appItem = new AppDetails();
                    appItem.parseFromJson(appNameMap.get(packageName));
                    appItem.setApkSize(0L);
                    appItem.setAppPackageName(packageName);
                    appItem.setAppType(2);
                    appDetailsMap.put(packageName, appItem);
                }
                appInfoFragment.initAppList(appDetailsMap);
                switchAppInfoFragment();
                return;
            } else {
                if (appDetailsMap == null || appDetailsMap.isEmpty()) {
                    Toast.makeText(this, StringIds.ios_app_scan_no_file_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
        }
        if (appDetailsMap != null && !appDetailsMap.isEmpty()) {
            Logger.infoArgs(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, get app num is: ",
                    appDetailsMap.size());
            appInfoFragment.initAppList(appDetailsMap);
            switchAppInfoFragment();
        }
    }

    /**
     * The dialog answer returns through processDialog with id 523.
     */
    @Override
    public void onCancelRequested() {
        String msg = getResources().getString(StringIds.cancel_alart_tips);
        String btnOk = getString(StringIds.btn_ok);
        String btnCancel = getString(StringIds.cancel);
        DialogUtil.showMessageDialog(this, "", msg, btnOk, btnCancel, this,
                523, false, false);
    }

    /**
     * Always starts a new map, so repeated calls do not stack entries. Each name-map entry becomes
     * a type 3 item with zero size and, when UiFailListCache has an entry for the package, its
     * fail reason. With an empty or null name map the fail-info fragment is never given a list.
     * appFailInfoFragment and appInfoFragment must already exist, as initData creates them.
     */
    private void initAppDetailsFromMap() {
        appDetailsMap = new HashMap<>();
        if (appNameMap == null || appNameMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, String> item : appNameMap.entrySet()) {
            AppDetails appItem = new AppDetails();
            appItem.parseFromJson(item.getValue());
            appItem.setApkSize(0L);
            appItem.setAppPackageName(item.getKey());
            appItem.setAppType(3);
            FailItem appInfo = UiFailListCache.getInstance().getFailItem(item.getKey());
            if (appInfo != null) {
                appItem.setAppFailReason(appInfo.getFailReason());
            }
            if (!learnMoreEnabled && appItem.getGreyDisplayType() != 0) {
                learnMoreEnabled = true;
                appFailInfoFragment.enableLearnMore();
                appInfoFragment.enableLearnMore();
            }
            appDetailsMap.put(item.getKey(), appItem);
        }
        appFailInfoFragment.initAppList(appDetailsMap);
    }

    /**
     * Android 13 and later require an exported or not-exported flag when registering at runtime;
     * these are system broadcasts, so the receiver is exported. Only CONNECTIVITY_CHANGE is acted
     * on by NetworkReceiver.
     */
    @SuppressLint("WrongConstant")
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver();
        if (BuildVersionUtils.isAndroid13OrLater()) {
            registerReceiver(networkReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Builds the handler, controller and all five fragments only while the controller or handler
     * is missing, so repeated calls keep the existing objects. The fail extras are read before the
     * fragments are built because two of them take failFlow or failReasonFlag. An extra that
     * cannot be unparcelled throws BadParcelableException; it is caught, and both flags stay
     * false.
     */
    @Override
    public void initData() {
        displayMetrics = UiUtil.getDisplayMetrics(this);
        if (downloadService == null || handler == null) {
            handlerThread = new HandlerThread("Message Handler");
            handlerThread.start();
            handler = new EventHandler(getMainLooper());
            downloadService = new AppMarketDownloadManger(this, handler);
            prepareFragment = IOSPrepareFragment.newInstance(downloadService);
            try {
                if (getIntent() != null && getIntent().getExtras() != null
                        && IntentHelper.hasExtra(getIntent(), "application_fail_reason")) {
                    failReasonFlag = IntentHelper.getBooleanExtra(getIntent(), "application_fail_reason", false);
                    failFlow = true;
                }
            } catch (BadParcelableException e) {
                Logger.error(TAG, "hasExtra err.");
            }
            appInfoFragment = IOSAppInfoFragment.newInstance(failFlow);
            appDownloadFragment = IOSAppDownloadFragment.newInstance(downloadService);
            transferReportFragment = ValriVelReportFragment.newInstance();
            appFailInfoFragment = AppFailInfoFragment.newInstance(failReasonFlag, failFlow);
        }
        if (appDetail == null) {
            appDetail = AppDetail.getInstance(this);
        }
    }

    /**
     * Nothing is loaded unless the file exists and its hash matches the supplied value, ignoring
     * letter case; on any mismatch pkgNames and totalCount keep their earlier values. On success
     * the names are read, their count is reported, and the prepare page gets the total.
     */
    private void loadAppListFile(Context context, String appListPath, String appListSec) {
        File file = new File(appListPath);
        if (!file.exists()) {
            Logger.warnArgs(TAG, "The app list file: ", appListPath, " is not exist!");
            return;
        }
        String fileSec = HashUtil.getFileHash(appListPath);

        if (!appListSec.equalsIgnoreCase(fileSec)) {
            Logger.warnArgs(TAG, "The app list file check is invalid, original sec: ", appListSec,
                    " real sec: ", fileSec);
            return;
        }
        AppListReader appListReader = new AppListReader(context, file);
        pkgNames = appListReader.readPackageNames(context);
        totalCount = pkgNames.size();
        Logger.warnArgs(TAG, "Success to get app list, ", pkgNames);
        BiUtil.reportIosAppNum(context, pkgNames.size());
        if (UiCache.getInstance().isConfigured()) {
            prepareFragment.setTotalCount(totalCount);
            // Type 1: this new phone holds the iPhone's app list and loads its details; 0 (no
            // list) keeps the page's no-file tip.
            prepareFragment.setDeviceType(totalCount > 0 ? 1 : 0);
        }

        // When both flags are set the query is not started here; onServiceBound or a protocol
        // agreement in onActivityResult can still start it.
        if (UiCache.getInstance().isOverSea() && UiCache.getInstance().isConfigured()) {
            return;
        }
        startQueryIfReady();
    }

    /**
     * Forwards connectivity changes only to the fragment on screen that reacts to the network, the
     * download page (3) or the app-info page (2); other steps only log.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.info(TAG, "NetworkReceiver fail:intent is null");
                return;
            }
            if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                return;
            }
            if (fragmentType == 3) {
                if (appDownloadFragment != null) {
                    appDownloadFragment.onNetworkChanged(intent);
                }
            } else if (fragmentType == 2) {
                if (appInfoFragment != null) {
                    appInfoFragment.onNetworkChanged(intent);
                }
            } else {
                Logger.infoArgs(TAG, "NetworkReceiver currentFragmentType：", fragmentType);
            }
        }
    }

    /**
     * On Magic 5.0 the action bar draws the home-as-up arrow itself; otherwise a back icon is set
     * as the start icon with this activity as its click listener, which onClick handles. The title
     * comes from resources in configured mode and from intent extras otherwise.
     */
    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        Drawable upArrow = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        ActionBarHelper helper = new ActionBarHelper(actionBar, this);
        if (WidgetBuilder.isMagic50()) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        } else {
            helper.setStartIcon(true, upArrow, this);
        }
        if (UiCache.getInstance().isConfigured()) {
            helper.setTitle(getResources().getString(StringIds.ios_app_scan_title));
        } else {
            setTitleFromIntent(helper);
        }
    }

    /**
     * The first fragment added is the one for fragmentType, which is the saved step after
     * recreation. Unconfigured mode always starts on fail info.
     */
    @Override
    public void initView() {
        if (!isActivityValid()) {
            return;
        }
        setContentView(LayoutIds.activity_valrivel);

        SafeAreaUtil.adjustMarginById(this, ViewIds.progress_appinfo_layout);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ViewIds.toolbar_layout);

        addToolbar(toolbar, getTitleStr());

        waitingLayout = (LinearLayout) ViewFinder.findView(this, ViewIds.ll_waiting);

        if (!UiCache.getInstance().isConfigured()) {
            fragmentType = 5;
        }

        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(ViewIds.ios_progress_appinfo_display, getFragment(fragmentType));
        transaction.commit();
    }

    /**
     * Tells the fragments of the current mode whether the page is in the background; configured
     * mode updates all four flow fragments, not just the visible one.
     */
    private void setBackgroundState(boolean isEnvBackground) {
        if (UiCache.getInstance().isConfigured()) {
            prepareFragment.setBackground(isEnvBackground);

            appInfoFragment.setBackground(isEnvBackground);

            appDownloadFragment.setBackground(isEnvBackground);

            transferReportFragment.setBackground(isEnvBackground);
        } else {
            appFailInfoFragment.setBackground(isEnvBackground);
        }
    }

    /**
     * Sets exiting first so the onPause that follows skips fragment updates. The download
     * directory is cleared, then configured mode closes every activity tracked by
     * AppActivityManager while unconfigured mode closes only this one.
     */
    @Override
    public void onTransferFinished() {
        exiting = true;
        downloadService.clearDownloadDirectory();
        if (UiCache.getInstance().isConfigured()) {
            AppActivityManager.getInstance().finishAll();
        } else {
            finish();
        }
    }

    /**
     * Configured mode asks for confirmation through dialog 523, since leaving stops the transfer;
     * unconfigured mode exits at once.
     */
    @Override
    public void onBackPressed() {
        if (UiCache.getInstance().isConfigured()) {
            onCancelRequested();
        } else {
            onTransferFinished();
        }
    }

    /**
     * On Android 13 and later the same choice as onBackPressed is registered as an
     * OnBackInvokedCallback; onDestroy unregisters it.
     */
    private void registerBackCallback() {
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    if (UiCache.getInstance().isConfigured()) {
                        onCancelRequested();
                    } else {
                        onTransferFinished();
                    }
                }
            };
            CloneUtil.registerBackCallback(this, backCallback);
        }
    }

    /**
     * The "application_more_instructions" extra switches the title to the unsupported-migration
     * text; missing extras give the default application title.
     */
    private void setTitleFromIntent(ActionBarHelper helper) {
        if (getIntent() == null || getIntent().getExtras() == null) {
            helper.setTitle(getResources().getString(StringIds.application));
            return;
        }
        boolean unSupportHome = IntentHelper.getBooleanExtra(getIntent(), "application_more_instructions", false);
        if (unSupportHome) {
            helper.setTitle(getResources().getString(StringIds.clone_migration_no_support));
        } else {
            helper.setTitle(getResources().getString(StringIds.application));
        }
    }

    /**
     * Reloads the app list from the intent's path and digest extras, then stops with the no-file
     * toast if no names were loaded. Otherwise it shows the spinner and progress notification 3,
     * which switchAppInfoFragment cancels.
     */
    @Override
    public void onConfirm() {
        if (downloadService == null || handler == null) {
            handlerThread = new HandlerThread("Message Handler");
            handlerThread.start();
        }
        Intent intent = getIntent();
        if (intent != null) {
            String appListPath = IntentHelper.getStringExtra(intent, "APPLICATION_LIST");
            String appListSec = IntentHelper.getStringExtra(intent, "APPLICATION_LIST_MD5");
            if (appListPath != null && appListSec != null) {
                loadAppListFile(getApplicationContext(), appListPath, appListSec);
                setPkgNames(pkgNames);
            }
        }
        if (totalCount == 0) {
            Toast.makeText(this, StringIds.ios_app_scan_no_file_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        waitingLayout.setVisibility(View.VISIBLE);
        appDetail.showProgressNotification(3,
                new ProgressInfo(), totalCount, 0);
    }

    /**
     * The detail query starts only with a non-empty list, a network connection and a supported
     * device; if any check fails, nothing is queued to retry.
     */
    private void startQueryIfReady() {
        if (totalCount > 0 && UiUtil.isNetworkConnected(this)
                && DeviceTypeUtils.isSupported()) {
            downloadService.startQueryAppDetails(pkgNames);
            Logger.info(TAG, "Success to start restore app task.");
        }
    }

    /**
     * refreshInfoStatus runs before the replace so the fragment shows current data when it is
     * attached.
     */
    private void switchAppFailInfoFragment() {
        Logger.info(TAG, "switchAppFailInfoFragment()");
        if (!isActivityValid()) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        appFailInfoFragment.refreshInfoStatus();
        transaction.replace(ViewIds.ios_progress_appinfo_display, appFailInfoFragment);
        transaction.commit();
        fragmentType = 5;
    }

    /**
     * The result is forwarded to the fragment on screen first. For the protocol request, agreeing
     * starts the detail query when there is a network and a list; any other result code closes the
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IOSBaseFragment fragment = getFragment(fragmentType);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == CloneSupportApi.PROTOCOL_ERROR) {
            if (resultCode == CloneSupportApi.RESULTCODE_AGREE_PROTOCOL) {
                Logger.debug(TAG, "Agree to the agreement.");
                if (UiUtil.isNetworkConnected(this)
                        && EmptyCheckUtils.isCollectionNotEmpty(pkgNames)) {
                    downloadService.startQueryAppDetails(pkgNames);
                }
            } else {
                Logger.debug(TAG, "Do not agree.");
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Both the system icon1 id, looked up at runtime, and the custom left icon act as back and
        // close the activity.
        if (v.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || v.getId() == ViewIds.left_icon) {
            finish();
            return;
        }
        Logger.debug(TAG, "onClick could not find id");
    }

    /**
     * The step and mode are set before super.onCreate so that anything the base class runs during
     * it already sees them. After recreation they come from the saved bundle; on a fresh start the
     * mode follows whether the extras hold a name map.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        if (savedInstanceState != null) {
            fragmentType = BundleUtils.getInt(savedInstanceState, SAVE_TYPE_KEY);
            selectDataNormal = BundleUtils.getBoolean(savedInstanceState, SELECT_DATA_NORMAL);
        } else {
            readAppListFromExtras();
            UiCache.getInstance().setConfigured(appNameMap == null);
            if (UiCache.getInstance().isConfigured()) {
                fragmentType = 1;
            } else {
                fragmentType = 5;
            }
            selectDataNormal = true;
        }

        super.onCreate(savedInstanceState);

        // The app list file is read only on a fresh start; after recreation the mode and step come
        // from savedInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                readAppListFromIntent(intent);
            }
        }
        if (!UiCache.getInstance().isConfigured()) {
            initAppDetailsFromMap();
        }
        // Unregisters any earlier receiver before making a new one, so only one is registered at a
        // time.
        if (notifyReceiver != null) {
            unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }
        notifyReceiver = new NotifyBroadcastReceiver(handler);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_APPS_MOBILE_REMINDER");
        filter.addAction("ACTION_APPS_ALL_SELECT_AND_DOWNLOAD");
        // Only senders holding the clone broadcast permission can deliver these actions; Android
        // 13 and later also need the exported flag.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            registerReceiver(notifyReceiver, filter,
                    "com.hihonor.android.clone.permission.BROADCAST_NOTIFICATION", null, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(notifyReceiver, filter,
                    "com.hihonor.android.clone.permission.BROADCAST_NOTIFICATION", null);
        }
        registerBackCallback();
        registerNetworkReceiver();
    }

    /**
     * Reads the name map again from the extras and recomputes the mode. In configured mode the
     * list file is loaded when both the path and the digest are non-empty; unconfigured mode
     * forces the fail-info step.
     */
    private void readAppListFromIntent(Intent intent) {
        String appListPath = IntentHelper.getStringExtra(intent, "APPLICATION_LIST");
        String appListSec = IntentHelper.getStringExtra(intent, "APPLICATION_LIST_MD5");
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        SerializedMaps stateHolder = (SerializedMaps) intent.getExtras().get("application_list_name");
        if (stateHolder != null) {
            appNameMap = stateHolder.getStrings();
        }
        UiCache.getInstance().setConfigured(appNameMap == null);
        if (UiCache.getInstance().isConfigured()) {
            if (!TextUtils.isEmpty(appListPath) && !TextUtils.isEmpty(appListSec)) {
                loadAppListFile(getApplicationContext(), appListPath, appListSec);
                setPkgNames(pkgNames);
            }
        } else {
            fragmentType = 5;
        }
    }

    /**
     * The controller's query and its download and install work are stopped with false before the
     * handler thread is quit, and fragments are reset before teardown.
     */
    @Override
    public void onDestroy() {
        CloneUtil.unregisterBackCallback(this, backCallback);
        unregisterReceiver(networkReceiver);
        resetFragments();
        if (downloadService != null && handler != null) {
            downloadService.stopQueryAppDetails();
            downloadService.stopDownloadAndInstallApk(false);
        }
        if (notifyReceiver != null) {
            unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "life_cycle:onNewIntent.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            if (UiCache.getInstance().isConfigured()) {
                onCancelRequested();
            } else {
                onTransferFinished();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Skipped once exiting, so fragments of a closing activity are not updated; otherwise all of
     * them are marked background and the visible one records its transfer state.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (!exiting) {
            setBackgroundState(true);
            IOSBaseFragment fragment = getFragment(fragmentType);
            if (fragment != null) {
                fragment.updateTransferState();
            }
        }
    }

    /**
     * Restores the step and the selection flag saved in onSaveInstanceState, mirroring what
     * onCreate reads.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        Logger.info(TAG, "life_cycle:onRestoreInstanceState.");
        super.onRestoreInstanceState(savedInstanceState);
        fragmentType = BundleUtils.getInt(savedInstanceState, SAVE_TYPE_KEY);
        selectDataNormal = BundleUtils.getBoolean(savedInstanceState, SELECT_DATA_NORMAL);
    }

    /**
     * Cancels notification 5, the mobile-data prompt posted while paused, and marks the fragments
     * foreground by passing paused, now false.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (appDetail != null) {
            appDetail.cancelNotification(5);
        }
        setBackgroundState(paused);
        IOSBaseFragment fragment = getFragment(fragmentType);
        if (fragment != null) {
            fragment.resetTransferState();
        }
    }

    /**
     * Stores the current step; SELECT_DATA_NORMAL is always written as false, so a recreated
     * activity reads selectDataNormal as false.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            Logger.error(TAG, "life_cycle:onSaveInstanceState fail,outState is null");
            return;
        }
        Logger.info(TAG, "life_cycle:onSaveInstanceState.");
        outState.putInt(SAVE_TYPE_KEY, fragmentType);
        outState.putBoolean(SELECT_DATA_NORMAL, false);
    }

    /**
     * The dialog answer returns through processDialog with id 525.
     */
    @Override
    public void onCancelDownload() {
        Logger.info(TAG, "onCancelDownload(), try to cancel");
        String msg = getResources().getString(StringIds.cancel_alart_tips);
        String btnOk = getString(StringIds.btn_ok);
        String btnCancel = getString(StringIds.cancel);
        DialogUtil.showMessageDialog(this, "", msg, btnOk, btnCancel, this,
                525, false, false);
    }

    /**
     * Cancels progress notification 3 from onConfirm before showing the app list.
     */
    private void switchAppInfoFragment() {
        Logger.info(TAG, "switchAppInfoFragment()");
        if (!isActivityValid()) {
            return;
        }
        appDetail.cancelNotification(3);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(ViewIds.ios_progress_appinfo_display, appInfoFragment);
        transaction.commit();
        fragmentType = 2;
    }

    /**
     * Routes dialog buttons by dialog id; only the positive button acts. 524 allows mobile data
     * and opens the download page. 523 stops the query and the download and install work with
     * true, then exits. 525 cancels the running download.
     */
    @Override
    public void processDialog(int dialogId, View contentView, int which) {
        switch (dialogId) {
            case 524:
                Logger.infoArgs(TAG, "DIALOG_IOS_APP_MOBILE_REQUEST  ", which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mobileAllowed = true;
                    switchDownloadFragment();
                }
                break;
            case 523:
                Logger.infoArgs(TAG, "DIALOG_IOS_APP_CANCEL  ", which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (downloadService != null) {
                        downloadService.stopQueryAppDetails();
                        downloadService.stopDownloadAndInstallApk(true);
                    }
                    exiting = true;
                    // With nothing loaded, every activity in AppActivityManager is finished rather
                    // than just this one.
                    if (totalCount == 0 || appDetailsMap == null || appDetailsMap.isEmpty()) {
                        AppActivityManager.getInstance().finishAll();
                        break;
                    }
                    finish();
                }
                break;
            case 525:
                Logger.infoArgs(TAG, "DIALOG_IOS_APP_CANCEL_DOWNLOAD  ", which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    appDownloadFragment.cancelDownload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels notifications 5 and 4, shows the download page and records step 3 before building
     * the map, so the page is shown even if needPkgList is null. Names and details are paired by
     * index, e.g. ["a","b"] with [A,B] gives {a:A, b:B}; a repeated name keeps its last details.
     * The controller gets type 2, or 3 once mobile data is allowed.
     */
    private void switchDownloadFragment() {
        Logger.info(TAG, "switchDownloadFragment()");
        if (!isActivityValid()) {
            return;
        }
        appDetail.cancelNotification(5);
        appDetail.cancelNotification(4);
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(ViewIds.ios_progress_appinfo_display, appDownloadFragment);
            transaction.commit();
        }
        fragmentType = 3;
        int type = 2;
        if (mobileAllowed) {
            type = 3;
        }
        HashMap<String, AppDetails> allAppList = new HashMap<>();
        if (needPkgList == null) {
            Logger.error(TAG, "switchDownloadFragment needPkgList is null");
            return;
        }
        int needPkgSize = needPkgList.size();

        for (int i = 0; i < needPkgSize; i++) {
            allAppList.put(needPkgList.get(i), needAppList.get(i));
        }

        downloadService.startDownloadAndInstallApk(type, allAppList);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * The report gets the lists as passed, even null; the sizes are logged only when both exist.
     * The page then switches to the report, step 4.
     */
    @Override
    public void onInstallApkCompleted(List<AppDetails> list, List<Boolean> resultList) {
        if (!isActivityValid()) {
            return;
        }
        if (list != null && resultList != null) {
            Logger.infoArgs(TAG, "onInstallApkCompleted(), list.size(): ", list.size(), " resultList: ",
                    resultList.size());
        }
        transferReportFragment.setInstallResults(list, resultList);
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(ViewIds.ios_progress_appinfo_display, transferReportFragment);
            transaction.commit();
        }
        fragmentType = 4;
    }

    @Override
    public void onDismiss(int dialogId) {
    }

    /**
     * Plain holder of progress and display values; onConfirm passes a fresh instance with the
     * progress notification.
     */
    public static class ProgressInfo {
        private int current;

        private int total;

        private boolean checked = false;

        private boolean enabled;

        private boolean selected;

        private int count;

        private String name;

        private int sizeType;

        private String sizeText;

        public void setProgress(int current, int total) {
            this.current = current;
            this.total = total;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The text is the first two elements of StorageUtils.formatSize joined with no separator.
         */
        public void setSize(int sizeType, long size) {
            this.sizeType = sizeType;

            String[] spaceSize = StorageUtils.formatSize(size);

            sizeText = spaceSize[0] + spaceSize[1];
        }

        public int getCurrent() {
            return current;
        }

        public int getTotal() {
            return total;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSelected() {
            return selected;
        }

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public int getSizeType() {
            return sizeType;
        }

        public String getSizeText() {
            return sizeText;
        }
    }

    public List<String> getPkgNames() {
        return pkgNames;
    }

    @Override
    public void onLearnMoreClicked() {
        switchAppFailInfoFragment();
    }

    /**
     * onConfirm and readAppListFromIntent call it after loadAppListFile, which already sets the
     * field.
     */
    public void setPkgNames(List<String> pkgNames) {
        this.pkgNames = pkgNames;
    }

    /**
     * A one-shot bind callback. When the service is bound, the processor is handed to the
     * controller and, in configured mode, the detail query is tried again. The listener is cleared
     * after that first handling; if appProcessorService is null it returns early and keeps the
     * listener.
     */
    @Override
    public void setServiceBindListener() {
        bindListener = new BindCallback() {
            @Override
            public void onServiceBound() {
                if (appProcessorService == null) {
                    Logger.debug(TAG, "appProcessorService is null.");
                    return;
                }
                if (downloadService instanceof AppMarketDownloadManger) {
                    ((AppMarketDownloadManger) downloadService).setAppProcessor(appProcessorService);
                    if (UiCache.getInstance().isConfigured()) {
                        startQueryIfReady();
                    }
                }
                bindListener = null;
            }
        };
    }
}
