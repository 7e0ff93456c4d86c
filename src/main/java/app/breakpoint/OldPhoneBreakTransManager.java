/*
 * Saves clone module selections in the "transInfo" preference store and rebuilds a resumable
 * breakpoint transfer from them. saveBreakpointModules clears the store, writes a data version,
 * then dispatches each module by type to helpers that store a JSON string per logic name, or per
 * package name for apps. On resume, prepareCloneItems splits each unfinished entry into a name and
 * progress counts, restoreItem reads the stored string array for that name, and the results become
 * ProgressModule entries plus a CloneDataInfo for the clone protocol. getCloneParameters turns
 * saved contact, app and stop-background settings back into a Bundle.
 */
package app.breakpoint;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.capacity.DataCache;
import app.backup.module.MediaModuleWorker;
import app.backup.module2.AppLeafModule;
import app.backup.module2.BaseModule;
import app.backup.module2.SortableAppModule;
import app.clone.CloneUtil;
import app.clone.progress.ReceiveProgressCalculator;
import app.log.Logger;
import app.mediascan.FileLoader;
import app.resources.AppActivityManager;
import app.storage.PreferenceStore;
import app.ui.CloneModuleCache;
import app.uiutil.UiUtil;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;
import app.util6.BucketCollector;
import app.util6.EmptyCheckUtils;
import app.util6.NumberParser;
import app.util6.StoragePaths;
import app.util6.StoragePolicy;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.common.model.ProgressModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OldPhoneBreakTransManager {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile OldPhoneBreakTransManager sInstance;

    private static final String STATE_LAST_PLAN = "key_is_last_league_plan";

    private static final String KEY_DATA_VERSION = "key_data_version";

    /**
     * Preference store named "transInfo"; every write in this class goes through it, and
     * clearBreakpointPrefs wipes it.
     */
    public PreferenceStore mCloneInfoStore;

    public OldPhoneBreakTransManager() {
        mCloneInfoStore = new PreferenceStore(
                AppActivityManager.getInstance().getApplication(),
                "transInfo");
    }

    /**
     * sInstance
     *
     * @return sInstance
     */
    public static OldPhoneBreakTransManager getInstance() {
        if (sInstance == null) {
            synchronized (OldPhoneBreakTransManager.class) {
                if (sInstance == null) {
                    sInstance = new OldPhoneBreakTransManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取使用SplitTar方式的App包名列表
     *
     * @param context  Context
     * @param modules  所有需要备份/还原的模块
     * @return 使用SplitTar方式的App包名列表
     */
    public static ArrayList<String> getSplitTarModules(Context context, List<ProgressModule> modules) {
        // Returns an empty list when app cloning is unavailable or no modules are given. Otherwise
        // it collects the logic names of type 507 modules whose app data size StoragePolicy judges
        // too large for the free space, with the stream-support flag passed in.
        ArrayList<String> packageList = new ArrayList<>(0);

        if (!DataCache.getInstance().isAppCloneAvailable()) {
            return packageList;
        }

        if (EmptyCheckUtils.isCollectionEmpty(modules)) {
            return packageList;
        }

        // Free space is read once and compared with each module on its own, so module sizes are
        // not added up.
        long availableSize = StoragePaths.getAvailableSize(context);
        Logger.infoArgs("OldPhoneBreakTransManager", "[SplitTar] breakpoint queryModulesUseSplitTar availableSize is ", availableSize);
        for (ProgressModule module : modules) {
            // 507 is the type that saveBreakpointModules and restoreItem treat as app entries.
            if (module.getType() != 507) {
                continue;
            }

            if (!StoragePolicy.isStorageInsufficient(
                    DataCache.getInstance().isDftpStreamSupported(), module.getAppDataSize(), availableSize)) {
                continue;
            }
            Logger.infoArgs("OldPhoneBreakTransManager", "[SplitTar] use split tar mode ", module.getLogicName());
            packageList.add(module.getLogicName());
        }
        return packageList;
    }

    /**
     * save BreakPoint Modules
     *
     * @param typeInfoMap typeInfoMap
     */
    public void saveBreakpointModules(HashMap<String, List<BaseModule>> typeInfoMap) {
        // Each helper below receives the list for its category; a missing key gives null, which
        // those helpers treat as nothing to save.
        List<BaseModule> allModuleList = typeInfoMap.get("all_modules");
        List<BaseModule> otherList = typeInfoMap.get("other");
        List<BaseModule> appList = typeInfoMap.get("app");
        List<BaseModule> smsList = typeInfoMap.get("sms");
        List<BaseModule> audioList = typeInfoMap.get("recorder");
        List<BaseModule> galleryList = typeInfoMap.get("gallery");
        List<BaseModule> galleryListSd = typeInfoMap.get("gallery_sd");
        List<BaseModule> calendarList = typeInfoMap.get("calendar");
        List<BaseModule> callLogList = typeInfoMap.get("calllog");
        // Without the all_modules list nothing is cleared or written, so any earlier breakpoint
        // data stays.
        if (allModuleList == null) {
            return;
        }
        // Clearing first means only modules saved by this call remain; the data version is
        // rewritten right after because the clear removed it.
        clearBreakpointPrefs();
        saveDataVersion();
        for (BaseModule module : allModuleList) {
            // Modules with no items are not stored, so they are absent from the store on resume.
            if (module.getTotalCount() <= 0) {
                continue;
            }
            // Listed types save selected entries from their category list, or the module itself
            // when it is a SortableAppModule (and for sms without recorder support); any other
            // type saves the module under its logic name.
            switch (module.getType()) {
                case 501: {
                    saveCallLogModules(callLogList);
                    break;
                }
                case 502: {
                    saveSmsModule(module, smsList);
                    break;
                }
                case 524: {
                    saveGalleryModules(galleryList);
                    break;
                }
                case 525: {
                    saveGalleryModules(galleryListSd);
                    break;
                }
                case 521: {
                    saveCalendarModules(calendarList);
                    break;
                }
                case 508: {
                    saveContactsOrList(otherList, module);
                    break;
                }
                case 507: {
                    saveAppModules(appList);
                    break;
                }
                case 523: {
                    saveRecorderModule(module, audioList);
                    break;
                }
                default: {
                    saveModule(module);
                    break;
                }
            }
        }
    }

    /**
     * Gallery Modules
     *
     * @param typeInfoList typeInfoList
     */
    public void saveGalleryModules(List<BaseModule> typeInfoList) {
        // Only selected entries are written, each under its own logic name via saveModule.
        if (typeInfoList == null) {
            return;
        }
        for (BaseModule module : typeInfoList) {
            if (!module.isSelected()) {
                continue;
            }
            saveModule(module);
        }
    }

    /**
     * save Contact Modules
     *
     * @param typeInfoList typeInfoList
     */
    public void saveContactModules(List<BaseModule> typeInfoList) {
        if (typeInfoList == null) {
            return;
        }
        for (BaseModule module : typeInfoList) {
            // Entries that are not SortableAppModule are skipped, even when selected.
            if (module instanceof SortableAppModule && module.isSelected()) {
                saveContactModule((SortableAppModule) module);
            }
        }
    }

    public void saveRecorderModule(BaseModule module, List<BaseModule> typeInfoList) {
        // A module that is itself a SortableAppModule is saved directly; otherwise the recorder
        // list is saved entry by entry.
        if (module instanceof SortableAppModule) {
            saveContactModule((SortableAppModule) module);
        } else {
            saveContactModules(typeInfoList);
        }
    }

    public void saveSmsModule(BaseModule module, List<BaseModule> typeInfoList) {
        if (module instanceof SortableAppModule) {
            saveContactModule((SortableAppModule) module);
        } else {
            // When the recorder feature is supported, the sms category list is saved entry by
            // entry; otherwise only the parent module is stored.
            if (CloneUtil.isRecorderFeatureSupported()) {
                saveContactModules(typeInfoList);
            } else {
                saveModule(module);
            }
        }
    }

    /**
     * put App Exe Info
     *
     * @param appList appList
     * @param jo      jo
     * @throws JSONException jsonException
     */
    public void putAppExeInfo(List<AppLeafModule> appList, JSONObject jo)
            throws JSONException {
        if (appList == null) {
            return;
        }
        // Only selected apps are added, and the array is stored under key_app_exe_info even when
        // it is empty.
        JSONArray jsonArray = new JSONArray();
        for (AppLeafModule appInfo : appList) {
            if (appInfo.isSelected()) {
                // Each entry is a two-element array: the getPackageName() value, then the backup state as
                // text. parseAppParameters reads index 0 as the key and index 1 as an int.
                String[] appExeInfo = {appInfo.getPackageName(), "" + appInfo.getBackupState()};
                String result = new Gson().toJson(appExeInfo);
                jsonArray.put(result);
            }
        }
        jo.put("key_app_exe_info", jsonArray);
        Logger.debugArgs("OldPhoneBreakTransManager", "breaktest put key_app_exe_info json = ", jsonArray);
    }

    public void saveAppModule(AppLeafModule appInfo) {
        if (appInfo == null) {
            return;
        }
        String result = appInfo.toJson();
        // Keyed by getPackageName(), unlike the other save helpers, which key by logic name.
        mCloneInfoStore.putString(appInfo.getPackageName(), result);
    }

    public void saveModule(BaseModule baseModule) {
        if (baseModule == null) {
            return;
        }
        // Overwrites any earlier value for the same logic name, so a later module with that name
        // wins.
        String result = baseModule.toJson();
        mCloneInfoStore.putString(baseModule.getLogicName(), result);
    }

    public void saveCloneVersion() {
        // isCloneVersionSame compares the current version code against this stored value.
        int cloneVersion = UiUtil.getVersionCode();
        Logger.infoArgs("OldPhoneBreakTransManager", "saveCloneVersion = ", cloneVersion);
        mCloneInfoStore.putInt("key_clone_version", cloneVersion);
    }

    /**
     * put Contact Exe Info
     *
     * @param contactList contactList
     * @param jo          jo
     * @throws JSONException JSONException
     */
    public void putContactExeInfo(List<SortableAppModule> contactList, JSONObject jo)
            throws JSONException {
        if (contactList == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // One builder is reused: appendInfo appends to it, its text becomes one array element, and
        // it is emptied so the next contact starts fresh.
        StringBuilder sb = new StringBuilder();
        for (SortableAppModule appInfo : contactList) {
            if (!appInfo.isSelected()) {
                continue;
            }
            SortableAppModule.NetContactInfo netContactInfo = appInfo.getAppInfo();
            // Selected contacts without account info are left out of the array.
            if (netContactInfo != null) {
                sb = netContactInfo.appendInfo(sb);
                // parseContactParameters reads each element back by splitting it on '#'.
                jsonArray.put(sb.toString());
                sb.delete(0, sb.length());
            }
        }
        jo.put("key_contact_exe_info", jsonArray);
    }

    /**
     * save Exe Parameters
     *
     * @param contactList    contactList
     * @param appList        appList
     * @param stopBackground stopBackground
     */
    public void saveExeParameters(
            List<SortableAppModule> contactList,
            List<AppLeafModule> appList,
            int stopBackground) {
        // Both lists and the flag go into one JSON object stored under key_clone_parameter, which
        // getCloneParameters reads back.
        JSONObject jo = new JSONObject();
        try {
            putContactExeInfo(contactList, jo);
            putAppExeInfo(appList, jo);
            jo.put("ForceStopBackgroundFlag", stopBackground);
            // Written only after every put succeeds; a JSONException leaves the store unchanged.
            mCloneInfoStore.putString("key_clone_parameter", jo.toString());
        } catch (JSONException e) {
            Logger.error("OldPhoneBreakTransManager", "saveExeParameterInfo JSONException");
        }
    }

    public void saveMediaFileDone() {
        // isMediaCacheCurrent compares against the same constant 1.
        int fileDBVersion = 1;
        Logger.infoArgs("OldPhoneBreakTransManager", "write media file done flag, db version is: ", fileDBVersion);
        mCloneInfoStore.putBoolean("key_media_file_done", true);
        mCloneInfoStore.putInt("key_media_cache_version", fileDBVersion);
    }

    public void saveContactModule(SortableAppModule contactInfo) {
        if (contactInfo == null) {
            return;
        }
        String result = contactInfo.toJson();
        mCloneInfoStore.putString(contactInfo.getLogicName(), result);
    }

    public void saveContactsOrList(List<BaseModule> typeInfoList, BaseModule module) {
        if (module instanceof SortableAppModule) {
            saveContactModule((SortableAppModule) module);
        } else {
            saveContactModules(typeInfoList);
        }
    }

    public void saveNewPhoneSession() {
        PreferenceStore deviceInfoStore = new PreferenceStore(
                AppActivityManager.getInstance().getApplication(),
                "deviceInfo");
        // Copies the session from the separate "deviceInfo" store; getLastSession reads this key
        // back.
        String newPhoneSession = deviceInfoStore.getString("cloneSession", null);
        mCloneInfoStore.putString("key_new_phone_session", newPhoneSession);
    }

    public void saveLeaguePlanFlag() {
        boolean useLeagueClone = OpenTransferUtil.getInstance().isUseLeagueClone(
                AppActivityManager.getInstance().getApplication());
        Logger.infoArgs("OldPhoneBreakTransManager", "saveCloneOldLeaguePlan = ", useLeagueClone);
        // isLeaguePlanUnchanged compares the current setting against this stored flag.
        mCloneInfoStore.putBoolean(STATE_LAST_PLAN, useLeagueClone);
    }

    public void saveTaskTime(long time) {
        // isLastTaskOverTime measures its one-day window from this value.
        mCloneInfoStore.putLong("key_task_time", time);
    }

    public void saveDataVersion() {
        // saveBreakpointModules writes this right after clearing the store.
        mCloneInfoStore.putInt(KEY_DATA_VERSION, 10);
    }

    public void putFileNames(Bundle bundle) {
        String fileName;
        // For each media kind with a non-empty stored entry, the bundle gets the store key itself
        // as the file name, not the stored text; for example, a saved "photo" entry sets
        // key_pic_file_name to "photo".
        fileName = mCloneInfoStore.getString("photo");
        if (!TextUtils.isEmpty(fileName)) {
            bundle.putString("key_pic_file_name", "photo");
        }
        fileName = mCloneInfoStore.getString("audio");
        if (!TextUtils.isEmpty(fileName)) {
            bundle.putString("key_audio_file_name", "audio");
        }
        fileName = mCloneInfoStore.getString("video");
        if (!TextUtils.isEmpty(fileName)) {
            bundle.putString("key_video_file_name", "video");
        }
        fileName = mCloneInfoStore.getString("doc");
        if (!TextUtils.isEmpty(fileName)) {
            bundle.putString("key_doc_file_name", "doc");
        }
        fileName = mCloneInfoStore.getString("otherFile");
        if (!TextUtils.isEmpty(fileName)) {
            bundle.putString("key_other_file_name", "otherFile");
        }

        putSdFileNames(bundle);
    }

    public void putSdFileNames(Bundle bundle) {
        // Same check for the SD-card variants; for example, a stored "video_sd" entry sets
        // key_video_sd_file_name to "video_sd".
        if (!TextUtils.isEmpty(mCloneInfoStore.getString("photo_sd"))) {
            bundle.putString("key_pic_sd_file_name", "photo_sd");
        }
        if (!TextUtils.isEmpty(mCloneInfoStore.getString("audio_sd"))) {
            bundle.putString("key_audio_sd_file_name", "audio_sd");
        }
        if (!TextUtils.isEmpty(mCloneInfoStore.getString("video_sd"))) {
            bundle.putString("key_video_sd_file_name", "video_sd");
        }
        if (!TextUtils.isEmpty(mCloneInfoStore.getString("doc_sd"))) {
            bundle.putString("key_doc_sd_file_name", "doc_sd");
        }
        if (!TextUtils.isEmpty(mCloneInfoStore.getString("otherFile_sd"))) {
            bundle.putString("key_other_sd_file_name", "otherFile_sd");
        }
    }

    public int getBackupMode() {
        return 2;
    }

    /**
     * clean Media Module
     *
     * @param key     key
     * @param context context
     */
    public void cleanMediaModule(String key, Context context) {
        // Returns at once unless isMediaModuleExceptWechatRecord accepts the key; otherwise the
        // key's bucket data is cleared first, then its media files are updated.
        if (!BackupObject.isMediaModuleExceptWechatRecord(key)) {
            return;
        }
        BucketCollector collector = new BucketCollector(context, key);
        collector.clear();
        MediaModuleWorker.updateMediaFiles(context, key);
    }

    public void clearBreakpointPrefs() {
        Logger.info("OldPhoneBreakTransManager", "clear old phone breakpoint sp");
        // Removes every key in the transInfo store, including the version, session, task time and
        // parameter entries.
        mCloneInfoStore.clear();
    }

    public Bundle parseAppParameters(JSONArray appJa) {
        // Returns null for a null array; otherwise it returns a Bundle that maps each stored key
        // to its int state.
        if (appJa == null) {
            return null;
        }
        Bundle appBundle = new Bundle();
        int count = appJa.length();
        Gson gson = new Gson();
        // Each bad entry is logged and skipped, so one malformed element does not lose the others.
        // For example, the entry ["a","2"] puts int 2 under key "a", while a one-element array is
        // ignored.
        for (int i = 0; i < count; i++) {
            try {
                String entry = appJa.getString(i);
                String[] array = gson.fromJson(entry, String[].class);
                if (array != null && array.length > 1) {
                    appBundle.putInt(array[0], Integer.parseInt(array[1]));
                }
            } catch (JSONException | JsonSyntaxException e) {
                Logger.error("OldPhoneBreakTransManager", "[getAppCloneParameter] catch JSONException");
            } catch (NumberFormatException e) {
                Logger.debugArgs("OldPhoneBreakTransManager", "[getAppCloneParameter] catch NumberFormatException:", e.getMessage());
            }
        }
        return appBundle;
    }

    public Bundle getCloneParameters() {
        Bundle bundle = new Bundle();
        // A JSONException stops reading the saved parameters at that point, but the action flag,
        // encrypt bundle, media location and file names below are still added.
        String origin = mCloneInfoStore.getString("key_clone_parameter");
        try {
            JSONObject jo = new JSONObject(origin);
            if (jo.has("key_contact_exe_info")) {
                JSONArray ja = jo.getJSONArray("key_contact_exe_info");
                bundle.putBundle("contact", parseContactParameters(ja));
            }
            if (jo.has("key_app_exe_info")) {
                JSONArray appJa = jo.getJSONArray("key_app_exe_info");
                bundle.putBundle("app", parseAppParameters(appJa));
            }
            if (jo.has("ForceStopBackgroundFlag")) {
                int stopBackground = jo.getInt("ForceStopBackgroundFlag");
                bundle.putInt("ForceStopBackgroundFlag", stopBackground);
            }
        } catch (JSONException e) {
            Logger.error("OldPhoneBreakTransManager", "[getCloneParameter] catch JSONException");
        }

        // ActionFlag is 5 when the backup result's device type is 2, and 3 otherwise.
        if (DataCache.getInstance().getBackupResult().getDeviceType() == 2) {
            bundle.putInt("ActionFlag", 5);
        } else {
            bundle.putInt("ActionFlag", 3);
        }
        bundle.putBundle("key_encrypt", buildEncryptBundle());
        bundle.putInt("key_media_backup_location", 2);
        putFileNames(bundle);
        return bundle;
    }

    public Bundle parseContactParameters(JSONArray ja) {
        // Each element must split on '#' into at least three parts: account name, account type and
        // an int contact type. For "a#b#1" the result holds key "ab" mapped to a Bundle with those
        // three values. Entries with fewer parts are skipped, and two accounts whose name and type
        // join to the same text overwrite each other.
        if (ja == null) {
            return null;
        }
        Bundle contactsBundle = new Bundle();
        final int length = 2;
        int count = ja.length();
        for (int i = 0; i < count; i++) {
            try {
                String temp = ja.getString(i);
                String[] array = temp.split("#");
                if (array.length > length) {
                    Bundle contactBundle = new Bundle();
                    contactBundle.putString("AccountName", array[0]);
                    contactBundle.putString("AccountType", array[1]);
                    contactBundle.putInt("ContactType", Integer.parseInt(array[length]));
                    contactsBundle.putBundle(array[0] + array[1], contactBundle);
                }
            } catch (JSONException e) {
                Logger.error("OldPhoneBreakTransManager", "[getContactCloneParameter] catch JSONException");
            } catch (NumberFormatException e) {
                Logger.debugArgs("OldPhoneBreakTransManager", "[getContactCloneParameter] catch NumberFormatException:", e.getMessage());
            }
        }
        return contactsBundle;
    }

    public int getItemCount(String name) {
        // Reads the stored array for the name and returns entry 3, the count slot written by
        // saveItemInfo, as an int. A missing value, a parse failure or an array shorter than four
        // gives 0.
        String temp = mCloneInfoStore.getString(name);
        if (!TextUtils.isEmpty(temp)) {
            String[] array = null;
            Gson gson = new Gson();
            try {
                array = gson.fromJson(temp, String[].class);
            } catch (JsonSyntaxException cse) {
                Logger.debugArgs("OldPhoneBreakTransManager", "get json by name error ", temp);
            }

            if (array == null) {
                Logger.debugArgs("OldPhoneBreakTransManager", "get count fail,", temp);
                return 0;
            }
            final int position = 3;
            if (array.length > position) {
                int count = 0;
                String countStr = array[position];
                try {
                    count = Integer.parseInt(countStr);
                } catch (NumberFormatException e) {
                    Logger.debugArgs("OldPhoneBreakTransManager", "parse count num error: ", temp);
                }
                return count;
            }
        }
        return 0;
    }

    public Bundle buildEncryptBundle() {
        // The secret prefix from DataCache is passed on as key_word.
        String keyword = DataCache.getInstance().getSecretPrefix();
        Bundle encryptBundle = new Bundle();
        encryptBundle.putString("key_word", keyword);
        return  encryptBundle;
    }

    public int getCloneType() {
        return 106;
    }

    public void restoreItem(String item, CloneProtDataDefine.CloneDataInfo cloneDataInfo, List<ProgressModule> modules,
                             int completedNum, int samllNum) {
        // The stored value must be a JSON string array; saveItemInfo writes six entries: type,
        // name id, logic name, count, size and a last slot that is read here as system media size.
        String temp = mCloneInfoStore.getString(item);
        Logger.debugArgs("OldPhoneBreakTransManager", "breaktest getString ", item, " ,result = ", temp);
        Gson gson = new Gson();
        String[] array = new String[0];
        try {
           array = gson.fromJson(temp, String[].class);
        } catch (ClassCastException cce) {
            Logger.debugArgs("OldPhoneBreakTransManager", "itemInfo error, ", temp);
        } catch (JsonSyntaxException cse) {
            Logger.debugArgs("OldPhoneBreakTransManager", "itemInfo error, ", temp);
        }
        // Gson returns null for a null string, so an absent entry stops here; a parse failure
        // leaves the empty array, which the length check rejects.
        if (array == null) {
            return;
        }

        // 对应长度是否合法
        boolean isAvailable = array.length >= 6;
        if (!isAvailable) {
            return;
        }

        int type = NumberParser.parseInt(array[0]);
        ProgressModule module =  new ProgressModule();
        module.setState(10);
        module.setType(type);
        // App entries go to appsInfo through addAppItem; all other entries become a CloneDataItem
        // in modulesInfo.
        if (type == 507) {
            addAppItem(array, cloneDataInfo, module, modules);
        } else {
            CloneProtDataDefine.CloneDataItem cloneItem = buildItem(array, module, completedNum, samllNum, item);
            // The type is remapped only after buildItem, so the CloneDataItem keeps the stored
            // type while the module reports 524 for 503/505 and 525 for 512/514.
            if (type == 503 || type == 505) {
                module.setType(524);
            }
            if (type == 512 || type == 514) {
                module.setType(525);
            }
            modules.add(module);
            cloneDataInfo.modulesInfo.add(cloneItem);
        }
    }

    /**
     * getLastSession
     * @return session
     */
    public String getLastSession() {
        // Reads key_new_phone_session as saved by saveNewPhoneSession; the value is null when
        // absent.
        String session = mCloneInfoStore.getString("key_new_phone_session", null);
        Logger.infoArgs("OldPhoneBreakTransManager", "LastSession is null :", session == null);
        return mCloneInfoStore.getString("key_new_phone_session", null);
    }

    public long estimateRemainTimes(List<ProgressModule> modules) {
        // Remaining time comes from a ReceiveProgressCalculator built over these modules in SEND
        // mode.
        return ReceiveProgressCalculator
                .getInstance(modules, ReceiveProgressCalculator.TransferMode.SEND)
                .getTotalRemainingTime(null);
    }

    /**
     * getStoredCount
     *
     * @param key key
     * @return 获取保存的数量
     */
    public int getStoredCount(String key) {
        // Returns entry 0 of the stored array parsed as an int, or 0 when the value is empty, the
        // array is empty or the entry is not a number.
        String temp = mCloneInfoStore.getString(key);
        if (TextUtils.isEmpty(temp)) {
            return 0;
        }
        Gson gson = new Gson();
        String[] array = gson.fromJson(temp, String[].class);
        if (array == null || array.length <= 0) {
            return 0;
        }
        int count = 0;
        try {
            count = Integer.parseInt(array[0]);
        } catch (NumberFormatException e) {
            Logger.debugArgs("OldPhoneBreakTransManager", "parse count num error: ", temp);
        }
        return count;
    }

    public void addAppItem(String[] array, CloneProtDataDefine.CloneDataInfo cloneDataInfo, ProgressModule module,
                             List<ProgressModule> modules) {
        // Indexes used below: 1 app name, 2 logic name, 3 data size, 4 real size, 5 exec type, 6
        // module data size, 7 twin data size.
        boolean isAvailable = array.length >= 8;
        if (!isAvailable) {
            Logger.error("OldPhoneBreakTransManager", "info less than expected.");
            return;
        }

        int appExtType = NumberParser.parseInt(array[5]);
        long realSize = NumberParser.parseLong(array[4]);
        long dataSize = NumberParser.parseLong(array[3]);
        // App data size is what remains of the real size; for example, real size 300 and data size
        // 100 give 200.
        long appDataSize = realSize - dataSize;

        CloneProtDataDefine.CloneDataAppItem appItem = new CloneProtDataDefine.CloneDataAppItem(
                    array[1], array[2], appExtType);
        appItem.updateSize(dataSize, appDataSize);
        cloneDataInfo.appsInfo.add(appItem);

        module.setAppName(array[1]);
        module.setLogicName(array[2]);
        module.setAppDataSize(appDataSize);
        module.setRealSize(realSize);
        module.setAppExeType(appExtType);
        module.setDataSize(NumberParser.parseLong(array[6]));
        module.setTwinDataSize(NumberParser.parseLong(array[7]));
        modules.add(module);
    }

    public boolean prepareItem(String item, Context context,
                                CloneProtDataDefine.CloneDataInfo cloneDataInfo, List<ProgressModule> modules) {
        Logger.infoArgs("OldPhoneBreakTransManager", "unFinishItem : ", item);
        String name = item;
        int completedNum = 0;
        int smallNum = 0;
        // 如果item合法，则做分拆，得到名称和已经完成数值
        boolean isSplittable = item.contains("#");
        if (isSplittable) {
            // For "photo#12#3" this gives name "photo", completedNum 12 and smallNum 3; "photo#"
            // splits to one part, so the name becomes empty.
            String[] array = item.split("#");
            if (array.length > 1) {
                name = array[0];
                // NumberParser reads the counts; completedNum and smallNum stay 0 when the item
                // has no '#'.
                completedNum = NumberParser.parseInt(array[1]);
            } else {
                name = "";
            }
            if (array.length > 2) {
                smallNum = NumberParser.parseInt(array[2]);
            }
            Logger.infoArgs("OldPhoneBreakTransManager", "prepareCloneItems completedNum = ", completedNum, ";smallNum = ", smallNum);
        }

        // SD卡不可用时，跳过SD卡项
        if (BackupObject.isSdCardModule(name) && !StoragePaths.isStorageAvailable(context, 3)) {
            return false;
        }
        // 返回是否为chatSms模块
        boolean hasRecorder = "chatSms".equals(name);
        // Runs for every item that passes the SD check, chatSms included; the return value only
        // reports whether the item was chatSms.
        restoreItem(name, cloneDataInfo, modules, completedNum, smallNum);
        return hasRecorder;
    }

    public CloneProtDataDefine.CloneDataItem buildItem(String[] array, ProgressModule module, int completedNum, int samllNum, String item) {
        // Field order matches saveItemInfo: 0 type, 1 name string id, 2 logic name, 3 count, 4
        // size, 5 system media size.
        int itemNum = NumberParser.parseInt(array[0]);
        int nameId = NumberParser.parseInt(array[1]);
        int count = NumberParser.parseInt(array[3]);
        long itemSize = NumberParser.parseLong(array[4]);
        long systemMediaSize = NumberParser.parseLong(array[5]);

        module.setDisplayNameStrId(nameId);
        module.setLogicName(array[2]);
        // When an earlier run left progress, FileLoader recomputes count and size from
        // completedNum and smallNum, and the results replace the stored ones. With 0 and 0, the
        // stored values are used as they are.
        if (completedNum + samllNum > 0) {
            Application application = AppActivityManager.getInstance().getApplication();
            FileLoader fileLoader = new FileLoader(application, module.getLogicName(), false);

            count = fileLoader.calculateCount(completedNum, samllNum);
            itemSize = fileLoader.getTotalSize();
            fileLoader.close();

            // 更新sp
            saveItemInfo(itemNum, module.getDisplayNameStrId(), module.getLogicName(), count, itemSize);
            // saveItemInfo stores "0" in the last slot, so a later restore of this entry reads
            // system media size 0, while this call keeps the value from array[5]; cleanMediaModule
            // receives the item name that restoreItem passed in.
            cleanMediaModule(item, application);
        }
        module.setTotal(count);
        module.setRealSize(itemSize);
        module.setSystemMediaSize(systemMediaSize);
        return new CloneProtDataDefine.CloneDataItem(module.getLogicName(), itemNum, count, itemSize);
    }

    /**
     * 判断之前保存的版本号和当前版本号是否一样
     *
     * @return True-一致，False-不一致
     */
    public boolean isCloneVersionSame() {
        // Compares the code stored by saveCloneVersion, or 0 when none was saved, with the current
        // version code from UiUtil.
        int oldCloneVersion = mCloneInfoStore.getInt("key_clone_version", 0);
        int curCloneVersion = UiUtil.getVersionCode();
        Logger.infoArgs("OldPhoneBreakTransManager", "oldCloneVersion = ", oldCloneVersion,
                ";curCloneVersion = ", curCloneVersion);
        return oldCloneVersion == curCloneVersion;
    }

    public boolean isLastTaskOverTime() {
        // Returns false while fewer than 24 hours have passed since the saved task time. For
        // example, a time saved one hour ago gives taskTime + 86400000 greater than now, so the
        // result is false.
        final long oneDayMillis = 86400000; // 1000 *60 * 60 * 24
        final long taskTime = mCloneInfoStore.getLong("key_task_time");
        if (taskTime + oneDayMillis > System.currentTimeMillis()) {
            Logger.info("OldPhoneBreakTransManager", "isLastTaskOverTime is false  ");
            return false;
        }
        return true;
    }

    /**
     * 检查媒体文件缓存是否有效
     *
     * @return True：当前缓存版本与上次缓存版本一致
     */
    public boolean isMediaCacheCurrent() {
        int fileDBVersion = 1;
        // The default equals the current version, so a store without the key also counts as
        // current; only a different saved number returns false.
        int oldVersion = mCloneInfoStore.getInt("key_media_cache_version", fileDBVersion);
        Logger.infoArgs("OldPhoneBreakTransManager", "get media file old Version: ", oldVersion,
                ", cur version is: ", fileDBVersion);
        return oldVersion == fileDBVersion;
    }

    /**
     * 获取媒体文件写成文件完成标记
     * @return true（文件已写完整）false（文件未写完整）
     */
    public boolean isMediaFileDone() {
        // saveMediaFileDone sets this flag; it reads false until then, and again after the store
        // is cleared.
        boolean isDone =  mCloneInfoStore.getBoolean("key_media_file_done", false);
        Logger.infoArgs("OldPhoneBreakTransManager", "get media file done flag: ", isDone);
        return isDone;
    }

    public boolean isLeaguePlanUnchanged() {
        // On HapOs the plan counts as unchanged without reading the store.
        boolean isPhone = SysVersionUtil.isHapOs();
        if (isPhone) {
            return true;
        }
        boolean isOldUseLeaguePlan = mCloneInfoStore.getBoolean(STATE_LAST_PLAN);
        boolean isCurUseLeaguePlan = OpenTransferUtil.getInstance().isUseLeagueClone
                (AppActivityManager.getInstance().getApplication());
        Logger.infoArgs("OldPhoneBreakTransManager", "isOldUseLeaguePlan = ", isOldUseLeaguePlan,
                "isCurUseLeaguePlan = ", isCurUseLeaguePlan);
        return isOldUseLeaguePlan == isCurUseLeaguePlan;
    }

    /**
     * prepare Clone Items
     *
     * @param lastUnFinishItems lastUnFinishItems
     * @return CloneDataInfo cloneDataInfo
     */
    public CloneProtDataDefine.CloneDataInfo prepareCloneItems(final String[] lastUnFinishItems) {
        Logger.infoArgs("OldPhoneBreakTransManager", "prepareCloneItems, lastUnFinishItems size is ",
                lastUnFinishItems.length);
        // prepareItem fills the modules and the CloneDataInfo for each unfinished entry in array
        // order; the info is marked as a breakpoint transfer.
        List<ProgressModule> modules = new ArrayList<>();
        CloneProtDataDefine.CloneDataInfo cloneDataInfo = new CloneProtDataDefine.CloneDataInfo();
        cloneDataInfo.setBreakPoint(true);

        Application application = AppActivityManager.getInstance().getApplication();
        boolean hasRecorder = false;
        // hasRecorder is true when any processed item is chatSms.
        for (String item : lastUnFinishItems) {
            hasRecorder |= prepareItem(item, application, cloneDataInfo, modules);
        }

        // The chatSms file cache is cleared once after the loop when any entry was chatSms.
        if (hasRecorder) {
            Logger.info("OldPhoneBreakTransManager", "ChatSms Exist, need clear catch db.");
            FileLoader.clearCache(application, "chatSms");
        }

        // Remaining time and the split-tar list are computed from the full module list before
        // CloneModuleCache stores and filters it.
        cloneDataInfo.setRemainTimes(estimateRemainTimes(modules));
        UiUtil.setSmsChatSupported(hasRecorder);
        ArrayList<String> splitTarModules = getSplitTarModules(application, modules);
        // The same split-tar list is kept in DataCache and sent in the clone data info.
        DataCache.getInstance().setPackageList(splitTarModules);
        cloneDataInfo.setSplitTarModules(splitTarModules);
        CloneModuleCache.getInstance().setExeModules(modules);
        CloneModuleCache.getInstance().filterNotEnoughModules(modules);
        return cloneDataInfo;
    }

    public void saveItemInfo(int itemNum, int nameId, String logicName, int count, long itemSize) {
        // Writes the six-field array that restoreItem and buildItem read back, with "0" in the
        // system media size slot, and replaces the entry for this logic name.
        List<String> itemInfo = new ArrayList<>();
        itemInfo.add(itemNum + "");
        itemInfo.add(nameId + "");
        itemInfo.add(logicName);
        itemInfo.add(count + "");
        itemInfo.add(itemSize + "");
        itemInfo.add("0");
        Gson gson = new Gson();
        String result = gson.toJson(itemInfo);
        mCloneInfoStore.putString(logicName, result);
    }

    /**
     * save App Modules
     *
     * @param typeInfoList typeInfoList
     */
    public void saveAppModules(List<BaseModule> typeInfoList) {
        if (typeInfoList == null) {
            return;
        }
        for (BaseModule module : typeInfoList) {
            // Only selected AppLeafModule entries are stored, each keyed by package name through
            // saveAppModule.
            if (!(module instanceof AppLeafModule)) {
                continue;
            }
            if (!module.isSelected()) {
                continue;
            }
            saveAppModule((AppLeafModule) module);
        }
    }

    public void saveCalendarModules(List<BaseModule> typeInfoList) {
        if (typeInfoList == null) {
            return;
        }
        for (BaseModule module : typeInfoList) {
            // Selected calendar entries are stored one by one under their logic names.
            if (!module.isSelected()) {
                continue;
            }
            saveModule(module);
        }
    }

    public void saveCallLogModules(List<BaseModule> typeInfoList) {
        if (typeInfoList == null) {
            return;
        }
        for (BaseModule module : typeInfoList) {
            // Same per-entry rule for call log entries: only selected ones are stored, each under
            // its logic name.
            if (!module.isSelected()) {
                continue;
            }
            saveModule(module);
        }
    }
}
