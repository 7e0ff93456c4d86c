/*
 * Shows the files of one media or document module in a selectable list or grid and lets the user
 * tick entries or open them in another app. Creation reads the module type and folder or doc type
 * from the arguments. The view then picks a list or grid widget, builds the adapter and asks the
 * shared module worker for the matching module. If the module's files are not loaded yet,
 * DataLoadTask reads them off the main thread and hands them back through showResult. Selection
 * changes come back from the adapter through onItemSelectedChange, which keeps selectedCount and
 * allSelected current for the host activity, the title views and the select-all toggle.
 */
package com.hihonor.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.migration.adapter.MediaGridAdapter;
import app.util6.BuildVersionUtils;
import app.ui.FormatUtil;
import app.image.ImageLoader;
import app.util5.SafeActivityUtils;
import listener.ItemClickListener;
import app.log.Logger;
import app.mediascan.CloneStatus;
import app.mediascan.FileLoader;
import app.backup.module2.BaseModule;
import app.backup.module2.FileEntry;
import app.backup.module2.SecondLevelModule;
import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import callback.SelectionCallback;
import selection.SelectionHost;
import app.util4.SysVersionUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.backup.module.MediaModuleWorker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, item taps, adapter selection counts and scrolling, so every
 * user action on the list is routed back into this one fragment.
 */
public class MediaLeafSelectFragment extends AbsNetworkHandledFragment
    implements SelectionCallback,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        ItemClickListener,
        AbsListView.OnScrollListener {
    private static final String TAG = "MediaLeafSelectFragment";

    private static final String KEY_MODULE_TYPE = "key_module_type";

    private static final String KEY_DIR_PATH = "key_dir_path";

    public View contentView;

    /**
     * Holds either the ListView or the GridView chosen in onCreateView; the code that fills it,
     * shows it or hides it works the same for both.
     */
    public AdapterView<? super BaseAdapter> listView;

    public MediaGridAdapter adapter;

    public LinearLayout progressBar;

    public MediaModuleWorker dataManager;

    public int moduleType;

    public String dirPath;

    // 列表页最近一次刷新选中总数
    public int selectedCount = 0;

    public GridView gridView;

    public DisplayMetrics displayMetrics;

    /**
     * Spacing and column values for the grid, rebuilt from the current activity by
     * updateGridSpacing; it stays null in list mode.
     */
    public UiUtil.ColumnConfig gridConfig;

    public MenuItem menuItem;

    /**
     * Recomputed on each selection change and read by toggleSelectAll to decide whether the next
     * toggle selects or clears everything.
     */
    public boolean allSelected = false;

    public SelectionHost callback;

    /**
     * constructor of MediaLeafSelectFragment
     */
    public MediaLeafSelectFragment() {}

    /**
     * newInstance
     *
     * @param moduleType  moduleType
     * @param docType  docType
     * @param actionId  actionId
     * @param curDirPath    curDirPath
     * @return MediaLeafSelectFragment
     */
    public static MediaLeafSelectFragment newInstance(
            int moduleType, int docType, int actionId, String curDirPath) {
        // Puts both a doc type and a folder path in the arguments; readArguments lets the doc type
        // replace the path, so the path given here is dropped.
        Bundle args = new Bundle();
        args.putInt(KEY_MODULE_TYPE, moduleType);
        args.putInt("key_doc_type", docType);
        args.putInt("key_action", actionId);
        args.putString(KEY_DIR_PATH, curDirPath);
        MediaLeafSelectFragment f = new MediaLeafSelectFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * newInstanceNoDocType
     *
     * @param moduleType  moduleType
     * @param actionId  actionId
     * @param curDirPath    curDirPath
     * @return MediaLeafSelectFragment
     */
    public static MediaLeafSelectFragment newInstanceNoDocType(
            int moduleType, int actionId, String curDirPath) {
        // Leaves out the doc type, so dirPath keeps the folder path passed in.
        Bundle args = new Bundle();
        args.putInt(KEY_MODULE_TYPE, moduleType);
        args.putInt("key_action", actionId);
        args.putString(KEY_DIR_PATH, curDirPath);
        MediaLeafSelectFragment f = new MediaLeafSelectFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Static entry used by DataLoadTask, which holds the fragment only weakly and passes the live
     * instance in; a null module is ignored by showItems.
     */
    public static void showResult(MediaLeafSelectFragment reference, SecondLevelModule item) {

        reference.showItems(item);
    }

    private void refreshMenu() {
        Logger.info(TAG, " refreshMenu ");
        // Makes the activity rebuild its options menu, so menu state can follow the newly shown
        // items.
        activity.invalidateOptionsMenu();
    }

    /**
     * Each key is applied only if present, so a missing key leaves the field at its default (0 or
     * null). The doc-type key is checked last, so it wins over the folder path.
     */
    public final void readArguments(Bundle args) {
        if (args.containsKey(KEY_MODULE_TYPE)) {
            moduleType = args.getInt(KEY_MODULE_TYPE);
        }
        if (args.containsKey(KEY_DIR_PATH)) {
            dirPath = args.getString(KEY_DIR_PATH);
        }
        // A document type's files are found by their type (5061 to 5066), as documents have no folder name.
        if (args.containsKey("key_doc_type")) {
            dirPath = String.valueOf(args.getInt("key_doc_type"));
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    public final void initAdapter(final Bundle savedInstanceState) {
        // The saved state goes to the adapter, presumably so it can restore its selection; the
        // count listener is this fragment, which feeds onItemSelectedChange.
        adapter = new MediaGridAdapter(savedInstanceState, this.activity);
        adapter.setMode(moduleType);
        // Both casts are needed because the adapter has a click setter for each listener type and
        // this fragment implements both.
        adapter.setClickListener((ItemClickListener) this);
        adapter.setClickListener((View.OnClickListener) this);
        adapter.setCountListener(this);
    }

    @Override
    public void onItemSelectedChange(int count) {
        Logger.debug(TAG, "onItemSelectedChange count= ", count);
        setSelectedCount(count);
        // 是否全选
        allSelected = count == adapter.getCount();
        callback.updateSelectAllIcon(allSelected);
        // Phones that are neither Honor nor Hw show the count in their own count text; the rest
        // use the title views, which may not be set up yet.
        if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            setCountText(count);
        } else {
            if (titleView == null) {
                return;
            }
            // From Android 9 the count moves to the bottom text and the title is hidden; before
            // that the subtitle reads "has been selected" and the title shows the number only
            // while it is above zero.
            if (BuildVersionUtils.isAndroid9OrLater()) {
                titleView.setVisibility(View.GONE);
                setBottomCountText(count);
            } else {
                subtitleView.setText(getResources().getString(StringIds.has_been_selected));
                if (count > 0) {
                    titleView.setText(FormatUtil.formatNumber(count));
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadData() {
        // The progress bar is shown first; if no module matches moduleType and dirPath, it stays
        // up and the list stays hidden.
        showProgress();
        SecondLevelModule item = dataManager.findModule(moduleType, dirPath);
        if (item == null) {
            return;
        }
        // Children already loaded for this module are shown at once; otherwise a background task
        // reads them and shows them when it finishes.
        if (item.getChildren() != null) {
            showItems(item);
        } else {
            new DataLoadTask(this).execute(item);
        }
    }

    /**
     * Portrait uses the config's width value and row count; landscape uses the width value and
     * takes the column count from getColumns().
     */
    public final void updateColumns() {
        // Both orientations use the same column width; only the column count comes from a
        // different config value.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (gridView != null && gridConfig != null) {
            if (!isLandscape) {
                gridView.setColumnWidth(gridConfig.getWidthValue());
                gridView.setNumColumns(gridConfig.getRowCount());
            } else {
                gridView.setColumnWidth(gridConfig.getWidthValue());
                gridView.setNumColumns(gridConfig.getColumns());
            }
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    private boolean isExpendCheckbox(View view) {
        // Tells whether the clicked view itself is the expand checkbox, which picks between
        // toggling its selection and opening the file.
        return view.getId() == ResourceIds.expend_cb;
    }

    public final void updateGridSpacing() {
        // The config is rebuilt from the current activity before updateColumns reads it, so column
        // values follow a size change as well as the spacing.
        gridConfig = UiUtil.createSizeConfig(getActivity());
        if (gridView != null) {
            if (gridConfig != null) {
                gridView.setHorizontalSpacing(gridConfig.getGutter());
                gridView.setVerticalSpacing(gridConfig.getGutter());
            }
        }
        updateColumns();
    }

    @Override
    public boolean isBackEnabled() {
        // Hides the count title and copies the adapter's selection into each entry's expanded flag
        // before leaving; returning false lets the host go on with its own back handling.
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }

        updateItemCheckStates();
        return false;
    }

    @Override
    public void onPrepare() {
        if (footerView != null) {
            // No start icon is shown on the footer while this page is up.
            footerView.setStartIcon(false, null, this);
        }
    }

    public final void setListData(List<FileEntry> items) {
        // The adapter is attached only now, once data exists, and the progress bar is hidden at
        // the same time the list becomes visible.
        listView.setAdapter(adapter);
        adapter.setItems(items);
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void toggleSelectAll() {
        // Depends on allSelected being current: when some or none are selected it selects all, and
        // only a full selection clears them.
        if (!allSelected) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    public final void showProgress() {
        // Used before the data arrives; setListData reverses both visibilities.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Margins are applied only to BaseActivity hosts on Honor phones, using displayMetrics, which
     * onCreateView sets before its first call here.
     */
    private void applyMagicMargins(boolean isLandscape, Activity news) {
        if (news instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) news;
            if (SysVersionUtil.isHonorPhone()) {
                activity.setEntryType(3);
                activity.setMarginsLeftAndRight(isLandscape, listView, this.displayMetrics);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        Logger.info(TAG, "Set actionbar title.");
        // The same phone check as onItemSelectedChange, so the title and the count end up in
        // matching views.
        if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            updateTextTitle(title);
        } else {
            updateActionBarTitle(title);
        }
    }

    public final void updateGridPadding(boolean isLandscape) {
        // Applied only on Magic 5.0 and only to the grid; it keeps the left, top and right padding
        // and sets a bottom padding of 6 dp in landscape or 54 dp in portrait.
        if (gridView != null && WidgetBuilder.isMagic50()) {
            if (isLandscape) {
                gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(),
                    UiUtil.dpToPx(AppActivityManager.getInstance().getApplication(), 6.0f));
            } else {
                gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(),
                    UiUtil.dpToPx(AppActivityManager.getInstance().getApplication(), 54.0f));
            }
        }
    }

    @Override
    public String getTitleText() {
        return getString(StringIds.has_been_selected);
    }

    @Override
    public void initFragmentState() {
        super.initFragmentState();
        // Picks up the shared module worker that loadData searches for the module to show.
        dataManager = MediaModuleWorker.getInstance();
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // no more message handles
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(TAG, "onActivityCreated ");
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info(TAG, "life_cycle:onAttach");
        super.onAttach(activity);
        if (activity instanceof SelectionHost) {
            // The host is stored only if it implements SelectionHost; otherwise callback stays
            // null and onItemSelectedChange would fail when it updates the select-all icon.
            callback = new WeakReference<>((SelectionHost) activity).get();
        } else {
            Logger.error(TAG, "onAttach error!");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // The back icons act like a system back press; a checkbox tap or an app-icon tap reads the
        // item position from the view's tag and ignores tags that are not Integer.
        if (id == android.R.id.icon1 || id == ResourceIds.left_icon) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == ResourceIds.other_phone_select_all) {
            toggleSelectAll();
        } else if (id == ResourceIds.cb_layout) {
            if (view.getTag() instanceof Integer) {
                int position = (Integer) view.getTag();
                adapter.toggleSelection(position);
            }
        } else if (id == ResourceIds.sys_app_icon) {
            if (view.getTag() instanceof Integer) {
                openFile((Integer) view.getTag());
            }
        } else {
            Logger.warn(TAG, "click error view");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Activity activity = getActivity();
        boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Nothing is redone unless isMagic30 is set and the fragment is attached. Only modules 503
        // and 505 get their grid spacing, columns and padding recomputed and the adapter redrawn.
        if (isMagic30 && activity != null) {
            if (moduleType == 503 || moduleType == 505) {
                // Where split screen is supported the whole size config is rebuilt; otherwise only
                // the column count is reapplied from the existing config.
                if (UiUtil.isSplitSupported(getActivity())) {
                    updateGridSpacing();
                } else {
                    updateColumns();
                }
                updateGridPadding(isLandscape);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            applyMagicMargins(isLandscape, activity);
            if (!UiUtil.isSplitSupported(getActivity())) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so moduleType and dirPath are already set when
        // the base class's onCreate runs.
        Bundle extras = getArguments();
        if (extras != null) {
            readArguments(extras);
        }
        super.onCreate(savedInstanceState);
        Logger.warn(TAG, "onCreate");

        setHasOptionsMenu(true);
        Activity activity = getActivity();
        // Gives the window an accessibility description equal to the page title; getActivity() is
        // taken to be non-null here.
        activity.getWindow().getDecorView().setContentDescription(getTitleText());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Without an inflater no new layout is built and whatever view already exists is returned.
        if (inflater == null) {
            return getView();
        }
        Logger.info(TAG, "onCreateView");
        int resId = UiUtil.getLayoutId(
                activity, "frag_leaf_module_select", LayoutRes.frag_leaf_module_select);
        contentView = inflater.inflate(resId, container, false);

        progressBar = ViewFinder.findView(contentView, ResourceIds.search_ProgressBar);
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setCheckable(true);
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setOnClickListener(this);
        }

        // These four module types use a plain list; every other type uses the grid with computed
        // spacing and columns, and both report scrolling to this fragment.
        if (moduleType == 504
                || moduleType == 506
                || moduleType == 513
                || moduleType == 515) {
            ListView tempList = ViewFinder.findView(contentView, ResourceIds.list_lv);
            if (BuildVersionUtils.isHonorAndroidQOrLater(activity)) {
                tempList.setChoiceMode(8);
            }
            tempList.setOnScrollListener(this);
            listView = tempList;
        } else {
            gridView = ViewFinder.findView(contentView, ResourceIds.grid_gv);
            updateGridSpacing();
            updateColumns();
            gridView.setOnScrollListener(this);
            listView = gridView;
        }
        // listView must be set before loadData, whose showProgress changes its visibility;
        // initAdapter must run before loadData because showItems passes data to the adapter.
        listView.setOnItemClickListener(this);
        listView.setVisibility(View.VISIBLE);
        initAdapter(savedInstanceState);
        loadData();
        boolean isLandscape =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The display metrics are read after loadData and just before applyMagicMargins, which
        // passes them on.
        displayMetrics = UiUtil.getDisplayMetrics(activity);
        applyMagicMargins(isLandscape, activity);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any wait dialog still showing, so it does not outlive the fragment.
        dismissWaitDialog();
        Logger.info(TAG, "onDestroy");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // Taps on rows that have no checkbox layout are ignored. A tap on the expand checkbox view
        // toggles that row's selection; any other tap opens the file.
        LinearLayout cbLayout = ViewFinder.findView(view, ResourceIds.cb_layout);
        if (cbLayout == null) {
            return;
        }
        if (isExpendCheckbox(view)) {
            adapter.toggleSelection(position);
        } else {
            openFile(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // Menu item 1001 toggles select-all and the home item acts as back; super is still called
        // for every item, so its return value is what the menu sees.
        if (item.getItemId() == 1001) {
            toggleSelectAll();
        } else if (item.getItemId() == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else {
            Logger.warn(TAG, "onOptionsItemSelected error itemId");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Thumbnail loading resumes and the adapter redraws once scrolling stops; it also resumes
        // while a finger drags. In any other state, such as a fling, loading is paused.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                adapter.notifyDataSetChanged();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().resume();
                break;
            default:
                ImageLoader.getInstance().pause();
                break;
        }
    }

    @Override
    public void onScroll(
            AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(int position, View view) {
        if (isExpendCheckbox(view)) {
            adapter.toggleSelection(position);
        } else {
            openFile(position);
        }
    }

    public final void updateItemCheckStates() {
        // Copies the selection from the adapter into each entry's expanded flag, true for selected
        // and false otherwise; null entries are skipped.
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            FileEntry item = adapter.getItem(i);
            if (item != null) {
                if (adapter.isSelected(i)) {
                    item.setExpanded(true);
                } else {
                    item.setExpanded(false);
                }
            }
        }
    }

    public final void showItems(SecondLevelModule item) {
        if (item == null) {
            return;
        }
        List<FileEntry> files = item.getChildren();
        // A missing or empty file list leaves the progress bar showing and does not refresh the
        // menu.
        if (files == null || files.isEmpty()) {
            return;
        }

        setListData(files);
        refreshMenu();
    }

    public final void openFile(int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Extra flags come from MagicSDKApiAdapter only on Honor phones from Android O on; the
        // MIME type comes from the module type, not from the file.
        if (SysVersionUtil.isHonorPhone() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MagicSDKApiAdapter.addHwFlags(intent);
        }
        String mineType = CloneStatus.getMimeType(moduleType);
        FileEntry item = adapter.getItem(index);
        // Returns before any activity starts if the entry or its path is missing.
        if (item == null || item.getFilePath() == null) {
            return;
        }
        // From Android N the file goes out as a content URI from the app's FileProvider with read
        // permission granted; earlier versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(
                activity.getBaseContext(), "com.hihonor.android.clone.fileProvider",
                new File(item.getFilePath()));
            intent.setDataAndType(contentUri, mineType);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(item.getFilePath())), mineType);
        }
        // Whether a matching viewer exists is left to startActivitySafely.
        SafeActivityUtils.startActivitySafely(getActivity(), intent, TAG);
    }

    private void updateActionBarTitle(String title) {
        // The action-bar layout is used only when the subtitle view exists; otherwise the title
        // goes to the footer alone.
        ActionBar actionBar = activity.getActionBar();
        if (subtitleView != null) {
            subtitleView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.GONE);
            subtitleView.setText(title);
            // From Android 9 the footer carries the title with neither start nor end icon visible.
            // Earlier versions show a cancel-style up indicator and a select-all drawable as the
            // footer's end icon.
            if (BuildVersionUtils.isAndroid9OrLater()) {
                actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
                footerView.setTitle(title);
                footerView.setStartIcon(false, null, null);
                footerView.setEndIcon(false, null, this);
            } else {
                actionBar.setHomeAsUpIndicator(getResources().getDrawable(DrawableRes.ic_sb_cancel_blue_selector));
                Drawable selectedAll = getResources().getDrawable(DrawableRes.menu_all_finish_selector);
                footerView.setEndIcon(false, selectedAll, this);
                actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            }
        } else if (footerView != null) {
            footerView.setTitle(title);
        }
    }

    private void updateTextTitle(String title) {
        // The title is shown in the count text view and the secondary count view is hidden; either
        // view may be absent.
        if (countTextView != null) {
            countTextView.setVisibility(View.VISIBLE);
            countTextView.setText(title);
        }
        if (secondaryCountView != null) {
            secondaryCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a module's files off the main thread and hands the filled module back to the fragment.
     * The fragment is held weakly so a pending task does not keep a finished screen alive.
     */
    public static class DataLoadTask extends AsyncTask<SecondLevelModule, String, SecondLevelModule> {
        public WeakReference<MediaLeafSelectFragment> fragmentRef;

        public DataLoadTask(MediaLeafSelectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public SecondLevelModule doInBackground(SecondLevelModule... params) {
            Logger.info(TAG, "DataLoadTask doInBackground begin");
            // The task returns null if the fragment has been freed or has no context;
            // onPostExecute then either exits or passes null to showItems, which ignores it.
            MediaLeafSelectFragment activity = fragmentRef.get();
            if (activity == null) {
                return null;
            }

            Context context = activity.getContext();
            if (context == null) {
                Logger.error(TAG, "context is null");
                return null;
            }
            SecondLevelModule item = params[0];
            // Files are read with the application context, by the module's name and bucket id, and
            // the loader is closed after the loop.
            FileLoader contentProvider =
                    new FileLoader(context.getApplicationContext(), item.getModuleName(), false);
            ArrayList<FileEntry> children =
                    contentProvider.loadFiles(item.getBucketId());

            // A module with any checked item marks every loaded child as expanded; with a checked
            // count of 0 all children start unexpanded.
            boolean selected = item.getCheckedCount() > 0;
            // 将item的选中状态赋予child
            for (FileEntry fileEntry : children) {
                fileEntry.setExpanded(selected);
            }
            contentProvider.close();
            Logger.infoWithArgs(TAG, "DataLoadTask doInBackground end, ", children.size());

            // The children are stored on the module, so the next loadData for it shows them at
            // once instead of reading them again.
            item.setChildren(children);

            return item;
        }

        @Override
        public void onPostExecute(SecondLevelModule item) {
            // Results are dropped if the fragment has been freed while the task ran.
            MediaLeafSelectFragment reference = fragmentRef.get();
            if (reference == null) {
                return;
            }

            MediaLeafSelectFragment.showResult(reference, item);
        }
    }
}
