/*
 * Second-level media selection screen. It reads the action, storage type and module type from its
 * intent. It puts custom title, selection-title and count views into the action bar and adds a
 * MediaModuleSelectFragment that updates them. On finish it returns the module's sizes and counts
 * from ModuleSizeManager with result code 30. onResume restyles the count badge and title colors
 * for the detected UI version.
 */
package com.huawei.android.common.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import shared.clone.app.base.content.intent.IntentUtil;
import app.log.Logger;
import shared.clone.app.base.ui.ColorRes;
import shared.clone.app.base.ui.DrawableRes;
import shared.clone.app.base.ui.IdRes;
import shared.clone.app.base.ui.LayoutRes;
import shared.clone.app.base.ui.actionbar.ActionBarHelper;
import shared.clone.app.base.ui.helper.ActivityHelper;
import shared.clone.app.base.ui.helper.ViewFinder;
import shared.clone.app.data.module.ModuleSizeManager;

import com.huawei.android.common.fragment.MediaModuleSelectFragment;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.cp3.widget.WidgetBuilder;

/**
 * select module detail activity
 *
 */
public class MediaSelectDataSecondActivity extends BaseActivity {
    private static final String TAG = "MediaSelectDataSecondActivity";
    public ActionBarHelper actionBarHelper;
    public MediaModuleSelectFragment selectFragment;
    public TextView titleTextView;
    public TextView titleSelectTextView;
    public TextView numberTextView;
    public ModuleSizeManager moduleInfoManager;
    public int moduleType;
    public int action;
    public int storageType;

    @Override
    public void initData() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            this.actionBarHelper = new ActionBarHelper(actionBar, this);
            View titleView = LayoutInflater.from(this).inflate(LayoutRes.clone_actionbar_number_title, null);
            this.titleTextView = (TextView) ViewFinder.findView(titleView, IdRes.action_bar_title);
            this.titleSelectTextView = (TextView) ViewFinder.findView(titleView, IdRes.action_bar_title_select);
            this.numberTextView = (TextView) ViewFinder.findView(titleView, IdRes.action_bar_number);

            // The count and selection-title views start hidden; the fragment gets them through
            // bindViews in createFragment.
            this.numberTextView.setVisibility(View.GONE);
            this.titleSelectTextView.setVisibility(View.GONE);
            this.actionBarHelper.setCustomView(titleView);
        }
    }

    @Override
    public void initListeners() {
        setContentView(LayoutRes.act_grid_all_select);
        Fragment contentFragment = createFragment();
        // createFragment returns null for an unhandled action, and then no fragment is added to
        // the content container.
        if (contentFragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(IdRes.content, contentFragment)
                    .commit();
        }
    }

    @Override
    public void onStatusChanged(String sdState) {
        Logger.info(TAG, "doWithSdCardStateChange");
        handleSdCardStateChange();
    }

    @Override
    public void finish() {
        // The result is set before super.finish so it is delivered to the calling activity.
        setResultData();
        super.finish();
    }

    @Override
    @TargetApi(16)
    public void onResume() {
        super.onResume();
        // isEmui50 uses the title-shape badge with dark primary text. isEmui40 picks the badge
        // from the color style: 1 uses the dark badge, 0 the light one, and any other value keeps
        // the current background. Text colors then come from that style. isEmui30 uses white text,
        // and other cases use the light badge.
        if (WidgetBuilder.isEmui50()) {
            this.numberTextView.setBackground(getResources().getDrawable(DrawableRes.actionbar_title_shape));
            this.numberTextView.setTextColor(getResources().getColor(ColorRes.emui_text_primary_dark));
        } else if (isEmui40) {
            int colorStyle =
                    ImmersionStyle.getSuggestionForgroundColorStyle(ImmersionStyle.getPrimaryColor(this));
            if (colorStyle != 0) {
                if (colorStyle == 1) {
                    this.numberTextView.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number));
                }
            } else {
                this.numberTextView.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number_light));
            }
            this.titleTextView.setTextColor(ActivityHelper.getForegroundColor((Context) this, colorStyle));
            this.numberTextView.setTextColor(ActivityHelper.getForegroundColor((Context) this, colorStyle));
        } else if (WidgetBuilder.isEmui30()) {
            this.titleTextView.setTextColor(Color.WHITE);
            this.titleSelectTextView.setTextColor(Color.WHITE);
            this.numberTextView.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number));
            this.numberTextView.setTextColor(Color.WHITE);
        } else {
            this.numberTextView.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number_light));
        }
        if (!isPortraitLocked()) {
            // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; it is added only when the
            // orientation is not locked to portrait.
            getWindow().addFlags(128);
        }
    }

    @Override
    public void initViews() {
        this.moduleInfoManager = ModuleSizeManager.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // 113, 2 and 503 are passed as fallbacks for action, storage type and module type.
            this.action = IntentUtil.getIntExtra(intent, "key_action", 113);
            this.storageType = IntentUtil.getIntExtra(intent, "key_storage", 2);
            this.moduleType = IntentUtil.getIntExtra(intent, "key_module_type", 503);
        }
    }

    /**
     * Does not call super, so no activity or fragment state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public final Fragment createFragment() {
        // Only actions 106, 113, 114 and 115 build the fragment. Any other value returns the
        // current selectFragment, which is null unless it was set before.
        switch (this.action) {
            case 106:
            case 113:
            case 114:
            case 115:
                this.selectFragment = MediaModuleSelectFragment.newInstance(this.moduleType, this.action,
                        this.storageType);
                this.selectFragment.bindViews(this.actionBarHelper, this.titleTextView, this.titleSelectTextView,
                        this.numberTextView);
                break;
            default:
                break;
        }
        return this.selectFragment;
    }

    public final void setResultData() {
        // With no fragment there is nothing to report, so no result is set and the caller gets the
        // default one.
        if (this.selectFragment == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("key_module_type", this.moduleType);
        // All four values come from the shared ModuleSizeManager for this moduleType, as the
        // fragment left them.
        result.putExtra("key_module_estimate_size", this.moduleInfoManager.getEstimateSize(this.moduleType));
        result.putExtra("key_module_real_size", this.moduleInfoManager.getRealSize(this.moduleType));
        result.putExtra("key_module_total_num", this.moduleInfoManager.getTotalNum(this.moduleType));
        result.putExtra("key_module_checked_num", this.moduleInfoManager.getCheckedNum(this.moduleType));
        setResult(30, result);
    }
}
