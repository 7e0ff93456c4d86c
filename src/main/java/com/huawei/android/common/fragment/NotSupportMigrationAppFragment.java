/*
 * Shows the apps, and the app data, that the AppManager reports as not supported for migration, in
 * one list. onAttach takes the AppManager from a ModuleHost activity, and onCreateView finds the
 * list, waiting and empty-state views. Once apps are loaded, onActivityCreated or onDataLoaded
 * hides the waiting view and calls refreshAppList. refreshAppList adds a header, up to five app
 * rows, an optional "more" row and, through addDataAppFooter, a nested list of data-only entries.
 * Both onAttach and onCreateView must have run before refreshAppList, since it uses appManager and
 * the view fields.
 */
package com.huawei.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clone.app.base.common.DrawableRes;
import com.clone.app.base.common.IdRes;
import com.clone.app.base.common.LayoutRes;
import com.clone.app.base.common.StringRes;
import com.clone.app.base.common.view.ActivityHelper;
import com.clone.app.base.common.view.ViewFinder;
import com.clone.app.base.model.info.AppInfo;
import app.log.Logger;
import com.clone.app.logic.manager.app.AppManager;
import com.clone.app.logic.utils.ViewThemeHelper;
import com.clone.app.ui.adapter.AppListAdapter;
import com.clone.app.ui.callback.ModuleHost;
import com.clone.app.ui.callback.ModuleUiCallback;
import com.clone.app.ui.device.DeviceInfo;

import com.huawei.android.util.view.NoScrollListView;
import com.huawei.cp3.widget.WidgetBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 未备份应用以及应用数据列表<br>
 */
public class NotSupportMigrationAppFragment extends BackHandledFragment implements View.OnClickListener, ModuleUiCallback {

    /**
     * 空布局
     */
    public LinearLayout noAppLayout;

    /**
     * 等待布局
     */
    public LinearLayout waitingLayout;

    /**
     * Outer list that holds the header, the app rows, the "more" row and the data footer, in that
     * order.
     */
    public ListView appListView;

    public View divLayout;

    public AppListAdapter adapter;

    /**
     * Host activity, kept only as the source of appManager.
     */
    public ModuleHost callback5;

    /**
     * Full list of unsupported apps, reloaded by refreshAppList and again when "more" is tapped.
     */
    public List<AppInfo> appList;

    public RelativeLayout moreLayout;

    /**
     * The "more" row, kept so onClick can remove it from appListView.
     */
    public View footerView;

    /**
     * Only the first five entries of appList, built when there are more than five.
     */
    public List<AppInfo> displayedAppList;

    /**
     * Unsupported app-data entries, shown in the nested list that addDataAppFooter adds.
     */
    public List<AppInfo> dataAppList;

    public AppManager appManager;

    /**
     * 设置Fragment标题<br>
     *
     * @param title String
     */
    @Override
    public void setTitle(String title) {
        // Without an action bar the title is left unchanged.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        // If the fragment has its own title view, it shows the title and hides the hint; otherwise
        // the title is only forwarded to callback.
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            titleView.setText(title);
            // A custom action bar gets the title and no start icon, and uses the home-as-up
            // affordance.
            if (ActivityHelper.useCustomActionBar()) {
                callback.setTitle(title);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
                callback.setStartIcon(false, null, null);
            } else {
                // On EMUI 5.0 widgets, home-as-up is enough, so the custom back icon below is
                // skipped.
                if (WidgetBuilder.isEmui50()) {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
                    return;
                }
                Drawable icon = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
                // This fragment is the icon's click listener, so a tap reaches the left_icon
                // branch of onClick.
                callback.setStartIcon(true, icon, this);
            }
        } else if (callback != null) {
            callback.setTitle(title);
        }
    }

    /**
     * getDefaultTitle<br>
     *
     * @return String
     */
    @Override
    public String getDefaultTitle() {
        return getString(StringRes.clone_few_app_data);
    }

    /**
     * 处理返回键<br>
     *
     */
    @Override
    public boolean handleBackPressed() {
        // Hides the selected-count view and returns true in every case.
        if (selectedCountView != null) {
            selectedCountView.setVisibility(View.GONE);
        }
        return true;
    }

    public final void refreshAppList() {
        appList = appManager.getNotSupportAppList();
        // A null from either list stops the refresh before any view is touched.
        if (appList == null) {
            return;
        }
        this.dataAppList = appManager.getNotSupportAppDataList();
        if (dataAppList == null) {
            return;
        }
        // Both lists empty: only the empty layout is shown.
        if (appList.size() == 0 && this.dataAppList.size() == 0) {
            showNoAppLayout(); // 显示无应用页面
            return;
        }
        // Inflating below needs a live activity, so a detached fragment stops here.
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (appList.size() != 0) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(LayoutRes.fragment_not_support_app_header, null);
            appListView.addHeaderView(v);
            // Example: 8 apps show rows 0 to 4 plus a "more" row, while 5 apps show all five and
            // no "more" row.
            if (appList.size() > 5) {
                displayedAppList = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    AppInfo app = appList.get(i);
                    displayedAppList.add(app);
                }
                footerView = getActivity().getLayoutInflater().inflate(LayoutRes.item_not_support_app_more, null);
                appListView.addFooterView(footerView);
                moreLayout = (RelativeLayout) ViewFinder.findView(footerView, IdRes.app_more_not_support);
                moreLayout.setOnClickListener(this);
                adapter = new AppListAdapter(getActivity(), displayedAppList);
            } else {
                adapter = new AppListAdapter(getActivity(), appList);
            }
            appListView.setAdapter(adapter);
        }
        // Called last so the data footer sits below the "more" row.
        addDataAppFooter();
    }

    public final void showNoAppLayout() {
        waitingLayout.setVisibility(View.GONE);
        appListView.setVisibility(View.GONE);
        noAppLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 增加应用数据footer的布局<br>
     */
    public final void addDataAppFooter() {
        // No data entries means no data footer and no divider.
        if (this.dataAppList.size() == 0) {
            return;
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View divider = inflater.inflate(LayoutRes.fragment_not_support_app_data, null);
        // This local variable hides the dataAppList field; it is the nested list inside the footer
        // layout.
        NoScrollListView dataAppList = (NoScrollListView) ViewFinder.findView(divider,
            IdRes.list_not_support_app_data);
        divLayout = ViewFinder.findView(divider, IdRes.div_layout);
        // With no app rows, the outer list gets an adapter over the empty appList so the footer
        // still has a list to appear in, and the divider is hidden because nothing sits above it.
        if (appList.size()==0) {
            appListView.setAdapter(new AppListAdapter(getActivity(), appList));
            divLayout.setVisibility(View.GONE);
        }
        // The adapter field now refers to the data adapter, not the app adapter.
        adapter = new AppListAdapter(getActivity(), this.dataAppList);
        dataAppList.setAdapter(adapter);
        appListView.addFooterView(divider);
    }

    /**
     * 应用已加载时显示应用列表<br>
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If apps are still loading, the waiting layout stays until onDataLoaded runs.
        if (DeviceInfo.getInstance().isAppLoaded()) {
            Logger.e("NotSupportMigrationAppFragment", "app loaded");
            waitingLayout.setVisibility(View.GONE);
            appListView.setVisibility(View.VISIBLE);
            refreshAppList();
        }
    }

    /**
     * onAttach<br>
     *
     * @param activity Activity
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.i("NotSupportMigrationAppFragment", "life_cycle:onAttach");
        super.onAttach(activity);
        // If the host is not a ModuleHost, appManager stays unset and only an error is logged.
        if (activity instanceof ModuleHost) {
            WeakReference<ModuleHost> moduleHostCallback = new WeakReference<>((ModuleHost) activity);
            callback5 = moduleHostCallback.get();
            if (callback5 != null) {
                this.appManager = callback5.getAppManager();
            }
        } else {
            Logger.e("NotSupportMigrationAppFragment", "onAttach error!");
        }
    }

    /**
     * Respond to click operations<br>
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int view = v.getId();
        // "More" removes its own row and swaps in an adapter over the full, freshly fetched app
        // list, while the data footer stays in place.
        if (view == IdRes.app_more_not_support) {
            appListView.removeFooterView(footerView);
            appList = appManager.getNotSupportAppList();
            adapter = new AppListAdapter(getActivity(), appList);
            appListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (view == Resources.getSystem().getIdentifier("icon1", "id", "android") || view == IdRes.left_icon) {
            Activity activity1 = getActivity();
            if (activity1 != null) {
                activity1.onBackPressed();
            }
        } else {
            Logger.d("NotSupportMigrationAppFragment", "onClick could not find id");
        }
    }

    /**
     * 加载Fragment<br>
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null inflater a blank view is returned and the view fields stay unset.
        if (inflater == null) {
            return new View(getContext());
        }
        View v = inflater.inflate(LayoutRes.fragment_not_support_app, null);
        ViewThemeHelper.adaptLayout(getActivity(), IdRes.not_support_app_layout);
        appListView = (ListView) ViewFinder.findView(v, IdRes.list_not_support_app);
        waitingLayout = (LinearLayout) ViewFinder.findView(v, IdRes.ll_waiting);
        noAppLayout = (LinearLayout) ViewFinder.findView(v, IdRes.no_app_layout);
        return v;
    }

    /**
     * onDataLoaded<br>
     *
     */
    @Override
    public void onDataLoaded() {
        // Same steps as the loaded path in onActivityCreated, run when loading finishes after the
        // view exists.
        waitingLayout.setVisibility(View.GONE);
        appListView.setVisibility(View.VISIBLE);
        refreshAppList();
    }
}
