/*
 * Shows the folders of one media module as a checkable list. On first entry it loads them through
 * a LoaderManager loader and caches them in the shared ModuleSizeManager, so later entries reuse
 * the cached list. Module type, action and storage come from the argument bundle built by
 * newInstance, and onCreate reads them before the view or the loader needs them. A tap on a row's
 * icon area toggles that folder in both the manager and the adapter; a tap elsewhere opens
 * MediaSelectDataThirdActivity, and onActivityResult writes the returned counts back into the row.
 * The select-all checkbox, the options menu and the adapter's selection callback keep allSelected,
 * the checkbox and the count title in step.
 */
package com.huawei.android.common.fragment;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lib.shared.core.clone.helper.ViewThemeHelper;
import lib.shared.core.common.data.intent.IntentUtil;
import lib.shared.core.common.data.model.MediaFolderItem;
import app.log.Logger;
import lib.shared.core.common.ui.DrawableRes;
import lib.shared.core.common.ui.IdRes;
import lib.shared.core.common.ui.LayoutRes;
import lib.shared.core.common.ui.StringRes;
import lib.shared.core.common.ui.util.ActivityHelper;
import lib.shared.core.common.ui.util.ViewFinder;
import lib.shared.core.module.adapter.MediaFolderAdapter;
import lib.shared.core.module.callback.OnItemSelectedChangeListener;
import lib.shared.core.module.data.MediaFolderLoader;
import lib.shared.core.module.data.ModuleSizeManager;
import lib.shared.core.module.util.FormatUtils;
import lib.shared.core.module.util.ScreenUtils;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.MediaSelectDataThirdActivity;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.List;

public class MediaModuleSelectFragment extends AbsNetworkHandledFragment
    implements OnItemSelectedChangeListener, View.OnClickListener, View.OnTouchListener,
    AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<MediaFolderItem>> {
    private static final String TAG = "MediaModuleSelectFragment";
    private static final String KEY_TYPE = "key_module_type";
    private static final String KEY_ACTION = "key_action";
    private static final String KEY_STORAGE = "key_storage";
    public ListView listView;
    public ModuleSizeManager dataManager;
    public MediaFolderAdapter adapter;
    public LinearLayout progressLayout;
    public int moduleType;
    public int action;
    /**
     * Position of the last tapped row. onItemClick sets it before the detail screen opens, and
     * onActivityResult later uses it to mark that row.
     */
    public int clickPosition;
    public int storage;
    /**
     * Tracks whether every item of the module is selected. toggleAllSelected branches on it, and
     * onItemSelectedChange recomputes it, so it must stay in step with the checkbox.
     */
    public boolean allSelected = false;
    public CheckBox selectAllCheckBox;
    public LinearLayout selectAllLayout;
    public DisplayMetrics displayMetrics;
    /**
     * X of the latest ACTION_DOWN on the list, recorded by onTouch. isIconTouched compares against
     * it when the item click that follows arrives.
     */
    public float touchX;
    /**
     * When true, onResume refreshes the adapter once and then clears the flag.
     */
    public boolean needReset = false;
    /**
     * List read from the manager in showList and handed to the adapter. onActivityResult removes
     * folders from it once they report a total of zero.
     */
    public List<MediaFolderItem> items;

    public MediaModuleSelectFragment() {
    }

    /**
     * Stores the three ints under the keys onCreate reads back. Because they travel in the
     * arguments bundle, they survive re-creation of the fragment.
     */
    public static MediaModuleSelectFragment newInstance(int moduleType, int action, int storage) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, moduleType);
        bundle.putInt(KEY_ACTION, action);
        bundle.putInt(KEY_STORAGE, storage);
        MediaModuleSelectFragment fragment = new MediaModuleSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemSelectedChange(int num) {
        Logger.info(TAG, "onItemSelectedChange count= ", Integer.valueOf(num));
        // Returns before touching any view when the count view has not been set up yet.
        if (this.selectedCountView == null) {
            return;
        }
        int selectedNum = this.dataManager.getSelectedCount(this.moduleType);
        if (selectedNum == this.dataManager.getTotalCount(this.moduleType)) {
            this.allSelected = true;
            this.selectAllCheckBox.setChecked(true);
        } else {
            this.allSelected = false;
            this.selectAllCheckBox.setChecked(false);
        }
        // New style hands the count to updateSelectedCount. Old style shows a fixed title and
        // shows the count only when it is above zero: 3 displays "3", and 0 hides the view.
        if (ActivityHelper.isNewStyle()) {
            this.updateSelectedCount(selectedNum);
        } else {
            this.titleView.setText(this.getResources().getString(StringRes.has_been_selected));
            if (selectedNum > 0) {
                this.selectedCountView.setVisibility(0);
                this.selectedCountView.setText(FormatUtils.formatNumber(selectedNum));
            } else {
                this.selectedCountView.setVisibility(8);
            }
        }

    }

    @Override
    public String getDefaultTitle() {
        return this.getString(StringRes.has_been_selected);
    }

    @Override
    public void setupActionBar() {
        if (this.callback != null) {
            this.callback.setStartIcon(true, (Drawable) null, this);
        }

    }

    /**
     * Hides the selected-count view and reports false.
     */
    @Override
    public boolean handleBackPressed() {
        if (this.selectedCountView != null) {
            this.selectedCountView.setVisibility(8);
        }

        return false;
    }

    /**
     * Updates the manager before the adapter and then flips the flag. Both the select-all checkbox
     * and the select-all menu item call this method.
     */
    public final void toggleAllSelected() {
        if (!this.allSelected) {
            this.dataManager.selectAll(this.moduleType);
            this.adapter.selectAll();
            this.allSelected = true;
        } else {
            this.dataManager.unselectAll(this.moduleType);
            this.adapter.unselectAll();
            this.allSelected = false;
        }

    }

    public final void refreshAdapter() {
        this.adapter.refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(TAG, "onActivityCreated ");
        if (ModuleSizeManager.getInstance().getFolderList(this.moduleType) == null) {
            this.getLoaderManager().initLoader(1, (Bundle) null, this);
        } else {
            this.handleLoadedItems(ModuleSizeManager.getInstance().getFolderList(this.moduleType));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult resultCode= ", resultCode);
        if (resultCode == 31 && data != null) {
            String dirPath = IntentUtil.getStringExtra(data, "key_dir_path");
            int checkNum = IntentUtil.getIntExtra(data, "key_module_checked_num", 0);
            MediaFolderItem entries = this.adapter.findByPath(dirPath);
            if (entries == null) {
                return;
            }

            entries.setCheckedNum(checkNum);
            // For action 115 the detail screen also reports the folder's remaining total. A total
            // of 0 removes the row, and removing the last row closes the screen through the
            // activity's back handling.
            if (this.action == 115) {
                int itemsSize = IntentUtil.getIntExtra(data, "key_module_total_num", 0);
                entries.setTotalNum(itemsSize);
                if (itemsSize == 0) {
                    this.items.remove(entries);
                    if (this.items.isEmpty()) {
                        Activity activity = this.getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                        return;
                    }
                }

                // Rows whose folders keep checked files stay marked. The clicked row, unless it
                // was removed, is checked when at least one file in it was chosen (checkNum > 0).
                this.adapter.selectPreChecked();
                if (itemsSize != 0) {
                    this.adapter.setPositionChecked(this.clickPosition, checkNum > 0);
                }
                this.adapter.refresh();
            } else {
                // Other actions restore the pre-checked rows and mark the clicked row by whether
                // any file was chosen: checkNum 2 checks it, and 0 unchecks it.
                this.adapter.selectPreChecked();
                this.adapter.setPositionChecked(this.clickPosition, checkNum > 0);
                this.adapter.refresh();
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId != Resources.getSystem().getIdentifier("icon1", "id", "android") && viewId != IdRes.left_icon) {
            if (viewId == IdRes.check_box_select) {
                this.toggleAllSelected();
            } else {
                Logger.debug("MediaModuleSelectFragment", "onClick none");
            }
        } else {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandScape = newConfig.orientation == 2;
        Activity activity = this.getActivity();
        adjustLayoutForOrientation(isLandScape, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.dataManager = ModuleSizeManager.getInstance();
        Bundle data = this.getArguments();
        if (data != null) {
            this.moduleType = data.getInt(KEY_TYPE);
            this.action = data.getInt(KEY_ACTION);
            this.storage = data.getInt(KEY_STORAGE);
        }

        super.onCreate(savedInstanceState);
        Logger.debug("MediaModuleSelectFragment", "onCreate");
        // Lets onOptionsItemSelected receive the select-all and home items.
        this.setHasOptionsMenu(true);
    }

    @Override
    public Loader<List<MediaFolderItem>> onCreateLoader(int id, Bundle args) {
        MediaFolderLoader loader = new MediaFolderLoader(this.getActivity(), this.moduleType, this.getCategoryName(this.moduleType));
        loader.setAction(this.action);
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        if (inflater == null) {
            return this.getView();
        }
        // Views are looked up before initAdapter runs. showProgress keeps the list hidden until
        // handleLoadedItems reveals it.
        View view = inflater.inflate(ActivityHelper.getLayoutId(this.activity, "frag_list_select", LayoutRes.frag_list_select), container, false);
        this.progressLayout = (LinearLayout) ViewFinder.findView(view, IdRes.search_ProgressBar);
        this.listView = (ListView) ViewFinder.findView(view, IdRes.list_lv);
        this.selectAllCheckBox = (CheckBox) ViewFinder.findView(view, IdRes.check_box_select);
        this.selectAllLayout = (LinearLayout) ViewFinder.findView(view, IdRes.ll_select_all);
        this.selectAllCheckBox.setOnClickListener(this);
        ActivityHelper.setupCheckBox(this.selectAllCheckBox, this.getActivity());
        this.initAdapter(savedInstanceState);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnTouchListener(this);
        // When WidgetBuilder.isEmui50() holds, a blank footer is added below the last row, and it
        // cannot be selected.
        if (WidgetBuilder.isEmui50()) {
            View blankView = View.inflate(this.activity, LayoutRes.clone_blank_footer_view, (ViewGroup) null);
            this.listView.addFooterView(blankView, (Object) null, false);
        }

        this.showProgress();
        boolean isLandscape = this.getResources().getConfiguration().orientation == 2;
        // displayMetrics must be set before adjustLayoutForOrientation, which passes it to
        // setMarginsByMode.
        this.displayMetrics = ActivityHelper.getDisplayMetrics((Context) this.activity);
        this.adjustLayoutForOrientation(isLandscape, this.activity);
        View rightView = ViewFinder.findView(view, IdRes.media_second_fragment);
        ViewThemeHelper.applyTheme(this.getActivity(), rightView);
        return view;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.clickPosition = position;
        View selectIcon = ViewFinder.findView(view, IdRes.view_icon);
        if (selectIcon == null) {
            selectIcon = ViewFinder.findView(view, IdRes.media_sys_app_icon);
        }

        if (this.isIconTouched((float) selectIcon.getWidth() + selectIcon.getX())) {
            long itemId = position;
            boolean isSelected = this.adapter.isItemChecked(itemId);
            this.dataManager.setFolderChecked(this.adapter.getItem(position), !isSelected);
            this.adapter.setItemChecked(itemId, !isSelected);
            this.adapter.refresh();
        } else {
            this.startDetailActivity(position);
        }

    }

    @Override
    public void onLoaderReset(Loader<List<MediaFolderItem>> loader) {
        this.adapter.setData((List) null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        } else {
            if (item.getItemId() == IdRes.menu_select_all) {
                this.toggleAllSelected();
            } else if (item.getItemId() == android.R.id.home) {
                Activity activity = this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                Logger.debug("MediaModuleSelectFragment", "onOptionsItemSelected none");
            }

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needReset) {
            this.refreshAdapter();
            this.needReset = false;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == 0) {
            this.touchX = event.getX();
            return false;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the options menu once data is shown, so its items match the loaded list.
     */
    public final void refreshMenu() {
        Logger.info(TAG, " refreshMenu ");
        if (this.activity != null) {
            this.activity.invalidateOptionsMenu();
        }

    }

    public final void showProgress() {
        this.progressLayout.setVisibility(0);
        this.listView.setVisibility(8);
    }

    /**
     * Reads the module's list from the manager, not from a parameter, so the list must already be
     * stored there by onLoadFinished or by an earlier load.
     */
    public final void showList() {
        this.listView.setAdapter(this.adapter);
        this.items = this.dataManager.getFolderList(this.moduleType);
        this.adapter.setData(this.items);
        this.listView.setVisibility(0);
        this.progressLayout.setVisibility(8);
    }

    @TargetApi(16)
    public final void startDetailActivity(int position) {
        Intent intent = new Intent();
        intent.setClass(this.activity, MediaSelectDataThirdActivity.class);
        // For module type 506, which getCategoryName maps to "doc", the folder's document type is
        // also sent.
        if (this.moduleType == 506) {
            intent.putExtra("key_doc_type", this.adapter.getItem(position).getDocType());
        }

        intent.putExtra(KEY_TYPE, this.moduleType);
        intent.putExtra(KEY_ACTION, this.action);
        intent.putExtra("key_dir_path", this.adapter.getItem(position).getDirPath());
        intent.putExtra(KEY_STORAGE, this.storage);

        try {
            this.startActivityForResult(intent, 23, (Bundle) null);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "ActivityNotFoundException: ", "MediaModuleSelectFragment");
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException: ", "MediaModuleSelectFragment");
        }

    }

    @Override
    public void setTitle(String title) {
        ActionBar actionBar = this.activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        if (this.titleView != null) {
            this.titleView.setVisibility(TextView.VISIBLE);
            this.hintView.setVisibility(TextView.GONE);
            this.titleView.setText(title);
            if (ActivityHelper.isNewStyle()) {
                this.callback.setTitle(title);
                actionBar.setDisplayOptions(0x4, 0x4);
                this.callback.setStartIcon(false, (Drawable) null, (View.OnClickListener) null);
                this.callback.setEndIcon(false, (Drawable) null, this);
            } else {
                Drawable backDrawable;
                if (WidgetBuilder.isEmui50()) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    this.callback.setStartIcon(true, (Drawable) null, this);
                    this.callback.setEndIcon(false, (Drawable) null, this);
                } else {
                    backDrawable = this.getResources().getDrawable(DrawableRes.ic_sb_cancel_blue_selector);
                    this.callback.setStartIcon(true, backDrawable, this);
                    Drawable selectDrawable = this.getResources().getDrawable(DrawableRes.menu_all_finish_selector);
                    this.callback.setEndIcon(false, selectDrawable, this);
                }
            }
        } else if (this.callback != null) {
            this.callback.setTitle(title);
        }

    }

    @Override
    public void handleOtherMessage(Message msg) {
    }

    /**
     * A null or empty list leaves the progress view showing. Otherwise the list is shown and the
     * menu rebuilt.
     */
    public final void handleLoadedItems(List<MediaFolderItem> entries) {
        if (entries != null && !entries.isEmpty()) {
            this.showList();
            this.refreshMenu();
        }

    }

    /**
     * Does nothing unless the host is a BaseActivity. The list gets orientation margins only when
     * isEmuiUi holds, after entry type 3 is set, while the select-all row always gets them.
     * Outside WidgetBuilder.isEmui50(), the checkbox swaps its button image for a transparent one
     * and uses a background image instead.
     */
    public final void adjustLayoutForOrientation(boolean isLandScape, Activity activity) {
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.isEmuiUi()) {
                baseActivity.setEntryType(3);
                baseActivity.setMarginsByMode(isLandScape, this.listView, this.displayMetrics);
            }

            baseActivity.setMarginsByMode(isLandScape, this.selectAllLayout, this.displayMetrics);
            if (!WidgetBuilder.isEmui50()) {
                this.selectAllCheckBox.setButtonDrawable(this.getActivity().getResources().getDrawable(android.R.color.transparent));
                this.selectAllCheckBox.setBackground(this.getActivity().getResources().getDrawable(DrawableRes.clone_btn_check_blue));
            }
        }

    }

    /**
     * Gives the saved state to the adapter and registers this fragment as its selection-change
     * listener and its touch listener.
     */
    public final void initAdapter(Bundle savedInstanceState) {
        this.adapter = new MediaFolderAdapter(savedInstanceState, this.activity);
        this.adapter.setModuleType(this.moduleType);
        this.adapter.setOnItemSelectedChangeListener(this);
        this.adapter.setOnTouchListener(this);
    }

    // Compares the icon's right edge with the last touch position; the side flips with the layout direction.
    public final boolean isIconTouched(float checkX) {
        return ScreenUtils.isRtlLayout() ? checkX < this.touchX : checkX > this.touchX;
    }

    @Override
    public void onLoadFinished(Loader<List<MediaFolderItem>> loader, List<MediaFolderItem> entries) {
        this.dataManager.putFolderList(this.moduleType, entries);
        this.handleLoadedItems(entries);
    }

    /**
     * Maps 503–506 and 512–515 by offset into two four-entry arrays. For example, 505 gives index
     * 2, "video", and 514 gives "video_sd"; any other value falls back to "photo".
     */
    public final String getCategoryName(int showCate) {
        String[] typeName = new String[]{"photo", "audio", "video", "doc"};
        if (showCate >= 503 && showCate <= 506) {
            return typeName[showCate - 503];
        } else {
            if (showCate >= 512 && showCate <= 515) {
                String[] typeNameStorage = new String[]{"photo_sd", "audio_sd", "video_sd", "doc_sd"};
                return typeNameStorage[showCate - 512];
            } else {
                return "photo";
            }
        }
    }
}
