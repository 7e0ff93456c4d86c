/*
 * Shows the apps passed in the intent extra "app_group_info" as a checkable list sorted by pinyin.
 * When OK is pressed it returns that same list, with its checked flags, as result code 1004. The
 * checked flags on the OtgAppModule entries are the only selection state: row clicks and the
 * select-all menu item write them, while the subtitle count, the menu icon and mIsSelectAll are
 * worked out from them. A card shows how many items VeldeTroState reports as unsupported and opens
 * their page. A USB receiver lives from onCreate to onDestroy, and on detach it brings up a dialog
 * that can't be cancelled and leads back through onBackPressed.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.clone.veldetro.receiver.UsbStateReceiver;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwQuickIndexController;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;

import callback.SelectionCallback;

import app.otg.adapter.OtgOldPhoneAppSelectAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.ui.LanguageHelper;

import actionbar.ActionBarHelper;

import app.util5.AppUtils;
import app.util5.CharacterUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;

import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;

import app.module.OtgAppModule;

import app.veldetro.VeldeTroState;

import app.transfer.callback.PauseResumeCallback;

import app.capacity.SafeAreaUtil;

/**
 * 应用选择页面
 */
public class VeldeTroAppSelectActivity extends VeldeTroBaseActivity implements SelectionCallback, View.OnClickListener,
    AdapterView.OnItemClickListener, PauseResumeCallback {
    private static final String TAG = "VeldeTroSelectDataActivity";

    /**
     * Item id given to the select-all menu entry in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    private static final int ID_SELECT_ALL = 0x000003E9;

    /**
     * Built by initAppListAdapter during initView; row clicks and select-all call refreshList on
     * it after they change checked flags.
     */
    public OtgOldPhoneAppSelectAdapter mAppListAdapter;

    public HwAlphaIndexerListView mAlphaIndexerListView;

    public ListView mListView;

    public HwButton mOkButton;

    /**
     * The same list object is sorted in place, handed to the adapter and put back into the result
     * intent, so its checked flags carry the user's choice out of this page.
     */
    public List<OtgAppModule> mAppDataList;

    public Toolbar mToolbar;

    // 标记应用选中还是未选中状态
    public boolean mIsSelectAll = true;

    /**
     * Null until onCreateOptionsMenu runs; updateSelectAllIcon changes its icon after each row
     * click.
     */
    public MenuItem mSelectAllItem;

    public HwColumnLinearLayout mOkLayout;

    public HwTextView mNoSupportTipsView;

    public LinearLayout mNotSupportTipsLayout;

    public HwTextView mNotSupportNumView;

    public HwImageView mArrowView;

    public ActionBarHelper mActionBarHelper;

    public UsbStateReceiver mUsbStateReceiver;

    /**
     * Recreated on each detach event; closed by its own button, by the next detach or in
     * onDestroy.
     */
    public HwDialogInterface mUsbDialog;

    public View mMarginEndView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
        // Receives USB attach and detach broadcasts for as long as the activity lives; onDestroy
        // unregisters it.
        mUsbStateReceiver = new UsbStateReceiver();
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbStateReceiver, usbFilter);
        // The receiver calls back into this activity through PauseResumeCallback, which is why
        // onUsbDetached shows the disconnect dialog.
        mUsbStateReceiver.setListener(this);
    }

    @Override
    public void initTitleView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The list is read before getTitleStr below, which counts its checked entries for the
            // subtitle and returns null while the list is missing.
            mAppDataList = (List<OtgAppModule>) IntentHelper.getSerializableExtra(intent, "app_group_info");
        }
        mToolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            mActionBarHelper = new ActionBarHelper(actionBar, this);
            String titleStr = getTitleStr();
            actionBar.show();
            // When WidgetBuilder reports the new magic version, the system up arrow is used;
            // otherwise ActionBarHelper draws a back icon. A home press is handled in
            // onOptionsItemSelected.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable backDrawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
                mActionBarHelper.setStartIcon(true, backDrawable, this);
            }
            actionBar.setTitle(getString(StringIds.item_app_group));
            actionBar.setSubtitle(titleStr);
        }
    }

    @Override
    public void initView() {
        // 设置布局
        // read on both phones: the maker's phone alone calls initTitleView
        mAppDataList = (List<OtgAppModule>) IntentHelper.getSerializableExtra(getIntent(), "app_group_info");
        setContentView(LayoutRes.activity_otg_clone_app_select);
        mTitleBarLayout = (RelativeLayout)ViewFinder.findView(this, ResourceIds.toolbar_layout);
        mNoSupportTipsView = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_no_support_tips);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.otg_clone_select_app_layout);

        // The toolbar gets the group title and the "checked of total" subtitle from getTitleStr.
        addToolbar(mToolbar, getString(StringIds.item_app_group), getTitleStr());
        if (mSelectAllOther != null) {
            // The lambda reads mSelectAllItem each time it runs, so it picks up the menu item that
            // onCreateOptionsMenu creates later rather than the null held now.
            offerSelectAllOnOwnBar(() -> mSelectAllItem);
            mSubtitleForOther.setVisibility(View.VISIBLE);
        }

        // The alphabet sidebar and its spacer are looked up only for English or China Chinese; in
        // other languages they stay null and setupIndexer skips them.
        if (LanguageHelper.isEnglishOrChinaChinese()) {
            mAlphaIndexerListView = (HwAlphaIndexerListView) ViewFinder.findView(this, ResourceIds.appinfo_listview_sidebar);
            mMarginEndView = ViewFinder.findView(this, ResourceIds.lisiview_margin_end);
        }
        // initAppListAdapter sorts mAppDataList in place, so setItems below receives the sorted
        // order, and row positions in onItemClick index that sorted list.
        initAppListAdapter();
        mListView = (ListView) ViewFinder.findView(this, ResourceIds.list_lv);
        mListView.setAdapter(mAppListAdapter);
        mListView.setOnItemClickListener(this);
        mAppListAdapter.setItems(mAppDataList);
        setupIndexer();

        mOkLayout = (HwColumnLinearLayout) ViewFinder.findView(VeldeTroAppSelectActivity.this, ResourceIds.layout_ok);
        // Runs after the title bar and OK layout have been looked up, because it pads both.
        updatePadding();
        mOkButton = (HwButton) ViewFinder.findView(this, ResourceIds.bt_ok);
        mOkButton.setOnClickListener(this);
        // Starts disabled; updateOkButtonState then enables it only when the list holds at least
        // one app, whether or not any is checked.
        mOkButton.setEnabled(false);
        updateOkButtonState();

        List<OtgAppModule> appList = VeldeTroState.getInstance().getReportItems();
        mNotSupportTipsLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_not_support_tips);
        mNotSupportTipsLayout.setOnClickListener(this);
        mNotSupportNumView = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_not_support_tips_num);
        mArrowView = (HwImageView) ViewFinder.findView(this, ResourceIds.iv_arrow);
        // Hidden when nothing is reported; otherwise, for example, 3 reported items give the
        // clone_items plural chosen for quantity 3, with 3 filled in.
        if (appList == null || appList.isEmpty()) {
            mNotSupportTipsLayout.setVisibility(View.GONE);
        } else {
            int itemCount = appList.size();
            String quantityString = getResources().getQuantityString(
                    StringResourceIds.clone_items, itemCount, itemCount);
            mNotSupportNumView.setText(quantityString);
        }
        // 以下代码用于适配任务栏
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this)) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    android.graphics.Insets systemWindowInsets = insets.getSystemWindowInsets();
                    view.setPadding(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right,
                            systemWindowInsets.bottom);
                    // Returning the insets unconsumed lets the child views still receive them.
                    return insets;
                }
            });
        }
    }

    private void updatePadding() {
        // Only with the compat title: the title bar is pushed below the status bar by the status
        // bar's height.
        if (mTitleBarLayout != null && shouldUseCompatTitle()) {
            int statusBarHeight = UiUtil.getStatusBarHeight(this);
            mTitleBarLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        if (mOkLayout != null) {
            // 不同版本导航栏的情况
            if (AppUtils.isNavigationBarExist(this)) {
                int navigationBarHeight = UiUtil.getNavigationBarHeight(this);
                mOkLayout.setPadding(0, 0, 0, navigationBarHeight);
            }
        }
    }

    /**
     * Bound as the dialog's negative button in onUsbDetached; the dialog can't be closed any other
     * way, and onBackPressed then leaves the page.
     */
    public final void onUsbDetachedConfirm(DialogInterface dialog, int which) {
        Logger.info(TAG, "onUsbDetached close dialog onClick known");
        mUsbDialog.dismiss();
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (mUsbDialog != null && mUsbDialog.isShowing()) {
            mUsbDialog.dismiss();
        }
        if (mUsbStateReceiver != null) {
            // Pairs with the registerReceiver call in onCreate.
            unregisterReceiver(mUsbStateReceiver);
        }
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int noActionBarTheme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (noActionBarTheme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(noActionBarTheme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * Nothing is done here; row toggles are handled in onItemClick.
     */
    @Override
    public void onItemSelectedChange(int key) {
    }

    /**
     * An attach event needs no action on this page.
     */
    @Override
    public void onUsbAttached() {
    }

    @Override
    public void onUsbDetached() {
        // USB异常断开连接
        if (mUsbDialog != null && mUsbDialog.isShowing()) {
            mUsbDialog.dismiss();
        }
        mUsbDialog = WidgetBuilder.createDialog(this);
        mUsbDialog.setTitle(getString(StringIds.clone_otg_usb_disconnect_title));
        mUsbDialog.setMessage(getString(StringIds.clone_otg_usb_disconnect_desc));
        // Neither the back key nor a touch outside closes it; only the button handled by
        // onUsbDetachedConfirm does.
        mUsbDialog.setCancelable(false);
        mUsbDialog.setCanceledOnTouchOutside(false);
        mUsbDialog.setNegativeButton(StringIds.know_btn, this::onUsbDetachedConfirm);
        mUsbDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem selectAllItem =
            menu.add(Menu.NONE, ID_SELECT_ALL, Menu.NONE, getString(StringIds.select_all));
        // The icon and mIsSelectAll come from the list's current flags, so a rebuilt menu shows
        // the right state.
        if (isAllSelected()) {
            mIsSelectAll = true;
            selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            mIsSelectAll = false;
            selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mSelectAllItem = selectAllItem;
        return true;
    }

    /**
     * True only when the list is non-empty and every entry is checked; for example, 2 of 3 checked
     * gives false, and a null or empty list gives false.
     */
    private boolean isAllSelected() {
        if (mAppDataList == null || mAppDataList.isEmpty()) {
            return false;
        } else {
            int count = 0;
            for (OtgAppModule model : mAppDataList) {
                if (model.isChecked()) {
                    count++;
                }
            }
            return count == mAppDataList.size();
        }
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
        // mIsSelectAll is flipped and applied to every app. From a partly checked list,
        // mIsSelectAll is false, so the first press checks all and the next unchecks all. Super
        // still receives the item afterwards.
        if (item.getItemId() == ID_SELECT_ALL) {
            if (mIsSelectAll) {
                mIsSelectAll = false;
                item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
            } else {
                mIsSelectAll = true;
                item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
            }
            selectAll(mIsSelectAll);
            mAppListAdapter.refreshList();
        }
        return super.onOptionsItemSelected(item);
    }

    private void selectAll(boolean checked) {
        // With no apps it only logs and returns, leaving the subtitle unchanged.
        if (EmptyCheckUtils.isCollectionEmpty(mAppDataList)) {
            Logger.info(TAG, "onSelectAll modules is null");
            return;
        }
        for (OtgAppModule model : mAppDataList) {
            model.setChecked(checked);
        }
        // The subtitle goes to the action bar when there is one, otherwise to the separate
        // subtitle view, the same as in onItemClick.
        if (actionBar != null) {
            actionBar.setSubtitle(getTitleStr());
        } else if (mSubtitleForOther != null) {
            mSubtitleForOther.setText(getTitleStr());
        }
    }

    public final void initAppListAdapter() {
        // Each map holds the pinyin of one app name under "app_name", the same key the adapter is
        // given as its name field.
        List<Map<String, Object>> dataList = buildAppNameList(mAppDataList);
        sortAppList(mAppDataList);
        mAppListAdapter = new OtgOldPhoneAppSelectAdapter(this, LayoutRes.otg_app_list_item, dataList,
                "app_name");
        mAppListAdapter.setSelectionListener(this);
    }

    /**
     * Returns an empty list for null input, so the adapter is still built, with no rows.
     */
    private List<Map<String, Object>> buildAppNameList(List<OtgAppModule> moduleList) {
        List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
        if (moduleList == null) {
            return maps;
        }
        Logger.infoWithArgs(TAG, "getSortMap, list size:", moduleList.size());
        for (OtgAppModule model : moduleList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("app_name", CharacterUtils.toPinyin(model.getAppName()));
            maps.add(map);
        }
        return maps;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == ResourceIds.bt_ok) {
            Logger.info(TAG, "onClick bt_ok");
            Intent intent = new Intent();
            // The whole list goes back, checked and unchecked entries alike; the caller reads the
            // selection from each entry's flag.
            intent.putExtra("app_group_info", (Serializable) mAppDataList);
            // Result code 1004 with this intent; finish then returns control to the caller.
            setResult(1004, intent);
            finish();
        } else if (view.getId() == ResourceIds.ll_not_support_tips) {
            Logger.info(TAG, "onClick not_support_app_card");
            startNotSupportAppActivity();
        }
    }

    public final void startNotSupportAppActivity() {
        Logger.info(TAG, "Start Activity:VeldeTroAppSelectActivity->VeldeTroNotSupportAppActivity");
        Intent intent = new Intent(this, VeldeTroNotSupportAppActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mAppDataList directly, so it relies on the rows following that
        // list's sorted order; each tap inverts one entry's flag.
        boolean checked = !mAppDataList.get(position).isChecked();
        mAppDataList.get(position).setChecked(checked);
        mAppListAdapter.refreshList();
        // Brings the menu icon and mIsSelectAll in line with the new flags and rechecks the OK
        // button.
        updateSelectAllIcon();

        if (actionBar != null) {
            actionBar.setSubtitle(getTitleStr());
        } else if (mSubtitleForOther != null) {
            mSubtitleForOther.setText(getTitleStr());
        }
    }

    private void updateSelectAllIcon() {
        if (isAllSelected()) {
            mIsSelectAll = true;
            mSelectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            mIsSelectAll = false;
            mSelectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        updateOkButtonState();
    }

    public final void updateOkButtonState() {
        if (mOkButton != null) {
            // Depends only on the list being non-empty, not on how many entries are checked.
            mOkButton.setEnabled(mAppDataList != null && !mAppDataList.isEmpty());
        }
    }

    @Override
    public String getTitleStr() {
        // Without a list it logs and returns null; otherwise, for example, 2 of 5 checked passes 2
        // and 5 to the checked_total_new format.
        if (mAppDataList == null) {
            Logger.error(TAG, "mAppDataList is null");
            return null;
        }
        int count = 0;
        for (OtgAppModule model : mAppDataList) {
            if (model.isChecked()) {
                count++;
            }
        }
        return getResources()
                .getString(StringIds.checked_total_new, count, mAppDataList.size());
    }

    public final void setupIndexer() {
        // Runs only when initView found the sidebar. It attaches the sidebar to the list, uses a
        // dark popup background in dark mode, and ties the two together through
        // HwQuickIndexController.
        if (mAlphaIndexerListView != null) {
            mAlphaIndexerListView.setListViewAttachTo(mListView);
            mAlphaIndexerListView.buildIndexer(false, false);
            mAlphaIndexerListView.setShowPopup(true);
            if (UiUtil.isDarkMode(this)) {
                Drawable darkBackground =
                        getResources().getDrawable(DrawableRes.clone_hwalphaindexerlistview_pop_bg_dark);
                mAlphaIndexerListView.setPopupWindowBgDrawable(darkBackground);
            }
            mAlphaIndexerListView.setVisibility(View.VISIBLE);
            new HwQuickIndexController(mListView, mAlphaIndexerListView).setOnListen();
        }
        // The spacer is found only together with the sidebar, so it is hidden whenever the sidebar
        // is set up.
        if (mMarginEndView != null) {
            mMarginEndView.setVisibility(View.GONE);
        }
    }

    public void sortAppList(List<OtgAppModule> list) {
        if (list != null && !list.isEmpty()) {
            // Sorts in place by pinyin, ignoring case. Entries whose name or pinyin is empty go
            // after all others; for example, an empty name against "Maps" returns 1.
            Collections.sort(list, new Comparator<OtgAppModule>() {
                        @Override
                        public int compare(OtgAppModule app1, OtgAppModule app2) {
                            String name1 = app1.getAppName();
                            String name2 = app2.getAppName();
                            if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
                                return 0;
                            }
                            if (TextUtils.isEmpty(name1)) {
                                return 1;
                            }
                            if (TextUtils.isEmpty(name2)) {
                                return -1;
                            }
                            String namePinyin1 = CharacterUtils.toPinyin(name1);
                            String namePinyin2 = CharacterUtils.toPinyin(name2);
                            if (TextUtils.isEmpty(namePinyin1) && TextUtils.isEmpty(namePinyin2)) {
                                return 0;
                            }
                            if (TextUtils.isEmpty(namePinyin1)) {
                                return 1;
                            }
                            if (TextUtils.isEmpty(namePinyin2)) {
                                return -1;
                            }
                            return namePinyin1.compareToIgnoreCase(namePinyin2);
                        }
                    });
        }
    }

    /**
     * True on a tablet, when the device is folded and in landscape, or when the new API is not in
     * use; updatePadding then adds status-bar padding to the title bar.
     */
    private boolean shouldUseCompatTitle() {
        return TabletStringMapper.IS_TABLET ||
                (AppUtils.isFoldedState() && isLand) ||
                !MagicSDKApiAdapter.isUseNewApi();
    }
}
