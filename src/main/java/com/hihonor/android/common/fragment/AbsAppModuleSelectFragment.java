/*
 * Shows a selectable list for one module type and, when the user confirms, writes each row's
 * checked state back into its module. onAttach takes the data provider and the select-all menu
 * item from a host activity that implements FragmentHost. onCreate reads the module type and check
 * flag from the arguments. onCreateView then inflates the layout, builds the adapter, binds the
 * list for that type, and sets up the tips and the initial selection. The adapter reports checkbox
 * changes to onItemSelectedChange, which updates allModulesChecked and the title and count text.
 * The OK button leads to applyAndFinish, which stores the choices and then triggers back
 * navigation.
 */
package com.hihonor.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwQuickIndexController;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log.Logger;

import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;

import host.FragmentHost;
import callback.SelectionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.CloneModuleCache;
import app.ui.FormatUtil;
import app.ui.LanguageHelper;

import app.util4.SysVersionUtil;

import app.backup.module2.AppLeafModule;
import app.backup.module2.SortableAppModule;

import app.clone.select.AppSelectAdapter;

import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import app.util6.StoragePaths;

import app.backup.module.DataGridSelectOperation;

import app.capacity.DataCache;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.clone.report.BiUtil;

import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;

import app.util5.CharacterUtils;

/**
 * ListFragment for app and more module.
 */
public abstract class AbsAppModuleSelectFragment extends AbsNetworkHandledFragment
        implements SelectionCallback, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AbsAppModuleSelectFragment";

    /**
     * parameter to fragment
     */
    public static final String KEY_MODULE_TYPE = "key_module_type";

    /**
     * Argument key for a boolean. When it is true and the provider reports no locked app,
     * onCreateView runs applyInitialSelection. With no arguments at all, onCreate uses type 507
     * and true instead.
     */
    public static final String KEY_MODULE_CHECK_STATE = "key_module_check_state";

    /**
     * fragment view
     */
    public View fragmentView;

    /**
     * Looked up only for type 507 when LanguageHelper.isEnglishOrChinaChinese() is true;
     * setupIndexer hides it.
     */
    public View listMarginView;

    /**
     * listview of this fragment
     */
    public ListView listView;

    /**
     * Created in initListAdapter during onCreateView. isAllSelected, applyAndFinish and
     * onItemClick dereference it, so they rely on the view having been created.
     */
    public AppSelectAdapter listAdapter;

    /**
     * Stays null unless the type is 507 and the language check passes; setupIndexer skips the
     * indexer setup when it is null.
     */
    public HwAlphaIndexerListView alphaIndexerListView;

    public HwButton okButton;

    /**
     * Set in onAttach only when the activity implements FragmentHost. onItemSelectedChange and the
     * not-support tips click use it without a null check.
     */
    public FragmentHost host;

    /**
     * True only when every enabled row is checked and at least one row is checked.
     * applyInitialSelection also sets it after selecting everything.
     */
    public boolean allModulesChecked = false;

    /**
     * Replaced by the provider's getSizeDetailEnabled() in loadCheckState. It sets checkbox
     * visibility in the adapter and is passed to setupBackupState on confirm.
     */
    public boolean defaultCheckState = true;

    public boolean moduleCheckState;

    /**
     * Supplied by the host in bindDataProvider. checkNotSupportAppTips and onCreateView call it
     * without a null check.
     */
    public DataGridSelectOperation dataProvider;

    /**
     * showListView binds exactly one of these three lists: appDataList for type 507,
     * systemDataList for 508, extraModuleList for 502.
     */
    public List<AppLeafModule> appDataList;

    public List<SortableAppModule> systemDataList;

    public List<SortableAppModule> extraModuleList;

    public MenuItem selectAllMenuItem;

    public int moduleType;

    /**
     * Kept so that onDestroy can dismiss a dialog that is still showing.
     */
    public HwDialogInterface dialog;

    public LinearLayout searchProgressLayout;

    public LinearLayout tipsLayout;

    public HwImageView tipsIcon;

    public LinearLayout notSupportTipsLayout;

    public HwTextView notSupportTipsNumText;

    public HwTextView noSupportTipsText;

    /**
     * Filled in onCreateView before the first adjustLayoutMargins call; onConfigurationChanged
     * reuses the stored value.
     */
    public DisplayMetrics displayMetrics;

    /**
     * Builds one map per app, in list order, holding the pinyin form of the app name under
     * "app_name". initListAdapter passes that same key to the adapter. A null list yields an empty
     * list, so the adapter can still be constructed.
     */
    private List<Map<String, Object>> buildAppNameMaps(List<AppLeafModule> list) {
        List<Map<String, Object>> arrayList = new ArrayList<>();
        if (list == null) {
            return arrayList;
        }
        Logger.infoWithValue(TAG, "getSortMap, list size:", list.size());
        for (AppLeafModule appModule : list) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("app_name", CharacterUtils.toPinyin(appModule.getAppName()));
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    /**
     * Reads appDataList and defaultCheckState, so bindDataProvider must have run first. The name
     * maps come from appDataList whatever the module type is. Registering this fragment as
     * listener routes checkbox changes to onItemSelectedChange.
     */
    private void initListAdapter() {
        List<Map<String, Object>> buildAppNameMaps = buildAppNameMaps(appDataList);
        listAdapter = new AppSelectAdapter(activity, LayoutRes.frag_app_list_item, buildAppNameMaps, "app_name");
        listAdapter.setSelectionListener(this);
        listAdapter.setCheckboxVisible(defaultCheckState);
    }

    /**
     * 设置快速索引.
     */
    private void setupIndexer() {
        // Called only from showListView for type 507. The indexer is attached to listView, and a
        // darker popup background is used in dark mode. An HwQuickIndexController is then built
        // over the same list and indexer, and its listeners are installed.
        if (alphaIndexerListView != null) {
            alphaIndexerListView.setListViewAttachTo(listView);
            alphaIndexerListView.buildIndexer(false, false);
            alphaIndexerListView.setShowPopup(true);
            if (UiUtil.isDarkMode(getActivity())) {
                alphaIndexerListView
                        .setPopupWindowBgDrawable(getResources().getDrawable(DrawableRes.clone_hwalphaindexerlistview_pop_bg_dark));
            }
            alphaIndexerListView.setVisibility(View.VISIBLE);
            HwQuickIndexController hwQuickIndexController = new HwQuickIndexController(listView, alphaIndexerListView);
            hwQuickIndexController.setOnListen();
        }
        // Runs even when the indexer was not found, so the margin view is hidden whenever it
        // exists.
        if (listMarginView != null) {
            listMarginView.setVisibility(View.GONE);
        }
    }


    /**
     * The count bar appears only for type 507, and only when the provider reports unsupported or
     * not-supported apps. Tapping it reaches onClick's ll_not_support_tips branch.
     */
    public final void checkNotSupportAppTips() {
        if (notSupportTipsLayout == null) {
            return;
        }
        if (moduleType != 507) {
            Logger.info(TAG, "checkNotSupportAppTips: not APP");
            notSupportTipsLayout.setVisibility(View.GONE);
            return;
        } else {
            List<AppLeafModule> unAvailableData = dataProvider.getUnsupportedApps();
            List<AppLeafModule> hiddenData = dataProvider.getNotSupportApps();
            if (hiddenData.isEmpty() && unAvailableData.isEmpty()) {
                Logger.info(TAG, "checkNotSupportAppTips: all support");
                notSupportTipsLayout.setVisibility(View.GONE);
            } else {
                Logger.info(TAG, "checkNotSupportAppTips: show not support Tips");
                notSupportTipsLayout.setVisibility(View.VISIBLE);
                // Example: 2 unsupported apps plus 1 not-supported app gives totalSize 3. The
                // value is passed both as the plural quantity and as the format argument.
                int totalSize = unAvailableData.size() + hiddenData.size();
                notSupportTipsNumText.setText(getResources()
                        .getQuantityString(StringResourceIds.clone_items, totalSize, totalSize));
                tipsLayout.setBackgroundResource(DrawableRes.warning_background);
                notSupportTipsLayout.setOnClickListener(this);
            }
        }
    }

    /**
     * The tips layout is visible only for type 507, when StoragePaths.needShowTips(activity, 3)
     * and isHonorPhone() both hold.
     */
    public final void updateTipsViews() {
        if (tipsLayout != null) {
            if (moduleType == 507 && StoragePaths.needShowTips(getActivity(), 3)
                    && SysVersionUtil.isHonorPhone()) {
                tipsLayout.setVisibility(View.VISIBLE);
                tipsLayout.setBackgroundResource(DrawableRes.warning_background);
                tipsIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_svg_public_tips));
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
        }
        if (noSupportTipsText != null) {
            // The no-support text is shown only when all of these hold: isHonorPhone() is false,
            // the new-league backup case is off, the type is 507, and containsWeChat() finds its
            // package. Every other combination hides it.
            boolean isNewLeagueBackup =
                    DataCache.getInstance().isLeagueDataBackup() && DataCache.getInstance().isNewLeagueRestoreSupported();
            if (SysVersionUtil.isHonorPhone()
                    || isNewLeagueBackup
                    || moduleType != 507
                    || !containsWeChat()) {
                noSupportTipsText.setVisibility(View.GONE);
            } else {
                noSupportTipsText.setVisibility(View.VISIBLE);
                String clickContent = getString(StringIds.clone_wechat_migrate_tips);
                SpannableString spannableStr =
                        new SpannableString(getString(StringIds.clone_no_support_data, clickContent));
                // The clickable part is found by searching the formatted message for the inserted
                // text. The span covers exactly that range, so only that substring calls
                // onWeChatTipsClick.
                int startIndex = spannableStr.toString().indexOf(clickContent);
                spannableStr.setSpan(new ClickableTextSpan(getActivity(), this::onWeChatTipsClick),
                        startIndex, clickContent.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                noSupportTipsText.setText(spannableStr);
                // The transparent highlight keeps the tapped span from being tinted. The movement
                // method is what routes touches on the text to the span.
                noSupportTipsText.setHighlightColor(getResources().getColor(android.R.color.transparent));
                noSupportTipsText.setMovementMethod(new SpanClickMovementMethod());
            }
        }
    }

    /**
     * Overridable hook for the OK button; by default it applies the selection and leaves.
     */
    public void confirmSelection() {
        applyAndFinish();
    }

    /**
     * Example: 3 checked out of 10 apps formats checked_total_new with 3 and 10. Any type other
     * than 507 or 508 returns null, which setActionBarSubtitle turns into a cleared subtitle and
     * setCountText into a hidden view.
     */
    public String getSelectedCountText(int checkedCount) {
        if (moduleType == 508) {
            return getResources().getString(StringIds.checked_total_new, checkedCount, systemDataList.size());
        } else if (moduleType == 507) {
            return getResources().getString(StringIds.checked_total_new, checkedCount, appDataList.size());
        }
        return null;
    }

    /**
     * Returns false for a null or empty list; otherwise it needs an exact package-name match on
     * some app.
     */
    public final boolean containsWeChat() {
        if (!EmptyCheckUtils.isCollectionNotEmpty(appDataList)) {
            return false;
        }
        for (AppLeafModule appModule : this.appDataList) {
            if (TextUtils.equals(appModule.getPackageName(), "com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only for type 507. Select-all and iconView clicks are enabled only when at least one
     * app module already reports isSelected().
     */
    public final void updateMenuState() {
        if (moduleType == 507) {
            if (selectAllMenuItem != null) {
                selectAllMenuItem.setEnabled(hasEnableMigrationApp());
            }
            if (iconView != null) {
                iconView.setClickable(hasEnableMigrationApp());
            }
        }
    }

    /**
     * Skipped unless the type is 507 and getNewPhoneAbilityVersion() is not 1. The cache flag is
     * cleared right after selecting everything, so this automatic select-all happens once per flag
     * setting.
     */
    public void applyInitialSelection() {
        int oldPhoneAbilityVersion = DataCache.getInstance().getNewPhoneAbilityVersion();
        if (moduleType != 507 || oldPhoneAbilityVersion == 1) {
            return;
        }
        if (CloneModuleCache.getInstance().isEnabledFlag()) {
            listAdapter.selectAll();
            allModulesChecked = true;
            CloneModuleCache.getInstance().setEnabledFlag(false);
        }
    }

    public boolean getAllModulesChecked() {
        return allModulesChecked;
    }

    /**
     * Example: with 5 enabled rows, 5 checked gives true. With no enabled rows, 0 checked passes
     * isAllSelected, but the checkedCount != 0 test forces false. The host is notified before the
     * title and count are updated.
     */
    @Override
    public void onItemSelectedChange(int checkedCount) {
        Logger.infoWithValue(TAG, " onItemSelectedChange count=", checkedCount);
        Logger.infoWithValue(TAG, "isAllModulesChecked is:", isAllSelected(checkedCount));
        allModulesChecked = isAllSelected(checkedCount) && checkedCount != 0;
        host.onFragmentVisibilityChanged();
        // If isHonorPhone() or isHwPhone() holds: on Android 9 or later the title and action bar
        // subtitle are set; below that the count goes into titleView, or subtitleView shows
        // has_been_selected. Other devices use the title text and count views.
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            if (BuildVersionUtils.isAndroid9OrLater()) {
                setTitle(getTitleText());
                setActionBarSubtitle(getSelectedCountText(checkedCount));
            } else {
                if (titleView == null) {
                    return;
                }
                if (checkedCount > 0) {
                    titleView.setText(FormatUtil.formatNumber(checkedCount));
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setText(getResources().getString(StringIds.has_been_selected));
                    titleView.setVisibility(View.GONE);
                }
            }
        } else {
            setTitle(getTitleText());
            setCountText(getSelectedCountText(checkedCount));
        }
        Logger.infoWithValue(TAG, " onItemSelectedChange end, isAllChecked: ", allModulesChecked);
    }

    /**
     * Invoked from the select-all menu item in onOptionsItemSelected; subclasses decide how rows
     * are selected.
     */
    public abstract void onSelectAll();

    /**
     * Compares against the adapter's enabled-row count, so disabled rows never block the
     * all-selected state.
     */
    public boolean isAllSelected(int checkedCount) {
        return checkedCount == listAdapter.getEnabledCheckCount();
    }

    /**
     * Returns true as soon as one app module reports isSelected(). This reads module state, not
     * the adapter's checkboxes.
     */
    public final boolean hasEnableMigrationApp() {
        if (EmptyCheckUtils.isCollectionEmpty(appDataList)) {
            Logger.info(TAG, "isExitEnableMigrationApp appDataList is empty");
            return false;
        }
        boolean isEnabled = false;
        for (AppLeafModule appModule : appDataList) {
            if (appModule.isSelected()) {
                isEnabled = true;
                break;
            }
        }
        Logger.infoWithValue(TAG, "isExitEnableMigrationApp is:", isEnabled);
        return isEnabled;
    }

    /**
     * Reports the click first, then shows the dialog; the dialog is stored so that onDestroy can
     * dismiss it.
     */
    public final void onWeChatTipsClick(View view) {
        Logger.info(TAG, "third phone has check weChat");
        BiUtil.reportBrandInfo(getActivity());
        showDialog();
    }

    /**
     * For each adapter position: AppLeafModule rows get setupBackupState with their checked state,
     * defaultCheckState and the application; SortableAppModule rows get applySelection; other rows
     * are only logged. The back press comes last, so the modules hold the new state before the
     * fragment is left.
     */
    public final void applyAndFinish() {
        int itemCount = this.listAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            if (this.listAdapter.getItem(i) instanceof AppLeafModule) {
                ((AppLeafModule) this.listAdapter.getItem(i)).setupBackupState(this.listAdapter.isChecked(i),
                        defaultCheckState, AppActivityManager.getInstance().getApplication());
            } else if (this.listAdapter.getItem(i) instanceof SortableAppModule) {
                ((SortableAppModule) this.listAdapter.getItem(i)).applySelection(this.listAdapter.isChecked(i));
            } else {
                Logger.infoWithValue(TAG, "oldPhoneAppSelectAdapter item module is: ", this.listAdapter.getItem(i));
            }
        }
        if (this.activity != null) {
            this.activity.onBackPressed();
        }
    }

    /**
     * Asks the activity to rebuild its options menu, which requires the fragment to be attached.
     */
    public void invalidateMenu() {
        this.activity.invalidateOptionsMenu();
    }

    /**
     * Actionbar title.
     */
    public final void setActionBarTitle(String str) {
        // When subtitleView exists, the text goes there and actionView is hidden. On Android 9 or
        // later the footer also gets the title, home-as-up is enabled and the footer icons are
        // cleared. Earlier versions get a finish end icon and a cancel up indicator. Without
        // subtitleView, only the footer title is set.
        ActionBar actionBar = this.activity.getActionBar();
        if (this.subtitleView != null) {
            this.subtitleView.setVisibility(View.VISIBLE);
            this.actionView.setVisibility(View.GONE);
            this.subtitleView.setText(str);
            if (BuildVersionUtils.isAndroid9OrLater()) {
                this.footerView.setTitle(str);
                if (actionBar != null) {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                            ActionBar.DISPLAY_HOME_AS_UP);
                }
                this.footerView.setStartIcon(false, null, null);
                this.footerView.setEndIcon(false, null, this);
            } else {
                Drawable drawable = this.getResources().getDrawable(DrawableRes.menu_all_finish_selector);
                this.footerView.setEndIcon(false, drawable, this);
                actionBar.setHomeAsUpIndicator(
                        this.getResources().getDrawable(DrawableRes.ic_sb_cancel_blue_selector));
            }
        } else if (this.footerView != null) {
            this.footerView.setTitle(str);
        }
    }

    /**
     * Used by setTitle on devices where neither isHonorPhone() nor isHwPhone() holds.
     */
    public final void setTitleText(String str) {
        if (this.countTextView != null) {
            this.countTextView.setVisibility(View.VISIBLE);
            this.countTextView.setText(str);
        }
    }

    /**
     * Does nothing unless the activity is a BaseActivity. It sets entry type 3, then sizes the
     * list and tips margins and the OK button width from the orientation and displayMetrics.
     */
    public final void adjustLayoutMargins(boolean isLan, Activity activity) {
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setEntryType(3);
            baseActivity.setMarginsLeftAndRight(isLan, listView, displayMetrics);
            // Tips 部分的宽度.
            baseActivity.setMarginsLeftAndRight(isLan, tipsLayout, displayMetrics);
            // 触屏底部按钮宽度调整.
            baseActivity.setButtonWidth(isLan, okButton, displayMetrics);
            // 横竖屏处理: 边距调整适配
            if (BaseActivity.isSupportOrientation()) {
                // 提示 部分的宽度.
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) ViewFinder.getLayoutParams(tipsIcon);
                // When orientation support is on, the tips icon gets a 24dp left margin, converted
                // to pixels for this activity.
                if (lp != null) {
                    lp.leftMargin = BaseActivity.pxFromDp(activity, 24F);
                }
            }
        }
    }

    /**
     * Actionbar subtitle.
     */
    public final void setActionBarSubtitle(String str) {
        // A null or empty string clears the subtitle; without an action bar nothing changes.
        ActionBar actionBar = this.activity.getActionBar();
        if (actionBar != null && TextUtils.isEmpty(str)) {
            actionBar.setSubtitle(null);
        } else if (actionBar != null) {
            actionBar.setSubtitle(str);
        }
    }

    /**
     * A null or empty string hides the secondary count view instead of showing blank text.
     */
    public final void setCountText(String str) {
        if (this.secondaryCountView != null && TextUtils.isEmpty(str)) {
            this.secondaryCountView.setVisibility(View.GONE);
        } else if (this.secondaryCountView != null) {
            this.secondaryCountView.setVisibility(View.VISIBLE);
            this.secondaryCountView.setText(str);
        }
    }

    /**
     * Load check state from the data provider.
     */
    public void loadCheckState() {
        // With no provider, defaultCheckState keeps its current value, which starts as true.
        if (this.dataProvider == null) {
            return;
        }
        this.defaultCheckState = this.dataProvider.getSizeDetailEnabled();
    }

    /**
     * Binds the list first, then rebuilds the menu so that it reflects the bound data.
     */
    public void refreshView() {
        showListView();
        invalidateMenu();
    }

    /**
     * 绑定数据
     */
    public void bindDataProvider(DataGridSelectOperation iDataSelectOperationService) {
        // A null service is ignored and earlier data is kept. The field is assigned before
        // loadCheckState because that method reads the field, not the parameter.
        if (iDataSelectOperationService == null) {
            return;
        }
        this.dataProvider = iDataSelectOperationService;
        loadCheckState();
        this.appDataList = iDataSelectOperationService.getAppList();
        this.systemDataList = iDataSelectOperationService.getMoreModules();
        this.extraModuleList = iDataSelectOperationService.getSmsModules();
    }

    /**
     * return title text
     */
    @Override
    public String getTitleText() {
        // Types other than 507 and 508 keep the has_been_selected string.
        String result = getString(StringIds.has_been_selected);
        if (moduleType == 507) {
            result = getResources().getString(StringIds.item_app_and_data_group);
        } else if (moduleType == 508) {
            result = getResources().getString(StringIds.clone_system_data_group_optimization);
        }
        return result;
    }

    /**
     * The adapter is attached first, then given only the list for the current type, with nulls for
     * the others. An unknown type leaves the adapter without modules but still shows the list. The
     * progress layout is hidden whether or not the list was bound.
     */
    public void showListView() {
        Logger.debug(TAG, " showListView");
        if (listView != null && listAdapter != null) {
            listView.setAdapter(listAdapter);
            if (moduleType == 507) {
                listAdapter.setModules(appDataList, null, null);
                setupIndexer();
            } else if (moduleType == 508) {
                listAdapter.setModules(null, systemDataList, null);
            } else if (moduleType == 502) {
                listAdapter.setModules(null, null, extraModuleList);
            } else {
                Logger.debug(TAG, "moduleType not found");
            }
            listView.setVisibility(View.VISIBLE);
        }
        if (searchProgressLayout != null) {
            searchProgressLayout.setVisibility(View.GONE);
        }
    }

    public void showDialog() {
        dialog = UiUtil.createWechatDialog(getActivity());
        dialog.show();
    }

    /**
     * Hides titleView and clears both footer icons when titleView exists, and returns false in
     * every case.
     */
    @Override
    public boolean isBackEnabled() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
            footerView.setStartIcon(false, null, this);
            footerView.setEndIcon(false, null, this);
        }
        return false;
    }

    /**
     * Set actionbar title.
     */
    @Override
    public void setTitle(String str) {
        Logger.info(TAG, "Set actionbar title.");
        // Chooses the action bar path on isHonorPhone() or isHwPhone(), and the plain title text
        // view elsewhere.
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            setActionBarTitle(str);
        } else {
            setTitleText(str);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The provider is bound here so that its lists are in place when onCreateView runs. If the
        // activity is not a FragmentHost, host and the data lists stay unset.
        super.onAttach(activity);
        if (activity instanceof FragmentHost) {
            host = new WeakReference<FragmentHost>((FragmentHost) activity).get();
            if (host != null) {
                bindDataProvider(host.getDataModel());
                selectAllMenuItem = host.getSelectAllMenuItem();
            }
        } else {
            Logger.error(TAG, "life_cycle:onAttach error!");
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the system "icon1" id or left_icon for back, bt_ok for confirm, and the
        // not-support tips layout, which calls host.onModuleSelected(-2, false).
        if (v == null) {
            return;
        }

        int vId = v.getId();
        if (vId == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || vId == ResourceIds.left_icon) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (vId == ResourceIds.bt_ok) {
            confirmSelection();
        } else if (vId == ResourceIds.ll_not_support_tips) {
            host.onModuleSelected(-2, false);
        } else {
            Logger.debug(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recomputes landscape from the current configuration and reapplies the margins with the
        // stored displayMetrics.
        boolean isLan = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        adjustLayoutMargins(isLan, this.getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        // Arguments are read before super.onCreate. If the bundle exists but lacks a key, getInt
        // yields 0 and getBoolean yields false; the 507/true defaults apply only when there is no
        // bundle.
        Bundle launchIntent = getArguments();
        if (launchIntent != null) {
            moduleType = launchIntent.getInt(KEY_MODULE_TYPE);
            moduleCheckState = launchIntent.getBoolean(KEY_MODULE_CHECK_STATE);
        } else {
            moduleType = 507;
            moduleCheckState = true;
        }
        super.onCreate(savedInstanceState);
        Logger.debugWithValue(TAG, "onCreate, moduleType: ", moduleType);

        // Needed so that onOptionsItemSelected receives the select-all and home items.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // A null inflater returns the existing view and skips all setup.
        if (inflater == null) {
            return this.getView();
        }
        Logger.info(TAG, "onCreateView");

        // 获取整个Fragment 界面
        fragmentView = inflater.inflate(LayoutRes.frag_app_list_select, container, false);
        searchProgressLayout = (LinearLayout) ViewFinder.findView(fragmentView, ResourceIds.search_ProgressBar);

        // 数据表格的列表视图
        this.listView = (ListView) ViewFinder.findView(fragmentView, ResourceIds.list_lv);
        noSupportTipsText = (HwTextView) ViewFinder.findView(fragmentView, ResourceIds.tv_no_support_tips);
        if (this.iconView != null) {
            this.iconView.setVisibility(View.VISIBLE);
        }
        // 底部OK按钮
        this.okButton = (HwButton) ViewFinder.findView(fragmentView, ResourceIds.bt_ok);
        this.okButton.setOnClickListener(this);
        tipsLayout = (LinearLayout) ViewFinder.findView(fragmentView, ResourceIds.ll_tips);
        tipsIcon = (HwImageView) ViewFinder.findView(fragmentView, ResourceIds.iv_tips_icon);

        // 不支持迁移的app提示
        notSupportTipsLayout = (LinearLayout) ViewFinder.findView(fragmentView, ResourceIds.ll_not_support_tips);
        notSupportTipsNumText = (HwTextView) ViewFinder.findView(fragmentView, ResourceIds.tv_not_support_tips_num);
        // 去除List的分割线
        this.listView.setDivider(null);
        // Row taps go to onItemClick, which toggles the adapter's checked state.
        this.listView.setOnItemClickListener(this);
        // 刷新Tips
        updateTipsViews();
        // 添加: 快速索引.
        if (moduleType == 507 && LanguageHelper
                .isEnglishOrChinaChinese()) {
            // These lookups must come before refreshView, because showListView calls setupIndexer,
            // which uses them.
            this.alphaIndexerListView = (HwAlphaIndexerListView) ViewFinder.findView(fragmentView,
                    ResourceIds.appinfo_listview_sidebar);
            this.listMarginView = ViewFinder.findView(fragmentView, ResourceIds.lisiview_margin_end);
        }

        // 横竖屏处理: 边距调整适配
        boolean isLan = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Activity activity = getActivity();
        // 得到屏幕显示度量
        displayMetrics = UiUtil.getDisplayMetrics(activity);
        // Uses the displayMetrics captured just before; the adapter is built after this and bound
        // by refreshView.
        adjustLayoutMargins(isLan, activity);
        // 初始化adapter
        initListAdapter();
        // 刷新视图.
        refreshView();
        // 刷新menu.
        updateMenuState();
        // 有默认选中锁应用时不执行自动选中操作.
        if (moduleCheckState && !dataProvider.hasLockedApp()) {
            // Runs only when the argument flag is true and the provider reports no locked app, so
            // a preset locked selection is left alone.
            applyInitialSelection();
        }
        // 刷新不支持迁移app的提示.
        checkNotSupportAppTips();
        // The not-support tips run after the lists are bound and the selection is applied.
        return this.fragmentView;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and dropped before the superclass tears the fragment down.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    /**
     * 当用户点击表格一行中任意位置时触发此方法
     *
     * @param adapterView ListView对象
     * @param view        被点击行的view
     * @param position    被点击行号
     * @param id          被点击行的id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Toggles the row and refreshes the adapter. If the row is a SortableAppModule whose logic
        // name is "honorId", its new checked state is reported.
        long itemPosition = position;
        this.listAdapter.setChecked(itemPosition, !this.listAdapter.isChecked(itemPosition));
        this.listAdapter.refresh();
        // 点击honor id checkbox统计
        if (this.listAdapter.getItem(position) instanceof SortableAppModule
                && "honorId".equals(((SortableAppModule) this.listAdapter.getItem(position)).getLogicName())) {
            boolean isHonorIdClicked = this.listAdapter.isChecked(itemPosition);
            Logger.info(TAG, "isHonorIdClicked " + isHonorIdClicked);
            BiUtil.reportHonorIdClick(getActivity(),
                    isHonorIdClicked);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem itemId) {
        // Every non-null item is still passed to super, so the return value comes from the
        // superclass.
        if (itemId == null) {
            return false;
        }
        int menuItemId = itemId.getItemId();
        if (menuItemId == ResourceIds.menu_select_all) {
            onSelectAll();
        } else if (itemId.getItemId() == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else {
            Logger.infoWithValue(TAG, "click id: ", menuItemId);
        }

        return super.onOptionsItemSelected(itemId);
    }

    @Override
    public void onResume() {
        // Makes the select-all item visible each time the fragment resumes.
        super.onResume();
        Logger.info(TAG, "life_cycle:onResume");
        if (selectAllMenuItem != null) {
            selectAllMenuItem.setVisible(true);
        }
    }
}
