/*
 * Shows one group picked on the previous screen as a list. For a normal group each migrated module
 * gets its size text; for a failed group each module gets a reason, or each failed media file gets
 * its own row. onCreate reads the group name, normal flag and type from the intent before calling
 * super.onCreate. initListeners closes the screen for type 0; otherwise it builds FailItemAdapter,
 * whose constructor fills its rows at once from DataCache and FailItemManager. Each row is a
 * ListItem drawn through a recycled ViewHolder, and orientation changes only recompute the list
 * margins.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clone.core.lib.app.manager.CloneManager;
import clone.core.lib.app.manager.ViewThemeHelper;
import clone.core.lib.base.common.intent.IntentUtil;
import app.log.Logger;
import clone.core.lib.base.ui.DrawableRes;
import clone.core.lib.base.ui.IdRes;
import clone.core.lib.base.ui.LayoutRes;
import clone.core.lib.base.ui.PluralsRes;
import clone.core.lib.base.ui.StringRes;
import clone.core.lib.base.ui.actionbar.ActionBarHelper;
import clone.core.lib.base.ui.util.ActivityHelper;
import clone.core.lib.base.ui.util.ViewFinder;
import clone.core.lib.data.module.DataCache;
import clone.core.lib.data.module.DeviceInfo;
import clone.core.lib.data.module.FailItemManager;
import clone.core.lib.data.module.FailItemModule;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MigrationCompleteListActivity extends BaseActivity implements View.OnClickListener {
    public ActionBarHelper actionBarHelper = null;
    /**
     * 迁移完成期间显示失败分类列表控件
     */
    public ListView failListView;
    /**
     * Read from the "clickGroupName" extra and returned by getTitleSuffix as the action bar title;
     * stays null when the extra is absent.
     */
    public String groupName;
    /**
     * True builds the success list of size texts; false builds the failure list of reasons. Also
     * passed to DataCache.getGroupModules to choose the modules.
     */
    public boolean groupIsNormal;
    /**
     * Comes from the "clickGroupType" extra and defaults to 0, which makes initListeners close the
     * screen. Type 510 forces a count of 1 in success rows and changes the default failure text.
     */
    public int groupType;
    /**
     * Filled in initListeners before the first refreshLayout call, which passes it on to
     * setMarginsByMode.
     */
    public DisplayMetrics displayMetrics;

    /**
     * Holds a row's child views in the row's tag, so a recycled row needs no second lookup.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView reasonView;
        public TextView pathView;
        public LinearLayout dividerView;
    }

    /**
     * Module rows leave path null; only failed media file rows set it, and a non-empty path is
     * what makes the row's path line visible.
     */
    public static class ListItem {
        public String title;
        public String reason;
        public String path;

        public ListItem(String title, String reason) {
            this.title = title;
            this.reason = reason;
        }

        public ListItem(String title, String reason, String path) {
            this.title = title;
            this.reason = reason;
            this.path = path;
        }
    }

    /*
     * 适配数据的Adapter
     */
    public class FailItemAdapter extends BaseAdapter {
        public List<ListItem> items;

        public FailItemAdapter() {
            loadItems();
        }

        /**
         * Starts from a new empty list each call; a null or empty module list leaves no rows. In
         * the success branch each module gives one row. In the failure branch, media modules
         * (except the WeChat record) expand into one row per failed file, and every other module
         * gives one row with a reason.
         */
        public final void loadItems() {
            items = new ArrayList<>();
            List<ProgressModule> modules = DataCache.getInstance().getGroupModules(groupType, groupIsNormal);
            if (modules == null || modules.size() <= 0) {
                return;
            }
            for (ProgressModule module : modules) {
                String name = getModuleTitle(module);
                // 成功列表
                if (groupIsNormal) {
                    // A success count of 0 or below is shown as 1, and group type 510 always shows
                    // 1. For example, success 0 with a real size of 2048 bytes gives a count of 1
                    // with the formatted size.
                    int success = module.getSuccess() > 0 ? module.getSuccess() : 1;
                    if (groupType == 510) {
                        success = 1;
                    }
                    String desc = buildSizeText(module.getRealSize(), success);
                    items.add(new ListItem(name, desc));
                    continue;
                }
                // 失败列表
                FailItemModule failItemModule = FailItemManager.getInstance().getFailItem(module.getLogicName());
                // Media modules get per-file rows instead of a module row. If there is no
                // FailItemModule or no file list, the module adds nothing.
                if (BackupObject.isMediaModuleExceptWechatRecord(module.getLogicName())) {
                    addFailFileItems(failItemModule);
                    continue;
                }
                String reason = buildFailReason(module, name, failItemModule);
                items.add(new ListItem(name, reason));
            }
        }

        /**
         * Adds one row per non-empty path in the fail file list. The title is the file name, the
         * reason comes from the error code at the same index of getFileErrorCodes, and the path
         * line is the disk name followed by the folders.
         */
        public final void addFailFileItems(FailItemModule failItemModule) {
            if (failItemModule == null) {
                Logger.warn("MigrationCompleteListActivity", "failItemModule is null");
                return;
            }
            if (failItemModule.getFailFileList() == null) {
                Logger.warn("MigrationCompleteListActivity",
                    "refreshFailMediaModuleData failItemModule.getFailFileList() is null");
                return;
            }
            int failCount = failItemModule.getFailFileList().size();
            for (int i = 0; i < failCount; i++) {
                String currentPath = (String) failItemModule.getFailFileList().get(i);
                if (TextUtils.isEmpty(currentPath)) {
                    Logger.warn("MigrationCompleteListActivity", "refreshFailMediaModuleData, file path is empty");
                    continue;
                }
                // Module names ending in "_sd" are labelled with the SD card alias; all others are
                // labelled as internal storage.
                String diskName = failItemModule.getModuleName().endsWith("_sd")
                        ? getString(StringRes.clone_sd_card_alias) : getString(StringRes.internal_storage);
                // With no slash, lastIndexOf returns -1, so the substring from 0 keeps the whole
                // path as the file name.
                int delimitation = currentPath.lastIndexOf("/");
                String fileName = currentPath.substring(delimitation + 1);
                String dirText = buildPathText(currentPath, diskName);
                String reason = getErrorMessage(((Integer) failItemModule.getFileErrorCodes().get(i)).intValue());
                items.add(new ListItem(fileName, reason, dirText));
            }
        }

        /**
         * Builds a breadcrumb that skips the last segment (the file name) and any empty segments.
         * For example, "/storage/DCIM/a.jpg" with disk name "Phone" gives "Phone > storage >
         * DCIM".
         */
        public final String buildPathText(String currentPath, String diskName) {
            String[] dirArr = currentPath.split("/");
            int dirCnt = dirArr.length;
            StringBuilder dirText = new StringBuilder(diskName);
            for (int index = 0; index < dirCnt - 1; index++) {
                if (!TextUtils.isEmpty(dirArr[index])) {
                    dirText.append(" > ");
                    dirText.append(dirArr[index]);
                }
            }
            String result = dirText.toString();
            // A value of 1 equals View.LAYOUT_DIRECTION_RTL. In right-to-left locales each ">"
            // gets a right-to-left mark in front of it.
            if (1 == TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale)) {
                // 添加Unicode右向从左向，防止符号“>”的位置方向左向调整
                return result.replaceAll(">", "\u200f>");
            } else {
                return result;
            }
        }

        /**
         * Checks in order: canceled (unless the module state is 12), then an error recorded in the
         * FailItemModule, then partial transfer (success nonzero and type not 508), and finally
         * total failure. The last two messages include the module's formatted size.
         */
        public final String buildFailReason(ProgressModule module, String name, FailItemModule failItemModule) {
            // canceled
            if (CloneManager.getInstance().isCanceled() && module.getState() != 12) {
                return getString(StringRes.canceled_msg);
            }
            if (failItemModule != null) {
                // error
                return buildFailDetail(name, module.getLogicName(), failItemModule.getErrorCode(),
                    module.getRealSize());
            }
            // Example: success 3 on a type other than 508 gives the partial text; success 0, or
            // type 508, falls through to the total-failure text.
            if (module.getSuccess() != 0 && module.getType() != 508) {
                // 针对部分数据导入的情况，与单个数据项的失败情况区分提示展示
                return getResources().getString(StringRes.clone_partial_transfer_failed_new,
                    Formatter.formatShortFileSize(MigrationCompleteListActivity.this,
                        module.getRealSize()).toUpperCase(Locale.getDefault()));
            }
            // all failed
            return getResources().getString(StringRes.clone_transfer_failed_new,
                Formatter.formatShortFileSize(MigrationCompleteListActivity.this,
                    module.getRealSize()).toUpperCase(Locale.getDefault()));
        }

        /**
         * When item counts are supported, the plural resource takes the count both as the quantity
         * and as the first argument, followed by the size. Otherwise only the size is shown,
         * through the update_version_code string.
         */
        public final String buildSizeText(long size, int success) {
            String sizeText = Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size)
                .toUpperCase(Locale.getDefault());
            if (CloneManager.getInstance().isItemCountSupported()) {
                return getResources().getQuantityString(
                    PluralsRes.clone_selected_num_size, success, Integer.valueOf(success), sizeText);
            }
            return getString(StringRes.update_version_code, sizeText);
        }

        /**
         * A non-null special message overrides the code mapping below. Every message here includes
         * the formatted size except the special messages that take none and the account message
         * for code 7.
         */
        public final String buildFailDetail(String name, String logicName, int error, long size) {
            // 微信等数据项，失败后展示特殊提示
            String specialMsg = getSpecialFailMessage(logicName, error, size);
            if (specialMsg != null) {
                return specialMsg;
            }
            String sizeText = Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size)
                .toUpperCase(Locale.getDefault());
            // get fail desc message
            switch (error) {
                case 7:
                    // This compares the localized display name with the sns string, so whether it
                    // matches depends on the title that getModuleTitle produced.
                    if (name.equals(getResources().getString(StringRes.sns))) {
                        return getString(StringRes.clone_not_supported_account_device);
                    }
                    return getString(StringRes.clone_not_supported_module_device, sizeText, name);
                case -2:
                case -1:
                case -3:
                    return getString(StringRes.clone_import_failed_feedback_oversea, sizeText);
                case -4:
                    return getString(StringRes.clone_storage_space_uninstall_device, sizeText);
                case -8:
                case -12:
                case -101:
                case -104:
                case -112:
                case -113:
                    // 版本不兼容的提示
                    return getString(StringRes.clone_version_not_compatible, sizeText);
                case 9:
                    return getString(StringRes.clone_data_not_compatible_transfer, sizeText);
                default:
                    // Codes not listed above fall through to getDefaultFailMessage, whose text
                    // depends on the group type.
                    return getDefaultFailMessage(size);
            }
        }

        /**
         * Per-file codes: -120 gives the import error text, and every other code gives the read
         * error text.
         */
        public final String getErrorMessage(int error) {
            switch (error) {
                case -120:
                    return getString(StringRes.import_error);
                case -121:
                    return getString(StringRes.read_error);
                default:
                    return getString(StringRes.read_error);
            }
        }

        /**
         * Returns null when neither rule matches, which tells buildFailDetail to use the code
         * mapping. wechat_record always gets its special text whatever the code; calllog gets its
         * special text only for code -3.
         */
        public final String getSpecialFailMessage(String logicName, int error, long size) {
            // 微信记录等导入失败时，提示特殊文案
            String msg = null;
            if ("wechat_record".equals(logicName)) {
                msg = getString(StringRes.clone_micromsg_import_fail_detail);
            } else if ("calllog".equals(logicName) && error == -3) {
                msg = getString(StringRes.clone_data_not_compatible_transfer,
                    Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size)
                        .toUpperCase(Locale.getDefault()));
            }
            return msg;
        }

        /**
         * For type 507 the module's app name is used; every other type goes through
         * DeviceInfo.getDisplayName with the module's display string resource.
         */
        public final String getModuleTitle(ProgressModule module) {
            return module.getType() == 507 ?
                module.getAppName() : DeviceInfo.getDisplayName(module.getLogicName(),
                getString(module.getDisplayNameStrId()));
        }

        /**
         * Group type 510 gets the version-not-compatible text; every other group gets the
         * import-failed text. Both include the formatted size.
         */
        public final String getDefaultFailMessage(long size) {
            // 返回未知错误的提示
            if (groupType == 510) {
                return getString(StringRes.clone_version_not_compatible,
                    Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size)
                        .toUpperCase(Locale.getDefault()));
            } else {
                return getString(StringRes.clone_import_failed_feedback_oversea,
                    Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size)
                        .toUpperCase(Locale.getDefault()));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder is
            // read back from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                    LayoutRes.clone_act_fail_list_item, null);
                holder.titleView = (TextView) ViewFinder.findChild(convertView,
                    IdRes.title);
                holder.reasonView = (TextView) ViewFinder.findChild(convertView,
                    IdRes.reason);
                holder.pathView = (TextView) ViewFinder.findChild(convertView,
                    IdRes.path);
                holder.dividerView = (LinearLayout) ViewFinder.findChild(convertView,
                    IdRes.line_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hides the divider under the last data row and shows it on all others, since a
            // recycled view may come from either position.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            if (getItem(position) instanceof ListItem) {
                ListItem item = (ListItem) getItem(position);
                holder.titleView.setText(item.title);
                holder.reasonView.setText(item.reason);
                // The path line is hidden when an item has no path, so a recycled view that last
                // showed a file row does not keep its old path.
                if (!TextUtils.isEmpty(item.path)) {
                    holder.pathView.setText(item.path);
                    holder.pathView.setVisibility(View.VISIBLE);
                } else {
                    holder.pathView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Sets the inherited marginMode to 3 before each margin update of the list.
     */
    public final void refreshLayout(boolean isNeedLandLayout) {
        marginMode = 3;
        setMarginsByMode(isNeedLandLayout, failListView, displayMetrics);
    }

    @Override
    public void initData() {
        // The title is taken from getTitleSuffix. When isEmui50 is true the standard up arrow is
        // used; otherwise a custom back icon is set, and its clicks reach onClick.
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            String titleText = getTitleSuffix();
            actionBarHelper.setTitle(titleText);
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable indicator = getResources().getDrawable(
                    DrawableRes.clone_ic_switcher_back_blue);
                actionBarHelper.setStartIcon(true, indicator, this);
            }
        }
    }

    @Override
    public void initListeners() {
        // type为0时直接finish页面
        if (groupType == 0) {
            Logger.warn("MigrationCompleteListActivity", "groupType: 0");
            finish();
            return;
        }
        setContentView(LayoutRes.clone_act_fail_list);
        ViewThemeHelper.applyTheme(this,
            IdRes.migration_setting_layout);
        failListView = (ListView) ViewFinder.find(this,
            IdRes.lv_fail_list);
        FailItemAdapter adapter = new FailItemAdapter();
        // The footer is added before setAdapter, which older Android versions require. The empty
        // view adds selectable space after the last row, and turning off footer dividers keeps a
        // divider from being drawn above it.
        failListView.addFooterView(new View(this), null, true);
        failListView.setFooterDividersEnabled(false);
        failListView.setAdapter(adapter);
        // Read before refreshLayout, which passes these metrics on for the margin calculation.
        displayMetrics = ActivityHelper.getDisplayMetrics((Context) this);
        refreshLayout(isLandscape);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        // Closes the screen for either the platform "icon1" view, whose id is looked up by name at
        // runtime, or the custom left icon.
        if (viewId == Resources.getSystem()
            .getIdentifier("icon1", "id", "android")
            || viewId == IdRes.left_icon) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        refreshLayout(isLandscape);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are stored before super.onCreate, so the fields already hold the group values
        // when base class setup runs.
        Intent intent = getIntent();
        if (intent != null) {
            groupName = IntentUtil.getStringExtra(intent, "clickGroupName");
            groupIsNormal = IntentUtil.getBooleanExtra(intent, "clickGroupIsNormal", false);
            groupType = IntentUtil.getIntExtra(intent, "clickGroupType", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // android.R.id.home is the action bar up button; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitleSuffix() {
        return groupName;
    }
}
