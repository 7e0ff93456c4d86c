/*
 * Third-level media selection screen for one directory of a module. It reads the action, module
 * type, directory path and, for module 506 only, a document type from its intent. It puts custom
 * action bar views into place and adds a MediaLeafSelectFragment that updates them. On finish it
 * lets the fragment process a back press, then returns the module type, path and counts with
 * result code 31.
 */
package com.huawei.android.common.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.huawei.android.common.fragment.MediaLeafSelectFragment;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.cp3.widget.WidgetBuilder;

/**
 * select module detail activity
 *
 */
public class MediaSelectDataThirdActivity extends BaseActivity {
    public ActionBarHelper actionBarHelper;
    public TextView titleTextView;
    public TextView titleSelectTextView;
    public TextView numberTextView;
    public MediaLeafSelectFragment leafFragment;
    public int moduleType;
    public int docType;
    public String dirPath;
    public int action;

    @Override
    public void onAfterCreate() {
    }

    @Override
    public void initData() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            this.actionBarHelper = new ActionBarHelper(actionBar, this);
            View titleView = LayoutInflater.from(this).inflate(LayoutRes.clone_actionbar_number_title, null);
            this.titleTextView = (TextView) ViewFinder.findView(titleView, IdRes.action_bar_title);
            this.titleSelectTextView = (TextView) ViewFinder.findView(titleView, IdRes.action_bar_title_select);

            // The selection-title and count views start hidden; the fragment gets them through
            // bindViews in createFragment.
            this.titleSelectTextView.setVisibility(View.GONE);
            this.numberTextView = (TextView) ViewFinder.findView(titleView, IdRes.action_bar_number);

            this.numberTextView.setVisibility(View.GONE);

            this.actionBarHelper.setCustomView(titleView);
        }
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            this.action = IntentUtil.getIntExtra(intent, "key_action", 113);
            this.moduleType = IntentUtil.getIntExtra(intent, "key_module_type", 503);
            // docType is read only for module 506, with 5062 as the fallback; for other modules it
            // stays 0 and is not used.
            if (this.moduleType == 506) {
                this.docType = IntentUtil.getIntExtra(intent, "key_doc_type", 5062);
            }
            this.dirPath = IntentUtil.getStringExtra(intent, "key_dir_path");
        }
    }

    @Override
    public void initListeners() {
        setContentView(LayoutRes.act_grid_all_select);
        // createFragment always returns a fragment, so one is always added to the content
        // container.
        getFragmentManager()
                .beginTransaction()
                .add(IdRes.content, createFragment())
                .commit();
    }

    @Override
    public void onStatusChanged(String sdState) {
        Logger.info("MediaSelectDataThirdActivity", "doWithSdCardStateChange");
        handleSdCardStateChange();
    }

    @Override
    public void finish() {
        // The result is set before super.finish so it is delivered to the calling activity.
        setResultData();
        super.finish();
    }

    @Override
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

    public final MediaLeafSelectFragment createFragment() {
        // Module 506 uses the factory that also takes docType; every other module uses the one
        // without it. Both get action and dirPath.
        if (this.moduleType == 506) {
            this.leafFragment = MediaLeafSelectFragment.newInstance(this.moduleType, this.docType, this.action,
                    this.dirPath);
        } else {
            this.leafFragment = MediaLeafSelectFragment.newInstance(this.moduleType, this.action, this.dirPath);
        }
        this.leafFragment.bindViews(this.actionBarHelper, this.titleTextView, this.titleSelectTextView,
                this.numberTextView);
        return this.leafFragment;
    }

    public final void setResultData() {
        if (this.leafFragment == null) {
            return;
        }
        // The fragment handles a back press before the counts are read, so the values it returns
        // come from that point.
        this.leafFragment.handleBackPressed();
        Intent result = new Intent();
        result.putExtra("key_module_type", this.moduleType);
        result.putExtra("key_dir_path", this.dirPath);
        // The value stored under key_module_checked_num is whatever leafFragment.getAction()
        // returns.
        result.putExtra("key_module_checked_num", this.leafFragment.getAction());
        // key_module_total_num is added only for action 115; for other actions the caller finds no
        // total in the result.
        if (this.action == 115) {
            result.putExtra("key_module_total_num", this.leafFragment.getItemCount());
        }
        setResult(31, result);
    }
}
