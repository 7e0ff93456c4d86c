/*
 * Lists the modules whose transfer failed, taken from DataCache under the "fail_data" key and
 * shown through MigrationFailAdapter under a fixed transfer-failed title. initViews stores the
 * module list and initListeners passes that field to the adapter, so initViews must run first for
 * the adapter to get any data. The up arrow, the custom start icon and the home menu item each
 * finish the activity.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import clone.core.lib.app.adapter.MigrationFailAdapter;
import clone.core.lib.app.manager.ViewThemeHelper;
import clone.core.lib.base.ui.DrawableRes;
import clone.core.lib.base.ui.IdRes;
import clone.core.lib.base.ui.LayoutRes;
import clone.core.lib.base.ui.StringRes;
import clone.core.lib.base.ui.actionbar.ActionBarHelper;
import clone.core.lib.base.ui.util.ViewFinder;
import clone.core.lib.data.module.DataCache;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.List;

public class MigrationFailActivity extends BaseActivity implements View.OnClickListener {
    public ListView listView;
    /**
     * Filled by initViews and handed to MigrationFailAdapter in initListeners.
     */
    public List<ProgressModule> failModules;

    @Override
    public void initData() {
        actionBar = getActionBar();
        // The drawable is loaded even when there is no action bar, but it is only used when
        // isEmui50 is false.
        Drawable drawable = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringRes.clone_transfer_failed_optimization));
        }
    }

    @Override
    public void initListeners() {
        setContentView(LayoutRes.clone_migration_fail);
        ViewThemeHelper.applyTheme(this, IdRes.migration_fail_layout);
        listView = (ListView) ViewFinder.find(this, IdRes.list_lv);
        MigrationFailAdapter adapter = new MigrationFailAdapter(this, failModules);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Either the platform "icon1" view, looked up by name, or the custom left icon closes the
        // screen; all other clicks are ignored.
        if (v.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || v.getId() == IdRes.left_icon) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
        // The list stored here is the one the adapter receives in initListeners.
        failModules = DataCache.getInstance().getModules("fail_data");
    }
}
