/*
 * Drives a multi-step app migration screen. It reads a package list file named in the launching
 * intent, checks the file against a checksum, and hands the list to a TransferData processor for
 * restore. As results arrive it swaps one of five fragments into a single container. The processor
 * reports back through Messages handled by MessageHandler, whose codes route to methods that
 * update the fragments and the shared appDetailsMap, pkgList and downloadInfoList fields.
 * DeviceInfo's new-mode flag splits behaviour throughout: new mode walks prepare, info, download
 * and report, while old mode starts on the fail info fragment with a list built from app names in
 * the intent. fragmentType records the visible fragment, survives recreation and steers network
 * broadcasts, lifecycle calls and activity results, while dialog answers return through
 * onDialogResult keyed by the id each dialog was shown with.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import lib.privacy.agreement.AgreementUtil;
import lib.clone.app.base.ui.AppContextHolder;
import lib.clone.app.base.ui.R;
import lib.clone.app.base.ui.util.ActivityHelper;
import lib.clone.app.base.ui.util.ViewFinder;
import lib.clone.app.base.ui.actionbar.ActionBarHelper;
import lib.clone.app.base.common.util.IntentUtil;
import lib.clone.app.base.common.util.ListUtils;
import app.log.Logger;
import lib.clone.app.base.tools.crypto.FileChecksum;
import lib.clone.app.base.tools.bundle.BundleHelper;
import lib.clone.app.transfer.processor.AppInfo;
import lib.clone.app.transfer.processor.TransferData;
import lib.clone.app.transfer.processor.TransferProcessor;
import lib.clone.app.transfer.report.AppCountReporter;
import lib.clone.app.transfer.scan.file.AppListLoader;
import lib.clone.app.transfer.progress.TransferManager;
import lib.clone.app.transfer.theme.ViewThemeHelper;
import lib.clone.app.transfer.parcel.AppDetailsContainer;
import lib.clone.app.transfer.parcel.ListWrapper;
import lib.clone.app.transfer.network.MobileDataChecker;
import lib.clone.app.device.info.DeviceInfo;
import lib.clone.app.device.info.DialogUtils;
import lib.clone.app.device.info.PackageInfoCache;
import lib.clone.app.device.info.PackageSizeInfo;
import lib.clone.app.service.ServiceRegisterListener;
import lib.clone.app.helper.ActivityNavigator;
import lib.clone.app.helper.ButtonStyler;

import com.huawei.android.clone.fragment.AppFailInfoFragment;
import com.huawei.android.clone.fragment.IOSAppDownloadFragment;
import com.huawei.android.clone.fragment.IOSAppInfoFragment;
import com.huawei.android.clone.fragment.IOSBaseFragment;
import com.huawei.android.clone.fragment.IOSPrepareFragment;
import com.huawei.android.clone.fragment.ValriVelReportFragment;
import com.huawei.android.clone.receiver.NotifyBroadcastReceiver;
import com.huawei.cp3.widget.WidgetBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the callback interface of every hosted fragment so the fragments can report back
 * through the activity. The fragments themselves are built once in initViews and reused by every
 * later transaction.
 */
public class ValriVelActivity extends BindAppProcessorServiceActivity
        implements IOSPrepareFragment.PrepareListener, IOSAppInfoFragment.AppInfoCallback,
        IOSAppDownloadFragment.Callback, IOSBaseFragment.BaseFragmentCallback,
        AppFailInfoFragment.DownloadListener, View.OnClickListener {
    private static final String TAG = "ValriVelActivity";

    /**
     * These five fragments are created together in initViews when processor or handler2 is null.
     * The show methods replace the container's content with these same instances rather than
     * building new ones.
     */
    public AppFailInfoFragment appFailInfoFragment;
    public IOSAppInfoFragment appInfoFragment;
    public IOSAppDownloadFragment appDownloadFragment;
    public IOSPrepareFragment prepareFragment;
    public ValriVelReportFragment transferReportFragment;
    /**
     * Obtained from TransferManager.getInstance in initViews. Its setState calls come before each
     * fragment switch, and onResume checks it for null before using it.
     */
    public TransferManager fragmentSwitcher;
    /**
     * Made visible by startAppScan, then hidden again by the message handlers whenever new mode is
     * off.
     */
    public LinearLayout waitingLayout;
    /**
     * Registered in onCreate through registerNetworkReceiver and unregistered in onDestroy.
     */
    public NetworkReceiver networkReceiver;
    /**
     * True from onPause until onResume. While it is true, onAppsChanged notifies fragmentSwitcher
     * instead of opening the mobile-data dialog.
     */
    public boolean paused = false;
    /**
     * Replaced on each onCreate and unregistered in onDestroy. It receives handler2, so its work
     * reaches MessageHandler.
     */
    public BroadcastReceiver notifyReceiver = null;
    /**
     * Maps package name to AppInfo. Old mode fills it in buildDownloadInfoMap; the processor's
     * details message fills it in handleAllAppDetails. A null or empty map makes startDownload
     * return and makes the cancel dialog close every activity.
     */
    public HashMap<String, AppInfo> appDetailsMap = null;
    /**
     * Bound to the main looper in initViews and passed to the processor and the notify receiver,
     * so their messages are handled on the UI thread.
     */
    public MessageHandler handler2 = null;
    public TransferData processor = null;
    public HandlerThread handlerThread = null;
    /**
     * Stays -1 until onCreate sets it to 1 (new mode) or 5 (old mode), or restores it from
     * "last_type". getFragmentByType turns it into a fragment and yields null for -1.
     */
    public int fragmentType = -1;
    /**
     * Set by onCancel2 and by a positive answer to dialog 523. Once it is set, onPause no longer
     * moves the fragments into the background state.
     */
    public boolean cancelled = false;
    /**
     * Size of the loaded package list. At 0, startRestoreTask does nothing and startAppScan shows
     * the no-file toast.
     */
    public int appCount = 0;
    /**
     * Counts successful detail queries only. A failed query leaves it unchanged, so progress can
     * stay below appCount until handleAllAppDetails reports appCount of appCount.
     */
    public int detailsQueriedCount = 0;
    /**
     * pkgList and downloadInfoList are parallel lists saved by onAppsChanged. showDownloadFragment
     * pairs them by index, so downloadInfoList needs at least as many entries as pkgList.
     */
    public List<String> pkgList = null;
    public List<AppInfo> downloadInfoList = null;
    public List<String> appList;
    /**
     * Picks download type 3 instead of 2 in showDownloadFragment. Message 101 sets it, and so does
     * the positive button of dialog 524.
     */
    public boolean useMobileData = false;
    /**
     * Maps package name to display name, read from the AppDetailsContainer in the
     * "application_list_name" extra. When it stays null, DeviceInfo is marked as having no app
     * list.
     */
    public HashMap<String, String> appNameMap = null;
    /**
     * hasFailReason holds the value of the "application_fail_reason" extra, and failExtraReceived
     * holds whether that extra was present. initViews passes both to the fragments when it creates
     * them. failInfoShown limits the enableLearnMore calls to one per activity.
     */
    public boolean hasFailReason;
    public boolean failExtraReceived;
    public boolean failInfoShown;

    /**
     * Dispatches processor messages on the looper given to its constructor. initViews passes the
     * main looper, so every fragment update here runs on the UI thread.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null message does nothing except hide the waiting layout in old mode.
            if (msg == null) {
                if (!DeviceInfo.getInstance().isNewMode()) {
                    getWaitingLayout().setVisibility(View.GONE);
                }
                return;
            }
            // The log text names several of these codes: 8 is one APK download failed, 5 is one
            // APK install failed and 6 is one APK install complete. Codes 8 and 5 both report
            // false to updateApkStatus, so the download fragment treats a failed download the same
            // as a failed install.
            switch (msg.what) {
                case 0:
                    onAppDetailsQueried(msg);
                    break;
                case 1:
                    handleAllAppDetails(msg);
                    break;
                case 4:
                    onApkDownloadComplete(msg);
                    break;
                case 8:
                    String downloadFailedPackage = (String) msg.obj;
                    Logger.debug(TAG, "MSG_ID_ONE_APK_DOWNLOAD_FAILED, pkg is ", downloadFailedPackage);
                    updateApkStatus(downloadFailedPackage, false);
                    break;
                case 7:
                    onDownloadProgress(msg);
                    // Drops any progress messages still queued behind this one, so a burst of
                    // updates is drawn once rather than once per message.
                    removeMessages(7);
                    break;
                case 5:
                    String installFailedPackage = (String) msg.obj;
                    Logger.debug(TAG, "MSG_ID_ONE_APK_INSTALL_FAILED, pkg is ", installFailedPackage);
                    updateApkStatus(installFailedPackage, false);
                    break;
                case 6:
                    String packageName = (String) msg.obj;
                    Logger.debug(TAG, "MSG_ID_ONE_APK_INSTALL_COMPLETE, pkg is ", packageName);
                    updateApkStatus(packageName, true);
                    break;
                // 101 accepts mobile data and moves to the download fragment. 102 reruns the
                // download checks in startDownload.
                case 101:
                    allowMobileDownload();
                    break;
                case 102:
                    startDownload();
                    break;
                // Any other code hides the waiting layout in old mode and is only logged.
                default:
                    if (!DeviceInfo.getInstance().isNewMode()) {
                        getWaitingLayout().setVisibility(View.GONE);
                    }
                    Logger.error(TAG, "nonsupport message: ", msg.what);
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // 设置Title
        actionBar = getActionBar();
        if (actionBar != null) {
            Drawable iconBackground = getResources().getDrawable(R.drawable.clone_ic_switcher_back_blue);
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setBackIcon(true, iconBackground, this);
            }
            if (DeviceInfo.getInstance().isNewMode()) {
                actionBarHelper.setTitle(getResources().getString(R.string.ios_app_scan_title));
            } else {
                setActionBarTitle(actionBarHelper);
            }
        }
    }

    /**
     * Chooses the "not supported" title only when the intent's "application_more_instructions"
     * extra is true. A missing intent, missing extras or a false value all fall back to the plain
     * application title.
     */
    public final void setActionBarTitle(ActionBarHelper actionBarHelper) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            boolean hasUnsupportedApps = IntentUtil.getBoolean(getIntent(),
                    "application_more_instructions", false);
            if (hasUnsupportedApps) {
                actionBarHelper.setTitle(getResources().getString(R.string.clone_migration_no_support));
            } else {
                actionBarHelper.setTitle(getResources().getString(R.string.application));
            }
        } else {
            actionBarHelper.setTitle(getResources().getString(R.string.application));
        }
    }

    @Override
    public void initListeners() {
        if (!isActivityAlive()) {
            return;
        }
        setContentView(R.layout.activity_valrivel);
        ViewThemeHelper.applyTheme(this, R.id.progress_appinfo_layout);

        waitingLayout = (LinearLayout) ViewFinder.findView(this, R.id.ll_waiting);
        if (!DeviceInfo.getInstance().isNewMode()) {
            fragmentType = 5;
        }

        android.app.FragmentManager fm = this.getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.ios_progress_appinfo_display, getFragmentByType(fragmentType));
            transaction.commit();
        }
    }

    @Override
    public void clearListener() {
        serviceListener = new ServiceRegisterListener() {
            @Override
            public void onServiceBound() {
                if (appProcessor == null) {
                    Logger.info(TAG, "appProcessorService is null.");
                    return;
                }

                if (getProcessor() instanceof TransferProcessor) {
                    ((TransferProcessor)getProcessor()).bindService(appProcessor);
                    if (DeviceInfo.getInstance().isNewMode()) {
                        triggerRestore();
                    }
                }
                serviceListener = null;
            }
        };
    }

    /**
     * 重置各Fragment的传输状态
     */
    public final void releaseFragments() {
        // Resets the transfer state of the fragments used by the current mode only. The null
        // checks cover an activity destroyed before initViews built them; onDestroy calls this
        // method.
        if (DeviceInfo.getInstance().isNewMode()) {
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
        } else {
            if (appFailInfoFragment != null) {
                appFailInfoFragment.resetTransferState();
            }
        }
    }

    public List<String> getAppList() {
        return appList;
    }

    /**
     * Leaves appNameMap untouched when the intent has no extras or the value under
     * "application_list_name" is not an AppDetailsContainer.
     */
    public final void loadAppNamesFromExtras() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        Object appNameList = BundleHelper.getObject(getIntent().getExtras(),
                "application_list_name");
        if (appNameList instanceof AppDetailsContainer) {
            appNameMap = ((AppDetailsContainer) appNameList).getNames();
        }
    }

    /**
     * Reads the list path and checksum extras, then the app names. In new mode the file is loaded
     * only when both strings are non-empty. Old mode skips loading and goes straight to the fail
     * info fragment type.
     */
    public final void loadAppListFromIntent(Intent intent) {
        String appListStr = IntentUtil.getString(intent, "APPLICATION_LIST");
        String appListStrSec = IntentUtil.getString(intent, "APPLICATION_LIST_MD5");

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        AppDetailsContainer container = (AppDetailsContainer) bundle
                .get("application_list_name");
        if (container != null) {
            appNameMap = container.getNames();
        }
        // Flags the no-app-list case whenever no names arrived, in either mode.
        DeviceInfo.getInstance().setNoAppList(appNameMap == null);
        if (DeviceInfo.getInstance().isNewMode()) {
            if (!TextUtils.isEmpty(appListStr) && !TextUtils.isEmpty(appListStrSec)) {
                loadAppList(getApplicationContext(), appListStr, appListStrSec);
                setAppList(appList);
            }
        } else {
            // old mode, 直接跳到可检测界面
            fragmentType = 5;
        }

    }

    /**
     * 校验应用列表文件后读取应用列表
     */
    public final void loadAppList(Context context, String appListPath, String appListSec) {
        // Checks in order that the file exists and that its checksum matches, then loads the
        // packages, reports the count and updates the prepare fragment. Any failed check returns
        // early and leaves appList and appCount as they were. The checksum comparison ignores
        // case, so an expected "AB12" accepts a computed "ab12".
        File appListFile = new File(appListPath);
        if (!appListFile.exists()) {
            Logger.error(TAG, "The app list file: ", appListPath, " is not exist!");
            return;
        }
        String realSec = FileChecksum.getFileChecksum(appListPath);
        if (!appListSec.equalsIgnoreCase(realSec)) {
            Logger.error(TAG, "The app list file check is invalid, original sec: ", appListSec,
                    " real sec: ", realSec);
            return;
        }
        appList = new AppListLoader(context, appListFile).loadPackages(context);
        appCount = appList.size();
        Logger.error(TAG, "Success to get app list, ", appList);
        AppCountReporter.reportAppCount(context, appList.size());
        if (DeviceInfo.getInstance().isNewMode()) {
            // prepareFragment must already exist here, which holds once initViews has run.
            prepareFragment.setAppCount(appCount);
        }
        // The restore starts at once unless the app is in new mode and still waiting for the
        // service. In that case the onServiceBound listener from clearListener starts it after
        // binding.
        if (!DeviceInfo.getInstance().isWaitingForService() || !DeviceInfo.getInstance().isNewMode()) {
            startRestoreTask();
        }
    }

    /**
     * Does nothing without app details. It resets and refreshes the info fragment first, so
     * isEqualSize reflects the current selection: it is true when the fragment's need list comes
     * back empty. When hasEnoughSpace returns true, the fragment's handleSizeOverflow runs and no
     * download starts here. Otherwise handleDownloadChoice decides what to download.
     */
    public final void startDownload() {
        if (!DeviceInfo.getInstance().isNewMode()) {
            getWaitingLayout().setVisibility(View.GONE);
        }
        Logger.debug(TAG, "EXECUTE_DOWNLOAD_CLICK");
        if (appDetailsMap == null || appDetailsMap.isEmpty()) {
            return;
        }
        appInfoFragment.resetTransferState();
        appInfoFragment.refreshNeedAppList();
        boolean isEqualSize = appInfoFragment.getNeedPkgList().isEmpty();
        if (appInfoFragment.hasEnoughSpace(isEqualSize)) {
            appInfoFragment.handleSizeOverflow();
        } else {
            handleDownloadChoice(isEqualSize);
        }
    }

    /**
     * Only a String payload is treated as a package name and marked as downloaded. Any other
     * payload is ignored.
     */
    public final void onApkDownloadComplete(Message msg) {
        if (!DeviceInfo.getInstance().isNewMode()) {
            getWaitingLayout().setVisibility(View.GONE);
        }
        Object result = msg.obj;
        if (result instanceof String) {
            String pkg = (String) result;
            Logger.debug(TAG, "MSG_ID_ONE_APK_DOWNLOAD_COMPLETE, pkg is ", pkg);
            appDownloadFragment.updateDownloadState2(pkg, true);
        }
    }

    /**
     * Records consent to mobile data before switching, so showDownloadFragment requests download
     * type 3.
     */
    public final void allowMobileDownload() {
        if (!DeviceInfo.getInstance().isNewMode()) {
            getWaitingLayout().setVisibility(View.GONE);
        }
        Logger.debug(TAG, "SWITCH_DOWNLOAD_FRAGMENT, allow mobile network");
        useMobileData = true;
        showDownloadFragment();
    }

    /**
     * Any HashMap payload is taken as package name to AppInfo and passed whole to the download
     * fragment.
     */
    public final void onDownloadProgress(Message msg) {
        if (!DeviceInfo.getInstance().isNewMode()) {
            getWaitingLayout().setVisibility(View.GONE);
        }
        Object obj = msg.obj;
        if (obj instanceof HashMap) {
            HashMap<String, AppInfo> result = (HashMap<String, AppInfo>) obj;
            Logger.debug(TAG, "MSG_ID_QUERY_ALL_APK_DOWNLOAD_PROGRESS");
            appDownloadFragment.updateAllProgress(result);
        }
    }

    /**
     * Old mode: builds one AppInfo per named package with state 3. Size stays 0 unless
     * PackageInfoCache knows the package. The map is always replaced, so it ends up empty when
     * there are no names, and initAppList2 is then skipped. For example, names {"com.a": "A"} with
     * a cached size of 2048 give the entry com.a → AppInfo(name A, size 2048, state 3).
     */
    public final void buildDownloadInfoMap() {
        // 根据应用名称列表构建应用信息
        appDetailsMap = new HashMap<>();
        if (appNameMap != null && appNameMap.size() > 0) {
            Iterator<Map.Entry<String, String>> it = appNameMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> item = it.next();
                AppInfo info = new AppInfo();
                info.setName(item.getValue());
                info.setSize(0L);
                info.setPkg(item.getKey());
                info.setState(3);

                PackageSizeInfo pkgInfo = PackageInfoCache.getInstance().getPackageInfo(item.getKey());
                if (pkgInfo != null) {
                    info.setSize(pkgInfo.getSize());
                }
                // The learn-more links are enabled once, on the first entry whose state is not 0,
                // and failInfoShown blocks repeat calls.
                if (!failInfoShown && info.getState() != 0) {
                    failInfoShown = true;
                    appFailInfoFragment.enableLearnMore();
                    appInfoFragment.enableLearnMore();
                }
                // Keyed by package, as onAppListReady and addAppDetails also do.
                appDetailsMap.put(item.getKey(), info);
            }
            appFailInfoFragment.initAppList2(appDetailsMap);
        }
    }

    /**
     * Three actions are registered, but onReceive acts only on the connectivity action, so Wi-Fi
     * state broadcasts arrive and are dropped.
     */
    public final void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Forwards a connectivity change to the fragment on screen: the download fragment for type 3
     * and the info fragment for type 2. Other types only log it.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, final Intent intent) {
            if (intent == null) {
                Logger.debug(TAG, "NetworkReceiver fail:intent is null");
                return;
            }
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            if (getFragmentType() == 3) {
                if (getAppDownloadFragment() != null) {
                    getAppDownloadFragment().onNetworkChanged(intent);
                }
            } else if (getFragmentType() == 2) {
                if (getAppInfoFragment() != null) {
                    getAppInfoFragment().onNetworkChanged(intent);
                }
            } else {
                Logger.debug(TAG, "NetworkReceiver currentFragmentType：", getFragmentType());
            }
        }
    }

    private void triggerRestore() {
        startRestoreTask();
    }

    private int getFragmentType() {
        return fragmentType;
    }

    private IOSAppDownloadFragment getAppDownloadFragment() {
        return appDownloadFragment;
    }

    private IOSAppInfoFragment getAppInfoFragment() {
        return appInfoFragment;
    }

    private TransferData getProcessor() {
        return processor;
    }

    private LinearLayout getWaitingLayout() {
        return waitingLayout;
    }

    /**
     * A no-op when appCount is 0 or below or no network is available. Otherwise processor must be
     * non-null, since it is called without a check.
     */
    public final void startRestoreTask() {
        if (appCount <= 0 || !ActivityHelper.isNetworkAvailable(this)) {
            return;
        }
        processor.startRestore(appList);
        Logger.debug(TAG, "Success to start restore app task.");
    }

    /**
     * 跳转到未安装应用查看界面
     */
    public final void showAppFailInfoFragment() {
        Logger.debug(TAG, "switchAppFailInfoFragment()");
        if (!isActivityAlive()) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        appFailInfoFragment.showDownloadAppTip();
        transaction.replace(R.id.ios_progress_appinfo_display, appFailInfoFragment);
        transaction.commit();
        fragmentType = 5;
    }

    @Override
    public void startAppScan() {
        if (processor == null || handler2 == null) {
            handlerThread = new HandlerThread("Message Handler");
            handlerThread.start();
        }

        Intent intent = getIntent();
        if (intent != null) {
            String appListStr = IntentUtil.getString(intent, "APPLICATION_LIST");
            String appListStrSec = IntentUtil.getString(intent, "APPLICATION_LIST_MD5");
            // Only null is rejected here. An empty path fails the existence check in loadAppList
            // and is logged there.
            if (appListStr != null && appListStrSec != null) {
                loadAppList(getApplicationContext(), appListStr, appListStrSec);
                setAppList(appList);
            }
        }
        if (appCount == 0) {
            Toast.makeText(this, R.string.ios_app_scan_no_file_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        getWaitingLayout().setVisibility(View.VISIBLE);
        fragmentSwitcher.startProgress(3,
                new TransferProgress(), appCount, 0);
    }

    /**
     * 跳转到应用安装详情更新界面
     */
    public final void showAppInfoFragment() {
        Logger.debug(TAG, "switchAppInfoFragment()");
        if (!isActivityAlive()) {
            return;
        }
        fragmentSwitcher.setState(3);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.ios_progress_appinfo_display, appInfoFragment);
        transaction.commit();
        fragmentType = 2;
    }

    @Override
    public void onCancel() {
        Logger.debug(TAG, "onCancelDownload(), try to cancel");
        String message = this.getResources().getString(R.string.cancel_alart_tips);
        DialogUtils.show(this, "", message, this.getString(R.string.btn_ok), this
                .getString(R.string.cancel), this, 525, false,
                false);
    }

    /**
     * Sets switcher state 5 then 4, shows the download fragment and records type 3 before building
     * the request. The local map shadows the field, so appDetailsMap is left as it was. For
     * example, pkgList ["p1","p2"] with infos [i1,i2] gives {p1:i1, p2:i2}. A repeated package
     * keeps the later info, and no download starts when pkgList is null.
     */
    public final void showDownloadFragment() {
        Logger.debug(TAG, "switchDownloadFragment()");
        if (!isActivityAlive()) {
            return;
        }
        fragmentSwitcher.setState(5);
        fragmentSwitcher.setState(4);
        android.app.FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.ios_progress_appinfo_display, appDownloadFragment);
            transaction.commit();
        }
        fragmentType = 3;
        int type = useMobileData ? 3 : 2;
        HashMap<String, AppInfo> appDetailsMap = new HashMap<>();
        if (pkgList != null) {
            int pkgLen = pkgList.size();
            for (int i = 0; i < pkgLen; i++) {
                appDetailsMap.put(pkgList.get(i), downloadInfoList.get(i));
            }
            processor.startDownload(type, appDetailsMap);
        } else {
            Logger.warn(TAG, "switchDownloadFragment needPkgList is null");
        }
    }

    /**
     * 安装应用完成后，显示应用安装完成界面(安装报告界面)
     *
     * @param pkgInfoList 安装应用列表
     * @param result 各应用的安装结果
     */
    @Override
    public void onInstallFinished(List<AppInfo> pkgInfoList, List<Boolean> result) {
        if (!isActivityAlive()) {
            return;
        }
        if (pkgInfoList != null && result != null) {
            Logger.debug(TAG, "onInstallApkCompleted(), list.size(): ", pkgInfoList.size(),
                    " resultList: ", result.size());
        }
        transferReportFragment.setData(pkgInfoList, result);
        android.app.FragmentManager fm = this.getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.ios_progress_appinfo_display, transferReportFragment);
            transaction.commit();
        }
        fragmentType = 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IOSBaseFragment baseFragment = getFragmentByType(fragmentType);
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == AgreementUtil.REQUEST_CODE) {
            if (resultCode == AgreementUtil.RESULT_AGREED) {
                Logger.info(TAG, "Agree to the agreement.");

                if (ActivityHelper.isNetworkAvailable(this) && ListUtils.isNotEmpty(appList)) {
                    processor.startRestore(appList);
                }
            } else {
                Logger.info(TAG, "Do not agree.");
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (DeviceInfo.getInstance().isNewMode()) {
            onCancel2Dialog();
        } else {
            onCancel2();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || view.getId() == R.id.left_icon) {
            finish();
        } else {
            Logger.info(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "life_cycle:onCreate.");
        if (savedInstanceState != null) {
            fragmentType = BundleHelper.getInt(savedInstanceState, "last_type");
            BundleHelper.remove(savedInstanceState, "key_select_data_normal");
        } else {
            loadAppNamesFromExtras();
            DeviceInfo.getInstance().setNoAppList(appNameMap == null);
            if (DeviceInfo.getInstance().isNewMode()) {
                fragmentType = 1;
            } else {
                fragmentType = 5;
            }
        }
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Intent unlockIntent = getIntent();
            if (unlockIntent != null) {
                loadAppListFromIntent(unlockIntent);
            }
        }

        if (!DeviceInfo.getInstance().isNewMode()) {
            // Old mode builds its details from the app names here, since no processor details
            // message is needed for them.
            buildDownloadInfoMap();
        }

        // Unregisters a receiver left over from earlier before creating the new one, so it is
        // never registered twice.
        if (notifyReceiver != null) {
            unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }
        notifyReceiver = new NotifyBroadcastReceiver(handler2);
        IntentFilter intent = new IntentFilter();
        intent.addAction("ACTION_APPS_MOBILE_REMINDER");
        intent.addAction("ACTION_APPS_ALL_SELECT_AND_DOWNLOAD");
        // Only broadcasters holding this permission string reach the receiver.
        registerReceiver(notifyReceiver, intent, "com.hihonor.android.clone.permission.BROADCAST_NOTIFICATION", null);
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        releaseFragments();
        if (processor != null && handler2 != null) {
            processor.stop();
            processor.setCancelled(false);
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
        Logger.debug(TAG, "life_cycle:onNewIntent.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (DeviceInfo.getInstance().isNewMode()) {
                    onCancel2Dialog();
                } else {
                    onCancel2();
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (!cancelled) {
            setFragmentsPaused(paused);
            IOSBaseFragment baseFragment = getFragmentByType(fragmentType);
            if (baseFragment != null) {
                baseFragment.startTransferCheck();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        Logger.debug(TAG, "life_cycle:onRestoreInstanceState.");
        super.onRestoreInstanceState(savedInstanceState);
        fragmentType = BundleHelper.getInt(savedInstanceState, "last_type");
        BundleHelper.remove(savedInstanceState, "key_select_data_normal");
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (fragmentSwitcher != null) {
            fragmentSwitcher.setState(5);
        }
        setFragmentsPaused(paused);
        IOSBaseFragment baseFragment = getFragmentByType(fragmentType);
        if (baseFragment != null) {
            baseFragment.resetTransferState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            Logger.warn(TAG, "life_cycle:onSaveInstanceState fail,outState is null");
            return;
        }
        Logger.debug(TAG, "life_cycle:onSaveInstanceState.");
        outState.putInt("last_type", fragmentType);
        outState.putBoolean("key_select_data_normal", false);
    }

    @Override
    public void initViews() {
        ActivityHelper.setupEnvironment((Context) this);
        if (processor == null || handler2 == null) {
            handlerThread = new HandlerThread("Message Handler");
            handlerThread.start();
            handler2 = new MessageHandler(getMainLooper());
            processor = new TransferProcessor(this, handler2);
            prepareFragment = IOSPrepareFragment.newInstance(this.processor);
            try {
                if (getIntent() != null && getIntent().getExtras() != null
                        && IntentUtil.hasExtra(getIntent(),
                        "application_fail_reason")) {
                    hasFailReason = IntentUtil.getBoolean(getIntent(),
                            "application_fail_reason", false);
                    // Presence alone sets failExtraReceived, even when the extra's value is false.
                    failExtraReceived = true;
                }
            } catch (BadParcelableException bpe) {
                Logger.warn(TAG, "hasExtra err.");
            }

            appInfoFragment = IOSAppInfoFragment.newInstance(failExtraReceived);
            appDownloadFragment = IOSAppDownloadFragment.newInstance(processor);
            transferReportFragment = ValriVelReportFragment.newInstance();
            appFailInfoFragment = AppFailInfoFragment.newInstance(this.hasFailReason, this.failExtraReceived);
        }
        if (fragmentSwitcher == null) {
            fragmentSwitcher = TransferManager.getInstance(this);
        }
    }

    /**
     * A non-Boolean payload counts as a failure. For example, with appCount 10 and seven
     * successful queries, the prepare fragment shows 7 of 10.
     */
    public final void onAppDetailsQueried(Message msg) {
        Object result = msg.obj;
        boolean isSuccess = result instanceof Boolean ? (boolean) result : false;
        if (isSuccess) {
            detailsQueriedCount++;
        }

        Logger.debug(TAG, "MSG_ID_ONE_APP_DETAILS_QUERY_DONE, download app details progress is: ",
                detailsQueriedCount, "/", appCount);
        if (DeviceInfo.getInstance().isNewMode()) {
            prepareFragment.updateProgress(detailsQueriedCount, appCount);
        }
    }

    /**
     * New mode reads the details container from msg.obj. Old mode reads the details, the ignored
     * list and the installed list from the message bundle, copying each list into a new ArrayList.
     * If an ignored list is present, addAppDetails handles both lists; otherwise onAppListReady
     * receives only the installed list.
     */
    public final void handleAllAppDetails(Message msg) {
        if (!DeviceInfo.getInstance().isNewMode()) {
            getWaitingLayout().setVisibility(View.GONE);
        }
        if (DeviceInfo.getInstance().isNewMode()) {
            Object obj = msg.obj;
            AppDetailsContainer container = obj instanceof AppDetailsContainer ? (AppDetailsContainer) obj : null;
            if (container != null) {
                // A payload that is not a container keeps the previous map. If that map is empty,
                // the prepare fragment shows the no-file tip.
                appDetailsMap = container.getDetails();
            }
            if (appDetailsMap != null && !appDetailsMap.isEmpty()) {
                Logger.debug(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, get app num is:", appDetailsMap.size());
                appInfoFragment.initAppList4(appDetailsMap);
                prepareFragment.updateProgress(appCount, appCount);
                showAppInfoFragment();
            } else {
                Logger.error(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, download invalid app information");
                prepareFragment.showNoFileTips();
            }
        } else {
            Bundle bundle = msg.getData();
            Object detailsObj = BundleHelper.getObject(bundle, "appDetailsList");
            if (detailsObj instanceof AppDetailsContainer) {
                appDetailsMap = ((AppDetailsContainer) detailsObj).getDetails();
            }
            Object ignoredObj = BundleHelper.getObject(bundle, "ignoredAppList");
            ArrayList<String> ignoredAppList = ignoredObj instanceof ListWrapper
                    ? new ArrayList<String>(((ListWrapper) ignoredObj).getList()) : null;
            Object installedObj = BundleHelper.getObject(bundle, "installedAppList");
            ArrayList<String> installedAppList = installedObj instanceof ListWrapper
                    ? new ArrayList<String>(((ListWrapper) installedObj).getList()) : null;
            if (ignoredAppList != null) {
                addAppDetails(ignoredAppList, installedAppList);
            } else {
                onAppListReady(installedAppList);
            }
        }
    }

    /**
     * With no installed list, any existing details are shown. Otherwise each installed package is
     * added with state 2, but only when appNameMap has at least as many entries as the list. A
     * package missing from appNameMap gets a null name. A toast appears only when neither branch
     * applies and there are no details.
     */
    public final void onAppListReady(List<String> installedAppList) {
        if (installedAppList == null) {
            if (appDetailsMap != null && !appDetailsMap.isEmpty()) {
                Logger.debug(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, get app num is: ", appDetailsMap.size());
                appInfoFragment.initAppList4(appDetailsMap);
                showAppInfoFragment();
            }
        } else if (appNameMap.size() >= installedAppList.size()) {
            Logger.debug(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, get app num is:", appDetailsMap.size());
            for (String installedPackage : installedAppList) {
                AppInfo info = new AppInfo();
                info.setName(appNameMap.get(installedPackage));
                info.setSize(0L);
                info.setPkg(installedPackage);
                info.setState(2);
                appDetailsMap.put(installedPackage, info);
            }
            appInfoFragment.initAppList4(appDetailsMap);
            showAppInfoFragment();
        } else if (appDetailsMap == null || appDetailsMap.isEmpty()) {
            Toast.makeText(this, R.string.ios_app_scan_no_file_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When isEqualSize is true, the full lists are downloaded. Otherwise, if any app is selected,
     * this activity is relaunched with NEW_TASK and REORDER_TO_FRONT and the info fragment gets an
     * isShowPermissionDialog argument. With nothing selected, only the needed lists go to
     * onAppsChanged.
     */
    public final void handleDownloadChoice(boolean isEqualSize) {
        if (isEqualSize) {
            onAppsChanged(appInfoFragment.getPkgList(), appInfoFragment.getAppList());
        } else {
            int selectCount = appInfoFragment.getSelectedAppCount();
            if (selectCount > 0) {
                Intent intent = new Intent(getApplicationContext(), ValriVelActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowPermissionDialog", true);
                appInfoFragment.setArguments(bundle);
                ActivityNavigator.startActivity(ValriVelActivity.this, intent, ValriVelActivity.TAG);
                ActivityHelper.restartActivity(getApplicationContext());
            } else {
                onAppsChanged(appInfoFragment.getNeedPkgList(), appInfoFragment.getNeedAppList());
            }
        }
    }

    /**
     * Installed packages are added with state 2, then ignored packages with state 1. Because put
     * replaces an existing entry, a package in both lists ends with state 1. For example,
     * installed [a] and ignored [a,b] give a:1 and b:1. The info fragment is refreshed after each
     * list that is processed.
     */
    public final void addAppDetails(List<String> ignoredPackageList, List<String> installedAppList) {
        if (installedAppList != null) {
            for (String installedPackage : installedAppList) {
                AppInfo info = new AppInfo();
                info.setName(appNameMap.get(installedPackage));
                info.setSize(0L);
                info.setPkg(installedPackage);
                info.setState(2);
                appDetailsMap.put(installedPackage, info);
            }
            appInfoFragment.initAppList4(appDetailsMap);
            showAppInfoFragment();
        }
        if (ignoredPackageList != null && appNameMap.size() >= ignoredPackageList.size()) {
            Logger.debug(TAG, "MSG_ID_ALL_APP_DETAILS_QUERY_DONE, get app num is: ", appDetailsMap.size());
            for (String ignoredPackage : ignoredPackageList) {
                AppInfo info = new AppInfo();
                info.setName(appNameMap.get(ignoredPackage));
                info.setSize(0L);
                info.setPkg(ignoredPackage);
                info.setState(1);
                appDetailsMap.put(ignoredPackage, info);
            }
            appInfoFragment.initAppList4(appDetailsMap);
            showAppInfoFragment();
        } else if (appDetailsMap == null || appDetailsMap.isEmpty()) {
            Toast.makeText(this, R.string.ios_app_scan_no_file_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Touches only the fragments of the current mode, all of which must already exist from
     * initViews.
     */
    public final void setFragmentsPaused(boolean pause) {
        if (DeviceInfo.getInstance().isNewMode()) {
            prepareFragment.setBackground2(pause);
            appInfoFragment.setBackground2(pause);
            appDownloadFragment.setBackground2(pause);
            transferReportFragment.setBackground2(pause);
        } else {
            appFailInfoFragment.setBackground2(pause);
        }
    }

    /**
     * Maps 1 to prepare, 2 to app info, 3 to download, 4 to report and 5 to fail info. Any other
     * value, including the initial -1, returns null, which every caller checks for.
     */
    public final IOSBaseFragment getFragmentByType(int type) {
        IOSBaseFragment baseFragment;
        switch (type) {
            case 1:
                baseFragment = prepareFragment;
                break;
            case 2:
                baseFragment = appInfoFragment;
                break;
            case 3:
                baseFragment = appDownloadFragment;
                break;
            case 4:
                baseFragment = transferReportFragment;
                break;
            case 5:
                baseFragment = appFailInfoFragment;
                break;
            default:
                baseFragment = null;
                break;
        }
        return baseFragment;
    }

    @Override
    public void onCancel2() {
        this.cancelled = true;
        processor.pause();
        if (DeviceInfo.getInstance().isNewMode()) {
            AppContextHolder.getInstance().finishAll();
        } else {
            finish();
        }
    }

    @Override
    public void onCancel2Dialog() {
        String message = this.getResources().getString(R.string.cancel_alart_tips);
        DialogUtils.show(this, "", message, this.getString(R.string.btn_ok), this
                .getString(R.string.cancel), this, 523, false,
                false);
    }

    public void setAppList(List<String> list) {
        appList = list;
    }

    @Override
    public void onTransferStateChanged(int state) {
        // no implementation
    }

    @Override
    public void onAppsChanged(List<String> pkgList, List<AppInfo> pkgInfoList) {
        if (pkgList == null || pkgInfoList == null || !AgreementUtil.isAgreed()) {
            Logger.error(TAG, "onDownloadButtonClick, pkgList or appList is null");
            return;
        }
        // pkgList.size() 和 appList.size() 判断是否一致
        Logger.debug(TAG, "onDownloadButtonClick() isEqualSize is ", pkgList.size() == pkgInfoList.size());
        appDownloadFragment.initAppList3(pkgList, pkgInfoList);
        this.pkgList = pkgList;
        this.downloadInfoList = pkgInfoList;

        if (!ActivityHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.alert_net_disconnect, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isMobileNetworkCon = MobileDataChecker.isMobileDataEnabled(this);
        Logger.debug(TAG, "onDownloadButtonClick use mobile data: ", isMobileNetworkCon);
        if (isMobileNetworkCon) {
            if (paused) {
                fragmentSwitcher.notifyState(5);
            } else {
                String downloadReminderTitle = getResources()
                        .getString(R.string.ios_app_install_reminder_title);
                String downloadReminderTips = getResources().getString(R.string.ios_app_install_network_tips);
                // Locale.ROOT keeps the formatting of the reminder text the same whatever the
                // device locale is.
                downloadReminderTips = String.format(java.util.Locale.ROOT,
                        downloadReminderTips, formatNetworkSize());
                DialogUtils.show(this, downloadReminderTitle, downloadReminderTips,
                        getString(R.string.ios_app_install_continue_download),
                        getString(R.string.cancel), this,
                        524, false, false);
            }
        } else {
            showDownloadFragment();
        }
    }

    /**
     * Hides the waiting layout in old mode, then passes the result for one package to the download
     * fragment.
     */
    public final void updateApkStatus(String noticePackage, boolean isSuccess) {
        if (!DeviceInfo.getInstance().isNewMode()) {
            getWaitingLayout().setVisibility(View.GONE);
        }
        appDownloadFragment.updateInstallState2(noticePackage, isSuccess);
    }

    @Override
    public void onRequestAction() {
        showAppFailInfoFragment();
    }

    @Override
    public void onDialogResult(int dialogId, View view, int which) {
        switch (dialogId) {
            case 523:
                Logger.debug(TAG, "DIALOG_IOS_APP_CANCEL  ", which);
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    if (processor != null) {
                        processor.stop();
                        processor.setCancelled(true);
                    }
                    this.cancelled = true;
                    if (appCount == 0 || appDetailsMap == null || appDetailsMap.isEmpty()) {
                        AppContextHolder.getInstance().finishAll();
                    } else {
                        finish();
                    }
                }
                break;
            case 524:
                Logger.debug(TAG, "DIALOG_IOS_APP_MOBILE_REQUEST  ", which);
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    useMobileData = true;
                    showDownloadFragment();
                }
                break;
            case 525:
                Logger.debug(TAG, "DIALOG_IOS_APP_CANCEL_DOWNLOAD  ", which);
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    appDownloadFragment.cancelDownload2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进度条状态
     */
    public static class TransferProgress {
        public boolean enabled;
        public int state;
        public String currentPkg;
        public int progress;
        public int total;
        public int count;
        public String sizeText;
        public boolean completed;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getProgress() {
            return progress;
        }

        public int getTotal() {
            return total;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public void setHidden(boolean hidden) {
        }

        /**
         * Sets both values together so a reader never sees a progress paired with the wrong total.
         */
        public void setProgressAndTotal(int progress, int total) {
            this.progress = progress;
            this.total = total;
        }

        /**
         * Stores the item count and joins the two parts from ButtonStyler.formatSize with no
         * separator. For example, parts "1.5" and "MB" become "1.5MB".
         */
        public void setSize(int total, long size) {
            this.count = total;
            String[] fileSize = ButtonStyler.formatSize(size);
            this.sizeText = fileSize[0] + fileSize[1];
        }

        public String getCurrentPkg() {
            return currentPkg;
        }

        public void setCurrentPkg(String currentPkg) {
            this.currentPkg = currentPkg;
        }

        public int getCount() {
            return this.count;
        }

        public String getSizeText() {
            return sizeText;
        }
    }
}
