/*
 * Lists one media module's files in a directory as a grid or list, letting the user check them,
 * open one, or select all. onCreateView picks the view by module type, builds the MediaAdapter
 * with this fragment as its click, touch and selection listener, then loads data: cached items
 * from ModuleSizeManager are shown at once, otherwise DataLoadTask queries them off the main
 * thread. The adapter owns the selection and reports counts to onItemSelectedCountChanged, which
 * drives the select-all box and title; handleBackPressed copies that selection onto the items.
 * touchX, written by onTouch, lets onItemClick tell a check box tap from an open request.
 */
package com.huawei.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import clone.shared.core.base.ui.AppContextHolder;
import clone.shared.core.base.ui.DrawableRes;
import clone.shared.core.base.ui.IdRes;
import clone.shared.core.base.ui.LayoutRes;
import clone.shared.core.base.ui.StringRes;
import clone.shared.core.base.ui.actionbar.ActionBarHelper;
import clone.shared.core.base.ui.helper.ActivityHelper;
import clone.shared.core.base.ui.helper.ViewFinder;
import clone.shared.core.base.data.media.MediaDataLoader;
import clone.shared.core.base.data.media.MimeUtils;
import clone.shared.core.base.data.model.CheckableListItem;
import clone.shared.core.base.data.model.FileItem;
import clone.shared.core.base.data.model.LoadResult;
import clone.shared.core.base.data.device.ChoiceModeHelper;
import app.log.Logger;
import clone.shared.core.base.platform.feature.HwFeatureHelper;
import clone.shared.core.view.theme.ViewThemeHelper;
import clone.shared.core.module.adapter.MediaAdapter;
import clone.shared.core.module.image.ThumbnailLoader;
import clone.shared.core.module.listener.SelectionListener;
import clone.shared.core.module.util.CountFormatter;
import clone.shared.core.module.util.ScreenUtils;
import clone.shared.core.module.manager.ModuleSizeManager;
import clone.shared.core.navigation.ActivityNavigator;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.content.IntentExEx;
import com.huawei.cp3.widget.WidgetBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaLeafSelectFragment
    extends AbsNetworkHandledFragment
    implements View.OnClickListener, SelectionListener, AdapterView.OnItemClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
    public LinearLayout progressLayout;

    /**
     * Points at either gridView or the ListView chosen in onCreateView, so code that works for
     * both layouts goes through this field.
     */
    public AdapterView<? super BaseAdapter> listView;

    public GridView gridView;

    /**
     * Filled by updateGridSpacing; updateGridColumns does nothing while it is null.
     */
    public ActivityHelper.GridSizing gridSizing;

    public String dirPath;

    public MediaAdapter adapter;

    public int moduleType;

    /**
     * Holds whatever setAction last received; onItemSelectedCountChanged stores the selected item
     * count here.
     */
    public int action;

    public LinearLayout selectAllLayout;

    public CheckBox selectAllCheckBox;

    /**
     * X coordinate of the last ACTION_DOWN seen by onTouch, read by onItemClick to decide between
     * toggling and opening.
     */
    public float touchX;

    public ModuleSizeManager dataManager;

    public DisplayMetrics displayMetrics;

    /**
     * Mirrors whether the last reported selected count equalled the adapter's item count;
     * toggleSelectAll reads it to choose between selecting and clearing all.
     */
    public boolean allSelected = false;

    /**
     * Packs the values into the argument bundle; onCreate reads the module type and directory path
     * back through readArguments before the base setup runs.
     */
    public static MediaLeafSelectFragment newInstance(int moduleType, int docType, int action, String dirPath) {
        MediaLeafSelectFragment fragment = new MediaLeafSelectFragment();
        Bundle args = new Bundle();
        args.putInt("key_module_type", moduleType);
        args.putInt("key_doc_type", docType);
        args.putInt("key_action", action);
        args.putString("key_dir_path", dirPath);
        fragment.setArguments(args);
        return fragment;
    }

    public static MediaLeafSelectFragment newInstance(int moduleType, int action, String dirPath) {
        MediaLeafSelectFragment fragment = new MediaLeafSelectFragment();
        Bundle args = new Bundle();
        args.putInt("key_module_type", moduleType);
        args.putInt("key_action", action);
        args.putString("key_dir_path", dirPath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Absent keys leave the fields at their defaults, so a missing path stays null and a missing
     * module type stays zero.
     */
    public final void readArguments(Bundle bundle) {
        if (bundle.containsKey("key_module_type")) {
            this.moduleType = bundle.getInt("key_module_type");
        }
        if (bundle.containsKey("key_dir_path")) {
            this.dirPath = bundle.getString("key_dir_path");
        }
    }

    /**
     * Runs from onCreateView, after onCreate has set activity through initEnvironment; the adapter
     * reports clicks, touches and selection count changes back to this fragment.
     */
    public final void initAdapter(Bundle savedInstanceState) {
        this.adapter = new MediaAdapter(savedInstanceState, this.activity);
        this.adapter.setModuleType(this.moduleType);
        this.adapter.setClickListener((View.OnClickListener) this);
        this.adapter.setTouchListener((View.OnTouchListener) this);
        this.adapter.setSelectionListener((SelectionListener) this);
    }

    @Override
    public void initEnvironment() {
        super.initEnvironment();
        // The shared size manager is fetched here so loadData can ask it for module data later.
        this.dataManager = ModuleSizeManager.getInstance();
    }

    @Override
    public String getDefaultTitle() {
        return getString(StringRes.has_been_selected);
    }

    public void setAction(int action2) {
        this.action = action2;
    }

    @Override
    public void setupActionBar() {
        ActionBarHelper actionBarHelper = this.callback;
        if (actionBarHelper != null) {
            // The start icon gets this fragment as its click handler, so a tap on it reaches
            // onClick.
            actionBarHelper.setStartIcon(true, null, this);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Hides the count view and syncs every item's checked flag with the adapter's selection;
        // it always returns false.
        TextView textView = this.selectedCountView;
        if (textView != null) {
            textView.setVisibility(8);
        }
        updateCheckedStates();
        return false;
    }

    public final void toggleSelectAll() {
        // allSelected changes only through onItemSelectedCountChanged, so this flips based on the
        // last count the adapter reported.
        if (!this.allSelected) {
            this.adapter.selectAll();
        } else {
            this.adapter.unselectAll();
        }
    }

    public int getAction() {
        return this.action;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("MediaLeafSelectFragment", "onActivityCreated ");
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == null) {
            return;
        }
        int btnId = arg0.getId();
        // The first branch matches the framework id named icon1, looked up by name at run time, or
        // left_icon, and both route to the activity's back handling.
        if (btnId == Resources.getSystem().getIdentifier("icon1", "id", "android") || btnId == IdRes.left_icon) {
            Activity activity2 = getActivity();
            if (activity2 != null) {
                activity2.onBackPressed();
            }
        } else if (btnId == IdRes.check_box_select) {
            toggleSelectAll();
        } else if (btnId == IdRes.cb_layout) {
            if (arg0.getTag() instanceof Integer) {
                int position = ((Integer) arg0.getTag()).intValue();
                this.adapter.toggleItem(position);
            }
        } else if (btnId != IdRes.sys_app_icon) {
            Logger.debug("MediaLeafSelectFragment", "click error view");
        } else if (arg0.getTag() instanceof Integer) {
            int position2 = ((Integer) arg0.getTag()).intValue();
            openFile(position2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity2 = getActivity();
        boolean isLand = newConfig.orientation == 2;
        // Nothing is adjusted unless the emui30 flag was set in initEnvironment and the fragment
        // is still attached; orientation value 2 means landscape.
        if (this.emui30 && activity2 != null) {
            if (this.moduleType == 503 || this.moduleType == 505) {
                // In multi-window mode the sizing is fetched again, which also reapplies columns;
                // otherwise only the column count and width are recomputed from the existing
                // sizing.
                if (ActivityHelper.isMultiWindow(getActivity())) {
                    updateGridSpacing();
                } else {
                    updateGridColumns();
                }
                updateGridPadding(isLand);
                BaseAdapter baseAdapter = this.adapter;
                if (baseAdapter != null) {
                    // Rebinds the item views after the grid geometry changed.
                    baseAdapter.notifyDataSetChanged();
                }
            } else {
                ActivityHelper.refreshViewLayout(getActivity(), this.listView);
                ActivityHelper.refreshViewLayout(getActivity(), this.selectAllLayout);
            }
            updateActionBarLayout(isLand, activity2);
            if (!ActivityHelper.isMultiWindow(getActivity())) {
                activity2.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so moduleType and dirPath are already set when
        // the base setup chain runs initEnvironment, setupActionBar and setTitle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }
        super.onCreate(savedInstanceState);
        Logger.debug("MediaLeafSelectFragment", "onCreate");
        setHasOptionsMenu(true);
        // Requires the fragment to be attached, since the activity's window is used directly; the
        // default title becomes the window's content description for accessibility services.
        getActivity().getWindow().getDecorView().setContentDescription(getDefaultTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater yields the current view, which is null before a first successful
        // inflate.
        if (inflater == null) {
            return getView();
        }
        Logger.info("MediaLeafSelectFragment", "onCreateView");
        View rootView = inflater.inflate(ActivityHelper.getLayoutId(this.activity, "frag_leaf_module_select", LayoutRes.frag_leaf_module_select), container, false);
        this.progressLayout = (LinearLayout) ViewFinder.findView(rootView, IdRes.search_ProgressBar);
        this.selectAllLayout = (LinearLayout) ViewFinder.findView(rootView, IdRes.ll_select_all);
        this.selectAllCheckBox = (CheckBox) ViewFinder.findView(rootView, IdRes.check_box_select);
        // The select-all box routes to onClick, whose check_box_select branch toggles all items.
        this.selectAllCheckBox.setOnClickListener(this);
        ActivityHelper.applyCheckBoxStyle(this.selectAllCheckBox, getActivity());
        // These module types are shown as a list, all others as a grid.
        if (!(this.moduleType == 504 || this.moduleType == 506 || this.moduleType == 513 || this.moduleType == 515)) {
            // updateGridSpacing fetches the sizing before updateGridColumns, which needs it.
            this.gridView = (GridView) ViewFinder.findView(rootView, IdRes.grid_gv);
            updateGridSpacing();
            updateGridColumns();
            this.gridView.setOnScrollListener(this);
            this.listView = this.gridView;
        } else {
            ListView lv = (ListView) ViewFinder.findView(rootView, IdRes.list_lv);
            if (ChoiceModeHelper.isMultiSelectEnabled(this.activity)) {
                lv.setChoiceMode(8);
            }
            lv.setOnScrollListener(this);
            if (WidgetBuilder.isEmui50()) {
                // The footer is added as not selectable, giving blank space at the end of the
                // list.
                lv.addFooterView(View.inflate(this.activity, LayoutRes.clone_blank_footer_view, null), null, false);
            }
            this.listView = lv;
            // Only the list view registers onTouch directly; the adapter is also given this
            // fragment as its touch listener in initAdapter.
            this.listView.setOnTouchListener(this);
        }
        this.listView.setOnItemClickListener(this);
        this.listView.setVisibility(0);
        // The adapter is built before loadData because setItems attaches it to the view, which may
        // happen synchronously inside loadData.
        initAdapter(savedInstanceState);
        loadData();
        boolean isLand = getResources().getConfiguration().orientation == 2;
        // displayMetrics is set after loadData and before updateActionBarLayout, which passes it
        // on for margins.
        this.displayMetrics = ActivityHelper.getDisplayMetrics(this.activity);
        updateActionBarLayout(isLand, this.activity);
        View des_divider = ViewFinder.findView(rootView, IdRes.media_third_fragment);
        ViewThemeHelper.applyTheme(getActivity(), des_divider);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissWaitDialog();
        Logger.info("MediaLeafSelectFragment", "onDestroy");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LinearLayout linealayout_cb = (LinearLayout) ViewFinder.findView(view, IdRes.cb_layout);
        if (linealayout_cb == null) {
            return;
        }
        boolean isRTL = ScreenUtils.isRtl();
        // The check box edge is its left x in left-to-right layouts and its right edge, x plus
        // width, in right-to-left ones; for example a box at x 600 with width 80 gives 680 under
        // RTL.
        float margin = isRTL ? linealayout_cb.getX() + ((float) linealayout_cb.getWidth()) : linealayout_cb.getX();
        // A touch outside the check box area opens the file, otherwise the selection is toggled.
        if (ViewFinder.isTouchOutsideCheckBox(this.touchX, margin, isRTL)) {
            openFile(position);
            return;
        }
        this.adapter.toggleItem(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == IdRes.menu_select_all) {
            toggleSelectAll();
        } else if (itemId == android.R.id.home) {
            Activity activity2 = getActivity();
            if (activity2 != null) {
                activity2.onBackPressed();
            }
        } else {
            Logger.debug("MediaLeafSelectFragment", "onOptionsItemSelected error itemId");
        }
        // Every case still falls through to the superclass handler, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state 0 is idle, so thumbnail loading resumes and the adapter rebinds visible
        // rows; state 1, a touch scroll, resumes; any other state such as a fling pauses loading.
        if (scrollState == 0) {
            ThumbnailLoader.getInstance().resume();
            this.adapter.notifyDataSetChanged();
        } else if (scrollState != 1) {
            ThumbnailLoader.getInstance().pause();
        } else {
            ThumbnailLoader.getInstance().resume();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Masking with 255 keeps the action code without the pointer index, and 0 is ACTION_DOWN;
        // returning false leaves the event to the normal click handling.
        if ((event.getAction() & 255) == 0) {
            this.touchX = event.getX();
        }
        return false;
    }

    public int getItemCount() {
        return this.adapter.getCount();
    }

    public final void updateGridColumns() {
        // Portrait uses the portrait width and column count; landscape takes its column count from
        // getLandscapeSize.
        boolean isLand = getResources().getConfiguration().orientation == 2;
        GridView gridView2 = this.gridView;
        if (gridView2 == null) {
            return;
        }
        if (this.gridSizing != null) {
            if (!isLand) {
                gridView2.setColumnWidth(this.gridSizing.getPortraitColumnWidth());
                this.gridView.setNumColumns(this.gridSizing.getPortraitColumns());
                return;
            }
            gridView2.setColumnWidth(this.gridSizing.getPortraitColumnWidth());
            this.gridView.setNumColumns(this.gridSizing.getLandscapeSize());
        }
    }

    public final void refreshMenu() {
        Logger.info("MediaLeafSelectFragment", " refreshMenu ");
        this.activity.invalidateOptionsMenu();
    }

    public final void updateGridSpacing() {
        this.gridSizing = ActivityHelper.getGridSizing(getActivity());
        GridView gridView2 = this.gridView;
        if (gridView2 != null && this.gridSizing != null) {
            gridView2.setHorizontalSpacing(this.gridSizing.getSpacing());
            this.gridView.setVerticalSpacing(this.gridSizing.getSpacing());
        }
        updateGridColumns();
    }

    /**
     * The progress view is shown first; a null result leaves it shown with the list hidden, cached
     * items are applied at once, and otherwise DataLoadTask queries the items in the background
     * and applies them on completion.
     */
    public final void loadData() {
        showProgress();
        LoadResult response = this.dataManager.getModuleData(this.moduleType, this.dirPath);
        if (response == null) {
            return;
        }
        if (response.getItems() != null) {
            applyData(response);
        } else {
            new DataLoadTask(this).execute(new LoadResult[]{response});
        }
    }

    public final void showProgress() {
        this.progressLayout.setVisibility(0);
        this.listView.setVisibility(8);
    }

    @Override
    public void handleOtherMessage(Message msg) {
    }

    public final void updateCheckedStates() {
        // Sets each item's checked flag from the adapter's selection, skipping positions whose
        // item is null.
        int itemCount = this.adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            CheckableListItem item = this.adapter.getItem(i);
            if (item != null) {
                if (this.adapter.isItemSelected(i)) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }
    }

    public final void updateGridPadding(boolean isLand) {
        if (this.gridView != null && WidgetBuilder.isEmui50()) {
            if (isLand) {
                GridView gridView2 = this.gridView;
                // Only the bottom padding changes, 6 dp in landscape and 54 dp in portrait,
                // converted with the application context; the other sides keep their current
                // values.
                gridView2.setPadding(gridView2.getPaddingLeft(), this.gridView.getPaddingTop(), this.gridView.getPaddingRight(), ActivityHelper.dipToPx(AppContextHolder.getInstance().getContext(), 6.0f));
                return;
            }
            GridView gridView3 = this.gridView;
            gridView3.setPadding(gridView3.getPaddingLeft(), this.gridView.getPaddingTop(), this.gridView.getPaddingRight(), ActivityHelper.dipToPx(AppContextHolder.getInstance().getContext(), 54.0f));
        }
    }

    @Override
    public void setTitle(String str) {
        ActionBar actionBar = this.activity.getActionBar();
        // When titleView is bound the title goes to it and hintView is hidden, so both views need
        // to have been bound together, and the icons then depend on where the title is drawn; when
        // it is not bound the text only reaches the helper, if there is one.
        if (this.titleView != null) {
            this.titleView.setVisibility(0);
            this.hintView.setVisibility(8);
            this.titleView.setText(str);
            if (ActivityHelper.isTitleInActionBar()) {
                // Display option 4 is home-as-up, set here with mask 4 so no other option changes.
                actionBar.setDisplayOptions(4, 4);
                this.callback.setTitle(str);
                this.callback.setStartIcon(false, null, null);
                this.callback.setEndIcon(false, null, this);
            } else if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                this.callback.setStartIcon(true, null, this);
                this.callback.setEndIcon(false, null, this);
            } else {
                // On the remaining layouts the start icon gets a cancel image and the end icon a
                // finish image, both with this fragment as click handler.
                Drawable cancelDrawable = getResources().getDrawable(DrawableRes.ic_sb_cancel_blue_selector);
                this.callback.setStartIcon(true, cancelDrawable, this);
                Drawable finishDrawable = getResources().getDrawable(DrawableRes.menu_all_finish_selector);
                this.callback.setEndIcon(false, finishDrawable, this);
            }
        } else {
            ActionBarHelper actionBarHelper = this.callback;
            if (actionBarHelper != null) {
                actionBarHelper.setTitle(str);
            }
        }
    }

    public final void updateActionBarLayout(boolean isLand, final Activity activity2) {
        // Activities that are not a BaseActivity are left untouched; list margins follow the mode
        // only when isEmuiUi returns true, while the select-all row always does.
        if (activity2 instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity2;
            if (baseActivity.isEmuiUi()) {
                baseActivity.setEntryType(3);
                baseActivity.setMarginsByMode(isLand, this.listView, this.displayMetrics);
            }
            baseActivity.setMarginsByMode(isLand, this.selectAllLayout, this.displayMetrics);
            if (!WidgetBuilder.isEmui50()) {
                // Outside the isEmui50 case the box's own button image is cleared to transparent
                // and a background drawable takes its place.
                this.selectAllCheckBox.setButtonDrawable(getActivity().getResources().getDrawable(android.R.color.transparent));
                this.selectAllCheckBox.setBackground(getActivity().getResources().getDrawable(DrawableRes.clone_btn_check_blue));
            }
        }
    }

    public static class DataLoadTask extends AsyncTask<LoadResult, String, LoadResult> {
        /**
         * A weak reference lets the fragment be collected while the query runs; both the
         * background and completion steps quit when it is gone.
         */
        public WeakReference<MediaLeafSelectFragment> fragmentRef;

        public DataLoadTask(MediaLeafSelectFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public LoadResult doInBackground(LoadResult... params) {
            Logger.info("MediaLeafSelectFragment", "DataLoadTask doInBackground begin");
            MediaLeafSelectFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            Context ctxt = fragment.getContext();
            if (ctxt == null) {
                Logger.error("MediaLeafSelectFragment", "context is null");
                return null;
            }
            // Only the first parameter is used; it carries the data type and path to query and
            // receives the resulting items.
            LoadResult response = params[0];
            MediaDataLoader loader = new MediaDataLoader(ctxt.getApplicationContext(), response.getDataType(), false);
            ArrayList<FileItem> items = loader.queryItems(response.getPath());
            // Every queried item starts checked when the result reports at least one selected item
            // and unchecked otherwise; for example a selected count of 3 checks all 40 items, a
            // count of 0 checks none.
            boolean isChecked = true;
            if (response.getSelectedCount() <= 0) {
                isChecked = false;
            }
            Iterator<FileItem> it = items.iterator();
            while (it.hasNext()) {
                it.next().setChecked(isChecked);
            }
            loader.close();
            Logger.info("MediaLeafSelectFragment", "DataLoadTask doInBackground end, ", Integer.valueOf(items.size()));
            response.setItems(items);
            return response;
        }

        @Override
        public void onPostExecute(LoadResult result) {
            // Runs on the main thread; a null result from doInBackground is passed on and ignored
            // by applyData.
            MediaLeafSelectFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                MediaLeafSelectFragment.applyDataToFragment(fragment, result);
            }
        }
    }

    /**
     * Static bridge used by DataLoadTask to reach the instance method.
     */
    public static void applyDataToFragment(MediaLeafSelectFragment fragment, LoadResult result) {
        fragment.applyData(result);
    }

    public final void applyData(LoadResult loadResult) {
        // An empty or missing item list changes nothing, so the progress view stays visible.
        if (loadResult == null) {
            return;
        }
        List<FileItem> items = loadResult.getItems();
        if (items != null && !items.isEmpty()) {
            setItems(items);
            refreshMenu();
        }
    }

    public final void setItems(List<FileItem> items) {
        // The adapter is attached here rather than in onCreateView, then the list is shown and the
        // progress view hidden.
        this.listView.setAdapter(this.adapter);
        this.adapter.setData(items);
        this.listView.setVisibility(0);
        this.progressLayout.setVisibility(8);
    }

    public final void openFile(int position) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Adds flag 16 through IntentExEx only when the feature is supported and the platform is
        // API 26 or newer.
        if (HwFeatureHelper.supportsHwFlags(getActivity()) && Build.VERSION.SDK_INT >= 26) {
            IntentExEx.addHwFlags(intent, 16);
        }
        // The MIME type comes from the module type alone, so every file in the list opens with the
        // same type.
        String mime = MimeUtils.getMimeType(this.moduleType);
        FileItem item = this.adapter.getItem(position);
        // No activity is started when the position has no item or the item has no path.
        if (item != null && item.getFilePath() != null) {
            // From API 24 a file URI may not be passed to another app, so a content URI from
            // FileProvider is used with read permission granted by flag 1; older versions use a
            // plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(1);
                intent.setDataAndType(FileProvider.getUriForFile(this.activity.getBaseContext(), "com.hihonor.android.clone.fileProvider", new File(item.getFilePath())), mime);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(item.getFilePath())), mime);
            }
            ActivityNavigator.startActivity(getActivity(), intent, "MediaLeafSelectFragment");
        }
    }

    @Override
    public void onItemSelectedCountChanged(int count) {
        Logger.debug("MediaLeafSelectFragment", "onItemSelectedChange count= ", Integer.valueOf(count));
        // Nothing updates unless selectedCountView was bound.
        if (this.selectedCountView != null) {
            setAction(count);
            boolean isSelectedAll = true;
            // allSelected is true when count equals the item count, for example 12 of 12; with an
            // empty adapter a count of 0 also counts as all selected.
            if (count != this.adapter.getCount()) {
                isSelectedAll = false;
            }
            this.allSelected = isSelectedAll;
            this.selectAllCheckBox.setChecked(this.allSelected);
            // When the title sits in the action bar the count view is hidden and the count goes
            // into the title through updateSelectedCount; otherwise the title shows the fixed
            // selected text and the count view shows the formatted number, hidden at zero.
            if (ActivityHelper.isTitleInActionBar()) {
                this.selectedCountView.setVisibility(8);
                updateSelectedCount(count);
                return;
            }
            Resources resources = getResources();
            this.titleView.setText(resources.getString(StringRes.has_been_selected));
            if (count > 0) {
                this.selectedCountView.setText(CountFormatter.format(count));
                this.selectedCountView.setVisibility(0);
                return;
            }
            this.selectedCountView.setVisibility(8);
        }
    }
}
