/*
 * Shows a second-level list of calendar-related restore modules taken from the
 * "calendar_modules_info" intent extra, lets the user check entries one at a time or all at once,
 * and hands the edited list back to the caller. Row clicks and the select-all menu item flip the
 * checked flags of the RestoreModuleInfo entries in calendars, then refresh the adapter, the
 * select-all icon and the "checked of total" subtitle together. finish() is overridden to call
 * returnResult first, so the OK button and the home action both return the list under result code
 * 1002 whenever it is non-empty. A connectivity receiver is registered in onCreate with this
 * activity as its listener and unregistered in onDestroy, and showDisconnectDialog sends the user
 * back to the iCloud sign-in page.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.clone.icloudclone.utils.NetworkChangeReceiver;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.LayoutRes;
import app.resources.StringIds;

import app.capacity.SafeAreaUtil;

import app.ui.FormatUtil;

import app.restore.RestoreModuleInfo;

import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.uiutil.ViewFinder;

import actionbar.ActionBarHelper;

import clone.module.SecondListAdapter;

import app.util5.SafeActivityUtils;

/**icloud二次选择页面
 */
public class ICloudCloneSelectSecondActivity extends ICloudCloneBaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkChangeReceiver.NetworkListener {
    private Toolbar toolbar;

    private ActionBarHelper actionBarHelper;

    private HwDialogInterface dialog;

    private ListView listView;

    private HwButton okButton;

    /**
     * The module list shown and edited by this page; it is the same object that is put back into
     * the result intent, so checked flags set here are what the caller receives.
     */
    private List<RestoreModuleInfo> calendars;

    private SecondListAdapter adapter;

    private MenuItem selectAllItem;

    /**
     * Mirrors whether the select-all icon is in its filled state; the menu handler toggles from
     * this value, so onCreateOptionsMenu and updateSelectAllIcon must keep it in step with
     * isAllSelected().
     */
    private boolean selectAll = true;

    private NetworkChangeReceiver networkReceiver;

    /**
     * An empty or null list counts as not all selected; otherwise each entry must be checked,
     * except a "reminders" entry whose isSelected() is false, which is skipped.
     */
    private boolean isAllSelected() {
        if (EmptyCheckUtils.isCollectionEmpty(calendars)) {
            return false;
        }
        for (RestoreModuleInfo moduleInfo : calendars) {
            // Example: calendar checked plus reminders unchecked but not selected gives true; the
            // same pair with reminders selected and unchecked gives false.
            if ((moduleInfo.getModuleName().equals("reminders") && !moduleInfo.isSelected())
                || moduleInfo.isChecked()) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Sets the checked flag on every entry, including a skipped "reminders" entry; callers refresh
     * the adapter and subtitle themselves.
     */
    private void selectAllCalendars(boolean isSelected) {
        if (EmptyCheckUtils.isCollectionEmpty(calendars)) {
            Logger.info("ICloudCloneSelectSecondActivity", "onSelectAll mCalendars is null");
            return;
        }
        for (RestoreModuleInfo moduleInfo : calendars) {
            moduleInfo.setChecked(isSelected);
        }
    }

    /**
     * Does nothing before the options menu has been created, because selectAllItem is assigned
     * only in onCreateOptionsMenu.
     */
    private void updateSelectAllIcon() {
        if (selectAllItem == null) {
            return;
        }
        // 根据是否全选更新全选图标
        if (isAllSelected()) {
            selectAll = true;
            selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            selectAll = false;
            selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
    }

    @Override
    public void showDisconnectDialog() {
        dialog = WidgetBuilder.createDialog(this);
        dialog.setTitle(getString(StringIds.clone_ios_icloud_disconnect_title));
        dialog.setMessage(getString(StringIds.clone_ios_icloud_disconnect_content));
        // The dialog cannot be dismissed by back or by an outside touch, so its single button is
        // the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton(StringIds.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Logger.info("ICloudCloneSelectSecondActivity", "closeApDialog onClick known");
                dialog.dismiss();
                // 点“知道了”，回到登录页面重新登录
                Intent intent = new Intent(ICloudCloneSelectSecondActivity.this, ICloudCloneSignInActivity.class);
                SafeActivityUtils.startActivitySafely(ICloudCloneSelectSecondActivity.this,
                    intent, "ICloudCloneSelectSecondActivity");
            }
        });
        dialog.show();
    }

    @Override
    public void initData() {
        // read on both phones: the maker's phone alone calls initTitleView
        if (calendars == null) {
            // Fills the list only if initTitleView has not already loaded it.
            calendars = (List<RestoreModuleInfo>) IntentHelper.getSerializableExtra(getIntent(), "calendar_modules_info");
        }
    }

    @Override
    public void initTitleView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unlike initData this reloads the extra unconditionally, and a missing extra yields
            // an empty list rather than null, so later loops and the adapter see an empty list; if
            // there is no intent at all, calendars keeps its previous value.
            calendars = (List<RestoreModuleInfo>) IntentHelper.getSerializableExtra(intent, "calendar_modules_info");
            if (calendars == null) {
                calendars = new ArrayList<>();
            }
        }

        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            // The module title is the main title and the checked summary becomes the subtitle.
            String titleStr = getCheckedSummary();
            actionBar.show();
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable upDrawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
                actionBarHelper.setStartIcon(true, upDrawable, this);
            }
            actionBarHelper.setTitle(getString(StringIds.clone_calendar_new));
            actionBar.setSubtitle(titleStr);
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_icloud_clone_select_second_data);
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.toolbar_layout);

        // mSelectAllOther and mSubtitleForOther come from the base class; when the base provides
        // its own select-all control, the subtitle view is shown for the summary text.
        if (mSelectAllOther != null) {
            // The lambda reads selectAllItem only when it is called, so it returns the menu item
            // once onCreateOptionsMenu has assigned it, and null before that.
            offerSelectAllOnOwnBar(() -> selectAllItem);
            mSubtitleForOther.setVisibility(View.VISIBLE);
        }
        // The adapter is built from calendars as it is at this moment, so the list must already be
        // loaded by initData or initTitleView.
        adapter = new SecondListAdapter(this, calendars);
        listView = (ListView) ViewFinder.find(this, ResourceIds.lv_select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        okButton = (HwButton) ViewFinder.find(this, ResourceIds.ios_icloud_ok_button);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int vid = view.getId();
        // The OK button only finishes; returning the selection happens in the overridden finish().
        if (vid == ResourceIds.ios_icloud_ok_button) {
            Logger.info("ICloudCloneSelectSecondActivity", "onClick ios_icloud_ok_button");
            finish(); // 完成时返回选择结果
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("ICloudCloneSelectSecondActivity", "life_cycle:onCreate.");
        SafeAreaUtil.adjustMarginById(this, ResourceIds.icloud_clone_select_second_layout);
        // The toolbar gets the same title and checked summary that initTitleView puts on the
        // action bar.
        addToolbar(toolbar, getString(StringIds.clone_calendar_new), getCheckedSummary());

        networkReceiver = new NetworkChangeReceiver(); // 创建网络状态广播接收器
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter); // 注册广播接收器
        // The receiver must be unregistered in onDestroy; registering again without that would
        // leak it.
        networkReceiver.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 设置全选图标
        MenuItem selectAllItem = menu.add(0, 1001, 0, getString(StringIds.select_all));
        // The flag is recomputed from the data rather than kept from a previous menu, so a
        // recreated menu starts with the correct icon.
        selectAll = isAllSelected();
        if (selectAll) {
            selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Stored for updateSelectAllIcon and the select-all lambda given to the base class; 1001
        // is the id that onOptionsItemSelected matches.
        this.selectAllItem = selectAllItem;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible disconnect dialog so it does not outlive the activity window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver); // 取消注册网络状态广播接收器
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取点击的对象
        RestoreModuleInfo moduleInfo = adapter.getItem(position);
        // Rows whose data has not finished loading ignore clicks and leave the icon and subtitle
        // untouched.
        if (moduleInfo == null || !moduleInfo.isDataLoaded()) {
            Logger.info("ICloudCloneSelectSecondActivity", "module is not loaded");
            return;
        }

        // 切换该对象的选中状态
        String name = moduleInfo.getModuleName();
        // Only "calendar" and "reminders" rows toggle; any other name falls through, and only the
        // icon and subtitle are refreshed.
        switch (name) {
            case "calendar":
            case "reminders":
                toggleModule(moduleInfo);
                break;
            default:
                break;
        }

        updateSelectAllIcon(); // 更新全选图标
        // The summary goes to the action bar when one exists, otherwise to the base class subtitle
        // view if that exists.
        if (actionBar != null) {
            actionBar.setSubtitle(getCheckedSummary()); // 更新选择信息
        } else if (mSubtitleForOther != null) {
            mSubtitleForOther.setText(getCheckedSummary());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        if (menuItem.getItemId() == android.R.id.home) {
            finish(); // 完成时返回选择结果
            return true;
        } else if (menuItem.getItemId() == 1001) {
            Logger.info("ICloudCloneSelectSecondActivity", "onClick iv_select_all");
            // Toggles from the stored flag rather than recounting, so a partly checked list (flag
            // false) becomes fully checked on the first tap.
            selectAll = !selectAll;
            if (selectAll) {
                selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
            } else {
                selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
            }
            // All entries are forced to the new state, so the next isAllSelected() agrees with
            // selectAll.
            selectAllCalendars(selectAll);
            adapter.refresh(); // 刷新列表
            if (actionBar != null) {
                actionBar.setSubtitle(getCheckedSummary()); // 更新选择信息
            } else if (mSubtitleForOther != null) {
                mSubtitleForOther.setText(getCheckedSummary());
            }
        }
        // The select-all branch does not return early, so that item is also passed to the
        // superclass handler.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Flips one entry and refreshes the list; the caller updates the icon and subtitle.
     */
    public final void toggleModule(RestoreModuleInfo moduleInfo) {
        moduleInfo.setChecked(!moduleInfo.isChecked());
        adapter.refresh();
    }

    /**
     * 获取选择的内容
     *
     * @return Checked summary
     */
    public String getCheckedSummary() {
        // An empty or null list shows the "not selected" text instead of a count.
        if (EmptyCheckUtils.isCollectionEmpty(calendars)) {
            return getResources().getString(StringIds.clone_not_selected);
        }
        int checkedCount = 0;
        for (RestoreModuleInfo moduleInfo : calendars) {
            // A "reminders" entry that is not selected is left out of the count but still counts
            // in the total from calendars.size().
            if (moduleInfo.getModuleName().equals("reminders") && !moduleInfo.isSelected()) {
                continue;
            }
            if (moduleInfo.isChecked()) {
                ++checkedCount;
            }
        }

        String result;
        if (checkedCount > 0) {
            FormatUtil.formatNumber(checkedCount);
            // Example: three entries with two checked and none skipped give the checked_total_new
            // string formatted with 2 and 3.
            result = getResources().getString(StringIds.checked_total_new, checkedCount, calendars.size());
        } else {
            result = getResources().getString(StringIds.clone_not_selected);
        }
        return result;
    }

    @Override
    public void finish() {
        // The result must be set before super.finish(), since a result set after finishing does
        // not reach the caller.
        returnResult();
        super.finish();
    }

    public final void returnResult() {
        // With an empty or null list no result is set here, so the caller receives no modules.
        if (calendars != null && !calendars.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("calendar_modules_info", (Serializable) calendars); // 返回选择结果
            setResult(1002, intent);
        }
    }

    @Override
    public void setTheme(int resid) {
        // The resid argument is ignored; the SDK theme is used unless it reports the default, in
        // which case ActionBarForThirdPhone is applied.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }
}
