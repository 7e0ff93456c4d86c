/*
 * Builds a checklist of packages from a map passed in the launching intent, where each value is a
 * JSON string, and lets the user add the checked ones to a wish list. The flow runs from onCreate
 * through getIntentData and initDataAppFailFragment to initAppList and initSubView, which fill the
 * parallel appList and packageList and attach the adapter. A press of the add button collects the
 * checked rows in getNeedAppMap. It then checks the network, the agreement and the account login,
 * and addWish submits an AppAddToWishTask on a single-thread executor. The task reports back
 * through AppAddWishHandler on the main looper, and processAddWishResult marks the rows that were
 * added and refreshes the buttons and the select-all state.
 */
package com.dorbebex.flavor;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import app.uiutil.UiUtil;
import app.util6.EmptyCheckUtils;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.download.AppDetails;
import app.clone.MigrationReportUtils;
import app.clone.SerializedMaps;
import app.log.Logger;
import app.model3.ItemInfo2;
import app.util4.JsonUtils;
import app.ui.FailItem;
import app.ui.UiFailListCache;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.uiutil.ViewFinder;
import app.util5.StorageUtils;
import app.util5.SafeActivityUtils;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import actionbar.ActionBarHelper;
import com.hihonor.android.backup.service.utils.BackupUtils;

import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AppWishListActivity extends BindAppProcessorServiceActivity
    implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Result code the add task reports for a package that was already added; processAddWishResult
     * treats it like success.
     */
    public static final int ADD_REPEATEDLY = 50101;

    public static final String APPLICATION_LIST_NAME = "application_list_name";

    /**
     * Both a result code from the add task and the app type that initDataAppFailFragment gives to
     * every row.
     */
    public static final int AUTHENTICATION_FAILED = 3;

    /**
     * Request code for the account login screen; onActivityResult matches it and retries addWish
     * once the login has succeeded.
     */
    public static final int HW_ID_REQUEST_CODE = 1002;

    public static final int INITIAL_CAPACITY = 16;

    /**
     * Height of one row in dp; onResume multiplies it by the row count to decide whether the
     * alphabet index is needed.
     */
    public static final int ITEM_HEIGHT_VALUE = 64;

    public static final int NETWORK_ERR = 2;

    public static final int NOT_LOGIN_ACCOUNT = 1;

    public static final String TAG = "AppWishListActivity";

    public HwButton addWishButton;

    /**
     * Bound to the main looper, so the add task's results are handled on the UI thread, where
     * processAddWishResult may change views; set to null in onDestroy.
     */
    public Handler addWishHandler = new AppAddWishHandler(Looper.getMainLooper());

    public AlphaIndexerListViewContainer alphaListViewContainer;

    public AppMarketTaskManager appMarketTaskManager;

    /**
     * Parallel to packageList: index i in both lists names the same app, and getNeedAppMap and
     * getSortMap depend on this.
     */
    public List<AppDetails> appList = new ArrayList<>(INITIAL_CAPACITY);

    public HashMap<String, AppDetails> appDetailsMap = null;

    public boolean isAllUpdate = false;

    public HwCheckBox autoInstallCheckBox;

    public HwCheckBox checkBoxAllSelect;

    public HwButton checkNetButton;

    /**
     * Holds at most one add task at a time; onDestroy shuts it down and sets it to null, and
     * addWish makes a new one when needed.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    public HwTextView greyDisplayApp;

    public boolean isNetworked;

    public ListView listView;

    public LinearLayout loadingLayout;

    public LinearLayout mainContent;

    public DisplayMetrics metrics;

    /**
     * Rows to send in the next addWish, filled by getNeedAppMap, which clears them first.
     */
    public List<AppDetails> needAppDetailsList = new ArrayList<>(INITIAL_CAPACITY);

    public List<String> needPackageList = new ArrayList<>(INITIAL_CAPACITY);

    public LinearLayout nonNetworkContent;

    /**
     * Package name mapped to a JSON string; stays null when the intent carries no SerializedMaps
     * extra, and then the list is never built.
     */
    public HashMap<String, String> originalAppInfoList = null;

    public List<String> packageList = new ArrayList<>(INITIAL_CAPACITY);

    public HwTextView textViewAllSelect;

    public Toolbar mToolbar;

    public WishListAdapterWrap wishListAdapterWrap;

    /**
     * Shows the loading overlay before the work runs; the overlay is hidden again in
     * processAddWishResult or when the network check fails.
     */
    private void addWish()
    {
        loadingLayout.setVisibility(0);
        boolean isChecked = autoInstallCheckBox.isChecked();
        // Rebuilds the executor when onDestroy has shut it down or set it to null, so submit never
        // runs on a dead executor.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        if (SysVersionUtil.isHMarketInstalled()) {
            // Sends the list that the last getNeedAppMap call collected, together with the
            // auto-install choice read just above.
            executorService.submit(new AppAddToWishTask(this, needAppDetailsList, addWishHandler, appProcessorService, isChecked));
        }
    }

    /**
     * Returns true only when the login provider gives back a row whose hasLogin column is 1; a
     * null cursor, an empty cursor or any exception gives false.
     */
    private boolean checkHwIdGuide()
    {
        Uri uri = Uri.parse(MagicSDKApiAdapter.replaceHiHonorAboutHwid("content://com.hihonor.hwid.api.provider/has_login"));
        boolean flag = false;
        Cursor cursor = null;
        try
        {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null)
            {
                // On an empty cursor moveToFirst fails and the getString below throws; the generic
                // Exception catch turns this into false.
                cursor.moveToFirst();
                Logger.info("AppWishListActivity", new Object[] {
                    "hwid login = ", cursor.getString(cursor.getColumnIndex("hasLogin"))
                });
                if (cursor.getInt(cursor.getColumnIndex("hasLogin")) == 1) {
                    flag = true;
                }
            }
            else
            {
                Logger.info("AppWishListActivity", new Object[] {
                    "cursorLogin is null"
                });
            }
        }
        catch (SQLException e)
        {
            Logger.error("AppWishListActivity", "Runtime getSQL Data Error");
        }
        catch (IllegalArgumentException e)
        {
            Logger.error("AppWishListActivity", "Illegal Runtime getSQL Data Error");
        }
        catch (Exception e)
        {
            Logger.error("AppWishListActivity", "checkGuide Exception");
        }
        finally
        {
            // Closing in finally releases the cursor on every path, including a thrown exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Leaves originalAppInfoList unchanged when there are no extras or when the value under
     * application_list_name is not a SerializedMaps.
     */
    private void getIntentData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            if (intent.getExtras() == null) {
                return;
            }
            Object object = BundleUtils.getValue(intent.getExtras(), "application_list_name");
            if ((object instanceof SerializedMaps)) {
                originalAppInfoList = ((SerializedMaps)object).getStrings();
            }
        }
    }

    /**
     * Builds one map per app with a single APPNAME entry holding its name, its package and its
     * position. For example, appList [A, B] with packageList [pa, pb] gives [(A, pa, 0), (B, pb,
     * 1)]. packageList must be at least as long as appList.
     */
    private List<Map<String, Object>> getSortMap(List<AppDetails> appDetailsList)
    {
        int argCount = 2;
        Object[] logArgs = new Object[argCount];
        logArgs[0] = "getSortMap, list.size:";
        logArgs[1] = Integer.valueOf(appDetailsList.size());
        Logger.info("AppWishListActivity", logArgs);
        List<Map<String, Object>> sortList = new ArrayList<>(INITIAL_CAPACITY);
        Iterator<AppDetails> iterator = appDetailsList.iterator();
        int index = 0;
        while (iterator.hasNext())
        {
            AppDetails appDetails = iterator.next();
            Map<String, Object> sortItem = new HashMap<>(INITIAL_CAPACITY);
            sortItem.put("APPNAME", new ItemInfo2(appDetails.getAppName(), packageList.get(index), index));
            sortList.add(sortItem);
            index++;
        }
        return sortList;
    }

    private void initAlphaListView()
    {
        alphaListViewContainer.initAlphaListView(listView);
    }

    /**
     * A null map is ignored. Otherwise both lists are refilled in one pass over the entries, so
     * they stay aligned even though HashMap order is arbitrary.
     */
    private void initAppList(HashMap<String, AppDetails> appMap)
    {
        if (appMap == null) {
            return;
        }
        Logger.info("AppWishListActivity", new Object[] {
            "initAppList(), appMap.size:", Integer.valueOf(appMap.size())
        });
        packageList.clear();
        appList.clear();
        Iterator<Map.Entry<String, AppDetails>> iterator = appMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, AppDetails> entry = iterator.next();
            packageList.add(entry.getKey());
            appList.add(entry.getValue());
        }
        // With no entries initSubView is skipped, so no adapter is set and the buttons keep no
        // listeners.
        if (appList.isEmpty())
        {
            Logger.warn("AppWishListActivity", "app list is not initialized or app detail map is empty");
            return;
        }
        initSubView();
    }

    /**
     * Turns each intent entry into an AppDetails row: the name comes from the JSON, the icon from
     * the not-migrated module list, and the fail reason from UiFailListCache.
     */
    private void initDataAppFailFragment()
    {
        appDetailsMap = new HashMap<>();
        if (originalAppInfoList != null && originalAppInfoList.size() > 0)
        {
            Iterator<Map.Entry<String, String>> iterator = originalAppInfoList.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> entry = iterator.next();
                AppDetails appDetails = new AppDetails();
                try
                {
                    // A value that is not valid JSON only logs; the row is still added, without a
                    // name or grey display type.
                    JSONObject appResultObj = new JSONObject(entry.getValue());
                    appDetails.setAppName(JsonUtils.getString(appResultObj, "name"));
                    // Rows already on the wish list get grey display type 8, which is the value
                    // setHasAddToWish uses for a newly added row.
                    if (JsonUtils.getBoolean(appResultObj, "is_add_to_wish")) {
                        appDetails.setGreyDisplayType(8);
                    }
                }
                catch (JSONException e)
                {
                    Logger.error("AppWishListActivity", "parse json error");
                }
                setAppIcon(appDetails, entry.getKey());
                // Each row gets size 0 and app type 3 (AUTHENTICATION_FAILED), whatever the JSON
                // says.
                appDetails.setApkSize(0L);
                appDetails.setAppPackageName(entry.getKey());
                appDetails.setAppType(AUTHENTICATION_FAILED);
                FailItem appInfo = UiFailListCache.getInstance().getFailItem(entry.getKey());
                if (appInfo != null) {
                    appDetails.setAppFailReason(appInfo.getFailReason());
                }
                // Entries are keyed by package name, so each package gets its own row.
                appDetailsMap.put(entry.getKey(), appDetails);
            }
            // Runs only when the intent map had entries, so an empty or missing map leaves the
            // screen without a list.
            initAppList(appDetailsMap);
        }
    }

    /**
     * Requires the views that initView finds (listView, greyDisplayApp, alphaListViewContainer) to
     * exist already; a null greyDisplayApp would make the all-added branch fail.
     */
    private void initSubView()
    {
        List<Map<String, Object>> sortMap = getSortMap(appList);
        wishListAdapterWrap = new WishListAdapterWrap(this, appList, packageList, LayoutRes.grid_list_item, sortMap);
        // The adapter wrap may give back lists in a new order; the fields take them so that index
        // i in appList and packageList matches the adapter row and check state i.
        appList = wishListAdapterWrap.getNewDetailsList();
        packageList = wishListAdapterWrap.getNewPkgList();
        if (listView != null) {
            listView.setAdapter(wishListAdapterWrap.getAdapter());
        }
        initAlphaListView();
        checkBoxAllSelect = ((HwCheckBox)ViewFinder.findView(this, ResourceIds.all_selected));
        autoInstallCheckBox = ((HwCheckBox)ViewFinder.findView(this, ResourceIds.checkbox_auto_install));
        // Auto-install starts checked, and addWish passes its state to the task.
        autoInstallCheckBox.setChecked(true);
        setOnCheckedChangeListener();
        textViewAllSelect = ((HwTextView)ViewFinder.findView(this, ResourceIds.all_selected_text));
        // Shows the count of rows in the adapter using the quantity string; for example, 5 rows
        // gives the plural form with 5.
        String quantityString = getResources().getQuantityString(StringResourceIds.ios_app_full_selected_text, wishListAdapterWrap.getCount(), Integer.valueOf(wishListAdapterWrap.getCount()));
        textViewAllSelect.setText(quantityString);
        ViewFinder.findView(this, ResourceIds.add_wish_layout).setVisibility(0);
        addWishButton = ((HwButton)ViewFinder.findView(this, ResourceIds.add_wish_btn));
        checkNetButton = ((HwButton)ViewFinder.findView(this, ResourceIds.check_net_btn));
        metrics = UiUtil.getDisplayMetrics((Context) this);
        StorageUtils.setButtonMinWidth(addWishButton, metrics);
        addWishButton.setOnClickListener(this);
        checkNetButton.setOnClickListener(this);
        // No enabled rows means every row has already been added, so select-all is locked, the
        // button is disabled with the already-added text, and the auto-install row is hidden.
        if (wishListAdapterWrap.getEnableCount() == 0)
        {
            checkBoxAllSelect.setChecked(true);
            checkBoxAllSelect.setEnabled(false);
            addWishButton.setEnabled(false);
            addWishButton.setText(getResources().getString(StringIds.has_add_to_wish_list));
            if (SysVersionUtil.isHMarketInstalled()) {
                greyDisplayApp.setText(getResources().getString(StringIds.clone_added_wish_list_search));
            }
            ViewFinder.findView(this, ResourceIds.ll_auto_install).setVisibility(8);
        }
        else
        {
            checkBoxAllSelect.setChecked(true);
            addWishButton.setText(getResources().getString(StringIds.add_to_wish_list_tip));
        }
    }

    /**
     * Returns the flag of the first module whose logic name equals the package, or false when none
     * matches.
     */
    private boolean isHasAddToWish(AppDetails appDetails)
    {
        Iterator<ProgressModule> iterator = DataCache.getInstance().getModules("not_migrated_app_modules").iterator();
        while (iterator.hasNext())
        {
            ProgressModule pm = iterator.next();
            if (appDetails.getAppPackageName().equals(pm.getLogicName())) {
                return pm.isAddToWish();
            }
        }
        return false;
    }

    private void jumpToHwIdLogin()
    {
        Intent intent = new Intent();
        intent.setAction(MagicSDKApiAdapter.replaceHiHonorAboutHwid("com.hihonor.hwid.ACTION_MAIN_SETTINGS"));
        intent.setClassName(MagicSDKApiAdapter.replaceHiHonorAboutHwid("com.hihonor.hwid"), MagicSDKApiAdapter.replaceHiHonorAboutHwid("com.hihonor.hms.runtimekit.stubexplicit.HwIDStartUpGuideLoginActivity"));
        // The result comes back to onActivityResult with HW_ID_REQUEST_CODE.
        SafeActivityUtils.startActivityForResultSafely(this, intent, HW_ID_REQUEST_CODE, "AppWishListActivity");
    }

    /**
     * A map of package name to result code from the add task. Codes 0 and ADD_REPEATEDLY both mark
     * the package as added; the other codes are only logged.
     */
    private void processAddWishResult(Map<String, Integer> addWishResultMap)
    {
        if (EmptyCheckUtils.isMapEmpty(addWishResultMap))
        {
            Logger.error("AppWishListActivity", "result map is empty");
            return;
        }

        for (Map.Entry<String, Integer> entry : addWishResultMap.entrySet())
        {
            Object obj = entry.getKey();
            if (!(entry.getValue() instanceof Integer))
            {
                Logger.verbose("AppWishListActivity", "value is not Integer.");
            }
            else
            {
                switch (entry.getValue().intValue()) {
                case 0:
                    Logger.info("AppWishListActivity", new Object[] {
                            "addWish success."
                    });
                    if ((obj instanceof String)) {
                        setHasAddToWish((String)obj);
                    }
                    break;
                case NOT_LOGIN_ACCOUNT:
                    Logger.error("AppWishListActivity", "not login account.");
                    break;
                case NETWORK_ERR:
                    Logger.error("AppWishListActivity", "network is err.");
                    break;
                case AUTHENTICATION_FAILED:
                    Logger.error("AppWishListActivity", "authentication failed.");
                    break;
                case ADD_REPEATEDLY:
                    if ((obj instanceof String)) {
                        setHasAddToWish((String)obj);
                    }
                    break;
                default:
                    Logger.error("AppWishListActivity", "add wish other err.");
                }
            }
        }
        // Runs after the loop so the list, the buttons and the select-all state are refreshed once
        // for the whole batch.
        refreshData();
        loadingLayout.setVisibility(8);
    }

    /**
     * notifyDataSetChanged runs before refreshEnableList, so rows greyed by setHasAddToWish are
     * drawn and also leave the enabled set before the count is checked.
     */
    private void refreshData()
    {
        wishListAdapterWrap.notifyDataSetChanged();
        wishListAdapterWrap.refreshEnableList();
        if (wishListAdapterWrap.getEnableCount() == 0)
        {
            checkBoxAllSelect.setEnabled(false);
            addWishButton.setEnabled(false);
            if (SysVersionUtil.isHMarketInstalled()) {
                greyDisplayApp.setText(getResources().getString(StringIds.clone_added_wish_list_search));
            }
            ViewFinder.findView(this, ResourceIds.ll_auto_install).setVisibility(8);
        }
        refreshView();
    }

    /**
     * Three cases, for example with 5 enabled rows: 5 selected shows select all; 3 selected shows
     * the count 3 and unchecks select-all; 0 selected disables the button. When both the enabled
     * count and the selected count are 0, the first branch also disables the button.
     */
    private void refreshView()
    {
        int selectSum = wishListAdapterWrap.getSelectedItemSum();
        if (selectSum == wishListAdapterWrap.getEnableCount())
        {
            addWishButton.setEnabled(true);
            checkBoxAllSelect.setChecked(true);
            textViewAllSelect.setText(getString(StringIds.select_all));
            if (selectSum == 0)
            {
                addWishButton.setEnabled(false);
                // This uses the setText(int) overload, so the resource id itself is passed.
                addWishButton.setText(StringIds.has_add_to_wish_list);
            }
        }
        else if (selectSum > 0)
        {
            addWishButton.setEnabled(true);
            checkBoxAllSelect.setChecked(false);
            String setText = getResources().getQuantityString(StringResourceIds.ios_app_full_selected_text, selectSum, Integer.valueOf(selectSum));
            textViewAllSelect.setText(setText);
        }
        else
        {
            addWishButton.setEnabled(false);
            textViewAllSelect.setText(getString(StringIds.select_all));
        }
    }

    /**
     * Every module with a matching logic name sets the icon, so with duplicates the last one wins.
     */
    private void setAppIcon(AppDetails appDetails, String packageName)
    {
        Iterator<ProgressModule> iterator = DataCache.getInstance().getModules("not_migrated_app_modules").iterator();
        while (iterator.hasNext())
        {
            ProgressModule progressModule = iterator.next();
            if (packageName.equals(progressModule.getLogicName())) {
                appDetails.setAppIconUrl(progressModule.getDrawable());
            }
        }
    }

    /**
     * Marks every matching module, so onDestroy saves the flag, but greys only the first matching
     * row in appList.
     */
    private void setHasAddToWish(String packageName)
    {
        Iterator<ProgressModule> moduleIterator = DataCache.getInstance().getModules("not_migrated_app_modules").iterator();
        ProgressModule progressModule;
        while (moduleIterator.hasNext())
        {
            progressModule = moduleIterator.next();
            if (packageName.equals(progressModule.getLogicName())) {
                progressModule.setAddToWish(true);
            }
        }
        Iterator<AppDetails> appIterator = appList.iterator();
        while (appIterator.hasNext())
        {
            AppDetails appDetails = appIterator.next();
            if (appDetails.getAppPackageName().equals(packageName))
            {
                appDetails.setGreyDisplayType(8);
                break;
            }
        }
    }

    /**
     * Checking or unchecking select-all by hand applies the state to every row and enables or
     * disables the add button to match.
     */
    private void setOnCheckedChangeListener()
    {
        checkBoxAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The change was triggered by an item click, not by the user toggling "select all"
                if (isAllUpdate)
                {
                    isAllUpdate = false;
                    return;
                }
                wishListAdapterWrap.setAllCheckState(isChecked);
                wishListAdapterWrap.notifyDataSetChanged();
                if (!isChecked)
                {
                    addWishButton.setEnabled(false);
                }
                else
                {
                    addWishButton.setEnabled(true);
                }
                textViewAllSelect.setText(getString(StringIds.select_all));
            }
        });
    }

    /**
     * Walks the adapter's check states by index against appList and packageList, keeping rows that
     * are checked and not yet added. For example, states [true, false, true] where row 2 is
     * already added gives only row 0. It returns false only before the adapter exists.
     */
    public boolean getNeedAppMap()
    {
        needPackageList.clear();
        needAppDetailsList.clear();
        if (wishListAdapterWrap == null)
        {
            Logger.warn("AppWishListActivity", "fragment is not init");
            return false;
        }
        int index = 0;

        for (Boolean isChecked : wishListAdapterWrap.getAllCheckState())
        {
            if (isChecked && !isHasAddToWish(appList.get(index)))
            {
                needPackageList.add(packageList.get(index));
                needAppDetailsList.add(appList.get(index));
            }
            index++;
        }
        Logger.info("AppWishListActivity", new Object[] {
            "getNeedAppMap, mNeedPkgList.size is ", Integer.valueOf(needPackageList.size()), ", mNeedAppList.size is ", Integer.valueOf(needAppDetailsList.size())
        });
        return true;
    }

    /**
     * The task manager exists only when the market check passes; onClick reaches it only behind
     * the same check.
     */
    public void initData()
    {
        Logger.info("AppWishListActivity", new Object[] {
            "initData"
        });
        if (SysVersionUtil.isHMarketInstalled()) {
            appMarketTaskManager = new AppMarketTaskManager(null, this);
        }
    }

    public void initTitleView()
    {
        Logger.info("AppWishListActivity", new Object[] {
            "initTitleView"
        });
        mToolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null)
        {
            Drawable mDrawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            ActionBarHelper mTitleLayoutHelper = new ActionBarHelper(actionBar, this);
            // The first branch sets only the home-as-up display flag (mask 4); the second passes
            // this activity as listener, and onClick finishes it for the left_icon and android
            // icon1 ids.
            if (WidgetBuilder.isMagic50()) {
                actionBar.setDisplayOptions(4, 4);
            } else {
                mTitleLayoutHelper.setStartIcon(true, mDrawable, this);
            }
            mTitleLayoutHelper.setTitle(getResources().getString(StringIds.add_to_wish_list_tip));
        }
    }

    /**
     * Finds the views that initSubView and refreshData use later, and hides the offline panel at
     * the start.
     */
    public void initView()
    {
        Logger.info("AppWishListActivity", new Object[] {
            "initView"
        });
        SafeAreaUtil.adjustMarginById(this, ResourceIds.add_wish_app_fragment);
        mTitleBarLayout = ((RelativeLayout)ViewFinder.findView(this, ResourceIds.toolbar_layout));
        addToolbar(mToolbar, getString(StringIds.add_to_wish_list_tip));
        mainContent = ((LinearLayout)ViewFinder.findView(this, ResourceIds.ll_main_layout));
        nonNetworkContent = ((LinearLayout)ViewFinder.findView(this, ResourceIds.non_network_content));
        nonNetworkContent.setVisibility(8);
        listView = ((ListView)ViewFinder.findView(this, ResourceIds.app_info_list_view));
        loadingLayout = ((LinearLayout)ViewFinder.findView(this, ResourceIds.ll_waiting));
        // Passing a null listener still makes the overlay clickable, so while it shows, touches
        // stop there and do not reach the list underneath.
        loadingLayout.setOnClickListener(null);
        greyDisplayApp = ((HwTextView)ViewFinder.findView(this, ResourceIds.wish_app_list_tips));
        if (SysVersionUtil.isHMarketInstalled())
        {
            String setText = getResources().getString(StringIds.clone_add_wish_list_search, new Object[] {
                ""
            });
            greyDisplayApp.setText(setText);
        }
        else
        {
            greyDisplayApp.setVisibility(8);
        }
        listView.setOnItemClickListener(this);
        alphaListViewContainer = ((AlphaIndexerListViewContainer)ViewFinder.findView(this, ResourceIds.app_info_list_view_alpha));
    }

    /**
     * The HW_ID_REQUEST_CODE branch and the request code 15 branch both end in addWish, which
     * sends the needAppDetailsList collected at the last button press.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("AppWishListActivity", new Object[] {
            "hasLogin ", Boolean.valueOf(checkHwIdGuide())
        });
        if (requestCode == HW_ID_REQUEST_CODE)
        {
            if (!checkHwIdGuide()) {
                return;
            }
            if (SysVersionUtil.isHMarketInstalled()) {
                addWish();
            }
        }
        else if (requestCode == 100)
        {
            // Coming back from the network settings only shows the main content when a connection
            // now exists; otherwise the offline panel stays.
            isNetworked = UiUtil.isNetworkConnected(this);
            if (isNetworked)
            {
                nonNetworkContent.setVisibility(8);
                mainContent.setVisibility(0);
            }
        }
        else if (requestCode == 15)
        {
            if (resultCode == 1001)
            {
                isNetworked = UiUtil.isNetworkConnected(this);
                if (isNetworked && SysVersionUtil.isHMarketInstalled()) {
                    addWish();
                } else {
                    mainContent.setVisibility(8);
                    nonNetworkContent.setVisibility(0);
                    loadingLayout.setVisibility(8);
                }
            }
            else
            {
                Logger.verbose("AppWishListActivity", "not agree.");
            }
        }
        else
        {
            Logger.info("AppWishListActivity", new Object[] {
                "other activity result."
            });
        }
    }

    /**
     * The add button requires both checks to pass, then goes through collecting rows, the network
     * check, the agreement check and the login check in that order; each failed step stops the
     * flow before addWish.
     */
    public void onClick(View view)
    {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.check_net_btn)
        {
            jumpToNetSettingPage();
        }
        else if (id == ResourceIds.add_wish_btn)
        {
            if (BackupUtils.isHwIdInstalled(this) && SysVersionUtil.isHMarketInstalled())
            {
                Logger.info("AppWishListActivity", new Object[] {
                    "isHwIdInstalled true"
                });
                // The rows are collected before the network check, so they are ready for addWish
                // later, even when it runs from onActivityResult after the login.
                getNeedAppMap();
                isNetworked = UiUtil.isNetworkConnected(this);
                if (!isNetworked)
                {
                    mainContent.setVisibility(8);
                    nonNetworkContent.setVisibility(0);
                    loadingLayout.setVisibility(8);
                }
                else
                {
                    // When the agreement is not yet accepted the flow stops here; its result comes
                    // back through onActivityResult.
                    if (SysVersionUtil.isHMarketInstalled() && !appMarketTaskManager.checkingAgreement()) {
                        return;
                    }
                    if (!checkHwIdGuide()) {
                        jumpToHwIdLogin();
                    } else if (SysVersionUtil.isHMarketInstalled()) {
                        addWish();
                    }
                }
            }
            else
            {
                Logger.info("AppWishListActivity", new Object[] {
                    "isHwIdInstalled false"
                });
            }
        }
        else if ((view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")) || (view.getId() == ResourceIds.left_icon))
        {
            finish();
        }
        else
        {
            Logger.verbose("AppWishListActivity", "onClick could not find id");
        }
    }

    /**
     * initDataAppFailFragment runs after super.onCreate and reaches initSubView, so the views
     * found in initView must already exist by then.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.info("AppWishListActivity", new Object[] {
            "life_cycle:onCreate."
        });
        // The extras are read on first creation and again on re-creation, when
        // originalAppInfoList starts out null.
        if (savedInstanceState == null || originalAppInfoList == null) {
            getIntentData();
        }
        setContentView(LayoutRes.fragment_wish_app_list);
        super.onCreate(savedInstanceState);
        initDataAppFailFragment();
    }

    /**
     * Saves the module list first, so add-to-wish flags set by setHasAddToWish outlast the
     * activity.
     */
    public void onDestroy()
    {
        MigrationReportUtils.saveProgressModuleList(this, DataCache.getInstance().getModules("not_migrated_app_modules"), "not_migrated_app_modules");
        if (addWishHandler != null)
        {
            // Drops queued results so processAddWishResult does not run on a destroyed activity;
            // shutdown lets a running task finish but accepts no new ones.
            addWishHandler.removeCallbacksAndMessages(null);
            addWishHandler = null;
        }
        if (executorService != null)
        {
            executorService.shutdown();
            executorService = null;
        }
        super.onDestroy();
    }

    /**
     * Flips the row's checkbox. A disabled checkbox marks a row that was already added and is
     * ignored.
     */
    public void onItemClick(AdapterView<?> parent, View view, int idx, long id)
    {
        if (view == null) {
            return;
        }
        Logger.info("AppWishListActivity", new Object[] {
            "onItemClick, idx:", Integer.valueOf(idx)
        });
        CheckBox checkBox = (HwCheckBox)view.findViewById(ResourceIds.ios_app_check_box);
        if (!checkBox.isEnabled()) {
            return;
        }
        checkBox.setChecked(!checkBox.isChecked());
        // isAllUpdate is set before unchecking select-all so that its listener returns early and
        // does not call setAllCheckState(false), which would clear every row.
        if (checkBoxAllSelect.isChecked() && !checkBox.isChecked())
        {
            isAllUpdate = true;
            checkBoxAllSelect.setChecked(false);
        }
        // setCheck's result sets the button first, then refreshView may change it again from the
        // selected count.
        boolean isChecked = wishListAdapterWrap.setCheck(idx);
        addWishButton.setEnabled(isChecked);
        refreshView();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem == null) {
            return false;
        }
        if (menuItem.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The height is read in a posted Runnable so that layout has run. For example, 30 rows of 64
     * dp at a density of 3 give 5760 px, which exceeds a 2000 px list, so the alphabet index is
     * shown.
     */
    public void onResume()
    {
        super.onResume();
        if (listView == null) {
            return;
        }
        listView.post(new Runnable()
        {
            public void run()
            {
                int listViewHeight = listView.getHeight();
                if (UiUtil.dpToPx(AppWishListActivity.this, ITEM_HEIGHT_VALUE) * listView.getCount() > listViewHeight) {
                    alphaListViewContainer.setVisibility(0);
                }
            }
        });
    }

    public void setTheme(int resid)
    {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagicNoActionBar);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    public class AppAddWishHandler
        extends Handler
    {
        public AppAddWishHandler(Looper looper)
        {
            super(looper);
        }


        /**
         * Only message 13 with a Map payload is handled; any other message, or a null payload, is
         * ignored.
         */
        public void handleMessage(Message message)
        {
            if (message == null) {
                return;
            }
            if (message.what == 13)
            {
                Object obj = message.obj;
                if (obj == null) {
                    return;
                }
                Logger.info("AppWishListActivity", new Object[] {
                    "add wish complete. ", obj.toString()
                });
                obj = message.obj;
                if ((obj instanceof Map)) {
                    processAddWishResult((Map)obj);
                }
            }
        }
    }
}
