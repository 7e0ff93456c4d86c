/*
 * Lists the items that could not be migrated for the phone type named by the launching intent's
 * "choose_phone_type" extra. initTitleView sets up the action bar and stores the toolbar, and
 * initView then builds the screen. initView inflates the intro layout, hides its agreement and
 * start controls, and links the toolbar backgrounds to the blur pattern. It then fills
 * migrationItems from CloneModuleCache and binds them to the list through
 * MigrationDescriptionAdapter. Back navigation arrives through onClick or onOptionsItemSelected,
 * and both simply finish the activity.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.clone.select.MigrationDescriptionAdapter;
import app.info.OtgInfo;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.CloneModuleCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util6.IntentHelper;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses the migration intro layout as a read-only report, so a click on the list does nothing and
 * only back navigation is handled.
 */
public class MigrationIncompleteReminderActivity extends BaseActivity implements View.OnClickListener {
    public MigrationDescriptionAdapter adapter;

    /**
     * Filled only by loadMigrationItems, which appends and never clears, so each extra call would
     * add the same entries again.
     */
    public List<OtgInfo> migrationItems = new ArrayList<>();
    public Toolbar toolbar;

    /**
     * Defaults to 0 when the intent has no "choose_phone_type" extra, and it must be read before
     * the adapter is built, because the adapter takes it too.
     */
    public int phoneType;

    public HnBlurBasePattern blurBasePattern;

    /**
     * Original toolbar and title bar backgrounds, captured in initView so topBlurDisabled can
     * restore them after topBlurEnabled has made both transparent.
     */
    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    public ListView listView;

    public LinearLayout agreementLayout;
    public HwColumnLinearLayout startMigrationLayout;

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // On the newer widget version the system home-as-up arrow is used, which
            // onOptionsItemSelected handles as android.R.id.home; otherwise a custom start icon is
            // set with this activity as its listener, which onClick handles.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(
                    StringIds.clone_report_no_support_item));
        }
    }

    @Override
    public void initView() {
        // The no-title feature must be requested before setContentView, which follows it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.clone_migration_intro);
        // Needs the content view inflated first, because it looks up views by id.
        removeBottomMargins();
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        listView =
                (ListView) ViewFinder.find(this, ResourceIds.list_migration_intro);
        // A null item-click listener leaves the rows inert.
        listView.setOnItemClickListener(null);

        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this,
                ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) ViewFinder.find(this,
                ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getString(StringIds.clone_report_no_support_item));
        blurBasePattern = (HnBlurBasePattern) findViewById(ResourceIds.blur_base_pattern);
        blurBasePattern.setBlurEnabled(true);
        // Both backgrounds are captured only when both views exist; the blur callbacks check the
        // same pair for null before touching them.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindListView(listView, blurBasePattern);
        // When the top area blurs, both bars turn transparent so the blur shows through; when it
        // stops, the stored backgrounds come back. Blur changes at the bottom are ignored.
        HnBlurCallBack blurCallBack = new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar == null || mTitleBarLayout == null) {
                    return;
                }
                toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void bottomBlurEnabled() {

            }

            @Override
            public void topBlurDisabled() {
                if (toolbar == null || mTitleBarLayout == null) {
                    return;
                }
                toolbar.setBackground(toolbarBackground);
                mTitleBarLayout.setBackground(titleBarBackground);
            }

            @Override
            public void bottomBlurDisabled() {

            }
        };

        blurBasePattern.setBlurCallBack(blurCallBack);
        agreementLayout = (LinearLayout) ViewFinder.find(this, ResourceIds.agreement_layout);
        // The layout's agreement and start-migration controls are hidden, so only the toolbar and
        // the list stay visible.
        agreementLayout.setVisibility(View.GONE);
        startMigrationLayout = (HwColumnLinearLayout) ViewFinder.find(this, ResourceIds.start_migration_layout);
        startMigrationLayout.setVisibility(View.GONE);
        // Runs before the adapter is created because it sets both migrationItems and phoneType,
        // which the constructor takes.
        loadMigrationItems();

        adapter = new MigrationDescriptionAdapter(this, migrationItems, phoneType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        // The back icon can have either the platform's "icon1" id, looked up at run time in the
        // android package, or the app's left_icon id; either one closes the screen.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || view.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.info("MigrationIncompleteReminderActivity", "unknown view id.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
    public void setTheme(int cloneethemeMagicNoAction) {
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    private void removeBottomMargins() {
        // Only while the yoyo bar is open, the list's bottom margin and the button area's bottom
        // padding are set to 0; the cast assumes the list's parent gives it margin layout params.
        if (UiUtil.isYoyoBarOpen(this)) {
            ListView list_migration_intro =
                    (ListView) ViewFinder.find(this, ResourceIds.list_migration_intro);
            if (list_migration_intro != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) list_migration_intro.getLayoutParams();
                marginLayoutParams.bottomMargin = 0;
                list_migration_intro.setLayoutParams(marginLayoutParams);
            }

            RelativeLayout rl_btn = (RelativeLayout) ViewFinder.find(this, ResourceIds.rl_btn);
            if (rl_btn != null) {
                rl_btn.setPadding(rl_btn.getPaddingLeft(), rl_btn.getPaddingTop(), rl_btn.getPaddingRight(), 0);
            }
        }
    }

    public final void loadMigrationItems() {
        phoneType = IntentHelper.getIntExtra(getIntent(), "choose_phone_type", 0);
        OtgInfo item;

        // Each array gives entry 0 as the first argument, entry 1 as a title string resource and
        // entry 2 as a text string resource. When there are more than three entries and entry 3 is
        // positive, entry 2 is formatted with string entry 3 as its argument, string 3 is passed
        // on its own, and entry 4 is passed last. For example, {x, t, d} builds the three-argument
        // item, while {x, t, d, s, y} with s > 0 builds the five-argument one.
        for (Integer[] notCompatible : CloneModuleCache.getInstance().getNotCompatibleHeads(phoneType)) {
            if (notCompatible.length > 3 && notCompatible[3] > 0) {
                item = new OtgInfo(notCompatible[0], getString(notCompatible[1]),
                        getString(notCompatible[2], getString(notCompatible[3])), getString(notCompatible[3]),
                        notCompatible[4]);
            } else {
                item = new OtgInfo(notCompatible[0], getString(notCompatible[1]),
                        getString(notCompatible[2]));
            }
            migrationItems.add(item);
        }
    }
}
