/*
 * Shows a screen titled with the clone_migration_no_support string, holding a data tip and a cloud
 * tip whose layout depends on a saved flag. There is no data to load. initTitleView sets up the
 * toolbar title and back control. initView inflates the layout and uses the long saved under
 * "isRealUseLeaguePlan" to decide whether the data tip shows and which top padding the cloud tip
 * gets. The back arrow, the home item and the matched icon ids close the screen.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.clone.MigrationReportUtils;
import app.log.Logger;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.ViewFinder;

public class NoSupportMigrationThirdActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;

    @Override
    public void setTheme(int resId) {
        // Same theme choice as the other receiver screens: the adapter's no-action-bar theme when
        // it reports one, otherwise the third-phone style, with resId ignored.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Nothing to prepare here, because the screen's content depends only on the saved flag read in
     * initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initTitleView() {
        mToolbar = initToolBar();
        actionBar = getActionBar();
        Drawable upArrow = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, upArrow, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.clone_migration_no_support));
        }

    }

    @Override
    public void initView() {
        setContentView(LayoutRes.clone_no_support_migrate_third);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.no_support_migration_third_layout);
        mTitleBarLayout = ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(mToolbar, getString(StringIds.clone_migration_no_support));
        LinearLayout dataTipLayout = ViewFinder.findView(this, ResourceIds.layout_data_tip);
        LinearLayout cloudTipLayout = ViewFinder.findView(this, ResourceIds.layout_cloud_tip);

        // Any non-zero saved value hides the data tip and gives the cloud tip padding_l on top;
        // zero shows the data tip and uses padding_m. Both layouts must exist in the inflated
        // layout, since neither is null-checked.
        if (MigrationReportUtils.getSavedLong(this, "isRealUseLeaguePlan") != 0L) {
            dataTipLayout.setVisibility(View.GONE);
            cloudTipLayout.setPadding(0,
                    getResources().getDimensionPixelSize(DimenRes.padding_l), 0, 0);
        } else {
            dataTipLayout.setVisibility(View.VISIBLE);
            cloudTipLayout.setPadding(0,
                    getResources().getDimensionPixelSize(DimenRes.padding_m), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Finishes on the platform icon1 id or left_icon; other views only log an error.
        if (v.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || v.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.error("NoSupportMigrationThirdActivity", "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the home-as-up item enabled in initTitleView; other items go to the base class.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
