/*
 * Shows the list of apps to bring over and lets the user tick them. It compares the ticked size
 * with free storage and hands the chosen packages and apps to the host activity. initAppList fills
 * the parallel pkgList and appList. onCreateView then inflates the layout and, only when appList
 * is non-empty, calls initListContent to build the adapter and wire the controls. Row clicks and
 * the select-all box keep the size labels, the download button, the overflow warning and
 * transferState in step. A download click collects the ticked entries with getNeedAppMap and
 * either reports them at once or first shows a permission dialog whose positive button reports
 * them.
 */
package com.huawei.android.clone.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lib.core.config.FeatureFlags;

import lib.app.common.base.res.Colors;
import lib.app.common.base.res.Ids;
import lib.app.common.base.res.Layouts;
import lib.app.common.base.res.Plurals;
import lib.app.common.base.res.Strings;
import lib.app.common.base.res.util.ActivityHelper;
import lib.app.common.base.res.util.ViewFinder;
import lib.app.common.base.content.intent.IntentUtil;
import app.log.Logger;
import lib.app.common.data.adapter.AppInfoAdapter;
import lib.app.common.data.adapter.PermissionListAdapter;
import lib.app.common.data.model.AppInfo;
import lib.app.common.data.notification.TransferManager;
import lib.app.common.device.ui.DeviceInfo;
import lib.app.common.device.ui.DialogUtils;
import lib.app.common.widget.span.LinkClickSpan;
import lib.app.common.widget.span.LinkMovementMethod2;
import lib.app.common.util.ButtonStyler;

import com.huawei.android.clone.activity.receiver.ValriVelActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;

import huawei.android.widget.AlphaIndexerListView;
import huawei.android.widget.HwQuickIndexController;
import huawei.android.widget.HwSortedTextListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listens for list rows, buttons and dialog results, and receives select-all state changes from
 * AppInfoAdapter through onAllDisabled and onStateChanged.
 */
public class IOSAppInfoFragment extends IOSBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        DialogUtils.DialogCallback, AppInfoAdapter.Callback {
    /**
     * Request code passed to DialogUtils.showDialog and matched again in onDialogClick.
     */
    private static final int DIALOG_PERMISSION = 528;

    private static final String TAG = "AppInfoFragment";

    /**
     * Argument key written by newInstance and read into migrationFailed in onCreateView.
     */
    private static final String PARAMS_MIGRATION_FAIL = "application_migration_fail";

    /**
     * Argument key read once in onResume and reset to false straight after, so one true value
     * yields at most one dialog; nothing in this class sets it true.
     */
    private static final String PARAMS_SHOW_PERMISSION = "isShowPermissionDialog";

    /**
     * 顶部区域高度占屏幕短边的比例
     */
    private static final double LAYOUT_HEIGHT_PERCENT = 0.42857142857142855;

    /**
     * Ticked subset of pkgList, rebuilt by getNeedAppMap and kept index-aligned with needAppList.
     */
    public List<String> needPkgList = new ArrayList<>(16);

    public List<AppInfo> needAppList = new ArrayList<>(16);

    /**
     * Set by the download button and never reset here; onActivityResult reports the selection only
     * when this and permissionsConfirmed are both true.
     */
    public boolean downloadClicked = false;

    /**
     * pkgList.get(i) is the package of appList.get(i); initListContent replaces both lists with
     * the adapter's own.
     */
    public List<String> pkgList = new ArrayList<>(16);

    public List<AppInfo> appList = new ArrayList<>(16);

    public AppInfoAdapter appAdapter;

    public HwButton downloadButton;

    public CheckBox allSelectedCheckBox;

    /**
     * Becomes true only through the dialog's positive button; once true, a download click skips
     * the permission dialog.
     */
    public boolean permissionsConfirmed = false;

    /**
     * Name of the last app with permissions found by getPermissionAppCount, used in the title when
     * exactly one app needs permissions.
     */
    public String singleAppName = null;

    public TextView appsSizeText;

    public TextView appsSizeUnitText;

    /**
     * Stays null unless the host implements AppInfoCallback, in which case selections are silently
     * not reported.
     */
    public AppInfoCallback callback4 = null;

    public TransferManager statusManager = null;

    /**
     * Sent with notification id 4; initListContent sets its app count and total size, and
     * checkSizeOverflow keeps its overflow flag.
     */
    public ValriVelActivity.TransferProgress transferState = new ValriVelActivity.TransferProgress();

    public TextView remainingSpaceText;

    public TextView notEnoughSpaceView;

    public TextView selectedCountText;

    /**
     * One-shot flag: onItemClick sets it before unchecking select-all so the listener skips its
     * usual clearing of every row.
     */
    public boolean skipCheckAll = false;

    public LinearLayout waitingLayout;

    public LinearLayout networkLayout;

    public LinearLayout topContentLayout;

    public TextView describeText;

    // 标记是否显示learn more标签
    public boolean showLearnMore;

    public ValriVelActivity transferActivity;

    public DisplayMetrics displayMetrics;

    public View rootView;

    public ListView listView;

    public AlphaIndexerListView alphaIndexer;

    /**
     * 可用存储空间大小
     */
    public long freeSpace = 0;

    // 是否安装失败
    public boolean migrationFailed;

    /**
     * onAppsSelected receives needPkgList and needAppList themselves, which the next getNeedAppMap
     * clears and refills.
     */
    public interface AppInfoCallback {
        void onAppsSelected(List<String> phonedata, List<AppInfo> iosapplist);

        void onLearnMoreClicked();
    }

    /**
     * Adapter callback that this fragment ignores.
     */
    @Override
    public void onStateChanged(int figerX) {
    }

    /**
     * The overflow flag is raised only for this one send and lowered again, so later sends of
     * transferState do not carry it; statusManager must already be set by onAttach.
     */
    public void sendSizeOverflowNotification() {
        if (transferState != null) {
            transferState.setSizeOverflow(true);
            Logger.d(TAG, "sendSizeOverflowNotification()");
            statusManager.send(4, transferState);
            transferState.setSizeOverflow(false);
        }
        allSelectedCheckBox.setChecked(true);
    }

    public void enableLearnMore() {
        showLearnMore = true;
    }

    /**
     * Must run before initListContent's final setChecked(true), otherwise the initial select-all
     * would not tick the rows.
     */
    public final void setAllCheckListener() {
        allSelectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (skipCheckAll) {
                    skipCheckAll = false;
                    return;
                }
                // Ticks or clears every row in the adapter, then redraws the list: invalidated in
                // install mode, merely changed otherwise.
                appAdapter.setAllChecked(isChecked);
                if (DeviceInfo.getInstance().isInstallMode()) {
                    ((HwSortedTextListAdapter)appAdapter).notifyDataSetInvalidated();
                } else {
                    ((HwSortedTextListAdapter)appAdapter).notifyDataSetChanged();
                }
                String[] checkedValue = ButtonStyler.formatSize(appAdapter.getCheckedSize());
                appsSizeText.setText(checkedValue[0]);
                appsSizeUnitText.setText(checkedValue[1]);
                checkSizeOverflow();
                // Overrides what checkSizeOverflow just set: unchecking all leaves the button off
                // even though a ticked size of 0 fits.
                if (isChecked && appAdapter.getCheckedSize() < freeSpace) {
                    downloadButton.setEnabled(true);
                } else {
                    downloadButton.setEnabled(false);
                }
                selectedCountText.setText(getString(Strings.select_all));
            }
        });
    }

    /**
     * 判断全部或已选应用的大小是否超出可用空间
     */
    public boolean isSizeOverflow(boolean isChecked) {
        // isChecked picks the total size instead of the ticked size; equality counts as overflow,
        // so a size equal to freeSpace returns true.
        if (isChecked) {
            return appAdapter.getTotalSize() < freeSpace ? false : true;
        } else {
            return appAdapter.getCheckedSize() < freeSpace ? false : true;
        }
    }

    /**
     * Returns early before onAttach has set transferActivity. Uses strict less-than, so a ticked
     * size exactly equal to freeSpace shows the warning and disables the button.
     */
    public final void checkSizeOverflow() {
        boolean isNotOverflow;
        if (this.transferActivity == null) {
            Logger.e(TAG, "checkSizeOverflow, the context is null");
            return;
        }
        isNotOverflow = appAdapter.getCheckedSize() < freeSpace ? true : false;
        Logger.i(TAG, "checkSizeOverflow, isNotOverflow:", isNotOverflow);
        if (isNotOverflow) {
            notEnoughSpaceView.setVisibility(View.INVISIBLE);
            transferState.setSizeOverflow(false);
            downloadButton.setEnabled(true);
            remainingSpaceText.setTextColor(this.transferActivity.getResources().getColor(Colors.emui_color_gray_7));
        } else {
            notEnoughSpaceView.setVisibility(View.VISIBLE);
            transferState.setSizeOverflow(true);
            downloadButton.setEnabled(false);
            remainingSpaceText.setTextColor(this.transferActivity.getResources().getColor(Colors.emui_color_10));
        }
    }

    public List<AppInfo> getAppList() {
        return appList;
    }

    /**
     * Counts apps in needAppList whose permission map is non-empty, so it reflects only the last
     * getNeedAppMap call. Example: three ticked apps, two with permissions, returns 2 and leaves
     * singleAppName on the later one.
     */
    public int getPermissionAppCount() {
        int ret = 0;
        if (needAppList.isEmpty()) {
            return ret;
        }

        for (AppInfo appitem : needAppList) {
            HashMap<String, ArrayList<String>> itemMap = appitem.getPermissions();
            if (itemMap != null && !itemMap.isEmpty() && itemMap.size() > 0) {
                ret++;
                singleAppName = appitem.getAppName();
            }
        }
        return ret;
    }

    public List<AppInfo> getNeedAppList() {
        return needAppList;
    }

    /**
     * Clears both lists first, so a false return leaves them empty. It walks the adapter's checked
     * states in order and uses the same index into pkgList and appList. This relies on those lists
     * lining up with the adapter, which is why initListContent takes them back from it.
     */
    public boolean getNeedAppMap() {
        needPkgList.clear();
        needAppList.clear();
        if (appAdapter == null) {
            Logger.d(TAG, "fragment is not init");
            return false;
        }
        int idx = 0;
        for (Boolean isAppChecked : appAdapter.getCheckedStates()) {
            if (isAppChecked) {
                needPkgList.add(pkgList.get(idx));
                needAppList.add(appList.get(idx));
            }
            idx++;
        }
        Logger.i(TAG, "getNeedAppMap, mNeedPkgList.size is ", needPkgList.size(),
                ", mNeedAppList.size is ", needAppList.size());
        return true;
    }

    public List<String> getNeedPkgList() {
        return needPkgList;
    }

    public List<String> getPkgList() {
        return pkgList;
    }

    /**
     * The quick-index controller is built even when alphaIndexer is null; only the indexer setup
     * is skipped.
     */
    public final void initAlphaIndexer() {
        if (alphaIndexer != null) {
            alphaIndexer.setListViewAttachTo(listView);
            alphaIndexer.buildIndexer(false, false);
            alphaIndexer.setShowPopup(true);
        }
        HwQuickIndexController controller = new HwQuickIndexController(listView, alphaIndexer);
        controller.setOnListen();
    }

    /**
     * enableLearnMore must be called before onCreateView, because the text is built only once
     * there. The span covers the learn-more words found inside the formatted string. If they are
     * not found, plain text is shown without a link.
     */
    public final void initDescription() {
        // 设置带超链接的说明
        if (showLearnMore) {
            String learnMore = getString(Strings.clone_learn_more_new);
            String beforeText = getResources().getString(Strings.grey_display_app_info_list_device, learnMore);
            SpannableString spanbeforeKeepDesc = new SpannableString(beforeText);
            int indexlearnMore = spanbeforeKeepDesc.toString().indexOf(learnMore);
            if (indexlearnMore >= 0) {
                LinkClickSpan clickBeforeKeepMuch
                    = new LinkClickSpan(transferActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the waiting layout and, 50 ms later on the main thread, calls the
                        // host and hides it again, giving the layout a chance to draw first.
                        if (callback4 != null) {
                            waitingLayout.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback4.onLearnMoreClicked();
                                    waitingLayout.setVisibility(View.GONE);
                                }
                            }, 50);
                        }
                    }
                 });
                spanbeforeKeepDesc.setSpan(clickBeforeKeepMuch, indexlearnMore,
                        learnMore.length() + indexlearnMore, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.describeText.setText(spanbeforeKeepDesc);
            // A transparent highlight hides the tap highlight on the link.
            this.describeText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            this.describeText.setMovementMethod(new LinkMovementMethod2());
        } else {
            String exceptionLearnMore = getResources().getString(Strings.grey_display_app_info_list_device, "");
            this.describeText.setText(exceptionLearnMore);
        }
        // 迁移失败时不显示说明
        if (migrationFailed) {
            this.describeText.setVisibility(View.GONE);
        }
    }

    /**
     * getSortMap reads pkgList by the same index as appList, so pkgList must be at least as long.
     * The adapter then supplies the lists used from here on. The steps must run in order: the
     * listener is set before freeSpace is read, and the labels are filled before the final
     * setChecked(true) selects every row through that listener.
     */
    public final void initListContent(View view) {
        List<Map<String, Object>> SortMap = getSortMap(appList);
        appAdapter = new AppInfoAdapter(transferActivity, appList, pkgList, Layouts.grid_list_item, SortMap,
                this, 2);
        appList = appAdapter.getAppList();
        pkgList = appAdapter.getPkgList();
        if (listView != null) {
            listView.setAdapter(appAdapter);
        }
        initAlphaIndexer();
        allSelectedCheckBox = (CheckBox) ViewFinder.find(view, Ids.ios_all_selected);
        networkLayout = (LinearLayout) ViewFinder.find(view, Ids.ll_network);
        // The network banner exists only in install mode; elsewhere it is hidden for good.
        if (!DeviceInfo.getInstance().isInstallMode()) {
            if (networkLayout != null) {
                networkLayout.setVisibility(View.GONE);
            }
        }
        if (networkLayout != null) {
            networkLayout.setOnClickListener(this);
        }
        ActivityHelper.initCheckBox(allSelectedCheckBox, transferActivity);
        setAllCheckListener();
        selectedCountText = (TextView) ViewFinder.find(view, Ids.ios_all_selected_text);
        String selectedTextFormat = getResources().getQuantityString(Plurals.ios_app_full_selected_text,
                appAdapter.getCount(), Integer.valueOf(appAdapter.getCount()));
        selectedCountText.setText(selectedTextFormat);
        // Install mode uses its own download layout, button and text; other modes use the generic
        // ones.
        if (DeviceInfo.getInstance().isInstallMode()) {
            ViewFinder.find(view, Ids.ios_download_layout).setVisibility(View.VISIBLE);
            downloadButton = (HwButton) ViewFinder.find(view, Ids.ios_download_btn);
            downloadButton.setText(getResources().getString(Strings.ios_app_start_install_btn));
        } else {
            ViewFinder.find(view, Ids.download_layout).setVisibility(View.VISIBLE);
            downloadButton = (HwButton) ViewFinder.find(view, Ids.download_btn);
            downloadButton.setText(getResources().getString(Strings.clone_confirm_download));
        }
        ButtonStyler.setButtonWidth(downloadButton, displayMetrics);
        downloadButton.setVisibility(FeatureFlags.isDownloadEnabled() ? View.VISIBLE : View.GONE);
        // Starts disabled; the select-all listener turns it on when everything fits in free
        // storage.
        downloadButton.setEnabled(false);
        downloadButton.setOnClickListener(this);

        freeSpace = ButtonStyler.getAvailableSpace();
        remainingSpaceText = (TextView) ViewFinder.find(view, Ids.ios_remaining_space_size_view);
        String freeSpaceValue = Formatter.formatShortFileSize(transferActivity,
                freeSpace).toUpperCase(Locale.getDefault());
        remainingSpaceText.setText(getString(Strings.ios_app_remaining_space_size_device, freeSpaceValue));
        notEnoughSpaceView = (TextView) ViewFinder.find(view, Ids.ios_space_notenough_view);
        appsSizeText = (TextView) ViewFinder.find(view, Ids.ios_apps_size);
        appsSizeUnitText = (TextView) ViewFinder.find(view, Ids.ios_apps_size_unit);
        String[] sizeValue = ButtonStyler.formatSize(appAdapter.getCheckedSize());
        appsSizeText.setText(sizeValue[0]);
        appsSizeUnitText.setText(sizeValue[1]);
        transferState.setAppInfo(appAdapter.getCount(), appAdapter.getTotalSize());
        // When already in the background, notification 3 is replaced by the progress or no-network
        // notification.
        if (inBackground) {
            statusManager.cancel(3);
            updateNotifications();
        }
        allSelectedCheckBox.setChecked(true);
    }

    @Override
    public void cancelNotifications() {
        // Removes all three notification ids this fragment posts.
        if (statusManager != null) {
            statusManager.cancel(4);
            statusManager.cancel(6);
            statusManager.cancel(5);
        }
    }

    @Override
    public void updateNotifications() {
        // With a network, posts progress (id 4) carrying transferState; without one, posts
        // notification 6 instead.
        if (ActivityHelper.isNetworkAvailable(transferActivity)) {
            statusManager.send(4, transferState);
        } else {
            statusManager.show(6);
        }
    }

    /**
     * Creates the fragment with its arguments set, which onCreateView needs because it calls
     * getArguments() without a null check.
     */
    public static IOSAppInfoFragment newInstance(boolean migrationFailed) {
        IOSAppInfoFragment fragment = new IOSAppInfoFragment();
        Bundle params = new Bundle();
        params.putBoolean(PARAMS_MIGRATION_FAIL, migrationFailed);
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This throws ClassCastException if the host is not an ValriVelActivity. The callback
        // is set only when the host implements AppInfoCallback.
        transferActivity = (ValriVelActivity) context;
        if (context instanceof AppInfoCallback) {
            callback4 = (AppInfoCallback) context;
        }
        // Display metrics and statusManager are set here, so onCreateView and the notification
        // methods depend on attach having run.
        displayMetrics = ActivityHelper.getDisplayMetrics(transferActivity);
        statusManager = TransferManager.getInstance(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A retained rootView is reused: it is detached from its old parent because a View with a
     * parent cannot be added again. In that case the list is not rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "life_cycle:onCreateView.");
        migrationFailed = getArguments().getBoolean(PARAMS_MIGRATION_FAIL);

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            if (inflater != null) {
                rootView = inflater.inflate(Layouts.fragment_app_info, container, false);
            }
            listView = (ListView) ViewFinder.find(rootView, Ids.ios_appinfo_listview);
            topContentLayout = (LinearLayout) ViewFinder.find(rootView, Ids.ll_top_content);
            // 说明信息
            describeText = (TextView) ViewFinder.find(rootView, Ids.grey_display_app_describe);
            initDescription();
            if (DeviceInfo.getInstance().isInstallMode()) {
                topContentLayout.setVisibility(View.VISIBLE);
                int listHeight = 0;
                if (displayMetrics != null) {
                    // Takes the shorter screen side. Example: 1080 x 2340 gives 1080 * 0.42857...
                    // = 462.857, cast to 462 px for the top area.
                    listHeight = displayMetrics.widthPixels > displayMetrics.heightPixels
                        ? displayMetrics.heightPixels : displayMetrics.widthPixels;
                }
                double modifyNum = LAYOUT_HEIGHT_PERCENT * listHeight;
                int height = (int) modifyNum;
                ActivityHelper.setViewHeight(topContentLayout, height);
            } else {
                topContentLayout.setVisibility(View.GONE);
            }
            // 设置list子项点击事件 需要监听整个子项的点击
            listView.setOnItemClickListener(this);
            alphaIndexer = (AlphaIndexerListView) ViewFinder.find(rootView, Ids.ios_appinfo_listview_alpha);
            waitingLayout = (LinearLayout) ViewFinder.find(rootView, Ids.more_instructions_waiting);
            // With no apps, appAdapter stays null and the list controls are not wired, so
            // getNeedAppMap returns false.
            if (appList.isEmpty()) {
                Logger.d(TAG, "app list is not initialized or app detail map is empty");
                return rootView;
            }
            initListContent(rootView);
        }
        return rootView;
    }

    /**
     * Toggles the row's own CheckBox view and the adapter state, then refreshes size, overflow,
     * select-all and count label. The final button state comes from the count branch below,
     * overriding earlier calls.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (view == null) {
            return;
        }
        Logger.i(TAG, "onItemClick, idx:", position);
        CheckBox currentChkBox = (CheckBox) view.findViewById(Ids.ios_app_check_box);
        // Outside install mode, disabled rows ignore clicks; in install mode every row toggles.
        if (!DeviceInfo.getInstance().isInstallMode() && !currentChkBox.isEnabled()) {
            return;
        }
        currentChkBox.setChecked(!currentChkBox.isChecked());
        if (allSelectedCheckBox.isChecked() && !currentChkBox.isChecked()) {
            skipCheckAll = true;
            allSelectedCheckBox.setChecked(false);
        }
        boolean isEnable = appAdapter.toggleChecked(position);
        downloadButton.setEnabled(isEnable);
        String[] checkedValue = ButtonStyler.formatSize(appAdapter.getCheckedSize());
        appsSizeText.setText(checkedValue[0]);
        appsSizeUnitText.setText(checkedValue[1]);
        checkSizeOverflow();
        int selectItemNumber = appAdapter.getCheckedCount();
        // Install mode counts all rows; otherwise only enabled rows count toward all selected.
        int itemSize = DeviceInfo.getInstance().isInstallMode() ? appAdapter.getCount() : appAdapter.getEnabledCount();
        // Example: five enabled rows with four ticked takes the middle branch, labels four
        // selected and enables the button only if the ticked size fits.
        if (selectItemNumber == itemSize) {
            downloadButton.setEnabled(true);
            allSelectedCheckBox.setChecked(true);
            selectedCountText.setText(getString(Strings.select_all));
        } else if (selectItemNumber > 0) {
            downloadButton.setEnabled(!isSizeOverflow(false));
            allSelectedCheckBox.setChecked(false);
            String selectedTextFormat = getResources().getQuantityString(Plurals.ios_app_full_selected_text,
                    selectItemNumber, Integer.valueOf(selectItemNumber));
            selectedCountText.setText(selectedTextFormat);
        } else {
            downloadButton.setEnabled(false);
            selectedCountText.setText(getString(Strings.select_all));
        }
    }

    /**
     * Shows the permission dialog at most once per true argument and refreshes the network banner.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle params = getArguments();
        if (params == null) {
            return;
        }
        boolean isShowDialog = params.getBoolean(PARAMS_SHOW_PERMISSION, false);
        params.putBoolean(PARAMS_SHOW_PERMISSION, false);
        if (isShowDialog && !permissionsConfirmed) {
            showPermissionDialog();
        }
        if (networkLayout != null) {
            if (ActivityHelper.isNetworkAvailable(transferActivity)) {
                networkLayout.setVisibility(View.GONE);
            } else {
                networkLayout.setVisibility(View.VISIBLE);
            }
        }
        if (listView != null) {
            // Posted so it runs after layout, when getHeight is measured. Example: 20 rows at
            // density 3 give 20 * 192 = 3840 px; against an 1800 px list, the index bar appears.
            // It is never hidden here.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    final int count = listView.getCount();
                    final int eachItemHeight = ActivityHelper.dpToPx(transferActivity, 64f);
                    final int show = count * eachItemHeight;
                    final int actual = listView.getHeight();
                    // 应用列表数目显示不全时，显示字母索引条
                    if (show > actual) {
                        alphaIndexer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * For request code 100, refreshes the banner and, if download was clicked and permissions
     * confirmed, reports the selection once a network is available.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (networkLayout != null) {
                if (ActivityHelper.isNetworkAvailable(transferActivity)) {
                    networkLayout.setVisibility(View.GONE);
                } else {
                    networkLayout.setVisibility(View.VISIBLE);
                }
            }
            if (downloadClicked == true && permissionsConfirmed == true) {
                if (ActivityHelper.isNetworkAvailable(transferActivity)) {
                    if (callback4 != null) {
                        getNeedAppMap();
                        callback4.onAppsSelected(needPkgList, needAppList);
                    }
                }
            }
        }
    }

    /**
     * The download branch reports the selection at once when no ticked app needs permissions or
     * they were already confirmed. Otherwise it shows the permission dialog, which reports on
     * confirmation.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        final int id = view.getId();
        Logger.i(TAG, "onClick, view id:", id);
        if (id == Ids.ll_network) {
            if (this.transferActivity != null) {
                this.transferActivity.openNetworkSettings();
            }
        } else if (id == Ids.ios_download_btn || id == Ids.download_btn) {
            downloadClicked = true;
            if (networkLayout != null) {
                if (ActivityHelper.isNetworkAvailable(transferActivity)) {
                    networkLayout.setVisibility(View.GONE);
                } else {
                    networkLayout.setVisibility(View.VISIBLE);
                }
            }
            getNeedAppMap();
            // 权限显示已经被确认,执行执行转移工作
            if (getPermissionAppCount() == 0 || permissionsConfirmed) {
                if (callback4 != null) {
                    callback4.onAppsSelected(needPkgList, needAppList);
                }
                return;
            }
            if (!permissionsConfirmed) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Lists needAppList, so getNeedAppMap must have run before. The title is plural by permission
     * count. With exactly one app, its group is expanded and its name is used in the title. The
     * local listView hides the field of the same name.
     */
    public void showPermissionDialog() {
        View listView = LayoutInflater.from(transferActivity).inflate(Layouts.ios_permission_list, null);
        ExpandableListView permissionList = (ExpandableListView) ViewFinder.find(listView, Ids.list_expandable);
        PermissionListAdapter adapter = new PermissionListAdapter(transferActivity);
        permissionList.setAdapter(adapter);
        permissionList.setCacheColorHint(0);
        adapter.setAppList(needAppList);
        String dialogtitle = getResources().getQuantityString(Plurals.ios_permissions_title,
                getPermissionAppCount(), Integer.valueOf(getPermissionAppCount()));
        if (getPermissionAppCount() == 1) {
            permissionList.expandGroup(0);
            dialogtitle = getResources().getString(Strings.ios_one_permissions_title, singleAppName);
        }
        DialogUtils.showDialog(transferActivity, dialogtitle, listView,
                getString(Strings.ios_permissions_allow), getString(Strings.cancel_up),
                this, DIALOG_PERMISSION, false, false);
    }

    /**
     * Only the positive button of the permission dialog acts. Cancel leaves permissionsConfirmed
     * false, so the next download click asks again.
     */
    @Override
    public void onDialogClick(int requestCode, View dialogView, int whichButton) {
        switch (requestCode) {
            case DIALOG_PERMISSION:
                if (whichButton == Dialog.BUTTON_POSITIVE) {
                    permissionsConfirmed = true;
                    if (networkLayout != null) {
                        if (ActivityHelper.isNetworkAvailable(transferActivity)) {
                            networkLayout.setVisibility(View.GONE);
                        } else {
                            networkLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (callback4 != null) {
                        getNeedAppMap();
                        // Re-collects the ticked apps before reporting, so the host gets the
                        // current selection.
                        callback4.onAppsSelected(needPkgList, needAppList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always clears this fragment's notifications and reposts them when in the background. The
     * banner is hidden only for a connected, available network; it is never shown here.
     */
    public void onNetworkChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        NetworkInfo networkInfo = IntentUtil.getParcelableExtra(intent,
                ConnectivityManager.EXTRA_NETWORK_INFO, (NetworkInfo)null);
        cancelNotifications();
        if (inBackground) {
            updateNotifications();
        }
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED
                && networkInfo.isAvailable()) {
            if (this.networkLayout != null) this.networkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unchecking fires the select-all listener when it was checked, clearing every row, unless
     * skipCheckAll is set.
     */
    @Override
    public void onAllDisabled() {
        allSelectedCheckBox.setChecked(false);
        allSelectedCheckBox.setEnabled(false);
    }

    /**
     * A null map keeps the previous lists. Entries follow HashMap iteration order, which is
     * unspecified, but pkgList and appList stay aligned by index. Must run before onCreateView,
     * since the list is built only once.
     */
    public void initAppList(HashMap<String, AppInfo> appInfoList) {
        if (appInfoList == null) {
            return;
        }
        Logger.i(TAG, "initAppList(), appMap.size:", appInfoList.size());
        pkgList.clear();
        appList.clear();
        // 循环更新整个appinfo列表
        Iterator<Map.Entry<String, AppInfo>> it = appInfoList.entrySet().iterator();
        Map.Entry<String, AppInfo> mapEntry;
        while (it.hasNext()) {
            mapEntry = it.next();
            pkgList.add(mapEntry.getKey());
            appList.add(mapEntry.getValue());
        }
    }

    /**
     * Each row becomes a map holding "APPNAME" mapped to a SortEntry of name, package and original
     * index. The index lets sorted rows be traced back to their entries in appList and pkgList.
     */
    public final List<Map<String, Object>> getSortMap(List<AppInfo> list) {
        Logger.i(TAG, "getSortMap, list.size:", list.size());
        final List<Map<String, Object>> sortMap = new ArrayList<Map<String, Object>>(16);
        Map<String, Object> item;
        int idx = 0;
        for (AppInfo mapper : list) {
            item = new HashMap<String, Object>(16);
            item.put("APPNAME", new AppInfoAdapter.SortEntry(
                    mapper.getAppName(), pkgList.get(idx), idx));
            sortMap.add(item);
            idx++;
        }
        return sortMap;
    }
}
