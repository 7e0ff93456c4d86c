/*
 * Shows the modules that failed to migrate. initData takes the pending modules from VeldeTroState
 * and logs each one, and initView hands the list to a MigrationFailAdapter under a failure title.
 * initTitleView sets the toolbar field, which initView reads to save the toolbar and title bar
 * backgrounds that the blur pattern's top callbacks clear and restore. The back icon's onClick and
 * the home menu item both finish the page.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.res.Resources;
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
import app.otg.adapter.MigrationFailAdapter;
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

import java.util.ArrayList;
import java.util.List;

import actionbar.ActionBarHelper;

public class VeldeTroMigrationFailActivity extends VeldeTroBaseActivity implements View.OnClickListener {
    private static final String TAG = "VeldeTroMigrationFailActivity";
    /**
     * Starts empty and is replaced by the pending module list in initData, which initView then
     * gives to the adapter.
     */
    public List<OtgModuleInfo> moduleInfos = new ArrayList<>(0);
    public MigrationFailAdapter adapter;
    public Toolbar toolbar;
    public ListView listView;
    public HnBlurBasePattern blurPattern;
    /**
     * Captured in initView so topBlurDisabled can restore the original look. Both stay null when
     * the toolbar or title bar layout was missing.
     */
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
    }

    @Override
    public void initData() {
        // The pending modules are the ones shown as failed here. The detail page uses the same
        // list for any restore result other than 1.
        moduleInfos = VeldeTroState.getInstance().getPendingModules();
        // The null and empty check keeps the loop off a missing list. Logging each entry is the
        // only effect, and the list itself is not changed.
        if (moduleInfos != null && !moduleInfos.isEmpty()) {
            for (OtgModuleInfo otgModuleInfo : moduleInfos) {
                Logger.debug(TAG, "initData otgModuleInfo fail:", otgModuleInfo.toString());
            }
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_icloud_clone_report_fail);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.toolbar_layout);
        // The same failure string is also set as the action bar title in initTitleView.
        addToolbar(toolbar, getString(StringIds.clone_transfer_failed_optimization));
        listView = (ListView) ViewFinder.find(this, ResourceIds.list_lv);
        // The adapter receives the list reference assigned in initData, which may be null if the
        // state returned null.
        adapter = new MigrationFailAdapter(this, moduleInfos);
        listView.setAdapter(adapter);
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        // toolbar is assigned only in initTitleView. If it is null here, the saved backgrounds
        // stay null and both callbacks skip their work.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindListView(listView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // ColorDrawable(0) is ARGB 0, fully transparent, so the blurred list shows
                    // through both bars.
                    toolbar.setBackground(new ColorDrawable(0));
                    mTitleBarLayout.setBackground(new ColorDrawable(0));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // This puts back the backgrounds saved in initView, ending the transparent
                    // state.
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            // Only the top edge is handled, and bottom blur changes are ignored.
            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });

    }

    @Override
    public void initTitleView() {
        // Stored in the field that initView reads to capture and swap the toolbar background.
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable leftIcon = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // On older Magic versions the helper draws a back icon whose clicks reach onClick
            // here. On newer ones the standard up option is shown and its tap comes to
            // onOptionsItemSelected.
            if (!WidgetBuilder.isNewMagicVersion()) {
                actionBarHelper.setNavigationIcon(true, leftIcon, this);
            } else {
                // DISPLAY_HOME_AS_UP is given as both value and mask. The home tap is
                // handled as android.R.id.home in onOptionsItemSelected.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            }
            actionBarHelper.setTitleText(getResources().getString(StringIds.clone_transfer_failed_optimization));
        }
    }

    /**
     * Closes the page for the framework's icon1 id, looked up by name at run time, or for the
     * app's left_icon. A null view returns at once and any other id is logged as an error.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        if ((view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android"))
            || (view.getId() == ResourceIds.left_icon)) {
            finish();
        } else {
            Logger.error(TAG, "onClick could not find id");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as unhandled instead of reaching the superclass.
        if (item == null) {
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
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        // Any value other than THEME_MAGIC_DEFAULT is applied directly as the theme resource.
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

}
