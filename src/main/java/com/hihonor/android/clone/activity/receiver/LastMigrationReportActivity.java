/*
 * Rebuilds the migration report screen from values saved earlier through MigrationReportUtils, not
 * from a live session. onCreate loads the ordered module list and builds the statistics adapter
 * before the base creation runs. initData then reads saved module lists, flags and per-module
 * failure entries, and attaches names and icons through bindModuleDisplayInfo. It pushes the
 * results into the shared DataCache, UiFailListCache and CloneModuleCache singletons and calls
 * classifyModules. initView hides the completion buttons and ties toolbar transparency to the blur
 * pattern's top state. onDestroy clears the cached fail items and resets the privacy flag that
 * initData set.
 */
package com.hihonor.android.clone.activity.receiver;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import app.capacity.DataCache;

import app.clone.MigrationReportUtils;
import app.clone.select.MigrationCompleteAdapter;
import app.log.Logger;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.ui.CloneModuleCache;
import app.ui.FailItem;
import app.ui.UiFailListCache;
import app.upload.DeviceInfo;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.common.activity.MigrationBaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.dlinstall.ability.syncapp.SyncAppInfo;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import actionbar.ActionBarHelper;

/**
 * Migration report
 *
 */
public class LastMigrationReportActivity extends MigrationBaseActivity {
    private static final String TAG = "LastMigrationReportActivity";

    /**
     * These flags are restored in initData from saved long values, where any nonzero value means
     * true.
     */
    public boolean isOtherAndroidPhone;
    public boolean isRealUseLeaguePlan;
    public boolean isOvePhoneSToBelowS;
    public boolean isWeChatBundleAppNewPhoneS;

    /**
     * Created in initTitleView and may be null, so every later use checks it first.
     */
    public Toolbar toolbar;

    public HwScrollView scrollView;

    public HnBlurBasePattern blurPattern;

    /**
     * Captured in initView before the blur callback is registered, so topBlurDisabled can put back
     * the original backgrounds after they were made transparent.
     */
    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    /**
     * Only created when getActionBar returns a non-null bar.
     */
    public ActionBarHelper actionBarHelper;

    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        super.finish();
    }

    @Override
    public void initData() {
        java.util.ArrayList<SyncAppInfo> syncAppList = MigrationReportUtils.getSyncAppInfoList(this,
            "sync_app_modules");
        // The saved sync-app list is published to DataCache so other code reads it from there
        // rather than from this activity.
        DataCache.getInstance().setSyncAppList(syncAppList);
        // Get the list of failed modules
        partialModules = MigrationReportUtils.getProgressModuleList(this,
            "not_migrated_app_modules");
        // Must follow the assignment above, because it walks partialModules to pick out the
        // HService failures.
        collectFailedModules();

        skippedModules = MigrationReportUtils.getProgressModuleList(this,
            "incompatibleApps");

        List<ProgressModule> failedModulesByNewPhone = MigrationReportUtils.
            getProgressModuleList(LastMigrationReportActivity.this,
                "newPhoneStorageNotEnoughModules");

        List<ProgressModule> failedModulesByOldPhone = MigrationReportUtils.
            getProgressModuleList(LastMigrationReportActivity.this,
                "oldPhoneStorageNotEnoughModules");
        // Names and icons are bound on these lists before they are copied into sets; the set
        // copies hold the same module objects, so they keep the bound ids.
        bindModuleDisplayInfo(failedModulesByNewPhone);
        bindModuleDisplayInfo(failedModulesByOldPhone);
        bindModuleDisplayInfo(skippedModules);
        // Wrapping in HashSet drops entries that are equal under ProgressModule's equals and
        // hashCode.
        oldPhoneFailedModules = new HashSet<>(failedModulesByOldPhone);
        newPhoneFailedModules = new HashSet<>(failedModulesByNewPhone);
        // The saved values are longs and are narrowed to int here.
        chosenPhoneType = (int) MigrationReportUtils.getSavedLong(this,
            "phoneType");
        int oldPhoneDeviceType = (int) MigrationReportUtils.getSavedLong(this,
            "oldDeviceType");
        DataCache.getInstance().setRestoreResult(
            new DeviceInfo(oldPhoneDeviceType, "", ""));
        // The saved "clickCancel" value drives both hasFailure and the privacy-accepted flag in
        // DataCache; onDestroy sets that flag back to false.
        hasFailure = MigrationReportUtils.getSavedLong(this, "clickCancel") != 0;
        DataCache.getInstance().setPrivacyAccepted(hasFailure);
        isOtherAndroidPhone = MigrationReportUtils.getSavedLong(this, "isOtherAndroidPhone") != 0;
        isRealUseLeaguePlan = MigrationReportUtils.getSavedLong(this, "isRealUseLeaguePlan") != 0;
        isOvePhoneSToBelowS = MigrationReportUtils.getSavedLong(this, "isOvePhoneSToBelowS") != 0;
        isCloneFinished = MigrationReportUtils.getSavedLong(this,
            "isShowQuantumIntroItems") != 0;
        isWeChatBundleAppNewPhoneS = MigrationReportUtils.getSavedLong(this, "isWeChatBundleAppNewPhoneS") != 0;
        // With a default of 1, isSyncing becomes true when nothing was saved under this key,
        // whereas the keys read with getSavedLong end up false when their saved value is 0.
        isSyncing = MigrationReportUtils.getSavedLongOrDefault(this, "isOldDeviceSetupPrivacyOrSubUser",
            1) != 0;
        DataCache.getInstance().setDefaultSupported(isSyncing);
        entryType = (int) MigrationReportUtils.getSavedLong(this,
            "entryType");
        minNeededSize = MigrationReportUtils.getSavedLong(this,
            "oldPhoneMinNeedSize");
        showFailTips = MigrationReportUtils.getSavedLong(this,
            "hasRestore") != 0;

        Map<String, FailItem> uiMap = MigrationReportUtils.getReportMap(this,
            "UiFailListCache");
        // Entries with a null value are skipped. Media modules other than the WeChat record keep
        // their failed file list; all others keep only the folder and the fail reason.
        if (uiMap != null) {
            for (Map.Entry<String, FailItem> entry : uiMap.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                FailItem item = entry.getValue();
                if (BackupObject.isMediaModuleExceptWechatRecord(entry.getKey())) {
                    UiFailListCache.getInstance()
                        .addFailFiles(entry.getKey(), item.getFolder(), item.getFileNames(), item.getFailReason());
                } else {
                    UiFailListCache.getInstance().addFailItem(entry.getKey(), item.getFolder(), item.getFailReason());
                }
            }
        }
        // partialModules is republished under the same key it was read from, after
        // collectFailedModules has copied its HService entries.
        DataCache.getInstance().put("not_migrated_app_modules", partialModules);
        Logger.info(TAG, "Migration report has been read.");
        // After the saved data is read, it is classified
        // and displayed in different interface positions.
        classifyModules();
        // Both storage-failure sets go into the shared cache only after classifyModules has run on
        // the restored data.
        CloneModuleCache.getInstance().addNotEnoughModules(oldPhoneFailedModules);
        CloneModuleCache.getInstance().addNotEnoughModules(newPhoneFailedModules);
    }

    /**
     * Migration report initialization title
     */
    @Override
    public void initTitleView() {
        Logger.info(TAG, "Init title view.");
        toolbar = initToolBar();
        if (toolbar != null) {
            // The toolbar is given the same card background colour that the ActionBarHelper below
            // is built with.
            toolbar.setBackgroundColor(getResources().getColor(ColorRes.magic_color_bg_cardview_local));
        }
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this, ColorRes.magic_color_bg_cardview_local);

            // On the new widget version no custom back drawable is passed, and the display options
            // (mask 4, value 4, i.e. DISPLAY_HOME_AS_UP) turn on the system up arrow; otherwise
            // the SVG back icon is supplied.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBarHelper.setBackIcon(false, null, this);
                actionBar.setDisplayOptions(4, 4);
            } else {
                Drawable back = getResources().getDrawable(DrawableRes.ic_svg_public_back);
                actionBarHelper.setBackIcon(true, back, this);
            }
            // The title is left empty; the visible title comes from getTitleStr through addToolbar
            // in initView.
            actionBarHelper.setTitle("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get the list of all module after migration (in the order displayed in the UI)
        allModules = MigrationReportUtils.getProgressModuleList(this,
            "progressModules");
        bindModuleDisplayInfo(allModules);
        // The adapter receives the full module list and the saved "totalSize" to build the
        // completion statistics.
        cloneStatistics = new MigrationCompleteAdapter(this);
        cloneStatistics.setData(allModules,
            MigrationReportUtils.getSavedLong(this, "totalSize"));
        // Called last so that allModules and cloneStatistics are already set when the base
        // activity's creation runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        // Both layouts are hidden only when both exist; a report reopened later shows neither the
        // completion nor the not-complete buttons.
        if (completeLayout != null && notCompleteButtonLayout != null) {
            completeLayout.setVisibility(View.GONE);
            notCompleteButtonLayout.setVisibility(View.GONE);
        }
        addToolbar(toolbar, getTitleStr());

        if (finishInfoLayout != null) {
            // Negative top padding pulls the finish info block up by the 24 element dimension, for
            // example 24 px of offset gives a padding of -24.
            int uiDistance = getResources().getDimensionPixelOffset(DimenRes.magic_dimens_element_24);
            finishInfoLayout.setPadding(0, - uiDistance, 0, 0);
        }

        scrollView = findViewById(ResourceIds.migration_report_scrollview);
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        if (toolbar != null && mTitleBarLayout != null) {
            // The original backgrounds are saved once, before any blur state change can replace
            // them.
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // While the top is blurred, the toolbar and title bar turn transparent so the
                // blurred content shows through them.
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                // When the top blur ends, the backgrounds saved in initView are restored.
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // The fail items added in initData live in a shared singleton, so they are cleared here to
        // keep them out of a later report.
        UiFailListCache.getInstance().clearFailItems();
        DataCache.getInstance().setPrivacyAccepted(false);
        super.onDestroy();
    }

    public final void collectFailedModules() {
        // Matching modules are added to unfinishedModules but also stay in partialModules.
        for (ProgressModule module : partialModules) {
            if (BackupUtils.isHServiceModule(module.getLogicName())) {
                Logger.warn(TAG, "failed HService module name:", module.getLogicName());
                unfinishedModules.add(module);
            }
        }
    }

    /**
     * Lookup order is main and SD modules first, then settings, then chat, then recorder, and the
     * first map containing the logic name wins. Main and settings entries set the name id from
     * index 0 and the icon from index 1; chat and recorder entries set only the name. Null modules
     * and a null list are skipped.
     */
    public final void bindModuleDisplayInfo(List<ProgressModule> moduleList) {
        if (moduleList == null) {
            return;
        }
        Map<String, Integer[]> moduleInfo = new HashMap<String, Integer[]>(16);
        // The SD map is merged second, so a key present in both maps takes its SD resource ids.
        moduleInfo.putAll(CloneModuleCache.getInstance().getMainModuleMap());
        moduleInfo.putAll(CloneModuleCache.getInstance().getSdModuleMap());

        Map<String, Integer[]> setModuleInfo = CloneModuleCache.getInstance().getSettingsModuleMap();
        Map<String, Integer[]> chatModuleInfo = CloneModuleCache.getInstance().getChatModuleMap();
        Map<String, Integer[]> recordModuleInfo = CloneModuleCache.getInstance().getRecorderModuleMap();
        for (ProgressModule module : moduleList) {
            if (module == null) {
                continue;
            }
            String key = module.getLogicName();
            if (moduleInfo.containsKey(key)) {
                Integer[] resourceInfo = moduleInfo.get(key);
                if (resourceInfo != null && resourceInfo.length > 0) {
                    module.setDisplayNameStrId(resourceInfo[0]);
                    module.setDrawableId(resourceInfo[1]);
                }
            } else if (setModuleInfo.containsKey(key)) {
                Integer[] resourceInfo = setModuleInfo.get(key);
                if (resourceInfo != null && resourceInfo.length > 0) {
                    module.setDisplayNameStrId(resourceInfo[0]);
                    module.setDrawableId(resourceInfo[1]);
                }
            } else if (chatModuleInfo.containsKey(key)) {
                Integer[] resourceInfo = chatModuleInfo.get(key);
                if (resourceInfo != null && resourceInfo.length > 0) {
                    module.setDisplayNameStrId(resourceInfo[0]);
                }
            } else if (recordModuleInfo.containsKey(key)) {
                Integer[] resourceInfo = recordModuleInfo.get(key);
                if (resourceInfo != null && resourceInfo.length > 0) {
                    module.setDisplayNameStrId(resourceInfo[0]);
                }
            } else if (module.getType() != 507) {
                Logger.error(TAG, "unknown module type - ", key);
            }
        }
    }

    @Override
    public void setTheme(int resId) {
        // The requested resId is ignored; the no-action-bar theme is used unless the adapter
        // reports the default sentinel, in which case the fallback style applies.
        int magicNoTopBarID = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (magicNoTopBarID != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(magicNoTopBarID);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }
}
