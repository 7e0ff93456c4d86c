/*
 * Lets the user pick apps from a list handed in by the launching intent and add them to a wish
 * list through a bound app market service. onCreate reads a package-to-JSON map from the intent.
 * buildAppMap turns it into AppDetails, and initAppList2 and setupAppList fill the parallel
 * mPackageNameList and mAppDetailList and build the checkable adapter. Tapping the add button
 * collects the checked apps that are not yet wished for, checks network and account login, and
 * then submitAddWish runs AppAddToWishTask on a single-thread executor. Results come back to
 * AddWishHandler on the main thread, which marks added apps and refreshes the list; onDestroy
 * saves the shared module cache flags.
 */
package com.huawei.android.clone.activity.receiver;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.clone.app.base.core.util.CollectionUtil;
import c.c.a.a.e.json.AccountUtil;
import c.c.a.a.e.json.BundleUtil;
import c.c.a.a.e.json.JsonUtils;
import app.log.Logger;
import app.res.strings.DrawableRes;
import app.res.strings.LayoutRes;
import app.res.strings.PluralsRes;
import app.res.strings.StringIds;
import app.res.strings.ViewIds;
import c.c.a.a.b.actionbar.ActionBarHelper;
import c.c.a.a.b.util.UiUtil;
import c.c.a.a.b.util.ViewUtils;
import app.clone.adapter.AppListAdapter;
import app.clone.adapter.IosAppListAdapter;
import app.clone.DisplaySideAdjuster;
import app.market.download.AppAddToWishTask;
import app.market.download.AppDetails;
import app.market.download.AppMarketTaskManager;
import c.c.a.c.util.MigrationReportUtils;
import c.c.a.c.util.MigrationState;
import app.cache.ModuleGroup;
import app.cache.ProgressModuleCache;
import app.cache.UiFailListCache;
import app.utils.DrawUtils;
import app.utils.SafeActivityUtils;

import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwbutton.widget.HwButton;

import huawei.android.widget.AlphaIndexerListView;
import huawei.android.widget.HwQuickIndexController;
import huawei.android.widget.HwSortedTextListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Select app to add wish list
 **/
public class AppWishListActivity extends BindAppProcessorServiceActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "AppWishListActivity";

    private static final int REQUEST_CODE_LOGIN = 1002;

    private static final int REQUEST_CODE_APK = 15;

    private static final int REQUEST_CODE_NO_NETWORK_SETTINGS = 100;

    private static final int REQUEST_CLOSE = 1001;

    /**
     * Assumed upper bound per row in dp; onResume multiplies it by the row count to decide whether
     * the letter index is shown.
     */
    private static final int ONE_ITEM_MAX_HEIGHT = 64;

    public LinearLayout mMainLayout;

    public LinearLayout mNonNetworkLayout;

    /**
     * Package name to AppDetails, built by buildAppMap; it is recreated on each call and left
     * empty when no JSON map arrived.
     */
    public HashMap<String, AppDetails> mAppMap = null;

    /**
     * Package name to JSON text, read from the intent's MigrationState extra; stays null if the
     * extra is absent or of another type.
     */
    public HashMap<String, String> mAppJsonMap = null;

    public IosAppListAdapter mAdapter;

    /**
     * Filled by collectNeedApps alongside mNeedAppList, with one package name per collected app in
     * the same order.
     */
    public List<String> mNeedPkgList = new ArrayList<String>(16);

    /**
     * Apps to submit. collectNeedApps clears and refills it, and submitAddWish hands it to
     * AppAddToWishTask, so a submit after a login round trip uses whatever was collected at the
     * last add click.
     */
    public List<AppDetails> mNeedAppList = new ArrayList<AppDetails>(16);

    /**
     * Parallel to mPackageNameList: index i of both lists, and of the adapter's check states,
     * refers to the same app. setupAppList replaces both with the adapter's own lists so that
     * indexes match the adapter's rows.
     */
    public List<AppDetails> mAppDetailList = new ArrayList<AppDetails>(16);

    public List<String> mPackageNameList = new ArrayList<String>(16);

    public HwButton mAddWishButton;

    public HwButton mCheckNetButton;

    public TextView mSelectedCount;

    public AppMarketTaskManager mAppMarketTaskManager;

    public CheckBox mAllSelectCheckBox;

    public CheckBox mAutoInstallCheckBox;

    /**
     * Set by onItemClick just before it unchecks the select-all box, so the listener skips
     * selectAll(false), which would clear every row's check. The listener resets it on that one
     * call.
     */
    public boolean mIsIgnoreCheckAll = false;

    /**
     * Bound to the main looper so results posted by the background task are handled on the UI
     * thread, where views may be changed.
     */
    public Handler mHandler = new AddWishHandler(Looper.getMainLooper());

    /**
     * Holds the result of the latest network-connectivity check, not the account login state.
     */
    public boolean mIsLogin;

    /**
     * One worker runs submissions one after another. onDestroy shuts it down and nulls it, and
     * submitAddWish recreates it when needed.
     */
    public ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public LinearLayout mWaitingLayout;

    public TextView mTipText;

    public DisplayMetrics mDisplayMetrics;

    public AlphaIndexerListView mLetterListView;

    public ListView mAppList;

    @Override
    public void initTitleView() {
        Logger.info(TAG, "initTitleView");
        actionBar = getActionBar();
        if (actionBar != null) {
            Drawable drawable = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // On EMUI 5.0 the standard home-as-up display option (0x4) is used, and its tap
            // reaches onOptionsItemSelected as android.R.id.home. Otherwise a custom start icon is
            // set with this activity as click listener, handled in onClick.
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(0x4, 0x4);
            } else {
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.add_to_wish_list_tip));
        }
    }

    @Override
    public void initView() {
        Logger.info(TAG, "initView");

        DisplaySideAdjuster.adjustMarginById(this, ViewIds.add_wish_app_fragment);

        mMainLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.ll_main_layout);
        mNonNetworkLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.non_network_content);
        // set non network invisible by default.
        mNonNetworkLayout.setVisibility(View.GONE);

        mAppList = (ListView) ViewUtils.findView(this, ViewIds.app_info_list_view);
        mWaitingLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.ll_waiting);
        // Setting a click listener, even null, makes the view clickable, so the visible waiting
        // overlay consumes taps instead of passing them to the list below.
        mWaitingLayout.setOnClickListener(null);
        mTipText = (TextView) ViewUtils.findView(this, ViewIds.wish_app_list_tips);
        // The search tip is formatted with an empty argument; setupAppList and refreshList swap it
        // for the already-added text when nothing is left to select.
        String strAddWishTips =
                getResources().getString(StringIds.clone_add_wish_list_search, "");
        mTipText.setText(strAddWishTips);
        mAppList.setOnItemClickListener(this);

        mLetterListView = (AlphaIndexerListView) ViewUtils.findView(this, ViewIds.app_info_list_view_alpha);
    }

    @Override
    public void initData() {
        Logger.info(TAG, "initData");

        // Its registerCallback result gates every add-to-wish request in onClick.
        mAppMarketTaskManager = new AppMarketTaskManager(null, this);
    }

    /**
     * Receives the outcome of AppAddToWishTask, which gets this handler in submitAddWish.
     */
    public class AddWishHandler extends Handler {
        public AddWishHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // add-to-wish task finished, msg.obj holds the result map
            if (msg.what == 13) {
                if (msg.obj == null) {
                    return;
                }
                Logger.info(TAG, "add wish complete. ", msg.obj.toString());

                // Any payload that is not a Map is ignored; handleAddWishResults reads the keys as
                // package names and the values as result codes.
                if (msg.obj instanceof Map) {
                    handleAddWishResults((Map) msg.obj);
                }
            }
        }
    }

    /**
     * Called only on a fresh start, because onCreate skips it when state is restored. After
     * recreation mAppJsonMap stays null and no list is built.
     */
    public final void loadAppListExtra() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Object obj = BundleUtil.getExtra(intent.getExtras(), "application_list_name");
        if (obj instanceof MigrationState) {
            mAppJsonMap = ((MigrationState) obj).getStringMap();
        }
    }

    public final void submitAddWish() {
        // Shows the waiting overlay, which handleAddWishResults hides once results arrive; the
        // auto-install box is read at submit time.
        mWaitingLayout.setVisibility(View.VISIBLE);
        boolean isAutoInstall = mAutoInstallCheckBox.isChecked();
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        // appProcessor is the service stub from the parent class and stays null until the market
        // service has connected.
        mExecutorService.submit(new AppAddToWishTask(mNeedAppList, mHandler, appProcessor, isAutoInstall));
    }

    /**
     * Asks the account provider for its has_login row and returns true only when the first row's
     * hasLogin column equals 1. A null cursor or any exception yields false, and the finally block
     * closes the cursor in every case.
     */
    public final boolean isHwIdLoggedIn() {
        Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
        Cursor cursor = null;
        boolean isLogin = false;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Logger.info(TAG, "hwid login = ",
                        cursor.getString(cursor.getColumnIndex("hasLogin")));
                if (cursor.getInt(cursor.getColumnIndex("hasLogin")) == 1) {
                    isLogin = true;
                }
            } else {
                Logger.info(TAG, "cursorLogin is null");
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Runtime getSQL Data Error");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Illegal Runtime getSQL Data Error");
        } catch (Exception e) {
            Logger.error(TAG, "checkHicloudGuide Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isLogin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "hasLogin ", isHwIdLoggedIn());
        // Back from the login screen: the request resumes only if the account is now logged in,
        // and mNeedAppList still holds the apps collected at the click.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (!isHwIdLoggedIn()) {
                return;
            }
            submitAddWish();
        } else if (requestCode == REQUEST_CODE_NO_NETWORK_SETTINGS) {
            this.mIsLogin = UiUtil.isNetworkConnected(this);
            if (this.mIsLogin) {
                mNonNetworkLayout.setVisibility(View.GONE);
                mMainLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_CODE_APK) {
            // Request 15 continues only when the result code is REQUEST_CLOSE. With no network,
            // the no-network panel is shown and the waiting overlay is hidden.
            if (resultCode == REQUEST_CLOSE) {
                this.mIsLogin = UiUtil.isNetworkConnected(this);
                if (this.mIsLogin) {
                    submitAddWish();
                } else {
                    mMainLayout.setVisibility(View.GONE);
                    mNonNetworkLayout.setVisibility(View.VISIBLE);
                    mWaitingLayout.setVisibility(View.GONE);
                }
            } else {
                Logger.debug(TAG, "not agree.");
            }
        } else {
            Logger.info(TAG, "other activity result.");
        }
    }

    /**
     * Collects the checked apps that are not yet in the wish list.
     *
     * @return false if the adapter is not initialized
     */
    public boolean collectNeedApps() {
        // Both lists are cleared first, so a missing adapter never leaves an earlier selection
        // behind.
        mNeedPkgList.clear();
        mNeedAppList.clear();
        if (mAdapter == null) {
            Logger.warn(TAG, "fragment is not init");
            return false;
        }
        List<Boolean> checkStateList = mAdapter.getCheckStates();
        int idx = 0;
        for (Boolean eachCheckStat : checkStateList) {
            // Walks the adapter's check states by index into the parallel lists. Example: states
            // [true, false, true] with the third app already wished collects only index 0.
            if (eachCheckStat && !isAddToWish(mAppDetailList.get(idx))) {
                mNeedPkgList.add(mPackageNameList.get(idx));
                mNeedAppList.add(mAppDetailList.get(idx));
            }
            idx++;
        }
        Logger.info(TAG, "getNeedAppMap, mNeedPkgList.size is ", mNeedPkgList.size(), ", mNeedAppList.size is ",
                mNeedAppList.size());
        return true;
    }

    /**
     * Attaches the alphabet bar to the list, builds its index and enables its popup, then starts
     * the quick-index controller for the pair.
     */
    public final void setupIndexer() {
        if (mLetterListView != null) {
            mLetterListView.setListViewAttachTo(mAppList);
            mLetterListView.buildIndexer(false, false);
            mLetterListView.setShowPopup(true);
        }
        HwQuickIndexController hwQuickIndexController = new HwQuickIndexController(mAppList, mLetterListView);
        hwQuickIndexController.setOnListen();
    }

    /**
     * Each entry becomes an AppDetails with: the name from the JSON; grey display type 8 when
     * is_add_to_wish is true; the logo from the module cache; size 0 and app type 3; and download
     * flags from a failed item with the same package. A JSON parse error keeps the entry with its
     * name unset rather than dropping it.
     */
    public final void buildAppMap() {
        mAppMap = new HashMap<String, AppDetails>();
        if (mAppJsonMap == null || mAppJsonMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, String> entry : mAppJsonMap.entrySet()) {
            AppDetails appDetail = new AppDetails();
            try {
                JSONObject jsonObject = new JSONObject(entry.getValue());
                appDetail.setName(JsonUtils.getString(jsonObject, "name"));
                boolean isAddToWish = JsonUtils.getBoolean(jsonObject, "is_add_to_wish");
                if (isAddToWish) {
                    appDetail.setGreyDisplayType(8);
                }
            } catch (JSONException ex) {
                Logger.error(TAG, "parse json error");
            }
            applyModuleDrawable(appDetail, entry.getKey());
            appDetail.setApkSize(0);
            appDetail.setPackageName(entry.getKey());
            appDetail.setAppType(3);
            ModuleGroup failItem = UiFailListCache.getInstance().getFailItem(entry.getKey());
            if (failItem != null) {
                String downloadParam = failItem.getFlags();
                appDetail.setDownloadParam(downloadParam);
            }
            mAppMap.put(entry.getKey(), appDetail);
        }
        // HashMap iteration order is unspecified, so the rows reach initAppList2 in an order that
        // need not match the JSON.
        initAppList2(mAppMap);
    }

    public final void setupAppList() {
        List<Map<String, Object>> maps = buildSortMaps(mAppDetailList);
        // The adapter may hand back its own lists, so the fields switch to them and later index
        // lookups match its rows.
        mAdapter = new IosAppListAdapter(this, mAppDetailList, mPackageNameList, LayoutRes.grid_list_item, maps);

        mAppDetailList = mAdapter.getDataList();
        mPackageNameList = mAdapter.getPackageNames();

        if (mAppList != null) {
            mAppList.setAdapter(mAdapter);
        }
        setupIndexer();

        mAllSelectCheckBox = (CheckBox) ViewUtils.findView(this, ViewIds.all_selected);
        mAutoInstallCheckBox = (CheckBox) ViewUtils.findView(this, ViewIds.checkbox_auto_install);
        // Auto-install starts checked; submitAddWish reads it when the request is sent.
        mAutoInstallCheckBox.setChecked(true);
        UiUtil.processCheckBox(mAllSelectCheckBox, this);
        UiUtil.processCheckBox(mAutoInstallCheckBox, this);
        // Before EMUI 5.0 the default check mark is hidden with a transparent button drawable, and
        // the blue check drawable is used as the background.
        if (!WidgetBuilder.isEmui50()) {
            mAllSelectCheckBox.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            mAllSelectCheckBox.setBackground(getResources().getDrawable(DrawableRes.clone_btn_check_blue));
            mAutoInstallCheckBox.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            mAutoInstallCheckBox.setBackground(getResources().getDrawable(DrawableRes.clone_btn_check_blue));
        }

        setCheckAllListener();
        mSelectedCount = (TextView) ViewUtils.findView(this, ViewIds.all_selected_text);
        // The label starts with the total row count; for example, 7 rows gives the plural text for
        // 7, because the select-all box is checked below.
        String selectedFullText = getResources().getQuantityString(PluralsRes.ios_app_full_selected_text,
                mAdapter.getCount(), mAdapter.getCount());
        mSelectedCount.setText(selectedFullText);
        View addWishLayout = ViewUtils.findView(this, ViewIds.add_wish_layout);
        addWishLayout.setVisibility(View.VISIBLE);
        mAddWishButton = (HwButton) ViewUtils.findView(this, ViewIds.add_wish_btn);
        mCheckNetButton = (HwButton) ViewUtils.findView(this, ViewIds.check_net_btn);
        mDisplayMetrics = UiUtil.getDisplayMetrics(this);
        DrawUtils.setButtonMinWidth(mAddWishButton, mDisplayMetrics);
        mAddWishButton.setOnClickListener(this);
        mCheckNetButton.setOnClickListener(this);
        // A selectable count of zero means every listed app is already on the wish list, so the
        // controls are locked and the auto-install row is hidden.
        if (0 == mAdapter.getSelectableCount()) {
            mAllSelectCheckBox.setChecked(true);
            mAllSelectCheckBox.setEnabled(false);
            mAddWishButton.setEnabled(false);
            mAddWishButton.setText(getResources().getString(StringIds.has_add_to_wish_list));
            String strHasAddedWish =
                    getResources().getString(StringIds.clone_added_wish_list_search);
            mTipText.setText(strHasAddedWish);
            View autoInstall = ViewUtils.findView(this, ViewIds.ll_auto_install);
            autoInstall.setVisibility(View.GONE);
        } else {
            // setCheckAllListener ran first, so if the box was unchecked, checking it here fires
            // the listener and selects every row.
            mAllSelectCheckBox.setChecked(true);
            mAddWishButton.setText(getResources().getString(StringIds.add_to_wish_list_tip));
        }
    }

    /**
     * Returns the flag of the first module whose logic name equals the app's package name, or
     * false when none matches.
     */
    public final boolean isAddToWish(AppDetails appDetails) {
        List<ProgressModule> progressModules =
                ProgressModuleCache.getInstance().getModulesByName(
                        "not_migrated_app_modules");
        for (ProgressModule progressModule : progressModules) {
            String updateCode = appDetails.getPackageName();
            // match the module by package name
            if (updateCode.equals(progressModule.getLogicName())) {
                return progressModule.isAddToWish();
            }
        }
        return false;
    }

    /**
     * There is no break, so when several modules share the package name, the last one's drawable
     * wins.
     */
    public final void applyModuleDrawable(AppDetails appDetails, String packageName) {
        List<ProgressModule> progressModules =
                ProgressModuleCache.getInstance().getModulesByName(
                        "not_migrated_app_modules");
        for (ProgressModule progressModule : progressModules) {
            if (packageName.equals(progressModule.getLogicName())) {
                appDetails.setLogoPath(progressModule.getDrawable());
            }
        }
    }

    /**
     * Wraps each app in an IndexedLabel that carries its name, package and index under the key
     * APPNAME. mPackageNameList must have at least as many entries as the list passed in.
     */
    public final List<Map<String, Object>> buildSortMaps(List<AppDetails> appDetailList) {
        Logger.info(TAG, "getSortMap, list.size:", appDetailList.size());

        final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>(16);
        int idx = 0;
        for (AppDetails eachApp : appDetailList) {
            Map<String, Object> map = new HashMap<String, Object>(16);
            map.put("APPNAME", new AppListAdapter.IndexedLabel(eachApp.getName(), mPackageNameList.get(idx), idx));
            listItems.add(map);
            idx++;
        }
        return listItems;
    }

    /**
     * Rebuilds both parallel lists from the map in its iteration order. An empty map leaves them
     * empty and creates no adapter, so the add controls are never set up.
     */
    public final void initAppList2(HashMap<String, AppDetails> appMap) {
        if (appMap == null) {
            return;
        }
        Logger.info(TAG, "initAppList(), appMap.size:", appMap.size());
        mPackageNameList.clear();
        mAppDetailList.clear();
        for (Map.Entry<String, AppDetails> entry : appMap.entrySet()) {
            mPackageNameList.add(entry.getKey());
            mAppDetailList.add(entry.getValue());
        }

        if (mAppDetailList.isEmpty()) {
            Logger.warn(TAG, "app list is not initialized or app detail map is empty");
            return;
        }

        setupAppList();
    }

    /**
     * Codes 0 and 50101 mark the app as added; 1 to 3 and any other code are only logged. The list
     * is refreshed once after all entries, and an empty map returns before that.
     */
    public final void handleAddWishResults(Map<String, Integer> map) {
        if (CollectionUtil.isEmpty(map)) {
            Logger.error(TAG, "result map is empty");
            return;
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            Object packageNameObj = entry.getKey();
            if (!(entry.getValue() instanceof Integer)) {
                Logger.debug(TAG, "value is not Integer.");
                continue;
            }
            int addState = entry.getValue();
            switch (addState) {
                case 0:
                    Logger.info(TAG, "addWish success.");
                    if (packageNameObj instanceof String) {
                        markAppAdded((String) packageNameObj);
                    }
                    break;
                case 1:
                    Logger.error(TAG, "not login account.");
                    break;
                case 2:
                    Logger.error(TAG, "network is err.");
                    break;
                case 3:
                    Logger.error(TAG, "authentication failed.");
                    break;
                case 50101:
                    // treated as already added
                    if (packageNameObj instanceof String) {
                        markAppAdded((String) packageNameObj);
                    }
                    break;
                default:
                    Logger.error(TAG, "add wish other err.");
                    break;
            }
        }
        refreshList();
        mWaitingLayout.setVisibility(View.GONE);
    }

    /**
     * Flags every matching cache module as added, so isAddToWish and the list saved in onDestroy
     * see it, and greys the first matching row with display type 8.
     */
    public final void markAppAdded(String packageName) {
        List<ProgressModule> modules =
                ProgressModuleCache.getInstance().getModulesByName(
                        "not_migrated_app_modules");
        for (ProgressModule module : modules) {
            if (packageName.equals(module.getLogicName())) {
                module.setAddToWish(true);
            }
        }
        for (AppDetails appDetails : mAppDetailList) {
            if (appDetails.getPackageName().equals(packageName)) {
                appDetails.setGreyDisplayType(8);
                break;
            }
        }
    }

    /**
     * Notifies the adapter and drops the rows it now treats as invalid. It locks the controls when
     * nothing remains selectable, then recomputes the selection label.
     */
    public final void refreshList() {
        ((HwSortedTextListAdapter) mAdapter).notifyDataSetChanged();
        mAdapter.removeInvalidItems();
        if (0 == mAdapter.getSelectableCount()) {
            mAllSelectCheckBox.setEnabled(false);
            mAddWishButton.setEnabled(false);
            String strHasAddedWish =
                    getResources().getString(StringIds.clone_added_wish_list_search);
            mTipText.setText(strHasAddedWish);
            View autoInstall = ViewUtils.findView(this, ViewIds.ll_auto_install);
            autoInstall.setVisibility(View.GONE);
        }
        updateSelectionState();
    }

    /**
     * There are three cases: every selectable row checked, some checked, or none. Example: 5
     * selectable with 2 checked shows the count text for 2 and unchecks the box. With 0 selectable
     * and 0 checked the first branch runs and then disables the button.
     */
    public final void updateSelectionState() {
        int checkedCount = mAdapter.getCheckedCount();
        if (checkedCount == mAdapter.getSelectableCount()) {
            mAddWishButton.setEnabled(true);
            mAllSelectCheckBox.setChecked(true);
            mSelectedCount.setText(getString(StringIds.select_all));
            if (checkedCount == 0) {
                mAddWishButton.setEnabled(false);
                mAddWishButton.setText(StringIds.has_add_to_wish_list);
            }
        } else if (checkedCount > 0) {
            mAddWishButton.setEnabled(true);
            mAllSelectCheckBox.setChecked(false);
            String selectedCountText = getResources().getQuantityString((PluralsRes.ios_app_full_selected_text),
                    checkedCount, checkedCount);
            mSelectedCount.setText(selectedCountText);
        } else {
            mAddWishButton.setEnabled(false);
            mSelectedCount.setText(getString(StringIds.select_all));
        }
    }

    /**
     * When the user toggles the box, every row is checked or unchecked and the add button is
     * enabled to match.
     */
    public final void setCheckAllListener() {
        mAllSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheckAll) {
                if (mIsIgnoreCheckAll) {
                    mIsIgnoreCheckAll = false;
                    return;
                }
                mAdapter.selectAll(isCheckAll);
                ((HwSortedTextListAdapter) mAdapter).notifyDataSetChanged();
                if (!isCheckAll) {
                    mAddWishButton.setEnabled(false);
                } else {
                    mAddWishButton.setEnabled(true);
                }
                mSelectedCount.setText(getString(StringIds.select_all));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int iIdx, long arg3) {
        if (view == null) {
            return;
        }
        Logger.info(TAG, "onItemClick, idx:", iIdx);
        CheckBox checkBox = (CheckBox) view.findViewById(ViewIds.ios_app_check_box);
        if (!checkBox.isEnabled()) {
            return;
        }

        // The row's check box view is flipped first. If select-all is checked and this row is now
        // off, select-all is cleared with the ignore flag set, so the other rows stay checked.
        checkBox.setChecked(!checkBox.isChecked());
        if (mAllSelectCheckBox.isChecked()) {
            if (!checkBox.isChecked()) {
                mIsIgnoreCheckAll = true;
                mAllSelectCheckBox.setChecked(false);
            }
        }
        // The adapter's check state is toggled separately from the view. Its return value sets the
        // button, and updateSelectionState then recomputes it from the counts.
        boolean preCheckState = mAdapter.toggleCheck(iIdx);
        mAddWishButton.setEnabled(preCheckState);
        updateSelectionState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == ViewIds.check_net_btn) {
            openNetworkSettings();
        } else if (id == ViewIds.add_wish_btn) {
            // Nothing happens when the account app is not installed.
            if (!AccountUtil.isHwIdInstalled(this)) {
                Logger.info(TAG, "isHwIdInstalled false");
                return;
            }
            Logger.info(TAG, "isHwIdInstalled true");
            // Apps are collected before the network and login checks, so the login path in
            // onActivityResult can submit them later.
            collectNeedApps();
            this.mIsLogin = UiUtil.isNetworkConnected(this);
            if (!this.mIsLogin) {
                mMainLayout.setVisibility(View.GONE);
                mNonNetworkLayout.setVisibility(View.VISIBLE);
                mWaitingLayout.setVisibility(View.GONE);
                return;
            }
            // A false result from registerCallback stops the request without any message.
            if (!mAppMarketTaskManager.registerCallback()) {
                return;
            }
            // Without a login, the login screen opens and onActivityResult submits on return.
            if (!isHwIdLoggedIn()) {
                startHwIdLogin();
            } else {
                submitAddWish();
            }
        } else if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || view.getId() == ViewIds.left_icon) {
            finish();
        } else {
            Logger.debug(TAG, "onClick could not find id");
        }
    }

    /**
     * Opens the account app's login guide with REQUEST_CODE_LOGIN so that onActivityResult can
     * resume the request.
     */
    public final void startHwIdLogin() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        intent.setClassName("com.huawei.hwid", "com.huawei.hwid.ui.extend.setting.StartUpGuideLoginActivity");
        SafeActivityUtils.startActivityForResultSafely(this, intent, REQUEST_CODE_LOGIN, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        // Intent extras are read only on a fresh start.
        if (savedInstanceState == null) {
            loadAppListExtra();
        }

        // The layout is set, and buildAppMap runs after super.onCreate, because setupAppList looks
        // up views in this layout.
        setContentView(LayoutRes.fragment_wish_app_list);

        super.onCreate(savedInstanceState);
        buildAppMap();
    }

    @Override
    public void onDestroy() {
        // Persists the shared module list, including flags set by markAppAdded, under the
        // not_migrated_app_modules key before teardown.
        List<ProgressModule> list =
                ProgressModuleCache.getInstance().getModulesByName(
                        "not_migrated_app_modules");
        MigrationReportUtils.saveModuleList(this, list, "not_migrated_app_modules");
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAppList == null) {
            return;
        }
        // Posted so that it runs after layout, when getHeight returns the measured height.
        // Example: 10 rows at 64 dp on a 3x screen need 1920 px, so a 1600 px list shows the
        // letter bar. The bar is never hidden here.
        mAppList.post(new Runnable() {
            @Override
            public void run() {
                int height = mAppList.getHeight();
                if (UiUtil.dpToPx(AppWishListActivity.this, ONE_ITEM_MAX_HEIGHT) * mAppList.getCount() > height) {
                    mLetterListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
