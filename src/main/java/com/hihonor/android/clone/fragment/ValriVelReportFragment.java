/*
 * Shows the result screen of an iOS transfer from the install results passed in before view
 * creation. initViews builds a TransferCompleteAdapter over those lists, takes the success and
 * total counts from it, and fills the result icon, the finished and selected texts and the finish
 * button. The same counts go into progressInfo, and while the fragment is flagged as in the
 * background, notification 3 is cancelled and notification 2 is posted. resetTransferState cancels
 * notification 2 again.
 */
package com.hihonor.android.clone.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.log.Logger;
import com.hihonor.android.clone.R;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.clone.select.TransferCompleteAdapter;
import app.download.AppDetails;
import app.detail.AppDetail;
import app.util5.StorageUtils;

import com.hihonor.android.clone.activity.receiver.ValriVelActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Report screen shown after an iOS transfer. The selected, success and total counts come from
 * TransferCompleteAdapter.
 */
public class ValriVelReportFragment extends IOSBaseFragment {
    public View rootView = null;
    public Activity activity;
    public ListView reportListView;
    public ImageView resultImage;
    public TextView finishText;
    public TextView selectedText;

    /**
     * Empty until setInstallResults replaces them; whatever lists are here at first view creation
     * feed the adapter.
     */
    public List<AppDetails> transferItems = new ArrayList<>(16);
    public List<Boolean> selectedStates = new ArrayList<>(16);
    public TransferCompleteAdapter adapter;
    public HwButton finishButton;
    public AppDetail transferManager = null;
    public ValriVelActivity.ProgressInfo progressInfo = new ValriVelActivity.ProgressInfo();

    public DisplayMetrics displayMetrics;
    public int totalCount;
    public int selectedCount;
    public int successCount;

    public ValriVelReportFragment() {
    }

    /**
     * update data
     *
     * @param transferItems  AppList
     * @param selectedStates selected states
     */
    public void setInstallResults(List<AppDetails> transferItems, List<Boolean> selectedStates) {
        // The lists are stored, not copied, and are read only when the view is first created, so
        // this must be called before onCreateView to show.
        this.transferItems = transferItems;
        this.selectedStates = selectedStates;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        displayMetrics = activity.getResources().getDisplayMetrics();
        transferManager = AppDetail.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without an attached activity no view is built and null is returned.
        if (activity == null) {
            Logger.error("ValriVelReportFragment", "onCreateView the context is null");
            return null;
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            if (inflater != null) {
                rootView = inflater.inflate(R.layout.fragment_valrivel_report, container,
                        false);
            }
            initViews();
            // Mirrors the result for the notification: disabled, checked when at least one app
            // succeeded, progress as successes over total, so 3 of 5 gives a checked entry at 3/5.
            progressInfo.setEnabled(false);
            progressInfo.setChecked(successCount > 0);
            progressInfo.setProgress(successCount, totalCount);
            if (background) {
                // Notification 3 is cancelled before the report notification is posted.
                transferManager.cancelNotification(3);
                updateTransferState();
            }
        }
        return rootView;
    }

    public final void initViews() {
        reportListView = (ListView) ViewFinder.findView(rootView,
                R.id.ios_app_transfer_report_listview);
        adapter = new TransferCompleteAdapter(activity, transferItems, selectedStates);
        // selectedCount and totalCount both come from getTotalCount, so the selected text is
        // chosen by comparing the total with the success count.
        selectedCount = adapter.getTotalCount();
        successCount = adapter.getSuccessCount();
        totalCount = adapter.getTotalCount();
        reportListView.setAdapter(adapter);
        resultImage = (ImageView) ViewFinder.findView(rootView, R.id.ios_transfer_result_image);
        // The failure icon is set only when no app succeeded; otherwise the layout's own image
        // stays.
        if (successCount == 0) {
            resultImage.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.ic_install_fail));
        }
        finishText = (TextView) ViewFinder.findView(rootView, R.id.ios_tv_transfer_finsh);
        // The success count picks the plural form and fills its placeholder, so 1 and 3 can give
        // different wording.
        String finishNum = activity.getResources().getQuantityString(
                R.plurals.ios_app_download_tips_finish_num, successCount, successCount);
        finishText.setText(finishNum);
        selectedText = (TextView) ViewFinder.findView(rootView, R.id.ios_tv_app_selected);
        String selectedNum;
        // Example: 5 in total and 3 successes shows the install-failed tip; 5 and 5 shows the
        // selected-count plural.
        if (selectedCount != successCount) {
            selectedNum = activity.getResources().getString(
                    R.string.ios_app_install_failed_tips_two);
        } else {
            selectedNum = activity.getResources().getQuantityString(
                    R.plurals.ios_app_download_tips_selected_num, selectedCount, selectedCount);
        }
        selectedText.setText(selectedNum);
        finishButton = (HwButton) ViewFinder.findView(rootView, R.id.ios_app_btn_transfer_finish);
        StorageUtils.setButtonMinWidth(finishButton, displayMetrics);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a listener is set it handles the finish; otherwise the host activity is
                // closed here.
                if (listener != null) {
                    listener.onTransferFinished();
                } else {
                    // finish activity
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static ValriVelReportFragment newInstance() {
        ValriVelReportFragment fragment = new ValriVelReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void resetTransferState() {
        // Cancels notification 2, the only id updateTransferState posts.
        if (transferManager != null) {
            transferManager.cancelNotification(2);
        }
    }

    @Override
    public void updateTransferState() {
        // Uses transferManager without a null check; it is set in onAttach.
        transferManager.showNotification(2);
    }

}
