/*
 * Shows the apps handed over in the launching intent as a checkable, alphabet-indexed list and
 * submits the chosen ones to a wish list. onCreate reads a package-to-JSON map from the intent and
 * builds AppDetails from it. setupListView then creates a WishListAdapterWrap and takes over its
 * reordered app and package lists, so adapter positions and list indexes stay aligned. Pressing
 * the add button collects the checked apps, checks the network, the account app and login
 * (sometimes through onActivityResult), then runs AppAddToWishTask on a single-thread executor.
 * Results come back on the main-looper WishHandler, which greys out the apps that were added and
 * refreshes the bottom bar.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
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

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.clone.SerializedMaps;
import app.util6.EmptyCheckUtils;
import app.download.AppDetails;
import app.util5.SafeActivityUtils;
import app.util5.StorageUtils;
import app.log.Logger;
import app.model3.ItemInfo2;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.ui.FailItem;
import app.ui.UiFailListCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.BundleUtils;
import app.util4.JsonUtils;

import com.hihonor.android.backup.service.utils.BackupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载等待应用一览界面
 *
 */
public class OtgAppWishListActivity extends BindAppProcessorServiceActivity implements AdapterView.OnItemClickListener,
    View.OnClickListener {
    public static final String TAG = "OtgAppWishListActivity";
    /**
     * The only message code WishHandler acts on; messages with any other what value are ignored.
     */
    private static final int MSG_ADD_WISH_COMPELETE = 13;
    /**
     * Despite the name, every assignment stores the result of the latest UiUtil.isNetworkConnected
     * check.
     */
    public boolean mAgreed;
    public WishListAdapterWrap mAdapter;
    public ListView mListView;
    public AlphaIndexerListViewContainer mAlphaContainer;
    public HwCheckBox mAllSelectedBtn;
    public HwCheckBox mBox;
    public HwButton mAddWishBtn;
    public HwButton mCheckNetBtn;
    public Toolbar mToolbar;
    public HwTextView mAllSelectedText;
    public LinearLayout mNonNetworkLayout;
    public LinearLayout mMainLayout;
    public LinearLayout mWaitingLayout;
    public DisplayMetrics mDisplayMetrics;
    public HwTextView mTipsText;
    /**
     * Package name to AppDetails; initAppMap rebuilds it from mAppListNameMap.
     */
    public HashMap<String, AppDetails> mAppDetailMap = null;
    /**
     * Package name to a JSON string with "name" and "is_add_to_wish" keys. It stays null when the
     * intent lacks the extra or the extra is not a SerializedMaps, and then no list is built.
     */
    public HashMap<String, String> mAppListNameMap = null;
    /**
     * Filled by collectSelectedApps on each add click; mNeedAppList is the list passed to
     * AppAddToWishTask.
     */
    public List<String> mNeedPkgList = new ArrayList<>(16);
    public List<AppDetails> mNeedAppList = new ArrayList<>(16);
    /**
     * mAppList and mPkgList are parallel: index i of one matches index i of the other.
     * setupListView replaces both with the adapter's ordering.
     */
    public List<AppDetails> mAppList = new ArrayList<>(16);
    public List<String> mPkgList = new ArrayList<>(16);
    public AppMarketTaskManager marketTaskManager;
    /**
     * One-shot flag that lets onItemClick uncheck the select-all box without the box's listener
     * clearing every other item.
     */
    public boolean mSkipCheck = false;
    /**
     * Bound to the main looper so result handling can touch views. onDestroy clears and nulls it.
     */
    public Handler mHandler = new WishHandler(Looper.getMainLooper());
    /**
     * One worker, so submitted wish tasks run one at a time in submit order. addToWish recreates
     * it if it was shut down or nulled.
     */
    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    @Override
    public void
        setTheme(int resId) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        // The intent is read on every creation, including a recreate, so initAppMap can build the list.
        readAppListFromIntent();
        setContentView(LayoutRes.fragment_wish_app_list);
        super.onCreate(savedInstanceState);
        // Runs last because setupListView uses mTipsText and mAlphaContainer, which initView looks
        // up, so those views must already be set.
        initAppMap();
    }

    @Override
    public void initTitleView() {
        Logger.info(TAG, "initTitleView");

        // With the new magic widget version, the standard home-as-up affordance is used and its
        // press reaches onOptionsItemSelected. Otherwise ActionBarHelper sets a start icon with
        // this activity as listener, and onClick's left_icon/icon1 branch finishes the page.
        mToolbar = initToolBar();
        actionBar = getActionBar();
        if (null != actionBar) {
            Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(this.getResources().getString(StringIds.add_to_wish_list_tip));
        }
    }

    @Override
    public void initData() {
        Logger.info(TAG, "initData");
        // The manager exists only when one of the wish paths is supported. onClick calls it only
        // under mMarketSupportWish, so it is not dereferenced while null there.
        if (mMarketSupportWish || mStoreSupportWish) {
            marketTaskManager = new AppMarketTaskManager(null, this);
        }
    }

    @Override
    public void initView() {
        Logger.info(TAG, "initView");
        SafeAreaUtil.adjustMarginById(this, ResourceIds.add_wish_app_fragment);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(mToolbar, getString(StringIds.add_to_wish_list_tip));
        mMainLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_main_layout);
        mNonNetworkLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.non_network_content);
        mNonNetworkLayout.setVisibility(View.GONE);
        mListView = (ListView) ViewFinder.findView(this, ResourceIds.app_info_list_view);
        mWaitingLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_waiting);
        // Setting any click listener, even null, makes the view clickable. The waiting overlay
        // therefore absorbs taps meant for the list below while a submission runs.
        mWaitingLayout.setOnClickListener(null);
        mTipsText = (HwTextView) ViewFinder.findView(this, ResourceIds.wish_app_list_tips);
        if (mMarketSupportWish || mStoreSupportWish) {
            String html = this.getResources().getString(StringIds.clone_add_wish_list_search, "");
            mTipsText.setText(html);
        } else {
            mTipsText.setVisibility(View.GONE);
        }
        mListView.setOnItemClickListener(this);
        mAlphaContainer = (AlphaIndexerListViewContainer) ViewFinder.findView(this, ResourceIds.app_info_list_view_alpha);
    }

    /**
     * Request codes tie back to the launchers: 1002 to gotoHwIdLogin, 1003 to
     * gotoHnIdStartupGuide, and PROTOCOL_ERROR to the agreement flow. Login is re-read from the
     * account provider, not taken from resultCode. On success addToWish reuses the mNeedAppList
     * collected by the click that started the detour.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            final boolean isLoginHId = isHwIdLoggedIn();
            Logger.infoArgs(TAG, "hasLogin ", "H: " + isLoginHId);
            if (!isLoginHId) {
                return;
            }
            if (mMarketSupportWish) {
                addToWish();
            }
        } else if (requestCode == 1003) {
            final boolean isLoginHnId = isHnIdLoggedIn();
            Logger.infoArgs(TAG, "hasLogin ", "Hn: " + isLoginHnId);
            if (!isLoginHnId) {
                return;
            }
            if (mStoreSupportWish) {
                addToWish();
            }
        } else if (requestCode == 100) {
            // The main layout returns only if the network is now up. Otherwise the no-network
            // layout stays as onClick left it.
            mAgreed = UiUtil.isNetworkConnected(this);
            if (mAgreed) {
                mNonNetworkLayout.setVisibility(View.GONE);
                mMainLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == CloneSupportApi.PROTOCOL_ERROR) {
            // Only the market path continues after agreement. With no network, the page switches
            // to the no-network layout and hides the overlay.
            if (resultCode == CloneSupportApi.RESULTCODE_AGREE_PROTOCOL) {
                mAgreed = UiUtil.isNetworkConnected(this);
                if (mAgreed && mMarketSupportWish) {
                    addToWish();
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

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // jumpToNetSettingPage is inherited. check_net_btn gets this listener in setupListView.
        if (view.getId() == ResourceIds.check_net_btn) {
            jumpToNetSettingPage();
        } else if (view.getId() == ResourceIds.add_wish_btn) {
            // Without an installed account app for a supported path, the click silently does
            // nothing; no selection is collected.
            if ((mStoreSupportWish && BackupUtils.isHnIdInstalled(this))
                || (mMarketSupportWish && BackupUtils.isHwIdInstalled(this))) {
                Logger.info(TAG, "isHnIdInstalled or isHwIdInstalled true");
            } else {
                Logger.info(TAG, "isHwIdInstalled false");
                return;
            }
            //获取选中的apk
            collectSelectedApps();

            mAgreed = UiUtil.isNetworkConnected(this);
            if (!mAgreed) {
                mMainLayout.setVisibility(View.GONE);
                mNonNetworkLayout.setVisibility(View.VISIBLE);
                mWaitingLayout.setVisibility(View.GONE);
                return;
            }

            // When the store path is supported and its account app is installed, it wins and returns
            // here; the market agreement and login steps below run only otherwise.
            if (mStoreSupportWish && BackupUtils.isHnIdInstalled(this)) {
                if (isHnIdLoggedIn()) {
                    addToWish();
                } else {
                    gotoHnIdStartupGuide();
                }
                return;
            }

            //检测市场协议
            if (mMarketSupportWish) {
                if (!marketTaskManager.checkingAgreement()) {
                    return;
                }
            }

            // Example: market path only, HwId app installed, agreement passed, not logged in.
            // gotoHwIdLogin starts request 1002, and its result calls addToWish once logged in.
            if (!isHwIdLoggedIn()) {
                gotoHwIdLogin();
            } else {
                addToWish();
            }
        } else if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || view.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.debug(TAG, "onClick could not find id");
        }
    }

    private void addToWish() {
        // The overlay is shown before submitting. onAddWishResult hides it again once a result
        // message arrives.
        mWaitingLayout.setVisibility(View.VISIBLE);
        // The auto-install choice is read at submit time, so it reflects the box's state on that
        // click.
        boolean isAutoInstall = mBox.isChecked();
        if (mThreadPool == null || mThreadPool.isShutdown()) {
            mThreadPool = Executors.newSingleThreadExecutor();
        }
        if (mStoreSupportWish || mMarketSupportWish) {
            mThreadPool.submit(new AppAddToWishTask(OtgAppWishListActivity.this, mNeedAppList, mHandler, appProcessorService, isAutoInstall));
        }
    }

    /**
     * Queries the account content provider and is true only when the first row's hasLogin column
     * equals 1. A null cursor or any exception gives false, and the cursor is closed in all cases.
     * An empty cursor makes the column read throw, which the generic catch turns into false.
     */
    private boolean isHnIdLoggedIn() {
        Uri uriLogin = Uri.parse("content://com.hihonor.id.api.provider/has_login");
        Cursor cursorLogin = null;
        boolean isLoginHId = false;
        try {
            cursorLogin = getContentResolver().query(uriLogin, null, null, null, null);
            if (cursorLogin != null) {
                cursorLogin.moveToFirst();
                Logger.infoArgs(TAG, "hwid login = ", cursorLogin.getString(cursorLogin.getColumnIndex("hasLogin")));
                if (cursorLogin.getInt(cursorLogin.getColumnIndex("hasLogin")) == 1) {
                    isLoginHId = true;
                }
            } else {
                Logger.info(TAG, "cursorLogin is null");
            }
        } catch (SQLException exception) {
            Logger.error(TAG, "Runtime getSQL Data Error");
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "Illegal Runtime getSQL Data Error");
        } catch (Exception exception) {
            Logger.error(TAG, "checkGuide Exception");
        } finally {
            if (cursorLogin != null) {
                cursorLogin.close();
            }
        }
        return isLoginHId;
    }

    /**
     * Same check as isHnIdLoggedIn, except the URI string first passes through
     * MagicSDKApiAdapter.replaceHiHonorAboutHwid before parsing.
     */
    private boolean isHwIdLoggedIn() {
        String urlString = "content://com.hihonor.hwid.api.provider/has_login";
        Uri uriLogin = Uri.parse(MagicSDKApiAdapter.replaceHiHonorAboutHwid(urlString));
        Cursor cursorLogin = null;
        boolean isLoginHId = false;
        try {
            cursorLogin = getContentResolver().query(uriLogin, null, null, null, null);
            if (cursorLogin != null) {
                cursorLogin.moveToFirst();
                Logger.infoArgs(TAG, "hwid login = ", cursorLogin.getString(cursorLogin.getColumnIndex("hasLogin")));
                if (cursorLogin.getInt(cursorLogin.getColumnIndex("hasLogin")) == 1) {
                    isLoginHId = true;
                }
            } else {
                Logger.info(TAG, "cursorLogin is null");
            }
        } catch (SQLException exception) {
            Logger.error(TAG, "Runtime getSQL Data Error");
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "Illegal Runtime getSQL Data Error");
        } catch (Exception exception) {
            Logger.error(TAG, "checkGuide Exception");
        } finally {
            if (cursorLogin != null) {
                cursorLogin.close();
            }
        }
        return isLoginHId;
    }

    private void readAppListFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Object appListNameObj = BundleUtils.getExtra(intent.getExtras(), "application_list_name");
            if (appListNameObj instanceof SerializedMaps) {
                mAppListNameMap = ((SerializedMaps) appListNameObj).getStrings();
            }
        }
    }

    /**
     * Inner class, so it reaches the activity's state directly. Messages arriving after the
     * activity is destroyed are dropped before any view is touched.
     */
    public class WishHandler extends Handler {
        public WishHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || OtgAppWishListActivity.this.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_ADD_WISH_COMPELETE:
                    if (msg.obj != null) {
                        Logger.infoArgs(TAG, "add wish complete. ", msg.obj.toString());
                        // The payload is a raw Map, so its value types are checked again entry by
                        // entry in onAddWishResult.
                        if (msg.obj instanceof Map) {
                            Map resultMap = (Map) msg.obj;
                            onAddWishResult(resultMap);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each entry maps a package to a result code. Codes 0, 50101 and 1015 mark the app as added,
     * while 1, 2, 3 and any other code are only logged and the app stays selectable. Example:
     * {"a":0, "b":2} greys out a and leaves b checkable. An empty map only hides the overlay, with
     * no list refresh.
     */
    private void onAddWishResult(Map<String, Integer> map) {
        if (EmptyCheckUtils.isMapEmpty(map)) {
            Logger.error(TAG, "result map is empty");
            mWaitingLayout.setVisibility(View.GONE);
            return;
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            Object key = entry.getKey();
            Object valueObj = entry.getValue();
            if (!(valueObj instanceof Integer)) {
                Logger.debug(TAG, "value is not Integer.");
                continue;
            }
            Integer value = (Integer) valueObj;
            switch (value) {
                case 0:
                    Logger.info(TAG, "addWish success.");
                    if (key instanceof String) {
                        markAppAdded((String) key);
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
                case 1015:
                    if (key instanceof String) {
                        markAppAdded((String) key);
                    }
                    break;
                default:
                    Logger.error(TAG, "add wish other err.");
                    break;
            }
        }
        // Refreshing once after the loop covers every app that markAppAdded greyed out.
        refreshAfterAddWish();
        mWaitingLayout.setVisibility(View.GONE);
    }

    /**
     * When getEnableCount drops to 0 after the refresh, nothing is left to add. Select-all and
     * submit are then disabled, the tip switches to the added text, and the auto-install row is
     * hidden.
     */
    private void refreshAfterAddWish() {
        mAdapter.notifyDataSetChanged();
        mAdapter.refreshEnableList();
        if (0 == mAdapter.getEnableCount()) {
            mAllSelectedBtn.setEnabled(false);
            mAddWishBtn.setEnabled(false);
            if (mStoreSupportWish || mMarketSupportWish) {
                mTipsText.setText(getResources().getString(StringIds.clone_added_wish_list_search));
            }
            ViewFinder.findView(this, ResourceIds.ll_auto_install).setVisibility(View.GONE);
        }
        updateSelectionState();
    }

    /**
     * Compares the selected count with the enabled count. Example with 5 enabled: 5 selected
     * checks select-all and enables submit; 2 selected shows the plural text for 2; 0 selected
     * disables submit. When both counts are 0, the button is disabled and shows the already-added
     * text.
     */
    private void updateSelectionState() {
        int item = mAdapter.getSelectedItemSum();
        if (item == mAdapter.getEnableCount()) {
            mAddWishBtn.setEnabled(true);
            mAllSelectedBtn.setChecked(true);
            mAllSelectedText.setText(getString(StringIds.select_all));
            if (item == 0) {
                mAddWishBtn.setEnabled(false);
                mAddWishBtn.setText(StringIds.has_add_to_wish_list);
            }
        } else if (item > 0) {
            mAddWishBtn.setEnabled(true);
            mAllSelectedBtn.setChecked(false);
            String selectedText = getResources().getQuantityString(StringResourceIds.ios_app_full_selected_text,
                item, item);
            mAllSelectedText.setText(selectedText);
        } else {
            mAddWishBtn.setEnabled(false);
            mAllSelectedText.setText(getString(StringIds.select_all));
        }
    }

    /**
     * One AppDetails per intent entry. A JSON parse failure still adds the app, only without the
     * name and grey state from the JSON. Grey type 8, the same value markAppAdded sets, shows apps
     * already on the wish list as done.
     */
    private void initAppMap() {
        mAppDetailMap = new HashMap<>();
        if (mAppListNameMap != null && mAppListNameMap.size() > 0) {
            for (Map.Entry<String, String> entry : mAppListNameMap.entrySet()) {
                AppDetails detailApp = new AppDetails();
                try {
                    JSONObject subObject = new JSONObject(entry.getValue());
                    detailApp.setAppName(JsonUtils.getString(subObject, "name"));
                    if (JsonUtils.getBoolean(subObject, "is_add_to_wish")) {
                        detailApp.setGreyDisplayType(8);
                    }
                } catch (JSONException exception) {
                    Logger.error(TAG, "parse json error");
                }
                onAppParsed(detailApp, entry.getKey());
                // Every entry gets size 0, type 3 and its package name. A fail reason is copied
                // only when UiFailListCache holds an item for that package.
                detailApp.setApkSize(0L);
                detailApp.setAppPackageName(entry.getKey());
                detailApp.setAppType(3);
                FailItem item = UiFailListCache.getInstance().getFailItem(entry.getKey());
                if (item != null) {
                    detailApp.setAppFailReason(item.getFailReason());
                }
                mAppDetailMap.put(entry.getKey(), detailApp);
            }
            initAppList(mAppDetailMap);
        }
    }

    private void onAppParsed(AppDetails detailApp, String pkgName) {
    }

    /**
     * HashMap iteration order is unspecified, so the two lists match each other by index but
     * follow no set order until the adapter reorders them. An empty map stops before
     * setupListView, which leaves mAdapter null and the add button without a listener.
     */
    private void initAppList(HashMap<String, AppDetails> appMap) {
        if (appMap == null) {
            return;
        }
        Logger.infoArgs(TAG, "initAppList(), appMap.size:", appMap.size());

        mPkgList.clear();
        mAppList.clear();
        for (Map.Entry<String, AppDetails> mapValue : appMap.entrySet()) {
            mPkgList.add(mapValue.getKey());
            mAppList.add(mapValue.getValue());
        }
        if (mAppList.isEmpty()) {
            Logger.warn(TAG, "app list is not initialized or app detail map is empty");
            return;
        }
        //appList转换为ListView显示列表
        setupListView();
    }

    /**
     * Each row map holds "APPNAME" pointing to an ItemInfo2 of name, package and index. The third
     * app, for example, carries index 2, tying it back to its place in the pre-sort lists.
     * mPkgList must be at least as long as appList, and in the same order.
     */
    private List<Map<String, Object>> buildSortMapList(List<AppDetails> appList) {
        Logger.infoArgs(TAG, "getSortMap, list.size:", appList.size());
        List<Map<String, Object>> list = new ArrayList<>(16);
        int i = 0;
        for (AppDetails appItem : appList) {
            Map<String, Object> mapItem = new HashMap<>(16);
            mapItem.put("APPNAME",
                new ItemInfo2(appItem.getAppName(), mPkgList.get(i), i));
            i = i + 1;
            list.add(mapItem);
        }
        return list;
    }

    private void setupListView() {
        List<Map<String, Object>> mapList = buildSortMapList(mAppList);
        mAdapter =
            new WishListAdapterWrap(OtgAppWishListActivity.this, mAppList, mPkgList, LayoutRes.grid_list_item, mapList);
        // Taking the adapter's lists keeps index i here equal to adapter position i.
        // collectSelectedApps and onItemClick rely on that.
        mAppList = mAdapter.getNewDetailsList();
        mPkgList = mAdapter.getNewPkgList();

        if (mListView != null) {
            mListView.setAdapter(mAdapter.getAdapter());
        }
        //字母检索
        initAlphaListView();
        //底部按钮区
        //全选
        mAllSelectedBtn = (HwCheckBox) ViewFinder.findView(this, ResourceIds.all_selected);
        //自动拉起安装
        mBox = (HwCheckBox) ViewFinder.findView(this, ResourceIds.checkbox_auto_install);
        // Auto-install starts switched on.
        mBox.setChecked(true);
        // The listener is attached before the setChecked(true) calls below. If the box was
        // unchecked, those calls fire it, which selects all items and enables submit.
        setupAllCheckListener();
        mAllSelectedText = (HwTextView) ViewFinder.findView(this, ResourceIds.all_selected_text);
        // Example: 12 rows gives the quantity string for 12.
        String selectedText = getResources().getQuantityString(StringResourceIds.ios_app_full_selected_text,
            mAdapter.getCount(),
            mAdapter.getCount());
        mAllSelectedText.setText(selectedText);

        ViewFinder.findView(this, ResourceIds.add_wish_layout).setVisibility(View.VISIBLE);
        //添加至心愿单
        mAddWishBtn = (HwButton) ViewFinder.findView(this, ResourceIds.add_wish_btn);
        //检查网络
        mCheckNetBtn = (HwButton) ViewFinder.findView(this, ResourceIds.check_net_btn);

        mDisplayMetrics = UiUtil.getDisplayMetrics(this);
        StorageUtils.setButtonMinWidth(mAddWishBtn, mDisplayMetrics);
        mAddWishBtn.setOnClickListener(this);
        mCheckNetBtn.setOnClickListener(this);

        int enableCount = mAdapter.getEnableCount();
        //添加提示
        if (enableCount == 0) {
            // In this branch the listener may fire and enable submit; the next two lines disable
            // both controls again, so their order matters.
            mAllSelectedBtn.setChecked(true);
            mAllSelectedBtn.setEnabled(false);
            mAddWishBtn.setEnabled(false);
            mAddWishBtn.setText(this.getResources().getString(StringIds.has_add_to_wish_list));

            if (mMarketSupportWish || mStoreSupportWish) {
                mTipsText.setText(this.getResources().getString(StringIds.clone_added_wish_list_search));
            }

            ViewFinder.findView(this, ResourceIds.ll_auto_install).setVisibility(View.GONE);
        } else {
            mAllSelectedBtn.setChecked(true);
            mAddWishBtn.setText(this.getResources().getString(StringIds.add_to_wish_list_tip));
        }
    }

    private void initAlphaListView() {
        mAlphaContainer.initAlphaListView(mListView);
    }

    /**
     * Boolean:Check status;
     * -- True: Checked;
     * -- False:Unchecked;
     */
    private void setupAllCheckListener() {
        mAllSelectedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // onItemClick sets the flag just before unchecking this box. The listener consumes
                // it and returns, so the other items keep their checks.
                if (mSkipCheck) {
                    mSkipCheck = false;
                    return;
                }
                mAdapter.setAllCheckState(isChecked);
                mAdapter.notifyDataSetChanged();

                if (!isChecked) {
                    mAddWishBtn.setEnabled(false);
                } else {
                    mAddWishBtn.setEnabled(true);
                }
                mAllSelectedText.setText(getString(StringIds.select_all));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == null) {
            return;
        }
        Logger.infoArgs(TAG, "onItemClick, idx:", position);
        // Rows whose checkbox is disabled, such as apps already added, ignore taps.
        HwCheckBox checkBox = (HwCheckBox) view.findViewById(ResourceIds.ios_app_check_box);
        if (!checkBox.isEnabled()) {
            return;
        }
        checkBox.setChecked(!checkBox.isChecked());
        if (mAllSelectedBtn.isChecked() && !checkBox.isChecked()) {
            mSkipCheck = true;
            mAllSelectedBtn.setChecked(false);
        }

        // The visible checkbox is toggled above; setCheck records the change in the adapter's
        // state at this position.
        boolean isChecked = mAdapter.setCheck(position);

        //检查状态
        mAddWishBtn.setEnabled(isChecked);
        updateSelectionState();
    }

    //从appList中获取选中的apk
    public boolean collectSelectedApps() {
        // i walks the adapter's check states alongside mPkgList and mAppList, which setupListView
        // aligned with adapter positions. Example: states [true, false, true] collect indexes 0
        // and 2. Returns false only when no adapter exists; onClick ignores the result.
        int i = 0;
        mNeedPkgList.clear();
        mNeedAppList.clear();
        if (mAdapter == null) {
            Logger.warn(TAG, "fragment is not init");
            return false;
        }
        List<Boolean> checkStates = mAdapter.getAllCheckState();

        for (Boolean booleanItem : checkStates) {
            if (booleanItem) {
                mNeedPkgList.add(mPkgList.get(i));
                mNeedAppList.add(mAppList.get(i));
            }
            i = i + 1;
        }
        Logger.infoArgs(TAG, "getNeedAppMap, mNeedPkgList.size is ", mNeedPkgList.size(),
            ", mNeedAppList.size is ", mNeedAppList.size());
        return true;
    }

    /**
     * Linear search that greys out only the first app whose package matches. The change shows only
     * after refreshAfterAddWish notifies the adapter.
     */
    private void markAppAdded(String pkgName) {
        for (AppDetails appDetails : mAppList) {
            if (appDetails.getAppPackageName().equals(pkgName)) {
                appDetails.setGreyDisplayType(8);
                break;
            }
        }
    }

    private void gotoHwIdLogin() {
        // Request code 1002 resumes in onActivityResult once the login is confirmed.
        CloneSupportApi.gotoLoginHId(this, 1002, TAG);
    }

    private void gotoHnIdStartupGuide() {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.id.STARTUP_GUIDE");
        intent.setPackage("com.hihonor.id");
        // Explicit package and request code 1003; onActivityResult re-checks the login on return.
        SafeActivityUtils.startActivityForResultSafely(this, intent, 1003, TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // Home-as-up press from the action bar set up in initTitleView.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Pending messages are removed and later ones are dropped by WishHandler's isDestroyed
            // check. shutdown lets a running task finish but accepts no new ones.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mThreadPool != null) {
            mThreadPool.shutdown();
            mThreadPool = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListView == null) {
            return;
        }
        // Posted so the list has been laid out and getHeight is real. The index is shown when rows
        // at 64dp each would exceed the list height: at density 3, 10 rows need 1920px, which is
        // more than a 1800px list. Nothing here hides it again.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                int listViewHeight = mListView.getHeight();
                if (UiUtil.dpToPx(OtgAppWishListActivity.this, 64.0F) * mListView.getCount() > listViewHeight) {
                    mAlphaContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
