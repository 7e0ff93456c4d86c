/*
 * Shows the modules stored under "fail_data" in DataCache in a list, with rows made by
 * MigrationFailAdapter. initData loads that list into failModules, and initView builds the layout,
 * toolbar and blur pattern, then hands the list to the adapter. The blur pattern makes the toolbar
 * and title bar transparent while the top blur is on, and puts back their saved backgrounds when
 * it turns off. The up arrow, the system "icon1" view and left_icon all close the page.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.clone.select.MigrationFailAdapter;
import app.capacity.SafeAreaUtil;
import app.capacity.DataCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import java.util.List;

import actionbar.ActionBarHelper;

/** Activity to Display failed to migrate module */
public class MigrationFailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initData and passed to MigrationFailAdapter in initView; it is not used to build
     * anything else here.
     */
    public List<ProgressModule> failModules;
    public ListView listView;
    public Toolbar toolbar;

    public HnBlurBasePattern blurPattern;
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;

    @Override
    public void initData() {
        // The fail modules come from the "fail_data" entry of DataCache. They are passed
        // unchanged to MigrationFailAdapter in initView.
        failModules = DataCache.getInstance().getModules("fail_data");
    }

    /**
     * The title is the fixed transfer-failed string rather than a value passed in with the intent.
     */
    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        this.actionBar = getActionBar();
        Drawable drawable = getResources().getDrawable(R.drawable.ic_svg_public_back);
        if (this.actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // On newer widget versions, the platform up arrow sends taps to onOptionsItemSelected
            // as android.R.id.home; otherwise the back drawable sends them to onClick.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setBackButton(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(R.string.clone_transfer_failed_optimization));
        }
    }

    @Override
    public void initView() {
        // Must come before setContentView, as the platform throws if a window feature is requested
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clone_migration_fail);
        adjustListBottomMargin();
        SafeAreaUtil.adjustMarginById(this, R.id.blur_base_pattern);
        setBlurViewFlags();

        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, R.id.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) ViewFinder.findView(this, R.id.blur_bottom_view);

        // Uses the same title string as the action bar so both bars read alike.
        addToolbar(toolbar, getString(R.string.clone_transfer_failed_optimization));
        listView = (ListView) ViewFinder.findView(this, R.id.list_lv);

        // Needs listView and mTitleBarLayout set first: the list is bound to the blur pattern and
        // the title bar's background is saved.
        setupBlurPattern();

        MigrationFailAdapter adapter = new MigrationFailAdapter(this, failModules);
        listView.setAdapter(adapter);
    }

    /**
     * When UiUtil.isYoyoBarOpen reports true, the list's bottom margin drops to 0; it runs after
     * setContentView so the list exists.
     */
    private void adjustListBottomMargin() {
        if (UiUtil.isYoyoBarOpen(this)) {
            ListView listView = (ListView) ViewFinder.findView(this, R.id.list_lv);
            if (listView != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
                lp.bottomMargin = 0;
                listView.setLayoutParams(lp);
            }
        }
    }

    public final void setupBlurPattern() {
        blurPattern = (HnBlurBasePattern) findViewById(R.id.blur_base_pattern);
        blurPattern.setBlurEnabled(true);

        // Backgrounds are saved only when both views exist, and the callbacks test the same views
        // before they touch anything.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }

        HnPatternHelper.bindListView(listView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }

            // ColorDrawable(0) is fully transparent, so the content under the top bars shows its
            // blur.
            @Override
            public void topBlurEnabled() {
                if (getToolbar(MigrationFailActivity.this) != null
                        && getTitleBarForBlurEnabled(MigrationFailActivity.this) != null) {
                    getToolbar(MigrationFailActivity.this).setBackground(new ColorDrawable(0));
                    getTitleBarForBlurEnabledUpdate(MigrationFailActivity.this).setBackground(new ColorDrawable(0));
                }
            }

            // Puts back the backgrounds captured in setupBlurPattern.
            @Override
            public void topBlurDisabled() {
                if (getToolbar(MigrationFailActivity.this) != null
                        && getTitleBarForBlurDisabled(MigrationFailActivity.this) != null) {
                    getToolbar(MigrationFailActivity.this)
                            .setBackground(getToolbarBackground(MigrationFailActivity.this));
                    getTitleBarForBlurDisabledUpdate(MigrationFailActivity.this)
                            .setBackground(getTitleBarBackground(MigrationFailActivity.this));
                }
            }
        });
    }

    public static Toolbar getToolbar(MigrationFailActivity activity) {
        return activity.toolbar;
    }

    /**
     * This and the other three title-bar getters return the same mTitleBarLayout field.
     */
    public static RelativeLayout getTitleBarForBlurEnabled(MigrationFailActivity activity) {
        return activity.mTitleBarLayout;
    }

    public static RelativeLayout getTitleBarForBlurEnabledUpdate(MigrationFailActivity activity) {
        return activity.mTitleBarLayout;
    }

    public static RelativeLayout getTitleBarForBlurDisabled(MigrationFailActivity activity) {
        return activity.mTitleBarLayout;
    }

    public static Drawable getToolbarBackground(MigrationFailActivity activity) {
        return activity.toolbarBackground;
    }

    public static Drawable getTitleBarBackground(MigrationFailActivity activity) {
        return activity.titleBarBackground;
    }

    public static RelativeLayout getTitleBarForBlurDisabledUpdate(MigrationFailActivity activity) {
        return activity.mTitleBarLayout;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // "icon1" is looked up by name among the system's resource ids on each click, so either
        // back icon closes the page.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || view.getId() == R.id.left_icon) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // Handles the platform up arrow enabled by DISPLAY_HOME_AS_UP in initTitleView.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }
}
