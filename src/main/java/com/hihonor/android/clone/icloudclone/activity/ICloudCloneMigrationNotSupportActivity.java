/*
 * Lists the data types that cannot be migrated, built from the clone module cache, under the same
 * blur-aware title bar as the failure page. initView inflates the layout, zeroes the list's bottom
 * margin when the yoyo bar is open, and wires blur callbacks that swap the toolbar and title bar
 * backgrounds. It then loads the rows and attaches the adapter. loadIntroItems appends to items
 * without clearing it first. Back navigation, as an icon click or the home menu item, finishes the
 * activity.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import app.capacity.SafeAreaUtil;
import app.info.OtgInfo;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.CloneModuleCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import clone.module.MigrationIntroAdapter;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.ArrayList;
import java.util.List;

import actionbar.ActionBarHelper;

public class ICloudCloneMigrationNotSupportActivity extends ICloudCloneBaseActivity implements View.OnClickListener {
    private static final String TAG = "ICloudCloneMigrationNotSupportActivity";

    public ListView listView;

    public MigrationIntroAdapter adapter;

    /**
     * Rows for the list, filled only by loadIntroItems, which appends to whatever is already here.
     */
    public List<OtgInfo> items = new ArrayList<>();

    /**
     * 开启模糊common类，作为开关使用
     */
    public HnBlurBasePattern blurBasePattern;

    /**
     * Original toolbar background saved in initView and restored when the top blur turns off.
     */
    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    public Toolbar toolbar;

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
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        // Unlike the failure page, the back drawable is loaded only when an action bar exists.
        if (actionBar != null) {
            Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // Newer widget versions use the standard up option, handled as android.R.id.home;
            // older ones get the back drawable through the helper.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setNavigationIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.clone_report_no_support_item));
        }
    }

    @Override
    public void initView() {
        // Android accepts window features only before content is added, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_icloud_clone_report_not_support);
        // Needs the inflated layout, since it looks up the list view by id.
        adjustListMargin();
        SafeAreaUtil.adjustMarginById(this,ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        listView = (ListView) ViewFinder.findView(this, ResourceIds.list_migration_intro);
        // Clears any item click listener, so tapping a row does nothing.
        listView.setOnItemClickListener(null);

        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) ViewFinder.findView(this, ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getString(StringIds.clone_report_no_support_item));
        // 开启模糊
        blurBasePattern = findViewById(ResourceIds.blur_base_pattern);
        blurBasePattern.setBlurEnabled(true);
        // Backgrounds are captured before the callback is set, so topBlurDisabled can always
        // restore them.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        // Links list scrolling to the blur pattern, which drives the callbacks below.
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

        // The rows are loaded before the adapter is built, so the adapter starts with every row.
        loadIntroItems();
        adapter = new MigrationIntroAdapter(this, items);
        listView.setAdapter(adapter);

    }

    private void adjustListMargin() {
        // With the yoyo bar closed, the layout's own bottom margin is kept.
        if (!UiUtil.isYoyoBarOpen(this)) {
            return;
        }
        ListView listViewIntro = (ListView) ViewFinder.findView(this, ResourceIds.list_migration_intro);
        if (listViewIntro != null) {
            // Assumes the list's parent gives it margin layout params; only the bottom margin is
            // changed.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listViewIntro.getLayoutParams();
            params.bottomMargin = 0;
            // Setting the params again applies the new margin to the layout.
            listViewIntro.setLayoutParams(params);
        }
    }

    private void loadIntroItems() {
        // The local list hides the field of the same name, so the field is reached through
        // this.items below.
        List<Integer[]> items = CloneModuleCache.getInstance()
            .getNotCompatibleHeads(3);
        // Element 0 is passed through unchanged, while elements 1 and 2 are string resource ids
        // resolved through getString.
        for (Integer[] item : items) {
            // Entries with more than three values are skipped. A kept entry must still have at
            // least three, because index 2 is read. For example, {a, b, c} becomes one row, while
            // {a, b, c, d} adds nothing.
            if (item.length > 3) {
                continue;
            }
            OtgInfo info = new OtgInfo(item[0],
                    getString(item[1]),
                    getString(item[2]));
            this.items.add(info);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int vId = v.getId();
        // Matches the system icon1 id, found by name at run time, or the app's left_icon; any
        // other view is only logged.
        if (vId == android.content.res.Resources.getSystem().getIdentifier("icon1", "id", "android")
            || vId == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.info(TAG, "unknown view id.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // A null item is reported as not handled.
        if (menuItem == null) {
            return false;
        }

        // Home is the up arrow: it is consumed and closes the page, and other items go to the
        // parent.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

}
