/*
 * Settings screen listing three rows: personal data collection, personal data sharing and about,
 * each opening its own activity through SafeActivityUtils. initView inflates the layout and binds
 * the scroll view to the blur pattern, so the toolbar and title bar become transparent while the
 * top blur is active and regain their saved backgrounds when it ends. It then registers this
 * activity as the click listener of all three rows. The title comes from the setting string, and
 * the home menu item finishes the activity.
 */
package com.hihonor.android.common.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;

import com.hihonor.android.backup.base.activity.AboutActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;

/**
 * Settings screen with entries for personal data collection, sharing and the about page.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";
    public HwScrollView scrollView;
    public HnBlurBasePattern blurPattern;
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;
    public Toolbar toolbar;
    public HwColumnLinearLayout personalCollectionLayout;
    public HwColumnLinearLayout personalSharingLayout;
    public HwColumnLinearLayout aboutLayout;

    @Override
    public void setTheme(int resId) {
        // Initialized before MagicSDKApiAdapter is asked for a theme; the default adapter theme
        // falls back to the third-party style.
        SysVersionUtil.initialize(getApplicationContext());
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public String getTitleStr() {
        return getString(StringIds.setting);
    }

    @Override
    public void initTitleView() {
        Logger.i(TAG, "Init title view.");
        toolbar = initToolBar();
        actionBar = getActionBar();
        String titleStr = getTitleStr();
        // The title comes from a string resource, so usually only a missing action bar ends setup
        // early.
        if ((null == titleStr) || (null == actionBar)) {
            return;
        }

        ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
        // New widget versions use the system home-as-up arrow handled in onOptionsItemSelected;
        // older ones get a custom back icon with this activity as listener.
        if (WidgetBuilder.isNewMagicVersion()) {
            actionBarHelper.setStartIcon(false, null, this);
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
        } else {
            actionBarHelper.setStartIcon(true,
                    getResources().getDrawable(DrawableRes.ic_svg_public_back), this);
        }
        actionBarHelper.setTitle(titleStr);
    }

    @Override
    public void initView() {
        Logger.i(TAG, "Init View.");
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_setting);
        SafeAreaUtil.adjustMarginById(SettingActivity.this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        mTitleBarLayout = (RelativeLayout) findViewById(ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) findViewById(ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getTitleStr());
        blurPattern = (HnBlurBasePattern) findViewById(ResourceIds.blur_base_pattern);
        scrollView = (HwScrollView) findViewById(ResourceIds.sv_user_agreement);
        blurPattern.setBlurEnabled(true);
        // Backgrounds are captured before the blur callback exists so topBlurDisabled can put them
        // back.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        // The Integer 0 is stored under the content_header_id key before the scroll view is bound
        // to the blur pattern.
        scrollView.setTag(ResourceIds.content_header_id, Integer.valueOf(0));
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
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

        // The casts require these row ids to be HwColumnLinearLayout views in activity_setting.
        personalCollectionLayout = (HwColumnLinearLayout) ViewFinder.find(SettingActivity.this, ResourceIds.ll_personal_collection);
        personalSharingLayout = (HwColumnLinearLayout) ViewFinder.find(SettingActivity.this, ResourceIds.ll_personal_sharing);
        aboutLayout = (HwColumnLinearLayout) ViewFinder.find(SettingActivity.this, ResourceIds.ll_about);
        personalCollectionLayout.setOnClickListener(SettingActivity.this);
        personalSharingLayout.setOnClickListener(SettingActivity.this);
        aboutLayout.setOnClickListener(SettingActivity.this);
    }

    @Override
    public void onClick(View view) {
        // Null views and clicks that AppUtils.isDoubleClick flags are ignored, so a quick double
        // tap opens only one activity.
        if ((view != null) && !AppUtils.isDoubleClick()) {
            if (view.getId() == ResourceIds.ll_personal_collection) {
                SafeActivityUtils.startActivitySafely(this, new Intent(this,
                                SettingCollectionlistActivity.class), TAG);
            } else if (view.getId() == ResourceIds.ll_personal_sharing) {
                SafeActivityUtils.startActivitySafely(this, new Intent(this,
                                SettingSharinglistActivity.class), TAG);
            } else if (view.getId() == ResourceIds.ll_about) {
                SafeActivityUtils.startActivitySafely(this, new Intent(this,
                        AboutActivity.class), TAG);
            } else {
                // Any other clicked view, including the custom back icon, only logs.
                Logger.d(TAG, "not care");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item is the system up arrow; other items are passed to the superclass.
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
