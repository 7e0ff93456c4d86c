/*
 * Lists the modules cached under "success_data" in a list view placed under a blur pattern.
 * initData loads that list, initTitleView sets up the toolbar title and back control, and initView
 * inflates the layout and binds the list to both an adapter and the blur pattern. While the top
 * blur is active the toolbar and title bar turn transparent, and their saved backgrounds return
 * when it stops. The back arrow, the home menu item and the matched icon ids close the screen.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toolbar;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.clone.select.MigrationSuccessAdapter;
import app.capacity.DataCache;
import app.ui.DialogUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import java.util.List;

public class MigrationSuccessActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private HnBlurBasePattern mBlurPattern;
    /**
     * Original backgrounds of the toolbar and title bar, captured in initView before any blur
     * callback clears them, so that topBlurDisabled can restore them.
     */
    private Drawable mToolbarBackground;
    private Drawable mTitleBarBackground;

    private List<ProgressModule> mSuccessDataList;

    private Toolbar mToolbar;

    private ListView mListView;

    @Override
    public void setTheme(int resId) {
        // Uses the adapter's no-action-bar theme when it reports one, otherwise the third-phone
        // action bar style; the resId passed in is ignored either way.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * Runs from initView before the mListView field is set, so it looks the list up itself; the
     * margin is only dropped when UiUtil.isYoyoBarOpen reports true.
     */
    private void removeListBottomMargin() {
        if (UiUtil.isYoyoBarOpen(this)) {
            ListView mListView = ViewFinder.findView(this, ResourceIds.list_lv);
            if (mListView != null) {
                // Assumes the list's layout params carry margins; any other params type would
                // throw on this cast.
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
                param.bottomMargin = 0;
                mListView.setLayoutParams(param);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Whatever the cache holds under this key goes straight to the adapter in initView, with
        // no null or empty check here.
        mSuccessDataList = DataCache.getInstance().getModules("success_data");
    }

    @Override
    public void initTitleView() {
        // Kept in a field because initView hands it to addToolbar and the blur callbacks switch
        // its background.
        mToolbar = initToolBar();
        actionBar = getActionBar();
        Drawable upArrow = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // Newer widget versions get the standard home-as-up flag, which arrives as
            // android.R.id.home in onOptionsItemSelected; older ones get the back arrow as a start
            // icon, with this activity passed as its listener.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, upArrow, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.clone_transfer_success_optimization));
        }
    }

    @Override
    public void initView() {
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.clone_migration_success);
        removeListBottomMargin();
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        mTitleBarLayout = ViewFinder.findView(this, ResourceIds.toolbar_layout);
        mBlurBottomView = ViewFinder.findView(this, ResourceIds.blur_bottom_view);
        addToolbar(mToolbar, getString(StringIds.clone_transfer_success_optimization));
        mListView = ViewFinder.findView(this, ResourceIds.list_lv);
        MigrationSuccessAdapter mAdapter = new MigrationSuccessAdapter(this, mSuccessDataList);
        mListView.setAdapter(mAdapter);

        mBlurPattern = findViewById(ResourceIds.blur_base_pattern);
        mBlurPattern.setBlurEnabled(true);
        //获取公共头部背景
        if (mToolbar != null && mTitleBarLayout != null) {
            mToolbarBackground = mToolbar.getBackground();
            mTitleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindListView(mListView, mBlurPattern);
        mBlurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (mToolbar != null && mTitleBarLayout != null) {
                    // Transparent backgrounds let the blurred content show through the header
                    // while the top blur is on.
                    mToolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (mToolbar != null && mTitleBarLayout != null) {
                    // Restores the backgrounds captured in initView; when the toolbar or title bar
                    // was null at capture time this branch does not run either.
                    mToolbar.setBackground(mToolbarBackground);
                    mTitleBarLayout.setBackground(mTitleBarBackground);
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
    public void processDialog(int id, View parentLayout, int count) {
        // Only dialog id 530 is handled, by dismissing the dialog; other ids and the view and
        // count arguments are ignored.
        if (id == 530) {
            DialogUtil.dismissDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // getIdentifier returns 0 when the platform has no such id, which leaves left_icon as the
        // only match; any other view only logs an error.
        if (v.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || v.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.error("MigrationSuccessActivity", "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch unconsumed, so views still get their normal handling.
        return false;
    }
}
