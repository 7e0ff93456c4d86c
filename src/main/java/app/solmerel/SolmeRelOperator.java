/*
 * Builds a home-screen layout description from a backed-up IconState.plist and hands it to the
 * launcher settings provider. parse finds the plist among the backup's homeScreen files.
 * startRestore then joins the parsed plist with a list of app entries, taken from two package
 * mappings matched against installed packages plus OTG module states. It serialises the result
 * with Gson, writes it to a provider URI and asks the provider to start restoring. The outcome is
 * reported through the RestoreCallback as one item, and reset clears the per-run lists and
 * listener but keeps the plist path.
 */
package app.solmerel;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import app.clone.AppDataListUtils;
import app.log.Logger;
import app.transfer.callback.RestoreCallback;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgUtils;
import app.veldetro.FileUtils;
import app.veldetro.PlistUtils;

import com.google.gson.Gson;
import com.hihonor.android.clone.veldetro.solmerel.AppInfo;
import com.hihonor.android.clone.veldetro.solmerel.SolmeRelInfo;
import com.hihonor.android.clone.veldetro.model.FileInfo;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import com.dd.plist.NSDictionary;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SolmeRelOperator {
    /**
     * Absolute path of the plist, or null when the last parse found none. Only findIconStatePlist
     * assigns it.
     */
    public String iconStatePlistPath;

    public Context context;

    public RestoreCallback listener;

    /**
     * Installed package names, filled by buildSolmeRelJson and emptied by reset.
     */
    public List<String> installedPackages = new ArrayList<>();

    public List<OtgModuleInfo> otgModules = new ArrayList<>();

    /**
     * Single instance returned by getInstance.
     */
    public static volatile SolmeRelOperator instance;

    /**
     * App entries for the JSON. buildSolmeRelJson appends to it, and only reset empties it.
     */
    public ArrayList<AppInfo> appStates = new ArrayList<>();

    public SolmeRelOperator(Context context) {
        this.context = context;
    }

    public static SolmeRelOperator getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (instance != null) {
            return instance;
        }
        instance = new SolmeRelOperator(context);
        return instance;
    }

    public void parse() {
        findIconStatePlist();
    }

    public int getTotalNumber() {
        // The module is counted as exactly one item whatever the plist contains.
        return 1;
    }

    public long getTotalSize() {
        // Size in bytes of the plist. File.length gives 0 for a path that no longer exists, and a
        // missing path gives 0 here.
        if (TextUtils.isEmpty(iconStatePlistPath)) {
            Logger.error("SolmeRelOperator", "getTotalSize mIconStatePlistPath is null");
            return 0;
        }
        return new File(iconStatePlistPath).length();
    }

    public void setListener(RestoreCallback listener) {
        this.listener = listener;
    }

    public final void findIconStatePlist() {
        // With no context, the method returns without touching the field, so any earlier path is
        // kept.
        if (context == null) {
            Logger.error("SolmeRelOperator", "start parse garvibex db process context null");
            return;
        }
        String iconStatePlistPath = "";
        List<FileInfo> fileInfos = ManifestUtils.getFilesInfos(context, "homeScreen");
        // If several entries share the relative path, the last one in the list wins.
        for (FileInfo fileInfo : fileInfos) {
            String itemFilePath = fileInfo.getFilePath();
            if (("Library/SpringBoard/IconState.plist")
                .equals(fileInfo.getRelativePath())) {
                iconStatePlistPath = itemFilePath;
            }
        }
        // When no entry matches, the field is cleared.
        if (TextUtils.isEmpty(iconStatePlistPath)) {
            Logger.error("SolmeRelOperator", "deskLayoutplist file not found");
            this.iconStatePlistPath = null;
            return;
        }
        this.iconStatePlistPath = iconStatePlistPath;
    }

    public void reset() {
        // Fresh lists are assigned instead of clearing the old ones. A null listener makes later
        // progress calls no-ops, and iconStatePlistPath survives so a reset right after parse
        // keeps the found file.
        this.installedPackages = new ArrayList<>();
        this.appStates = new ArrayList<>();
        this.otgModules = new ArrayList<>();
        listener = null;
    }

    /**
     * Every path ends in onRestoreComplete when a listener is set. Without a plist, or when no
     * layout could be built from it, the single item is reported as failed with 0 bytes restored.
     */
    public void startRestore() {
        if (listener != null) {
            listener.onRestoreStart();
        }
        // Without a plist path, building is skipped. buildSolmeRelJson returns an empty string
        // when a mapping is missing, and both cases take the failure branch.
        String oldJson = TextUtils.isEmpty(iconStatePlistPath) ? null : buildSolmeRelJson();
        if (TextUtils.isEmpty(oldJson)) {
            if (listener != null) {
                listener.restoreFailProgress(getTotalNumber(), getTotalNumber());
                listener.restoreSize(0, getTotalSize());
                listener.onRestoreComplete();
            }
            return;
        }
        // Only a non-empty JSON reaches the provider, and saveToSettings reports the outcome.
        saveToSettings(oldJson);
    }

    public final String buildSolmeRelJson() {
        // The plist is parsed before the mappings are checked, so the file is read even when the
        // build then fails.
        NSDictionary iconStateDict = PlistUtils.parseDictionary(iconStatePlistPath);
        installedPackages = AppDataListUtils.getInstalledPackageNames(context);
        otgModules = OtgUtils.getOtgModules();
        HashMap<String, String> sysAppMap = getSystemAppMapping();
        HashMap<String, String> hotAppMap = getAppMapping();
        // Both mappings are required, and one missing mapping aborts the whole build.
        if (sysAppMap == null || hotAppMap == null) {
            Logger.error("SolmeRelOperator", "sysAppMap or hotAppMap is null");
            return "";
        }
        // Each mapping entry whose Android package is installed becomes an entry with state 24.
        // For example, mapping {a -> x, b -> y} with only x installed adds one entry, a/x/24.
        for (Map.Entry<String, String> entry : sysAppMap.entrySet()) {
            String iosPackageName = entry.getKey();
            String androidPackageName = entry.getValue();
            if (installedPackages.contains(androidPackageName)) {
                Integer appState = 24;
                AppInfo appInfo = new AppInfo();
                appInfo.setIospackageName(iosPackageName);
                appInfo.setAndroidPackageName(androidPackageName);
                appInfo.setAppState(appState);
                appStates.add(appInfo);
            }
        }
        for (Map.Entry<String, String> entry : hotAppMap.entrySet()) {
            String iosPackageName = entry.getKey();
            String androidPackageName = entry.getValue();
            if (installedPackages.contains(androidPackageName)) {
                Integer appState = 24;
                AppInfo appInfo = new AppInfo();
                appInfo.setIospackageName(iosPackageName);
                appInfo.setAndroidPackageName(androidPackageName);
                appInfo.setAppState(appState);
                appStates.add(appInfo);
            }
        }
        // OTG module entries are added with their own state and without the installed check, and
        // only when the SDK is ready.
        if (OtgUtils.isSdkReady()) {
            for (int i = 0; i < otgModules.size(); i++) {
                OtgModuleInfo otgModuleInfo = otgModules.get(i);
                AppInfo appInfo = new AppInfo();
                appInfo.setIospackageName(otgModuleInfo.getIosPackageName());
                appInfo.setAndroidPackageName(otgModuleInfo.getPackageName());
                appInfo.setAppState(otgModuleInfo.getState());
                appStates.add(appInfo);
            }
        }
        // The plist dictionary and the app list are serialised together into one JSON object.
        Gson gson = new Gson();
        SolmeRelInfo solmeRel = new SolmeRelInfo();
        solmeRel.setIconStateDict(iconStateDict);
        solmeRel.setAppStateList(appStates);
        return gson.toJson(solmeRel);
    }

    public final void saveToSettings(String jsonData) {
        // The write to the provider URI must succeed before the start call is made. Each of the
        // three outcomes ends in onRestoreComplete, and only full success reports the plist size
        // as restored.
        Boolean saveResult = FileUtils.writeToUri(context,
            "content://com.hihonor.android.launcher.settings/otg_clone_ios_plist_json", jsonData);
        if (saveResult) {
            Logger.info("SolmeRelOperator", "saveFileToSettingMoudle success");
            Boolean restoreResult = notifySettingStartRestore(context);
            if (restoreResult) {
                Logger.error("SolmeRelOperator", "setting moudle restore solmerel success");
                if (listener != null) {
                    listener.restoreProgress(getTotalNumber(), getTotalNumber());
                    listener.restoreSize(getTotalSize(), getTotalSize());
                    listener.onRestoreComplete();
                }
            } else {
                Logger.error("SolmeRelOperator", "setting moudle restore solmerel failure");
                if (listener != null) {
                    listener.restoreFailProgress(getTotalNumber(), getTotalNumber());
                    listener.restoreSize(0, getTotalSize());
                    listener.onRestoreComplete();
                }
            }
        } else {
            Logger.error("SolmeRelOperator", "saveFileToSettingMoudle failure");
            if (listener != null) {
                listener.restoreFailProgress(getTotalNumber(), getTotalNumber());
                listener.restoreSize(0, getTotalSize());
                listener.onRestoreComplete();
            }
        }
    }

    public final boolean notifySettingStartRestore(Context context) {
        if (context == null) {
            Logger.error("SolmeRelOperator", "notifySettingStartRestore context is null");
            return false;
        }
        // The start call targets the provider's base URI, not the URI the JSON was written to.
        ContentResolver contentResolver = context.getContentResolver();
        Uri settingsUri = Uri.parse("content://com.hihonor.android.launcher.settings");
        if (contentResolver != null) {
            BaseBundle bundle = contentResolver.call(settingsUri,
                "otg_backup_recover_start", null, null);
            if (bundle == null) {
                Logger.error("SolmeRelOperator", "notifySettingStartRestore bundle is null");
                return false;
            }
            // Any non-null Bundle whose error_code is 0 counts as success, and Bundle reads a
            // missing key as 0 as well.
            return bundle.getInt("error_code") == 0;
        } else {
            Logger.error("SolmeRelOperator", "notifySettingStartRestore contentResolver is null");
            return false;
        }
    }

    // 获取映射表 iosPackageName -> androidPackageName
    public final HashMap<String, String> getAppMapping() {
        // Reads the shared mapping JSON and picks the regional key: app_mapping on the China
        // build, app_mapping_oversea otherwise. It returns null when the JSON is empty, the key is
        // absent, the map is empty or parsing throws.
        try {
            String jsonData = OpenTransferUtil.getOtgAppMappingJson();
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                String versionNumber = jsonObject.optString("version");
                Logger.info("SolmeRelOperator", "Version = " + versionNumber);
                String mappingStr;
                if (SysVersionUtil.isChinaVersion()) {
                    Logger.info("SolmeRelOperator", "china version");
                    mappingStr = jsonObject.optString("app_mapping");
                } else {
                    Logger.info("SolmeRelOperator", "oversea version");
                    mappingStr = jsonObject.optString("app_mapping_oversea");
                }
                Gson gson = new Gson();
                // Gson returns null for the empty string optString gives on an absent key, and
                // that null reaches the check below.
                map = gson.fromJson(mappingStr, HashMap.class);
            }
            if (map == null || map.isEmpty()) {
                Logger.error("SolmeRelOperator", "appMapping is null or empty.");
                return null;
            }
            return map;
        } catch (Exception e) {
            Logger.error("SolmeRelOperator", "getKeyList exception: " + e.getMessage());
            return null;
        }
    }

    public final HashMap<String, String> getSystemAppMapping() {
        // Same as getAppMapping, but reads the system_app_mapping keys. Its entries are added to
        // the app list before those of the other mapping.
        try {
            String jsonData = OpenTransferUtil.getOtgAppMappingJson();
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                String versionNumber = jsonObject.optString("version");
                Logger.info("SolmeRelOperator", "Version = " + versionNumber);
                String mappingStr;
                if (SysVersionUtil.isChinaVersion()) {
                    Logger.info("SolmeRelOperator", "china version");
                    mappingStr = jsonObject.optString("system_app_mapping");
                } else {
                    Logger.info("SolmeRelOperator", "oversea version");
                    // The oversea key is used whenever the build is not the China version.
                    mappingStr = jsonObject
                        .optString("system_app_mapping_oversea");
                }
                Gson gson = new Gson();
                map = gson.fromJson(mappingStr, HashMap.class);
            }
            if (map == null || map.isEmpty()) {
                Logger.error("SolmeRelOperator", "appMapping is null or empty.");
                return null;
            }
            return map;
        } catch (Exception e) {
            Logger.error("SolmeRelOperator", "getKeyList exception: " + e.getMessage());
            return null;
        }
    }
}
