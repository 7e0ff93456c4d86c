/*
 * Shows one group of transfer results as a list of rows, each with a name, a message and, for
 * single files, an optional folder path. onCreate reads the group's name, type and normal flag
 * from intent extras before super.onCreate, so the fields are already set when the base class
 * runs. FailListAdapter builds its rows once, in its constructor: it pulls the group's
 * ProgressModule list from DataCache, then turns each module into a size summary, a failure
 * message or one row per failed media file. The list is bound to a blur pattern. When the top blur
 * turns on, the toolbar and title bar go transparent, and their saved backgrounds come back when
 * it turns off.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.R;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.ui.CloneModuleCache;
import app.ui.UiFailListCache;
import app.util6.IntentHelper;
import app.log.Logger;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import actionbar.ActionBarHelper;

/**
 * Activity for failed list.
 */
public class MigrationCompleteListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MigrationCompleteListActivity";

    /**
     * Comes from the "clickGroupType" extra, default 0. A value of 0 makes initView finish at
     * once; 510 changes the selected count and size texts in the adapter.
     */
    public int groupType;

    /**
     * Picks which fail list DataCache returns and whether rows show a selected-size summary (true)
     * or a failure reason (false).
     */
    public boolean groupNormal;

    /**
     * Read from the "clickGroupName" extra and used as both the action bar and toolbar title
     * through getTitleStr.
     */
    public String groupName;

    public Toolbar toolbar;

    public ListView listView;

    /**
     * Stays null when getActionBar returns null, since it is only built inside that check.
     */
    public ActionBarHelper actionBarHelper = null;

    public DisplayMetrics displayMetrics;

    public HnBlurBasePattern blurPattern;
    /**
     * Filled by setupBlurPattern before any blur callback can fire, so topBlurDisabled can put the
     * original look back after topBlurEnabled replaced it.
     */
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;

    /**
     * On newer widget versions the platform up arrow is used, and a tap arrives as
     * android.R.id.home in onOptionsItemSelected. Otherwise a back drawable is set with this
     * activity as its listener, and the tap arrives in onClick.
     */
    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        this.actionBar = getActionBar();
        if (this.actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            String title = getTitleStr();
            actionBarHelper.setTitle(title);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_svg_public_back);
                actionBarHelper.setBackButton(true, drawable, this);
            }
        }
    }


    @Override
    public void initView() {
        // 0 is the default when the extra is missing. Returning before setContentView means no
        // layout, adapter or blur pattern is built for a finishing activity.
        if (groupType == 0) {
            Logger.error(TAG, "groupType: 0");
            finish();
            return;
        }
        // The platform requires requestWindowFeature before setContentView; calling it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clone_act_fail_list);
        // Looks up the list view by id itself, so it only works after setContentView has inflated
        // the layout.
        adjustListBottomMargin();
        SafeAreaUtil.adjustMarginById(this, R.id.blur_base_pattern);
        setBlurViewFlags();
        // mTitleBarLayout must be set before setupBlurPattern, which captures its background.
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, R.id.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) ViewFinder.findView(this, R.id.blur_bottom_view);
        addToolbar(toolbar, getTitleStr());
        listView = (ListView) ViewFinder.findView(this, R.id.lv_fail_list);

        // Runs after listView is found because the list is bound to the blur pattern inside.
        setupBlurPattern();

        FailListAdapter adapter = new FailListAdapter();
        // An empty footer with no divider sits under the last row. It is not counted by the
        // adapter's getCount, so the top, middle and bottom card backgrounds are unaffected.
        View footer = new View(this);
        listView.addFooterView(footer, null, true);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        // Stored for later use; nothing else in this class reads it.
        displayMetrics = UiUtil.getDisplayMetrics(this);
        setEntryTypeForOrientation(isLand);
    }

    /**
     * When UiUtil.isYoyoBarOpen reports true, the list's bottom margin is set to 0. The cast
     * assumes the list's parent gives it MarginLayoutParams.
     */
    public final void adjustListBottomMargin() {
        if (UiUtil.isYoyoBarOpen(this)) {
            ListView listView = (ListView) ViewFinder.findView(this, R.id.lv_fail_list);
            if (listView != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
                lp.bottomMargin = 0;
                listView.setLayoutParams(lp);
            }
        }
    }

    public final void setupBlurPattern() {
        blurPattern = (HnBlurBasePattern) findViewById(R.id.blur_base_pattern);
        blurPattern.setBlurEnabled(true);

        // If either view is missing, both saved backgrounds stay null and the callbacks skip their
        // work, since they test the same views.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }

        HnPatternHelper.bindListView(listView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }

            // ColorDrawable(0) is fully transparent (ARGB 0), so the blurred content shows through
            // the toolbar and the title bar.
            @Override
            public void topBlurEnabled() {
                if (getToolbar(MigrationCompleteListActivity.this) != null
                        && getTitleBarForBlurEnabled(MigrationCompleteListActivity.this) != null) {
                    getToolbar(MigrationCompleteListActivity.this).setBackground(new ColorDrawable(0));
                    getTitleBarForBlurEnabledUpdate(MigrationCompleteListActivity.this)
                            .setBackground(new ColorDrawable(0));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (getToolbar(MigrationCompleteListActivity.this) != null
                        && getTitleBarForBlurDisabled(MigrationCompleteListActivity.this) != null) {
                    getToolbar(MigrationCompleteListActivity.this)
                            .setBackground(getToolbarBackground(MigrationCompleteListActivity.this));
                    getTitleBarForBlurDisabledUpdate(MigrationCompleteListActivity.this)
                            .setBackground(getTitleBarBackground(MigrationCompleteListActivity.this));
                }
            }
        });
    }

    public static Toolbar getToolbar(MigrationCompleteListActivity activity) {
        return activity.toolbar;
    }

    /**
     * This and the other three title-bar getters all return mTitleBarLayout; the callbacks read
     * fields through these static accessors.
     */
    public static RelativeLayout getTitleBarForBlurEnabled(MigrationCompleteListActivity activity) {
        return activity.mTitleBarLayout;
    }

    public static RelativeLayout getTitleBarForBlurEnabledUpdate(MigrationCompleteListActivity activity) {
        return activity.mTitleBarLayout;
    }

    public static RelativeLayout getTitleBarForBlurDisabled(MigrationCompleteListActivity activity) {
        return activity.mTitleBarLayout;
    }

    public static Drawable getToolbarBackground(MigrationCompleteListActivity activity) {
        return activity.toolbarBackground;
    }

    public static Drawable getTitleBarBackground(MigrationCompleteListActivity activity) {
        return activity.titleBarBackground;
    }

    public static RelativeLayout getTitleBarForBlurDisabledUpdate(MigrationCompleteListActivity activity) {
        return activity.mTitleBarLayout;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // The platform id named "icon1" is looked up by name on each click, so both that system
        // back icon and the layout's own left_icon close the page.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || id == R.id.left_icon) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isLand is kept current for later reads, though setEntryTypeForOrientation gives the same
        // result for either orientation.
        boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        isLand = land;
        setEntryTypeForOrientation(land);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so that initTitleView and initView see the
        // real group rather than the defaults.
        Intent intent = getIntent();
        if (intent != null) {
            groupName = IntentHelper.getStringExtra(intent, "clickGroupName");
            groupNormal = IntentHelper.getBooleanExtra(intent, "clickGroupIsNormal", false);
            groupType = IntentHelper.getIntExtra(intent, "clickGroupType", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTitleStr() {
        return groupName;
    }

    /**
     * Holds the three text views of one inflated row; it is stored as the row's tag so recycled
     * rows skip the findView lookups.
     */
    public static class ViewHolder {
        public HwTextView titleView;
        public HwTextView reasonView;
        public HwTextView pathView;
    }

    /**
     * path is left null by the two-argument constructor. getView hides the path line for such
     * rows, so only per-file media rows show it.
     */
    public static class FailItem {
        public String name;

        public String reason;

        public String path;

        public FailItem(String name, String reason) {
            this.name = name;
            this.reason = reason;
        }

        public FailItem(String name, String reason, String path) {
            this.name = name;
            this.reason = reason;
            this.path = path;
        }
    }

    /**
     * items is filled once, from the constructor through loadModules; later changes in DataCache
     * do not reach an adapter that already exists.
     */
    public class FailListAdapter extends BaseAdapter {
        public List<FailItem> items;

        public FailListAdapter() {
            loadModules();
        }

        public final String getModuleName(ProgressModule module) {
            // Type 507 modules are titled with their app name. Other types go through
            // CloneModuleCache with the logic name and the module's display string.
            if (module.getType() == 507) {
                return module.getAppName();
            } else {
                return CloneModuleCache.getModuleName(module.getLogicName(),
                        getString(module.getDisplayNameStrId()));
            }
        }

        public final String getFailureMessage(
                ProgressModule module, String moduleName, app.ui.FailItem failItem) {
            // The checks run in a fixed order. The canceled message wins over any recorded failure
            // whenever privacy is accepted and the state is not 12. A recorded FailItem comes
            // next. Otherwise the text depends on whether anything succeeded, and type 508 always
            // gets the full-failure text.
            if (DataCache.getInstance().isPrivacyAccepted() && module.getState() != 12) {
                return getString(R.string.canceled_msg);
            }
            if (failItem != null) {
                return getFailMessage(moduleName, module.getLogicName(),
                        failItem.getFailReason(), module.getRealSize());
            }
            // The size comes from Formatter.formatShortFileSize and is uppercased for the locale.
            // For example, 2000000 bytes gives a short text such as 2.0 MB, and a unit like kB
            // reads KB.
            if (module.getSuccess() != 0 && module.getType() != 508) {
                return getResources().getString(
                        R.string.clone_partial_transfer_failed_new,
                        Formatter.formatShortFileSize(MigrationCompleteListActivity.this, module.getRealSize())
                                .toUpperCase(Locale.getDefault()));
            } else {
                return getResources().getString(
                        R.string.clone_transfer_failed_new,
                        Formatter.formatShortFileSize(MigrationCompleteListActivity.this, module.getRealSize())
                                .toUpperCase(Locale.getDefault()));
            }
        }

        /**
         * Only -120 maps to import_error; -121 and every other value give read_error.
         */
        public final String getErrorMessage(int value) {
            switch (value) {
                case -121:
                    return getString(R.string.read_error);
                case -120:
                    return getString(R.string.import_error);
                default:
                    return getString(R.string.read_error);
            }
        }

        /**
         * A non-null result overrides the general switch in getFailMessage. wechat_record always
         * gets its own text whatever the reason; calllog gets one only for reason -3.
         */
        public final String getSpecialFailMessage(String logicName, int failReason, long size) {
            if ("wechat_record".equals(logicName)) {
                return getString(R.string.clone_micromsg_import_fail_detail);
            }
            if ("calllog".equals(logicName) && failReason == -3) {
                return getString(R.string.clone_data_not_compatible_transfer,
                        Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size)
                                .toUpperCase(Locale.getDefault()));
            }
            return null;
        }

        public final String getFailMessage(
                String failModuleName, String logicName, int failReason, long size) {
            String specialMessage = getSpecialFailMessage(logicName, failReason, size);
            if (specialMessage != null) {
                return specialMessage;
            }
            String sizeStr = Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size).toUpperCase(Locale.getDefault());
            // Each case picks a text by reason code alone, apart from case 7. Codes not listed
            // fall to buildSizeMessage.
            switch (failReason) {
                case -113:
                case -112:
                case -104:
                case -101:
                case -16:
                case -12:
                case -8:
                    // Both candidate texts are built here, and AppUtils.pickByFoldOrPhone chooses
                    // which one is returned.
                    return AppUtils.pickByFoldOrPhone(getString(R.string.clone_version_not_compatible, sizeStr),
                            buildSizeMessage(size));
                case -4:
                    return getString(R.string.clone_storage_space_uninstall_device, sizeStr);
                case 9:
                    return getString(R.string.clone_data_not_compatible_transfer, sizeStr);
                case 7:
                    // The module name is compared with the localized sns string. A match gives the
                    // account-device text unless logicName is the one excluded literal; every
                    // other case 7 module gets the module-not-supported text with its size and
                    // name.
                    if (failModuleName.equals(MigrationCompleteListActivity.this.getResources().getString(R.string.sns))
                            && !logicName.equals("honorId")) {
                        return getString(R.string.clone_not_supported_account_device);
                    }
                    return getString(R.string.clone_not_supported_module_device, sizeStr, failModuleName);
                case -3:
                case -2:
                case -1:
                    return getString(R.string.clone_import_failed_feedback_oversea, sizeStr);
                default:
                    return buildSizeMessage(size);
            }
        }

        public final String buildSizeMessage(long size) {
            // Only group 510 offers two candidates to pickByFoldOrPhone; every other group gets
            // the import-failed feedback text with the size.
            if (groupType == 510) {
                Activity activity = MigrationCompleteListActivity.this;
                String sizeText = Formatter.formatShortFileSize(activity, size).toUpperCase(Locale.getDefault());
                return AppUtils.pickByFoldOrPhone(activity.getString(R.string.clone_version_not_compatible,
                        sizeText),
                        activity.getString(R.string.clone_import_failed_feedback_oversea, sizeText));
            } else {
                return getString(
                        R.string.clone_import_failed_feedback_oversea,
                        Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size).toUpperCase(Locale.getDefault()));
            }
        }

        /**
         * The loop stops one short of the end, which drops the file name, and skips empty segments
         * such as the one before a leading slash. Example: "/storage/DCIM/a.jpg" with root title
         * "Internal storage" gives "Internal storage > storage > DCIM". A path with no slash
         * yields just the root title.
         */
        public final String buildPathText(String filePath, String rootTitle) {
            String[] paths = filePath.split("/");
            StringBuilder pathText = new StringBuilder(rootTitle);
            for (int i = 0; i < paths.length - 1; i++) {
                if (!TextUtils.isEmpty(paths[i])) {
                    pathText.append(" > ").append(paths[i]);
                }
            }
            String newPathString = pathText.toString();
            // 判断当前语言是否是从右向左布局的语言
            int layoutDirection = TextUtils.getLayoutDirectionFromLocale(
                    getResources().getConfiguration().locale);
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                // Puts a right-to-left mark (U+200F) before every '>' so the separators point the
                // right way in RTL text. Any '>' inside a folder name is changed as well.
                newPathString = newPathString.replaceAll(">", "\u200f>");
            }
            return newPathString;
        }

        /**
         * On a connection reported as secure, the plural text is chosen by selectedCount and takes
         * both the count and the size. Otherwise only the size is shown, in the
         * update_version_code text.
         */
        public final String getSelectedSizeText(long size, int selectedCount) {
            String dataSizeText = Formatter.formatShortFileSize(MigrationCompleteListActivity.this, size)
                    .toUpperCase(Locale.getDefault());
            if (DataCache.getInstance().isConnectionSecure()) {
                return getResources().getQuantityString(R.plurals.clone_selected_num_size,
                        selectedCount, selectedCount, dataSizeText);
            } else {
                return getString(R.string.update_version_code, dataSizeText);
            }
        }

        public final void loadModules() {
            items = new ArrayList<>();
            // The values are read through the activity's static accessors. They were set in
            // onCreate before this adapter was built in initView.
            int group_type = getGroupType(MigrationCompleteListActivity.this);
            boolean group_normal = isGroupNormal(MigrationCompleteListActivity.this);
            List<ProgressModule> failList =
                    DataCache.getInstance().getFailList(group_type, group_normal);
            // A null or empty list leaves items empty, so the page shows no rows.
            if (failList != null && failList.size() > 0) {
                for (ProgressModule module : failList) {
                    String moduleName = getModuleName(module);
                    if (group_normal) {
                        // Example: success 4 gives a count of 4, and success 0 gives 1 so the
                        // plural never sees zero. Group 510 always forces 1.
                        int selectedCount = (module.getSuccess() > 0) ? module.getSuccess() : 1;
                        if (group_type == 510) {
                            selectedCount = 1;
                        }
                        String description = getSelectedSizeText(module.getRealSize(), selectedCount);
                        MigrationCompleteListActivity.FailItem item = new MigrationCompleteListActivity.FailItem(moduleName, description);
                        items.add(item);
                    } else {
                        // Looked up by logic name and may be null; getFailureMessage and
                        // addMediaFailItems both handle null.
                        app.ui.FailItem failItem = UiFailListCache.getInstance().getFailItem(module.getLogicName());
                        // Media modules, except wechat_record, expand into one row per failed file
                        // instead of one row for the module. A missing FailItem adds no rows.
                        if (BackupObject.isMediaModuleExceptWechatRecord(module.getLogicName())) {
                            // 媒体 文件
                            addMediaFailItems(failItem);
                            continue;
                        }
                        String message = getFailureMessage(module, moduleName, failItem);
                        MigrationCompleteListActivity.FailItem item = new MigrationCompleteListActivity.FailItem(moduleName, message);
                        items.add(item);
                    }
                }
            }
        }

        /**
         * 添加多媒体文件的失败条目
         *
         * @param failItemModule FailItem
         */
        public final void addMediaFailItems(app.ui.FailItem failItemModule) {
            // Each file becomes its own row with the file name as title, a reason text and a path
            // built from the folder part.
            if (failItemModule == null) {
                Logger.error(TAG, "failItemModule is null");
                return;
            }
            /*
        获取失败的文件列表
         */
            if (failItemModule.getFileNames() == null) {
                Logger.error(TAG, "refreshFailMediaModuleData failItemModule.getFailFileList() is null");
                return;
            }
            // getReasons is indexed with the same i as getFileNames, so it must hold at least as
            // many entries; a shorter list would throw.
            int size = failItemModule.getFileNames().size();
            for (int i = 0; i < size; i++) {
                String filePath = failItemModule.getFileNames().get(i);
                // Skipping an empty path also skips its reason, so names and reasons stay matched
                // by index.
                if (TextUtils.isEmpty(filePath)) {
                    Logger.error(TAG, "refreshFailMediaModuleData, file path is empty");
                    continue;
                }
                String fileName;
                String path;
                String rootTitle;
                // A logic name ending in "_sd" puts the path under the SD card title, and every
                // other name under internal storage.
                if (failItemModule.getLogicName().endsWith("_sd")) {
                    /*
           sd卡
          */
                    rootTitle = getString(R.string.clone_sd_card_alias);
                } else {
                    /*
           内部存储
          */
                    rootTitle = getString(R.string.internal_storage);
                }
                // lastIndexOf returns -1 when there is no '/', so the whole string becomes the
                // file name.
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                path = buildPathText(filePath, rootTitle);
                // The reason is unboxed from the list and mapped by getErrorMessage, so any code
                // other than -120 shows read_error.
                String reason = getErrorMessage(failItemModule.getReasons().get(i));
                MigrationCompleteListActivity.FailItem item = new MigrationCompleteListActivity.FailItem(fileName, reason, path);
                items.add(item);
            }
        }

        @Override
        public int getCount() {
            // Counts data rows only; the footer added in initView is not included.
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
            ViewHolder viewHolder;
            View rowView = convertView;
            if (rowView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent; the row is later given to the ListView as it is
                // returned.
                rowView = getLayoutInflater().inflate(
                        com.hihonor.android.clone.R.layout.clone_act_fail_list_item, null);
                viewHolder.titleView = (HwTextView) ViewFinder.findView(rowView, com.hihonor.android.clone.R.id.title);
                viewHolder.reasonView = (HwTextView) ViewFinder.findView(rowView, com.hihonor.android.clone.R.id.reason);
                viewHolder.pathView = (HwTextView) ViewFinder.findView(rowView, com.hihonor.android.clone.R.id.path);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (MigrationCompleteListActivity.ViewHolder) rowView.getTag();
            }
            View itemLayout = rowView.findViewById(R.id.module_item);
            // Rows form one card: a lone row gets the single background, and otherwise the first
            // is top, the last is bottom, and the rest are middle. Example: 3 rows give top,
            // middle, bottom.
            if (getCount() == 1) {
                itemLayout.setBackgroundResource(R.drawable.card_layout_single_background);
            } else if (position == 0) {
                itemLayout.setBackgroundResource(R.drawable.card_layout_top_background);
            } else if (position == getCount() - 1) {
                itemLayout.setBackgroundResource(R.drawable.card_layout_bottom_background);
            } else {
                itemLayout.setBackgroundResource(R.drawable.card_layout_middle_background);
            }
            if (getItem(position) instanceof MigrationCompleteListActivity.FailItem) {
                MigrationCompleteListActivity.FailItem item = (MigrationCompleteListActivity.FailItem) getItem(position);
                viewHolder.titleView.setText(item.name);
                viewHolder.reasonView.setText(item.reason);
                // Module rows have a null path and per-file rows have one, so recycled views must
                // be switched back explicitly in both branches.
                if (!TextUtils.isEmpty(item.path)) {
                    viewHolder.pathView.setText(item.path);
                    viewHolder.pathView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.pathView.setVisibility(View.GONE);
                }
            }
            return rowView;
        }
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * Used by the adapter's loadModules to read the group settings through the activity.
     */
    public static int getGroupType(MigrationCompleteListActivity activity) {
        return activity.groupType;
    }

    public static boolean isGroupNormal(MigrationCompleteListActivity activity) {
        return activity.groupNormal;
    }

    private void setEntryTypeForOrientation(boolean land) {
        // Always 3, whatever the land argument is.
        entryType = 3;
    }
}
