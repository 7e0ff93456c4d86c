/*
 * Shows the apps that failed to migrate in an alphabet-indexed list and lets the user start
 * downloading them. The host passes the app map to initAppList, and may call enableLearnMore,
 * before the first onCreateView; that first call inflates the view once and builds the adapter
 * only when the list is non-empty. The download button runs startDownload, which leaves for
 * another screen, shows a no-network toast, or shows a waiting overlay and hands off to
 * MessageHandler. The handler either asks for confirmation through a dialog when mobile data is
 * enabled, or marks the install as pending and tells the DownloadListener. The dialog's positive
 * result, and a later result for request code 100, also reach that listener. The static accessors
 * at the end give the handler and the anonymous listeners access to the fragment's fields.
 */
package com.huawei.android.clone.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import lib.device.compat.DeviceCompat;
import lib.clone.core.base.app.IdRes;
import lib.clone.core.base.app.LayoutRes;
import lib.clone.core.base.app.StringRes;
import lib.clone.core.base.app.util.ActivityHelper;
import lib.clone.core.base.app.util.ViewFinder;
import app.log.Logger;
import lib.clone.core.transfer.adapter.AppInfoAdapter;
import lib.clone.core.transfer.model.AppInfo;
import lib.clone.core.transfer.download.TransferManager;
import lib.clone.core.transfer.control.CloneManager;
import lib.clone.core.transfer.check.AppSupportChecker;
import lib.clone.core.transfer.network.MobileDataChecker;
import lib.clone.core.data.util.DataCache;
import lib.clone.core.data.util.DeviceInfo;
import lib.clone.core.data.util.DialogUtils;
import lib.clone.core.widget.span.ClickableSpan;
import lib.clone.core.widget.span.LinkMovementMethod2;
import lib.clone.core.helper.ActivityNavigator;
import lib.clone.core.helper.ButtonStyler;
import lib.clone.core.helper.ClickFilter;

import com.huawei.android.clone.activity.receiver.ValriVelActivity;
import com.huawei.android.clone.activity.receiver.NotMigratedAppActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.uikit.hwbutton.widget.HwButton;

import huawei.android.widget.AlphaIndexerListView;
import huawei.android.widget.HwQuickIndexController;
import huawei.android.widget.HwSortedTextListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists apps that failed to migrate and offers to download them. The host must be an
 * ValriVelActivity, and it may also implement DownloadListener to receive download requests.
 */
public class AppFailInfoFragment extends IOSBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AppInfoAdapter.Listener, DialogUtils.DialogCallback {
    /**
     * Argument keys written by newInstance; onCreateView reads the same literals.
     */
    private static final String APPLICATION_FAIL_REASON = "application_fail_reason";
    private static final String APPLICATION_MIGRATION_FAIL = "application_migration_fail";
    /**
     * DataCache key for the list of ProgressModule that startDownload passes to AppSupportChecker.
     */
    private static final String BACKUP_APP_MODULES_KEY = "not_migrated_app_modules";
    /**
     * Request code given to the dialog in showDownloadTip; onDialogResult handles only this code.
     */
    private static final int DOWNLOAD_APP_TIP = 538;
    private static final String FRAGMENT_TAG = "AppFailInfoFragment";
    /**
     * Message codes handled by MessageHandler; both close the waiting overlay.
     */
    private static final int MSG_APP_DOWNLOAD = 101;
    private static final int MSG_NETWORK_ERROR = 102;
    public AlphaIndexerListView alphaIndexerListView;
    public AppInfoAdapter appAdapter;
    /**
     * Forwarded to the adapter through setFailReason in setupViews.
     */
    public boolean appFailReason;
    /**
     * When true, setupDescription hides the description text whatever its content.
     */
    public boolean migrationFailed;
    public LinearLayout moreInstructionsLayout;
    public LinearLayout waitingLayout;
    public DownloadListener downloadListener;
    /**
     * Read only on the first onCreateView, so enableLearnMore must be called before the view is
     * created.
     */
    public boolean learnMoreEnabled;
    /**
     * Cached across onCreateView calls, so the list and buttons are set up only once.
     */
    public View rootView;
    public TextView descriptionView;
    public DisplayMetrics displayMetrics;
    /**
     * Set in onAttach by a direct cast, so a host of any other type throws ClassCastException.
     */
    public ValriVelActivity transferActivity;
    public Handler handler;
    public ListView listView;
    /**
     * True once the user has agreed to download; onActivityResult then asks the listener again.
     */
    public boolean installPending = false;
    /**
     * appNames and appInfos are paired by index, so appNames[i] is the map key of appInfos[i];
     * setupViews replaces both with the adapter's lists.
     */
    public List<String> appNames = new ArrayList<>(16);
    public List<AppInfo> appInfos = new ArrayList<>(16);
    public TransferManager downloadController = null;
    /**
     * Receives the list count and total in setupViews and is passed to startTransfer.
     */
    public ValriVelActivity.TransferProgress transferCallback = new ValriVelActivity.TransferProgress();

    public interface DownloadListener {
        /**
         * Called whenever the fragment decides the failed apps should be downloaded.
         */
        void onDownloadRequested();
    }

    public AppFailInfoFragment() {
        // Bound to the main looper so handleMessage can touch views on the UI thread.
        this.handler = new MessageHandler(Looper.getMainLooper());
    }

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            int messageType = message.what;
            // Mobile data triggers the confirmation dialog, whose answer arrives in
            // onDialogResult; otherwise the download is requested at once.
            if (messageType == AppFailInfoFragment.MSG_APP_DOWNLOAD) {
                AppFailInfoFragment.this.waitingLayout.setVisibility(8);
                boolean isUsingMobileNetwork = MobileDataChecker.isMobileDataEnabled(AppFailInfoFragment.this.getActivity());
                Logger.info(AppFailInfoFragment.FRAGMENT_TAG, "app download use mobile data: ", Boolean.valueOf(isUsingMobileNetwork));
                if (isUsingMobileNetwork) {
                    AppFailInfoFragment.showDownloadAppTip(AppFailInfoFragment.this);
                } else {
                    AppFailInfoFragment.setInstallPending(AppFailInfoFragment.this, true);
                    if (AppFailInfoFragment.getCallback(AppFailInfoFragment.this) != null) {
                        AppFailInfoFragment.getCallback(AppFailInfoFragment.this).onDownloadRequested();
                    }
                }
            } else if (messageType == AppFailInfoFragment.MSG_NETWORK_ERROR) {
                AppFailInfoFragment.this.waitingLayout.setVisibility(8);
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(AppFailInfoFragment.this.getActivity(), StringRes.alert_net_disconnect, 0).show();
            }
        }
    }

    public final void showDownloadTip() {
        View mobileKnow = LayoutInflater.from(getActivity()).inflate(LayoutRes.clone_show_download_app_tip, (ViewGroup) null);
        // The "install now" and "cancel" buttons report back to onDialogResult under
        // DOWNLOAD_APP_TIP.
        DialogUtils.showCustomDialog(getActivity(), "", mobileKnow, getString(StringRes.install_now), getString(StringRes.cancel), this, DOWNLOAD_APP_TIP, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the arguments bundle that newInstance sets; without it getArguments() is null
        // and this throws.
        this.appFailReason = getArguments().getBoolean("application_fail_reason");
        this.migrationFailed = getArguments().getBoolean("application_migration_fail");
        // A view can have only one parent, so a reused root is detached from its old container
        // before it is returned for re-attachment; a reused root skips all setup.
        View view = this.rootView;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            if (inflater != null) {
                this.rootView = inflater.inflate(LayoutRes.fragment_app_info, container, false);
            }
            this.listView = (ListView) ViewFinder.findView(this.rootView, IdRes.ios_appinfo_listview);
            ((LinearLayout) ViewFinder.findView(this.rootView, IdRes.ll_top_content)).setVisibility(8);
            ((LinearLayout) ViewFinder.findView(this.rootView, IdRes.ios_all_selected_layout)).setVisibility(8);
            this.descriptionView = (TextView) ViewFinder.findView(this.rootView, IdRes.grey_display_app_describe);
            setupDescription();
            this.listView.setOnItemClickListener(this);
            this.alphaIndexerListView = (AlphaIndexerListView) ViewFinder.findView(this.rootView, IdRes.ios_appinfo_listview_alpha);
            this.moreInstructionsLayout = (LinearLayout) ViewFinder.findView(this.rootView, IdRes.more_instructions_waiting);
            // Looked up in the host activity rather than in this fragment's view, so the overlay
            // belongs to the activity.
            this.waitingLayout = (LinearLayout) ViewFinder.findView(this.transferActivity, IdRes.ll_waiting);
            // With no apps the adapter, indexer and button are never set up, and because later
            // calls reuse rootView they never will be; initAppList has to come first.
            if (this.appInfos.isEmpty()) {
                Logger.debug(FRAGMENT_TAG, "app list is not initialized or app detail map is empty");
                return this.rootView;
            }
            setupViews(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-requests the download for request code 100 only if the user had agreed before and a
        // network is now available.
        if (requestCode == 100 && this.installPending && ActivityHelper.isNetworkAvailable(this.transferActivity)) {
            DownloadListener downloadListener = this.downloadListener;
            if (downloadListener != null) {
                downloadListener.onDownloadRequested();
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.transferActivity = (ValriVelActivity) activity;
        if (activity instanceof DownloadListener) {
            this.downloadListener = (DownloadListener) activity;
        }
        // Display metrics are kept for styling the download button in setupViews.
        this.displayMetrics = ActivityHelper.getDisplayMetrics(this.transferActivity);
        // Must run before setupViews or startTransferCheck, which both use this controller without
        // a null check.
        this.downloadController = TransferManager.getInstance(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
        Logger.info(FRAGMENT_TAG, "onItemClick, idx:", Integer.valueOf(idx));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Drops null views and taps that ClickFilter judges too fast, so one burst of taps starts
        // at most one download.
        if (view != null && !ClickFilter.isFastClick()) {
            int id = view.getId();
            Logger.info(FRAGMENT_TAG, "onClick, view id:", Integer.valueOf(id));
            if (id == IdRes.download_btn) {
                startDownload();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ListView listView = this.listView;
        if (listView != null) {
            // Posted so the check runs after layout, when the list has a real height. The indexer
            // is shown only when count × 64 dp exceeds that height: at 3 px per dp, 10 rows need
            // 1920 px, so a 1500 px list shows it. Nothing here hides it again.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (AppFailInfoFragment.getListView(AppFailInfoFragment.this).getHeight() < ActivityHelper.dpToPx(AppFailInfoFragment.getTransferActivity(AppFailInfoFragment.this), 64.0f) * AppFailInfoFragment.getListView(AppFailInfoFragment.this).getCount()) {
                        AppFailInfoFragment.getAlphaIndexerListView(AppFailInfoFragment.this).setVisibility(0);
                    }
                }
            });
        }
    }

    public final void startDownload() {
        // Leaves for NotMigratedAppActivity and finishes the host when the device is not limited,
        // is supported, the clone mode is not 1 and the cached modules fail the support check.
        // Otherwise a missing network gives a toast, and a working one shows the overlay and hands
        // off to the handler.
        List<ProgressModule> backupAppModules = DataCache.getInstance().get(BACKUP_APP_MODULES_KEY);
        if (!DeviceInfo.getInstance().isLimited() && DeviceInfo.getInstance().isSupported() && CloneManager.getInstance().getMode() != 1 && !AppSupportChecker.checkSupport(this.transferActivity, backupAppModules)) {
            Intent intent = new Intent(getActivity(), NotMigratedAppActivity.class);
            ActivityNavigator.navigateTo(getActivity(), intent, FRAGMENT_TAG);
            getActivity().finish();
            return;
        } else if (!ActivityHelper.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), StringRes.alert_net_disconnect, 0).show();
            return;
        } else {
            // Leaves the overlay with no click action while the request is pending; the handler
            // hides it again.
            this.waitingLayout.setOnClickListener(null);
            this.waitingLayout.setVisibility(0);
            ActivityHelper.sendMessage(this.handler);
        }
    }

    @Override
    public void resetTransferState() {
        TransferManager transferManager = this.downloadController;
        if (transferManager != null) {
            transferManager.setStatus(4);
            this.downloadController.setStatus(6);
            this.downloadController.setStatus(5);
        }
    }

    @Override
    public void startTransferCheck() {
        // With a network the transfer starts with code 4 and reports to transferCallback; without
        // one, command 6 is sent instead.
        if (ActivityHelper.isNetworkAvailable(this.transferActivity)) {
            this.downloadController.startTransfer(4, this.transferCallback);
        } else {
            this.downloadController.sendCommand(6);
        }
    }

    @Override
    public void onDialogResult(int requestCode, View notifyView, int result) {
        // Only result -1 from the download tip proceeds; other results leave installPending as it
        // was.
        if (requestCode != DOWNLOAD_APP_TIP) {
            Logger.info(FRAGMENT_TAG, "wrong id in processDialog ", Integer.valueOf(requestCode));
        } else if (result == -1) {
            this.installPending = true;
            DownloadListener downloadListener = this.downloadListener;
            if (downloadListener != null) {
                downloadListener.onDownloadRequested();
            }
        }
    }

    public final void setupIndexer() {
        AlphaIndexerListView indexerView = this.alphaIndexerListView;
        // The indexer is attached and set to show its popup only when present, but the quick-index
        // controller is created either way.
        if (indexerView != null) {
            indexerView.setListViewAttachTo(this.listView);
            this.alphaIndexerListView.buildIndexer(false, false);
            this.alphaIndexerListView.setShowPopup(true);
        }
        new HwQuickIndexController(this.listView, this.alphaIndexerListView).setOnListen();
    }

    public final void setupDescription() {
        if (this.learnMoreEnabled) {
            String learnMoreString = getString(StringRes.clone_learn_more_new);
            // The learn-more text is formatted into the message, then located again so that only
            // that part becomes clickable.
            String message = getResources().getString(StringRes.grey_display_app_info_list_device, learnMoreString);
            SpannableString spannableStr = new SpannableString(message);
            int index = spannableStr.toString().indexOf(learnMoreString);
            // If the translated message does not contain the learn-more text, index is -1 and the
            // message is shown without a link.
            if (index >= 0) {
                // Span covers [index, index + length): with "Learn more" at 20 it spans 20 to 30;
                // flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableStr.setSpan(new ClickableSpan(this.transferActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppFailInfoFragment.getMoreInstructionsLayout(AppFailInfoFragment.this).setVisibility(0);
                        // Shows the instructions layout, then after 50 ms refreshes the adapter
                        // and hides the layout again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppFailInfoFragment.getAppAdapter(AppFailInfoFragment.this).refresh();
                                ((HwSortedTextListAdapter) AppFailInfoFragment.getAppAdapter(AppFailInfoFragment.this)).notifyDataSetChanged();
                                AppFailInfoFragment.getMoreInstructionsLayout(AppFailInfoFragment.this).setVisibility(8);
                            }
                        }, 50);
                    }
                }), index, learnMoreString.length() + index, 33);
            }
            this.descriptionView.setText(spannableStr);
            // A transparent highlight keeps a tap on the link from flashing a colored background.
            this.descriptionView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            this.descriptionView.setMovementMethod(new LinkMovementMethod2());
        } else {
            // Without learn-more the same message is formatted with an empty string in its place.
            String instructions = getResources().getString(StringRes.grey_display_app_info_list_device, "");
            this.descriptionView.setText(instructions);
        }
        if (this.migrationFailed) {
            this.descriptionView.setVisibility(8);
        }
    }

    /**
     * Does nothing until setupViews has created the adapter.
     */
    public void refreshAdapter() {
        AppInfoAdapter appInfoAdapter = this.appAdapter;
        if (appInfoAdapter != null) {
            appInfoAdapter.refresh();
        }
    }

    /**
     * A null map is ignored; otherwise both lists are cleared and refilled in the map's iteration
     * order, with no sort order, keeping the key/value pairing by index.
     */
    public void initAppList(HashMap<String, AppInfo> appMap) {
        if (appMap == null) {
            return;
        }
        Logger.info(FRAGMENT_TAG, "initAppList(), appMap.size:", Integer.valueOf(appMap.size()));
        this.appNames.clear();
        this.appInfos.clear();
        for (Map.Entry<String, AppInfo> entry : appMap.entrySet()) {
            this.appNames.add(entry.getKey());
            this.appInfos.add(entry.getValue());
        }
    }

    public void enableLearnMore() {
        this.learnMoreEnabled = true;
    }

    /**
     * The only constructor path that sets the arguments onCreateView needs.
     */
    public static AppFailInfoFragment newInstance(boolean failReason, boolean migrationFail) {
        AppFailInfoFragment appFailFragment = new AppFailInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(APPLICATION_FAIL_REASON, failReason);
        arguments.putBoolean(APPLICATION_MIGRATION_FAIL, migrationFail);
        appFailFragment.setArguments(arguments);
        return appFailFragment;
    }

    public final void setupViews(View view) {
        List<Map<String, Object>> data = buildSortMap(this.appInfos);
        // The adapter receives the sort entries and both lists, and from then on its lists replace
        // this fragment's, so later index lookups follow the adapter.
        this.appAdapter = new AppInfoAdapter(this.transferActivity, this.appInfos, this.appNames, LayoutRes.grid_list_item, data, this, 1);
        this.appInfos = this.appAdapter.getAppInfos();
        this.appNames = this.appAdapter.getAppNames();
        ListView appListView = this.listView;
        if (appListView != null) {
            appListView.setAdapter(this.appAdapter);
        }
        this.appAdapter.setFailReason(this.appFailReason);
        setupIndexer();
        ((LinearLayout) ViewFinder.findView(view, IdRes.ll_network)).setVisibility(8);
        HwButton button = (HwButton) ViewFinder.findView(view, IdRes.download_btn);
        boolean showDownload = false;
        // The download area shows only when the clone mode is not 1, the named app market package
        // is installed and the device is supported.
        if (CloneManager.getInstance().getMode() != 1) {
            if (ActivityHelper.isAppInstalled(getActivity(), "com.huawei.appmarket") && DeviceInfo.getInstance().isSupported()) {
                showDownload = true;
            }
        }
        if (showDownload) {
            ViewFinder.findView(view, IdRes.download_layout).setVisibility(0);
        } else {
            ViewFinder.findView(view, IdRes.download_layout).setVisibility(8);
        }
        ButtonStyler.applyStyle(button, this.displayMetrics);
        // Visibility 0 is VISIBLE and 8 is GONE, so the button itself shows only in pad layout.
        button.setVisibility(DeviceCompat.isPadLayout() ? 0 : 8);
        button.setOnClickListener(this);
        this.transferCallback.setProgressAndTotal(this.appAdapter.getCount(), this.appAdapter.getTotal());
        // Flag inherited from IOSBaseFragment
        if (needTransferCheck) {
            // Status 3 is set before the check, which then either starts the transfer or sends
            // command 6.
            this.downloadController.setStatus(3);
            startTransferCheck();
        }
    }

    /**
     * Builds one map per app under "APPNAME", holding a SortEntry of display name, key and index.
     * The third AppInfo pairs with appNames.get(2) and index 2, so appNames must be at least as
     * long as appList or this throws IndexOutOfBoundsException.
     */
    public final List<Map<String, Object>> buildSortMap(List<AppInfo> appList) {
        Logger.info(FRAGMENT_TAG, "getSortMap, list.size:", Integer.valueOf(appList.size()));
        List<Map<String, Object>> sortMap = new ArrayList<>(16);
        int idx = 0;
        for (AppInfo info : appList) {
            Map<String, Object> entry = new HashMap<>(16);
            entry.put("APPNAME", new AppInfoAdapter.SortEntry(info.getAppName(), this.appNames.get(idx), idx));
            sortMap.add(entry);
            idx++;
        }
        return sortMap;
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void onAppsRefreshed() {
    }

    /**
     * Returns the value it sets, so a caller can chain on it.
     */
    public static boolean setInstallPending(AppFailInfoFragment fragment, boolean installPending) {
        fragment.installPending = installPending;
        return installPending;
    }

    public static void showDownloadAppTip(AppFailInfoFragment fragment) {
        fragment.showDownloadTip();
    }

    public static AppInfoAdapter getAppAdapter(AppFailInfoFragment fragment) {
        return fragment.appAdapter;
    }

    public static AlphaIndexerListView getAlphaIndexerListView(AppFailInfoFragment fragment) {
        return fragment.alphaIndexerListView;
    }

    public static LinearLayout getMoreInstructionsLayout(AppFailInfoFragment fragment) {
        return fragment.moreInstructionsLayout;
    }

    public static ListView getListView(AppFailInfoFragment fragment) {
        return fragment.listView;
    }

    public static ValriVelActivity getTransferActivity(AppFailInfoFragment fragment) {
        return fragment.transferActivity;
    }

    public static LinearLayout getWaitingLayout(AppFailInfoFragment fragment) {
        return fragment.waitingLayout;
    }

    /**
     * May be null when the host does not implement DownloadListener, so callers check before use.
     */
    public static DownloadListener getCallback(AppFailInfoFragment fragment) {
        return fragment.downloadListener;
    }
}
