/*
 * Activity that hosts a MediaModuleSelectFragment for choosing media within one module, and
 * returns that module's size and count totals when it closes. initData reads action, storage and
 * module type from the launching intent, and initTitleView builds custom action bar title views.
 * initView then adds the fragment made by createFragment, which is wired either to those action
 * bar views or to the top title views inherited from BaseActivity, depending on the phone type.
 * The select-all menu item and mSelectAllOther show an icon for the fragment's all-selected state.
 * When a fragment exists, finish sets result code 30 before closing.
 */
package com.hihonor.android.common.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import actionbar.ActionBarHelper;
import app.backup.module.MediaModuleWorker;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import selection.SelectionHost;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;
import app.util6.IntentHelper;

import com.hihonor.android.common.fragment.MediaModuleSelectFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.List;

/**
 * activity for media module selection
 *
 */
public class MediaSelectDataSecondActivity extends BaseActivity implements SelectionHost {
    private static final String TAG = "MediaSelectDataSecondActivity";

    public MediaModuleSelectFragment selectFragment;

    public Toolbar toolbar;

    public ActionBarHelper actionBarHelper;
    public HwTextView titleText;
    public HwTextView selectTitleText;
    public HwTextView numberText;
    public MenuItem selectAllItem;

    /**
     * Module data source from MediaModuleWorker.getInstance; returnResult reads sizes and counts
     * for moduleType from it.
     */
    public MediaModuleWorker dataManager;

    public int action;
    public int moduleType;
    public int storageType;

    /**
     * Ignores the requested theme. It uses the no-action-bar theme when MagicSDKApiAdapter reports
     * one other than its default, and ActionBarForThirdPhone otherwise.
     */
    @Override
    public void setTheme(int theme) {
        final int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagicNoActionBar);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initData() {
        dataManager = MediaModuleWorker.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults apply when an extra is absent: action 113, storage 2 and module type 503.
            // Without an intent all three stay 0, and createFragment then takes its default
            // branch.
            action = IntentHelper.getIntExtra(intent, "key_action", 113);
            storageType = IntentHelper.getIntExtra(intent, "key_storage", 2);
            moduleType = IntentHelper.getIntExtra(intent, "key_module_type", 503);
        }
    }

    /**
     * initTitleView.
     */
    @Override
    public void initTitleView() {
        toolbar = super.initToolBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            View view = LayoutInflater.from(this).inflate(LayoutRes.clone_actionbar_number_title, null);
            titleText = (HwTextView) ViewFinder.findInView(view, ResourceIds.action_bar_title);
            selectTitleText = (HwTextView) ViewFinder.findInView(view, ResourceIds.action_bar_title_select);
            numberText = (HwTextView) ViewFinder.findInView(view, ResourceIds.action_bar_number);
            // The count badge and selection subtitle start hidden.
            numberText.setVisibility(View.GONE);
            selectTitleText.setVisibility(View.GONE);
            actionBarHelper.setCustomView(view);
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.act_grid_all_select);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findInActivity(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        int containerId = ResourceIds.content;
        // Adjusts the content container's margins for the device safe area before the fragment is
        // added into it.
        SafeAreaUtil.adjustMarginById(this, containerId);
        Fragment fragment = createFragment();
        // Null when createFragment took its default branch before any fragment existed; in that
        // case nothing is added.
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, fragment).commit();
        }
    }

    public final Fragment createFragment() {
        // Only actions 106, 113, 114 and 115 build a new fragment; any other action returns
        // whatever selectFragment already holds.
        switch (action) {
            case 106:
            case 113:
            case 114:
            case 115:
                selectFragment = MediaModuleSelectFragment.newInstance(moduleType, action, storageType);
                // Phones that are neither Honor nor Huawei use the top title views from
                // BaseActivity. The others drive the action bar views from initTitleView, which
                // stay null if there was no action bar.
                if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
                    selectFragment.bindTopViews(mTitleBarForOther,
                        mTitleForOther, mSubtitleForOther, mSelectAllOther);
                } else {
                    selectFragment.bindBottomViews(actionBarHelper, titleText, selectTitleText, numberText);
                }
                return selectFragment;
            default:
                return selectFragment;
        }
    }

    private void returnResult() {
        // Without a fragment no result is set.
        if (selectFragment == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("key_module_type", moduleType);
        // Estimated size, real size, total count and checked count all come from dataManager for
        // moduleType, under result code 30.
        intent.putExtra("key_module_estimate_size", dataManager.getModuleSize(moduleType));
        intent.putExtra("key_module_real_size", dataManager.getTotalSize(moduleType));
        intent.putExtra("key_module_total_num", dataManager.getTotalNum(moduleType));
        intent.putExtra("key_module_checked_num", dataManager.getModuleCount(moduleType));
        setResult(30, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // state is not saved
    }

    @Override
    public void doWithSdCardStateChange(String status) {
        Logger.info(TAG, "doWithSdCardStateChange");
        processSdCardStateChange();
    }

    @Override
    public void finish() {
        // The result is set before super.finish so that the caller receives it.
        returnResult();
        super.finish();
    }

    @TargetApi(16)
    @Override
    public void onResume() {
        super.onResume();
        // Styles the title and count badge by UI generation. Magic 5.0 gets a shape background and
        // dark primary text, Magic 4 gets colours from the suggested foreground style, Magic 3.0
        // gets white text, and the rest get the light badge.
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            if (WidgetBuilder.isMagic50()) {
                numberText.setBackground(getResources().getDrawable(DrawableRes.actionbar_title_shape));
                numberText.setTextColor(getResources().getColor(ColorRes.magic_text_primary_dark));
            } else if (isMagic4) {
                int colorStyle = MagicSDKApiAdapter.getSuggestionForegroundColorStyle(this);
                // Style 0 uses the light badge and 1 the regular one. Other values leave the
                // background as it is, but still set the suggested text colours.
                switch (colorStyle) {
                    case 0:
                        numberText.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number_light));
                        break;
                    case 1:
                        numberText.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number));
                        break;
                    default:
                        break;
                }
                titleText.setTextColor(UiUtil.getSuggestedTextColor(this, colorStyle));
                numberText.setTextColor(UiUtil.getSuggestedTextColor(this, colorStyle));
            } else if (WidgetBuilder.isMagic30()) {
                titleText.setTextColor(Color.WHITE);
                selectTitleText.setTextColor(Color.WHITE);
                numberText.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number));
                numberText.setTextColor(Color.WHITE);
            } else {
                numberText.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number_light));
            }
        }
        // Keeps the screen on during selection unless the clone connection is down; the flag is
        // only added here, not cleared.
        if (!isCloneDisconnect()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment visibleFragment = null;
        // Uses the first visible fragment. If none is visible, false is returned and no menu is
        // shown.
        for (Fragment next : fragmentList) {
            if (next != null && next.isVisible()) {
                visibleFragment = next;
                break;
            }
        }
        if (visibleFragment == null) {
            return false;
        }
        // The item is added for any visible fragment. Its icon is set only when that fragment is a
        // MediaModuleSelectFragment.
        selectAllItem = menu.add(android.view.Menu.NONE, 0x3E9, Menu.NONE,
            getString(StringIds.select_all));
        if (visibleFragment instanceof MediaModuleSelectFragment) {
            updateSelectAllIcon(selectFragment.isAllSelected());
        }
        selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void updateSelectAllIcon(boolean isSelectedAll) {
        Drawable drawable;
        if (isSelectedAll) {
            drawable = getResources().getDrawable(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            drawable = getResources().getDrawable(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        if (selectAllItem != null) {
            selectAllItem.setIcon(drawable);
        }
        if (mSelectAllOther != null) {
            mSelectAllOther.setImageDrawable(drawable);
        }
    }
}
