/*
 * Shows a checkable list of apps with their combined selected size against free external storage,
 * and passes the checked packages to the host activity. The host first fills allPkgList and
 * appList through initAppList. onCreateView then inflates the layout and calls initView only when
 * that list is non-empty. Item clicks, the select-all box and checkSizeOverflow keep the size
 * text, the warning and the download button in step. A download click collects the checked apps by
 * index. If any of them declares permissions, the dialog with request id 528 must be accepted
 * before AppSelectionCallback.onAppsSelected receives them.
 */
package com.hihonor.android.clone.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.android.clone.activity.receiver.ValriVelActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.AlphaIndexerListViewContainer;
import com.dorbebex.flavor.IOSAppListAdapterWrap;
import com.dorbebex.flavor.OnCheckedCallBack;

import app.model3.ItemInfo2;
import app.clone.select.PermissionListAdapter;
import app.util5.StorageUtils;
import app.device.DeviceTypeUtils;
import app.download.AppDetails;
import com.hihonor.android.clone.R;
import app.detail.AppDetail;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.ui.DialogUtil;
import app.ui.UiCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.log.Logger;

import app.util6.IntentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * View for showing about application information.
 *
 */
public class IOSAppInfoFragment extends IOSBaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, DialogUtil.DialogCallback, OnCheckedCallBack {


    private static final String TAG = "AppInfoFragment";

    /**
     * Parallel output lists rebuilt by collectCheckedApps. Entry i of needPkgList is the package
     * of entry i of needAppList.
     */
    public List<String> needPkgList = new ArrayList<>(16);
    public List<AppDetails> needAppList = new ArrayList<>(16);
    /**
     * Set by a download click so that onActivityResult can still deliver the selection after the
     * user returns.
     */
    public boolean downloadClicked = false;

    public LinearLayout networkLayout;
    public boolean mShowLearnMore;
    public HwTextView describeText;
    public LinearLayout mMoreInstructionsLayout;
    public boolean migrationFailed;

    /**
     * Parallel lists: index i in allPkgList, appList and the adapter's check states all refer to
     * the same app. collectCheckedApps and buildSortedMapList depend on this.
     */
    public List<String> allPkgList = new ArrayList<>(16);
    public List<AppDetails> appList = new ArrayList<>(16);
    public ListView appListView;
    public HwButton downloadButton;
    public HwTextView remainingSpaceView;
    public HwTextView spaceNotEnoughView;
    public HwTextView appsSizeView;
    public HwTextView appsSizeUnitView;
    public HwTextView selectAllText;
    public HwCheckBox selectAllCheckBox;
    public View rootView;
    public LinearLayout topContentLayout;
    public IOSAppListAdapterWrap adapter;
    // get screen size
    public DisplayMetrics displayMetrics;
    public AlphaIndexerListViewContainer alphaCon;

    public boolean permissionGranted = false;
    /**
     * Written by getPermissionAppCount. It holds the name of the last needed app that has
     * permissions and is used for the one-app dialog title.
     */
    public String singleAppName = null;

    public AppSelectionCallback callback = null;

    public ValriVelActivity transferActivity;

    public AppDetail stateController = null;
    /**
     * Progress and size state handed to stateController notifications. checkSizeOverflow toggles
     * its enabled flag.
     */
    public ValriVelActivity.ProgressInfo sizeState = new ValriVelActivity.ProgressInfo();
    /**
     * Set just before onItemClick unchecks select-all itself, so the select-all listener skips
     * that one event and does not clear every item.
     */
    public boolean ignoreCheckChange = false;

    /**
     * Free external storage in bytes, read once in initView. Every overflow test compares selected
     * bytes against it.
     */
    public long remainingSpace = 0L;

    /**
     * create fragment.
     * @param migrationFailed is migration failed?
     * @return the appinfo fragment.
     */
    public static IOSAppInfoFragment newInstance(boolean migrationFailed) {
        // onCreateView reads this key from getArguments() without a null check, so the fragment
        // needs the bundle this factory supplies.
        IOSAppInfoFragment fragment = new IOSAppInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean("application_migration_fail", migrationFailed);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs appList and allPkgList already filled by initAppList, plus appListView, alphaCon and
     * displayMetrics. onCreateView calls it only when appList is non-empty.
     */
    public final void initView(View viewContent) {
        // Each map entry records the app's original index, which ties list rows back to allPkgList
        // positions.
        List<Map<String, Object>> appInfoList = buildSortedMapList(appList);
        adapter = new IOSAppListAdapterWrap(transferActivity, appList, allPkgList,
                R.layout.grid_list_item, appInfoList, this,
                2);
        // Both fields take the adapter's lists so that the index order of appList and allPkgList
        // matches the adapter's check-state list used by collectCheckedApps.
        appList = adapter.getNewDetailsList();
        allPkgList = adapter.getNewPkgList();

        if (appListView != null) {
            appListView.setAdapter(adapter.getAdapter());
        }

        initAlphaList();

        selectAllCheckBox = (HwCheckBox) ViewFinder.findView(viewContent,
                R.id.ios_all_selected);
        networkLayout = (LinearLayout) ViewFinder.findView(viewContent,
                R.id.ll_network);
        // The network row is hidden when UiCache is not configured, but it still gets the click
        // listener below.
        if (!UiCache.getInstance().isConfigured()) {
            if (networkLayout != null) {
                networkLayout.setVisibility(View.GONE);
            }
        }
        if (networkLayout != null) {
            networkLayout.setOnClickListener(this);
        }
        // The listener must be in place before the final setChecked(true), so that this call
        // applies select-all and computes size and button state.
        setupSelectAllListener();
        selectAllText = (HwTextView) ViewFinder.findView(viewContent,
                R.id.ios_all_selected_text);
        // The label first shows the count of every app in the adapter. The select-all listener
        // later replaces it with the plain select-all text.
        String textAppSelectedAll = getResources().getQuantityString(
                R.plurals.ios_app_full_selected_text, adapter.getCount(),
                adapter.getCount());
        selectAllText.setText(textAppSelectedAll);

        // The two modes use different layouts and buttons: download_layout/download_btn when not
        // configured, ios_download_layout/ios_download_btn when configured. onClick accepts both
        // ids.
        if (!UiCache.getInstance().isConfigured()) {
            ViewFinder.findView(viewContent,
                    R.id.download_layout).setVisibility(View.VISIBLE);

            downloadButton = (HwButton) ViewFinder.findView(viewContent, R.id.download_btn);
            downloadButton.setText(getResources()
                    .getString(R.string.clone_confirm_download));
        } else {
            ViewFinder.findView(viewContent,
                    R.id.ios_download_layout).setVisibility(View.VISIBLE);

            downloadButton = (HwButton) ViewFinder.findView(viewContent,
                    R.id.ios_download_btn);
            downloadButton.setText(getResources().getString(
                    R.string.ios_app_start_install_btn));
        }

        StorageUtils.setButtonMinWidth(downloadButton, displayMetrics);
        downloadButton.setVisibility(DeviceTypeUtils.isDownloadSupported() ? View.VISIBLE : View.GONE);
        // The button starts disabled; the select-all listener or item clicks enable it once there
        // is a selection that fits.
        downloadButton.setEnabled(false);
        downloadButton.setOnClickListener(this);
        remainingSpace = StorageUtils.getAvailableExternalSize();
        remainingSpaceView = (HwTextView) ViewFinder.findView(viewContent,
                R.id.ios_remaining_space_size_view);
        String transfer = Formatter.formatShortFileSize(transferActivity, remainingSpace)
                .toUpperCase(Locale.getDefault());
        remainingSpaceView.setText(getString(R.string.ios_app_remaining_space_size_device,
                transfer));

        spaceNotEnoughView = (HwTextView) ViewFinder.findView(viewContent,
                R.id.ios_space_notenough_view);
        appsSizeView = (HwTextView) ViewFinder.findView(viewContent, R.id.ios_apps_size);
        appsSizeUnitView = (HwTextView) ViewFinder.findView(viewContent, R.id.ios_apps_size_unit);

        // formatSize returns a two-element array, the number and then the unit, shown in separate
        // views.
        String[] appSelectedSize = StorageUtils
                .formatSize(adapter.getSelectedSize());
        appsSizeView.setText(appSelectedSize[0]);
        appsSizeUnitView.setText(appSelectedSize[1]);

        // Progress starts at 0 of the app count and size at 0 of the total bytes.
        sizeState.setProgress(0, adapter.getCount());
        sizeState.setSize(0, adapter.getTotalSize());
        // When the transfer runs in the background, notification 3 is cancelled and the current
        // network-dependent notification is shown.
        if (background) {
            stateController.cancelNotification(3);
            updateTransferState();
        }
        // If the box starts unchecked, this fires the select-all listener, which checks every app,
        // updates the size and runs the overflow check.
        selectAllCheckBox.setChecked(true);
    }

    /**
     * Returns true when the total bytes (ignoreSelected) or the selected bytes reach or exceed
     * remainingSpace. This is the same comparison checkSizeOverflow uses.
     */
    public boolean isSizeEnough(boolean ignoreSelected) {
        if (ignoreSelected) {
            return adapter.getTotalSize() >= remainingSpace;
        } else {
            return adapter.getSelectedSize() >= remainingSpace;
        }
    }

    /**
     * Called only from onCreateView in this code, so enableLearnMore must run before the view is
     * created to take effect.
     */
    public final void setupLearnMoreText() {
        if (mShowLearnMore) {
            String learnMoreText = getString(R.string.clone_learn_more_new);
            String describeContent = getResources().getString(R.string
                    .grey_display_app_info_list_device, learnMoreText);
            SpannableString sp = new SpannableString(describeContent);
            // If the learn-more text is not found in the formatted string, start is -1 and no span
            // is attached, but the text is still shown.
            int start = sp.toString().indexOf(learnMoreText);
            if (start >= 0) {
                ClickableTextSpan blackLearnMoreSpan = new ClickableTextSpan(transferActivity,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap shows the waiting layout, then after 50 ms calls the
                                // host and hides it again. Taps do nothing when no callback is
                                // attached.
                                if (callback != null) {
                                    mMoreInstructionsLayout.setVisibility(View.VISIBLE);
                                    new Handler().postDelayed(() -> {
                                        callback.onLearnMoreClicked();
                                        mMoreInstructionsLayout.setVisibility(View.GONE);
                                    }, 50);
                                }
                            }
                        });
                sp.setSpan(blackLearnMoreSpan, start, start + learnMoreText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            describeText.setText(sp);
            // A transparent highlight stops the tapped span from being tinted.
            describeText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            // A movement method is required for the ClickableTextSpan to receive clicks.
            describeText.setMovementMethod(new SpanClickMovementMethod());
        } else {
            // Without learn-more, the format placeholder is filled with an empty string.
            String describeContent = getResources().getString(R.string
                    .grey_display_app_info_list_device, "");
            describeText.setText(describeContent);
        }
        // After a failed migration the description is hidden in both branches.
        if (migrationFailed) {
            describeText.setVisibility(View.GONE);
        }
    }

    /**
     * network changed listener
     * @param intent the receive intent.
     */
    public void onNetworkChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        // networkInfo may be absent. The transfer notifications are reset, and refreshed when in
        // background, whether it is present or not.
        NetworkInfo networkInfo = IntentHelper.getParcelableExtra(intent, "networkInfo", null);

        resetTransferState();
        if (background) {
            updateTransferState();
        }

        // The network row is only hidden here, when the new state is connected and available.
        // Showing it is left to onResume, clicks and the dialog.
        if (null != networkInfo) {
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.isAvailable()) {
                if (networkLayout != null) {
                    networkLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Notify appSizeOverflow
     */
    public void notifySizeOverflow() {
        // sizeState is disabled only while notification 4 is posted and re-enabled afterwards.
        // Then select-all is checked, which fires its listener if the box was unchecked.
        if (sizeState != null) {
            sizeState.setEnabled(false);
            Logger.warn(TAG, "sendSizeOverflowNotification()");
            stateController.showProgressNotification(4, sizeState, sizeState.getTotal(), sizeState.getCurrent());
            sizeState.setEnabled(true);
        }
        selectAllCheckBox.setChecked(true);
    }

    @Override
    public void resetTransferState() {
        // Cancels notifications 4, 6 and 5. With no stateController nothing happens.
        if (stateController != null) {
            stateController.cancelNotification(4);
            stateController.cancelNotification(6);
            stateController.cancelNotification(5);
        }
    }

    @Override
    public void updateTransferState() {
        // Connected shows progress notification 4 with sizeState's current and total values;
        // otherwise notification 6 is shown.
        if (UiUtil.isNetworkConnected(transferActivity)) {
            stateController.showProgressNotification(4, sizeState, sizeState.getTotal(), sizeState.getCurrent());
        } else {
            stateController.showNotification(6);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100 the network row is refreshed. If download was clicked and permissions
        // were accepted, the selection is delivered now, but only while connected.
        if (requestCode == 100) {
            if (networkLayout != null) {
                if (UiUtil.isNetworkConnected(transferActivity)) {
                    networkLayout.setVisibility(View.GONE);
                } else {
                    networkLayout.setVisibility(View.VISIBLE);
                }
            }

            if (downloadClicked && permissionGranted) {
                if (!UiUtil.isNetworkConnected(transferActivity)) {
                    return;
                }
                if (callback != null) {
                    collectCheckedApps();
                    callback.onAppsSelected(needPkgList, needAppList);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host is not ValriVelActivity. The callback below is optional.
        transferActivity = (ValriVelActivity) context;

        if (context instanceof AppSelectionCallback) {
            callback = (AppSelectionCallback) context;
        }

        // displayMetrics is set here, before onCreateView, which uses it to size the top layout.
        displayMetrics = UiUtil.getDisplayMetrics(transferActivity);
        // AppDetail.getInstance supplies the notification controller used by the transfer-state
        // methods.
        stateController = AppDetail.getInstance(context);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        Logger.debug(TAG, "onClick, view id:", id);
        // The network row opens the host's network settings page.
        if (id == R.id.ll_network) {
            if (transferActivity != null) {
                transferActivity.jumpToNetSettingPage();
            }
        } else if (id == R.id.ios_download_btn || id == R.id.download_btn) {
            downloadClicked = true;
            if (networkLayout != null) {
                if (UiUtil.isNetworkConnected(transferActivity)) {
                    networkLayout.setVisibility(View.GONE);
                } else {
                    networkLayout.setVisibility(View.VISIBLE);
                }
            }
            // This must run before getPermissionAppCount, which reads needAppList.
            collectCheckedApps();
            // If any selected app declares permissions and the dialog was not yet accepted, the
            // dialog is shown and delivery waits for processDialog.
            if (getPermissionAppCount() != 0 && !permissionGranted) {
                if (!permissionGranted) {
                    showPermissionDialog();
                }

                return;
            }

            if (callback != null) {
                callback.onAppsSelected(needPkgList, needAppList);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreateView.");
        Bundle arguments = getArguments();
        // A missing bundle throws here; see newInstance.
        migrationFailed = arguments.getBoolean("application_migration_fail");
        // A kept rootView is detached from its old parent and returned without re-initialising any
        // views.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            if (inflater != null) {
                rootView = inflater.inflate(R.layout.fragment_app_info,
                        container, false);
            }

            appListView = (ListView) ViewFinder.findView(rootView, R.id.ios_appinfo_listview);

            topContentLayout = (LinearLayout) ViewFinder.findView(rootView,
                    R.id.ll_top_content);
            describeText = (HwTextView) ViewFinder.findView(rootView,
                    R.id.grey_display_app_describe);
            setupLearnMoreText();
            if (UiCache.getInstance().isConfigured()) {
                topContentLayout.setVisibility(View.VISIBLE);
                // The shorter screen side sets the header height. For example, 1080x2340 gives
                // 1080*3.0/7 = 462.86, truncated to 462 px.
                int screenWidth = 0;
                if (displayMetrics != null) {
                    screenWidth = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels
                            : displayMetrics.widthPixels;
                }
                int height = (int) ((screenWidth * 3.0) / 7);
                UiUtil.setViewHeight(topContentLayout, height);
            } else {
                topContentLayout.setVisibility(View.GONE);
            }
            appListView.setOnItemClickListener(this);

            alphaCon = (AlphaIndexerListViewContainer) ViewFinder.findView(rootView,
                    R.id.ios_appinfo_listview_alpha_container);

            mMoreInstructionsLayout = (LinearLayout) ViewFinder.findView(rootView,
                    R.id.more_instructions_waiting);

            // With no apps the layout is returned without an adapter, so the select-all box,
            // download button and size views stay unassigned.
            if (appList.isEmpty()) {
                Logger.warn(TAG, "app list is not initialized or app detail" + " map is empty");
                return rootView;
            }

            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int idx, long suffix) {
        if (view == null) {
            return;
        }
        Logger.debug(TAG, "onItemClick, idx:", idx);

        HwCheckBox checkBox = (HwCheckBox) view.findViewById(R.id.ios_app_check_box);
        // Disabled checkboxes block toggling only in non-configured mode.
        if (!(UiCache.getInstance().isConfigured())) {
            if (!checkBox.isEnabled()) {
                return;
            }
        }
        checkBox.setChecked(!checkBox.isChecked());
        // Unchecking one item while select-all is on clears select-all without letting its
        // listener uncheck everything.
        if (selectAllCheckBox.isChecked() && !checkBox.isChecked()) {
            ignoreCheckChange = true;
            selectAllCheckBox.setChecked(false);
        }
        // setCheck's result sets the button first. checkSizeOverflow and the branches below may
        // then override it.
        boolean enableDownload = adapter.setCheck(idx);
        downloadButton.setEnabled(enableDownload);
        String[] appSelectedSize = StorageUtils
                .formatSize(adapter.getSelectedSize());
        appsSizeView.setText(appSelectedSize[0]);
        appsSizeUnitView.setText(appSelectedSize[1]);
        checkSizeOverflow();
        int selectedItemSum = adapter.getSelectedItemSum();

        // sum checked items and update interface
        if (selectedItemSum == (UiCache.getInstance().isConfigured()
                ? adapter.getCount()
                : adapter.getEnableCount())) {
            downloadButton.setEnabled(true);
            selectAllCheckBox.setChecked(true);

            selectAllText.setText(getString(R.string.select_all));

        } else if (selectedItemSum > 0) {

            // A partial selection enables download only while the selected bytes stay below free
            // space.
            downloadButton.setEnabled(adapter.getSelectedSize() < remainingSpace);
            selectAllCheckBox.setChecked(false);

            String textAppSelectedAll = getResources().getQuantityString(
                    R.plurals.ios_app_full_selected_text, selectedItemSum,
                    selectedItemSum);
            selectAllText.setText(textAppSelectedAll);
        } else {
            downloadButton.setEnabled(false);
            selectAllText.setText(getString(R.string.select_all));
        }
    }

    @Override
    public void onNoChecked() {
        // Called by the adapter: unchecks select-all (its listener runs unless suppressed) and
        // disables it.
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // The flag is one-shot: it is reset in the arguments so a later resume does not show the
        // dialog again.
        boolean isShowPermissionDialog = bundle.getBoolean("isShowPermissionDialog", false);
        bundle.putBoolean("isShowPermissionDialog", false);
        if (isShowPermissionDialog && !permissionGranted) {
            showPermissionDialog();
        }
        if (networkLayout != null) {
            if (UiUtil.isNetworkConnected(transferActivity)) {
                networkLayout.setVisibility(View.GONE);
            } else {
                networkLayout.setVisibility(View.VISIBLE);
            }
        }

        // check visible of alpha container
        if (appListView != null) {
            // Posted so the list has been laid out and getHeight is real. The alpha index is shown
            // when rows at 64 dp each exceed it, for example 20 rows at density 3 give 3840 px
            // against a 2000 px list. It is never hidden here.
            appListView.post(new Runnable() {
                @Override
                public void run() {
                    int viewHeight = appListView.getHeight();
                    if (UiUtil.dpToPx(transferActivity,
                            64.0F) * appListView.getCount() > viewHeight) {
                        alphaCon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void processDialog(int requestId, View v, int which) {
        switch (requestId) {
            // 528 is the id showPermissionDialog passes. Only the positive button acts; cancelling
            // leaves permissionGranted false, so the next download click shows the dialog again.
            case 528: {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    permissionGranted = true;

                    if (networkLayout != null) {
                        if (UiUtil.isNetworkConnected(transferActivity)) {
                            networkLayout.setVisibility(View.GONE);
                        } else {
                            networkLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (callback != null) {
                        collectCheckedApps();
                        callback.onAppsSelected(needPkgList, needAppList);
                    }
                }

                break;
            }
            default:
                break;
        }

    }

    /**
     * Just a callback an app is selected.
     */
    public interface AppSelectionCallback {

        /**
         * Just a callback an app is selected.
         * @param pkgList the pkgList.
         * @param appList the appList.
         */
        void onAppsSelected(List<String> pkgList, List<AppDetails> appList);

        void onLearnMoreClicked();
    }

    public final void checkSizeOverflow() {
        if (transferActivity == null) {
            Logger.error(TAG, "checkSizeOverflow, the context is null");
            return;
        }

        // Equal sizes count as overflow; for example 500 selected bytes with 500 free shows the
        // warning.
        boolean isOverflow = adapter.getSelectedSize() >= remainingSpace;

        Logger.debug(TAG, "checkSizeOverflow, isOverflow:", isOverflow);

        // Overflow shows the warning, disables sizeState and download, and recolors the free-space
        // text. The else branch undoes all four.
        if (isOverflow) {
            spaceNotEnoughView.setVisibility(View.VISIBLE);
            sizeState.setEnabled(false);
            downloadButton.setEnabled(false);
            remainingSpaceView.setTextColor(
                    transferActivity.getResources().getColor(R.color.magic_color_10));
        } else {
            spaceNotEnoughView.setVisibility(View.INVISIBLE);
            sizeState.setEnabled(true);
            downloadButton.setEnabled(true);
            remainingSpaceView.setTextColor(
                    transferActivity.getResources().getColor(R.color.magic_color_gray_7));
        }
    }

    @Override
    public void onDismiss(int requestCode) {
    }

    public void showPermissionDialog() {
        View appPermissionsView;

        // The dialog lists needAppList, so collectCheckedApps must have run first.
        appPermissionsView = LayoutInflater.from(transferActivity).inflate(
                R.layout.ios_permission_list, null);

        ExpandableListView listView = (ExpandableListView) ViewFinder.findView(appPermissionsView,
                R.id.list_expandable);

        PermissionListAdapter permissionAdapter = new PermissionListAdapter(
                transferActivity);
        listView.setAdapter(permissionAdapter);
        listView.setCacheColorHint(0);

        permissionAdapter.addApps(needAppList);
        String permissionTitle = getResources().getQuantityString(
                R.plurals.ios_permissions_title,
                getPermissionAppCount(), getPermissionAppCount());
        // With exactly one app needing permissions, its group is expanded and the title names it
        // using singleAppName, set by the count call above.
        if (getPermissionAppCount() == 1) {
            listView.expandGroup(0);
            permissionTitle = getResources().getString(R.string.ios_one_permissions_title,
                    singleAppName);
        }

        // Buttons route back to processDialog with id 528.
        DialogUtil.showViewDialogWithButtons(transferActivity, permissionTitle,
                appPermissionsView, getString(R.string.ios_permissions_allow),
                getString(R.string.cancel_up), IOSAppInfoFragment.this,
                528, false, false);
    }

    /**
     * Get permission app count
     * @return the number of needed apps that request permissions
     */
    public int getPermissionAppCount() {
        // Counts needed apps whose permission map is non-empty. As a side effect, singleAppName
        // ends on the last such app.
        int num = 0;
        if (!needAppList.isEmpty()) {
            for (AppDetails detail : needAppList) {
                @SuppressWarnings("unchecked")
                HashMap<String, ArrayList<String>> info = detail.getAppPermissions();
                if ((info == null) || info.isEmpty() || (info.size() <= 0)) {
                } else {
                    num++;
                    singleAppName = detail.getAppName();
                }
            }
        }

        return num;
    }

    /**
     * Collect the checked apps
     * @return false if the fragment is not initialized
     */
    public boolean collectCheckedApps() {
        // Lists are cleared first, so a false return leaves both empty.
        needPkgList.clear();
        needAppList.clear();
        if (adapter == null) {
            Logger.warn(TAG, "fragment is not init");
            return false;
        }

        int index = 0;
        List<Boolean> isChecked = adapter.getAllCheckState();
        // Entry i of the check-state list selects index i of allPkgList and appList.
        for (Boolean alias : isChecked) {
            if (alias) {
                needPkgList.add(allPkgList.get(index));
                needAppList.add(appList.get(index));
            }
            index++;
        }
        Logger.debug(TAG, "getNeedAppMap, mNeedPkgList.size is ", needPkgList.size(),
                ", mNeedAppList.size is ", needAppList.size());
        return true;
    }

    /**
     * Build the map list used by the sorted list adapter
     *
     * @return list
     */
    public final List<Map<String, Object>> buildSortedMapList(
            List<AppDetails> appList) {
        // No sorting happens here: output order matches the input. Each map holds, under
        // "APPNAME", the name, the package from allPkgList at the same index, and that index.
        Logger.debug(TAG, "getSortMap, list.size:", appList.size());
        int index = 0;
        List<Map<String, Object>> listSorted = new ArrayList<Map<String, Object>>(16);
        for (AppDetails appDetails : appList) {
            Map<String, Object> mapSorted = new HashMap<String, Object>(16);

            ItemInfo2 entry = new ItemInfo2(appDetails.getAppName(),
                    allPkgList.get(index), index);
            mapSorted.put("APPNAME", entry);
            listSorted.add(mapSorted);

            index++;
        }
        return listSorted;
    }

    public final void setupSelectAllListener() {
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Consumes the single skip requested by onItemClick.
                if (ignoreCheckChange) {
                    ignoreCheckChange = false;
                    return;
                }
                // Configured mode invalidates the list; otherwise it only notifies a data change.
                adapter.setAllCheckState(isChecked);
                if (UiCache.getInstance().isConfigured()) {
                    adapter.notifyDataSetInvalidated();
                } else {
                    adapter.notifyDataSetChanged();
                }

                String[] appSelectedSize = StorageUtils.formatSize(
                        adapter.getSelectedSize());
                appsSizeView.setText(appSelectedSize[0]);
                appsSizeUnitView.setText(appSelectedSize[1]);
                checkSizeOverflow();

                // This decision overrides the button state set by checkSizeOverflow: download is
                // enabled only when all are checked and the selected bytes are below free space.
                if (isChecked && (adapter.getSelectedSize() < remainingSpace)) {
                    downloadButton.setEnabled(true);
                } else {
                    downloadButton.setEnabled(false);
                }
                selectAllText.setText(getString(R.string.select_all));
            }
        });
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void enableLearnMore() {
        mShowLearnMore = true;
    }

    /**
     * Init all apps info
     * @param map map
     */
    public void initAppList(HashMap<String, AppDetails> map) {
        // A null map leaves the current lists unchanged.
        if (map == null) {
            return;
        }
        Logger.debug(TAG, "initAppList(), appMap.size:", map.size());
        // Both lists are rebuilt together in the map's iteration order, which HashMap leaves
        // unspecified, so the lists stay parallel.
        allPkgList.clear();
        appList.clear();
        Iterator<Map.Entry<String, AppDetails>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("rawtypes")
            Map.Entry entry = (Map.Entry) iter.next();

            String pkg = (String) entry.getKey();
            allPkgList.add(pkg);

            AppDetails info = (AppDetails) entry.getValue();
            appList.add(info);
        }
    }

    /**
     * Returns the live list, not a copy; after initView it is the adapter's list.
     */
    public List<AppDetails> getAppList() {
        return appList;
    }

    /**
     * Getter method
     * @return needAppList
     */
    public List<AppDetails> getNeedAppList() {
        return needAppList;
    }

    /**
     * GetNeedPkgList
     * @return list list
     */
    public List<String> getNeedPkgList() {
        return needPkgList;
    }

    /**
     * AllPkgList
     * @return list list
     */
    public List<String> getAllPkgList() {
        return allPkgList;
    }

    public final void initAlphaList() {
        // Needs alphaCon and appListView, so it runs only after onCreateView has looked them up.
        alphaCon.initAlphaListView(appListView);
    }
}
