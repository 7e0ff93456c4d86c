/*
 * Shows the page listing the modules that were cloned successfully, read from VeldeTroState, under
 * a title bar that turns transparent while the list blurs the top area. initData supplies
 * moduleInfos and initTitleView sets toolbar and actionBar; initView uses both, so it expects
 * those two to have run first. The page closes from the up arrow, which arrives in
 * onOptionsItemSelected, or from the start icon, which arrives in onClick.
 */
package com.hihonor.android.clone.veldetro.activity;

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

import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.otg.adapter.MigrationSuccessAdapter;
import app.veldetro.VeldeTroState;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.ViewFinder;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输成功页面
 *
 */
public class VeldeTroMigrationSuccessActivity extends VeldeTroBaseActivity implements View.OnClickListener {

    private static final String TAG = "VeldeTroMigrationSuccessActivity";

    public ListView listView;
    /**
     * Starts as an empty list, but initData replaces it with whatever VeldeTroState returns, which
     * may be null; the adapter receives that same reference.
     */
    public List<OtgModuleInfo> moduleInfos = new ArrayList<>(0);
    /**
     * The toolbar and title bar backgrounds as they were before any blur; topBlurDisabled puts
     * them back.
     */
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;
    public Toolbar toolbar;
    public HnBlurBasePattern blurPattern; // 模糊基础样式容器


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
    }

    @Override
    public void setTheme(int id) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int themeId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeId == MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
            return;
        }
        super.setTheme(themeId);
    }

    @Override
    public String getTitleStr() {
        return getResources().getString(StringIds.clone_transfer_success_optimization);
    }

    @Override
    public void initData() {
        moduleInfos = VeldeTroState.getInstance().getCloneModules();
        // The null and empty check only guards the logging loop; a null list is still kept in
        // moduleInfos.
        if (moduleInfos != null && !moduleInfos.isEmpty()) {
            for (OtgModuleInfo otgModuleInfo : moduleInfos) {
                Logger.infoArgs(TAG, "initData otgModuleInfo:", otgModuleInfo.toString());
            }
        }
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        // Loaded even when there is no action bar, though only the older-version branch below uses
        // it.
        Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionHelper = new ActionBarHelper(actionBar, this);
            // Newer versions show the standard up arrow, handled as android.R.id.home in
            // onOptionsItemSelected; older ones get a custom start icon with this activity as
            // listener, handled in onClick.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionHelper.setStartIcon(true, drawable, this);
            }
            actionHelper.setTitle(getResources().
                    getString(StringIds.clone_transfer_success_optimization));
        }
    }

    @Override
    public void initView() {
        // Must run before every view lookup below, since they search this layout.
        setContentView(LayoutRes.activity_icloud_clone_report_success);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        //初始化控件
        listView = (ListView) ViewFinder.findView(this, ResourceIds.list_lv);
        // The adapter gets moduleInfos as it stands after initData.
        MigrationSuccessAdapter adapter = new MigrationSuccessAdapter(this, moduleInfos);
        listView.setAdapter(adapter);
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        // The original backgrounds are captured once, before the blur callback is registered, so
        // the restore in topBlurDisabled has them; if either view is missing, nothing is captured
        // and both top callbacks do nothing.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindListView(listView, blurPattern);

        //手动添加监听
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // 开启上方模糊，ActionBar设置透明
                if (toolbar != null && mTitleBarLayout != null) {
                    // Transparent backgrounds let the blurred content show through the title area.
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                // 关闭上方模糊，ActionBar恢复默认状态
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }

            }

            // Bottom blur changes need no response on this page.
            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The system "icon1" id is looked up by name on every click; a match on it or on left_icon
        // closes the page.
        if (v.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || v.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            // Any other id is only logged and the page stays open.
            Logger.error(TAG, "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
