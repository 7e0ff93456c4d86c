/*
 * Shows a checkable list of apps and adds the chosen ones to a store wish list. The apps arrive in
 * the launching intent as package-name-to-JSON pairs. onCreate reads them, loadAppDetails builds
 * one AppDetails per entry, and bindAdapterAndViews hands them to a WishListAdapterWrap. The
 * adapter's reordered package and detail lists then replace the activity's own, so list positions,
 * check states and both lists share one index. The add button checks account app installation,
 * network and login before startAddWish submits an AppAddToWishTask to a single-thread executor;
 * results come back on the main looper through AddWishHandler to handleAddWishResults, and login
 * screens re-enter this flow through onActivityResult.
 */
package com.hihonor.android.clone.activity.receiver;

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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.AlphaIndexerListViewContainer;
import com.dorbebex.flavor.AppAddToWishTask;
import com.dorbebex.flavor.AppMarketTaskManager;
import com.dorbebex.flavor.BindAppProcessorServiceActivity;
import com.dorbebex.flavor.CloneSupportApi;
import com.dorbebex.flavor.WishListAdapterWrap;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.capacity.SafeAreaUtil;
import app.clone.MigrationReportUtils;
import app.clone.SerializedMaps;
import app.util6.EmptyCheckUtils;
import app.util5.SafeActivityUtils;
import app.util5.StorageUtils;
import app.download.AppDetails;
import app.log.Logger;
import app.model3.ItemInfo2;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.capacity.DataCache;
import app.ui.FailItem;
import app.ui.UiFailListCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.BundleUtils;
import app.util4.JsonUtils;

import actionbar.ActionBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AppWishListActivity extends BindAppProcessorServiceActivity
    implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "AppWishListActivity";
    /**
     * Message what value that AddWishHandler handles; any other value is ignored.
     */
    private static final int ADD_WISHLIST_COMPLETED = 13;
    /**
     * Request code whose result is handled in onActivityResult; only a result code of 1001
     * continues to startAddWish.
     */
    private static final int CALL_ICON_ID = 15;
    /**
     * Request code for the HwId login started by gotoHwIdLogin; on return, onActivityResult
     * rechecks the login before adding.
     */
    private static final int REQUEST_HWID_LOGIN_CODE = 1002;
    /**
     * Request code for the HnId startup guide started by launchHnIdStartupGuide; on return,
     * onActivityResult rechecks the login before adding.
     */
    private static final int REQUEST_HNID_LOGIN_CODE = 1003;
    private static final int REQUEST_NETWORK_LOGIN_CODE = 100;
    public DisplayMetrics mDisplayMetrics; // 布局参数
    public ListView mAppInfoListView; // 列表控件
    public WishListAdapterWrap mAdapterWrap; // Adapter
    public AlphaIndexerListViewContainer mAlphaListViewContainer; // 字母侧边容器
    public HashMap<String, AppDetails> mAppDetailMap = null; // 保存的APP信息
    public HashMap<String, String> mAppJsonMap = null; // 保存的App包名和json
    public List<String> mNeedPkgList = new ArrayList<String>(16); // 勾选中的app包名
    public List<AppDetails> mNeedAppList = new ArrayList<AppDetails>(16); // 勾选中的APP的信息
    public List<AppDetails> mAppDetailList = new ArrayList<>(16);// 存放得到的Details信息
    public List<String> mPkgList = new ArrayList<String>(16); // 包名
    public HwCheckBox mAllSelectedCheckbox; // 全选Checkbox
    public HwCheckBox mAutoInstallCheckBox;// 自动安装
    /**
     * Holds the last result of UiUtil.isNetworkConnected. It is refreshed before each add attempt
     * and on return from the network and CALL_ICON_ID requests.
     */
    public boolean mAgreenment;
    public RelativeLayout mMainLayout; // 主布局
    public LinearLayout mLoadingLayout; // 加载布局
    public LinearLayout mNoNetworkLayout; // 无网络布局
    public HwButton mCheckNetButton; // 检查网络按钮
    public HwTextView mAllSelectedText; // 全选text
    public HwTextView mTipsText; // 提示语
    public HwButton mAddWishButton; // 添加到心愿单按钮
    public Toolbar toolbar;
    public AppMarketTaskManager mAppMarketTaskManager;
    /**
     * Bound to the main looper so that results posted from the executor thread can touch views.
     * onDestroy clears and nulls it.
     */
    public Handler mHandler = new AddWishHandler(Looper.getMainLooper());
    /**
     * Runs add-to-wish tasks one at a time. onDestroy shuts it down and nulls it, and startAddWish
     * creates a new one if it is null or shut down.
     */
    public ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "life_cycle:onCreate.");
        // The extras are read on every creation, including recreation, so loadAppDetails can bind
        // the list.
        readIntentExtras();
        // The layout is set before super.onCreate, and loadAppDetails runs after it, because
        // binding looks up views such as the alpha index container by id.
        final int layoutResId = LayoutRes.fragment_wish_app_list;
        setContentView(layoutResId);
        super.onCreate(savedInstanceState);
        loadAppDetails();
    }

    /**
     * Leaves mAppJsonMap null when there are no extras or the value is not a SerializedMaps;
     * loadAppDetails then binds nothing.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Object object = BundleUtils.getValue(intent.getExtras(), "application_list_name");
        if (object instanceof SerializedMaps) {
            SerializedMaps serializedMaps = (SerializedMaps) object;
            mAppJsonMap = serializedMaps.getStrings();
        }
    }

    /**
     * Rebuilds mAppDetailMap on every call. With a null or empty JSON map it returns early with an
     * empty map, and initAppList is never called, so no adapter is bound.
     */
    public final void loadAppDetails() {
        mAppDetailMap = new HashMap<>();
        if (mAppJsonMap == null || mAppJsonMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, String> entry : mAppJsonMap.entrySet()) {
            AppDetails appDetail = new AppDetails();
            try {
                // A malformed JSON value is only logged: the entry is still added, with no name
                // and without the grey marking.
                JSONObject jsonObject = new JSONObject(entry.getValue());
                String appName = JsonUtils.getString(jsonObject, "name");
                appDetail.setAppName(appName);
                if (JsonUtils.getBoolean(jsonObject, "is_add_to_wish")) {
                    // Greys an app that the JSON marks as already added, using the same value
                    // markAppAddedToWish sets after a successful add.
                    appDetail.setGreyDisplayType(8);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "parse json error");
            }

            applyModuleIcon(appDetail, entry.getKey());
            appDetail.setApkSize(0L);
            appDetail.setAppPackageName(entry.getKey());
            appDetail.setAppType(3);
            // Attaches the failure reason cached for this package, if there is one; packages with
            // no cached item keep no reason.
            FailItem failItem = UiFailListCache.getInstance().getFailItem(entry.getKey());
            if (failItem != null) {
                appDetail.setAppFailReason(failItem.getFailReason());
            }
            // The map key is the package name; initAppList copies these keys into mPkgList.
            mAppDetailMap.put(entry.getKey(), appDetail);
        }
        initAppList(mAppDetailMap);
    }

    @Override
    public void initData() {
        Logger.debug(TAG, "initData");
        // The task manager exists only when a store or market supports wish lists; onClick's
        // market path relies on it for the agreement check.
        if (mMarketSupportWish || mStoreSupportWish) {
            mAppMarketTaskManager = new AppMarketTaskManager(null, this);
        }
    }

    /**
     * init tltle
     */
    @Override
    public void initTitleView() {
        Logger.debug(TAG, "initTitleView");
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        int iconResId = DrawableRes.ic_svg_public_back;
        Drawable drawable = getResources().getDrawable(iconResId);
        ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
        if (WidgetBuilder.isNewMagicVersion()) {
            // 4 is the value of ActionBar.DISPLAY_HOME_AS_UP; the resulting home selection is
            // handled in onOptionsItemSelected, which finishes the activity.
            int displayHome = 4;
            actionBar.setDisplayOptions(displayHome, displayHome);
        } else {
            actionBarHelper.setStartIcon(true, drawable, this);
        }
        actionBarHelper.setTitle(getResources().getString(StringIds.add_to_wish_list_tip));
    }

    @Override
    public void initView() {
        Logger.debug(TAG, "initView");
        final int containerViewId = ResourceIds.add_wish_app_fragment;
        SafeAreaUtil.adjustMarginById(this, containerViewId);
        final int toolbarTitleLayoutViewId = ResourceIds.toolbar_layout;
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, toolbarTitleLayoutViewId);
        addToolbar(toolbar, getTitleStr());
        final int mainLayoutViewId = ResourceIds.ll_main_layout;
        mMainLayout = (RelativeLayout) ViewFinder.findView(this, mainLayoutViewId);
        final int noNetworkLayoutViewId = ResourceIds.non_network_content;
        mNoNetworkLayout = (LinearLayout) ViewFinder.findView(this, noNetworkLayoutViewId);
        mNoNetworkLayout.setVisibility(View.GONE);
        final int appInfoListViewId = ResourceIds.app_info_list_view;
        mAppInfoListView = (ListView) ViewFinder.findView(this, appInfoListViewId);
        final int loadingViewId = ResourceIds.ll_waiting;
        mLoadingLayout = (LinearLayout) ViewFinder.findView(this, loadingViewId);
        // Setting even a null click listener makes the view clickable, so the loading overlay
        // absorbs taps instead of passing them to the list underneath.
        mLoadingLayout.setOnClickListener(null);
        final int wishListTipsTextViewId = ResourceIds.wish_app_list_tips;
        mTipsText = (HwTextView) ViewFinder.findView(this, wishListTipsTextViewId);
        if (mMarketSupportWish || mStoreSupportWish) {
            // The search tip is formatted with an empty string as its argument.
            String tipsString = getResources().getString(StringIds.clone_add_wish_list_search, "");
            mTipsText.setText(tipsString);
        } else {
            mTipsText.setVisibility(View.GONE);
        }
        mAppInfoListView.setOnItemClickListener(this);

        final int alphaAppListViewId = ResourceIds.app_info_list_view_alpha;
        mAlphaListViewContainer = (AlphaIndexerListViewContainer) ViewFinder.findView(this, alphaAppListViewId);
    }

    /**
     * 初始化展示App数据
     *
     * @param map map 应用的信息
     */
    private void initAppList(HashMap<String, AppDetails> map) {
        if (map == null) {
            return;
        }
        Logger.info(TAG, "initAppList(), appMap.size:", map.size());
        mPkgList.clear();
        mAppDetailList.clear();
        for (Map.Entry<String, AppDetails> entry : map.entrySet()) {
            mPkgList.add(entry.getKey());
            mAppDetailList.add(entry.getValue());
        }

        if (mAppDetailList.isEmpty()) {
            Logger.warn(TAG, "app list is not initialized or app detail map is empty");
            return;
        }
        bindAdapterAndViews();
    }

    /**
     * Wraps each detail in a single-entry map under "APPNAME", pairing it with the package at the
     * same index. For example, the third detail becomes ItemInfo2(its name, mPkgList.get(2), 2).
     * The method assumes mPkgList is at least as long as the list it is passed.
     */
    private List<Map<String, Object>> buildAppNameItems(List<AppDetails> listAppDetails) {
        Logger.info(TAG, "getSortMap, list.size:", listAppDetails.size());
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(16);
        int count = 0;
        for (AppDetails appDetail : listAppDetails) {
            Map<String, Object> mapName = new HashMap<String, Object>(16);
            mapName.put("APPNAME", new ItemInfo2(appDetail.getAppName(), mPkgList.get(count), count));
            result.add(mapName);
            count++;
        }
        return result;
    }

    private void initAlphaListView() {
        mAlphaListViewContainer.initAlphaListView(mAppInfoListView);
    }

    /**
     * After the adapter is built, the activity's lists are swapped for the adapter's new lists.
     * From then on, the adapter's check-state positions index them directly, which
     * collectCheckedApps and onItemClick rely on.
     */
    public final void bindAdapterAndViews() {
        List<Map<String, Object>> listName = buildAppNameItems(mAppDetailList);
        mAdapterWrap = new WishListAdapterWrap(
            this, mAppDetailList, mPkgList, LayoutRes.grid_list_item, listName);
        mAppDetailList = mAdapterWrap.getNewDetailsList();
        mPkgList = mAdapterWrap.getNewPkgList();
        if (mAppInfoListView != null) {
            mAppInfoListView.setAdapter(mAdapterWrap.getAdapter());
        }
        initAlphaListView();

        final int allSelectedCheckboxId = ResourceIds.all_selected;
        mAllSelectedCheckbox = (HwCheckBox) ViewFinder.findView(this, allSelectedCheckboxId);
        final int installToWlCheckBoxId = ResourceIds.checkbox_auto_install;
        mAutoInstallCheckBox = (HwCheckBox) ViewFinder.findView(this, installToWlCheckBoxId);
        mAutoInstallCheckBox.setChecked(true);
        // The select-all listener is attached before the box is checked below. Checking it
        // therefore runs the listener whenever its state actually changes, which also sets every
        // adapter item checked.
        setupSelectAllListener();
        final int allSelectedTextViewId = ResourceIds.all_selected_text;
        mAllSelectedText = (HwTextView) ViewFinder.findView(this, allSelectedTextViewId);
        // Initially shows the total item count. For example, 7 items fill the quantity string with
        // 7.
        String appNumberTip = getResources().getQuantityString(StringResourceIds.ios_app_full_selected_text,
            mAdapterWrap.getCount(), mAdapterWrap.getCount());
        mAllSelectedText.setText(appNumberTip);

        // 让选中区显示
        final int addToWishLayoutId = ResourceIds.add_wish_layout;
        ViewFinder.findView(this, addToWishLayoutId).setVisibility(View.VISIBLE);

        final int addToListBtnId = ResourceIds.add_wish_btn;
        mAddWishButton = (HwButton) ViewFinder.findView(this, addToListBtnId);
        final int checkNetBtnId = ResourceIds.check_net_btn;
        mCheckNetButton = (HwButton) ViewFinder.findView(this, checkNetBtnId);
        mDisplayMetrics = UiUtil.getDisplayMetrics(this);

        StorageUtils.setButtonMinWidth(mAddWishButton, mDisplayMetrics);
        mAddWishButton.setOnClickListener(this);
        mCheckNetButton.setOnClickListener(this);
        // When no item can still be added, the select-all box is checked but locked, and the add
        // button is disabled and relabelled. The auto-install row is also hidden, since nothing is
        // left to install.
        if (mAdapterWrap.getEnableCount() == 0) {
            mAllSelectedCheckbox.setChecked(true);
            mAllSelectedCheckbox.setEnabled(false);
            mAddWishButton.setEnabled(false);
            mAddWishButton.setText(getResources().getString(StringIds.has_add_to_wish_list));
            if (mMarketSupportWish || mStoreSupportWish) {
                mTipsText.setText(getResources().getString(StringIds.clone_added_wish_list_search));
            }

            final int linearAutoInstallId = ResourceIds.ll_auto_install;
            ViewFinder.findView(this, linearAutoInstallId).setVisibility(View.GONE);
        } else {
            mAllSelectedCheckbox.setChecked(true);
            mAddWishButton.setText(getResources().getString(StringIds.add_to_wish_list_tip));
        }
    }

    /**
     * Set by onItemClick just before it unchecks the select-all box, so the listener skips the
     * bulk change once and clears the flag again.
     */
    public boolean mIsAllCheckedBySelection = false;

    /**
     * On a user toggle, the listener applies the state to every adapter item and enables the add
     * button only when checked. When onItemClick set the flag, the listener only clears it,
     * leaving the other items' checks untouched.
     */
    private void setupSelectAllListener() {
        mAllSelectedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mIsAllCheckedBySelection) {
                    mIsAllCheckedBySelection = false;
                    return;
                }
                mAdapterWrap.setAllCheckState(isChecked);
                mAdapterWrap.notifyDataSetChanged();
                if (!isChecked) {
                    mAddWishButton.setEnabled(false);
                } else {
                    mAddWishButton.setEnabled(true);
                }
                mAllSelectedText.setText(getString(StringIds.select_all));
            }
        });
    }

    /**
     * Shows the loading overlay first, then submits the task with mNeedAppList. That list must
     * already be filled by collectCheckedApps, which onClick runs before any path reaches here,
     * including the ones that resume through onActivityResult.
     */
    public final void startAddWish() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        boolean isAutoInstall = mAutoInstallCheckBox.isChecked();
        if (mSingleThreadExecutor == null || mSingleThreadExecutor.isShutdown()) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        // The task is submitted only when a store or market supports wish lists.
        final boolean isMarketOrStoreWish = mStoreSupportWish || mMarketSupportWish;
        if (isMarketOrStoreWish) {
            mSingleThreadExecutor.submit(new AppAddToWishTask(this, mNeedAppList, mHandler, appProcessorService,
                isAutoInstall));
        }
    }

    /**
     * Starts the account startup guide for a result; onActivityResult maps REQUEST_HNID_LOGIN_CODE
     * back to a login check.
     */
    public final void launchHnIdStartupGuide() {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.id.STARTUP_GUIDE");
        intent.setPackage("com.hihonor.id");
        SafeActivityUtils.startActivityForResultSafely(this, intent, REQUEST_HNID_LOGIN_CODE, TAG);
    }

    public final void gotoHwIdLogin() {
        CloneSupportApi.gotoLoginHId(this, REQUEST_HWID_LOGIN_CODE, TAG);
    }

    /**
     * Asks the account provider for its hasLogin column and returns true only when the first row
     * holds 1. A null cursor, or any exception from the query or from reading the row, leaves the
     * result false. The cursor is closed in every case.
     */
    public final boolean isHnIdLoggedIn() {
        boolean isLogin = false;
        Uri uri = Uri.parse("content://com.hihonor.id.api.provider/has_login");
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // The return value of moveToFirst is not checked; on an empty cursor the read
                // below fails and is caught, so the method returns false.
                cursor.moveToFirst();
                final int hasLoginColumn = cursor.getColumnIndex("hasLogin");
                Logger.info(TAG, "hwid login = ", cursor.getString(hasLoginColumn));
                if (cursor.getInt(hasLoginColumn) == 1) {
                    isLogin = true;
                }
            } else {
                Logger.debug(TAG, "cursorLogin is null");
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Runtime getSQL Data Error");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Illegal Runtime getSQL Data Error");
        } catch (Exception e) {
            Logger.error(TAG, "checkGuide Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isLogin;
    }

    /**
     * Works like isHnIdLoggedIn, but the provider URI string is first passed through
     * MagicSDKApiAdapter.replaceHiHonorAboutHwid before parsing.
     */
    public final boolean isHwIdLoggedIn() {
        boolean isLogin = false;
        Uri uri = Uri.parse(MagicSDKApiAdapter.replaceHiHonorAboutHwid("content://com.hihonor.hwid.api.provider/has_login"));
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                final int hasLoginColumn = cursor.getColumnIndex("hasLogin");
                Logger.info(TAG, "hwid login = ", cursor.getString(hasLoginColumn));
                if (cursor.getInt(hasLoginColumn) == 1) {
                    isLogin = true;
                }
            } else {
                Logger.debug(TAG, "cursorLogin is null");
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Runtime getSQL Data Error");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Illegal Runtime getSQL Data Error");
        } catch (Exception e) {
            Logger.error(TAG, "checkGuide Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isLogin;
    }

    /**
     * 获取勾选的应用并填充本地缓存对象
     */
    public boolean collectCheckedApps() {
        // Both lists are cleared first, so a false return leaves them empty rather than holding an
        // earlier selection.
        mNeedPkgList.clear();
        mNeedAppList.clear();
        if (mAdapterWrap == null) {
            Logger.warn(TAG, "fragment is not init");
            return false;
        }
        int count = 0;
        // Walks the adapter's check states by position and takes the package and detail at the
        // same index. For example, states [true, false, true] select entries 0 and 2.
        List<Boolean> list = mAdapterWrap.getAllCheckState();
        for (Boolean isCheck : list) {
            if (isCheck) {
                mNeedPkgList.add(mPkgList.get(count));
                mNeedAppList.add(mAppDetailList.get(count));
            }
            count++;
        }
        Logger.info(TAG, "getNeedAppMap, mNeedPkgList.size is ", mNeedPkgList.size(), ", mNeedAppList.size is ",
            mNeedAppList.size());
        return true;
    }

    @Override
    public void setTheme(int resID) {
        final int defaultTheme = MagicSDKApiAdapter.THEME_MAGIC_DEFAULT;
        final int appThemeId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (appThemeId != defaultTheme) {
            super.setTheme(appThemeId);
        }
    }

    /**
     * ListView item onclick listener
     *
     * @param parent parent
     * @param view the view
     * @param position position
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == null) {
            return;
        }
        Logger.info(TAG, "onItemClick, idx:", position);
        HwCheckBox checkBox = (HwCheckBox) view.findViewById(ResourceIds.ios_app_check_box);
        // Disabled rows, such as apps already added, cannot be toggled.
        boolean isEnable = checkBox.isEnabled();
        if (!isEnable) {
            return;
        }
        boolean isClickedChecked = false;
        checkBox.setChecked(!checkBox.isChecked());
        isClickedChecked = checkBox.isChecked();
        // Unchecking one item while select-all is checked must untick the header without clearing
        // every item. The flag makes the listener skip its bulk update once. For example, with
        // three items checked, tapping one unticks the header, and the other two stay checked.
        if (mAllSelectedCheckbox.isChecked() && !isClickedChecked) {
            mIsAllCheckedBySelection = true;
            mAllSelectedCheckbox.setChecked(false);
        }
        // The adapter's own state for this position is toggled separately from the view's
        // checkbox. updateSelectionState then recomputes the button and header from the adapter's
        // counts.
        boolean isChecked = mAdapterWrap.setCheck(position);
        mAddWishButton.setEnabled(isChecked);
        updateSelectionState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After either login screen returns, the login is checked again, and adding resumes only
        // if it succeeded and the matching store or market still supports wish lists.
        if (requestCode == REQUEST_HWID_LOGIN_CODE) {
            boolean hasLogin = isHwIdLoggedIn();
            Logger.info(TAG, "hasLogin ", "H: " + hasLogin);
            if (!hasLogin) {
                return;
            }
            if (mMarketSupportWish) {
                startAddWish();
            }
        } else if (requestCode == REQUEST_HNID_LOGIN_CODE) {
            boolean hasLogin = isHnIdLoggedIn();
            Logger.info(TAG, "hasLogin ", "Hn: " + hasLogin);
            if (!hasLogin) {
                return;
            }
            if (mStoreSupportWish) {
                startAddWish();
            }
        } else if (requestCode == REQUEST_NETWORK_LOGIN_CODE) {
            mAgreenment = UiUtil.isNetworkConnected(this);
            if (mAgreenment) {
                mNoNetworkLayout.setVisibility(View.GONE);
                mMainLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == CALL_ICON_ID) {
            // Only result code 1001 continues. Adding then needs both a connection and market
            // support; otherwise the no-network view replaces the main and loading layouts.
            if (resultCode == 1001) {
                mAgreenment = UiUtil.isNetworkConnected(this);
                if (mAgreenment && mMarketSupportWish) {
                    startAddWish();
                } else {
                    mMainLayout.setVisibility(View.GONE);
                    mNoNetworkLayout.setVisibility(View.VISIBLE);
                    mLoadingLayout.setVisibility(View.GONE);
                }
            } else {
                Logger.verbose(TAG, "not agree.");
            }
        } else {
            Logger.debug(TAG, "other activity result.");
        }
    }

    /**
     * The adapter's enabled list is refreshed after the grey flags set by markAppAddedToWish, so
     * its counts reflect the apps just added. When none remain enabled, the controls are locked as
     * in the initial binding, except that the button text is left to updateSelectionState.
     */
    public final void refreshAfterAddWish() {
        mAdapterWrap.notifyDataSetChanged();
        mAdapterWrap.refreshEnableList();
        int enableTotal = mAdapterWrap.getEnableCount();
        if (enableTotal == 0) {
            mAllSelectedCheckbox.setEnabled(false);
            mAddWishButton.setEnabled(false);
            if (mStoreSupportWish || mMarketSupportWish) {
                mTipsText.setText(getResources().getString(StringIds.clone_added_wish_list_search));
            }
            final int linearAutoInstallId = ResourceIds.ll_auto_install;
            ViewFinder.findView(this, linearAutoInstallId).setVisibility(View.GONE);
        }
        updateSelectionState();
    }

    /**
     * Picks the controls' state from the selected and enabled counts. For example, with 5 enabled:
     * 5 selected shows "select all" with the header checked, 2 selected shows the quantity text
     * for 2 with the header unchecked, and 0 selected disables the button.
     */
    public final void updateSelectionState() {
        // 今次选中的应用
        int count = mAdapterWrap.getSelectedItemSum();
        if (count == mAdapterWrap.getEnableCount()) {
            mAddWishButton.setEnabled(true);
            mAllSelectedCheckbox.setChecked(true);
            mAllSelectedText.setText(getString(StringIds.select_all));
            // Equal counts of zero mean nothing is left to add, so the button is disabled and
            // relabelled despite the branch above.
            if (count == 0) {
                mAddWishButton.setEnabled(false);
                mAddWishButton.setText(StringIds.has_add_to_wish_list);
            }
        } else if (count > 0) {
            mAddWishButton.setEnabled(true);
            mAllSelectedCheckbox.setChecked(false);
            String appNumberTip = getResources().getQuantityString(StringResourceIds.ios_app_full_selected_text, count,
                count);
            mAllSelectedText.setText(appNumberTip);
        } else {// 没有勾选应用
            mAddWishButton.setEnabled(false);
            mAllSelectedText.setText(getString(StringIds.select_all));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        // The network button opens system network settings so the user can return and retry.
        if (viewId == ResourceIds.check_net_btn) {
            jumpToNetSettingPage();
        } else if (viewId == ResourceIds.add_wish_btn) {
            // Adding needs the account app that matches a supported store to be installed. When
            // both stores are supported, the store path below is taken first if its account app is installed.
            if (!((mStoreSupportWish && BackupUtils.isHnIdInstalled(this))
                || (mMarketSupportWish && BackupUtils.isHwIdInstalled(this)))) {
                Logger.debug(TAG, "isHwIdInstalled false");
                return;
            }
            Logger.debug(TAG, "isHnIdInstalled or isHwIdInstalled true");
            collectCheckedApps();
            mAgreenment = UiUtil.isNetworkConnected(this);
            if (!mAgreenment) {
                mMainLayout.setVisibility(View.GONE);
                mNoNetworkLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                return;
            }
            // Store path: an HnId login proceeds straight to adding; otherwise the startup guide
            // runs, and onActivityResult resumes adding after it returns.
            if (mStoreSupportWish && BackupUtils.isHnIdInstalled(this)) {
                if (isHnIdLoggedIn()) {
                    startAddWish();
                } else {
                    launchHnIdStartupGuide();
                }
            } else {
                // Reaching this branch means the guard passed through its market condition, so the
                // agreement check always runs here. If it returns false, the add attempt stops at
                // this point.
                if (mMarketSupportWish && !mAppMarketTaskManager.checkingAgreement()) {
                    return;
                }
                if (!isHwIdLoggedIn()) {
                    gotoHwIdLogin();
                } else {// 已经登录
                    startAddWish();
                }
            }
        } else if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || view.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.verbose(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onDestroy() {
        // Persists the not-migrated module list, including any add-to-wish flags set by
        // markAppAddedToWish, before the activity goes away.
        MigrationReportUtils.saveProgressModuleList(this, DataCache.getInstance().getModules(
            "not_migrated_app_modules"), "not_migrated_app_modules");
        if (mHandler != null) {
            // Pending result messages are dropped, so handleAddWishResults does not run against a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.shutdown();
            mSingleThreadExecutor = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAppInfoListView == null) {
            return;
        }
        // Posted so that it runs after layout, when the list height is known. It compares 64 dp
        // per row against that height. For example, if one row is 192 px, 10 rows total 1920 px,
        // which exceeds a 1500 px list, so the alphabet index is shown. Nothing in this runnable
        // hides the index again.
        mAppInfoListView.post(new Runnable() {
            @Override
            public void run() {
                int listViewHeight = mAppInfoListView.getHeight();
                int itemHeight = UiUtil.dpToPx(AppWishListActivity.this, 64.0f);
                int totalItemHeight = itemHeight * mAppInfoListView.getCount();
                if (totalItemHeight > listViewHeight) {
                    mAlphaListViewContainer.setVisibility(View.VISIBLE);
                }
            }
        });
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

    /**
     * Scans every not-migrated module and copies the drawable of each one whose logic name equals
     * the package name. If several match, the last one wins.
     */
    public final void applyModuleIcon(AppDetails appDetail, String packageName) {
        List<ProgressModule> appModules = DataCache.getInstance().getModules("not_migrated_app_modules");
        for (ProgressModule pm : appModules) {
            if (packageName.equals(pm.getLogicName())) {
                appDetail.setAppIconUrl(pm.getDrawable());
            }
        }
    }

    /**
     * Flags every matching module in the shared cache, which onDestroy persists. It then greys
     * only the first detail with this package name; refreshAfterAddWish later recounts the enabled
     * items.
     */
    public final void markAppAddedToWish(String logicName) {
        List<ProgressModule> addedModules = DataCache.getInstance().getModules("not_migrated_app_modules");
        for (ProgressModule pm : addedModules) {
            if (logicName.equals(pm.getLogicName())) {
                pm.setAddToWish(true);
            }
        }
        for (AppDetails appDetail : mAppDetailList) {
            if (appDetail.getAppPackageName().equals(logicName)) {
                appDetail.setGreyDisplayType(8);
                break;
            }
        }
    }

    /**
     * An empty or null map only hides the loading overlay. Otherwise, each package whose code is
     * 0, 1015 or 50101 is marked added; codes 1, 2 and 3 and any other code are only logged. The
     * list is refreshed once after the loop.
     */
    public final void handleAddWishResults(Map<String, Integer> resultMap) {
        if (EmptyCheckUtils.isMapEmpty(resultMap)) {
            Logger.error(TAG, "result map is empty");
            mLoadingLayout.setVisibility(View.GONE);
            return;
        }
        for (Map.Entry<String, Integer> map : resultMap.entrySet()) {
            String pkgName = map.getKey();

            if (!(map.getValue() instanceof Integer)) {
                Logger.verbose(TAG, "value is not Integer.");
                continue;
            } else {
                Integer entry = map.getValue();
                switch (entry.intValue()) {
                    case 0:
                        Logger.debug(TAG, "addWish success.");
                        if (pkgName instanceof String) {
                            markAppAddedToWish(pkgName);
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
                    case 1015:
                    case 50101:
                        if (pkgName instanceof String) {
                            markAppAddedToWish(pkgName);
                        }
                        break;
                    default:
                        Logger.error(TAG, "add wish other err.");
                        break;
                }
            }
        }
        refreshAfterAddWish();
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on the main looper given at construction. It accepts only ADD_WISHLIST_COMPLETED
     * messages whose obj is a Map and passes them to handleAddWishResults.
     */
    public class AddWishHandler extends Handler {

        public AddWishHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is destroyed are ignored, so no views are
            // touched.
            if (msg == null || AppWishListActivity.this.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case ADD_WISHLIST_COMPLETED:
                    if (msg.obj == null) {
                        return;
                    }
                    Logger.info(TAG, "add wish complete. ", msg.obj.toString());
                    if (msg.obj instanceof Map) {
                        // The cast is unchecked; the map's values are still tested as Integer in
                        // handleAddWishResults.
                        handleAddWishResults((Map<String, Integer>) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
