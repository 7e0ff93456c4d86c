/*
 * Shows a fixed unsupported-migration page with its themed layout and the no-support title, and
 * finishes when back is tapped; it reads no intent data and holds no state.
 */
package com.huawei.android.clone.activity.receiver;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.log.Logger;
import phoneclone.shared.lib.base.ui.DrawableRes;
import phoneclone.shared.lib.base.ui.IdRes;
import phoneclone.shared.lib.base.ui.LayoutRes;
import phoneclone.shared.lib.base.ui.StringRes;
import phoneclone.shared.lib.base.ui.actionbar.ActionBarHelper;
import phoneclone.shared.lib.clone.manager.ViewThemeHelper;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;

public class NoSupportMigrationThirdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Nothing to prepare, because the page shows only its layout.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void initContentView() {
        setContentView(LayoutRes.clone_no_support_migrate_third);
        ViewThemeHelper.applyLayout(this, IdRes.no_support_migration_third_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initActionBar() {
        this.actionBar = getActionBar();
        Drawable backIcon = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
        if (this.actionBar != null) {
            ActionBarHelper mHelper = new ActionBarHelper(this.actionBar, this);
            // When isEmui50 is true, home-as-up (flag 4) is enabled and handled in
            // onOptionsItemSelected; otherwise a custom back icon sends its clicks to onClick.
            if (WidgetBuilder.isEmui50()) {
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                mHelper.setStartIcon(true, backIcon, this);
            }
            mHelper.setTitle(getResources().getString(StringRes.clone_migration_no_support));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Either the platform icon1 id or left_icon finishes the activity; other ids are only
        // logged.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android") || view.getId() == IdRes.left_icon) {
            finish();
        } else {
            Logger.info("NoSupportMigrationThirdActivity", "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the item for the home-as-up option.
        if (item == null || item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
