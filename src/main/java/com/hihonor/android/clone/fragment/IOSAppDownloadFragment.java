/*
 * Shows the download and install progress of a batch of apps and reports when the batch is done.
 * The host fills the parallel lists packageNames, appList and mListInstalled through
 * setDownloadApps before the view is created. initViews then starts a single-thread executor that
 * asks the DownloadController for progress every second. Progress maps, download results and
 * install results come back through the update methods, which refresh the total bar, list item
 * states and, while in background, notifications; progress and install updates call
 * checkAllFinished to hand results to DownloadCallback. onNetworkChanged pauses or restarts
 * polling, and cancelDownload stops everything and shows the finish screen.
 */
package com.hihonor.android.clone.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.log.Logger;
import app.clone.select.IosAppDownloadListAdapter;
import app.download.DownloadProgress;
import app.download.AppDetails;
import app.download.DownloadController;
import app.detail.AppDetail;
import app.util5.StorageUtils;

import com.hihonor.android.clone.activity.receiver.ValriVelActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * IOS 第三方应用下载Fragment
 *
 */
public class IOSAppDownloadFragment extends IOSBaseFragment implements View.OnClickListener {
    private static final String TAG = "IOSAppDownloadFragment";

    /**
     * Initial capacity for the per-app lists, the log builder and the allowed-network set.
     */
    private static final int INITIAL_CAPACITY = 16;

    /**
     * Seconds before the first progress query after polling starts or restarts.
     */
    private static final long UPDATE_PROGRESS_DELAY = 3;

    /**
     * Seconds between progress queries.
     */
    private static final long UPDATE_PROGRESS_PERIOD = 1;

    /**
     * Header height as a share of the shorter screen side, so 3/7 of 1080 px gives 462 px.
     */
    private static final double TOP_PROGRESS_BG_LAYOUT_WEIGHT = 3d / 7;

    /**
     * Set by cancelDownload; once true, checkAllFinished no longer reports completion, network
     * changes do not restart polling, and notifications switch to the cancelled form.
     */
    public boolean cancelled = false;

    /**
     * Whether the last network broadcast reported a type permitted by the download settings;
     * updateTransferState shows the network notification while it is false.
     */
    public boolean networkAllowed = true;

    public ValriVelActivity mActivity;

    public DownloadCallback downloadCallback;

    public DisplayMetrics displayMetrics;

    public ListView listView;

    public IosAppDownloadListAdapter appAdapter;

    public DownloadController dataSource;

    public ProgressBar totalProgressBar;

    public TextView progressPercentText;

    public ImageView resultImage;

    public TextView infoText;

    public TextView tipsText;

    public LinearLayout networkLayout;

    public LinearLayout topContent;

    public HwButton cancelButton;

    public HwButton finishButton;

    public View sizeProgressContent;

    public View installFinishView;

    public View rootView;

    public long totalSize;

    /**
     * Batch size fixed by setDownloadApps; checkAllFinished compares the finished counts against
     * it.
     */
    public int mTotalCount = 0;

    public int mInstalledSuccessNum = 0;

    /**
     * List positions whose last polled status was 4; their count is added to the installed and
     * failed counts when deciding the batch is finished.
     */
    public Set<Integer> mSelectedUrls = Collections.synchronizedSet(new HashSet<>(16));

    public int mInstalledFailedNum = 0;

    public ScheduledExecutorService scheduler;

    /**
     * Set when total progress reaches 100 or checkAllFinished succeeds; stops onNetworkChanged
     * from restarting polling.
     */
    private boolean downloadFinished = false;

    /**
     * Parallel to packageNames; an entry turns true only when that package's install succeeds, and
     * false entries are marked with state 3 by showFinishState.
     */
    public List<Boolean> mListInstalled = new ArrayList<>(INITIAL_CAPACITY);

    public List<String> packageNames = new ArrayList<>(INITIAL_CAPACITY);

    public List<AppDetails> appList = new ArrayList<>(INITIAL_CAPACITY);

    // 更新应用进度管理器
    public AppDetail installManager = null;

    /**
     * Holds the percentage and title text that updateTransferState passes to the progress
     * notification.
     */
    public ValriVelActivity.ProgressInfo progressTracker = new ValriVelActivity.ProgressInfo();

    /**
     * The same task instance is scheduled on every new executor created by initViews and
     * onNetworkChanged; each run only triggers a query on dataSource.
     */
    public TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            Logger.info(TAG, " queryAllApkDownloadProgress ");
            dataSource.queryAllApkDownloadProgress();
        }
    };

    /**
     * constructor
     */
    public IOSAppDownloadFragment() {
    }

    /**
     * dataSource must be supplied here; the no-arg constructor leaves it null, and progressTask,
     * cancelDownload and onNetworkChanged all dereference it.
     */
    public IOSAppDownloadFragment(DownloadController dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * create a new instance of this fragment.
     *
     * @param dataSource dataSource
     * @return IOSAppDownloadFragment
     */
    public static IOSAppDownloadFragment newInstance(DownloadController dataSource) {
        // The arguments bundle is empty; the controller travels only through the constructor.
        IOSAppDownloadFragment fragment = new IOSAppDownloadFragment(dataSource);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.info(TAG, "onAttach()");
        // The host must be an ValriVelActivity, while the download callback is optional.
        mActivity = (ValriVelActivity) context;
        if (context instanceof DownloadCallback) {
            downloadCallback = (DownloadCallback) context;
        }
        // displayMetrics is read here and used later by onCreateView and initViews, so attaching
        // must come first.
        displayMetrics = mActivity.getResources().getDisplayMetrics();
        installManager = AppDetail.getInstance(context);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // The network bar opens settings; cancel only forwards to the callback and does not itself
        // stop downloads; finish prefers the base listener and falls back to closing the activity.
        if (id == IdRes.ll_network) {
            mActivity.jumpToNetSettingPage();
        } else if (id == IdRes.ios_app_btn_cancel) {
            if (downloadCallback != null) {
                downloadCallback.onCancelDownload();
            }
        } else if (id == IdRes.ios_app_btn_finish) {
            if (listener != null) {
                listener.onTransferFinished();
            } else {
                mActivity.finish();
            }
        } else {
            Logger.debug(TAG, "can not happen.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained root view is reused and detached from its previous parent, since a view can
        // have only one parent; views and polling are not rebuilt in that case.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            if (inflater != null) {
                rootView = inflater.inflate(LayoutRes.fragment_iosapp_download, container, false);
            }
            listView = ((ListView) ViewFinder.find(rootView, IdRes.ios_app_download_info_listview));
            networkLayout = (LinearLayout) ViewFinder.find(rootView, IdRes.ll_network);
            topContent = (LinearLayout) ViewFinder.find(rootView, IdRes.ios_ll_top_content);

            // Uses the shorter screen side so the header height matches in both orientations; e.g.
            // 2340x1080 gives 1080, and 1080 * 3/7 truncates to 462.
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            if (width > height) {
                width = height;
            }
            topContent.getLayoutParams().height = (int) (width * TOP_PROGRESS_BG_LAYOUT_WEIGHT);

            if (networkLayout != null) {
                networkLayout.setOnClickListener(this);
            }
            // Without a batch, initViews is skipped, so the adapter, progress views and scheduler
            // stay unset and buildNetworkFilter is not reached.
            if (appList.isEmpty()) {
                Logger.warn(TAG, "app list is not init or app detail map is empty");
                return rootView;
            }
            initViews(rootView);
        }
        buildNetworkFilter();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info(TAG, "onDetach()");
        downloadCallback = null;
    }

    @Override
    public void onDestroy() {
        // Stops polling so the task does not keep querying after the fragment is destroyed.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    /**
     * initialize the views.
     */
    public void initViews(View view) {
        // The adapter is given appList itself, so positions in packageNames, appList,
        // mListInstalled and the adapter line up.
        appAdapter = new IosAppDownloadListAdapter(mActivity, appList, LayoutRes.app_download_info_list_item);
        listView.setAdapter(appAdapter);

        sizeProgressContent = ViewFinder.find(view, IdRes.ios_app_size_progress_content);
        installFinishView = ViewFinder.find(view, IdRes.ios_app_download_install_finish);
        totalProgressBar = ((ProgressBar) ViewFinder.find(view, IdRes.ios_app_totoal_download_progressbar));
        totalProgressBar.setMax(100);
        progressPercentText = ((TextView) ViewFinder.find(view, IdRes.ios_app_progress_percent_number));

        progressPercentText.setText("0%");
        resultImage = view.findViewById(IdRes.ios_iv_result_image);
        infoText = view.findViewById(IdRes.ios_tv_info);
        tipsText = view.findViewById(IdRes.ios_app_download_tips);
        // The title starts with a blank app name; updateDownloadProgress later fills in the name
        // of a downloading app.
        infoText
            .setText(getResources().getString(StringRes.ios_app_download_tips_title, " "));
        progressTracker.setProgress(0, 100);
        progressTracker.setName(infoText.getText().toString());
        cancelButton = view.findViewById(IdRes.ios_app_btn_cancel);
        StorageUtils.setButtonMinWidth(cancelButton, displayMetrics);
        cancelButton.setOnClickListener(this);
        finishButton = view.findViewById(IdRes.ios_app_btn_finish);
        StorageUtils.setButtonMinWidth(finishButton, displayMetrics);
        finishButton.setOnClickListener(this);
        // Any earlier executor is shut down before a new one is made, so one poller runs; the
        // first query fires after 3 seconds, then every second.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(progressTask, UPDATE_PROGRESS_DELAY, UPDATE_PROGRESS_PERIOD, TimeUnit.SECONDS);
        Logger.info(TAG, "start download apks");
    }

    /**
     * initial object info
     *
     * @param packageList packageList
     * @param appInfoList appInfoList
     */
    public void setDownloadApps(List<String> packageList, List<AppDetails> appInfoList) {
        // A null list leaves the previous batch untouched.
        if (appInfoList == null || packageList == null) {
            return;
        }
        Logger.info(TAG, "initAppList(), pkgList.size:", packageList.size(), ", appList.size:", appInfoList.size());
        packageNames.clear();
        appList.clear();
        mListInstalled.clear();
        totalSize = 0;
        mTotalCount = packageList.size();
        // appInfoList is read by the same index as packageList, so it must hold at least as many
        // entries; e.g. packages [a, b] with sizes 10 and 20 give totalSize 30 and mListInstalled
        // [false, false].
        int index = 0;
        for (String tempUrl : packageList) {
            packageNames.add(tempUrl);
            appList.add(appInfoList.get(index));
            totalSize = totalSize + appInfoList.get(index).getApkSize();
            mListInstalled.add(false);
            index++;
        }
    }

    public final void buildNetworkFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * 更新下载进度
     *
     * @param progressMap 各应用的下载进度
     */
    public void updateDownloadProgress(HashMap<String, DownloadProgress> progressMap) {
        // Results arriving after detachment are dropped, since views and resources are then
        // unusable.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (progressMap == null || progressMap.isEmpty()) {
            Logger.warn(TAG, "setAllApkDownloadProgress, progress map is null");
            return;
        }
        // Sums totals and downloaded amounts over this batch's packages only, walking packageNames
        // in order so positions match appList.
        long downloadSize = 0;
        long totalDownload = 0;
        int curDownloadPos = 0;
        boolean isFirst = true;
        // curDownloadPos advances for every package, so it is used as the list position for
        // appList and the selection set.
        for (String pkg : packageNames) {
            DownloadProgress tempProgressDownload = progressMap.get(pkg);
            if (tempProgressDownload == null) {
                curDownloadPos++;
                continue;
            }
            totalDownload = totalDownload + tempProgressDownload.getTotal();
            downloadSize = downloadSize + tempProgressDownload.getDownloaded();
            // Statuses 8 and 16 keep this package from supplying the title; status 4 adds the
            // position to mSelectedUrls, any other status removes it.
            boolean downloadHasPause = tempProgressDownload.getStatus() == 8
                || tempProgressDownload.getStatus() == 16;

            boolean isChecked = tempProgressDownload.getStatus() == 4;
            // The title names the first package in list order that is not status 4, 8 or 16 once
            // the running downloaded sum is above zero; e.g. if the first app has downloaded 0 and
            // the second 5, the second is named.
            if (!isChecked && isFirst && !downloadHasPause && isAdded() && downloadSize > 0) {
                infoText.setText(getResources()
                    .getString(StringRes.ios_app_download_tips_title, appList.get(curDownloadPos).getAppName()));
                isFirst = false;
            }
            setItemSelected(isChecked, curDownloadPos);
            curDownloadPos++;
        }
        // Percentage over all reported packages together; e.g. 30 of 120 downloaded gives 25, and
        // a zero total gives 0 instead of dividing by zero.
        int progress = totalDownload > 0 ? (int) (downloadSize * 100 / totalDownload) : 0;
        Logger.info(TAG, "total size is ", totalDownload, ", downloadSize is ", downloadSize, ", progress is ",
            progress);

        // Reaching 100 also stops the scheduler and swaps the title, so the name stored in
        // progressTracker next reflects the new text.
        updateTotalProgress(progress);
        progressTracker.setProgress(progress, 100);
        progressTracker.setName(infoText.getText().toString());
        if (background) {
            updateTransferState();
        }
        checkAllFinished();
    }

    /**
     * 更新应用安装状态
     *
     * @param pkg APP包名
     * @param isSuccess 结果
     */
    public void updateInstallResult(String pkg, boolean isSuccess) {
        // Unknown packages are rejected; a known package adds to a counter on each call, so
        // reporting it twice counts it twice.
        int idx = packageNames.indexOf(pkg);
        if (idx == -1) {
            Logger.error(TAG, "invalid package name");
            return;
        }

        StringBuilder sb = new StringBuilder(INITIAL_CAPACITY).append("updateInstallState(), package: ").append(pkg)
            .append(", isSuccess: ").append(isSuccess).append(", idx: ").append(idx);

        // Success sets the install flag that showFinishState and the completion callback read;
        // failure leaves it false and only raises the failure count.
        if (isSuccess) {
            mInstalledSuccessNum = mInstalledSuccessNum + 1;
            mListInstalled.set(idx, true);
            appAdapter.setItemState(idx, 4);
        } else {
            mInstalledFailedNum = mInstalledFailedNum + 1;
            appAdapter.setItemState(idx, 3);
        }
        // 取出首尾可视项
        int first = listView.getFirstVisiblePosition();
        // Rows exist only for visible positions, and getChildAt counts from the first visible row:
        // with idx 7 and first 5 the row is child 2; off-screen positions get only the adapter
        // state change.
        int last = listView.getLastVisiblePosition();
        sb.append(", first visible pos is ").append(first).append(", last visible pos is ").append(last);

        // 获取APP项，如果不可见项，该地址为空
        View item = listView.getChildAt(idx - first);
        // updateItemStatus
        if (idx >= first && idx <= last && item != null) {
            Logger.info(TAG, "updateInstallState(), visible item, need to update view, and view is not null");

            updateItemStatus(isSuccess, item);
        }
        // Cancelled transfers skip the notification refresh here, unlike updateDownloadProgress.
        if (background && !cancelled) {
            updateTransferState();
        }

        sb.append(", mInstalledSuccessNum is ").append(mInstalledSuccessNum).append(", mInstalledFailedNum is ")
            .append(mInstalledFailedNum);
        Logger.info(TAG, sb.toString());
        checkAllFinished();
    }

    /**
     * 更新应用下载状态
     *
     * @param pkg APP包名
     * @param isSuccess 结果
     */
    public void updateDownloadResult(String pkg, boolean isSuccess) {
        int idx = packageNames.indexOf(pkg);
        if (idx == -1) {
            Logger.error(TAG, "invalid package name");
            return;
        }
        Logger.info(TAG, "updateDownloadState(), package: ", pkg, " isSuccess: ", isSuccess, " idx: ", idx);
        // Only a successful download changes the item state; failures are only logged, and no
        // completion check follows.
        if (isSuccess) {
            appAdapter.setItemState(idx, 2);
        }
    }

    /**
     * 更新所有APP下载和安装进度
     */
    public final void updateTotalProgress(int progress) {
        if (totalProgressBar != null) {
            totalProgressBar.setProgress(progress);
        }
        if (progressPercentText != null) {
            // At 100 the percent text is hidden instead of showing 100%.
            if (progress == 100) {
                progressPercentText.setVisibility(View.INVISIBLE);
            } else {
                progressPercentText.setText(progress + "%");
            }
        }

        // This path needs initViews to have created scheduler, since it is shut down here without
        // a null check.
        if (progress == 100) {
            downloadFinished = true;
            scheduler.shutdown();
            if (isAdded()) {
                infoText.setText(getResources().getString(StringRes.ios_app_download_tips_title_two));
            }
            tipsText.setVisibility(View.INVISIBLE);
            Logger.info(TAG, "download complete, shutdown update");
        }
    }

    /**
     * Positions are stored; the set ignores a duplicate add and the removal of an absent position.
     */
    public final void setItemSelected(boolean isChecked, int curDownloadPos) {
        if (isChecked) {
            mSelectedUrls.add(curDownloadPos);
        } else {
            mSelectedUrls.remove(curDownloadPos);
        }
    }

    public final void updateItemStatus(boolean isSuccess, View item) {
        // Both outcomes hide the row's spinner and show the status icon; only the drawable
        // differs, and it is set only while the fragment is added.
        ImageView imageStateView = (ImageView) ViewFinder.find(item, IdRes.ios_app_iv_status);
        ProgressBar progressBar = (ProgressBar) ViewFinder.find(item, IdRes.ios_progressBar_app);
        if (isSuccess) {
            progressBar.setVisibility(View.GONE);
            imageStateView.setVisibility(View.VISIBLE);
            if (isAdded()) {
                imageStateView.setImageDrawable(getResources().getDrawable(R.drawable.finish));
            }
        } else {
            progressBar.setVisibility(View.GONE);
            imageStateView.setVisibility(View.VISIBLE);
            if (isAdded()) {
                imageStateView.setImageDrawable(getResources().getDrawable(R.drawable.ic_ios_fail));
            }
        }
    }

    @Override
    public void resetTransferState() {
        // Clears the three notification ids that updateTransferState may post.
        if (installManager != null) {
            installManager.cancelNotification(3);
            installManager.cancelNotification(2);
            installManager.cancelNotification(6);
        }
    }

    @Override
    public void updateTransferState() {
        if (installManager == null) {
            return;
        }

        // A lost or disallowed network takes precedence over progress; otherwise id 2 is shown for
        // a cancelled transfer and id 3 with the success count for a running one.
        if (!UiUtil.isNetworkConnected(mActivity) || !networkAllowed) {
            installManager.showNotification(6);
            return;
        }

        if (cancelled) {
            installManager.showProgressNotification(2, progressTracker, 0, 0);
        } else {
            installManager.showProgressNotification(3, progressTracker, 1, mInstalledSuccessNum);
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        Logger.info(TAG, "cancelDownload()");
        // Stops the controller, then polling; setting cancelled before showFinishState keeps later
        // updates from triggering the completion callback.
        dataSource.stopDownloadAndInstallApk(true);
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        cancelled = true;
        progressTracker.setChecked(false);
        showFinishState();
    }

    /**
     * 显示结束界面，并将未安装的应用标记为失败
     */
    public final void showFinishState() {
        Logger.info(TAG, "updateHeaderAndList()");
        // Hides progress, shows the result area with the failure image and swaps the cancel bar
        // for the finish bar; rootView must already be inflated.
        sizeProgressContent.setVisibility(View.GONE);

        installFinishView.setVisibility(View.VISIBLE);
        resultImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_install_fail));
        ViewFinder.find(rootView, IdRes.ios_app_cancel_layout).setVisibility(View.GONE);
        ViewFinder.find(rootView, IdRes.ios_app_finish_layout).setVisibility(View.VISIBLE);

        int i = 0;
        // Each app not yet installed gets state 3, the state updateInstallResult uses for
        // failures; e.g. flags [true, false] mark only position 1.
        for (Boolean ret : mListInstalled) {
            if (!ret) {
                appAdapter.setItemState(i, 3);
            }
            i++;
        }
        // Invalidating makes the list rebuild its rows from the new states.
        appAdapter.notifyDataSetInvalidated();
    }

    public final void checkAllFinished() {
        // Done when installed, failed and status-4 positions together equal the batch size; e.g. 5
        // apps with 2 installed, 1 failed and 2 status-4 positions. The callback receives the
        // fragment's own lists.
        boolean isFinished = mTotalCount
            == mInstalledSuccessNum + mInstalledFailedNum + mSelectedUrls.size();
        if (isFinished && !cancelled) {
            downloadFinished = true;
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
            }
            if (downloadCallback != null) {
                downloadCallback.onInstallApkCompleted(appList, mListInstalled);
            }
        }
    }

    public final void showNetworkLayout() {
        // Polling pauses only if the layout exists; onNetworkChanged restarts it.
        if (networkLayout != null) {
            networkLayout.setVisibility(View.VISIBLE);
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
            }
        }
    }

    /**
     * onNetworkChanged
     *
     * @param intent intent
     */
    public void onNetworkChanged(Intent intent) {
        if (intent == null) {
            return;
        }

        // 允许下载的网络
        Set<Integer> allowedTypes = new HashSet<>(INITIAL_CAPACITY);
        // The allowed-network value is a set of flags: 2 permits Wi-Fi and 1 permits mobile, so 3
        // permits both and 0 neither.
        int allowedNetworks = dataSource.getDownloadAllowedNetworkType();
        if ((allowedNetworks & 2) != 0) {
            allowedTypes.add(ConnectivityManager.TYPE_WIFI);
        }
        if ((allowedNetworks & 1) != 0) {
            allowedTypes.add(ConnectivityManager.TYPE_MOBILE);
        }

        // Reads the networkInfo extra of the connectivity broadcasts; without it, views and
        // polling are left alone but notifications are still refreshed.
        NetworkInfo wifiInfo = intent.getParcelableExtra("networkInfo");
        if (wifiInfo != null) {
            networkAllowed = allowedTypes.contains(wifiInfo.getType());

            // 连接可用，不屏蔽下载
            if (wifiInfo.getState() == NetworkInfo.State.CONNECTED && wifiInfo.isAvailable() && networkAllowed) {
                if (networkLayout != null) {
                    networkLayout.setVisibility(View.GONE);
                }
                // The old executor is stopped first so a second poller is not started alongside
                // it.
                if (scheduler != null && !scheduler.isShutdown()) {
                    scheduler.shutdown();
                }
                // Polling restarts on a fresh executor whenever an allowed network is connected
                // and available, unless the transfer is cancelled or finished.
                if (!cancelled && !downloadFinished) {
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                    scheduler.scheduleAtFixedRate(progressTask, UPDATE_PROGRESS_DELAY, UPDATE_PROGRESS_PERIOD,
                        TimeUnit.SECONDS);
                }
            } else {
                showNetworkLayout();
            }
        }
        // Old notifications are cleared before updateTransferState may post one matching the new
        // network state.
        resetTransferState();
        if (background) {
            updateTransferState();
        }
    }

    /**
     * IOSAppDownloadFragment callback
     */
    public interface DownloadCallback {
        /**
         * onInstallFinished
         *
         * @param appList app list
         * @param success app install success or not
         */
        void onInstallApkCompleted(List<AppDetails> appList, List<Boolean> success);

        /**
         * cancel
         */
        void onCancelDownload();
    }
}
