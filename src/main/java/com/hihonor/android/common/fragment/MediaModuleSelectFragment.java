/*
 * Shows the second-level entries of one media module type, lets the user tick entries or open one
 * in a child screen, and keeps the shared MediaModuleWorker singleton's selection state in step
 * with the adapter. newInstance puts type, action and storage into the arguments, which onCreate
 * reads. onCreateView builds the list and shows the progress layout. onActivityCreated then either
 * starts the loader or reuses modules the worker already holds. onLoadFinished stores the loaded
 * list in the worker before showList reads it back from there. Count changes come back through
 * onItemSelectedChange, and the child screen's result is applied in onActivityResult.
 */
package com.hihonor.android.common.fragment;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.MediaSelectDataThirdActivity;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import selection.SelectionHost;
import callback.SelectionCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import app.backup.module.MediaDataLoader;
import app.backup.module.MediaModuleWorker;
import app.backup.module2.SecondLevelModule;

import app.migration.adapter.MediaParentAdapter;

import listener.ItemClickListener;

import app.ui.FormatUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;
import app.util6.BuildVersionUtils;
import app.util6.IntentHelper;

/**
 * Media Module Selector Fragment
 */
public class MediaModuleSelectFragment extends AbsNetworkHandledFragment implements SelectionCallback,
    View.OnClickListener,
    AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<SecondLevelModule>>, ItemClickListener {
    private static final String TAG = "MediaModuleSelectFragment";

    /**
     * These argument keys use the same strings that openDirectory puts as extras for the child
     * screen, so one name means the same value on both screens.
     */
    private static final String ARG_MODULE_TYPE = "key_module_type";

    private static final String ARG_ACTION_TYPE = "key_action";
    private static final String ARG_STORAGE_FLAG = "key_storage";

    // loader ids
    private static final int LOADER_ID_BASE = 1;

    public ListView listView;

    public MediaParentAdapter adapter;

    /**
     * Read from the arguments in onCreate. It keys every worker lookup, picks the loader's
     * category name, and the value 506 makes openDirectory add a document-type extra.
     */
    public int moduleType;
    /**
     * Passed to the loader as its request type. When it equals 115, onActivityResult also applies
     * the child's total count and removes rows whose total drops to zero.
     */
    public int action;

    public int storage;

    /**
     * The list read from the worker in showList and given to the adapter; onActivityResult removes
     * rows from this list directly.
     */
    public List<SecondLevelModule> items;

    /**
     * Singleton from MediaModuleWorker.getInstance(); it holds the loaded modules and their
     * selection per module type, and onActivityCreated skips loading when it already has modules
     * for this type.
     */
    public MediaModuleWorker moduleWorker;

    /**
     * Set in onAttach when the activity implements SelectionHost; it receives the select-all icon
     * state after every toggle or count change.
     */
    public SelectionHost selectionHost;

    public LinearLayout progressLayout;
    public View contentView;

    public DisplayMetrics displayMetrics;

    /**
     * Flipped by toggleSelectAll and recomputed in onItemSelectedChange by comparing the worker's
     * selected count with its total.
     */
    public boolean allSelected = false;

    /**
     * Last row tapped; onActivityResult uses it to set that row's checked state, so it must still
     * point at the same row when the child screen returns.
     */
    public int clickedPosition;

    /**
     * if we should refresh ui.
     */
    public boolean needRefresh = false;


    /**
     * The row's checkbox (expend_cb) toggles selection, and a tap anywhere else on the row opens
     * the directory; both onItemClick overloads branch on this.
     */
    private boolean isExpandView(View view) {
        return view.getId() == ResourceIds.expend_cb;
    }

    /**
     * The adapter reports count changes through onItemSelectedChange and row clicks through
     * onItemClick(int, View), so both listeners must be set here.
     */
    private void initAdapter(Bundle savedInstanceState) {
        adapter = new MediaParentAdapter(savedInstanceState, activity);
        adapter.setMode(moduleType);
        adapter.setCountListener(this);
        adapter.setClickListener(this);
    }

    /**
     * Values go into the arguments bundle, so they are still there when the fragment is recreated;
     * onCreate reads them back.
     */
    public static MediaModuleSelectFragment newInstance(int type, int actionType, int storageFlag) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODULE_TYPE, type);
        args.putInt(ARG_ACTION_TYPE, actionType);
        args.putInt(ARG_STORAGE_FLAG, storageFlag);
        MediaModuleSelectFragment fragment = new MediaModuleSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the options menu once the list has been shown.
     */
    private void refreshMenu() {
        Logger.info(TAG, " refreshMenu ");
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * With subtitleView present, the title goes there and actionView is hidden. Android 9 and
     * later set home-as-up and clear the footer's navigation and action icons. Older versions use
     * a cancel drawable as the up indicator and a finish drawable on the footer's action button.
     * Without subtitleView, only the footer gets the title, and with neither view nothing changes.
     */
    private void setTitleWithActionBar(String title) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        if (subtitleView != null) {
            subtitleView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.GONE);
        } else if (footerView != null) {
            footerView.setTitle(title);
            return;
        } else {
            return;
        }
        subtitleView.setText(title);
        if (BuildVersionUtils.isAndroid9OrLater()) {
            if (footerView != null) {
                footerView.setTitle(title);
            }
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            if (footerView != null) {
                footerView.setNavigationIcon(false, null, null);
                footerView.setActionButton(false, null, this);
            }
        } else {
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(
                    DrawableRes.ic_sb_cancel_blue_selector));
            Drawable drawable = getResources().getDrawable(
                    DrawableRes.menu_all_finish_selector);
            if (footerView != null) {
                footerView.setActionButton(false, drawable, this);
            }
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    /**
     * Title path for phones other than Honor or Hw: the count view shows the title and the
     * secondary count view is hidden.
     */
    private void setTitleText(String title) {
        if (countTextView != null) {
            countTextView.setVisibility(View.VISIBLE);
            countTextView.setText(title);
        }
        if (secondaryCountView != null) {
            secondaryCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only to BaseActivity hosts on Honor phones. It relies on displayMetrics, which
     * onCreateView sets before its first call here; onConfigurationChanged reuses the same
     * metrics.
     */
    private void adjustMargins(boolean isLandscape, Activity activity) {
        if (activity instanceof BaseActivity) {
            boolean isHonor = SysVersionUtil.isHonorPhone();
            if (isHonor) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.setEntryType(3);
                baseActivity.setMarginsLeftAndRight(isLandscape, listView, displayMetrics);
            }
        }
    }

    /**
     * The progress layout stays up until onListLoaded gets a non-empty list, so an empty or null
     * load leaves it on screen.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Items are read from the worker, not from the loader's argument, so the worker must already
     * hold them; onLoadFinished stores them before calling here.
     */
    private void showList() {
        listView.setAdapter(adapter);

        items = moduleWorker.getModules(moduleType);
        adapter.setItems(items);
        listView.setVisibility(View.VISIBLE);

        progressLayout.setVisibility(View.GONE);
    }

    /**
     * toggle select all
     */
    public void toggleSelectAll() {
        // The worker is updated before the adapter, so both agree on selection, and then the
        // host's icon is set to the new state.
        if (!allSelected) {
            // select
            moduleWorker.startModules(moduleType);
            adapter.selectAll();
            allSelected = true;
        } else {
            // not all select
            moduleWorker.stopModules(moduleType);
            adapter.deselectAll();
            allSelected = false;
        }
        selectionHost.updateSelectAllIcon(allSelected);
    }

    // Maps the module type to the category name handed to the loader.
    public final String getDocTypeName(int moduleType) {
        String docTypeDesc;
        // Example: 513 gives "audio_sd" and 506 gives "doc". Any type not listed falls back to
        // "photo".
        switch (moduleType) {
            case 503:
                docTypeDesc = "photo";
                break;
            case 504:
                docTypeDesc = "audio";
                break;
            case 505:
                docTypeDesc = "video";
                break;
            case 506:
                docTypeDesc = "doc";
                break;
            case 512:
                docTypeDesc = "photo_sd";
                break;
            case 513:
                docTypeDesc = "audio_sd";
                break;
            case 514:
                docTypeDesc = "video_sd";
                break;
            case 515:
                docTypeDesc = "doc_sd";
                break;
            default:
                docTypeDesc = "photo";
                break;
        }
        return docTypeDesc;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @TargetApi(16)
    public final void openDirectory(int position) {
        Intent intent = new Intent();
        intent.setClass(activity, MediaSelectDataThirdActivity.class);
        if (moduleType == 506) {
            intent.putExtra("key_doc_type",
                adapter.getItem(position).getOrderIndex());
        }
        intent.putExtra("key_module_type", moduleType);
        intent.putExtra("key_action", action);
        intent.putExtra("key_dir_path", adapter.getItem(position).getDisplayName());
        intent.putExtra("key_storage", storage);

        try {
            startActivityForResult(intent, 23, null);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "ActivityNotFoundException: ", TAG);
        } catch (SecurityException e) {
            Logger.warn(TAG, "SecurityException: ", TAG);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content
     * .Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<List<SecondLevelModule>> loader, List<SecondLevelModule> data) {
        // Order matters: showList reads the modules from the worker, so they must be stored before
        // onListLoaded runs.
        moduleWorker.setModules(moduleType, data);
        onListLoaded(data);
    }

    /**
     * Called from onResume when needRefresh is set; it redraws every row from current adapter
     * state.
     */
    public final void refreshAdapter(){
        adapter.refreshAll();
    }

    /**
     * one item selected change
     *
     * @param selectedNum
     *            item numbers
     */
    @Override
    public void onItemSelectedChange(int selectedNum) {
        Logger.debugArgs(TAG, "onItemSelectedChange count= ", selectedNum);
        // Example: the worker reports 3 selected out of 3 in total, so allSelected becomes true;
        // with 2 of 3 it becomes false. On Honor or Hw phones, Android 9 and later show the count
        // in the bottom text. Older versions show it in titleView, which is hidden at zero. Other
        // phones use setCountText.
        int selectedCount = moduleWorker.getModuleCount(moduleType);
        allSelected = selectedCount == moduleWorker.getTotalNum(moduleType);
        selectionHost.updateSelectAllIcon(allSelected);

        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            if (BuildVersionUtils.isAndroid9OrLater()) {
                setBottomCountText(selectedCount);
                return;
            }
            if (titleView == null) {
                return;
            }
            if (subtitleView != null) {
                subtitleView.setText(getResources().getString(StringIds.has_been_selected));
            }
            if (selectedCount > 0) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(FormatUtil.formatNumber(selectedCount));
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            setCountText(selectedCount);
        }
    }

    /**
     * Null or empty data returns early, leaving the progress layout visible and the menu
     * untouched.
     */
    public final void onListLoaded(List<SecondLevelModule> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        showList();
        refreshMenu();
    }

    @Override
    public String getTitleText() {
        return getString(StringIds.has_been_selected);
    }

    @Override
    public void onPrepare() {
        if (footerView != null) {
            footerView.setNavigationIcon(false, null, this);
        }
    }

    @Override
    public boolean isBackEnabled() {
        if (null != titleView) {
            titleView.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void setTitle(String title) {
        Logger.info(TAG, "Set actionbar title.");
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            setTitleWithActionBar(title);
        } else {
            setTitleText(title);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(TAG, "onActivityCreated ");
        // The worker singleton may already hold modules for this type, for example when the
        // fragment is recreated. In that case the list is shown at once without a new load.
        if (MediaModuleWorker.getInstance().getModules(moduleType) == null) {
            // If a loader with this id already exists, LoaderManager reuses it rather than
            // creating a new one through onCreateLoader.
            getLoaderManager().initLoader(LOADER_ID_BASE, null, this);
        } else {
            onListLoaded(MediaModuleWorker.getInstance().getModules(moduleType));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debugArgs(TAG, "onActivityResult resultCode= ", resultCode);
        // Only result code 31 with data is applied; any other return leaves rows and selection as
        // they were.
        if (resultCode != 31 || data == null) {
            return;
        }
        String result = IntentHelper.getStringExtra(data, "key_dir_path");
        // A missing extra counts as zero checked, which unticks the row below.
        int checkedNum = IntentHelper.getIntExtra(data,
            "key_module_checked_num", 0);
        // The child screen echoes key_dir_path, which openDirectory filled with the row's display
        // name (for documents, the row's type). A path matching no row is ignored.
        SecondLevelModule module = adapter.findByUri(result);
        if (module == null) {
            return;
        }
        module.setCheckedCount(checkedNum);
        boolean isRemoved = false;
        // For action 115, the child's total count replaces the row's sub-count. A total of zero
        // removes the row, and if no rows remain the screen goes back without refreshing the
        // adapter.
        if (action == 115) {
            int totalNum = IntentHelper.getIntExtra(data,
                "key_module_total_num", 0);
            module.setSubCount(totalNum);

            if (totalNum == 0) {
                items.remove(module);
                isRemoved = true;
                if (items.isEmpty()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    return;
                }
            }
        }
        // clickedPosition is set only when the row was not removed, because removing a row shifts
        // positions and could mark the wrong one.
        adapter.selectPreChecked();
        if (!isRemoved) {
            adapter.setSelected(clickedPosition, checkedNum > 0);
        }

        adapter.refreshAll();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info(TAG, "life_cycle:onAttach");
        super.onAttach(activity);
        // Any other host is only logged, and selectionHost keeps its prior value.
        if (activity instanceof SelectionHost) {
            WeakReference<SelectionHost> activityRef = new WeakReference<SelectionHost>(
                (SelectionHost) activity);
            selectionHost = activityRef.get();
        } else {
            Logger.error(TAG, "onAttach error!");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // The system "icon1" id or left_icon goes back, and the select-all view toggles every
        // entry.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == ResourceIds.left_icon) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == ResourceIds.other_phone_select_all) {
            toggleSelectAll();
        } else {
            Logger.debug(TAG, "onClick none");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = getActivity();
        // Recomputes side margins for the new orientation with the metrics taken in onCreateView.
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation;
        adjustMargins(isLandscape, activity);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so moduleType, action and storage are set
        // before any later lifecycle step uses them.
        moduleWorker = MediaModuleWorker.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null) {
            moduleType = bundle.getInt(ARG_MODULE_TYPE);
            action = bundle.getInt(ARG_ACTION_TYPE);
            storage = bundle.getInt(ARG_STORAGE_FLAG);
        }

        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // Needed for onOptionsItemSelected to receive the select-all and home items.
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<List<SecondLevelModule>> onCreateLoader(int id, Bundle bundle) {
        // The loader is built from the module type and its category name, and its request type is
        // the fragment's action.
        MediaDataLoader mediaDataLoader = new MediaDataLoader(getActivity(), moduleType, getDocTypeName(moduleType));
        mediaDataLoader.setRequestType(action);
        return mediaDataLoader;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        if (inflater == null) {
            return getView();
        }
        // Resolves the layout by name, with frag_list_select as the fallback id.
        int layoutId = UiUtil.getLayoutId(activity, "frag_list_select",
                LayoutRes.frag_list_select);
        contentView = inflater.inflate(layoutId, container, false);
        progressLayout = (LinearLayout) ViewFinder.find(contentView,
            ResourceIds.search_ProgressBar);
        listView = (ListView) ViewFinder.find(contentView, ResourceIds.list_lv);
        // The header icon is shown and routed to onClick.
        if (null != this.iconView) {
            this.iconView.setVisibility(View.VISIBLE);
            this.iconView.setOnClickListener(this);
        }
        initAdapter(savedInstanceState);
        listView.setOnItemClickListener(this);

        // show progress bar
        showProgress();

        // Current orientation and display metrics are read here so the first margin adjustment
        // matches the screen.
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == getResources()
            .getConfiguration().orientation;
        displayMetrics = UiUtil.getDisplayMetrics(activity);
        adjustMargins(isLandscape, activity);
        return contentView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ListView path; it records the position first so onActivityResult can find the row after
        // openDirectory. A checkbox tap inverts the row's state in the worker and the adapter
        // together.
        clickedPosition = position;
        if (isExpandView(view)) {
            boolean isChecked = adapter.isSelected(position);
            moduleWorker.applyModuleState(adapter.getItem(position), !isChecked);
            adapter.setSelected(position, !isChecked);
            adapter.refreshAll();
        } else {
            openDirectory(position);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<SecondLevelModule>> loader) {
        // Drops the adapter's rows when the loader's data is no longer valid.
        adapter.setItems(null);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // Item 1001 toggles select-all and home goes back. The superclass result is returned in
        // every case.
        if (item.getItemId() == 1001) {
            toggleSelectAll();
        } else if (item.getItemId() == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else {
            Logger.debug(TAG, "onOptionsItemSelected none");
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes once and clears the flag, so later resumes skip the redraw until it is set
        // again.
        if (needRefresh) {
            refreshAdapter();
            needRefresh = false;
        }
    }

    @Override
    public void handleOtherMessage(Message msg) {
    }

    @Override
    public void onItemClick(int groupPosition, View view) {
        // Adapter path, called with a group position; it follows the same steps as the ListView
        // overload.
        clickedPosition = groupPosition;
        if (isExpandView(view)) {
            boolean isChecked = adapter.isSelected(groupPosition);
            moduleWorker.applyModuleState(adapter.getItem(groupPosition), !isChecked);
            adapter.setSelected(groupPosition, !isChecked);
            adapter.refreshAll();
        } else {
            openDirectory(groupPosition);
        }
    }
}
