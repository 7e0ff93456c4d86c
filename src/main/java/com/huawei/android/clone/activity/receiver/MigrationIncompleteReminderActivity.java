/*
 * Shows the data items that were not fully migrated. It takes the logic names from the
 * "migratedIncompleteItems" intent extra and looks each one up in the module info map of
 * DeviceInfo. Each match becomes a ModuleInfoItem shown by IncompleteItemAdapter. The screen
 * reuses the migration intro layout, hiding its title, agreement and start-migration sections and
 * leaving rows without click handling. The up arrow, the custom start icon and the home menu item
 * close it.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clone.core.lib.app.adapter.IncompleteItemAdapter;
import clone.core.lib.app.manager.ViewThemeHelper;
import clone.core.lib.base.common.intent.IntentUtil;
import app.log.Logger;
import clone.core.lib.base.ui.DrawableRes;
import clone.core.lib.base.ui.IdRes;
import clone.core.lib.base.ui.LayoutRes;
import clone.core.lib.base.ui.StringRes;
import clone.core.lib.base.ui.actionbar.ActionBarHelper;
import clone.core.lib.base.ui.util.ViewFinder;
import clone.core.lib.data.entity.ModuleInfoItem;
import clone.core.lib.data.module.DeviceInfo;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MigrationIncompleteReminderActivity extends BaseActivity implements View.OnClickListener {
    public ListView listView;
    public TextView titleView;
    public LinearLayout agreementLayout;
    public HwColumnLinearLayout startMigrationLayout;
    /**
     * Filled once by loadReminderItems during initListeners, then handed to the adapter.
     */
    public List<ModuleInfoItem> reminderItems = new ArrayList<>(16);
    public IncompleteItemAdapter adapter;

    @Override
    public void initData() {
        actionBar = getActionBar();
        if (actionBar != null) {
            Drawable drawable = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringRes.clone_not_complete_data));
        }
    }

    @Override
    public void initListeners() {
        setContentView(LayoutRes.clone_migration_intro);
        ViewThemeHelper.applyTheme(this, IdRes.migration_intro_main);
        listView = (ListView) ViewFinder.find(this,
            IdRes.list_migration_intro);
        // Clears the item click listener, so tapping a row does nothing.
        listView.setOnItemClickListener(null);
        titleView = (TextView) ViewFinder.find(this, IdRes.intro_title);
        // These three sections belong to the shared intro layout and are hidden because this
        // screen only shows the list.
        titleView.setVisibility(View.GONE);
        agreementLayout = (LinearLayout) ViewFinder.find(this,
            IdRes.agreement_layout);
        agreementLayout.setVisibility(View.GONE);
        startMigrationLayout = (HwColumnLinearLayout) ViewFinder.find(this,
            IdRes.start_migration_layout);
        startMigrationLayout.setVisibility(View.GONE);
        // Items must be loaded before the adapter is built, since the adapter receives this list.
        loadReminderItems();
        adapter = new IncompleteItemAdapter(this, reminderItems);
        listView.setAdapter(adapter);
    }

    /**
     * Walks the map's keys in the map's own order and keeps only logic names that appear in the
     * extra list and have at least three info values. Index 0 is a string resource for the name,
     * while indexes 1 and 2 go into the first and fourth constructor arguments. For example, info
     * {nameRes, a, b} becomes ModuleInfoItem(a, getString(nameRes), "", b, false).
     */
    public final void loadReminderItems() {
        List<String> migratedItems = IntentUtil.getStringListExtra(getIntent(), "migratedIncompleteItems");

        Map<String, Integer[]> allItems = DeviceInfo.getInstance().getModuleInfoMap();
        for (String itemLogicName : allItems.keySet()) {
            Integer[] itemInfo = allItems.get(itemLogicName);
            // The length check guards the reads of indexes 0 to 2 below; null entries are skipped.
            if (!migratedItems.contains(itemLogicName) || itemInfo == null || itemInfo.length < 3) {
                continue;
            }
            ModuleInfoItem newItem = new ModuleInfoItem(itemInfo[1].intValue(), getString(itemInfo[0].intValue()),
                "", itemInfo[2].intValue(), false);
            reminderItems.add(newItem);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || v.getId() == IdRes.left_icon) {
            finish();
        } else {
            // Clicks on any other view are only logged.
            Logger.info("MigrationIncompleteReminderActivity", "unknown view id.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
