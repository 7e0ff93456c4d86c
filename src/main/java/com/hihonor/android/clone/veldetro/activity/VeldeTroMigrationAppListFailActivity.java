/*
 * Lists failed apps through an OtgFailAppAdapter below an inflated header view, with the list
 * bound to a blur pattern. initTitleView builds the toolbar and sets the title. initView inflates
 * the layout, adds the toolbar, fills the list and saves the toolbar and title-bar backgrounds.
 * Those backgrounds are swapped for transparent ones while top blur is on and restored when it
 * turns off. The home item and the back icons matched in onClick close the screen with finish.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.uiutil.ViewFinder;

import app.otg.adapter.OtgFailAppAdapter;

import app.capacity.SafeAreaUtil;

import actionbar.ActionBarHelper;

/**
 * 迁移失败app列表
 */
public class VeldeTroMigrationAppListFailActivity extends VeldeTroBaseActivity {
    private static final String TAG = "VeldeTroMigrationAppListFailActivity";

    public ListView listView;

    public HnBlurBasePattern blurPattern;

    public OtgFailAppAdapter adapter;

    public Toolbar toolbar;

    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    @Override
    public void initData() {
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable backIcon = getResources().getDrawable(
            DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper alphaBar = new ActionBarHelper(actionBar,
                this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                // No listener is passed to setBackIcon here.
                alphaBar.setBackIcon(true, backIcon, null);
            }
            alphaBar.setTitle(getResources().getString(StringIds.clone_transfer_failed_optimization));
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_otg_clone_report_fail);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        this.setBlurViewFlags();
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.toolbar_layout);
        // This is the toolbar that initTitleView stored; if initView ran first, it would still be
        // null.
        addToolbar(toolbar, getString(StringIds.clone_transfer_failed_optimization));
        listView = (ListView) ViewFinder.find(this, ResourceIds.list_lv);
        adapter = new OtgFailAppAdapter(this);
        listView.setAdapter(adapter);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent, and addHeaderView places it above the adapter's
        // rows.
        View mFailView = inflater.inflate(LayoutRes.otg_report_list_header_view,
                null);
        listView.addHeaderView(mFailView);
        blurPattern = (HnBlurBasePattern) this.findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        if (toolbar != null && mTitleBarLayout != null) {
            // The backgrounds are read after addToolbar, so topBlurDisabled restores the ones
            // present at this point.
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindListView(listView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The platform id "icon1" is looked up by name at runtime. A match on it or on left_icon
        // closes the screen, and any other view only logs a warning.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || view.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.warn(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            // A null item returns false without reaching super.
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTheme(int resId) {
        // 获取到当前版本定义的主题
        int themeResId = MagicSDKApiAdapter
                .getThemeMagicNoActionBar();
        // 当前版本有定义时设置主题
        if (themeResId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeResId);
        } else {
            // The fallback style applies when the adapter reports no Magic theme; resId is ignored
            // in both branches.
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }
}
