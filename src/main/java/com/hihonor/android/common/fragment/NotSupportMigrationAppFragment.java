/*
 * Lists the apps that cannot be migrated, in three sections: unsupported apps, apps whose data is
 * unsupported, and apps that are not compatible, all read from the host's OldPhoneGridOperation.
 * onAttach takes that data model and the select-all menu item from the host activity, and
 * onCreateView inflates the layout and caches its views. onActivityCreated or onLoadFinished then
 * calls loadAppData, which fills the sections or shows the empty layout. The first two sections
 * show at most five entries plus a "more" footer, and onClick swaps in the full list. setTitle
 * picks between the action bar title and a count title by phone type.
 */
package com.hihonor.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import actionbar.ActionBarHelper;
import app.backup.module2.AppLeafModule;
import app.breakpoint.OldPhoneGridOperation;
import host.FragmentCallback;
import host.FragmentHost;
import app.log.Logger;
import app.migration.adapter.UnsupportedAppAdapter;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.CloneModuleCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;

import com.hihonor.android.util.view.NoScrollListView;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are only set in onCreateView, so loadAppData and the show methods rely on it
 * having run first.
 */
public class NotSupportMigrationAppFragment extends BackHandledFragment implements View.OnClickListener, FragmentCallback {
    public View fragmentView;
    public FragmentHost host;
    /**
     * Full lists from gridOperation. loadAppData stops at the first one that comes back null, so
     * the lists after it keep their earlier values.
     */
    public List<AppLeafModule> notSupportAppList;
    public List<AppLeafModule> notSupportAppDataList;
    public List<AppLeafModule> notCompatibleAppDataList;
    /**
     * Five-entry slices bound while a "more" footer is shown. They are replaced by the full lists
     * when that footer is tapped.
     */
    public List<AppLeafModule> shownAppList;
    public List<AppLeafModule> shownAppDataList;
    public NoScrollListView appListView;
    public NoScrollListView appDataListView;
    public NoScrollListView notCompatibleListView;
    public UnsupportedAppAdapter appAdapter;
    public UnsupportedAppAdapter appDataAdapter;
    public UnsupportedAppAdapter notCompatibleAdapter;
    public LinearLayout noAppLayout;
    public View appDataLayout;
    public View notCompatibleLayout;
    public View appMoreFooter;
    public View appDataMoreFooter;
    public LinearLayout appMoreLayout;
    public LinearLayout waitingLayout;
    public OldPhoneGridOperation gridOperation;
    public MenuItem menuItem;

    /**
     * Does nothing without an action bar. If the subtitle view exists, it shows the title there
     * and hides actionView. The start icon then depends on the platform check. If there is no
     * subtitle view, the title goes to footerView instead.
     */
    private void setActionBarTitle(String str) {
        ActionBar actionBar = this.activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            this.actionView.setVisibility(View.GONE);
            this.subtitleView.setText(str);
            if (UiUtil.isAndroid9OrMagic()) {
                this.footerView.setTitle(str);
                // 4 is ActionBar.DISPLAY_HOME_AS_UP, and using it as both value and mask changes
                // only that flag.
                actionBar.setDisplayOptions(4, 4);
                this.footerView.setStartIcon(false, null, null);
            } else if (WidgetBuilder.isMagic50()) {
                actionBar.setDisplayOptions(4, 4);
            } else {
                Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_toolbar_previous);
                // This fragment is passed as the icon's listener, so taps on it reach onClick.
                this.footerView.setStartIcon(true, drawable, this);
            }
        } else {
            ActionBarHelper actionBarHelper = this.footerView;
            if (actionBarHelper != null) {
                actionBarHelper.setTitle(str);
            }
        }
        // Runs on every path that found an action bar, so no stale subtitle remains under the new
        // title.
        actionBar.setSubtitle((CharSequence) null);
    }

    /**
     * Acts only when the yoyo bar is open. It then removes the list layout's bottom margin and
     * shows bottom_view instead.
     */
    private void adjustBottomLayout() {
        HwColumnRelativeLayout hwColumnRelativeLayout;
        if (getContext() == null || this.fragmentView == null || !UiUtil.isYoyoBarOpen(getContext())) {
            return;
        }
        hwColumnRelativeLayout = (HwColumnRelativeLayout) ViewFinder.findView(this.fragmentView, ResourceIds.list_layout);
        if (hwColumnRelativeLayout != null) {
            // The cast requires the list layout's parent to give it margin-capable layout params.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) hwColumnRelativeLayout.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            hwColumnRelativeLayout.setLayoutParams(marginLayoutParams);
        }
        View bottomView = ViewFinder.findView(this.fragmentView, ResourceIds.bottom_view);
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fallback title for phones other than Honor or Hw: the count text view shows the title and
     * the secondary count view is hidden.
     */
    private void setCountTitle(String str) {
        if (this.countTextView != null) {
            this.countTextView.setVisibility(View.VISIBLE);
            this.countTextView.setText(str);
        }
        if (this.secondaryCountView != null) {
            this.secondaryCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when loading ends: hides the waiting spinner, shows the app list and fills the
     * sections.
     */
    @Override
    public void onLoadFinished() {
        this.waitingLayout.setVisibility(View.GONE);
        this.appListView.setVisibility(View.VISIBLE);
        loadAppData();
    }

    @Override
    public String getTitleText() {
        return getString(StringIds.clone_not_support_app_and_data);
    }

    @Override
    public boolean isBackEnabled() {
        // Always returns true; the only effect is hiding titleView when it exists.
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
            return true;
        }
        return true;
    }

    @Override
    public void setTitle(String str) {
        Logger.info("NotSupportMigrationAppFragment", "Set actionbar title.");
        // Honor and Hw phones get the action bar title; every other phone gets the count title.
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            setActionBarTitle(str);
        } else {
            setCountTitle(str);
        }
    }

    /**
     * Fetches all three lists and returns early if any is null. If all three are empty it shows
     * the empty layout; otherwise each show method fills its own section and skips it when its
     * list is empty.
     */
    public final void loadAppData() {
        this.notSupportAppList = this.gridOperation.getUnsupportedApps();
        if (this.notSupportAppList == null) {
            return;
        }
        this.notSupportAppDataList = this.gridOperation.getNotSupportApps();
        if (this.notSupportAppDataList == null) {
            return;
        }
        this.notCompatibleAppDataList = this.gridOperation.getNotCompatibleApps();
        if (this.notCompatibleAppDataList == null) {
            return;
        }
        int notSupportAppCount = this.notSupportAppList.size();
        int notSupportAppDataCount = this.notSupportAppDataList.size();
        int notCompatibleAppDataCount = this.notCompatibleAppDataList.size();
        // For example, sizes 0, 0 and 0 show the empty layout, while 0, 3 and 0 fill only the
        // app-data section.
        if (notSupportAppCount == 0 && notSupportAppDataCount == 0 && notCompatibleAppDataCount == 0) {
            showNoApp();
        } else if (!isAdded() || getActivity() == null) {
        } else {
            showNotSupportApps();
            showNotSupportAppData();
            showNotCompatibleAppData();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // While a transfer is running, the layout is revealed and the lists load at once.
        // Otherwise only the empty layout is shown.
        if (CloneModuleCache.getInstance().isTransferRunning()) {
            Logger.error("NotSupportMigrationAppFragment", "app loaded");
            this.waitingLayout.setVisibility(View.GONE);
            ViewFinder.findView(this.fragmentView, ResourceIds.layout_app_and_data).setVisibility(View.VISIBLE);
            loadAppData();
            return;
        }
        showNoApp();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info("NotSupportMigrationAppFragment", "life_cycle:onAttach");
        super.onAttach(activity);
        if (activity instanceof FragmentHost) {
            // The weak reference is read immediately, so host ends up as an ordinary field holding
            // the activity.
            this.host = (FragmentHost) new WeakReference((FragmentHost) activity).get();
            FragmentHost fragmentHost = this.host;
            if (fragmentHost != null) {
                this.gridOperation = fragmentHost.getDataModel();
                this.menuItem = this.host.getSelectAllMenuItem();
                return;
            }
            return;
        }
        // With a non-host activity, host, gridOperation and menuItem stay null.
        Logger.error("NotSupportMigrationAppFragment", "onAttach error!");
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Tapping the "more" footer removes it and binds a new adapter over the full list, re-read
        // from gridOperation, with the flag false.
        if (id == ResourceIds.app_more_not_support) {
            this.appListView.removeFooterView(this.appMoreFooter);
            this.notSupportAppList = this.gridOperation.getUnsupportedApps();
            this.appAdapter = new UnsupportedAppAdapter(getActivity(), this.notSupportAppList, false);
            this.appListView.setAdapter(this.appAdapter);
            this.appAdapter.notifyDataSetChanged();
        } else if (id == ResourceIds.app_data_more_not_support) {
            this.appDataListView.removeFooterView(this.appDataMoreFooter);
            this.notSupportAppDataList = this.gridOperation.getNotSupportApps();
            this.appDataAdapter = new UnsupportedAppAdapter(getActivity(), this.notSupportAppDataList, false);
            this.appDataListView.setAdapter(this.appDataAdapter);
            this.appDataAdapter.notifyDataSetChanged();
        } else if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == ResourceIds.left_icon) {
            // Back icon of the system action bar or of the custom toolbar
            Activity currentActivity = getActivity();
            if (currentActivity != null) {
                currentActivity.onBackPressed();
            }
        } else {
            Logger.warn("NotSupportMigrationAppFragment", "onClick could not find id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater == null) {
            // A null inflater yields a bare placeholder view, and none of the view fields get set.
            return new View(getContext());
        }
        this.fragmentView = layoutInflater.inflate(LayoutRes.fragment_not_support_app, null);
        this.appListView = (NoScrollListView) ViewFinder.findView(this.fragmentView, ResourceIds.list_not_support_app);
        this.appDataLayout = ViewFinder.findView(this.fragmentView, ResourceIds.layout_not_support_app_data);
        this.notCompatibleLayout = ViewFinder.findView(this.fragmentView, ResourceIds.layout_not_compatible_app_data);
        this.appDataListView = (NoScrollListView) ViewFinder.findView(this.appDataLayout, ResourceIds.list_not_support_app_data);
        // Both sections reuse the same inner list id. Each lookup is scoped to its own container,
        // so the two fields get different lists.
        this.notCompatibleListView = (NoScrollListView) ViewFinder.findView(this.notCompatibleLayout, ResourceIds.list_not_support_app_data);
        this.waitingLayout = (LinearLayout) ViewFinder.findView(this.fragmentView, ResourceIds.ll_waiting);
        this.noAppLayout = (LinearLayout) ViewFinder.findView(this.fragmentView, ResourceIds.no_app_layout);
        MenuItem item = this.menuItem;
        if (item != null) {
            // Hides the host's select-all item, since this screen has nothing to select.
            item.setVisible(false);
        }
        if (this.iconView != null) {
            this.iconView.setVisibility(View.GONE);
        }
        adjustBottomLayout();
        return this.fragmentView;
    }

    /**
     * The not-compatible section always binds its whole list with no footer. Because it reuses the
     * app-data layout, its heading text is replaced here.
     */
    public final void showNotCompatibleAppData() {
        if (this.notCompatibleAppDataList.size() != 0) {
            this.notCompatibleLayout.setVisibility(View.VISIBLE);
            ((HwTextView) ViewFinder.findView(this.notCompatibleLayout, ResourceIds.app_not_support_tv)).setText(StringIds.clone_data_no_migration_oversea);
            this.notCompatibleAdapter = new UnsupportedAppAdapter(getActivity(), this.notCompatibleAppDataList, false);
            this.notCompatibleListView.setAdapter(this.notCompatibleAdapter);
        }
    }

    public final void showNoApp() {
        // Hides the spinner and the app list and shows the empty-state layout. The data sections
        // stay at their layout visibility.
        this.waitingLayout.setVisibility(View.GONE);
        this.appListView.setVisibility(View.GONE);
        this.noAppLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the section with a header when there are apps. Each call adds another header view. For
     * 8 apps, entries 0 to 4 go into shownAppList, a "more" footer is added with this fragment as
     * its click listener, and the adapter gets the 5-entry slice with the flag true. With 5 or
     * fewer apps, the full list is bound with the flag false.
     */
    public final void showNotSupportApps() {
        if (this.notSupportAppList.size() == 0) {
            return;
        }
        this.appListView.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        this.appListView.addHeaderView(layoutInflater.inflate(LayoutRes.fragment_not_support_app_header, (ViewGroup) null));
        // Long lists show only the first five entries plus a "more" footer
        if (this.notSupportAppList.size() > 5) {
            this.shownAppList = new ArrayList();
            for (int i = 0; i < 5; i++) {
                this.shownAppList.add(this.notSupportAppList.get(i));
            }
            this.appMoreFooter = layoutInflater.inflate(LayoutRes.item_not_support_app_more, (ViewGroup) null);
            this.appListView.addFooterView(this.appMoreFooter);
            this.appMoreLayout = (LinearLayout) ViewFinder.findView(this.appMoreFooter, ResourceIds.app_more_not_support);
            this.appMoreLayout.setOnClickListener(this);
            this.appAdapter = new UnsupportedAppAdapter(getActivity(), this.shownAppList, true);
        } else {
            this.appAdapter = new UnsupportedAppAdapter(getActivity(), this.notSupportAppList, false);
        }
        this.appListView.setAdapter(this.appAdapter);
    }

    /**
     * Same five-entry rule as showNotSupportApps but with no header. Here the adapter is set
     * before the "more" footer is added. The footer's click leads onClick to bind all entries.
     */
    public final void showNotSupportAppData() {
        if (this.notSupportAppDataList.size() == 0) {
            return;
        }
        this.appDataLayout.setVisibility(View.VISIBLE);
        // Long lists show only the first five entries plus a "more" footer
        if (this.notSupportAppDataList.size() > 5) {
            this.shownAppDataList = new ArrayList();
            for (int i = 0; i < 5; i++) {
                this.shownAppDataList.add(this.notSupportAppDataList.get(i));
            }
            this.appDataAdapter = new UnsupportedAppAdapter(getActivity(), this.shownAppDataList, true);
        } else {
            this.appDataAdapter = new UnsupportedAppAdapter(getActivity(), this.notSupportAppDataList, false);
        }
        this.appDataListView.setAdapter(this.appDataAdapter);
        if (this.notSupportAppDataList.size() > 5) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            this.appDataMoreFooter = layoutInflater.inflate(LayoutRes.item_not_support_app_data_more, (ViewGroup) null);
            this.appDataListView.addFooterView(this.appDataMoreFooter);
            ((LinearLayout) ViewFinder.findView(this.appDataMoreFooter, ResourceIds.app_data_more_not_support)).setOnClickListener(this);
        }
    }

}
