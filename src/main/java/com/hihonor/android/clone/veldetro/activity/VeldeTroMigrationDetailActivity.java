/*
 * Shows the result list for one migrated module. The opening intent supplies the module type,
 * title and restore result, and the result picks whether VeldeTroState's cloned or pending modules
 * feed an OtgCompleteAdapter. initTitleView creates the toolbar and sets the title taken from the
 * intent. initView reads that toolbar to save its background and the title bar layout's
 * background, which the blur pattern's top callbacks clear and restore. The back icon's onClick
 * and the home menu item both finish the page.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Intent;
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
import app.otg.adapter.OtgCompleteAdapter;
import app.veldetro.VeldeTroState;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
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

public class VeldeTroMigrationDetailActivity extends VeldeTroBaseActivity implements View.OnClickListener {
    private static final String TAG = "VeldeTroMigrationDetailActivity_tag";

    /**
     * Starts empty and is replaced in initData from VeldeTroState.
     */
    public List<OtgModuleInfo> moduleInfos = new ArrayList<>(0);
    /**
     * Defaults to 0 when the intent has no module_type, and is passed unchanged to the adapter.
     */
    public int moduleType;
    /**
     * Null when the intent has no module_name. It serves as both the toolbar title and the action
     * bar title.
     */
    public String titleContent;
    public ListView listView;

    /**
     * A value of 1 selects the cloned modules in initData. Zero, which is the default when the
     * extra is missing, or any other value selects the pending ones.
     */
    public int restoreResult;
    public Toolbar toolbar;
    public HnBlurBasePattern blurPattern;
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        // The extras are read before super.onCreate, so these fields already hold them for
        // anything the superclass runs during creation.
        Intent intent = getIntent();
        if (intent != null) {
            moduleType = intent.getIntExtra("module_type", 0);
            titleContent = intent.getStringExtra("module_name");
            restoreResult = intent.getIntExtra("restore_result", 0);
        }
        Logger.debug(TAG, "onCreate moduleType:", moduleType, " titleContent:", titleContent, " restoreResult:",
            restoreResult);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // restore result 1 lists the cloned modules, anything else the failed ones
        if (restoreResult == 1) {
            moduleInfos = VeldeTroState.getInstance().getCloneModules();
        } else {
            // A missing extra leaves restoreResult at 0 and lands here. Either way the returned
            // list replaces the empty default and goes straight to the adapter in initView.
            moduleInfos = VeldeTroState.getInstance().getPendingModules();
        }
    }

    @Override
    public String getTitleStr() {
        // Returns the intent's module_name unchanged, so the title is null if that extra was
        // absent.
        return titleContent;
    }

    @Override
    public void initView() {
        Logger.info(TAG, "life_cycle:initView.");
        setContentView(LayoutRes.activity_icloud_clone_report_success);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        listView = (ListView) ViewFinder.find(this, ResourceIds.list_lv);
        // The adapter gets the chosen list plus the module type and restore result. moduleInfos
        // must already be filled by initData, or the adapter shows the empty initial list.
        OtgCompleteAdapter adapter = new OtgCompleteAdapter(this, moduleInfos, moduleType, restoreResult);
        listView.setAdapter(adapter);
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        // toolbar comes from initTitleView. While it is null, the saved backgrounds stay null and
        // both callbacks do nothing.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindListView(listView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // ColorDrawable(0) is fully transparent (ARGB 0), so the blur behind shows
                    // through the toolbar and the title bar layout.
                    toolbar.setBackground(new ColorDrawable(0));
                    mTitleBarLayout.setBackground(new ColorDrawable(0));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // This restores the backgrounds captured above, reversing the transparent swap
                    // made when the top blur turned on.
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            // Bottom blur changes leave every view as it is.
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
        // Stored so initView can capture and later swap this toolbar's background.
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable leftIcon = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // On older Magic versions the helper draws a back icon whose clicks come to this
            // activity's onClick. On newer ones the standard up option is shown and handled in
            // onOptionsItemSelected.
            if (!WidgetBuilder.isNewMagicVersion()) {
                actionBarHelper.setNavigationIcon(true, leftIcon, this);
            } else {
                // DISPLAY_HOME_AS_UP is used as both value and mask. The home tap
                // comes back as android.R.id.home.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            }
            // Uses the raw intent title, the same value getTitleStr returns, so it may be null.
            actionBarHelper.setTitleText(titleContent);
        }
    }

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
        // A null item is reported as unhandled rather than forwarded to the superclass.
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
