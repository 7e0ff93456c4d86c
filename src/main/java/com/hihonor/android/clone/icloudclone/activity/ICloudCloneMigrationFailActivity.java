/*
 * Shows the restore modules whose transfer failed, read from the shared account session, in a list
 * under a title bar that reacts to blur. initView builds the adapter from items and reads toolbar,
 * so it gives the full result only after initData and initTitleView have filled them. The blur
 * callback switches the toolbar and title bar between transparent backgrounds and the originals
 * saved in initView. Back navigation comes either as a click on a navigation icon or as the home
 * menu item, and both finish the activity.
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

import app.icloud.AccountSession;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.restore.RestoreModuleInfo;
import app.uiutil.ViewFinder;

import clone.module.ReportFailAdapter;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.ArrayList;
import java.util.List;

import actionbar.ActionBarHelper;

public class ICloudCloneMigrationFailActivity extends ICloudCloneBaseActivity implements View.OnClickListener {
    private static final String TAG = "ICloudCloneMigrationFailActivity";

    public ListView listView;

    /**
     * Modules shown in the list; starts empty and is replaced in initData, which never leaves it
     * null.
     */
    public List<RestoreModuleInfo> items = new ArrayList<>(0);

    /**
     * 开启模糊common类，作为开关使用
     */
    public HnBlurBasePattern blurBasePattern;

    /**
     * Toolbar background captured in initView so topBlurDisabled can put it back; stays null if
     * the toolbar or title layout was missing.
     */
    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    /**
     * Set by initTitleView; every use checks it for null first.
     */
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds a second lifecycle line under this class's tag after the base class has logged its
        // own.
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
    }

    @Override
    public void setTheme(int resid) {
        // 设置activity无actionbar主题
        int magicTheme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        if (magicTheme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(magicTheme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initData() {
        // The session may return null here; it becomes an empty list so the adapter built in
        // initView never gets null.
        items = AccountSession.getInstance().getRestoreModules();
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        // Fills the inherited actionBar field; with no action bar, neither the navigation icon nor
        // the title is set.
        actionBar = getActionBar();
        // Loaded even when the action bar is missing, but used only on the older widget branch
        // below.
        Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);

            // Newer widget versions show the up arrow through the standard display option, which
            // reaches onOptionsItemSelected as android.R.id.home. Older ones get the back drawable
            // through the helper, with this activity passed as the third argument.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setNavigationIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.clone_transfer_failed_optimization));
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_icloud_clone_report_fail);
        // Runs after setContentView because it looks up the blur pattern view in the inflated
        // layout.
        SafeAreaUtil.adjustMarginById(this,ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        // 适配模糊效果设置背景
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getString(StringIds.clone_transfer_failed_optimization));
        listView = (ListView) ViewFinder.findView(this, ResourceIds.list_lv);
        // The adapter takes the items list as it stands at this point.
        ReportFailAdapter adapter = new ReportFailAdapter(this, items);
        listView.setAdapter(adapter);
        // 开启模糊
        blurBasePattern = findViewById(ResourceIds.blur_base_pattern);
        blurBasePattern.setBlurEnabled(true);
        // The original backgrounds are saved before the callback is installed, so topBlurDisabled
        // always has something to restore.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        // Ties list scrolling to the blur pattern, which is what triggers the callbacks below.
        HnPatternHelper.bindListView(listView, blurBasePattern);
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // Transparent backgrounds let the blurred content show through both bars while
                    // the top blur is on.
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
    public void onClick(View v) {
        // A null view is ignored, so nothing is logged or finished.
        if (v == null) {
            return;
        }
        int vId = v.getId();
        // Matches either the system id named icon1, looked up by name at run time (getIdentifier
        // gives 0 if it is absent), or the app's left_icon. Any other view is only logged as an
        // error.
        if (vId == android.content.res.Resources.getSystem().getIdentifier("icon1", "id", "android")
            || vId == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.error(TAG, "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Null means the item is not handled, so it returns false without reaching the parent.
        if (menuItem == null) {
            return false;
        }

        // The up arrow is consumed here and closes the page; every other item goes to the parent
        // handler.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

}
