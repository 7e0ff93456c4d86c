/*
 * Shows the preparation screen for an iOS transfer while app details are queried, switching
 * between a no-network layout and a progress layout. Each time the network state is re-checked (at
 * view creation, on return from request 100, or on a tap on the no-network layout), updateView
 * picks the layout and, when connected, the host's package names are passed to the
 * DownloadController. Progress and the tip text are copied into progressInfo, which
 * updateTransferState hands to AppDetail as a notification while the fragment is flagged as in the
 * background. deviceType must be set before a view update to change which tip and layout appear.
 */
package com.hihonor.android.clone.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.download.DownloadController;
import app.detail.AppDetail;
import app.util5.StorageUtils;

import com.hihonor.android.clone.activity.receiver.ValriVelActivity;
import com.hihonor.android.common.widget.CircleProgressBar;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.util.List;

/**
 * Preparation screen for the iOS transfer. It switches between a no-network layout and the
 * progress content, and it mirrors its state into progressInfo so that AppDetail can show it
 * while the app is in the background.
 */
public class IOSPrepareFragment extends IOSBaseFragment {
    private static final String TAG = "IOSPrepareFragment";
    public View rootView = null;
    public ValriVelActivity activity;
    public DisplayMetrics displayMetrics;
    public AppDetail transferManager = null;
    public PrepareCallback listener;
    public LinearLayout notNetworkLayout;
    public LinearLayout infoContentLayout;
    public HwButton settingNetworkButton;
    /**
     * Holds the progress and tip text shown in the notification; updateProgress and updateView
     * keep it in step with the visible widgets.
     */
    public ValriVelActivity.ProgressInfo progressInfo = new ValriVelActivity.ProgressInfo();
    public CircleProgressBar progressBar;
    public TextView bufferText;
    public HwButton cancelButton;
    /**
     * Read by updateView and updateTransferState; 0 ends every view update on the no-file tip,
     * while any other value keeps the progress ring and the new-device message.
     */
    public int deviceType = 0;
    public ImageView nofileImage;
    public DownloadController transferData;

    public IOSPrepareFragment() {
    }

    public IOSPrepareFragment(DownloadController transferData) {
        this.transferData = transferData;
    }


    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    /**
     * Expects the view to exist, since progressBar is used without a null check; the same values
     * go to progressInfo so a background notification matches the ring.
     */
    public void updateProgress(int current, int max) {
        progressBar.setMax(max);
        progressBar.setProgress(current);
        int progress = current * 100 / max;// 100%
        progressInfo.setProgress(current, max);
        // Only while the fragment is flagged as in the background is the notification refreshed;
        // otherwise the on-screen ring is enough.
        if (background) {
            updateTransferState();
        }
    }

    /**
     * call back listener
     */
    public interface PrepareCallback {
        void onCancelRequested();
    }

    public final void adjustProgressSize(View parentView, View progressView) {
        // Progress area gets half the screen height minus the status and action bars, and the ring
        // gets 5/6 of that: a 2000 px screen with an 80 px status bar and a 160 px action bar
        // gives 760 px, and a 633 px ring after integer division.
        int height = UiUtil.getScreenHeight(activity) / 2
                - UiUtil.getStatusBarHeight((Context) activity) - UiUtil.getActionBarHeight(activity);
        RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findView(parentView,
                R.id.ios_app_progress_layout);
        ViewGroup.LayoutParams progressLayoutParams = progressLayout.getLayoutParams();
        progressLayoutParams.height = height;
        progressLayout.setLayoutParams(progressLayoutParams);
        ViewGroup.LayoutParams lp = progressView.getLayoutParams();
        lp.width = height * 5 / 6;
        lp.height = height * 5 / 6;
        progressView.setLayoutParams(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from request code 100 the network state is re-checked and, if connected, the
        // app-details query starts, the same steps as a tap on the no-network layout.
        if (requestCode == 100) {
            updateView();
            if (UiUtil.isNetworkConnected(activity)) {
                List<String> list = activity.getPkgNames();
                // An empty or null package list starts no query.
                if (list != null && list.size() > 0) {
                    transferData.startQueryAppDetails(list);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ValriVelActivity, otherwise this cast throws. The listener is set
        // only when the host also implements PrepareCallback.
        activity = (ValriVelActivity) context;
        if (context instanceof PrepareCallback) {
            listener = (PrepareCallback) context;
        }
        displayMetrics = activity.getResources().getDisplayMetrics();
        // Shared AppDetail instance through which the notifications in updateTransferState and
        // resetTransferState are posted and cancelled.
        transferManager = AppDetail.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is reused: it is removed from its old parent so it
        // can be attached to the new container, and its widgets and listeners are not set up
        // again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            Log.w(TAG, "onCreateView()");
            if (inflater != null) {
                rootView = inflater.inflate(R.layout.fragment_prepare, container, false);
            }
            notNetworkLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.ll_not_network);
            infoContentLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.ll_info_content);
            progressBar = (CircleProgressBar) ViewFinder.findView(rootView, R.id.ios_circleProgressBar);
            bufferText = (TextView) ViewFinder.findView(rootView, R.id.ios_buffer_text);
            cancelButton = (HwButton) ViewFinder.findView(rootView, R.id.ios_cancel_btn);
            nofileImage = (ImageView) ViewFinder.findView(rootView, R.id.ios_app_scan_nofile_img);

            // Must run after all the widgets above are found, since updateView uses them without
            // null checks.
            updateView();

            notNetworkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateView();
                    if (UiUtil.isNetworkConnected(activity)) {
                        List<String> list = activity.getPkgNames();
                        if (list != null && list.size() > 0) {
                            transferData.startQueryAppDetails(list);
                        }
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a later tap on cancel does nothing, because the click handler
        // checks for null.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static IOSPrepareFragment newInstance(DownloadController transferData) {
        IOSPrepareFragment prepareFragment = new IOSPrepareFragment(transferData);
        Bundle args = new Bundle();
        // Arguments are empty; the controller is kept only in the field set by the constructor.
        prepareFragment.setArguments(args);
        return prepareFragment;
    }

    @Override
    public void resetTransferState() {
        // Cancels notifications 3 and 6, the two ids that updateTransferState can post.
        if (transferManager != null) {
            transferManager.cancelNotification(3);
            transferManager.cancelNotification(6);
        }
    }

    @Override
    public void updateTransferState() {
        // Fills in a missing manager or progress object before posting, so this also works if
        // called before those fields were set.
        if (transferManager == null) {
            transferManager = AppDetail.getInstance(activity);
        }
        if (progressInfo == null) {
            progressInfo = new ValriVelActivity.ProgressInfo();
        }

        // Connected: progress notification 3 with the current progressInfo and deviceType;
        // otherwise notification 6.
        if (UiUtil.isNetworkConnected(activity)) {
            transferManager.showProgressNotification(3, progressInfo, deviceType, 0);
        } else {
            transferManager.showNotification(6);
        }
    }

    public final void updateView() {
        if (UiUtil.isNetworkConnected(activity)) {
            notNetworkLayout.setVisibility(View.GONE);
            infoContentLayout.setVisibility(View.VISIBLE);
            adjustProgressSize(rootView, progressBar);
            progressBar.setVisibility(View.VISIBLE);
            nofileImage.setVisibility(View.GONE);
            // With deviceType 0 this text is replaced right away by showNoFileTips at the end of
            // the method.
            if (deviceType == 0) {
                bufferText.setText(R.string.ios_app_scan_no_file_tips);
                bufferText.setTextColor(getResources().getColor(R.color.emui_color_gray_7));
            } else {
                bufferText.setText(R.string.ios_app_download_appdetails_message_new_device);
                bufferText.setTextColor(getResources().getColor(R.color.emui_primary));
            }
            // The cancel listener is set again on each connected update; it forwards to the host
            // only while a listener is set.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCancelRequested();
                    }
                }
            });
            // Copies the tip now shown so the notification carries the same text.
            progressInfo.setName(bufferText.getText().toString());
            StorageUtils.setButtonMinWidth(cancelButton, displayMetrics);
        } else {
            notNetworkLayout.setVisibility(View.VISIBLE);
            infoContentLayout.setVisibility(View.GONE);
            // The settings button is looked up only when the no-network layout is shown, and its
            // listener opens the host's network settings page.
            settingNetworkButton = (HwButton) ViewFinder.findView(rootView, R.id.bt_setting_network);
            StorageUtils.setButtonMinWidth(settingNetworkButton, displayMetrics);
            settingNetworkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.jumpToNetSettingPage();
                }
            });
        }
        // Runs after either branch, so with deviceType 0 a connected screen ends with the ring
        // hidden and the no-file image shown.
        if (deviceType == 0) {
            showNoFileTips();
        }
    }

    /**
     * Sets the number of apps whose details are queried, the maximum of the progress bar.
     */
    public void setTotalCount(int totalCount) {
        // Before the view exists this does nothing, so the maximum is not kept.
        if (progressBar != null) {
            progressBar.setMax(totalCount);
        }
    }

    /**
     * Shown when no app details could be queried: the same tip as when there is no file.
     */
    public void showQueryFailed() {
        showNoFileTips();
    }

    public void showNoFileTips() { // NO FILE
        // Needs the view to exist; it replaces the progress ring with the no-file image and grey
        // tip text.
        progressBar.setVisibility(View.GONE);
        nofileImage.setVisibility(View.VISIBLE);
        bufferText.setTextColor(getResources().getColor(R.color.emui_color_gray_7));
        bufferText.setText(R.string.ios_app_scan_no_file_tips);
    }
}
