/*
 * Base for fragments whose title, hint and selected-count views and action bar helper are handed
 * in through bindViews, while subclasses decide back handling and the title text. onCreate runs
 * initEnvironment, then setupActionBar, then setTitle with getDefaultTitle, so overrides of those
 * hooks can rely on activity and emui30 already being set. bindViews has to be called before
 * onCreate for the bound views to exist during that first setTitle.
 */
package com.huawei.android.common.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import clone.shared.core.base.ui.PluralsRes;
import clone.shared.core.base.ui.StringRes;
import clone.shared.core.base.ui.actionbar.ActionBarHelper;
import clone.shared.core.module.util.CountFormatter;

import com.huawei.cp3.widget.WidgetBuilder;

public abstract class BackHandledFragment extends Fragment {
    public TextView hintView;

    public Activity activity;

    public boolean emui30;

    public TextView selectedCountView;

    public TextView titleView;

    public ActionBarHelper callback;

    public void bindViews(ActionBarHelper callback, TextView titleView, TextView hintView, TextView selectedCountView) {
        this.callback = callback;
        this.selectedCountView = selectedCountView;
        this.titleView = titleView;
        this.hintView = hintView;
    }

    /**
     * With a count above zero the title becomes the plural string filled with the formatted count,
     * otherwise the not-selected string; when the fragment has no activity the helper receives a
     * null title.
     */
    public void updateSelectedCount(int count) {
        Context context = getActivity();
        String selStr = null;
        if (context != null) {
            if (count > 0) {
                String countStr = CountFormatter.format(count);
                selStr = context.getResources().getQuantityString(PluralsRes.clone_selected_items, count, countStr);
            } else {
                selStr = context.getResources().getString(StringRes.clone_not_selected);
            }
        }
        ActionBarHelper actionBarHelper = this.callback;
        if (actionBarHelper != null) {
            actionBarHelper.setTitle(selStr);
        }
    }

    public void initEnvironment() {
        this.activity = getActivity();
        this.emui30 = WidgetBuilder.isEmui30();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initEnvironment();
        setupActionBar();
        setTitle(getDefaultTitle());
    }

    public void setupActionBar() {
    }

    public abstract boolean handleBackPressed();

    public abstract void setTitle(String str);

    public abstract String getDefaultTitle();
}
