/*
 * Keeps the shared state for a data transfer between an old and a new device. It holds lookup
 * tables from module logic names to string, drawable and type ids, builds header-row lists for
 * explanation screens, and stores the module lists and bundles chosen for a run. It also does the
 * space bookkeeping. One instance is built when the class loads and is reached through
 * getInstance. The constructor fills every module table, and a few settings labels are chosen at
 * that moment from installed app meta-data. Space checks run from filterNotEnoughModules through
 * getModuleMinNeedSize into two insertion-ordered sets and a per-name size map, which
 * setExeModules and clearNotEnoughModules empty again.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.common.model.ProgressModule;

import app.capacity.DataCache;
import app.constants.ModuleConstants;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.StringIds;
import app.uiutil.UiUtil;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.util6.BuildVersionUtils;
import app.util6.StoragePaths;
import app.util6.StoragePolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * data cache
 */
public class CloneModuleCache {
    /**
     * chat app package names.
     */
    public static List<String> chatAppPackages = new ArrayList<>(2);

    static {
        // The static block fills this public, mutable list with two package names when the class
        // initializes. Any caller can change it for every user of the class.
        chatAppPackages.add("com.tencent.mm");
        chatAppPackages.add("com.whatsapp");
    }

    /**
     * new phone start storage.
     */
    public long newPhoneBeginSize = 0;

    /**
     * begin transfer data.
     */
    public long beginTransferSize = 0;

    /**
     * special module names.
     */
    public static final String[] specialModuleNames = {"harassment", "callRecorder", "hwKeyChain"};

    /**
     * Created during static initialization, after chatAppPackages and specialModuleNames. The
     * constructor's package-manager lookups go through
     * AppActivityManager.getInstance().getApplication(), so that application must be reachable the
     * first time this class is touched.
     */
    public static CloneModuleCache instance = new CloneModuleCache();

    /**
     * Stored by setShouldSkipCheck and returned by isShouldSkipCheck. No method in this class
     * branches on it.
     */
    public boolean shouldSkipCheck;

    /**
     * Rows are [display string id, drawable id, module type]. initMainModules fills it once in the
     * constructor, and getMainModuleMap and getAllModuleMaps expose the live map.
     */
    public Map<String, Integer[]> mainModuleMap;

    /**
     * Same three-element row layout as mainModuleMap. Keys carry an "_sd" suffix, so the merge in
     * getAllModuleMaps finds no key clash.
     */
    public Map<String, Integer[]> sdModuleMap;

    /**
     * Three-element rows like mainModuleMap. Every entry put by initSettingsModules carries 508 as
     * its type, and a few labels are picked from runtime checks when the map is built.
     */
    public Map<String, Integer[]> settingsModuleMap;

    /**
     * Rows here have two elements, [display string id, module type], unlike the three-element
     * main, sd and settings maps.
     */
    public Map<String, Integer[]> chatModuleMap;

    /**
     * Two-element rows [string id, type]. Every entry uses type 523.
     */
    public Map<String, Integer[]> recorderModuleMap;

    /**
     * Two-element rows. Both keys carry type 521 and the same label id.
     */
    public Map<String, Integer[]> calendarModuleMap;

    /**
     * Two-element rows. Both keys carry type 501 and the same label id.
     */
    public Map<String, Integer[]> callLogModuleMap;

    /**
     * Two-element rows. Every entry uses type 524, the same type that addNotEnoughModules merges
     * into a single row.
     */
    public Map<String, Integer[]> galleryModuleMap;

    /**
     * Two-element rows with type 525, the second type that addNotEnoughModules merges.
     */
    public Map<String, Integer[]> gallerySdModuleMap;

    /**
     * Replaced only through setExeModules. That setter also empties the space-check results, so it
     * must run before filterNotEnoughModules or addNotEnoughModule for a run.
     */
    public List<ProgressModule> exeModules;

    /**
     * Held by reference. reset calls clear() on it, so the list a caller passed to
     * setSelectedModules is emptied as well.
     */
    public List<ProgressModule> selectedModules;

    /**
     * Held by reference, like selectedModules. reset clears it in place, and a null value is
     * skipped.
     */
    public List<ProgressModule> pendingModules;

    /**
     * Set and read only through setExeBundle and getExeBundle. It is stored as given, with no
     * copy.
     */
    public Bundle exeBundle;

    /**
     * Kept apart from exeBundle and reached through getBundle and setBundle.
     */
    public Bundle mBundle;

    /**
     * A plain int stored by setMode and returned by getMode. No method here interprets its value.
     */
    public int mMode;

    /**
     * Each init method writes only its own map field, so their relative order does not matter.
     * initSettingsModules is the step that queries the package manager and can therefore fail or
     * log during class loading.
     */
    public CloneModuleCache() {
        initMainModules();
        initSdModules();
        initSettingsModules();
        initChatModules();
        initRecorderModules();
        initGalleryModules();
        initGallerySdModules();
        initCalendarModules();
        initCallLogModules();
    }

    /**
     * Whether the module is one of the special modules.
     *
     * @param moduleName module logic name
     * @return isSpecial
     */
    public static boolean isSpecialModule(String moduleName) {
        // Builds a fixed-size list view over the array on each call and checks membership by
        // equals. "harassment" gives true, "sms" gives false, and null gives false because the
        // array holds no null.
        return Arrays.asList(specialModuleNames).contains(moduleName);
    }

    /**
     * Returns whatever the public static instance field currently holds. Reassigning that field
     * changes what every later caller gets.
     */
    public static CloneModuleCache getInstance() {
        return instance;
    }

    /**
     * get modulename.
     *
     * @param key key
     * @param normal normal
     * @return modulename
     */
    public static String getModuleName(String key, String normal) {
        // TextUtils.isEmpty also treats null as empty, so null, "" and unknown keys all return
        // normal unchanged. For example, getModuleName("", "x") returns "x".
        if (key != null && !TextUtils.isEmpty(key)) {
            Map<String, String> modulesName = BackupConstant.getModuleNameMap();
            // The code tests containsKey before get. A key that is present but mapped to null
            // therefore returns null, not the fallback.
            if (modulesName.containsKey(key)) {
                return modulesName.get(key);
            }
        }
        return normal;
    }

    /**
     * get module min need size.
     *
     * @param module {@link com.hihonor.android.common.model.ProgressModule}
     * @return long
     */
    public static long getModuleMinNeedSize(ProgressModule module) {
        // A null module yields 0 after logging. filterNotEnoughModules would then see a need of 0,
        // which cannot exceed a non-negative free size, so the module is never flagged.
        if (module == null) {
            Logger.e("UiCache", "getModuleMinNeedSize error");
            return 0;
        }
        long realSize = 0;
        int moduleType = module.getType();
        // The type picks the size fed to the estimate. The listed types pass 0; 507 passes the
        // larger of data and twin data size; 508 and 523 pass real size minus system media size;
        // any other type passes its real size. That size, the type and two DataCache flags then go
        // to StoragePolicy.estimateRequiredSpace, whose result is logged and returned.
        switch (moduleType) {
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
            case 517:
            case 524:
            case 525:
                // For these types realSize stays 0. Their estimate rests only on what
                // StoragePolicy returns for a zero size and the two flags.
                break;
            case 507:
                // The larger of the two sizes wins. For example, dataSize 300 MB and twinDataSize
                // 800 MB give 800 MB, and on a tie the twin value is taken.
                realSize = module.getDataSize() > module.getTwinDataSize() ? module.getDataSize() : module
                    .getTwinDataSize();
                break;
            case 508:
            case 523:
                // Real size 2 GB minus system media 500 MB gives 1.5 GB. There is no clamp here,
                // so a system media size above the real size gives a negative value.
                realSize = module.getRealSize() - module.getSystemMediaSize();
                break;
            default:
                realSize = module.getRealSize();
                break;
        }

        // 模块最小空间
        long minNeedSize = StoragePolicy.estimateRequiredSpace(module.getType(), realSize,
            DataCache.getInstance().isAppCloneAvailable(), DataCache.getInstance().isDftpStreamSupported());
        Logger.infoArgs("UiCache", "getModuleMinNeedSize, ", module.getLogicName(), ", dataSize: ",
            Logger.formatSize(realSize), ", minNeedSize:", Logger.formatSize(minNeedSize));
        return minNeedSize;
    }

    /**
     * 获取头部数据类型列表.
     *
     * @return List<> [drawableId, titleStrId, contentStrId]
     */

    public List<Integer[]> getPhoneHeadItems() {
        // Builds a new list on each call, so callers may modify it freely. It has four rows, each
        // [drawable id, title string id, content string id].
        List<Integer[]> heads = new ArrayList<>();
        heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                StringIds.clone_phone_hard_data_content});
        heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_icloud_data_title,
                StringIds.clone_otg_icloud_data_content});
        heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.clone_no_support_application_data_third,
                StringIds.clone_app_data_wechat_content});
        heads.add(new Integer[]{DrawableRes.ic_head_other, StringIds.settings_others,
                StringIds.clone_sim_and_other_content});
        return heads;
    }

    /**
     * Builds six rows in a new list. The first three add a link-text string id at index 3 and a
     * numeric code at index 4. The last three stop at index 2, so a reader must check the row
     * length before reading past it.
     */
    public List<Integer[]> getWechatHeadItems() {
        List<Integer[]> heads = new ArrayList<>();
        heads.add(new Integer[]{DrawableRes.ic_head_wechat, StringIds.clone_wecart_record,
                StringIds.clone_wechat_record_content, StringIds.otg_see_how_to_transfer,
                603});
        heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.item_app_and_data_group,
                StringIds.clone_otg_app_data_content, StringIds.clone_click_view,
                601});
        heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_icloud_data_title,
                StringIds.clone_otg_icloud_data_content, StringIds.clone_icloud_data_content_click,
                604});
        heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                StringIds.clone_phone_hard_data_content});
        heads.add(new Integer[]{DrawableRes.ic_head_bluetooth, StringIds.clone_bluetooth_device_title,
                StringIds.clone_bluetooth_device_content});
        heads.add(new Integer[]{DrawableRes.ic_head_secpri, StringIds.clone_security_privacy_data_title,
                StringIds.clone_security_privacy_data_content});
        return heads;
    }

    /**
     * Get RecorderModule Map
     *
     * @return map of reocoder modules
     */
    public Map<String, Integer[]> getRecorderModuleMap() {
        // Returns the live map filled by initRecorderModules, not a copy. Edits through it are
        // seen by every caller of the singleton.
        return recorderModuleMap;
    }

    /**
     * Get sd module map.
     *
     * @return map of sd modules
     */
    public Map<String, Integer[]> getSdModuleMap() {
        // Returns the live sd map. The same entries are also copied by reference into the result
        // of getAllModuleMaps.
        return sdModuleMap;
    }

    /**
     * Get chat module map.
     *
     * @return map of chat modules
     */
    public Map<String, Integer[]> getChatModuleMap() {
        // Returns the live two-element chat map built in the constructor.
        return chatModuleMap;
    }

    /**
     * Get logic names of the storage-not-enough modules
     *
     * @param type 0 or 1
     * @return the string ArrayList of module logic names
     */
    public ArrayList<String> getModuleNames(int type) {
        // Names come out in the insertion order of the backing LinkedHashSet. For example, modules
        // added as A then B give ["A", "B"]. A type other than 0 or 1 gives an empty list.
        ArrayList<String> moduleNames = new ArrayList<>();
        Set<ProgressModule> moduleSet = getNotEnoughModules(type);
        for (ProgressModule item : moduleSet) {
            moduleNames.add(item.getLogicName());
        }
        return moduleNames;
    }

    /**
     * 存储不足导致无法迁移的模块.
     *
     * @param type 0 or 1
     * @return 存储不足导致无法迁移的模块
     */
    public Set<ProgressModule> getNotEnoughModules(int type) {
        // For types 0 and 1 it returns the cache's own set. Callers that add to or remove from the
        // result change the cached state directly.
        if (type == 0) {
            return notEnoughModulesType0;
        }
        if (type == 1) {
            return notEnoughModulesType1;
        }
        Logger.warn("UiCache", "getStorageNotEnoughModules, should not get here");
        // Returns a fresh empty set for any other type, so callers' edits on that result do not
        // reach the cache.
        return new LinkedHashSet<>(0);
    }

    /**
     * Get size limit.
     *
     * @return long
     */
    public long getSizeLimit() {
        // Stays 0 until setSizeLimit is called. Nothing in this class reads it other than this
        // getter.
        return sizeLimit;
    }

    /**
     * Read magic voice versions from the app meta data.
     *
     * @return Pair<Float, Float>
     */
    public Pair<Float, Float> getMagicVoiceVersions() {
        // Reads two float meta-data values from one installed package and returns them as (first,
        // second). Any failure in the lookup gives (0.0, 0.0), which getAiVoiceStrId maps to its
        // default label.
        try {
            PackageManager packageManager = AppActivityManager.getInstance().getApplication().getPackageManager();
            ApplicationInfo magicVoiceInfo = packageManager
                .getApplicationInfo("com.hihonor.magicvoice", PackageManager.GET_META_DATA);
            // A missing key falls back to 0.0f through the default passed to BundleUtils.getFloat.
            // An absent first version therefore looks the same as version 0.
            float magicVoiceYOYOVersion = BundleUtils.getFloat(magicVoiceInfo.metaData, "magicvoice_yoyo_version", 0.0f);
            float magicVoiceYOYOVersionV3 = BundleUtils.getFloat(magicVoiceInfo.metaData, "magicvoice_yoyo_version_v3", 0.0f);
            Logger.infoArgs("UiCache", "magicVoiceYOYOVersion: ", magicVoiceYOYOVersion, ", magicVoiceYOYOVersionV3: ", magicVoiceYOYOVersionV3);
            return Pair.create(magicVoiceYOYOVersion, magicVoiceYOYOVersionV3);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("UiCache", "getApplicationInfo fail");
        } catch (Exception e) {
            // The broader catch also turns any other runtime failure into the zero pair. Because
            // of this, building the settings map cannot fail on this lookup.
            Logger.e("UiCache", "getApplicationInfo catch exception");
        }
        return Pair.create(0.0f, 0.0f);
    }

    /**
     * init calendarModuleMap.
     */
    public final void initCalendarModules() {
        // Both keys map to distinct arrays with equal contents, so changing one array leaves the
        // other as it was.
        calendarModuleMap = new HashMap<>();
        Integer[] calendar = new Integer[]{StringIds.clone_calendar_new, 521};
        Integer[] calendarTask = new Integer[]{StringIds.clone_calendar_new, 521};
        calendarModuleMap.put("calendar", calendar);
        calendarModuleMap.put("calendarTask", calendarTask);
    }

    /**
     * init callLogModuleMap.
     */
    public final void initCallLogModules() {
        callLogModuleMap = new HashMap<>();
        // Two separate arrays with the same label and type 501, one per logic name.
        Integer[] calllog = new Integer[]{StringIds.calllog, 501};
        Integer[] callLogRtt = new Integer[]{StringIds.calllog, 501};
        callLogModuleMap.put("calllog", calllog);
        callLogModuleMap.put("callLogRtt", callLogRtt);
    }

    /**
     * init galleryModuleMap.
     */
    public final void initGalleryModules() {
        // All four gallery keys carry type 524. Lookups are case-sensitive, so the capitalized
        // "Medialibrary" key only matches that exact spelling.
        galleryModuleMap = new HashMap<>();
        Integer[] photo = new Integer[]{StringIds.item_photo, 524};
        Integer[] video = new Integer[]{StringIds.item_video, 524};
        galleryModuleMap.put("photo", photo);
        galleryModuleMap.put("video", video);
        Integer[] galleryData = new Integer[]{StringIds.gallery_setting, 524};
        galleryModuleMap.put("galleryData", galleryData);
        Integer[] mediaLibrary = new Integer[]{StringIds.media_library, 524};
        galleryModuleMap.put("Medialibrary", mediaLibrary);
    }

    /**
     * init gallerySdModuleMap.
     */
    public final void initGallerySdModules() {
        // Only the photo and video keys exist here, both type 525, in contrast with the four keys
        // of galleryModuleMap.
        gallerySdModuleMap = new HashMap<>();
        Integer[] photo = new Integer[]{StringIds.item_photo, 525};
        Integer[] video = new Integer[]{StringIds.item_video, 525};
        gallerySdModuleMap.put("photo_sd", photo);
        gallerySdModuleMap.put("video_sd", video);
    }

    /**
     * init mainModuleMap.
     */
    public final void initMainModules() {
        // Rows are [string id, drawable id, type]. Some array literals end with a trailing comma,
        // which Java ignores, so every row still has exactly three elements.
        mainModuleMap = new HashMap<>();
        Integer[] contact = new Integer[]{StringIds.contact, DrawableRes.ic_sys_app_contacts, 500};
        Integer[] sms = new Integer[]{StringIds.sms, DrawableRes.ic_sys_app_sms, 502};
        Integer[] calllog = new Integer[]{StringIds.calllog, DrawableRes.ic_sys_app_calllog, 501};
        Integer[] calendar = new Integer[]{StringIds.clone_calendar_new, DrawableRes.ic_sys_app_calendar,
            521,};
        // The notes-or-notepad label is chosen once, when the map is built. A later change in
        // UiUtil.useNotesName does not reach this entry unless initMainModules runs again.
        int notepadId = UiUtil.useNotesName() ? StringIds.notes : StringIds.notepad;
        Integer[] memo = new Integer[]{notepadId, DrawableRes.ic_sys_app_memo, 522};
        Integer[] record = new Integer[]{StringIds.record, DrawableRes.ic_sys_app_audio, 523};
        Integer[] doc = new Integer[]{StringIds.doc, DrawableRes.ic_list_doc, 506};
        Integer[] photo = new Integer[]{StringIds.item_photo, DrawableRes.ic_sys_app_pic, 503};
        Integer[] audio = new Integer[]{StringIds.media_music, DrawableRes.ic_sys_app_music, 504};

        Integer[] video = new Integer[]{StringIds.item_video, DrawableRes.ic_sys_app_video, 505};
        Integer[] app = new Integer[]{StringIds.item_app_and_data_group, DrawableRes.ic_list_app_data,
            507, };
        Integer[] setting = new Integer[]{StringIds.clone_system_data_group_optimization,
            DrawableRes.ic_sys_app_system_data, 508, };
        Integer[] other = new Integer[]{StringIds.other_file, DrawableRes.ic_more_selector, 511};

        Integer[] wechatRecord = new Integer[]{StringIds.clone_wecart_record,
            DrawableRes.ic_list_wechat_record, 517,};
        Integer[] gallery = new Integer[]{StringIds.item_gallery, DrawableRes.ic_sys_app_pic, 524,};
        // Keys map to the local arrays by value, not by variable name. "other" receives the array
        // with type 508, and "otherFile" receives the array with type 511.
        mainModuleMap.put("contact", contact);
        mainModuleMap.put("sms", sms);
        mainModuleMap.put("calllog", calllog);
        mainModuleMap.put("calendar", calendar);
        mainModuleMap.put("Memo", memo);
        mainModuleMap.put("recorder", record);
        mainModuleMap.put("photo", photo);
        mainModuleMap.put("audio", audio);
        mainModuleMap.put("video", video);
        mainModuleMap.put("doc", doc);
        mainModuleMap.put("app", app);
        mainModuleMap.put("other", setting);
        mainModuleMap.put("otherFile", other);
        mainModuleMap.put("wechat_record", wechatRecord);
        mainModuleMap.put("gallery", gallery);
    }

    /**
     * reset module name.
     */
    public void refreshModuleLabels() {
        // For every key of the module-name map, it looks up the package name, loads the installed
        // app's label and writes that label back into the same map. Keys whose package is not
        // installed keep their previous name and are logged.
        PackageManager packageManager = AppActivityManager.getInstance().getApplication().getPackageManager();
        Map<String, String> modulesName = BackupConstant.getModuleNameMap();
        for (String name : modulesName.keySet()) {
            String packageName = BackupConstant.getModulePackageMap().get(name);
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                // Replacing the value of a key that is already present does not change the key
                // set. The loop over keySet therefore keeps iterating normally while it writes.
                modulesName.put(name, appName);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.errorArgs("UiCache", "initModuleName error NameNotFoundException, name = ", name);
            }
        }
    }

    /**
     * init settingsModuleMap.
     */
    public final void initSettingsModules() {
        // Every row uses type 508. Labels for yoyoSuggestion, collectCenter, aiVoice,
        // aiPluginEngine and the notepad/Memo pair are chosen at build time from runtime checks
        // and stay fixed afterwards.
        settingsModuleMap = new HashMap<>();
        Integer[] alarm = new Integer[]{StringIds.clock, DrawableRes.ic_sys_app_alarm, 508,};
        Integer[] calendar = new Integer[]{StringIds.calendar, DrawableRes.ic_sys_app_calendar,
            508,};

        // Same check as in initMainModules. It is evaluated again here, so the two maps could
        // differ only if UiUtil.useNotesName changed between the two calls.
        int notepadId = UiUtil.useNotesName() ? StringIds.notes : StringIds.notepad;

        Integer[] notepad = new Integer[]{notepadId, DrawableRes.ic_sys_app_memo, 508};

        Integer[] weatherClock = new Integer[]{StringIds.weather, DrawableRes.ic_sys_app_wheather_clock,
            508,};
        Integer[] phoneManager = new Integer[]{StringIds.manager_settings, DrawableRes.ic_sys_app_phone_manager,
            508,};
        Integer[] callRecorder = new Integer[]{StringIds.call_recorder, DrawableRes.ic_sys_app_audio,
            508,};
        Integer[] wallpaper = new Integer[]{StringIds.clone_thememanager, DrawableRes.ic_sys_app_wall_paper,
            508,};

        Integer[] gallery = new Integer[]{StringIds.gallery_setting, DrawableRes.ic_sys_app_pic,
            508};
        Integer[] calendarSetting = new Integer[]{StringIds.calendar_seting, DrawableRes.ic_sys_app_calendar,
            508,};
        settingsModuleMap.put("alarm", alarm);
        settingsModuleMap.put("calendar", calendar);
        settingsModuleMap.put("notepad", notepad);
        // "notepad" and "Memo" share one array object. Editing the row through either key changes
        // what the other returns.
        settingsModuleMap.put("Memo", notepad);
        settingsModuleMap.put("weather", weatherClock);
        settingsModuleMap.put("phoneManager", phoneManager);
        settingsModuleMap.put("callRecorder", callRecorder);
        settingsModuleMap.put("wallpaper", wallpaper);
        settingsModuleMap.put("gallerySettting", gallery);

        settingsModuleMap.put("calendarSetting", calendarSetting);

        Integer[] bookmark = new Integer[]{StringIds.bookmark, DrawableRes.bookmark, 508,};
        settingsModuleMap.put("bookmark", bookmark);

        Integer[] launcher = new Integer[]{StringIds.home_layout, DrawableRes.homesetting, 508};
        settingsModuleMap.put("HWlanucher", launcher);

        Integer[] harassment = new Integer[]{StringIds.harassment, DrawableRes.harassment, 508};
        settingsModuleMap.put("harassment", harassment);

        Integer[] smartCare = new Integer[]{StringIds.smartcare, DrawableRes.smartcare, 508};
        settingsModuleMap.put("smartcare", smartCare);

        Integer[] soundrecorder = new Integer[]{StringIds.recodering, DrawableRes.ic_clone_about_logo,
            508};
        settingsModuleMap.put("soundrecorder", soundrecorder);

        Integer[] camera = new Integer[]{StringIds.camera, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("camera", camera);

        Integer[] fmRadio = new Integer[]{StringIds.fm_radio, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("fmradio", fmRadio);

        Integer[] systemUI = new Integer[]{StringIds.system_ui, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("systemUI", systemUI);

        Integer[] baiduInput = new Integer[]{StringIds.baidu_input, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("baiduInput", baiduInput);

        Integer[] socialNetworkService = new Integer[]{StringIds.sns, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("sns", socialNetworkService);

        Integer[] phoneService = new Integer[]{StringIds.clone_phoneservice, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("phoneservice", phoneService);

        Integer[] settingsData = new Integer[]{StringIds.setting, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("setting", settingsData);

        Integer[] clock = new Integer[]{StringIds.clock_timer, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("clock", clock);

        Integer[] smsSettings = new Integer[]{StringIds.sms_setting, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("smsSetting", smsSettings);

        Integer[] parentControl = new Integer[]{StringIds.parent_control, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("parentcontrol", parentControl);

        Integer[] vDriver = new Integer[]{StringIds.driver_model, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("vdriver", vDriver);

        Integer[] hwKeyChain = new Integer[]{StringIds.hw_keychain_v2, DrawableRes.ic_keychain_honorkeychain, 508};
        settingsModuleMap.put("hwKeyChain", hwKeyChain);

        Integer[] smartSuggestion = new Integer[]{StringIds.honor_smart_suggestion, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("smartSuggestion", smartSuggestion);

        Integer[] deviceIntelligence = new Integer[]{StringIds.honor_HiAIDecision, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("HiAIDecision", deviceIntelligence);

        Integer[] computingEngine = new Integer[]{StringIds.computing_engine, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("computingEngine", computingEngine);

        // Calls isYoyoSuggestionOversea, which returns false at once on a China build and
        // otherwise reads package meta-data. The chosen id is stored permanently in the row.
        int yoyoSuggestionId = isYoyoSuggestionOversea() ? StringIds.yoyo_suggestion_oversea : StringIds.yoyo_suggestion;
        Integer[] yoyoSuggestion = new Integer[]{yoyoSuggestionId, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("yoyoSuggestion", yoyoSuggestion);

        Integer[] contactsCard = new Integer[]{StringIds.contacts_card, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("contactsCard", contactsCard);

        Integer[] locationService = new Integer[]{StringIds.location_service, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("locationService", locationService);

        Integer[] mediaMaterial = new Integer[]{StringIds.media_material, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("mediamaterial", mediaMaterial);

        // Android 15 or later selects the newer engine label. The check depends only on the
        // running OS, so it cannot change during the process.
        int aiResId = BuildVersionUtils.isAndroid15OrLater() ? StringIds.ai_plugin_engine_new : StringIds.ai_plugin_engine;
        Integer[] aiPluginEngine = new Integer[]{aiResId, DrawableRes.ic_clone_about_logo,
            508,};
        settingsModuleMap.put("aiPluginEngine", aiPluginEngine);

        Integer[] emergencyInformation = new Integer[]{StringIds.emergency_information, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("emergencyInformation", emergencyInformation);

        Integer[] videoEditor = new Integer[]{StringIds.video_editor, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("videoEditor", videoEditor);

        Integer[] sogouInput = new Integer[]{StringIds.sougou_input, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("sogouInput", sogouInput);

        // getAiVoiceStrId reads meta-data once during construction. Installing or updating that
        // package later does not relabel this row.
        Integer[] aiVoice = new Integer[]{getAiVoiceStrId(), DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("aiVoice", aiVoice);

        Integer[] searchService = new Integer[]{StringIds.fusion_search_service, DrawableRes.ic_clone_about_logo,
            508};
        settingsModuleMap.put("searchService", searchService);

        Integer[] eduLauncher = new Integer[]{StringIds.clone_edu_launcher, DrawableRes.ic_clone_about_logo,
            508};
        settingsModuleMap.put("eduLauncher", eduLauncher);

        Integer[] outdoorMode = new Integer[]{StringIds.clone_outdoor_mode, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("outdoorMode", outdoorMode);

        // isCollectCenterYoyoMemories catches only NameNotFoundException. Any other exception from
        // it propagates out of the constructor, and so out of class initialization.
        int collectCenterId = isCollectCenterYoyoMemories() ? StringIds.yoyo_memories : StringIds.collect_center;
        Integer[] collectCenter = new Integer[]{collectCenterId, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("collectCenter", collectCenter);

        Integer[] aiText = new Integer[]{StringIds.ai_translate, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("aiTranslate", aiText);

        Integer[] docService = new Integer[]{StringIds.doc_service, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("docService", docService);

        Integer[] transGate = new Integer[]{StringIds.multi_window, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("transGate", transGate);

        Integer[] magicPortal = new Integer[]{StringIds.trans_gate, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("magicPortal", magicPortal);

        Integer[] baiduBrowser = new Integer[]{StringIds.honor_browser, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("baiduBrowser", baiduBrowser);

        Integer[] quickCode = new Integer[]{StringIds.quick_code, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("quickCode", quickCode);

        Integer[] phoneServices = new Integer[]{StringIds.phone_services_lable, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("phoneServices", phoneServices);

        Integer[] fileManager = new Integer[]{StringIds.clone_file_manager, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("fileManager", fileManager);

        Integer[] honorLens = new Integer[]{StringIds.honor_lens, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("honorLens", honorLens);

        Integer[] honorId = new Integer[]{StringIds.honor_id, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("honorId", honorId);

        Integer[] recordAssistant = new Integer[]{StringIds.clone_record_assistant, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("recordAssistant", recordAssistant);

        Integer[] honorEmail = new Integer[]{StringIds.honor_email, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("email", honorEmail);

        Integer[] dataservices = new Integer[]{StringIds.honor_dataManagementServices, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("dataManagementServices", dataservices);

        Integer[] desktopMyFile = new Integer[]{StringIds.honor_desktop_home_screen,
            DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("desktopMyFile", desktopMyFile);

        Integer[] desktopSystemUI = new Integer[]{StringIds.honor_desktop_taskbar,
            DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("desktopSystemUI", desktopSystemUI);

        Integer[] hwBrowser = new Integer[]{StringIds.honor_browser, DrawableRes.ic_clone_about_logo, 508};
        // This key comes from the ModuleConstants.MODULE_HW_BROWSER constant instead of a string
        // literal. It shares its label id with the "baiduBrowser" row.
        settingsModuleMap.put(ModuleConstants.MODULE_HW_BROWSER, hwBrowser);

        Integer[] motionService = new Integer[]{StringIds.motion_settings,
            DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("motionService", motionService);

        Integer[] remoteController = new Integer[]{StringIds.remote_controller_name, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("remoteController", remoteController);

        Integer[] magazineUnlock = new Integer[]{StringIds.magazine_unlock, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("magazineUnlock", magazineUnlock);

        Integer[] hwIreader = new Integer[]{StringIds.honor_ireader, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("hwIReader", hwIreader);

        Integer[] hwOuc = new Integer[]{StringIds.hwouc, DrawableRes.ic_clone_about_logo, 508};
        settingsModuleMap.put("hwouc", hwOuc);

        Integer[] yoyoAwareness = new Integer[]{StringIds.yoyo_awareness, DrawableRes.ic_clone_about_logo,
            508,};
        settingsModuleMap.put("awareness", yoyoAwareness);

        Integer[] linkTurbo = new Integer[]{StringIds.honor_system_server, DrawableRes.ic_clone_about_logo,
            508,};
        settingsModuleMap.put("linkTurbo", linkTurbo);

        Integer[] hiVoice = new Integer[]{StringIds.honor_hiVoice, DrawableRes.ic_clone_about_logo,
            508,};
        settingsModuleMap.put("hiVoice", hiVoice);

        Integer[] screenRecorder = new Integer[]{StringIds.honor_screen_recording, DrawableRes.ic_clone_about_logo,
            508,};
        settingsModuleMap.put("screenRecorder", screenRecorder);

        Integer[] smartSwipe = new Integer[]{StringIds.clone_nfc_smart_swipe, DrawableRes.ic_clone_about_logo,
            508,};
        settingsModuleMap.put("smartSwipe", smartSwipe);
    }

    /**
     * init recorderModuleMap.
     */
    public final void initRecorderModules() {
        // Three logic names, each with its own label and type 523.
        recorderModuleMap = new HashMap<>();
        Integer[] soundRecorder = new Integer[]{StringIds.recodering, 523};
        Integer[] callRecorder = new Integer[]{StringIds.call_recorder, 523};
        Integer[] recordAssistant = new Integer[]{StringIds.clone_record_assistant, 523};
        recorderModuleMap.put("soundrecorder", soundRecorder);
        recorderModuleMap.put("callRecorder", callRecorder);
        recorderModuleMap.put("recordAssistant", recordAssistant);
    }

    /**
     * init sdModuleMap.
     */
    public final void initSdModules() {
        // Rows follow the [string id, drawable id, type] layout, with types 512 to 516 and 525.
        sdModuleMap = new HashMap<>();
        Integer[] doc = new Integer[]{StringIds.doc, DrawableRes.ic_list_doc, 515};

        Integer[] photo = new Integer[]{StringIds.item_photo, DrawableRes.ic_sys_app_pic, 512};
        Integer[] audio = new Integer[]{StringIds.media_music, DrawableRes.ic_sys_app_music, 513};
        Integer[] video = new Integer[]{StringIds.item_video, DrawableRes.ic_sys_app_video, 514};
        Integer[] other = new Integer[]{StringIds.other_file, DrawableRes.ic_more_selector, 516};
        Integer[] gallerySd = new Integer[]{StringIds.item_photo_and_video, DrawableRes.ic_sys_app_pic, 525,};
        sdModuleMap.put("photo_sd", photo);
        sdModuleMap.put("audio_sd", audio);
        sdModuleMap.put("video_sd", video);
        sdModuleMap.put("doc_sd", doc);
        sdModuleMap.put("otherFile_sd", other);
        sdModuleMap.put("gallery_sd", gallerySd);
    }

    /**
     * init chatModuleMap.
     */
    public final void initChatModules() {
        // Both SMS-related keys map to type 502 with different labels.
        chatModuleMap = new HashMap<>();
        Integer[] sms = new Integer[]{StringIds.clone_sms_message, 502,};
        Integer[] chatSms = new Integer[]{StringIds.clone_enhancement_information, 502};
        chatModuleMap.put("sms", sms);
        chatModuleMap.put("chatSms", chatSms);
    }

    /**
     * is doing transfer.
     *
     * @return boolean
     */
    public boolean isTransferRunning() {
        // Reads the flag set by setTransferRunning. It starts as false.
        return isTransferRunning;
    }

    /**
     * check YOYO memories.
     *
     * @return boolean value
     */
    public boolean isCollectCenterYoyoMemories() {
        // Returns true only when the meta-data float prints as "1.0". The package not being
        // installed, or the key being absent, gives false.
        boolean isHasVersion = false;
        try {
            PackageManager packageManager = AppActivityManager.getInstance().getApplication().getPackageManager();
            String collectCenterBoard = "com.hihonor.collectcenter";
            ApplicationInfo collectCenterInfo = packageManager
                .getApplicationInfo(collectCenterBoard, PackageManager.GET_META_DATA);
            float collectCenterYoyoMemoriesVersion = BundleUtils
                .getFloat(collectCenterInfo.metaData, "yoyo_memories_version", 0.0f);
            Logger.info("UiCache", "YOYOMemoriesVersion " + collectCenterYoyoMemoriesVersion);
            // String.valueOf(1.0f) is "1.0", so only exactly 1.0 passes. A value of 1.0 gives
            // true, while 1.5 or 2.0 give false.
            isHasVersion = TextUtils.equals(String.valueOf(collectCenterYoyoMemoriesVersion), "1.0");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("UiCache", "isCollectCenterTransYOYOMemories fail");
        }
        return isHasVersion;
    }

    /**
     * get enabled flag
     *
     * @return boolean
     */
    public boolean isEnabledFlag() {
        return isEnabledFlag;
    }

    /**
     * get ai voice string id by magic voice versions.
     *
     * @return int
     */
    public int getAiVoiceStrId() {
        // The second (v3) value is checked first and wins whenever it is at least 3.0. For
        // example, (1.0, 3.5) gives the agent label, (2.0, 0.0) gives the new label, and the
        // failure pair (0.0, 0.0) gives the default label.
        Pair<Float, Float> versions = getMagicVoiceVersions();
        float magicVoiceYOYOVersionV3 = versions.second;
        if (magicVoiceYOYOVersionV3 >= 3.0f) {
            return StringIds.clone_ai_voice_agent;
        }
        float magicVoiceYOYOVersion = versions.first;
        // This is an exact float comparison, so a first version of 2.5 falls through to the
        // default label.
        if (magicVoiceYOYOVersion == 2.0f) {
            return StringIds.clone_ai_voice_new;
        } else {
            return StringIds.clone_ai_voice;
        }
    }

    /**
     * whether yoyo enable
     *
     * @return boolean
     */
    public boolean isYoyoEnabled() {
        // Starts as false until setYoyoEnabled stores a value.
        return isYoyoEnabled;
    }

    /**
     * whether storage check was done
     *
     * @return boolean
     */
    public boolean hasStorageCheck() {
        // Starts as false and is only ever changed through setHasStorageCheck.
        return hasStorageCheck;
    }

    /**
     * Merge gallery modules of each type in the collection into one module.
     *
     * @param modules modules
     */
    public void addNotEnoughModules(Collection<ProgressModule> modules) {
        // Removes every item of type 524 and of type 525 and puts back one merged copy per type,
        // placed at the end. Other items stay where they are. The collection must support iterator
        // removal and add; a null collection is ignored.
        if (modules == null) {
            return;
        }
        boolean isModuleGalleryExist = false;
        boolean isModuleGalleryAlbumExist = false;
        ProgressModule moduleGallery = null;
        ProgressModule moduleAlbum = null;
        // Removal goes through the iterator because removing through the collection while looping
        // would throw ConcurrentModificationException.
        for (Iterator<ProgressModule> iterator = modules.iterator(); iterator.hasNext(); ) {
            ProgressModule item = iterator.next();
            if (item.getType() == 524) {
                iterator.remove();
                if (!isModuleGalleryExist) {
                    // The copy starts from the first matching item, so its logic name and other
                    // fields come from that item. It is then relabelled with the gallery string
                    // and drawable, and later matches only add their real size.
                    moduleGallery = new ProgressModule(item);
                    // 将多个模块图库规划为一个大的图库模块。
                    moduleGallery.setDisplayNameStrId(StringIds.item_gallery);
                    moduleGallery.setDrawableId(DrawableRes.ic_sys_app_pic);
                    isModuleGalleryExist = true;
                    continue;
                }
                // Sizes accumulate onto the first copy. For example, three type-524 items of 100,
                // 200 and 300 give one module of real size 600.
                long size = moduleGallery.getRealSize();
                moduleGallery.setRealSize(size + item.getRealSize());
            } else if (item.getType() == 525) {
                iterator.remove();
                if (!isModuleGalleryAlbumExist) {
                    // Unlike the 524 copy, the 525 copy keeps the first item's display name. Only
                    // its drawable is replaced.
                    moduleAlbum = new ProgressModule(item);
                    moduleAlbum.setDrawableId(DrawableRes.ic_sys_app_pic);

                    isModuleGalleryAlbumExist = true;
                    continue;
                }
                long size = moduleAlbum.getRealSize();
                moduleAlbum.setRealSize(size + item.getRealSize());
            } else {
                Logger.d("do nothing.");
            }
        }
        // The merged modules are added only after iteration ends, because adding during the loop
        // would invalidate the iterator.
        if (isModuleGalleryExist) {
            modules.add(moduleGallery);
        }
        if (isModuleGalleryAlbumExist) {
            modules.add(moduleAlbum);
        }
    }

    /**
     * Check is new phone only.
     *
     * @return 新机单模式
     */
    public boolean isNewPhoneOnly() {
        return isNewPhoneOnly;
    }

    /**
     * Add module old phone min size.
     *
     * @param moduleName moduleName
     * @param minNeedSize minNeedSize
     */
    public void addOldPhoneMinSize(String moduleName, long minNeedSize) {
        // A second call with the same name overwrites the earlier size. getOldPhoneMinSize returns
        // the value of the last call.
        Logger.infoArgs("UiCache", "[Space] addModuleOldPhoneMinSize ", moduleName, ", minNeedSize ",
            Logger.formatSize(minNeedSize));
        oldPhoneMinSizes.put(moduleName, minNeedSize);
    }

    /**
     * 判断新机磁盘空间是否充足
     *
     * @param modulesSize 比较大小的值
     * @return 剩余空间减去该值后是否低于5000000000字节
     */
    public boolean hasEnoughNewPhoneSpace(long modulesSize) {
        // getRemainingSize already clamps at 0. The subtraction below can still go negative when
        // modulesSize is larger than the remaining space.
        long leftSize = getRemainingSize();
        Logger.infoArgs("UiCache", "[Space] new phone left size ", Logger.formatSize(leftSize), ", module size ",
            Logger.formatSize(modulesSize));

        final long storageLimit = 5000000000L;
        // Returns true when space after the modules is under 5,000,000,000 bytes. For example, 6e9
        // left with a 2e9 module gives 4e9, which is true, and 9e9 left with 2e9 gives 7e9, which
        // is false. A negative difference is also true.
        return (leftSize - modulesSize) < storageLimit;
    }

    /**
     * Add not enough module
     *
     * @param module module
     * @param type type
     */
    public void addNotEnoughModule(ProgressModule module, int type) {
        // A null module is ignored before logging. Any type other than 0 or 1 is logged and the
        // module is dropped.
        if (module == null) {
            return;
        }
        Logger.infoArgs("UiCache", "[Space] addStorageNotEnoughModule, module: ", module.getLogicName(),
            ", type: ", type);
        if (type == 0) {
            // The LinkedHashSet ignores a module already present by equals and keeps its first
            // position. Adding the same object twice therefore leaves one entry.
            notEnoughModulesType0.add(module);
        } else if (type == 1) {
            notEnoughModulesType1.add(module);
        } else {
            Logger.e("UiCache", "addStorageNotEnoughModule, should not get here");
        }
    }

    /**
     * 判断不足模块列表中是否包含与这个item
     *
     * @param moduleName moduleName
     * @return 判断不足模块列表中是否包含与这个item
     */
    public boolean containsNotEnoughModule(String moduleName) {
        // Only the type-1 set is searched. A module recorded under type 0 with the same logic name
        // returns false here.
        for (ProgressModule m : notEnoughModulesType1) {
            if (m.getLogicName().equals(moduleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除待处理和已选模块，并清除失败列表缓存。
     */
    public void reset() {
        // Both lists are cleared in place, not replaced. A null list is skipped, so reset works
        // before either setter has been called.
        if (pendingModules != null) {
            pendingModules.clear();
        }
        if (selectedModules != null) {
            selectedModules.clear();
        }

        // needRefresh is set to true on every reset, whether or not the lists existed.
        needRefresh = true;
        // reset also clears the failure list kept by UiFailListCache.
        UiFailListCache.getInstance().clearFailItems();
    }

    /**
     * Is check enabled
     *
     * @return boolean
     */
    public boolean isCheckEnabled() {
        return isCheckEnabled;
    }

    /**
     * Clear not enough modules
     */
    public void clearNotEnoughModules() {
        // Empties both not-enough sets and the per-name size map in one step. setExeModules calls
        // this, so results from before a new module list are discarded.
        Logger.e("UiCache", "[Space] clearStorageNotEnoughModules");
        notEnoughModulesType0.clear();
        notEnoughModulesType1.clear();
        oldPhoneMinSizes.clear();
    }

    /**
     * Is should skip check
     *
     * @return boolean
     */
    public boolean isShouldSkipCheck() {
        return shouldSkipCheck;
    }

    /**
     * Filter not enough modules
     *
     * @param modules modules
     */
    public void filterNotEnoughModules(List<ProgressModule> modules) {
        Logger.info("UiCache", "[Space] filterStorageNotEnoughModules");
        // Takes the free size of the data partition and of the cache directory's parent directory.
        // A module is flagged as type 1 when its estimated need is larger than either free size.
        Context context = AppActivityManager.getInstance().getApplication();

        // 取数据盘空间
        long dataFreeSize = StoragePaths.getDataAvailableSize(context);
        // Uses the parent of the cache directory, which is the app's own data directory, as the
        // second space figure.
        long cacheFreeSize = StoragePaths.getAvailableSize(context.getCacheDir().getParent());
        if (modules != null && !modules.isEmpty()) {
            boolean hasWechatModule = false;
            for (ProgressModule item : modules) {
                long moduleSize = getModuleMinNeedSize(item);
                // For example, with 2 GB free on data and 1 GB at the cache parent, a module
                // needing 1.5 GB is flagged, while one needing 0.8 GB passes.
                if (moduleSize > dataFreeSize || moduleSize > cacheFreeSize) {
                    // 微信模块拆分, 微信模块空间不足的情况也要把微信记录放到待操作列表里
                    if ("com.tencent.mm".equals(item.getLogicName())) {
                        hasWechatModule = true;
                    }
                    addNotEnoughModule(item, 1);
                    addOldPhoneMinSize(item.getLogicName(), moduleSize);
                }
                // The record module is flagged whenever the package module before it was short of
                // space, even if the record module itself fits. If it also failed the size test,
                // the set keeps one copy and the map just rewrites the same value.
                if ("wechat_record".equals(item.getLogicName()) && hasWechatModule) {
                    addNotEnoughModule(item, 1);
                    addOldPhoneMinSize(item.getLogicName(), moduleSize);
                }
            }
        }
    }

    public boolean isYoyoSuggestionOversea() {
        // A China build returns false without any package lookup. Otherwise the result depends on
        // one meta-data float.
        if (SysVersionUtil.isChinaVersion()) {
            return false;
        }
        try {
            PackageManager packageManager = AppActivityManager.getInstance().getApplication().getPackageManager();
            String yoyoBoard = "com.hihonor.assistant";
            ApplicationInfo collectCenterInfo = packageManager
                .getApplicationInfo(yoyoBoard, PackageManager.GET_META_DATA);
            float yoyoSuggestionVersion = BundleUtils
                .getFloat(collectCenterInfo.metaData, "key_hiassistant_clone_oversea_version", 0.0f);
            Logger.info("UiCache", "yoyoSuggestionVersion " + yoyoSuggestionVersion);
            // Float.compare(v, 1.0f) >= 0 means any value from 1.0 upward passes. For example, 1.0
            // and 2.3 give true, while 0.9 or a missing key, read as 0.0, give false.
            return Float.compare(yoyoSuggestionVersion, 1.0f) >= 0;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("UiCache", "getApplicationInfo fail");
        }
        return false;
    }

    /**
     * get all module maps
     * @return Map<String, Integer[]>
     */
    public Map<String, Integer[]> getAllModuleMaps() {
        // Builds a new map each call, but the Integer[] rows are the same objects as in the source
        // maps. The main and sd keys do not overlap, so no entry is lost in the merge.
        Map<String, Integer[]> totalMap = new HashMap<>();
        totalMap.putAll(mainModuleMap);
        totalMap.putAll(sdModuleMap);
        return totalMap;
    }

    /**
     * 重置旧手机起始迁移流量值.
     *
     * @param initSize 旧手机起始迁移流量
     */
    public void setBeginTransferSize(long initSize) {
        // getRemainingSize treats this value as the TrafficStats.getTotalTxBytes reading at the
        // moment the transfer started. Bytes sent are measured from this point.
        Logger.info("UiCache", "[Space] resetBeginTransferSize" + initSize);
        this.beginTransferSize = initSize;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public long getBeginTransferSize() {
        return beginTransferSize;
    }

    public void setTransferRunning(boolean isTransferRunning) {
        this.isTransferRunning = isTransferRunning;
    }

    public void setEnabledFlag(boolean isEnabledFlag) {
        this.isEnabledFlag = isEnabledFlag;
    }

    public Map<String, Integer[]> getCalendarModuleMap() {
        return calendarModuleMap;
    }

    public void setExeModules(List<ProgressModule> moduleList) {
        // A null list is logged and ignored. The previous exeModules and any space-check results
        // stay as they were.
        if (moduleList == null) {
            Logger.e("UiCache", "setExeItems exeModules is null");
            return;
        }
        // The list is stored by reference, and clearNotEnoughModules runs next. Any module flagged
        // before this call is forgotten.
        this.exeModules = moduleList;
        // 清除存储不足的模块信息
        clearNotEnoughModules();
    }

    public Map<String, Integer[]> getCallLogModuleMap() {
        return callLogModuleMap;
    }

    public void setExeBundle(Bundle exeBundle) {
        this.exeBundle = exeBundle;
    }

    public void setSelectedModules(List<ProgressModule> selectedModules) {
        // Stored without a copy. A later reset clears the caller's list object itself.
        this.selectedModules = selectedModules;
    }

    public List<ProgressModule> getExeModules() {
        return exeModules;
    }

    public void setYoyoEnabled(boolean isYoyoEnabled) {
        this.isYoyoEnabled = isYoyoEnabled;
    }

    public Bundle getExeBundle() {
        return exeBundle;
    }

    public void setHasStorageCheck(boolean hasStorageCheck) {
        this.hasStorageCheck = hasStorageCheck;
    }

    public Map<String, Integer[]> getGalleryModuleMap() {
        return galleryModuleMap;
    }

    public void setNewPhoneOnly(boolean newPhoneOnly) {
        isNewPhoneOnly = newPhoneOnly;
    }

    public Map<String, Integer[]> getGallerySdModuleMap() {
        return gallerySdModuleMap;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public Map<String, Integer[]> getMainModuleMap() {
        return mainModuleMap;
    }

    /**
     * 用于记录新手机默认初始传输的大小。
     *
     * @param newPhoneBeginSize 记录新手机空闲空间
     */
    public void setNewPhoneBeginSize(long newPhoneBeginSize) {
        // Stores the free space of the new device at the start of the transfer. getRemainingSize
        // subtracts the bytes sent since then from this value.
        Logger.infoArgs("UiCache", "[Space] setNewPhoneBeginStorageSize ", Logger.formatSize(newPhoneBeginSize));
        this.newPhoneBeginSize = newPhoneBeginSize;
    }

    public List<ProgressModule> getSelectedModules() {
        return selectedModules;
    }

    public void setCheckEnabled(boolean isCheckEnabled) {
        this.isCheckEnabled = isCheckEnabled;
    }

    /**
     * 获取部分数据类型的列表.
     *
     * @param someType 类型
     * @return 类型列表
     */
    public List<Integer[]> getSomeModuleHeads(int someType) {
        // Types 1, 4 and 5 each build four rows and then fall to the shared trailing row. Any
        // other type returns an empty list without it.
        List<Integer[]> heads = new ArrayList<>();

        switch (someType) {
            case 1:
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.clone_some_app_data_title,
                    StringIds.clone_not_compatible_app_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content,});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_cloud_backup_data_title,
                    StringIds.clone_cloud_backup_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_prispace,
                    StringIds.clone_parallel_privacy_space_data,
                        StringIds.clone_privacy_space_data_content});
                break;
            case 4:
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.clone_some_app_data_title,
                    StringIds.clone_not_compatible_app_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_cloud_backup_data_title,
                    StringIds.clone_cloud_backup_data_content_other});
                heads.add(new Integer[]{DrawableRes.ic_head_apptwin, StringIds.clone_application_clone_title,
                    StringIds.clone_application_clone_content});
                break;
            case 5:
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.clone_some_app_data_title,
                    StringIds.clone_not_compatible_app_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content,});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_cloud_backup_data_title,
                    StringIds.clone_cloud_backup_data_content_hos,
                    StringIds.clone_cloud_backup_data_content_hos_click, 602});
                heads.add(new Integer[]{DrawableRes.ic_head_apptwin, StringIds.clone_application_clone_title,
                    StringIds.clone_application_clone_content});
                break;
            default:
                // Returning here skips the trailing row, so an unsupported type gives an empty
                // list, not a one-row list.
                return heads;
        }
        // This row is appended after every handled case, so types 1, 4 and 5 each end up with five
        // rows.
        heads.add(new Integer[]{DrawableRes.ic_head_other, StringIds.settings_others,
            StringIds.clone_sim_and_other_content});
        return heads;
    }

    public void setShouldSkipCheck(boolean isShouldSkipCheck) {
        this.shouldSkipCheck = isShouldSkipCheck;
    }

    public int getMode() {
        return mMode;
    }

    public void setSizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Starts at 0. Only setSizeLimit changes it and only getSizeLimit reads it.
     */
    public long sizeLimit = 0;

    public void setPendingModules(List<ProgressModule> pendingModules) {
        this.pendingModules = pendingModules;
    }

    public Map<String, Integer[]> getSettingsModuleMap() {
        return settingsModuleMap;
    }

    /**
     * 获取新机剩余空间
     *
     * @return 新机剩余空间，不小于0
     */
    public final long getRemainingSize() {
        // 这里的旧手机空间，是指通过TrafficStat获取的值。
        long oldPhoneCurrentSpace = TrafficStats.getTotalTxBytes();
        // Bytes sent since the start are the current counter minus beginTransferSize, and
        // remaining space is newPhoneBeginSize minus that. For example, a start size of 10e9, a
        // starting counter of 1e9 and a current counter of 4e9 give 10e9 - 3e9 = 7e9.
        long currencyTransferSize = oldPhoneCurrentSpace - beginTransferSize;
        long remainingSize = newPhoneBeginSize - currencyTransferSize;
        // A result at or below zero is returned as 0. Callers never see a negative remaining size.
        return remainingSize <= 0 ? 0 : remainingSize;
    }

    /**
     * 获取不兼容数据类型的列表.
     *
     * @param someType 类型
     * @return 类型列表
     */
    public List<Integer[]> getNotCompatibleHeads(int someType) {
        // Each case builds its rows in a new list and ends with the single return below. Unlike
        // getSomeModuleHeads, there is no shared trailing row, and an unknown type still gets rows
        // from the default branch.
        List<Integer[]> heads = new ArrayList<>();

        switch (someType) {
            case 1:
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.clone_not_compatible_app,
                    StringIds.clone_not_compatible_app_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_prispace,
                    StringIds.clone_parallel_privacy_space_data,
                        StringIds.clone_privacy_space_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_cloud_backup_data_title,
                    StringIds.clone_cloud_backup_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_bluetooth, StringIds.clone_bluetooth_device_title,
                    StringIds.clone_bluetooth_device_content});
                heads.add(new Integer[]{DrawableRes.ic_head_bizhi, StringIds.clone_thememanager,
                    StringIds.clone_thememanager_content});
                heads.add(new Integer[]{DrawableRes.ic_head_secpri, StringIds.clone_security_privacy_data_title,
                    StringIds.clone_security_privacy_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_copyright, StringIds.clone_copyright_data_title,
                    StringIds.clone_copyright_data_content});
                break;
            case 4:
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.clone_not_compatible_app,
                    StringIds.clone_not_compatible_app_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_cloud_backup_data_title,
                    StringIds.clone_cloud_backup_data_content_other});
                heads.add(new Integer[]{DrawableRes.ic_head_bluetooth, StringIds.clone_bluetooth_device_title,
                    StringIds.clone_bluetooth_device_content});
                heads.add(new Integer[]{DrawableRes.ic_head_systwin, StringIds.clone_system_clone_title,
                    StringIds.clone_system_clone_content});
                heads.add(new Integer[]{DrawableRes.ic_head_apptwin, StringIds.clone_application_clone_title,
                    StringIds.clone_application_clone_content});
                heads.add(new Integer[]{DrawableRes.ic_head_secpri, StringIds.clone_security_privacy_data_title,
                    StringIds.clone_security_privacy_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_copyright, StringIds.clone_copyright_data_title,
                    StringIds.clone_copyright_data_content});
                break;
            case 5:
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.clone_not_compatible_app,
                    StringIds.clone_not_compatible_app_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_cloud_backup_data_title,
                    StringIds.clone_cloud_backup_data_content_hos,
                    StringIds.clone_cloud_backup_data_content_hos_click, 602});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_bluetooth, StringIds.clone_bluetooth_device_title,
                    StringIds.clone_bluetooth_device_content});
                heads.add(new Integer[]{DrawableRes.ic_head_systwin, StringIds.clone_system_clone_title,
                    StringIds.clone_system_clone_content});
                heads.add(new Integer[]{DrawableRes.ic_head_apptwin, StringIds.clone_application_clone_title,
                    StringIds.clone_application_clone_content});
                heads.add(new Integer[]{DrawableRes.ic_head_secpri, StringIds.clone_security_privacy_data_title,
                    StringIds.clone_security_privacy_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_copyright, StringIds.clone_copyright_data_title,
                    StringIds.clone_copyright_data_content});
                break;
            case 6:
                heads.add(new Integer[]{DrawableRes.ic_head_wechat, StringIds.clone_wecart_record,
                    StringIds.clone_wechat_record_content, StringIds.otg_see_how_to_transfer,
                    603});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_cloud_backup_data_title,
                    StringIds.clone_cloud_backup_data_content_hos,
                    StringIds.clone_cloud_backup_data_content_hos_click, 602});
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.item_app_and_data_group,
                    StringIds.clone_app_and_data_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content,});
                heads.add(new Integer[]{DrawableRes.ic_head_bluetooth, StringIds.clone_bluetooth_device_title,
                    StringIds.clone_bluetooth_device_content});
                heads.add(new Integer[]{DrawableRes.ic_head_systwin, StringIds.clone_system_clone_title,
                    StringIds.clone_system_clone_content});
                heads.add(new Integer[]{DrawableRes.ic_head_apptwin, StringIds.clone_application_clone_title,
                    StringIds.clone_application_clone_content});
                heads.add(new Integer[]{DrawableRes.ic_head_secpri, StringIds.clone_security_privacy_data_title,
                    StringIds.clone_security_privacy_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_copyright, StringIds.clone_copyright_data_title,
                    StringIds.clone_copyright_data_content});
                break;
            // Types 2 and 3 share one branch. Two of its rows carry link-text ids and numeric
            // codes at indexes 3 and 4.
            case 2:
            case 3:
                heads.add(new Integer[]{DrawableRes.ic_head_wechat, StringIds.clone_wecart_record,
                    StringIds.clone_wechat_record_content, StringIds.otg_see_how_to_transfer,
                    603});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_icloud_data_title,
                    StringIds.clone_icloud_data_content, StringIds.clone_icloud_data_content_click,
                    604});
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.item_app_and_data_group,
                    StringIds.clone_app_and_data_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_bluetooth, StringIds.clone_bluetooth_device_title,
                    StringIds.clone_bluetooth_device_content});
                heads.add(new Integer[]{DrawableRes.ic_head_secpri, StringIds.clone_security_privacy_data_title,
                    StringIds.clone_security_privacy_data_content});
                break;
            // The default branch yields the same eight rows, in the same order, as case 4.
            default:
                heads.add(new Integer[]{DrawableRes.ic_head_app, StringIds.clone_not_compatible_app,
                    StringIds.clone_not_compatible_app_content, StringIds.clone_click_view,
                    601});
                heads.add(new Integer[]{DrawableRes.ic_head_bindhard, StringIds.clone_phone_hard_data_title,
                    StringIds.clone_phone_hard_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_cloud, StringIds.clone_cloud_backup_data_title,
                    StringIds.clone_cloud_backup_data_content_other});
                heads.add(new Integer[]{DrawableRes.ic_head_bluetooth, StringIds.clone_bluetooth_device_title,
                    StringIds.clone_bluetooth_device_content});
                heads.add(new Integer[]{DrawableRes.ic_head_systwin, StringIds.clone_system_clone_title,
                    StringIds.clone_system_clone_content});
                heads.add(new Integer[]{DrawableRes.ic_head_apptwin, StringIds.clone_application_clone_title,
                    StringIds.clone_application_clone_content});
                heads.add(new Integer[]{DrawableRes.ic_head_secpri, StringIds.clone_security_privacy_data_title,
                    StringIds.clone_security_privacy_data_content});
                heads.add(new Integer[]{DrawableRes.ic_head_copyright, StringIds.clone_copyright_data_title,
                    StringIds.clone_copyright_data_content});
        }
        return heads;
    }

    /**
     * 获取模块在旧手机上的最小所需空间.
     *
     * @param moduleName moduleName
     * @return 最小所需空间，未记录时为0
     */
    public long getOldPhoneMinSize(String moduleName) {
        // A name that was never recorded returns 0. This looks the same as a name recorded with a
        // need of 0.
        if (oldPhoneMinSizes.get(moduleName) != null) {
            return oldPhoneMinSizes.get(moduleName).longValue();
        }
        return 0L;
    }

    /**
     * Filled by filterNotEnoughModules and addNotEnoughModule with type 1. containsNotEnoughModule
     * searches only this set.
     */
    public Set<ProgressModule> notEnoughModulesType1 = new LinkedHashSet<>();

    /**
     * Filled only through addNotEnoughModule with type 0. It is emptied together with the other
     * set.
     */
    public Set<ProgressModule> notEnoughModulesType0 = new LinkedHashSet<>();
    /**
     * Maps a logic name to the last minimum size passed to addOldPhoneMinSize.
     * clearNotEnoughModules empties it.
     */
    public Map<String, Long> oldPhoneMinSizes = new HashMap<>();

    /**
     * 新机单模式
     */
    public boolean isNewPhoneOnly;

    /**
     * Starts as true. Only setCheckEnabled changes it.
     */
    public boolean isCheckEnabled = true;

    public boolean hasStorageCheck;

    /**
     * Doing transfer.
     */
    public boolean isTransferRunning = false;

    /**
     * Starts as true. Only setEnabledFlag changes it.
     */
    public boolean isEnabledFlag = true;

    /**
     * Starts as false. Only setYoyoEnabled changes it.
     */
    public boolean isYoyoEnabled = false;

    // 由reset()置为true。
    public boolean needRefresh = true;
}
