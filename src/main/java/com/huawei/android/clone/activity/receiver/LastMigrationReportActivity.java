/*
 * Rebuilds the report of the last migration from values saved through SpUtils and shows it through
 * the MigrationBaseActivity screen. onCreate loads the pending modules, tags them with display
 * resources and sizes them into SpaceInfo before the base onCreate runs. initViews then reads the
 * failed, unmigrated and incompatible module lists and the saved flags, pushes them into the
 * DataCache, DeviceInfo, CloneManager and UiFailCacheManager singletons, and calls
 * classifyModules. onDestroy clears the fail cache and the cancel flag again.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import lib.clone.core.base.ui.ColorRes;
import lib.clone.core.base.ui.DrawableRes;
import lib.clone.core.base.ui.actionbar.ActionBarHelper;
import app.log.Logger;
import lib.clone.core.logic.space.SpaceInfo;
import lib.clone.core.logic.device.DeviceTypeInfo;
import lib.clone.core.logic.manager.CloneManager;
import lib.clone.core.logic.storage.SpUtils;
import lib.clone.core.data.cache.DataCache;
import lib.clone.core.data.cache.DeviceInfo;
import lib.clone.core.data.cache.UiFailCacheManager;
import lib.clone.core.data.cache.UiFailInfo;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.common.activity.MigrationBaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 上次迁移报告
 */
public class LastMigrationReportActivity extends MigrationBaseActivity {
    private static final String TAG = "LastMigrationReportActivity";

    public ActionBarHelper actionBarHelper;

    @Override
    public void initData() {
        Logger.i(TAG, "Init title view.");
        actionBar = getActionBar();
        // The title is left empty. On EMUI 5.0 the system up affordance replaces the helper's
        // start icon; elsewhere the helper shows a custom back drawable.
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this,
                ColorRes.migration_report_bg);
            if (WidgetBuilder.isEmui50()) {
                actionBarHelper.setStartIcon(false, null, this);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable backBtn = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
                actionBarHelper.setStartIcon(true, backBtn, this);
            }
            actionBarHelper.setTitle("");
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Runs after the base class has wired its listeners, then hides the complete button.
        completeButton.setVisibility(View.GONE);
    }

    /**
     * 为传入的模块信息progress设置显示的描述.
     *
     * @param progressData 传入的模块信息progress数据
     */
    public final void applyDisplayInfo(List<ProgressModule> progressData) {
        if (progressData == null) {
            return;
        }

        // Apps and contacts share one lookup map; when a key is in both, the contact entry wins
        // because it is added second. Lookup then falls through the data, system and other maps,
        // and the first map holding the logic name decides.
        Map<String, Integer[]> map = new HashMap<String, Integer[]>(16);
        map.putAll(DeviceInfo.getInstance().getAppMap());
        map.putAll(DeviceInfo.getInstance().getContactMap());
        Map<String, Integer[]> dataMap = DeviceInfo.getInstance().getDataMap();
        Map<String, Integer[]> sysMaps = DeviceInfo.getInstance().getSystemMap();
        Map<String, Integer[]> otherMaps = DeviceInfo.getInstance().getOtherMap();

        // 遍历查找，给模块显示名字资源id赋值
        for (ProgressModule item : progressData) {
            // Null entries are skipped without changing the list.
            if (item == null) {
                continue;
            }
            String logicName = item.getLogicName();
            if (map.containsKey(logicName)) {
                Integer[] ids1 = map.get(logicName);
                if (ids1 != null && ids1.length > 0) {
                    item.setDisplayNameStrId(ids1[0]);
                    item.setDrawableId(ids1[1]);
                }
                continue;
            }
            if (dataMap.containsKey(logicName)) {
                Integer[] ids2 = dataMap.get(logicName);
                if (ids2 != null && ids2.length > 0) {
                    item.setDisplayNameStrId(ids2[0]);
                    item.setDrawableId(ids2[1]);
                }
                continue;
            }
            // System and other entries set only the name string id; app, contact and data entries
            // also set the drawable id from index 1.
            if (sysMaps.containsKey(logicName)) {
                Integer[] ids3 = sysMaps.get(logicName);
                if (ids3 != null && ids3.length > 0) {
                    item.setDisplayNameStrId(ids3[0]);
                }
                continue;
            }
            if (otherMaps.containsKey(logicName)) {
                Integer[] ids4 = otherMaps.get(logicName);
                if (ids4 != null && ids4.length > 0) {
                    item.setDisplayNameStrId(ids4[0]);
                }
                continue;
            }
            // Logic names found in no map are logged as unknown, except for modules of type 507,
            // which are left without display ids silently.
            if (item.getType() != 507) {
                Logger.e(TAG, "unknown module type - ", logicName);
            }
        }
    }

    @Override
    public void finish() {
        Logger.i(TAG, "finish");
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already set when the base
        // creation runs.
        pendingModules = SpUtils.getModules(this, "progressModules");
        applyDisplayInfo(pendingModules);
        spaceInfo = new SpaceInfo(this);
        // Space info is built from the already decorated modules and the saved total size.
        spaceInfo.init(pendingModules, SpUtils.getLong(this, "totalSize"));

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Undoes the singleton state that initViews restored from storage.
        UiFailCacheManager.getInstance().clear();
        CloneManager.getInstance().setClickCancelled(false);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        unmigratedModules = SpUtils.getModules(this, "not_migrated_app_modules");
        incompatibleModules = SpUtils.getModules(this, "incompatibleApps");
        List<ProgressModule> mNewertFailedModules =
            SpUtils.getModules(this, "newPhoneStorageNotEnoughModules");
        List<ProgressModule> mOldFailedModules =
            SpUtils.getModules(this, "oldPhoneStorageNotEnoughModules");

        // Display ids are set before the lists are copied into sets, so the sets hold the
        // decorated module objects.
        applyDisplayInfo(mNewertFailedModules);
        applyDisplayInfo(mOldFailedModules);
        applyDisplayInfo(incompatibleModules);

        // Copying into HashSets drops modules that compare equal.
        oldFailedModules = new HashSet<>(mOldFailedModules);
        newFailedModules = new HashSet<>(mNewertFailedModules);
        migrationType = (int) SpUtils.getLong(this, "phoneType");
        int oldDeviceType = (int) SpUtils.getLong(this, "oldDeviceType");
        CloneManager.getInstance().setOldDeviceInfo(new DeviceTypeInfo(oldDeviceType, "", ""));
        // Flags are stored as longs, where nonzero means true. The privacy/sub-user value defaults
        // to 1, so a missing entry reads as true.
        isCancelled = SpUtils.getLong(this, "clickCancel") != 0;
        CloneManager.getInstance().setClickCancelled(isCancelled);
        isMigrating = SpUtils.getLongValue(this, "isOldDeviceSetupPrivacyOrSubUser", 1) != 0;
        CloneManager.getInstance().setPrivacyOrSubUser(isMigrating);
        entryType = (int) SpUtils.getLong(this, "entryType");
        minNeededSize = SpUtils.getLong(this, "oldPhoneMinNeedSize");
        // Saved UI failure entries are replayed into UiFailCacheManager, and null values are
        // skipped. Modules for which isMediaModuleExceptWechatRecord is true also keep their
        // drawable id.
        Map<String, UiFailInfo> uiFailCacheList = SpUtils.getUiFailMap(this, "UiFailListCache");
        if (uiFailCacheList != null) {
            for (Map.Entry<String, UiFailInfo> entry : uiFailCacheList.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                UiFailInfo uiFailInfo = entry.getValue();
                if (BackupObject.isMediaModuleExceptWechatRecord(entry.getKey())) {
                    UiFailCacheManager.getInstance().putWithDrawable(entry.getKey(), uiFailInfo.getStringId(),
                        uiFailInfo.getDrawableId(), uiFailInfo.getSize());
                } else {
                    UiFailCacheManager.getInstance().put(entry.getKey(), uiFailInfo.getStringId(),
                        uiFailInfo.getSize());
                }
            }
        }
        DataCache.getInstance().put("not_migrated_app_modules", unmigratedModules);
        Logger.i(TAG, "Migration report has been read.");
        // classifyModules runs only after every field above is set; the failed sets are registered
        // with DeviceInfo afterwards.
        classifyModules();
        DeviceInfo.getInstance().addFailedModules(oldFailedModules);
        DeviceInfo.getInstance().addFailedModules(newFailedModules);
    }
}
