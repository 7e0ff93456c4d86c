/*
 * Shows the migrated modules as a list under a blurred title bar. initData takes the report
 * modules from the session and falls back to an empty list. initTitleView builds the toolbar and
 * its back control, and initView hands the module list to ReportSuccessAdapter. The list is bound
 * to the blur pattern, so when the top blur turns on the toolbar and title bar go transparent, and
 * their saved backgrounds return when it turns off. The home item or a back icon click closes the
 * screen.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import actionbar.ActionBarHelper;
import clone.module.ReportSuccessAdapter;
import app.capacity.SafeAreaUtil;
import app.icloud.AccountSession;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.restore.RestoreModuleInfo;
import app.uiutil.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 迁移成功报告统计
 */
public class ICloudCloneMigrationSuccessActivity extends ICloudCloneBaseActivity implements View.OnClickListener {

    /**
     * 成功模块列表容器
     */
    public ListView listView;

    /**
     * 成功模块列表
     */
    public List<RestoreModuleInfo> modules = new ArrayList<RestoreModuleInfo>(0);

    /**
     * HnBlurBasePattern 模糊背景控件
     */
    public HnBlurBasePattern blurBasePattern;

    /**
     * 顶部状态栏 ToolBar
     */
    public Toolbar toolbar;

    /**
     * ToolBar原始背景
     */
    public Drawable toolbarBackground;

    /**
     * Original title bar background, restored when the top blur turns off; stays null if the
     * toolbar or the title bar layout was null.
     */
    public Drawable titleBarBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("ICloudCloneMigrationSuccessActivity", "life_cycle:onCreate.");
    }

    @Override
    public void setTheme(int themeResId) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initData() {
        List<RestoreModuleInfo> modulesData = AccountSession.getInstance().getReportModules();
        // Falls back to an empty list so the adapter never gets null; the session list itself is
        // used, not a copy.
        if (modulesData != null) {
            modules = modulesData;
        } else {
            modules = new ArrayList<RestoreModuleInfo>();
        }
    }

    @Override
    public void initTitleView() {
        // Sets the toolbar field that initView passes to addToolbar and uses for the blur
        // background swap; while it is null the swap is skipped.
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // Newer widget versions use the standard home-as-up option, which arrives as
            // android.R.id.home in onOptionsItemSelected; older ones get the back drawable as a
            // custom navigation icon.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setNavigationIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.clone_transfer_success_optimization));
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_icloud_clone_report_success);
        // 适配底部操作按钮边距
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        // 标题栏布局
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getString(StringIds.clone_transfer_success_optimization));
        // 成功模块列表
        listView = (ListView) ViewFinder.findView(this, ResourceIds.list_lv);
        // The adapter receives the modules field chosen in initData, so initData must have run
        // before this.
        ReportSuccessAdapter adapter = new ReportSuccessAdapter(this, modules);
        listView.setAdapter(adapter);
        // 获取 HnBlurBasePattern 对象
        blurBasePattern = findViewById(ResourceIds.blur_base_pattern);
        // 设置模糊策略开关
        blurBasePattern.setBlurEnabled(true);
        // Saves the backgrounds before the callback is set, because topBlurDisabled restores them.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        // Binds the list rather than a scroll view, so list scrolling drives the top blur.
        HnPatternHelper.bindListView(listView, blurBasePattern);
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }

            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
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

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Closes the screen when the view is the platform's icon1 id (getIdentifier gives 0 if
        // that id is missing) or the app's left icon.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || view.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.warn("ICloudCloneMigrationSuccessActivity", "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The home-as-up item also closes only this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
