/*
 * Base fragment that caches its activity, fixes the order of setup in `onCreate`, and formats a
 * "selected items" count into header or footer views that subclasses register. `onCreate` runs
 * `initFragmentState`, then the `onPrepare` hook, then `setTitle(getTitleText())`, so both
 * subclass hooks can rely on `activity` and `isMagic30` already being set. The bind methods store
 * the views, and the count setters do nothing while the matching view is unbound.
 */
package com.hihonor.android.common.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.resources.StringResourceIds;
import app.resources.StringIds;

import app.ui.FormatUtil;

import actionbar.ActionBarHelper;

public abstract class BackHandledFragment extends Fragment{
    public View rootView;
    public Activity activity;

    public ActionBarHelper footerView;
    public HwTextView titleView;
    public HwTextView subtitleView;
    public HwTextView actionView;
    //* Display text of the quantity of selected items*/	
    public HwTextView countTextView;
    public HwTextView secondaryCountView;
    public HwImageView iconView;
    public boolean isMagic30;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragmentState();
        onPrepare();
        setTitle(getTitleText());
    }
    
    public abstract void setTitle(String title);
    public abstract String getTitleText();
    public abstract boolean isBackEnabled();
    public void initFragmentState() {
        activity = getActivity();
        isMagic30 = WidgetBuilder.isMagic30();
    }
   
    public void onPrepare() {
    }
    /**
     * Returns null when there is no activity. A count above zero picks a plural form and fills in
     * the formatted number: for 3, the quantity string for 3 receives the formatted "3". Zero or a
     * negative count gives the "not selected" string.
     */
    public final String buildSelectedCountText(int selectedCount){
        String title = null;
        Context context = this.getActivity();
        if (context != null) {
            if (selectedCount > 0) {
                String formattedCount=FormatUtil.formatNumber(selectedCount);
                title = context.getResources().getQuantityString(StringResourceIds.clone_selected_items, selectedCount,formattedCount);
            } else {
                title = context.getResources().getString(StringIds.clone_not_selected);
            }
        }
        return title;
    }
    public void setCountText(int n) {
        String title = buildSelectedCountText(n);
        TextView countView = countTextView;
        if (countView != null) {
            countView.setText(title);
        }
    }    
    public void setBottomCountText(int n) {
        String title = buildSelectedCountText(n);
        if (footerView != null) {
            footerView.setSelectedText(title);
        }
    }
    
    /**
     * The parameter order is not the field order: `subtitleView` comes second and `titleView`
     * last.
     */
    public void bindBottomViews(ActionBarHelper footerView, HwTextView subtitleView,
    			HwTextView actionView, HwTextView titleView) {
        this.footerView = footerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
    }
   
    /**
     * `titleVew` is stored as `countTextView`, so `setCountText` writes into it. `actionView`
     * becomes `secondaryCountView`.
     */
    public void bindTopViews(View rootView, HwTextView titleVew, HwTextView actionView,
            HwImageView icon) {
        this.rootView = rootView;
        this.countTextView = titleVew;
        this.secondaryCountView = actionView;
        this.iconView = icon;
    }
}
