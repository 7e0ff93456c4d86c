/*
 * Shows the modules that failed to migrate as an expandable, checkable list and lets the user
 * query, download or wish-list them. initViews reads the modules from DataCache under MODULES_KEY
 * and turns them into displayItems, and initListeners binds the views and posts the first
 * selection state. Each install press runs startDownload. The first press goes through
 * queryAppStates, which hands the checked names to a NameMapper whose ActivityHandler reports
 * details back and sets hasApps. Later presses go through downloadSelectedApps, which passes
 * pendingApps to the DownloadController, whose DownloadHandler flags started apps. Every selection
 * change ends in updateCheckState, which posts totals to UiHandler so updateSelectionUi redraws
 * the header on the main thread.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.market.download.DownloadController;
import core.market.download.FeatureSwitch;
import core.clone.app.base.ui.DrawableRes;
import core.clone.app.base.ui.IdRes;
import core.clone.app.base.ui.LayoutRes;
import core.clone.app.base.ui.PluralsRes;
import core.clone.app.base.ui.StringRes;
import core.clone.app.base.ui.util.ActivityHelper;
import core.clone.app.base.ui.util.ViewFinder;
import core.clone.app.base.ui.actionbar.ActionBarHelper;
import core.clone.app.base.common.util.IntentUtil;
import core.clone.app.base.common.util.ListUtils;
import app.log.Logger;
import core.clone.app.base.data.crypto.HashUtil;
import core.clone.app.base.data.module.blocklist.BlockedModules;
import core.clone.app.base.data.bundle.BundleReader;
import core.clone.app.feature.adapter.AppListAdapter;
import core.clone.app.feature.model.AppInfo;
import core.clone.app.feature.model.NameMapper;
import core.clone.app.feature.manager.CloneManager;
import core.clone.app.feature.manager.ViewThemeHelper;
import core.clone.app.feature.appstore.AppDetailsHolder;
import core.clone.app.feature.appstore.AppSupportChecker;
import core.clone.app.feature.appstore.ModuleStore;
import core.clone.app.feature.network.MobileDataChecker;
import core.clone.app.service.support.DataCache;
import core.clone.app.service.support.DialogUtils;
import core.clone.app.widget.span.ClickableSpan;
import core.clone.app.widget.span.LinkMovementMethod2;
import core.clone.app.utils.ActivityNavigator;
import core.clone.app.utils.ClickFilter;
import core.clone.app.utils.WishListBuilder;

import com.dorbebex.flavor.AppWishListActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity for not migrated app
 *
 */
public class NotMigratedAppActivity extends BindAppProcessorServiceActivity implements View.OnClickListener {
    /**
     * Log tag, also passed to ActivityNavigator.start with each launched intent.
     */
    private static final String TAG = "NotMigratedAppActivity";

    /**
     * Result code that onActivityResult answers by rechecking the network and, in query mode,
     * querying again.
     */
    private static final int REQUEST_CODE_DOWNLOAD = 100;

    /**
     * Id of the mobile-data confirmation dialog; onDialogButtonClick ignores clicks from any other
     * dialog id.
     */
    private static final int DIALOG_DOWNLOAD_ID = 538;

    /**
     * DataCache key for the module list: read in initViews and onAppsDownloaded, and saved through
     * ModuleStore in onDestroy.
     */
    private static final String MODULES_KEY = "not_migrated_app_modules";
    /**
     * Bundle key under which ActivityHandler messages carry an AppDetailsHolder with the query
     * results.
     */
    private static final String KEY_APP_DETAILS = "appDetailsList";

    /**
     * Message codes the NameMapper query reports to ActivityHandler: failure, app details, and an
     * app list to add as a group.
     */
    private static final int MSG_QUERY_FALSE = -1;
    private static final int MSG_GET_APP_DETAIL = 1;
    private static final int MSG_QUERY_SUCCESS = 2;

    /**
     * Message codes DownloadHandler reacts to: downloads have started (obj holds the started
     * names) or the start timed out.
     */
    private static final int START_DOWNLOAD = 11;
    private static final int DOWNLOAD_TIMEOUT = 13;

    /**
     * Log prefix for UiHandler messages.
     */
    private static final String UI_HANDLER_MESSAGE = "uiHandler message : ";

    public RelativeLayout contentLayout;
    public LinearLayout nonNetworkLayout;
    public TextView disconnectText;
    public LinearLayout waitingLayout;
    public TextView waitingText;
    public LinearLayout topLayout;
    public TextView topText;

    public TextView selectedSizeText;
    public ExpandableListView appListView;
    public LinearLayout selectAllLayout;
    public TextView notFoundText;
    public CheckBox checkBoxAll;
    public HwButton installButton;
    public DownloadController downloadHelper;
    public DownloadHandler downloadHandler;
    
    /**
     * Maps logic names to the names used by the query; created anew by every queryAppStates that
     * has names to look up, and null before that.
     */
    public NameMapper nameMapper;
    /**
     * Modules from DataCache; null or empty means the screen shows an empty list.
     */
    public List<ProgressModule> unmigratedModules;
    /**
     * Modules that can go to the wish list; after updateWithDetails it holds only those the query
     * found no details for.
     */
    public List<ProgressModule> wishModules = new ArrayList<ProgressModule>();
    /**
     * The apps sent by the last downloadSelectedApps, kept so a retry from onActivityResult can
     * send the same list again.
     */
    public List<AppInfo> pendingApps = new ArrayList<AppInfo>();
    /**
     * Top-level rows shown by the adapter; a row may hold child rows, as the group added by
     * onAppListReceived does.
     */
    public List<AppListAdapter.ListItem> displayItems = new ArrayList<AppListAdapter.ListItem>();
    public AppListAdapter adapter;

    /**
     * Text built by WishListBuilder in goToWishList and sent, with its MD5, to the wish list
     * screen.
     */
    public String applicationList = null;

    /**
     * Serializable holder for the wish-list details map that goToWishList passes in the intent
     * bundle.
     */
    public AppDetailsHolder appDetails = new AppDetailsHolder();
    /**
     * Created with the default constructor when the activity is constructed, so it handles
     * messages on that thread's looper.
     */
    public UiHandler uiHandler = new UiHandler();
    /**
     * False while in query mode; set true once details arrive or nothing is left to query, which
     * switches the install button from querying to downloading.
     */
    public boolean hasApps;
    public boolean networked;
    /**
     * Copy of hasApps taken on each startDownload; onActivityResult uses it to pick between
     * re-downloading pendingApps and querying again.
     */
    public boolean wasDisabled;
    /**
     * Set when the mobile-data dialog is shown and cleared only by its non-positive button; while
     * set, startDownload skips the dialog.
     */
    public boolean dialogShowing;

    @Override
    public void initData() {
        // The title shows one string on an old phone and another on a new one.
        actionBar = getActionBar();
        Drawable upArrow = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isEmui50()) {
                // DISPLAY_HOME_AS_UP is the bit 4, so this call sets that one option and leaves
                // the others unchanged; other widget styles get a custom back button with the blue
                // arrow instead.
                actionBar.setDisplayOptions(4, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setBackButton(true, upArrow, this);
            }
            if (CloneManager.getInstance().isOldPhone()) {
                actionBarHelper.setTitle(getResources().getString(StringRes.old_phone_apps_title_device));
            } else {
                actionBarHelper.setTitle(getResources().getString(StringRes.clone_migration_fail));
            }
        }
    }

    @Override
    public void initListeners() {
        // Views are looked up here, so the layout set in onCreate must already be in place.
        contentLayout = (RelativeLayout) ViewFinder.find(this, IdRes.unmigrated_app_content);
        nonNetworkLayout = (LinearLayout) ViewFinder.find(this, IdRes.non_network_content);
        disconnectText = (TextView) ViewFinder.find(this, IdRes.tv_net_disconnect);
        waitingLayout = (LinearLayout) ViewFinder.find(this, IdRes.ll_waiting);
        // View.setOnClickListener makes the view clickable even when given null, so the waiting
        // overlay takes taps and the list under it can't be touched while it is shown.
        waitingLayout.setOnClickListener(null);

        waitingText = (TextView) ViewFinder.find(this, IdRes.tv_waiting_tip);
        topLayout = (LinearLayout) ViewFinder.find(this, IdRes.ll_unmigrated_app_top);
        topText = (TextView) ViewFinder.find(this, IdRes.tv_unmigrated_app_top);
        selectAllLayout = (LinearLayout) ViewFinder.find(this, IdRes.ll_select_all_app);

        // initCheckBox hands the adapter to the list view, so initViews must already have created
        // it.
        initCheckBox();
        installButton = (HwButton) ViewFinder.find(this, IdRes.download_install_botton);
        // The install button appears only when the feature switch is on.
        installButton.setVisibility(FeatureSwitch.isEnabled() ? View.VISIBLE : View.GONE);
        installButton.setOnClickListener(this);

        // Posts the starting counts so the header and button reflect the rows built in initViews.
        showContentLayout();
        updateCheckState();
    }

    @Override
    public void initViews() {
        // The handler is bound to the main looper so DownloadController callbacks can touch views.
        downloadHandler = new DownloadHandler(getMainLooper());
        downloadHelper = new DownloadController(downloadHandler, this);

        Intent intent = this.getIntent();
        if (intent != null) {
            // The networked flag defaults to false when the intent lacks the extra.
            networked = IntentUtil.getBoolean(intent, "is_networked", false);
        }

        unmigratedModules = DataCache.getInstance().get(MODULES_KEY);
        // With no cached modules the adapter gets the empty list and the wish list stays empty.
        if (ListUtils.isEmpty(unmigratedModules)) {
            adapter = new AppListAdapter(this, displayItems);
            return;
        }
        // The wish list is filled before the rows are built, from the full module list, blocked
        // modules included.
        addWishModules(unmigratedModules);

        buildDisplayItems();
        adapter = new AppListAdapter(this, displayItems);
    }

    /**
     * Builds one row for each cached module that is not on the blocked list, in module order.
     */
    public final void buildDisplayItems() {
        List<String> blockedNames = BlockedModules.getBlockedNames(this);
        for (ProgressModule module : unmigratedModules) {
            AppInfo appInfo = new AppInfo();
            // The display type is set before the blocked check, but a blocked module is skipped
            // and its AppInfo dropped.
            appInfo.setDisplayType(module.getGreyDisplayAppType());
            if (AppSupportChecker.isInList(blockedNames, module.getLogicName())) {
                continue;
            }

            if (module.isStartDownload()) {
                // A module whose download already started gets display type 10, the same value
                // onAppsDownloaded sets when a download begins.
                appInfo.setDisplayType(10);
            } else {
                Logger.info(TAG, "other grey display reason");
            }

            appInfo.setAppName(module.getAppName());
            appInfo.setLogicName(module.getLogicName());
            appInfo.setIcon(module.getDrawable());

            AppListAdapter.ListItem listItem = new AppListAdapter.ListItem(appInfo, true);
            displayItems.add(listItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so any view lookup made during or after it finds
        // these views.
        setContentView(LayoutRes.unmigrated_app);
        ViewThemeHelper.applyTheme(this, IdRes.old_phone_select_fragment);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the cached module list, with any start-download flags set by markDownloading,
        // through ModuleStore after the activity is torn down.
        ModuleStore.save(this, DataCache.getInstance().get(MODULES_KEY), MODULES_KEY);
        // Drops queued UiHandler messages so none runs updateSelectionUi after destruction.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home item is handled here; others go to the superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When click select all checkbox on the title, select all
     */
    public class CheckAllRunnable implements Runnable {
        /**
         * Runs on a worker thread; setAllChecked ends with updateCheckState, which posts to
         * uiHandler, so the views are redrawn on the main thread.
         */
        @Override
        public void run() {
            boolean isChecked = checkBoxAll.isChecked();
            setAllChecked(isChecked);
        }
    }

    /**
     * Treatment of click events
     */
    @Override
    public void onClick(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }

        int viewId = view.getId();
        // The select-all box toggles every downloadable row on a separate thread.
        if (viewId == IdRes.check_box_all) {
            // all select
            Thread checkAllThread = new Thread(new CheckAllRunnable(), "allCheckThread");
            // An error in the worker is only logged, so it never reaches the default handler.
            checkAllThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable th) {
                    Logger.error(TAG, "allCheckThread Thread is error");
                }
            });
            checkAllThread.start();
        } else if (viewId == IdRes.download_install_botton) {
            // install
            startDownload();
        } else if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || view.getId() == IdRes.left_icon) {
            // back button in actionbar
            finish();
        } else {
            Logger.debug(TAG, "unknown view id.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult:" + requestCode + "-" + resultCode);
        // Returning from the download request: in query mode with a network, the list is queried
        // again; otherwise the content view and button label are restored.
        if (requestCode == REQUEST_CODE_DOWNLOAD) {
            networked = ActivityHelper.isNetworked(this);
            if (!wasDisabled && networked) {
                // Nothing is queried when the download controller is unavailable.
                if (downloadHelper.isAvailable()) {
                    this.showContentLayout();
                    waitingText.setText(getString(StringRes.clone_app_fail_check));
                    waitingLayout.setVisibility(View.VISIBLE);

                    queryAppStates();
                }
            } else {
                // Resets the mode copy so the next result starts from query mode.
                wasDisabled = false;
                contentLayout.setVisibility(View.VISIBLE);
                nonNetworkLayout.setVisibility(View.GONE);
                installButton.setText(getString(StringRes.download_install));
            }
        } else if (requestCode == FeatureSwitch.REQUEST_CODE) {
            // Retry resends pendingApps when the last press was in download mode, otherwise it
            // shows the waiting overlay and queries again.
            if (resultCode == FeatureSwitch.RESULT_RETRY) {
                if (wasDisabled) {
                    waitingText.setText("");
                    waitingLayout.setVisibility(View.VISIBLE);
                    downloadHelper.download(pendingApps);
                } else {
                    waitingText.setText(getString(StringRes.clone_app_fail_check));
                    waitingLayout.setVisibility(View.VISIBLE);
                    showContentLayout();
                    queryAppStates();
                }
            } else if (resultCode == FeatureSwitch.RESULT_EXIT) {
                // Exit closes the screen only in query mode; in download mode the screen stays
                // open.
                if (!wasDisabled) {
                    finish();
                }
            } else {
                Log.d(TAG, "onActivityResult: unKnown");
            }
        } else {
            Log.d(TAG, "onActivityResult: unKnown");
        }
    }

    @Override
    public void onDialogButtonClick(int id, View dialog, int whichButton) {
        // Only clicks on the mobile-data dialog are handled.
        if (id != DIALOG_DOWNLOAD_ID) {
            Logger.debug(TAG, "wrong id in processDialog ", id);
            return;
        }
        // On the positive button dialogShowing stays true, so later install presses skip the
        // dialog and go straight to checkNetworkAndDownload.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            // yes button
            if (downloadHelper.isAvailable()) {
                checkNetworkAndDownload();
            }
        } else {
            // other button
            dialogShowing = false;
        }
    }

    /**
     * Shows the list, hides the no-network view and sets the button back to its install label,
     * which startDownload relies on to know it is not in settings mode.
     */
    public final void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        nonNetworkLayout.setVisibility(View.GONE);
        installButton.setText(getString(StringRes.download_install));
    }

    /**
     * Builds the text under the list that tells how many modules were not found and makes the
     * wish-list phrase inside it tappable.
     */
    public final void setupNotFoundTip() {
        String wishTip = getString(StringRes.add_to_wish_list_tip);
        // The plural is picked by wishModules.size(), which is also the first format argument, and
        // the tip phrase is the second.
        String descriptionFormat = getResources()
                .getQuantityString(PluralsRes.not_released_app_tip, wishModules.size(), wishModules.size(), wishTip);

        SpannableString linkableContent = new SpannableString(descriptionFormat);
        // The span covers exactly the tip phrase, so the plural text must contain it verbatim; for
        // example a tip of 16 characters found at index 18 gets a span from 18 to 34.
        int wishTipIndex = descriptionFormat.indexOf(wishTip);
        View.OnClickListener linkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the phrase do nothing when the feature switch is off.
                if (FeatureSwitch.isEnabled()) {
                    goToWishList();
                }
            }
        };
        ClickableSpan myClickableSpan = new ClickableSpan(this, linkListener);
        linkableContent.setSpan(myClickableSpan, wishTipIndex, wishTipIndex + wishTip.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notFoundText = (TextView) ViewFinder.find(this, IdRes.tv_not_find_app);
        notFoundText.setText(linkableContent);
        // A transparent highlight keeps the tapped phrase from being tinted.
        notFoundText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // A movement method is required for taps on a ClickableSpan in a TextView to reach its
        // listener.
        notFoundText.setMovementMethod(new LinkMovementMethod2());
    }

    /**
     * Also binds the list view and the not-found text, which later methods use, so it must run
     * before any query or download.
     */
    public final void initCheckBox() {
        checkBoxAll = (CheckBox) ViewFinder.find(this, IdRes.check_box_all);
        checkBoxAll.setOnClickListener(this);
        ActivityHelper.setupCheckBox(checkBoxAll, this);
        // For widget styles other than the one checked, the box's own button is hidden and the
        // blue check drawable is used as the background.
        if (!WidgetBuilder.isEmui50()) {
            checkBoxAll.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            checkBoxAll.setBackground(getResources().getDrawable(DrawableRes.clone_btn_check_blue));
        }
        selectedSizeText = (TextView) ViewFinder.find(this, IdRes.unmigrated_app_selected_size);
        appListView = (ExpandableListView) ViewFinder.find(this, IdRes.expandable_app_list_view);
        // The adapter created in initViews is set here; the group indicator is removed.
        appListView.setAdapter(adapter);
        appListView.setGroupIndicator(null);

        setupNotFoundTip();
    }

    public final void openAppMarket() {
        // Fires a VIEW intent with a fixed URI, limited by setPackage to one package so only that
        // app can take it.
        Uri content_url = Uri.parse("hiapp://com.huawei.appmarket?activityName=activityUri|installmgr.activity");
        Intent intent = new Intent("android.intent.action.VIEW", content_url);
        intent.setPackage("com.huawei.appmarket");
        ActivityNavigator.start(this, intent, TAG);
    }

    /**
     * Open the wish list page with the modules that were not found
     */
    public final void goToWishList() {
        // The three lists run in parallel, one entry per wish module in the same order, and are
        // turned into one string by WishListBuilder.
        ArrayList<String> appLabels = new ArrayList<String>();
        ArrayList<String> packageNames = new ArrayList<String>();
        List<Integer> versionCodes = new ArrayList<Integer>();
        HashMap<String, String> details = new HashMap<String, String>();
        if (ListUtils.isNotEmpty(wishModules)) {
            for (ProgressModule module : wishModules) {
                appLabels.add(module.getAppName());
                packageNames.add(module.getLogicName());
                versionCodes.add(module.getVersionCode());
                // The details map is keyed by logic name; a later module with the same name
                // replaces the earlier entry.
                details.put(module.getLogicName(), module.getWishInfoJsonString());
                // The same map is handed to appDetails on each pass, so after the loop it holds
                // every module's entry.
                appDetails.setDetails(details);
            }
            applicationList = WishListBuilder.build(this, appLabels, packageNames, versionCodes);
            Intent intent = new Intent(this, AppWishListActivity.class);
            intent.putExtra("APPLICATION_LIST", applicationList);
            // The list is sent with its MD5 so the receiving screen gets both.
            intent.putExtra("APPLICATION_LIST_MD5", HashUtil.md5(applicationList));
            Bundle bundle = new Bundle();
            bundle.putSerializable("application_list_name", appDetails);
            intent.putExtras(bundle);
            // Nothing is started when wishModules is empty.
            ActivityNavigator.start(this, intent, TAG);
        }
    }

    /**
     * Query the details of the checked apps that are neither blocked nor already downloading
     */
    public final void queryAppStates() {
        // With nothing to query, the overlay is hidden and install is disabled.
        if (ListUtils.isEmpty(unmigratedModules) || ListUtils.isEmpty(displayItems)) {
            waitingLayout.setVisibility(View.GONE);
            installButton.setEnabled(false);
            return;
        }

        List<String> blockedNames = BlockedModules.getBlockedNames(this);
        List<String> appNames = new ArrayList<String>();
        for (AppListAdapter.ListItem listItem : displayItems) {
            String packageName = listItem.getAppInfo().getLogicName();
            // Only checked rows count, and blocked modules or ones already downloading are left
            // out.
            if (listItem.isChecked()
                    && !AppSupportChecker.isInList(blockedNames, packageName)
                    && !isModuleDownloading(unmigratedModules, packageName)) {
                appNames.add(packageName);
            }
        }
        Logger.debug(TAG, "query: ", appNames.toString());

        // When no name is left the screen goes straight to download mode, hiding select-all and
        // the not-found tip without querying.
        if (ListUtils.isEmpty(appNames)) {
            installButton.setEnabled(false);
            adapter.notifyDataSetChanged();
            waitingLayout.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            notFoundText.setVisibility(View.GONE);
            hasApps = true;
            adapter.setHasApps(hasApps);
            return;
        }

        // The handler is created on the calling thread; NameMapper reports MSG_GET_APP_DETAIL,
        // MSG_QUERY_SUCCESS or MSG_QUERY_FALSE to it.
        ActivityHandler activityHandler = new ActivityHandler();
        nameMapper = new NameMapper(NotMigratedAppActivity.this, activityHandler, appNames, appProcessor);
        nameMapper.start();
    }

    /**
     * Start download
     */
    public final void startDownload() {
        // Presses in quick succession are dropped.
        if (ClickFilter.isFastClick()) {
            Logger.debug(TAG, "download app fast click");
            return;
        }
        // The button label doubles as state: after a failed network check it reads
        // check_net_setting, and the next press opens network settings.
        if (getString(StringRes.check_net_setting).equals(installButton.getText().toString())) {
            jumpToNetSettings();
            return;
        }
        // Keeps the current mode for onActivityResult to read on return.
        wasDisabled = hasApps;
        networked = ActivityHelper.isNetworked(this);
        if (!networked) {
            // Without a network the list is swapped for a message, chosen by hasApps and, in query
            // mode, by the phone info type.
            contentLayout.setVisibility(View.GONE);
            if (hasApps) {
                disconnectText.setText(getString(StringRes.alert_net_disconnect));
            } else {
                if (CloneManager.getInstance().getPhoneInfo().getType() == 2) {
                    disconnectText.setText(getString(StringRes.non_networked_tip_for_common_app));
                } else {
                    disconnectText.setText(getString(StringRes.non_networked_tip));
                }
            }
            nonNetworkLayout.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.GONE);
            // Relabels the button so the next press takes the settings branch above.
            installButton.setText(getString(StringRes.check_net_setting));
            return;
        }

        boolean isMobileEnable = MobileDataChecker.isMobileDataEnabled(this);
        Logger.debug(TAG, "app download use mobile data: ", isMobileEnable);
        // On mobile data the confirmation dialog is shown first; once shown, later presses skip
        // it.
        if (isMobileEnable && !dialogShowing) {
            showDownloadTip();
        } else {
            checkNetworkAndDownload();
        }
    }

    /**
     * Handles the query results from the app processor
     */
    public class ActivityHandler extends Handler {
        /**
         * Dispatches NameMapper results by message code.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case MSG_GET_APP_DETAIL:
                    onAppDetailsReceived(msg);
                    break;
                case MSG_QUERY_SUCCESS:
                    onAppListReceived(msg);
                    break;
                case MSG_QUERY_FALSE:
                    // A failed query only hides the waiting overlay, and the screen stays in query
                    // mode.
                    waitingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Only messages with a data bundle are handled.
            if (message == null || message.getData() == null) {
                return;
            }
            Logger.debug(TAG, UI_HANDLER_MESSAGE, message.what);
            // Code 1 is the message updateCheckState posts.
            if (message.what == 1) {
                Bundle data = message.getData();
                if (data == null) {
                    return;
                }
                boolean isAllChecked = false;
                int checkedNum = 0;
                boolean isAllDisabled = false;
                long allCheckedSize = 0;
                // Each missing key keeps its default, though updateCheckState always puts all
                // four.
                if (data.containsKey("isAllChecked")) {
                    isAllChecked = BundleReader.getBoolean(data, "isAllChecked");
                }
                if (data.containsKey("checkedNum")) {
                    checkedNum = BundleReader.getInt(data, "checkedNum");
                }
                if (data.containsKey("isAllDisabled")) {
                    isAllDisabled = BundleReader.getBoolean(data, "isAllDisabled");
                }
                if (data.containsKey("allCheckedSize")) {
                    allCheckedSize = BundleReader.getLong(data, "allCheckedSize");
                }
                updateSelectionUi(isAllChecked, checkedNum, isAllDisabled, allCheckedSize);
                // Refreshes the rows too, as the selection behind the message may have changed
                // them.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives DownloadController callbacks on the looper given in initViews.
     */
    public class DownloadHandler extends Handler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            switch (message.what) {
                case START_DOWNLOAD:
                    Logger.debug(TAG, "has start download : ", message.obj.toString());

                    Object object = message.obj;
                    // obj must be a list of the names whose download started; anything else skips
                    // the marking.
                    if (object instanceof List<?>) {
                        List<String> downloadedList = (List<String>) object;
                        onAppsDownloaded(downloadedList);
                    }

                    waitingLayout.setVisibility(View.GONE);

                    // After any start message the overlay is hidden and the market app is opened,
                    // whether or not obj was a list.
                    openAppMarket();
                    break;
                case DOWNLOAD_TIMEOUT:
                    Logger.debug(TAG, "start download time out.");
                    // A timeout only hides the overlay.
                    waitingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * In query mode the press runs the query first; only once hasApps is true does it download.
     */
    public final void checkNetworkAndDownload() {
        if (downloadHelper.isAvailable()) {
            if (hasApps) {
                downloadSelectedApps();
            } else {
                waitingText.setText(getString(StringRes.clone_app_fail_check));
                waitingLayout.setVisibility(View.VISIBLE);
                queryAppStates();
            }
        }
    }

    /**
     * Toggles a top-level row and gives its children the same state.
     */
    public class GroupClickListener implements View.OnClickListener {
        public int position;

        public GroupClickListener(int groupPosition) {
            position = groupPosition;
        }

        @Override
        public void onClick(View view) {
            // Positions outside displayItems are ignored.
            if (position >= displayItems.size() || position < 0) {
                return;
            }
            AppListAdapter.ListItem listItem = displayItems.get(position);
            listItem.setChecked(!listItem.isChecked());
            // In query mode the row's module is added to or removed from the wish list.
            updateWishModule(listItem.getAppInfo().getLogicName(), listItem.isChecked());
            // refresh sub items
            if (!ListUtils.isEmpty(listItem.getChildren())) {
                for (AppListAdapter.ListItem childItem : listItem.getChildren()) {
                    childItem.setChecked(listItem.isChecked());
                }
            }
            updateCheckState();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles one child row and recomputes its group's check state.
     */
    public class ChildClickListener implements View.OnClickListener {
        public int groupPosition;

        public int childPosition;

        public ChildClickListener(int gPosition, int cPosition) {
            groupPosition = gPosition;
            childPosition = cPosition;
        }

        @Override
        public void onClick(View view) {
            // Both the group and child positions are bounds checked, and a group with no children
            // is ignored.
            if (groupPosition >= displayItems.size() || groupPosition < 0) {
                return;
            }
            AppListAdapter.ListItem groupItem = displayItems.get(groupPosition);
            if (ListUtils.isEmpty(groupItem.getChildren())) {
                return;
            }

            if (childPosition >= groupItem.getChildren().size() || childPosition < 0) {
                return;
            }
            AppListAdapter.ListItem childItem = groupItem.getChildren().get(childPosition);
            childItem.setChecked(!childItem.isChecked());

            // The group ends checked only when every child is checked: with three children and two
            // checked, checking the third checks the group, and unchecking any child unchecks it.
            boolean filter = true;
            for (AppListAdapter.ListItem child : groupItem.getChildren()) {
                if (child.isChecked() != childItem.isChecked()) {
                    filter = false;
                    break;
                }
            }
            if (filter && childItem.isChecked()) {
                groupItem.setChecked(true);
            } else {
                groupItem.setChecked(false);
            }
            updateCheckState();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Totals the selection over downloadable rows and posts it, so it can be called off the main
     * thread.
     */
    public final void updateCheckState() {
        boolean isAllChecked = true;
        boolean isAllDisabled = true;
        long allCheckedSize = 0;
        int checkedNum = 0;
        for (AppListAdapter.ListItem listItem : displayItems) {
            // A non-downloadable top-level row is skipped, children included, and counts toward
            // neither flag.
            if (listItem.isDownloadable()) {
                if (!listItem.isChecked()) {
                    isAllChecked = false;
                } else if (ListUtils.isEmpty(listItem.getChildren())) {
                    allCheckedSize += listItem.getAppInfo().getSize();
                    checkedNum++;
                } else {
                    for (AppListAdapter.ListItem childItem : listItem.getChildren()) {
                        if (childItem.isDownloadable()) {
                            if (!childItem.isChecked()) {
                                isAllChecked = false;
                            } else {
                                allCheckedSize += childItem.getAppInfo().getSize();
                                checkedNum++;
                            }
                        }
                    }
                }
                // isAllDisabled stays true only if no top-level row is downloadable; isAllChecked
                // stays true on an empty list.
                isAllDisabled = false;
            }
        }
        // For example two checked leaf rows of 10 MB and 5 MB give checkedNum 2 and allCheckedSize
        // 15 MB.
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAllChecked", isAllChecked);
        bundle.putInt("checkedNum", checkedNum);
        bundle.putBoolean("isAllDisabled", isAllDisabled);
        bundle.putLong("allCheckedSize", allCheckedSize);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    public final void updateSelectionUi(boolean isAllChecked, int checkedNum, boolean isAllDisabled,
            long allCheckedSize) {
        // In query mode only the total row count is shown, and install is enabled when any row is
        // downloadable.
        if (!hasApps) {
            selectAllLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            String appTotalNumTip = getResources()
                    .getQuantityString(PluralsRes.ios_app_total_num, displayItems.size(), displayItems.size());
            topText.setText(appTotalNumTip);
            if (isAllDisabled) {
                installButton.setEnabled(false);
            } else {
                installButton.setEnabled(true);
            }
            return;
        }

        selectAllLayout.setVisibility(View.VISIBLE);

        // The header text depends on whether the phone info type is 2.
        if (CloneManager.getInstance().getPhoneInfo().getType() == 2) {
            topText.setText(getString(StringRes.old_phone_apps_tip));
        } else {
            topText.setText(getString(StringRes.app_found_tip));
        }
        checkBoxAll.setChecked(isAllChecked);

        // With nothing checked the label falls back to select all, and install is disabled.
        if (checkedNum == 0) {
            selectedSizeText.setText(getString(StringRes.select_all));

            // isAllChecked and isAllDisabled are both true only when no row is downloadable, so
            // the select-all box is then disabled.
            if (isAllChecked && isAllDisabled) {
                checkBoxAll.setEnabled(false);
            }
            if (hasApps) {
                installButton.setEnabled(false);
            }
        } else {
            // The size is shortened and upper-cased with the root locale, so a label such as 512
            // kB becomes 512 KB.
            String allSelectedSizeFormat = Formatter.formatShortFileSize(this, allCheckedSize).toUpperCase(Locale.ROOT);
            selectedSizeText.setText(getString(StringRes.unmigrated_app_full_select, allSelectedSizeFormat));
            installButton.setEnabled(true);
        }
    }

    /**
     * Marks the checked apps whose download has started as no longer downloadable
     */
    public final void onAppsDownloaded(List<String> downloadedList) {
        if (ListUtils.isEmpty(downloadedList)) {
            Logger.debug(TAG, "download result is empty.");
            return;
        }
        // Start flags are set on the modules in the cached list, the list that onDestroy saves.
        List<ProgressModule> cacheModules = DataCache.getInstance().get(MODULES_KEY);
        for (AppListAdapter.ListItem listItem : displayItems) {
            String appLogicName = listItem.getAppInfo().getLogicName();
            // Top-level rows match by raw or mapped name, so nameMapper must be set by a prior
            // queryAppStates; children match by raw name only.
            if (listItem.isChecked() && (downloadedList.contains(appLogicName)
                    || downloadedList.contains(nameMapper.map(appLogicName)))) {
                markDownloading(cacheModules, appLogicName);
                listItem.setDownloadable(false);
                // Display type 10 matches the value buildDisplayItems gives to modules that had
                // already started.
                listItem.getAppInfo().setDisplayType(10);
            }

            if (ListUtils.isEmpty(listItem.getChildren())) {
                continue;
            }
            for (AppListAdapter.ListItem childItem : listItem.getChildren()) {
                String logicName = childItem.getAppInfo().getLogicName();
                if (childItem.isChecked() && downloadedList.contains(logicName)) {
                    markDownloading(cacheModules, logicName);
                    childItem.setDownloadable(false);
                }
            }
        }
        // The counts are recomputed because rows have stopped being downloadable.
        updateCheckState();
        adapter.notifyDataSetChanged();
    }

    public final void updateWishModule(String name, boolean isSelected) {
        // The wish list changes only in query mode; only the first module with the name is added
        // or removed.
        if (!hasApps && ListUtils.isNotEmpty(unmigratedModules)) {
            for (ProgressModule module : unmigratedModules) {
                if (name.equals(module.getLogicName())) {
                    if (isSelected) {
                        wishModules.add(module);
                    } else {
                        wishModules.remove(module);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Collect the modules that can be added to the wish list
     * @param modules the not migrated modules
     */
    public final void addWishModules(List<ProgressModule> modules) {
        // On an old phone every module goes on the wish list; otherwise only those of type 507 or
        // 510.
        if (CloneManager.getInstance().isOldPhone() && ListUtils.isNotEmpty(modules)) {
            wishModules.addAll(modules);
        } else {
            for (ProgressModule module : modules) {
                if (module.getType() == 507
                        || module.getType() == 510) {
                    wishModules.add(module);
                }
            }
        }
    }

    /**
     * Flags the first not-yet-flagged module whose raw or mapped name equals logicName.
     */
    public final void markDownloading(List<ProgressModule> moduleList, String logicName) {
        for (ProgressModule module : moduleList) {
            String mapName = "";
            if (nameMapper != null) {
                mapName = nameMapper.map(module.getLogicName());
            }
            // Flagged modules are skipped, so with two modules of the same name the second is
            // flagged on the next call.
            if (module.isStartDownload()) {
                continue;
            }
            if (logicName.equals(module.getLogicName()) || logicName.equals(mapName)) {
                module.setStartDownload(true);
                break;
            }
        }
    }

    /**
     * Check this module is downloading
     * @param moduleList modules to search
     * @param moduleName logic name to look for
     * @return whether is downloading
     */
    public final boolean isModuleDownloading(List<ProgressModule> moduleList, String moduleName) {
        // An empty name never counts as downloading.
        if (TextUtils.isEmpty(moduleName)) {
            Logger.error(TAG, "moduleName is empty.");
            return false;
        }
        for (ProgressModule module : moduleList) {
            String mapedName = "";
            if (nameMapper != null) {
                mapedName = nameMapper.map(module.getLogicName());
            }
            // A module counts only if its start flag is set and the name equals its raw or mapped
            // name.
            if (module.isStartDownload()
                    && (moduleName.equals(module.getLogicName()) || moduleName.equals(mapedName))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index in wishModules of the first module whose raw or mapped name equals name,
     * or -1; needs nameMapper to be set.
     */
    public final int findModuleIndex(String name) {
        int size = wishModules.size();
        for (int i = 0; i < size; i++) {
            String mapPkgName = nameMapper.map(wishModules.get(i).getLogicName());
            if (wishModules.get(i).getLogicName().equals(name) || mapPkgName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Apply the queried details to the display items and grey out missing or blocked apps
     * @param hashMap query results
     */
    public final void updateWithDetails(HashMap<String, AppInfo> hashMap) {
        // For example rows A, B and C with details returned only for A, C blocked and nothing
        // downloading: C leaves the wish list first, A is then removed as found, B is left and
        // greyed as not found, and C gets type 2.
        List<ProgressModule> deletedModules = new ArrayList<ProgressModule>();
        List<String> blockedAppList = BlockedModules.getBlockedNames(this);
        // Drop blocked or already downloading modules
        for (ProgressModule module : wishModules) {
            if (AppSupportChecker.isInList(blockedAppList, module.getLogicName())
                    || isModuleDownloading(unmigratedModules, module.getLogicName())) {
                deletedModules.add(module);
            }
        }

        // Removed after the loop, since removing while iterating wishModules would break the loop.
        wishModules.removeAll(deletedModules);
        for (AppInfo appInfo : hashMap.values()) {
            String name = appInfo.getLogicName();
            for (AppListAdapter.ListItem listItem : displayItems) {
                // A returned app replaces the AppInfo of the first row whose raw or mapped name
                // matches it.
                String mapPkgName = nameMapper.map(listItem.getAppInfo().getLogicName());
                if (name.equals(listItem.getAppInfo().getLogicName()) || name.equals(mapPkgName)) {
                    listItem.setAppInfo(appInfo);
                    break;
                }
            }

            int index = findModuleIndex(appInfo.getLogicName());
            if (-1 != index) {
                // Found apps leave the wish list, so what stays there is what the query could not
                // find.
                wishModules.remove(index);
            }
        }
        // Grey out the modules that were not found
        for (ProgressModule module : wishModules) {
            for (AppListAdapter.ListItem listItem : displayItems) {
                if (module.getLogicName().equals(listItem.getAppInfo().getLogicName())) {
                    listItem.setChecked(false);
                    listItem.setDownloadable(false);
                    // Rows left on the wish list are unchecked, made non-downloadable and given
                    // display type 9.
                    listItem.getAppInfo().setDisplayType(9);
                    break;
                }
            }
        }

        showNotFoundTip();
        // Processing apps that do not support migration
        for (AppListAdapter.ListItem listItem : displayItems) {
            if (blockedAppList.contains(listItem.getAppInfo().getLogicName())) {
                listItem.setChecked(false);
                listItem.setDownloadable(false);
                listItem.getAppInfo().setDisplayType(2);
            }
        }
    }

    public final void showNotFoundTip() {
        // The tip appears only when some modules were not found, the phone is not the old one and
        // the feature switch is on.
        if (ListUtils.isNotEmpty(wishModules) && !CloneManager.getInstance().isOldPhone()
                && FeatureSwitch.isEnabled()) {
            // The text is rebuilt so the count matches the now smaller wishModules.
            setupNotFoundTip();
            notFoundText.setVisibility(View.VISIBLE);
        }
    }

    public final void showDownloadTip() {
        // The dialog uses DIALOG_DOWNLOAD_ID, and its buttons come back through
        // onDialogButtonClick.
        View downloadTipLayout = LayoutInflater.from(this).inflate(LayoutRes.clone_show_download_app_tip, null);
        DialogUtils.showDialog(this, "", downloadTipLayout, getString(StringRes.install_now),
                getString(StringRes.cancel), NotMigratedAppActivity.this, DIALOG_DOWNLOAD_ID, false, false);
        dialogShowing = true;
    }

    public final void downloadSelectedApps() {
        // A fresh list is built each time and kept, so a retry from onActivityResult can download
        // the same apps again. A group with children (the fast-app group) gives its downloadable,
        // checked children in place of itself. Apps that have already started are skipped.
        pendingApps = new ArrayList<AppInfo>();
        for (AppListAdapter.ListItem listItem : displayItems) {
            if (!ListUtils.isEmpty(listItem.getChildren())) {
                for (AppListAdapter.ListItem childItem : listItem.getChildren()) {
                    if (childItem.isDownloadable() && childItem.isChecked()) {
                        pendingApps.add(childItem.getAppInfo());
                    }
                }
            } else if (listItem.isChecked() && !isModuleDownloading(unmigratedModules, listItem.getAppInfo().getLogicName())) {
                pendingApps.add(listItem.getAppInfo());
            }
        }
        // With nothing to send, the market app is opened directly; otherwise the overlay stays
        // until DownloadHandler gets a start or timeout message.
        if (downloadHelper.isAvailable()) {
            if (ListUtils.isEmpty(pendingApps)) {
                openAppMarket();
            } else {
                waitingText.setText("");
                waitingLayout.setVisibility(View.VISIBLE);
                downloadHelper.download(pendingApps);
            }
        }
    }

    /**
     * Apply the queried app details to the list
     * @param msg query results
     */
    public final void onAppDetailsReceived(Message msg) {
        // Details mean the screen moves to download mode, so the next install press downloads.
        hasApps = true;
        adapter.setHasApps(hasApps);
        topLayout.setVisibility(View.VISIBLE);
        Bundle bundle = msg.getData();
        Object object = BundleReader.getObject(bundle, KEY_APP_DETAILS);
        if (object instanceof AppDetailsHolder) {
            HashMap<String, AppInfo> details = ((AppDetailsHolder) object).getDetails();
            // No details means every module was not found: the rows are all greyed, select-all is
            // hidden and install is disabled.
            if (ListUtils.isEmpty(details)) {
                waitingLayout.setVisibility(View.GONE);
                showNotFoundTip();
                selectAllLayout.setVisibility(View.GONE);
                updateWithDetails(details); // all gray
                adapter.notifyDataSetChanged();
                installButton.setEnabled(false);
            } else {
                // Some details means the rows are refreshed, the counts recomputed and the
                // controls enabled.
                updateWithDetails(details); // update to gray
                adapter.notifyDataSetChanged();
                updateCheckState();
                waitingLayout.setVisibility(View.GONE);
                installButton.setEnabled(true);
                checkBoxAll.setEnabled(true);
            }
        }
    }

    /**
     * Add the queried apps as children of one group item
     * @param msg query results
     */
    public final void onAppListReceived(Message msg) {
        Bundle data = msg.getData();
        Object object = BundleReader.getObject(data, KEY_APP_DETAILS);
        if (object instanceof AppDetailsHolder) {
            HashMap<String, AppInfo> details = ((AppDetailsHolder) object).getDetails();
            // Each returned app becomes an unchecked-flag row.
            List<AppListAdapter.ListItem> listDisplay = new ArrayList<AppListAdapter.ListItem>(details.size());
            for (AppInfo curAppInfo : details.values()) {
                AppListAdapter.ListItem listItem = new AppListAdapter.ListItem(curAppInfo, false);
                listDisplay.add(listItem);
            }

            // The apps are put under one new group row titled by the fast_application_items
            // string; no group is added when none came back.
            if (!ListUtils.isEmpty(listDisplay)) {
                AppInfo tmpAppInfo = new AppInfo();
                tmpAppInfo.setAppName(getString(StringRes.fast_application_items));
                AppListAdapter.ListItem volumeInfo = new AppListAdapter.ListItem(tmpAppInfo, false);
                volumeInfo.setChildren(listDisplay);
                // Each such message appends another group to the end of the list.
                displayItems.add(volumeInfo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets every downloadable row, and every downloadable child under it, to the given state; rows
     * that are not downloadable keep theirs.
     */
    public final void setAllChecked(boolean isSelected) {
        for (AppListAdapter.ListItem listItem : displayItems) {
            if (listItem.isDownloadable()) {
                listItem.setChecked(isSelected);
                // In query mode this also adds every row's module to, or removes it from, the wish
                // list.
                updateWishModule(listItem.getAppInfo().getLogicName(), isSelected);
                if (ListUtils.isEmpty(listItem.getChildren())) {
                    continue;
                }
                for (AppListAdapter.ListItem childItem : listItem.getChildren()) {
                    if (childItem.isDownloadable()) {
                        childItem.setChecked(isSelected);
                    }
                }
            }
        }
        // Called from the select-all worker thread, so the redraw goes through uiHandler.
        updateCheckState();
    }
}
