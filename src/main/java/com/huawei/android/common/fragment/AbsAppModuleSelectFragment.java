/*
 * Lets the user pick which items to migrate from one of three data sets, chosen by a module type
 * read from the fragment arguments: an app list (507), a module list (508) or an extra module list
 * (502). The host activity hands over a DataProvider on attach, and its lists and check flag are
 * copied into fields. onCreateView then builds the views, wraps the data in a ModuleAdapter, fills
 * the list and may preselect everything. Row taps, the select-all box and the menu change check
 * states in the adapter, which reports counts back through onItemSelectedChange. Pressing OK
 * writes each row's state back onto its AppInfo or ModuleInfo and leaves through a back press.
 */
package com.huawei.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import lib.clone.phone.base.app.filter.AppFilter;
import lib.clone.phone.base.common.ColorRes;
import lib.clone.phone.base.common.DrawableRes;
import lib.clone.phone.base.common.IdRes;
import lib.clone.phone.base.common.LayoutRes;
import lib.clone.phone.base.common.StringRes;
import lib.clone.phone.base.common.util.ActivityHelper;
import lib.clone.phone.base.common.util.ViewFinder;
import lib.clone.phone.base.data.model.AppInfo;
import lib.clone.phone.base.data.model.ModuleInfo;
import lib.clone.phone.base.data.util.PermissionUtils;
import lib.clone.phone.base.data.util.ListUtils;
import app.log.Logger;
import lib.clone.phone.service.adapter.ModuleAdapter;
import lib.clone.phone.service.manager.CloneManager;
import lib.clone.phone.service.manager.ViewThemeHelper;
import lib.clone.phone.ui.callback.ModuleCallback;
import lib.clone.phone.ui.callback.ModuleHost;
import lib.clone.phone.ui.widget.DeviceInfo;
import lib.clone.phone.ui.widget.DialogUtils;
import lib.clone.phone.ui.widget.NumberFormatter;
import lib.clone.phone.ui.widget.ScreenUtils;
import lib.clone.phone.ui.data.DataProvider;
import lib.clone.phone.utils.ClickFilter;
import lib.clone.phone.utils.StringUtils;
import lib.clone.uikit.indexer.binder.AlphaIndexerBinder;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply toggleSelectAll; selection, layout and title handling live here, on top of the
 * network message handling inherited from AbsNetworkHandledFragment.
 */
public abstract class AbsAppModuleSelectFragment extends AbsNetworkHandledFragment
    implements ModuleCallback, View.OnClickListener, AdapterView.OnItemClickListener, DialogUtils.DialogListener {
    protected static final String TAG = "AbsAppModuleSelectFragment";

    public LinearLayout progressLayout;

    public ListView listView;

    public ModuleAdapter adapter;

    public LinearLayout selectAllLayout;

    public CheckBox selectAllCheckBox;

    public HwButton okButton;

    public LinearLayout tipsLayout;

    public ImageView tipsIcon;

    public HwAlphaIndexerListView alphaIndexerView;

    /**
     * extraModules, appDataList and moduleDataList are copied from the DataProvider in
     * bindDataSource; showListView feeds only the one matching moduleType into the adapter.
     */
    public List<ModuleInfo> extraModules;

    public List<AppInfo> appDataList;

    public List<ModuleInfo> moduleDataList;

    /**
     * Read from the key_module_type argument in onCreate, or 507 when there are no arguments;
     * showListView handles only 507, 508 and 502.
     */
    public int moduleType;

    /**
     * When true and the provider reports its data not ready, onCreateView tries autoSelectAll.
     */
    public boolean moduleCheckState;

    /**
     * True only when every adapter row is checked and at least one row exists; set by
     * onItemSelectedChange and autoSelectAll.
     */
    public boolean isAllChecked = false;

    /**
     * Loaded from the DataProvider by loadCheckState, then handed to the adapter and to
     * AppInfo.applyCheck in applySelection.
     */
    public boolean checkStateFlag = true;

    public DataProvider dataProvider;

    /**
     * Captured in onCreateView before the first adjustLayout call, which passes it to
     * setMarginsByMode on every margin update.
     */
    public DisplayMetrics displayMetrics;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a ModuleHost can supply the data; any other activity leaves dataProvider and the
        // three lists unset.
        if (activity instanceof ModuleHost) {
            WeakReference<ModuleHost> moduleHost = new WeakReference<ModuleHost>((ModuleHost)activity);
            ModuleHost host = moduleHost.get();
            if (host != null) {
                DataProvider datasource = host.getDataSource();
                bindDataSource(datasource);
            }
        } else {
            Logger.error(TAG, "life_cycle:onAttach error!");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the activity handles the change itself instead of being recreated, so margins
        // are recomputed here from the new orientation.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        adjustLayout(isLandscape, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "life_cycle:onCreate.");
        Bundle args = getArguments();
        // Arguments are read before super.onCreate; without them the fragment falls back to type
        // 507 with preselection allowed.
        if (args != null) {
            moduleType = args.getInt("key_module_type");
            moduleCheckState = args.getBoolean("key_module_check_state");
        } else {
            moduleType = 507;
            moduleCheckState = true;
        }
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate, moduleType: ", moduleType);
        // Needed so onOptionsItemSelected receives the select-all and home items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no inflater the existing view, possibly null, is returned and none of the setup
        // below runs.
        if (inflater == null) {
            return getView();
        }
        Logger.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(LayoutRes.frag_app_list_select, container, false);
        progressLayout = (LinearLayout)ViewFinder.findView(rootView, IdRes.search_ProgressBar);
        listView = (ListView)ViewFinder.findView(rootView, IdRes.list_lv);
        selectAllLayout = (LinearLayout)ViewFinder.findView(rootView, IdRes.ll_select_all);
        selectAllCheckBox = (CheckBox)ViewFinder.findView(rootView, IdRes.check_box_select);
        selectAllCheckBox.setOnClickListener(this);
        ActivityHelper.applyCheckBoxStyle(selectAllCheckBox, getActivity());
        okButton = (HwButton)ViewFinder.findView(rootView, IdRes.bt_ok);
        okButton.setOnClickListener(this);
        tipsLayout = (LinearLayout)ViewFinder.findView(rootView, IdRes.ll_tips);
        tipsIcon = (ImageView)ViewFinder.findView(rootView, IdRes.iv_tips_icon);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        // Runs after tipsLayout and tipsIcon are found, because it returns early when tipsLayout
        // is null.
        refreshTipView();
        // The side indexer is looked up only for type 507 on KitKat or later with a large screen;
        // otherwise it stays null and setupIndexerList does nothing.
        if (507 == moduleType
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ScreenUtils.isLargeScreen()) {
            alphaIndexerView = (HwAlphaIndexerListView)ViewFinder.findView(rootView, IdRes.appinfo_listview_sidebar);
        }
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Activity act = getActivity();
        // Must precede adjustLayout, which passes these metrics into each margin calculation.
        this.displayMetrics = ActivityHelper.getDisplayMetrics((Context) act);
        adjustLayout(isLandscape, act);
        // The adapter must exist before refreshList, whose showListView skips setAdapter when it
        // is null, and before autoSelectAll, which calls selectAll on it.
        initAdapter();
        refreshList();
        updateSelectAllEnabled();
        // Preselection is tried only when the arguments allow it and the provider reports its data
        // not ready; autoSelectAll then applies its own conditions.
        if (moduleCheckState && !this.dataProvider.isDataReady()) {
            autoSelectAll();
        }
        if (WidgetBuilder.isEmui50()) {
            // The footer is added with null data and isSelectable false, so taps on it are not
            // treated as row clicks.
            listView.addFooterView(View.inflate(this.activity, LayoutRes.clone_blank_footer_view, null), null, false);
        }
        ViewThemeHelper.applyTheme(act, ViewFinder.findView(rootView, IdRes.app_second_fragment));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped row's check state; notifyDataChanged then redraws the list so the
        // change shows.
        adapter.setChecked(position, !adapter.isChecked(position));
        adapter.notifyDataChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        int id = item.getItemId();
        // The menu item and the select-all checkbox both route to the subclass's toggleSelectAll.
        if (id == IdRes.menu_select_all) {
            toggleSelectAll();
        } else if (item.getItemId() == android.R.id.home) {
            Activity act = getActivity();
            if (act != null) {
                act.onBackPressed();
            }
        } else {
            Logger.debug(TAG, "click id: ", id);
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "life_cycle:onResume");
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Two ids mean back: the framework's icon1 id, looked up by name on each click, and the
        // layout's left_icon.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == IdRes.left_icon) {
            Activity act = getActivity();
            if (act != null) {
                act.onBackPressed();
            }
        } else if (id == IdRes.bt_ok) {
            onOkClicked();
        } else if (id == IdRes.check_box_select) {
            toggleSelectAll();
        } else {
            Logger.info(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onItemSelectedChange(int itemNum) {
        Logger.debug(TAG, " onItemSelectedChange count=", itemNum);
        // Without the selected count view nothing is updated, not even the select-all box.
        if (selectedCountView == null) {
            return;
        }
        Logger.debug(TAG, "isAllModulesChecked is:", isAllModulesChecked(itemNum));
        // The non-zero check stops an empty list from reading as all checked: with 0 rows and 0
        // checked, isAllModulesChecked(0) is true but isAllChecked ends up false.
        isAllChecked = isAllModulesChecked(itemNum) && itemNum != 0;
        selectAllCheckBox.setChecked(isAllChecked);
        if (ActivityHelper.isEmuiUi()) {
            updateSelectedCount(itemNum);
        } else {
            // On the other UI the count badge shows only for a positive count; at 0 the title
            // reverts to the has_been_selected text and the badge is hidden.
            if (itemNum > 0) {
                selectedCountView.setText(NumberFormatter.formatCount(itemNum));
                selectedCountView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(getResources().getString(StringRes.has_been_selected));
                selectedCountView.setVisibility(View.GONE);
            }
        }
        Logger.debug(TAG, " onItemSelectedChange end, isAllChecked: ", isAllChecked);
    }

    /**
     * Toggle the check status of select_all box.
     */
    public abstract void toggleSelectAll();

    @Override
    public String getDefaultTitle() {
        String defaultTitle = getString(StringRes.has_been_selected);
        // Type 507 takes its title from ClickFilter.getModuleTitle; every other type keeps the
        // has_been_selected string.
        if (moduleType == 507) {
            defaultTitle = ClickFilter.getModuleTitle(getActivity());
        }
        return defaultTitle;
    }

    /**
     * Compares against the adapter's total count, so it also returns true when both are 0.
     */
    public boolean isAllModulesChecked(int checkNum) {
        return checkNum == adapter.getTotalCount();
    }

    /**
     * Only app names go into the display maps, under the app_name key the adapter is told to read;
     * the module lists reach the adapter later through showListView.
     */
    public final void initAdapter() {
        List<Map<String, Object>> sortMap = getSortMap(appDataList);
        adapter = new ModuleAdapter(activity, LayoutRes.frag_app_list_item, sortMap, "app_name");
        adapter.setCallback(this);
        adapter.setCheckStateFlag(checkStateFlag);
    }

    @Override
    public boolean handleBackPressed() {
        // Hides the count badge and both callback buttons when the badge exists; returns false in
        // every case.
        if (selectedCountView != null) {
            selectedCountView.setVisibility(View.GONE);
            callback.setLeftButton(false, null, this);
            callback.setRightButton(false, null, this);
        }
        return false;
    }

    public void onOkClicked() {
        applySelection();
    }

    public void refreshOptionsMenu() {
        activity.invalidateOptionsMenu();
    }

    /**
     * Does nothing when onCreateView found no indexer. Otherwise it attaches the indexer to
     * listView, uses the dark popup background on a dark theme, shows it and binds it to the list
     * through AlphaIndexerBinder.
     */
    public final void setupIndexerList() {
        if (alphaIndexerView == null) {
            return;
        }
        alphaIndexerView.setListViewAttachTo(listView);
        alphaIndexerView.a(false, false);
        alphaIndexerView.setShowPopup(true);
        if (ActivityHelper.isDarkTheme()) {
            Drawable bg = getResources().getDrawable(DrawableRes.clone_hwalphaindexerlistview_pop_bg_dark);
            alphaIndexerView.setPopupWindowBgDrawable(bg);
        }
        alphaIndexerView.setVisibility(View.VISIBLE);
        AlphaIndexerBinder indexerBinder = new AlphaIndexerBinder(listView, alphaIndexerView);
        indexerBinder.bind();
    }

    public void loadCheckState() {
        // Without a provider, checkStateFlag keeps its default of true.
        if (this.dataProvider == null) {
            return;
        }
        this.checkStateFlag = this.dataProvider.getCheckState();
    }

    public void refreshList() {
        showListView();
        refreshOptionsMenu();
    }

    public void showListView() {
        Logger.info(TAG, " showListView");
        // Both the list and the adapter must exist; the progress layout below is hidden either
        // way, even for an unknown module type.
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            if (moduleType == 507) {
                // Each type passes exactly one list, in the argument slot setData uses for it,
                // with the other two null.
                adapter.setData(appDataList, null, null);
                setupIndexerList();
            } else if (moduleType == 508) {
                adapter.setData(null, moduleDataList, null);
            } else if (moduleType == 502) {
                adapter.setData(null, null, extraModules);
            } else {
                Logger.info(TAG, "moduleType not found");
            }
            listView.setVisibility(View.VISIBLE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public void bindDataSource(DataProvider datasource) {
        // A null provider leaves every field untouched. loadCheckState reads this.dataProvider, so
        // the assignment has to come first.
        if (datasource == null) {
            return;
        }
        this.dataProvider = datasource;
        loadCheckState();
        appDataList = this.dataProvider.getAppList();
        moduleDataList = this.dataProvider.getModuleList();
        extraModules = this.dataProvider.getExtraList();
    }

    @Override
    public void setTitle(String title) {
        // With a title view, three UI styles set the action bar and the callback's left and right
        // buttons differently; without one the title goes only to the callback, if it exists.
        ActionBar actionBar = activity.getActionBar();
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            titleView.setText(title);
            if (ActivityHelper.isEmuiUi()) {
                callback.setTitle(title);
                if (actionBar != null) {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
                }
                callback.setLeftButton(false, null, null);
                callback.setRightButton(false, null, this);
            } else if (WidgetBuilder.isEmui50()) {
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
                callback.setLeftButton(true, null, this);
                callback.setRightButton(false, null, this);
            } else {
                Drawable closeButton = getResources().getDrawable(DrawableRes.ic_sb_cancel_blue_selector);
                callback.setLeftButton(true, closeButton, this);
                Drawable menuAllFinish = getResources().getDrawable(DrawableRes.menu_all_finish_selector);
                callback.setRightButton(false, menuAllFinish, this);
            }
        } else {
            if (callback != null) {
                callback.setTitle(title);
            }
        }
    }

    public final void refreshTipView() {
        if (tipsLayout == null) {
            return;
        }

        // Tips show only for type 507 when PermissionUtils.checkPermission with 3 passes and
        // AppFilter supports this activity; before Lollipop a plain color background replaces the
        // warning drawable.
        if (507 == moduleType
            && PermissionUtils.checkPermission(getActivity(), 3)
            && AppFilter.isSupported(this.activity)) {
            tipsLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tipsLayout.setBackgroundResource(ColorRes.emui_color_bg);
            } else {
                tipsLayout.setBackgroundResource(DrawableRes.warning_background);
            }
            tipsIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_tip));
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    public final void updateSelectAllEnabled() {
        // For other types the box keeps its current enabled state.
        if (moduleType == 507) {
            selectAllCheckBox.setEnabled(hasMigratableApp());
        }
    }

    public void autoSelectAll() {
        // Selects every row only for type 507, a migration mode other than 1 and an enabled
        // auto-select flag, then clears that flag so later calls skip this while it stays false.
        int migrationMode = CloneManager.getInstance().getMigrationMode();
        if (moduleType == 507
            && migrationMode != 1
            && DeviceInfo.getInstance().isAutoSelectEnabled()) {
            this.adapter.selectAll();
            isAllChecked = true;
            DeviceInfo.getInstance().setAutoSelectEnabled(false);
        }
    }

    public final boolean hasMigratableApp() {
        // Null or empty lists give false; otherwise the loop stops at the first migratable app, so
        // [not migratable, migratable, ...] returns true after two checks.
        if (ListUtils.isEmpty(appDataList)) {
            Logger.debug(TAG, "isExitEnableMigrationApp appDataList is empty");
            return false;
        }
        boolean isExitEnableMigrationApp = false;
        for (AppInfo appInfo : appDataList) {
            if (appInfo.isMigratable()) {
                isExitEnableMigrationApp = true;
                break;
            }
        }
        Logger.debug(TAG, "isExitEnableMigrationApp is:", isExitEnableMigrationApp);
        return isExitEnableMigrationApp;
    }

    public final void applySelection() {
        // Walks every adapter row: AppInfo rows also take checkStateFlag, ModuleInfo rows take
        // only the check state, and any other item is logged and left unchanged.
        int size = adapter.getCount();
        int i = 0;
        for (; i < size; i++) {
            if (adapter.getItem(i) instanceof AppInfo) {
                ((AppInfo)adapter.getItem(i)).applyCheck(adapter.isChecked((long) i), checkStateFlag);
            } else if (adapter.getItem(i) instanceof ModuleInfo) {
                ((ModuleInfo)adapter.getItem(i)).applyCheck(adapter.isChecked((long) i));
            } else {
                Logger.debug(TAG, "oldPhoneAppSelectAdapter item module is: ", adapter.getItem(i));
            }
        }
        if (activity != null) {
            // Leaves the screen once the selections have been written back.
            activity.onBackPressed();
        }
    }

    public final void adjustLayout(boolean isLandScape, Activity act) {
        // All changes here need a BaseActivity; any other activity gets no layout adjustment.
        if (act instanceof BaseActivity) {
            BaseActivity baseAct = (BaseActivity)act;
            baseAct.setEntryType(3);
            baseAct.setMarginsByMode(isLandScape, listView, displayMetrics);
            baseAct.setMarginsByMode(isLandScape, selectAllLayout, displayMetrics);
            baseAct.setMarginsByMode(isLandScape, tipsLayout, displayMetrics);
            baseAct.setMarginsByMode(isLandScape, okButton, displayMetrics);

            // tipsIcon's left margin becomes 24 dp, converted to pixels for this activity.
            if (BaseActivity.isLandscapeCapable()) {
                LinearLayout.LayoutParams tipsIconLlp = (LinearLayout.LayoutParams)ViewFinder.getParams(tipsIcon);
                if (tipsIconLlp != null) {
                    tipsIconLlp.leftMargin = BaseActivity.dpToPx(act, 24.0F);
                }
            }
            // Outside that UI version the default check mark is replaced by a transparent drawable
            // and the box background carries the blue check image.
            if (!WidgetBuilder.isEmui50()) {
                selectAllCheckBox.setButtonDrawable(getActivity().getResources().getDrawable(android.R.color.transparent));
                selectAllCheckBox.setBackground(getActivity().getResources().getDrawable(DrawableRes.clone_btn_check_blue));
            }
        }
    }

    public final List<Map<String, Object>> getSortMap(List<AppInfo> appInfoList) {
        // Returns a new list even for null input, so initAdapter never passes null to the adapter;
        // each entry holds the app name passed through StringUtils.format.
        List<Map<String, Object>> sortMap = new ArrayList<>();
        if (appInfoList == null) {
            return sortMap;
        }
        Logger.debug(TAG, "getSortMap, list size:", appInfoList.size());
        for (AppInfo appInfo : appInfoList) {
            Map<String, Object> map = new HashMap<>();
            map.put("app_name", StringUtils.format(appInfo.getAppName()));
            sortMap.add(map);
        }
        return sortMap;
    }
}
