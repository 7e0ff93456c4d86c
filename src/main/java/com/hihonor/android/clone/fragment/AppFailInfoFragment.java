/*
 * Lists the apps that were not migrated, with an alphabet index, and lets the user start
 * downloading them. initAppList fills two parallel lists (package names and details) and has to
 * run before the first onCreateView, because an empty list leaves the view unbound. A download tap
 * goes to startDownload, which may hand off to NotMigratedAppActivity and otherwise checks
 * connectivity and starts an async network check. DownloadHandler receives the result. It shows a
 * confirmation dialog when the Wi-Fi hotspot is on, and every confirmed path ends in
 * DownloadListener.onConfirm on the host. Progress and network state are mirrored into
 * notifications through AppDetail.
 */
package com.hihonor.android.clone.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.hihonor.android.clone.activity.receiver.ValriVelActivity;
import com.hihonor.android.clone.activity.receiver.NotMigratedAppActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.AlphaIndexerListViewContainer;
import com.dorbebex.flavor.IOSAppListAdapterWrap;
import com.dorbebex.flavor.OnCheckedCallBack;

import app.capacity.DataCache;
import app.model3.ItemInfo2;
import app.clone.JudgeAppInstallUtil;
import app.util5.StorageUtils;
import app.util5.SafeActivityUtils;
import app.util5.AppUtils;
import app.device.DeviceTypeUtils;
import app.download.AppDetails;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.span.SpanClickMovementMethod;
import app.span.ClickableTextSpan;
import app.detail.AppDetail;
import app.ui.DialogUtil;
import app.capacity.DataCache;
import app.ui.UiCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.wifi.WifiApController;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示所有的app列表和每个app的数据
 *
 */
public class AppFailInfoFragment extends IOSBaseFragment
    implements AdapterView.OnItemClickListener, View.OnClickListener, OnCheckedCallBack,
    DialogUtil.DialogCallback {
    private static final String TAG = "AppFailInfoFragment";

    /**
     * Row height in dp. The row count times this height, compared with the list height, decides
     * whether the alphabet index is shown.
     */
    private static final float VALUED_64 = 64.0F;

    private static final String APP_FAIL_REASON = "application_fail_reason";

    private static final String APP_MIGRATION_FAIL = "application_migration_fail";

    /**
     * Delay in ms before the learn-more click refreshes the adapter and hides the waiting
     * instructions.
     */
    private static final int DELAY_TIME = 50;

    /**
     * Id passed to DialogUtil for the tip dialog; processDialog uses it to recognise that dialog.
     */
    private static final int DOWNLOAD_TIP_DIALOG_ID = 538;

    /**
     * DownloadHandler acts only on this what value and MSG_NETWORK_FAILED and ignores any other.
     */
    private static final int MSG_NETWORK_OK = 101;

    private static final int MSG_NETWORK_FAILED = 102;

    public ValriVelActivity transferActivity;

    public ListView listView;

    public AlphaIndexerListViewContainer alphaContainer;

    public View rootView;

    /**
     * Read from the arguments in onCreateView and passed to the adapter as its interrupted flag.
     */
    public boolean failReason;

    /**
     * When true, setupDescribeText hides the description.
     */
    public boolean migrationFailed;

    /**
     * Chooses the description with a clickable learn-more link. It only takes effect if
     * enableLearnMore runs before setupDescribeText in the first onCreateView.
     */
    public boolean learnMoreEnabled;

    public HwTextView describeText;

    public LinearLayout waitingInstructions;

    public LinearLayout waitingLayout;

    public IOSAppListAdapterWrap adapterWrap;

    /**
     * Records the user's consent to download, so that returning with request code 100 while online
     * resumes the download.
     */
    public boolean downloadConfirmed = false;

    /**
     * Parallel to appInfos: index i in both lists describes the same app, which buildAppMaps
     * relies on.
     */
    public List<String> pkgNames = new ArrayList<>(16);

    public List<AppDetails> appInfos = new ArrayList<>(16);

    public AppDetail appInfoManager = null;

    /**
     * Counters shown in the download notification, seeded with the adapter's item count and total
     * size in bindAppListView.
     */
    public ValriVelActivity.ProgressInfo progressState = new ValriVelActivity.ProgressInfo();

    public DisplayMetrics displayMetrics;

    /**
     * Bound to the main looper so that network-check results can update views.
     */
    public Handler handler = new DownloadHandler(Looper.getMainLooper());

    /**
     * Set only if the host activity implements DownloadListener; otherwise confirmations go
     * nowhere.
     */
    public DownloadListener downloadListener;

    /**
     * 创建AppFailInfoFragment实例
     *
     * @param fail 失败原因标志
     * @param failMigration 是否app迁移失败
     * @return AppFailInfoFragment实例
     */
    public static AppFailInfoFragment newInstance(boolean fail, boolean failMigration) {
        // The flags travel in the arguments Bundle, which the framework keeps across fragment
        // recreation, and onCreateView reads them back.
        AppFailInfoFragment result = new AppFailInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean(APP_FAIL_REASON, fail);
        args.putBoolean(APP_MIGRATION_FAIL, failMigration);
        result.setArguments(args);
        return result;
    }

    /**
     * 重置下载相关的传输状态
     */
    @Override
    public void resetTransferState() {
        // Cancels the ids that updateTransferState posts (4 with progress, 6 when offline) and
        // also id 5.
        if (appInfoManager != null) {
            appInfoManager.cancelNotification(4);
            appInfoManager.cancelNotification(6);
            appInfoManager.cancelNotification(5);
        }
    }

    @Override
    public void updateTransferState() {
        // Online, it posts progress from progressState; offline, it posts notification 6.
        // appInfoManager must already be set by onAttach.
        if (UiUtil.isNetworkConnected(transferActivity)) {
            appInfoManager.showProgressNotification(4, progressState, progressState.getTotal(), progressState.getCurrent());
        } else {
            appInfoManager.showNotification(6);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment can only be attached to a ValriVelActivity; any other host
        // throws ClassCastException.
        transferActivity = (ValriVelActivity)context;
        if (context instanceof DownloadListener) {
            downloadListener = (DownloadListener)context;
        }
        displayMetrics = UiUtil.getDisplayMetrics(transferActivity);
        appInfoManager = AppDetail.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null, which newInstance ensures.
        failReason = getArguments().getBoolean(APP_FAIL_REASON);
        migrationFailed = getArguments().getBoolean(APP_MIGRATION_FAIL);
        // A kept rootView is detached from its old parent and reused, so views and the adapter are
        // built once per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            if (inflater != null) {
                rootView = inflater
                    .inflate(LayoutIds.fragment_app_info, container, false);
            }
            listView = (ListView)ViewFinder.findView(rootView, ViewIds.ios_appinfo_listview);
            LinearLayout topLayout = (LinearLayout)ViewFinder.findView(rootView,ViewIds.ll_top_content);
            topLayout.setVisibility(View.GONE);
            LinearLayout bottomView =(LinearLayout)ViewFinder.findView(rootView,ViewIds.ios_all_selected_layout);
            bottomView.setVisibility(View.GONE);

            describeText = (HwTextView)ViewFinder.findView(rootView, ViewIds.grey_display_app_describe);
            setupDescribeText();
            listView.setOnItemClickListener(this);
            alphaContainer = (AlphaIndexerListViewContainer)ViewFinder
                .findView(rootView, ViewIds.ios_appinfo_listview_alpha_container);
            waitingInstructions = (LinearLayout)ViewFinder.findView(rootView, ViewIds.more_instructions_waiting);
            waitingLayout = (LinearLayout)ViewFinder.findActivityView(transferActivity, ViewIds.ll_waiting);

            // Without data, the list, download controls and progress stay unbound.
            if (appInfos.isEmpty()) {
                Logger.warn(TAG, "app list is not initialized or app detail map is empty");
                return rootView;
            }
            bindAppListView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // isDoubleClick filters rapid repeat taps, so one tap starts one download.
        if (view == null || AppUtils.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        Logger.debug(TAG, "onClick, view id:", id);
        if (id == ViewIds.download_btn) {
            startDownload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // Posted so that the check runs after layout, when getHeight is real. Example: if 64
            // dp is 192 px, ten rows need 1920 px, and a shorter list shows the index.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    int maxHeight = listView.getHeight();
                    float singleHeight = UiUtil.dpToPx(transferActivity, VALUED_64);
                    if (singleHeight * listView.getCount() > maxHeight) {
                        alphaContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void initAppList(HashMap<String, AppDetails> appMap) {
        if (appMap == null) {
            return;
        }
        Logger.debug(TAG, "initAppList(), appMap.size:", appMap.size());
        // Both lists are refilled in the map's iteration order, so each key and its value share an
        // index.
        pkgNames.clear();
        appInfos.clear();
        for (Map.Entry<String, AppDetails> entry : appMap.entrySet()) {
            pkgNames.add(entry.getKey());
            appInfos.add(entry.getValue());
        }
    }

    @Override
    public void processDialog(int id, View view, int which) {
        if (id != DOWNLOAD_TIP_DIALOG_ID) {
            Logger.debug(TAG, "wrong id in processDialog ", id);
        } else {
            // Only the positive button confirms; any other button leaves downloadConfirmed as it
            // was.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                downloadConfirmed = true;
                if (downloadListener != null) {
                    downloadListener.onConfirm();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled here. The download resumes if the user had already
        // confirmed and the network is now up.
        if (requestCode != 100) {
            return;
        }
        if (downloadConfirmed && UiUtil.isNetworkConnected(transferActivity)
            && downloadListener != null) {
            downloadListener.onConfirm();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
        Logger.debug(TAG, "onItemClick, idx:", idx);
    }

    @Override
    public void onNoChecked() {
    }

    @Override
    public void onDismiss(int id) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing until bindAppListView has created the adapter wrapper.
     */
    public void refreshInfoStatus() {
        if (adapterWrap != null) {
            adapterWrap.setShowInfoStatus();
        }
    }

    public void enableLearnMore() {
        learnMoreEnabled = true;
    }

    public interface DownloadListener {
        /**
         * 确认下载后回调
         */
        void onConfirm();
    }

    /**
     * 处理网络检查结果
     */
    public class DownloadHandler extends Handler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null activity means the fragment is detached, so a result that arrives late is
            // dropped.
            if (msg == null || getActivity() == null) {
                return;
            }
            int msgType = msg.what;
            if (msgType == MSG_NETWORK_OK) {
                // The waiting overlay shown by startDownload is hidden for either result.
                waitingLayout.setVisibility(View.GONE);
                boolean isMobData = WifiApController.isWifiApEnabled(getActivity());
                Logger.debug(TAG, "app download use mobile data: ", isMobData);
                // With the hotspot on, the user is asked through the tip dialog, whose positive
                // button reaches processDialog; otherwise the download is confirmed at once.
                if (isMobData) {
                    showDownloadTipDialog();
                } else {
                    downloadConfirmed = true;
                    if (downloadListener != null) {
                        downloadListener.onConfirm();
                    }
                }
            } else if (msgType == MSG_NETWORK_FAILED) {
                waitingLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), StringIds.alert_net_disconnect,
                    Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void setupDescribeText() {
        String newLearnMore;
        String strInfoAppList;
        // Learn-more mode puts the phrase into the format string and makes the place where it
        // occurs clickable.
        if (learnMoreEnabled) {
            newLearnMore = getString(StringIds.clone_learn_more_new);
            strInfoAppList = getResources()
                .getString(StringIds.grey_display_app_info_list_device, newLearnMore);
            SpannableString spannable = new SpannableString(strInfoAppList);
            // indexOf finds the first occurrence. If the formatted text lacks the phrase, start is
            // -1 and the text is shown without a link.
            int start = spannable.toString().indexOf(newLearnMore);
            if (start >= 0) {
                spannable.setSpan(new ClickableTextSpan(transferActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            waitingInstructions.setVisibility(View.VISIBLE);
                            // The short delay lets the waiting instructions appear before the
                            // adapter refresh, after which they are hidden again.
                            new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapterWrap != null) {
                                            adapterWrap.setShowInfoStatus();
                                            adapterWrap.notifyDataSetChanged();
                                        }
                                        waitingInstructions.setVisibility(View.GONE);
                                    }
                                }, DELAY_TIME);
                        }
                    }), start, (start + newLearnMore.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            describeText.setText(spannable);
            int color = android.R.color.transparent;
            // A transparent highlight avoids a coloured box behind the link when it is tapped.
            describeText.setHighlightColor(getResources().getColor(color));
            describeText.setMovementMethod(new SpanClickMovementMethod());
        } else {
            // Without learn-more, an empty string fills the placeholder.
            newLearnMore = "";
            strInfoAppList = getResources().getString(StringIds.grey_display_app_info_list_device,
                newLearnMore);
            describeText.setText(strInfoAppList);
        }
        if (migrationFailed) {
            describeText.setVisibility(View.GONE);
        }
    }

    public final void bindAppListView(View rootView1) {
        List<Map<String, Object>> appMaps = buildAppMaps(appInfos);
        int resId = LayoutIds.grid_list_item;
        int flagReuse = 1;
        adapterWrap = new IOSAppListAdapterWrap(transferActivity, appInfos, pkgNames,
            resId, appMaps, this, flagReuse);
        // Taking the wrapper's lists keeps later index lookups aligned with what the adapter
        // shows.
        appInfos = adapterWrap.getNewDetailsList();
        pkgNames = adapterWrap.getNewPkgList();
        if (listView != null) {
            listView.setAdapter(adapterWrap.getAdapter());
        }

        adapterWrap.setIsInterrupted(failReason);

        // 初始化字母列表
        initAlphaList();
        LinearLayout llNetwork = (LinearLayout)ViewFinder.findView(rootView1, ViewIds.ll_network);
        llNetwork.setVisibility(View.GONE);
        HwButton btn = (HwButton)ViewFinder.findView(rootView1, ViewIds.download_btn);
        int visibility = View.GONE;
        // download_layout shows only on tablets or foldables, in overseas mode, and when the
        // DataCache state is not 1.
        if (!checkLayoutDisplay()) {
            ViewFinder.findView(rootView1, ViewIds.download_layout).setVisibility(View.GONE);
        } else {
            ViewFinder.findView(rootView1, ViewIds.download_layout).setVisibility(View.VISIBLE);
        }
        StorageUtils.setButtonMinWidth(btn, displayMetrics);
        // The button itself is visible only on foldables and tablets and stays GONE elsewhere.
        if (DeviceTypeUtils.isFoldableDevice() || DeviceTypeUtils.isTabletDevice()) {
            visibility = View.VISIBLE;
        }
        btn.setVisibility(visibility);
        btn.setOnClickListener(this);
        // Progress starts at 0 of the item count and 0 of the total size.
        progressState.setProgress(0, adapterWrap.getCount());
        progressState.setSize(0, adapterWrap.getTotalSize());
        // When background is set, notification 3 is cancelled and replaced by the progress or
        // offline notification.
        if (background) {
            appInfoManager.cancelNotification(3);
            updateTransferState();
        }
    }

    private boolean checkLayoutDisplay() {
        if (DataCache.getInstance().getState() == 1
            || (!DeviceTypeUtils.isTabletDevice() && !DeviceTypeUtils.isFoldableDevice())
            || !UiCache.getInstance().isOverSea()) {
            return false;
        }
        return true;
    }

    public final void initAlphaList() {
        alphaContainer.initAlphaListView(listView);
    }

    public final List<Map<String, Object>> buildAppMaps(List<AppDetails> apps) {
        Logger.debug(TAG, "getSortMap, list.size:", apps.size());
        // idx pairs each detail with the package name at the same position, so pkgNames needs at
        // least as many entries as apps.
        int idx = 0;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(16);
        for (AppDetails entry : apps) {
            Map<String, Object> map = new HashMap<String, Object>(16);
            // Each row map holds a single key, APPNAME, with the app name, package and position.
            map.put("APPNAME", new ItemInfo2(entry.getAppName(), pkgNames.get(idx), idx));
            list.add(map);
            idx++;
        }
        return list;
    }

    public final void startDownload() {
        List<ProgressModule> list = DataCache.getInstance().getModules("not_migrated_app_modules");
        // Overseas, not yet configured, state not 1 and some not-migrated modules still missing:
        // control passes to NotMigratedAppActivity and this screen closes instead of downloading.
        if (!UiCache.getInstance().isConfigured()
            && UiCache.getInstance().isOverSea()
            && DataCache.getInstance().getState() != 1
            && !JudgeAppInstallUtil.isAllModulesInstalled(transferActivity, list)) {
            Intent newActivity = new Intent(getActivity(), NotMigratedAppActivity.class);
            SafeActivityUtils.startActivitySafely(getActivity(), newActivity, TAG);
            getActivity().finish();
            return;
        }

        // Offline, it shows a toast and stops before the overlay is shown.
        if (!UiUtil.isNetworkConnected(getActivity())) {
            int duration = Toast.LENGTH_SHORT;
            Toast.makeText(getActivity(), StringIds.alert_net_disconnect,
                duration).show();
            return;
        }
        // The overlay stays visible until DownloadHandler gets MSG_NETWORK_OK or
        // MSG_NETWORK_FAILED.
        waitingLayout.setOnClickListener(null);
        waitingLayout.setVisibility(View.VISIBLE);
        UiUtil.checkNetworkAsync(handler);
    }

    public final void showDownloadTipDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View inflateView = inflater.inflate(LayoutIds.clone_show_download_app_tip, null);
        String download = getString(StringIds.install_now);
        int flagDialog = DOWNLOAD_TIP_DIALOG_ID;
        String cancel = getString(StringIds.cancel);
        // The dialog has an empty title, and its button taps come back to processDialog with
        // DOWNLOAD_TIP_DIALOG_ID.
        DialogUtil.showViewDialogWithButtons(getActivity(), "", inflateView,
            download, cancel, this, flagDialog, false, false);
    }
}
