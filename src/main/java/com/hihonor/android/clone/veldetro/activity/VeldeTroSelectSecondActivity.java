/*
 * Shows the calendar-related modules passed in the "calendar_modules_info" extra as a checkable
 * list and hands the edited list back when the screen closes. The list is read in initData and
 * again in initTitleView, wrapped in an OtgGroupAdapter, and changed in place by row clicks or the
 * select-all menu item. After each change the select-all icon, the allSelected flag and the
 * checked-count subtitle are recomputed from that same list. finish attaches the list under the
 * same key with result code 1002 whenever it is non-empty, so the caller gets the selections on
 * every close that goes through finish.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.otg.adapter.OtgGroupAdapter;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;

import java.io.Serializable;
import java.util.List;

public class VeldeTroSelectSecondActivity extends VeldeTroBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "VeldeTroSelectSecondActivity";
    /**
     * Module rows shown by the adapter; checks are flipped on these objects, and the whole list is
     * what finish sends back.
     */
    public List<OtgModuleInfo> moduleInfos;
    public OtgGroupAdapter adapter;
    public ActionBarHelper actionBarController;
    public Toolbar toolbar;
    /**
     * Select-all menu item, assigned only when onCreateOptionsMenu runs; updateSelectAllIcon sets
     * its icon after each row click.
     */
    public MenuItem selectAllItem;
    /**
     * Mirrors the select-all icon: true means the filled icon is shown and the next tap of the
     * item clears every check.
     */
    public boolean allSelected = true;
    public ListView listView;

    /**
     * Skipped for a null or empty list, so no result is attached in that case.
     */
    private void setResultWithModules() {
        if (this.moduleInfos == null || this.moduleInfos.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("calendar_modules_info", (Serializable) this.moduleInfos);
        setResult(1002, intent);
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish(), because finish delivers the result that
        // is set at that moment.
        setResultWithModules();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
        SafeAreaUtil.adjustMarginById(this, ResourceIds.icloud_clone_select_second_layout);
        // addToolbar takes its subtitle from getTitleStr, which returns null until moduleInfos has
        // been loaded.
        addToolbar(toolbar, getString(StringIds.clone_calendar_new), getTitleStr());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_icloud_clone_select_second_data);
        this.mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        View buttonLayout = ViewFinder.findView(this, ResourceIds.ok_button_layout);
        // The confirm button row is hidden; selections go back only through finish.
        buttonLayout.setVisibility(View.GONE);
        if (this.mSelectAllOther != null) {
            // The supplier reads selectAllItem at call time, so it sees the item created later in
            // onCreateOptionsMenu.
            offerSelectAllOnOwnBar(() -> this.selectAllItem);
            this.mSubtitleForOther.setVisibility(View.VISIBLE);
        }
        // The adapter gets whatever moduleInfos holds at this point, null if no list has been read
        // yet.
        this.adapter = new OtgGroupAdapter(this, this.moduleInfos);
        this.listView = (ListView) ViewFinder.findView(this, ResourceIds.lv_select);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        // With the taskbar enabled and the yoyo bar closed, the decor view is padded by the system
        // window insets; returning them unconsumed lets child views still receive them.
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this)) {
            getWindow()
                    .getDecorView()
                    .setOnApplyWindowInsetsListener(
                            new View.OnApplyWindowInsetsListener() {
                                @Override
                                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                                    Insets insets = windowInsets.getSystemWindowInsets();
                                    view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                                    return windowInsets;
                                }
                            });
        }
    }

    @Override
    public void initData() {
        // read on both phones: the maker's phone alone calls initTitleView
        this.moduleInfos = (List<OtgModuleInfo>) IntentHelper.getSerializableExtra(getIntent(), "calendar_modules_info");
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is replaced: the MagicSDKApiAdapter theme is used unless it equals
        // THEME_MAGIC_DEFAULT, in which case ActionBarForThirdPhone is applied.
        int themMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themMagicNoActionBar);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initTitleView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reloaded here because the subtitle set below is computed from this list by
            // getTitleStr.
            this.moduleInfos =
                    (List<OtgModuleInfo>) IntentHelper.getSerializableExtra(intent, "calendar_modules_info");
        }
        this.toolbar = initToolBar();
        this.actionBar = getActionBar();
        if (this.actionBar != null) {
            this.actionBarController = new ActionBarHelper(this.actionBar, this);
            String subtitle = getTitleStr();
            this.actionBar.show();
            // Newer Magic versions use the platform home-as-up option; older ones get a back
            // drawable through ActionBarHelper.
            if (WidgetBuilder.isNewMagicVersion()) {
                this.actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
                this.actionBarController.setStartIcon(true, drawable, this);
            }
            this.actionBar.setTitle(getString(StringIds.clone_calendar_new));
            this.actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public String getTitleStr() {
        // Counts checked modules but skips a "reminders" module without VeldeTro support, while
        // the total is the full list size. Example: calendar checked, unsupported reminders
        // checked and one other module checked give num 2 out of 3.
        List<OtgModuleInfo> list = this.moduleInfos;
        if (list == null) {
            Logger.error(TAG, "mCalendars is null");
            return null;
        }
        int num = 0;
        for (OtgModuleInfo moduleInfo : list) {
            if (moduleInfo.getModuleName().equals("reminders") && !moduleInfo.isSupportVeldeTro()) {
                continue;
            } else if (moduleInfo.isChecked()) {
                num++;
            }
        }
        return getResources().getString(StringIds.checked_total_new, num, this.moduleInfos.size());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null item ends the click with only a log line, so nothing else is updated.
        OtgModuleInfo moduleInfo = this.adapter.getItem(position);
        if (moduleInfo == null) {
            Logger.info(TAG, "module is not loaded");
            return;
        }
        String name = moduleInfo.getModuleName();
        // Only "calendar" and "reminders" rows flip their check; any other row still resyncs the
        // icon and subtitle below.
        switch (name) {
            case "calendar":
            case "reminders":
                toggleModule(moduleInfo);
                break;
            default:
        }
        updateSelectAllIcon();
        // The subtitle goes to the action bar when there is one, otherwise to mSubtitleForOther.
        if (this.actionBar != null) {
            this.actionBar.setSubtitle(getTitleStr());
        } else if (this.mSubtitleForOther != null) {
            this.mSubtitleForOther.setText(getTitleStr());
        }
    }

    @Override
    public void onClick(View view) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        } else if (item.getItemId() == 1001) {
            // allSelected flips first and then drives selectAll, so a tap while all are selected
            // clears every check and the next tap checks them all.
            if (this.allSelected) {
                this.allSelected = false;
                item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
            } else {
                this.allSelected = true;
                item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
            }
            selectAll(this.allSelected);
            this.adapter.refresh();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The starting icon and allSelected come from isAllChecked, and the item is kept in
        // selectAllItem for later icon updates.
        MenuItem item = menu.add(Menu.NONE, 1001, Menu.NONE, getString(StringIds.select_all));
        if (isAllChecked()) {
            this.allSelected = true;
            item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            this.allSelected = false;
            item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        item.setShowAsAction(2);
        this.selectAllItem = item;
        return true;
    }

    /**
     * Sets every module in the list to isSelect and refreshes the subtitle; the caller redraws the
     * adapter.
     */
    private void selectAll(boolean isSelect) {
        if (EmptyCheckUtils.isCollectionEmpty(this.moduleInfos)) {
            Logger.info(TAG, "onSelectAll mCalendars is null");
            return;
        }
        for (OtgModuleInfo moduleInfo : this.moduleInfos) {
            moduleInfo.setChecked(isSelect);
        }
        if (this.actionBar != null) {
            this.actionBar.setSubtitle(getTitleStr());
        } else if (this.mSubtitleForOther != null) {
            this.mSubtitleForOther.setText(getTitleStr());
        }
    }

    /**
     * True only when every module other than an unsupported "reminders" one is checked; a null or
     * empty list gives false. Example: calendar checked plus an unchecked unsupported reminders
     * module returns true.
     */
    private boolean isAllChecked() {
        if (EmptyCheckUtils.isCollectionEmpty(this.moduleInfos)) {
            return false;
        }
        for (OtgModuleInfo moduleInfo : this.moduleInfos) {
            if (moduleInfo.getModuleName().equals("reminders")
                    && !moduleInfo.isSupportVeldeTro()) {
                continue;
            } else if (!moduleInfo.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes the icon and allSelected from the list after a row click so they match the
     * current checks.
     */
    private void updateSelectAllIcon() {
        if (isAllChecked()) {
            this.allSelected = true;
            this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            this.allSelected = false;
            this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        this.adapter.refresh();
    }

    /**
     * Flips one module's check and redraws the list; onItemClick then updates the icon and
     * subtitle.
     */
    public final void toggleModule(OtgModuleInfo moduleInfo) {
        moduleInfo.setChecked(!moduleInfo.isChecked());
        this.adapter.refresh();
    }
}
