/*
 * Holds the capability flags, lists and settings that one device advertises to its peer during a
 * clone transfer, and converts them between an Android Bundle, a JSON string and per-module
 * visibility decisions. On the local side loadBundleParams fills an instance from a capacity
 * Bundle, delegating to loadHandshakeFlags (which then runs loadAllModuleAbilities and
 * loadDeviceFlags) and loadModuleExtraValues; packCapacityInfo then writes the instance out as
 * JSON. On the receiving side parseJsonContent reads that JSON back through the parse helpers,
 * keyed by the same names the pack helpers write. The static isFeatureSupported and
 * applySupportFlag read the new phone's instance from the DataCache singleton to decide which
 * modules stay visible. Start times travel between the JSON and the "deviceInfo" preference store.
 */
package app.capacity;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.uiutil2.UiBaseUtils;
import app.context.AppContextHolder;
import app.ui.CloneModuleCache;
import app.log.LogUtil;
import app.log.CloneTypeUtil;
import app.log.SubUserUtil;
import app.clone.PqcUtil;
import app.util5.OffScreenTransUtil;
import app.util5.OsVersionUtils;
import app.util5.TabletStringMapper;
import app.resources.AppActivityManager;
import download.HnStoreApi;
import app.backup.module2.SortableAppModule;
import app.icon.AppIconLoader;
import app.storage.PreferenceStore;
import app.prefs.DeviceInfoStore;
import app.util6.BuildVersionUtils;
import app.util6.ContactSupport;
import app.util6.EmptyCheckUtils;
import app.util4.BundleUtils;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.LoginedAccountInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ModuleExtraValueInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.SingleAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Capacity info for device */
public class CapacityInfo {
    /**
     * Set to true unconditionally by loadHandshakeFlags on the local side; on the receiving side
     * parseSupportFlags reads it from "SupportHidiskDFTP" and falls back to false when the key is
     * absent.
     */
    public boolean supportHidiskDftp;

    /**
     * Has no initializer, so it stays null until loadHandshakeFlags copies the bundle's
     * "twinAppList" or parseCapacityOptions finds a "TwinApps" array; packInstalledApps writes it
     * out as "TwinApps".
     */
    public ArrayList<String> twinAppList;

    /**
     * Filled by setFtpSalt on the sending side and written as "ftpSalt";
     * parseLoginedAccountAndFlags overwrites it only when that key is present, so a missing key
     * leaves the previous value.
     */
    public String ftpSalt;

    /**
     * Null means no condition was negotiated; getBundleAppCondition then hands out an all-true
     * condition instead, and packBundleFields omits the key entirely.
     */
    public BundleAppCondition bundleAppCondition;

    /** indicate user's entry */
    public int entryType;

    /**
     * Read from the bundle with -1 as the fallback when "APPDataFlag" is absent; parseJsonContent
     * only replaces it when the JSON carries that key.
     */
    public int appDataFlag;

    /**
     * Locally this is Build.VERSION.SDK_INT; after parsing it holds the peer's "SDK_VERSION" or 0
     * when the peer sent none.
     */
    public int sdkVersion;

    /**
     * Loaded from the bundle key "APPRiskFlag" (fallback -1) but written to and read from JSON as
     * "AppRiskFlag", so the two transports use different spellings.
     */
    public int appRiskFlag;

    /**
     * After parsing it holds the peer's magic version, or -1 when readMagicVersion finds neither
     * the plain key nor its replacement spelling.
     */
    public int magicVersion;

    /**
     * Set through setFtpPort and written as "ftpport"; parsing replaces it only when that key
     * exists.
     */
    public int ftpPort;

    /**
     * Locally asked from OpenTransferUtil; when parsed, an absent "leagueFailReason" resets it to
     * 0.
     */
    public int leagueFailReason;

    public boolean transContinueSupport;

    /** wifi wide band info */
    public WifiWideBandInfo wifiWideBandInfo;

    /** whether support Gallery Clone */
    public boolean supportGalleryClone;

    /**
     * Always true on the local side; a peer that omits "appUseJson" is treated as false.
     */
    public boolean appUseJson;

    public boolean appRiskInfoUseJson;

    public boolean supportIosApp;

    /**
     * On the local side this is filled with this device's own magic version code in
     * loadDeviceFlags and sent as "another_phone_magic", so after parsing it describes the sender.
     */
    public int anotherPhoneMagic;

    /**
     * loadBundleParams replaces this list with whatever the bundle's "SupprotedModule" array
     * yields, while parseSupportModules appends to it, so parsing twice into one instance repeats
     * entries; isFeatureSupported uses it as the allow-list.
     */
    public List<String> supportModules = new ArrayList<>();

    /** Installed App info list */
    public List<SingleAppInfo> installedApps = new ArrayList<>();

    /**
     * Filled from the bundle only when bundle apps are supported; parseAllLanguages appends to it,
     * and packBundleFields skips it when empty.
     */
    public List<String> allLanguages = new ArrayList<>();

    /** indicate BMS support bundle app */
    public boolean supportBundleApp = false;

    /**
     * -1 marks "not provided": loadDeviceFlags leaves it at -1 unless bundle apps are supported,
     * and packBundleFields writes the key only for other values.
     */
    public int displayMetrics = -1;

    /**
     * Null marks "not provided"; packBundleFields writes "curLanguage" only when non-null, and
     * parseBundleFields only assigns it when the key exists.
     */
    public String curLanguage = null;

    public boolean oldSupportMl = false;

    /** old device whether is device64 bit only or not */
    public boolean device64BitOnly = false;

    public boolean supportWechatRecordTrans = false;

    public boolean supportTaskParallelOptimization = false;

    public boolean supportMediaDbFileTrans = false;

    public boolean supportContactMeTrans = false;

    public boolean supportDataDataTrans = false;

    public boolean supportHidiskService = false;

    public boolean supportPms = false;

    public boolean parallelSpaceSupportBms = false;

    public boolean parallelSpaceSupportPms = false;

    public boolean tablet = false;

    public boolean supportBms = false;

    public boolean supportTar = false;

    public boolean supportDftp = false;

    public boolean supportDftpV2 = false;

    public boolean supportDftpDirect = false;

    public boolean supportDftpUnTar = false;

    public boolean supportDftpStream = false;

    /** is support chrome lib */
    public boolean supportChromeLib = false;

    /**
     * old phone bundle APP whether support obtain permission, when true,
     * the bundle APP can obtain permission in new phone
     */
    public boolean supportAppWithPermission = false;

    public boolean appBackupLeague = false;

    /** league combination clone: data bms support */
    public boolean leagueDataBmsSupport = false;

    public boolean showNum = false;

    public boolean offScreen = false;

    public boolean smsChat = false;

    public boolean showAppGroupName = false;

    public boolean twinApp = false;

    public boolean parallelSpaceApp = false;

    /**
     * Replaced from the bundle by loadHandshakeFlags; packCapacityInfo emits it as
     * "newPhoneNotSup" only when non-empty, and parseCapacityOptions clears and refills it only
     * when that key arrives.
     */
    public ArrayList<String> newPhoneNotSupTwinAppList = new ArrayList<>();

    public boolean pmsSupportShortcut = false;

    public boolean pduFileOptimization = false;

    public boolean tarRecorder = false;

    public boolean appObb = false;

    public boolean wechatUsePmsFile = false;

    public boolean wechatTwinUsePmsFile = false;

    public boolean appDataSplitTar = false;

    public boolean supportShowCrNum = false;

    public boolean supportSuperNote = false;

    /**
     * Each entry travels as a "name#type" string; both loadBundleParams and
     * parseLoginedAccountAndFlags append rather than replace.
     */
    public List<LoginedAccountInfo> loginedAccounts = new ArrayList<>();

    /** supportGms, support gms or not */
    public boolean supportGms = false;

    /** support arkui or not */
    public boolean supportArk = false;

    /**
     * Each entry is a module name with a public key and a certificate, sent as a three-element
     * JSON array in that order and read back by position.
     */
    public List<ModuleExtraValueInfo> moduleExtraValues = new ArrayList<>();

    /**
     * loadAllModuleAbilities clears and rebuilds it from the bundle, and parseCapacityOptions
     * clears and refills it only when "newPhoneModuleAbilityInfo" is present; otherwise earlier
     * entries survive.
     */
    public List<String> newPhoneModuleAbilityInfo = new ArrayList<>();

    /**
     * Null when neither the bundle nor the JSON supplied a value; packInstalledApps omits the key
     * in that case.
     */
    public String cpuArchitectureType = null;

    /** league combination clone: ovm or ovr */
    public String leagueOvmClonePkgInfo = null;

    public boolean memoNewBackupMethod = false;

    public boolean dataDataTar = false;

    public boolean pmsSupportDecompressByPath = false;

    public boolean dftpStateMonitor = false;

    public boolean wechatNoMediaFile = false;

    public boolean appExternalData = false;

    public boolean supportSms = false;

    public boolean supportCall = false;

    /**
     * Starts true and parseSupportFlags also defaults it to true when the key is absent, unlike
     * most flags here; locally loadDeviceFlags replaces it with the hidden-space user check.
     */
    public boolean setupPrivacyOrSubUser = true;

    public boolean supportHos = false;

    public boolean emotionOs = false;

    /**
     * Starts true, but both the bundle load and parseSupportFlags fall back to false when their
     * key is missing, so the initial true survives only if neither path runs.
     */
    public boolean oldGta = true;

    public boolean smsTransSupport = false;

    public boolean hnPhone = false;

    public boolean setGuard = false;

    public boolean versionR = false;

    public boolean versionS = false;

    public boolean versionT = false;

    public boolean versionU = false;

    public boolean versionV = false;

    public boolean hAppClone = false;

    public boolean hServiceSupport = false;

    public boolean chinaVersion = false;

    public boolean appSignCheck = false;

    /** wifi 160band case, need to update hotpot ssid */
    public boolean wifi160SsidUpdate = false;

    public boolean quantumCryptography = false;

    public boolean twinChangeInfo = false;

    public boolean recordAssistantMerge = false;

    public boolean hosNextDevice = false;

    public boolean nextLivePhoto = false;

    public boolean newPhoneLivePhotoCore = false;

    public boolean oldPhoneLivePhotoCore = false;

    public boolean oldPhoneHiview = false;
    /**
     * This field and the nine after it are assigned in this class only by parseSupportFlags, so a
     * locally built instance packs their declared initial values; defaultSupported is the one that
     * starts and defaults to true.
     */
    public boolean defaultSupported = true;
    public boolean exemptDevice = false;
    public boolean supportAccountClone = false;
    public boolean supportAutoRestore = false;
    public boolean supportBackupData = false;
    public boolean supportFileMerge = false;
    public boolean supportMeta = false;
    public boolean supportAppDataEncrypt = false;
    public boolean supportCrossHome = false;
    public boolean supportSmsDropDown = false;

    public boolean newPhoneHiview = false;

    /**
     * Copied from DataCache.getWifiBandIphone in loadDeviceFlags and packed as "cloneWifiApBand".
     */
    public int cloneWifiBandValue = 0;

    public boolean alarmCommonModule = false;

    public boolean newPhoneBrowserSupport = false;

    /** Set support phase flag */
    public static SortableAppModule applySupportFlag(SortableAppModule module, String key) {
        // A null module yields null without touching DataCache, so callers get back exactly what
        // they passed in that case.
        if (null == module) {
            return null;
        }
        // The base answer comes from the module allow-list of the new phone; the two key checks
        // below can only narrow it from true to false, never widen it.
        boolean isSupport = isFeatureSupported(key);
        // For the SMS chat key the module also needs DataCache to report that both phones support
        // the SMS drop-down.
        if ("chatSms".equals(key)) {
            LogUtil.iJoin("CapacityInfo", "smschat isSupport : ", isSupport);
            // The ternary is equivalent to the plain conjunction; e.g. isSupport true and
            // drop-down false gives false.
            isSupport =
                    isSupport && DataCache.getInstance().isBothSupportSmsDropDown() ? true : false;
        }
        // For this account key the raw allow-list result is stored with setMigrating before
        // narrowing, so DataCache sees the unnarrowed value even when the module ends up hidden.
        if ("honorId".equals(key)) {
            DataCache.getInstance().setMigrating(isSupport);
            LogUtil.iJoin("CapacityInfo", "honorId isSupport : ", isSupport);
            // Visibility additionally requires both sync mode and league mode; with the raw value
            // true but sync mode false, the module is hidden while the migrating flag stays true.
            isSupport =
                    isSupport
                                    && DataCache.getInstance().isSyncMode()
                                    && DataCache.getInstance().isLeagueMode()
                            ? true
                            : false;
        }
        // The same instance is mutated and returned, so callers can chain or ignore the return
        // value.
        module.setVisible(isSupport);
        if (!isSupport) {
            LogUtil.iJoin("CapacityInfo", "not support from CapacityInfo: ", key);
        }
        return module;
    }

    /** Checks whether the module given by key can be transferred to the new phone. */
    public static boolean isFeatureSupported(String key) {
        // Without a new phone capacity, for instance before any handshake data arrived, every key
        // is reported unsupported.
        CapacityInfo capacityInfo = DataCache.getInstance().getNewPhoneCapacity();
        if (capacityInfo == null) {
            return false;
        }

        if (key == null) {
            return false;
        }

        // The input-method key is refused unless DataCache allows that clone, regardless of the
        // allow-list.
        if (key.equals("baiduInput") && !DataCache.getInstance().isBaiduInputClone()) {
            LogUtil.i("CapacityInfo", "baiduInput not support transfer");
            return false;
        } else if ((key.equals("calllog") || key.equals("sms"))
                && DataCache.getInstance().isNewPhoneStreamSupported()) {
            // Call log and SMS are refused whenever the new phone supports stream transfer, even
            // if both appear in supportModules.
            return false;
        } else if (key.equals("Memo")) {
            // Memo ignores supportModules: if the old phone supports the super note format, the
            // answer follows the new phone's flag; otherwise, including when no old capacity is
            // cached, the answer is true.
            CapacityInfo oldCapacityInfo = DataCache.getInstance().getOldPhoneCapacity();
            if (oldCapacityInfo != null && oldCapacityInfo.isSupportSuperNote()) {
                return capacityInfo.isSupportSuperNote();
            } else {
                return true;
            }
        } else {
            // Other keys must be listed by the new phone; a listed key can still be rejected when
            // it is in the SDK-restricted set and either the new phone's version is older, or no
            // new capacity is cached and the new phone is smaller.
            if (capacityInfo.supportModules.contains(key)) {
                // Example: key "x" listed, isNewPhoneVersionOlder true and "x" restricted gives
                // false; the same key with an older flag false and a cached capacity gives true.
                if ((DataCache.getInstance().isNewPhoneVersionOlder()
                        || (!DataCache.getInstance().hasNewPhoneCapacity()
                                && DataCache.getInstance().isNewPhoneSmaller()))
                        && BackupConstant.getSdkRestrictedModules().contains(key)) {
                    LogUtil.iJoin("CapacityInfo", "module ", key,
                            " can't support transfer, because old phone SDK version is higher.");
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isNewPhoneSupportHiview() {
        return newPhoneHiview;
    }

    public boolean isSupportDftpV2() {
        return supportDftpV2;
    }

    public void loadBundleParams(Bundle capacityBundle, boolean asSrcMode) {
        // A null bundle leaves every field untouched, including the lists and the wide band info.
        if (capacityBundle == null) {
            return;
        }
        // Replaces rather than appends, so any modules parsed earlier into this instance are
        // discarded.
        supportModules = BundleUtils.getStringArrayList(capacityBundle, "SupprotedModule");
        Bundle installedAppBundle = BundleUtils.getBundle(capacityBundle, "InstalledAPP");
        if (installedAppBundle != null) {
            // Each key of the nested bundle is a package name whose own bundle carries the version
            // fields; missing version codes become 0, missing hap markers false, and entries are
            // appended to installedApps.
            for (String key : installedAppBundle.keySet()) {
                Bundle bundle = BundleUtils.getBundle(installedAppBundle, key);
                if (bundle != null) {
                    String versionName = BundleUtils.getString(bundle, "VersionName");
                    int versionCode = BundleUtils.getInt(bundle, "VersionCode", 0);
                    boolean isHapApp = BundleUtils.getBoolean(bundle, "is_hap_app", false);
                    SingleAppInfo appInfo = new SingleAppInfo(key, versionName, versionCode);
                    appInfo.setIsHapApp(isHapApp);
                    installedApps.add(appInfo);
                }
            }
        }
        // Both flags fall back to -1 when the bundle lacks them.
        appDataFlag = BundleUtils.getInt(capacityBundle, "APPDataFlag", -1);
        appRiskFlag = BundleUtils.getInt(capacityBundle, "APPRiskFlag", -1);

        Bundle loginedAccountBundle = BundleUtils.getBundle(capacityBundle, "LoginedAccount");
        if (loginedAccountBundle != null) {
            // Each key maps to a bundle holding the account name and type; entries whose bundle is
            // missing are skipped.
            for (String key : loginedAccountBundle.keySet()) {
                Bundle bundle = BundleUtils.getBundle(loginedAccountBundle, key);
                if (bundle != null) {
                    String accountName = BundleUtils.getString(bundle, "AccountName");
                    String accountType = BundleUtils.getString(bundle, "AccountType");
                    LoginedAccountInfo accountInfo =
                            new LoginedAccountInfo(accountName, accountType);
                    loginedAccounts.add(accountInfo);
                }
            }
        }
        // The handshake flags are loaded first, and they in turn load module abilities and device
        // flags; extra values and the gallery flag follow, and the wide band info is queried last.
        loadHandshakeFlags(capacityBundle);
        loadModuleExtraValues(capacityBundle);
        // The query depends on asSrcMode, so the same bundle yields different band info depending
        // on which role this side plays.
        wifiWideBandInfo = WifiWideBandInfo.queryDeviceInfo(asSrcMode,
                AppActivityManager.getInstance().getApplication());
    }

    public boolean isOldPhoneSupportHiview() {
        return oldPhoneHiview;
    }

    public boolean isSupportGalleryClone() {
        return supportGalleryClone;
    }

    /** Set transfer entry type. */
    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    /**
     * Get league combination clone pkg info, include ovm and ovr.
     *
     * @return ovm or ovr
     */
    public String getLeagueOvmClonePkgInfo() {
        return leagueOvmClonePkgInfo;
    }

    public boolean isSupportGms() {
        return supportGms;
    }

    /**
     * Set ftp port.
     *
     * @param ftpPort ftp port
     */
    public void setFtpPort(int ftpPort) {
        this.ftpPort = ftpPort;
    }

    /**
     * Joins the brand and the local product model with one space; for brand "B" and model "M" the
     * result is "B M", and an empty model leaves "B " with a trailing space.
     */
    public String buildSamsungModel(String brand) {
        // A null or empty brand is logged and gives an empty string, which packCapacityInfo then
        // treats as no model.
        if (brand == null || brand.isEmpty()) {
            LogUtil.e("CapacityInfo", "getSamsungModel error, brandInfo is null or empty");
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(brand);
        builder.append(' ');

        String productModel = BackupConstant.LocalPhoneInfo.PRODUCT_MODEL;
        if (!TextUtils.isEmpty(productModel)) {
            builder.append(productModel);
        }

        return builder.toString();
    }

    public boolean isOldGta() {
        return oldGta;
    }

    /**
     * Set ftp salt
     *
     * @param ftpSalt ftp salt
     */
    public void setFtpSalt(String ftpSalt) {
        this.ftpSalt = ftpSalt;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    /** get support is H app clone */
    public boolean isSupportHAppClone() {
        return hAppClone;
    }

    /**
     * get all module ability info
     *
     * @param capacityBundle capacity bundle
     */
    public final void loadAllModuleAbilities(Bundle capacityBundle) {
        // Clearing first makes repeated loads replace the list rather than accumulate; the bundle
        // must be non-null because containsKey is called on it directly.
        newPhoneModuleAbilityInfo.clear();
        Bundle allModuleInfoBundle = null;
        if (capacityBundle.containsKey("AllModulesInfo")) {
            allModuleInfoBundle = BundleUtils.getBundle(capacityBundle, "AllModulesInfo");
        }
        if (allModuleInfoBundle == null) {
            return;
        }
        Set<String> allModulesSet = allModuleInfoBundle.keySet();
        if (allModulesSet.isEmpty()) {
            return;
        }
        // Each top-level key names one entry whose bundle must contain an "ability_info" bundle;
        // entries lacking either bundle, or whose string form is empty, are skipped.
        for (String accountKey : allModulesSet) {
            Bundle perAccountBundle = BundleUtils.getBundle(allModuleInfoBundle, accountKey);
            if (perAccountBundle == null) {
                continue;
            }
            Bundle curAbilityBundle = BundleUtils.getBundle(perAccountBundle, "ability_info");
            if (curAbilityBundle == null) {
                continue;
            }
            // The key and its ability bundle are flattened to one string by
            // UiBaseUtils.bundleToString, and that string is what gets sent in
            // "newPhoneModuleAbilityInfo".
            String moduleAbility = UiBaseUtils.bundleToString(accountKey, curAbilityBundle);
            if (TextUtils.isEmpty(moduleAbility)) {
                continue;
            }
            newPhoneModuleAbilityInfo.add(moduleAbility);
        }
    }

    /** get support module list. */
    public List<String> getSupportModules() {
        return supportModules;
    }

    /** if support hservice */
    public boolean isSupportHService() {
        return hServiceSupport;
    }

    /** get twinApp list */
    public ArrayList<String> getTwinAppList() {
        return twinAppList;
    }

    public boolean isSupportHidiskDftp() {
        return supportHidiskDftp;
    }

    /**
     * Fills device-level flags mostly from local system checks rather than from the bundle; only
     * the bundle-app, split-tar, SMS and call flags and the language data come from the bundle.
     */
    public final void loadDeviceFlags(Bundle capacityBundle) {
        supportBundleApp = BundleUtils.getBoolean(capacityBundle, "isSupportBundleApp", false);
        anotherPhoneMagic = OsVersionUtils.getMagicVersionCode();
        // Display metrics, languages and the bundle-app condition are read only when bundle apps
        // are supported; otherwise they keep their sentinels, and getBundleAppCondition later
        // reports all-true.
        if (supportBundleApp) {
            displayMetrics = BundleUtils.getInt(capacityBundle, "displayMetrics", -1);
            curLanguage = BundleUtils.getString(capacityBundle, "curLanguage");
            allLanguages = BundleUtils.getStringArrayList(capacityBundle, "allLanguages");
            // When bundle apps are supported the condition is fixed to true, false, false, which
            // packBundleFields then sends through its toString form.
            bundleAppCondition = new BundleAppCondition(true, false, false);
        }
        dftpStateMonitor = true;
        appDataSplitTar = BundleUtils.getBoolean(capacityBundle, "isSupportPmsSplitTar", false);
        Application context = AppActivityManager.getInstance().getApplication();

        supportGms = BackupUtils.isSupportGms(context);
        supportArk = BackupUtils.isSupportArk();
        wechatNoMediaFile = true;
        // External app data is advertised when the SDK and phone-type check passes, or when league
        // clone is in use.
        appExternalData = isHigherSdkSupported() || OpenTransferUtil.getInstance().isUseLeagueClone(context);
        appUseJson = true;
        appRiskInfoUseJson = true;
        supportIosApp = CloneModuleCache.getInstance().isShouldSkipCheck();
        supportSms = BundleUtils.getBoolean(capacityBundle, "isSupportSms", false);
        supportCall = BundleUtils.getBoolean(capacityBundle, "isSupportCall", false);
        // Holds whether a hidden-space user exists on this device.
        setupPrivacyOrSubUser = SubUserUtil.hasHiddenSpaceUser(context);
        supportHos = SysVersionUtil.isHapOs();
        emotionOs = SysVersionUtil.isEmotionOs();
        // These two flags depend on whether the named content providers are reachable on this
        // device.
        oldSupportMl =
                BackupUtils.isProviderAvailable(
                        context, "content://com.hihonor.hnmediaprovider.fullclone");
        device64BitOnly = BackupUtils.isDevice64BitOnly();
        supportSuperNote =
                BackupUtils.isProviderUriAvailable(context,
                        "content://com.hihonor.provider.NotePad.backup/super_tasks");
        setGuard = ContactSupport.isGuardSet(AppActivityManager.getInstance().getApplication());
        appSignCheck = true;
        versionR = BackupUtils.isAndroidROrLater();
        hnPhone = SysVersionUtil.isHonorPhone();
        wifi160SsidUpdate = true;
        versionS = BuildVersionUtils.isAndroid12OrLater();
        versionT = BuildVersionUtils.isAndroid13OrLater();
        chinaVersion = SysVersionUtil.isChinaVersion();
        versionU = BuildVersionUtils.isAndroid14OrLater();
        versionV = BuildVersionUtils.isAndroid15OrLater();
        // Requires both the launcher feature check and the app store version check to pass.
        hAppClone = isLauncherSupportHAppClone() && isMarketSupportHAppClone();
        hServiceSupport = SysVersionUtil.isHServiceInstalled();
        quantumCryptography = PqcUtil.isPqcSupported();
        recordAssistantMerge = true;
        hosNextDevice = false;
        nextLivePhoto = true;
        newPhoneLivePhotoCore = SysVersionUtil.isSupportLivePhotoCore();
        // Both the new-phone and old-phone live photo core flags take the same local result; the
        // receiving side tells them apart by key.
        oldPhoneLivePhotoCore = SysVersionUtil.isSupportLivePhotoCore();
        oldPhoneHiview = true;
        newPhoneHiview = true;
        cloneWifiBandValue = DataCache.getInstance().getWifiBandIphone();
        alarmCommonModule = isDeskClockCloneSupported();
        // True only if the browser package is installed, its migrate provider is available and the
        // system reports a China version.
        newPhoneBrowserSupport =
                (AppIconLoader.isAppInstalled(context, "com.dorbebex.browser")
                        && BackupUtils.isProviderAvailable(
                        context, "content://com.dorbebex.browser.provider.MigrateBackupProvider")
                        && SysVersionUtil.isChinaVersion());
    }

    public WifiWideBandInfo getWifiWideBandInfo() {
        return wifiWideBandInfo;
    }

    public boolean isSupportHos() {
        return supportHos;
    }

    /**
     * Reads transfer-related flags from the bundle with false defaults, sets several always-on
     * capabilities, and finally runs loadAllModuleAbilities then loadDeviceFlags, which assign
     * disjoint fields so their order does not overwrite anything set here.
     */
    public final void loadHandshakeFlags(Bundle capacityBundle) {
        supportTaskParallelOptimization =
                BundleUtils.getBoolean(capacityBundle, "SupportTaskParallelOptimization", false);
        smsTransSupport = BundleUtils.getBoolean(capacityBundle, "isBothSupportSmsTrans", false);
        supportPms = BundleUtils.getBoolean(capacityBundle, "isSupportPMS", false);
        supportTar = BundleUtils.getBoolean(capacityBundle, "isSupportTar", false);
        supportBms = BundleUtils.getBoolean(capacityBundle, "isSupportBMS", false);
        parallelSpaceSupportBms =
                BundleUtils.getBoolean(capacityBundle, "isParallelSpaceSupportBMS", false);
        parallelSpaceSupportPms =
                BundleUtils.getBoolean(capacityBundle, "isParallelSpaceSupportPMS", false);
        // Taken from the static TabletStringMapper flag, not from the bundle.
        tablet = TabletStringMapper.IS_TABLET;

        supportHidiskService =
                BundleUtils.getBoolean(capacityBundle, "isPerformanceHidiskService", false);
        supportDataDataTrans = BundleUtils.getBoolean(capacityBundle, "isPerformanceService", false);
        transContinueSupport = true;
        // DFTP support follows isHigherSdkSupported, while the V2, direct and untar variants are
        // always advertised.
        supportDftp = isHigherSdkSupported();
        supportDftpV2 = true;
        supportDftpDirect = true;
        supportDftpUnTar = true;
        supportChromeLib = true;
        supportAppWithPermission = true;
        // League clone state comes from OpenTransferUtil; the package info is fetched only when
        // league clone is in use, otherwise the field keeps its previous value.
        appBackupLeague =
                OpenTransferUtil.getInstance().isUseLeagueClone(AppActivityManager.getInstance().getApplication());
        leagueFailReason =
                OpenTransferUtil.getInstance().getLeagueFailReason(AppActivityManager.getInstance().getApplication());
        leagueDataBmsSupport = SysVersionUtil.isSupportLeagueBms();
        if (appBackupLeague) {
            leagueOvmClonePkgInfo =
                    OpenTransferUtil.getInstance().getOvmClonePkgInfo(AppActivityManager.getInstance().getApplication());
        }

        supportDftpStream = SysVersionUtil.isHonorPhone();
        supportHidiskDftp = true;

        showNum = true;
        offScreen = OffScreenTransUtil.isSupportAllOffScreen();
        smsChat = true;
        supportShowCrNum = true;
        twinApp = BundleUtils.getBoolean(capacityBundle, "isSupportTwinApp", false);
        parallelSpaceApp = BundleUtils.getBoolean(capacityBundle, "isParallelSpace", false);
        // Shown unless the bundle marks an old phone command on a phone that passes the phone-type
        // check: isOldPhoneCmd true with the check true gives false, any other combination gives
        // true.
        showAppGroupName =
                !BundleUtils.getBoolean(capacityBundle, "isOldPhoneCmd", false)
                        || !SysVersionUtil.isHonorPhone();
        twinAppList = BundleUtils.getStringArrayList(capacityBundle, "twinAppList");
        newPhoneNotSupTwinAppList =
                BundleUtils.getStringArrayList(capacityBundle, "newPhoneNotSupTwinAppList");
        twinChangeInfo = true;
        pmsSupportShortcut = BundleUtils.getBoolean(capacityBundle, "isSupportShortcutBackup", false);
        pduFileOptimization =
                BundleUtils.getBoolean(capacityBundle, "isSupportPduFileOptimization", false);
        tarRecorder = BundleUtils.getBoolean(capacityBundle, "isSupportTarRecorder", false);
        appObb = BundleUtils.getBoolean(capacityBundle, "isSupportAppObb", false);
        // The local SDK level and magic version are recorded here, though packFeatureFlags reads
        // them again directly when writing JSON.
        sdkVersion = Build.VERSION.SDK_INT;
        magicVersion = BuildVersionUtils.getHonorVersionCode();
        cpuArchitectureType = BundleUtils.getString(capacityBundle, "cpuArchitectureType");
        wechatUsePmsFile = true;
        wechatTwinUsePmsFile = true;
        memoNewBackupMethod = true;
        dataDataTar = true;
        pmsSupportDecompressByPath =
                BundleUtils.getBoolean(capacityBundle, "isPmsSupportDecompressTarByPath", false);
        oldGta = BundleUtils.getBoolean(capacityBundle, "isBothSupportGta", false);
        // Runs last so the abilities and device flags are loaded even when callers use this method
        // on its own.
        loadAllModuleAbilities(capacityBundle);
        loadDeviceFlags(capacityBundle);
    }

    public boolean isAppRiskInfoUseJson() {
        return appRiskInfoUseJson;
    }

    public boolean isOldSupportMl() {
        return oldSupportMl;
    }

    public boolean isAppUseJson() {
        return appUseJson;
    }

    public boolean isSupportMediaDbFileTrans() {
        return supportMediaDbFileTrans;
    }

    public boolean isSupportCall() {
        return supportCall;
    }

    public boolean isMemoNewBackupMethod() {
        return memoNewBackupMethod;
    }

    public boolean isChinaVersion() {
        return chinaVersion;
    }

    public boolean isSupportOffScreen() {
        return offScreen;
    }

    public boolean isDevice64BitOnly() {
        return device64BitOnly;
    }

    public boolean isSupportPduFileOptimization() {
        return pduFileOptimization;
    }

    public boolean isEmotionOs() {
        return emotionOs;
    }

    public boolean isSupportPms() {
        return supportPms;
    }

    public boolean isSupportHidiskService() {
        return supportHidiskService;
    }

    public boolean isDefaultSupported() {
        return defaultSupported;
    }

    public boolean isExemptDevice() {
        return exemptDevice;
    }

    public boolean isSupportAccountClone() {
        return supportAccountClone;
    }

    public boolean isSupportAutoRestore() {
        return supportAutoRestore;
    }

    public boolean isSupportBackupData() {
        return supportBackupData;
    }

    public boolean isSupportFileMerge() {
        return supportFileMerge;
    }

    public boolean isSupportMeta() {
        return supportMeta;
    }

    public boolean isSupportAppDataEncrypt() {
        return supportAppDataEncrypt;
    }

    public boolean isSupportCrossHome() {
        return supportCrossHome;
    }

    public boolean isSupportSmsDropDown() {
        return supportSmsDropDown;
    }

    public boolean isSupportIosApp() {
        return supportIosApp;
    }

    public boolean isSupportQuantumCryptography() {
        return quantumCryptography;
    }

    public boolean isHnPhone() {
        return hnPhone;
    }

    public boolean isPmsSupportShortcut() {
        return pmsSupportShortcut;
    }

    public boolean isHosNextDevice() {
        return hosNextDevice;
    }

    public boolean isShowAppGroupName() {
        return showAppGroupName;
    }

    /** Asks the launcher whether it supports H app clone. */
    public final boolean isLauncherSupportHAppClone() {
        // Asks the launcher's settings provider to run its "featureCheck" call with the feature
        // name in the extras, and reads the answer from the returned bundle.
        Bundle extras = new Bundle();
        extras.putString("featureName", "isSupportHAppClone");
        Bundle result = CloneTypeUtil.callProvider(AppActivityManager.getInstance().getApplication(),
                "content://com.hihonor.android.launcher.settings", "featureCheck", null, extras);
        // A null reply, for example when the provider is missing, counts as no support.
        if (result == null) {
            LogUtil.e("CapacityInfo", "launcher result is null");
            return false;
        }
        boolean isAvailable = result.getBoolean("isAvailable", false);
        LogUtil.i("CapacityInfo", " isLauncherSupportHAppClone " + isAvailable);
        return isAvailable;
    }

    public boolean isSupportShowCrNum() {
        return supportShowCrNum;
    }

    public boolean isLeagueDataBmsSupport() {
        return leagueDataBmsSupport;
    }

    public boolean isSupportShowNum() {
        return showNum;
    }

    public boolean isAppBackupLeague() {
        return appBackupLeague;
    }

    public boolean isSupportSmsChat() {
        return smsChat;
    }

    public final boolean isHigherSdkSupported() {
        // Requires an SDK level above N (API 24), so API 25 or higher, and a phone that passes the
        // phone-type check.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N
                && SysVersionUtil.isHonorPhone();
    }

    public boolean isSmsTransSupport() {
        return smsTransSupport;
    }

    public final boolean isMarketSupportHAppClone() {
        // The app store must be installed as required by SysVersionUtil before its version is
        // asked.
        if (!SysVersionUtil.isHnStoreInstalled()) {
            LogUtil.i("CapacityInfo", "hnStore not exit or not system app");
            return false;
        }
        long versionCode = HnStoreApi.getVersionCode(AppActivityManager.getInstance().getApplication());
        // The store's version code must be at least 5; a version code of 4 gives false.
        boolean result = versionCode >= 5L;
        LogUtil.i("CapacityInfo", " isMarketSupportHAppClone " + result);
        return result;
    }

    public boolean isSupportSuperNote() {
        return supportSuperNote;
    }

    /** Get the support flag of new phone browser. */
    public boolean isNewPhoneBrowserSupport() {
        return newPhoneBrowserSupport;
    }

    public boolean isSupportTar() {
        return supportTar;
    }

    public boolean isNewPhoneSupportLivePhotoCore() {
        return newPhoneLivePhotoCore;
    }

    public boolean isSupportTarRecorder() {
        return tarRecorder;
    }

    public boolean isNextSupportLivePhoto() {
        return nextLivePhoto;
    }

    public boolean isSupportTaskParallelOptimization() {
        return supportTaskParallelOptimization;
    }

    public boolean isOldPhoneSupportLivePhotoCore() {
        return oldPhoneLivePhotoCore;
    }

    public boolean isTransContinueSupport() {
        return transContinueSupport;
    }

    /**
     * Parse the installed app info.
     *
     * @param json Json data.
     */
    public final void parseInstalledAppInfo(JSONObject json) throws JSONException {
        // The JSON array form is preferred whenever present; the legacy "#"-joined list is read
        // only when "InstalledAppJson" is missing.
        if (json.has("InstalledAppJson")) {
            parseInstallInfoByJson(json);
        } else {
            parseInstalledAppLegacy(json);
        }
    }

    public boolean isParallelSpaceApp() {
        return parallelSpaceApp;
    }

    public boolean isSupportTwinApp() {
        return twinApp;
    }

    /**
     * Appends each name to supportModules without clearing it or checking for duplicates; an
     * absent key leaves the list unchanged.
     */
    public final void parseSupportModules(JSONObject json) throws JSONException {
        if (json.has("supportModule")) {
            JSONArray moduleArray = json.getJSONArray("supportModule");
            int count = moduleArray.length();
            for (int i = 0; i < count; i++) {
                supportModules.add(moduleArray.getString(i));
            }
        }
    }

    public boolean isParallelSpaceSupportBms() {
        return parallelSpaceSupportBms;
    }

    public boolean isSupportTwinChangeInfo() {
        return twinChangeInfo;
    }

    /**
     * True only when the clock clone content provider is reachable, using the context from
     * AppContextHolder.
     */
    public final boolean isDeskClockCloneSupported() {
        return BackupUtils.isProviderAvailable(AppContextHolder.getContext(),
                "content://com.android.deskclock.clone");
    }

    public boolean isParallelSpaceSupportPms() {
        return parallelSpaceSupportPms;
    }

    public boolean isSupportWechatRecordTrans() {
        return supportWechatRecordTrans;
    }

    public boolean isAlarmCommonModule() {
        return alarmCommonModule;
    }

    public boolean isPmsSupportDecompressByPath() {
        return pmsSupportDecompressByPath;
    }

    public boolean isSupportWifi160SsidUpdate() {
        return wifi160SsidUpdate;
    }

    public List<String> getAllLanguages() {
        return allLanguages;
    }

    public boolean isRecordAssistantMerge() {
        return recordAssistantMerge;
    }

    public boolean isTablet() {
        return tablet;
    }

    /** Returns the value of attribute another Phone Magic. */
    public int getAnotherPhoneMagic() {
        return anotherPhoneMagic;
    }

    public boolean isSetGuard() {
        return setGuard;
    }

    public boolean isVersionR() {
        return versionR;
    }

    public int getAppDataFlag() {
        return appDataFlag;
    }

    public boolean isSetupPrivacyOrSubUser() {
        return setupPrivacyOrSubUser;
    }

    public boolean isVersionS() {
        return versionS;
    }

    /** Get application risk flag. */
    public int getAppRiskFlag() {
        return appRiskFlag;
    }

    public boolean isSupportSms() {
        return supportSms;
    }

    public boolean isVersionT() {
        return versionT;
    }

    /**
     * An absent key gives the default; a present key goes through JSONObject.getBoolean, which
     * throws JSONException for values that are not a boolean or a "true"/"false" string.
     */
    public final boolean getBooleanOrDefault(
            JSONObject json, String key, boolean defaultValue) throws JSONException {
        if (json.has(key)) {
            return json.getBoolean(key);
        } else {
            return defaultValue;
        }
    }

    public boolean isVersionU() {
        return versionU;
    }

    /**
     * Get the bundle app condition, all allowed when not set.
     *
     * @return BundleAppCondition
     */
    public BundleAppCondition getBundleAppCondition() {
        // When unset, a new all-true condition is created on every call, so changes made to it are
        // not kept.
        return bundleAppCondition == null
                ? new BundleAppCondition(true, true, true)
                : bundleAppCondition;
    }

    public boolean isSupportAppDataSplitTar() {
        return appDataSplitTar;
    }

    public boolean isVersionV() {
        return versionV;
    }

    public String getCpuArchitectureType() {
        return cpuArchitectureType;
    }

    public boolean isAppExternalData() {
        return appExternalData;
    }

    public boolean isWechatTwinUsePmsFile() {
        return wechatTwinUsePmsFile;
    }

    public String getCurLanguage() {
        return curLanguage;
    }

    public boolean isSupportAppObb() {
        return appObb;
    }

    public boolean isWechatUsePmsFile() {
        return wechatUsePmsFile;
    }

    public int getDisplayMetrics() {
        return displayMetrics;
    }

    public boolean isSupportAppSignCheck() {
        return appSignCheck;
    }

    /**
     * Pack the installed apps and base info.
     *
     * @param json json data
     */
    public final void packInstalledApps(JSONObject json) throws JSONException {
        // Builds two parallel arrays, a "#"-joined legacy form and a JSON form per app, so that a
        // receiver reading either format gets the same apps.
        JSONArray appList = new JSONArray();
        JSONArray appJsonList = new JSONArray();
        StringBuilder appInfo = new StringBuilder();
        if (null != getInstalledApps()) {
            for (SingleAppInfo app : getInstalledApps()) {
                // One StringBuilder is handed to each app and cleared afterwards, so each entry
                // contains only its own app's text.
                appInfo = app.getStringBuilder(appInfo);
                appList.put(appInfo.toString());
                appInfo.delete(0, appInfo.length());
                appJsonList.put(app.getAppInfoJsonString());
            }
        }

        // These key spellings are the ones parseInstalledAppInfo and parseInstalledAppLegacy look
        // for, so they must stay identical on both sides.
        json.put("InstaledlAPP", appList);
        json.put("InstalledAppJson", appJsonList);
        json.put("APPDataFlag", getAppDataFlag());
        json.put("AppRiskFlag", getAppRiskFlag());

        // These capabilities are always advertised as true, independent of the matching fields.
        json.put("SupportWechatRecordTrans", true);
        json.put("SupportTwinChangeInfo", twinChangeInfo);
        json.put("SupportMediaDBFileTrans", true);
        json.put("SupportContactMeTrans", true);

        // JSONObject.put with a null value removes the key, so a null salt is simply not sent and
        // the receiver keeps its own value.
        json.put("ftpSalt", getFtpSalt());
        json.put("ftpport", getFtpPort());
        json.put("TransContinueSupport", isTransContinueSupport());
        json.put("SupportShowNum", true);

        // LoginedAccount
        JSONArray loginedAccountList = new JSONArray();
        StringBuilder loginedAccountInfo = new StringBuilder();
        if (null != getLoginedAccounts()) {
            for (LoginedAccountInfo loginedAccount : getLoginedAccounts()) {
                // Accounts are sent as "name#type", which parseLoginedAccountAndFlags splits on
                // "#" again.
                loginedAccountInfo.append(loginedAccount.name);
                loginedAccountInfo.append("#");
                loginedAccountInfo.append(loginedAccount.type);

                loginedAccountList.put(loginedAccountInfo.toString());
                loginedAccountInfo.delete(0, loginedAccountInfo.length());
            }
        }

        json.put("LoginedAccount", loginedAccountList);
        json.put("entryType", entryType);
        json.put("SupportTwinApp", twinApp);
        json.put("isParallelSpaceApp", parallelSpaceApp);
        json.put("TwinApps", new JSONArray(twinAppList));
        // Omitted when null so the receiver keeps whatever it already had.
        if (cpuArchitectureType != null) {
            json.put("cpuArchitectureType", cpuArchitectureType);
        }
        json.put("appUseJson", appUseJson);
        json.put("appRiskInfoUseJson", appRiskInfoUseJson);
        json.put("isSupportIosApp", supportIosApp);
    }

    /** Get old phone entry type. */
    public int getEntryType() {
        return entryType;
    }

    /** is old phone bundle APP can support obtain permission */
    public boolean isSupportAppWithPermission() {
        return supportAppWithPermission;
    }

    public final void packBundleFields(JSONObject json) throws JSONException {
        // Always written; the optional fields follow only when they differ from their "not
        // provided" sentinels.
        json.put("isSupportBundleApp", supportBundleApp);
        if (displayMetrics != -1) {
            json.put("displayMetrics", displayMetrics);
        }
        if (curLanguage != null) {
            json.put("curLanguage", curLanguage);
        }
        json.put("another_phone_magic", anotherPhoneMagic);
        // packAllLanguages returns null on an empty list, and the emptiness check below keeps that
        // null out of the JSON.
        JSONArray jsonArray = packAllLanguages();
        if (!EmptyCheckUtils.isCollectionEmpty(allLanguages)) {
            json.put("allLanguages", jsonArray);
        }
        // Sent as its toString form and rebuilt by BundleAppCondition.parseFromJson on the
        // receiver.
        if (bundleAppCondition != null) {
            json.put("bundleAppCondition", bundleAppCondition.toString());
        }
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public boolean isSupportArk() {
        return supportArk;
    }

    /**
     * Pack the capacity info
     *
     * @return package capacity info
     */
    public String packCapacityInfo(boolean asSrcMode) {
        // Builds the JSON by calling packInstalledApps, packFeatureFlags and packBundleFields in
        // turn, then adds optional lists, brand and model data, wide band info and the retry
        // count; asSrcMode only controls whether the retry count is added.
        JSONObject json = new JSONObject();
        try {
            // SupportModule
            JSONArray supportArray = new JSONArray();
            if (null != getSupportModules()) {
                for (String modName : getSupportModules()) {
                    supportArray.put(modName);
                }
            }

            json.put("supportModule", supportArray);

            // Each helper adds keys to the same object, so a key written later would replace an
            // earlier one of the same name.
            packInstalledApps(json);
            packFeatureFlags(json);
            // The ability list and the unsupported twin list are written only when non-empty; the
            // receiver clears and refills its own lists only when these keys arrive.
            if (!newPhoneModuleAbilityInfo.isEmpty()) {
                JSONArray newPhoneModuleAbilityJson = new JSONArray();
                for (String abilityInfo : newPhoneModuleAbilityInfo) {
                    newPhoneModuleAbilityJson.put(abilityInfo);
                }
                json.put("newPhoneModuleAbilityInfo", newPhoneModuleAbilityJson);
            }

            if (!newPhoneNotSupTwinAppList.isEmpty()) {
                JSONArray newPhoneNotSup = new JSONArray();
                for (String notSupApp : newPhoneNotSupTwinAppList) {
                    newPhoneNotSup.put(notSupApp);
                }
                json.put("newPhoneNotSup", newPhoneNotSup);
            }
            // Each entry becomes a three-element array of name, public key and certificate, the
            // positional order parseJsonContent reads back.
            if (getModuleExtraValues().size() > 0) {
                JSONArray allModuleExtraValue = new JSONArray();
                for (ModuleExtraValueInfo extraValueInfo : getModuleExtraValues()) {
                    JSONArray moduleExtraValueArray = new JSONArray();
                    moduleExtraValueArray.put(extraValueInfo.getModuleName());
                    moduleExtraValueArray.put(extraValueInfo.getPublicKey());
                    moduleExtraValueArray.put(extraValueInfo.getCertificate());
                    allModuleExtraValue.put(moduleExtraValueArray);
                }
                json.put("AllMoudleExtraValue", allModuleExtraValue);
            }
            packBundleFields(json);
            // The brand itself is sent only when non-empty, while the market-model lookup below
            // runs for any non-null brand.
            final String oldPhoneBrandInfo = BackupConstant.LocalPhoneInfo.PRODUCT_BRAND;
            if (!TextUtils.isEmpty(oldPhoneBrandInfo)) {
                json.put("OldPhoneBrandInfo", oldPhoneBrandInfo);
            }
            if (oldPhoneBrandInfo != null) {
                String brandModel = "";
                // The alternate brand constant is compared case-insensitively first and maps to
                // the same model constant as the first switch case.
                if (oldPhoneBrandInfo.equalsIgnoreCase(BackupConstant.ALT_HONOR_BRAND)) {
                    brandModel = BackupConstant.LocalPhoneInfo.HONOR_MARKET_MODEL;
                } else {
                    // The upper-cased brand selects a market-model constant from
                    // BackupConstant.LocalPhoneInfo, with some cases sharing a constant and one
                    // case building the model from brand and product model; unknown brands are
                    // logged and leave the model empty.
                    switch (oldPhoneBrandInfo.toUpperCase()) {
                        case "HONOR":
                            brandModel = BackupConstant.LocalPhoneInfo.HONOR_MARKET_MODEL;
                            break;
                        case "IQOO":
                        case "VIVO":
                            brandModel = BackupConstant.LocalPhoneInfo.VIVO_MARKET_MODEL;
                            break;
                        case "REALME":
                        case "OPPO":
                            brandModel = BackupConstant.LocalPhoneInfo.OPPO_MARKET_MODEL;
                            break;
                        case "XIAOMI":
                            brandModel = BackupConstant.LocalPhoneInfo.XIAOMI_MARKET_MODEL;
                            break;
                        case "SAMSUNG":
                            brandModel = buildSamsungModel(oldPhoneBrandInfo);
                            break;
                        default:
                            LogUtil.e("CapacityInfo", "packCapacityInfo, other brand");
                            break;
                    }
                }
                // An empty model, from an unknown brand or a failed lookup, is not sent at all.
                if (!TextUtils.isEmpty(brandModel)) {
                    json.put("oldPhoneMarketModel", brandModel);
                }
            }

            if (wifiWideBandInfo != null) {
                json.put("wifiWideBandInfo", wifiWideBandInfo.toString());
            }
            json.put("isSupportWechatRecordNoMediaFile", wechatNoMediaFile);
            json.put("isSupportAppExternalData", appExternalData);
            // Only the side packing as source adds the retry count, and only when it is positive;
            // a receiver that finds no such key falls back to 2.
            if (asSrcMode) {
                LogUtil.i(
                        "CapacityInfo",
                        "dftpStream isFromNewPhone true num = "
                                + DataCache.getInstance().getDefaultRetry());
                if (DataCache.getInstance().getDefaultRetry() > 0) {
                    json.put("DftpStreamNum", DataCache.getInstance().getDefaultRetry());
                }
            }
        } catch (JSONException e) {
            // On a JSONException the keys added so far are kept and the partial object is still
            // returned as a string.
            LogUtil.e("CapacityInfo", "[packCapacityInfo] catch JSONException");
        }
        return json.toString();
    }

    public String getFtpSalt() {
        return ftpSalt;
    }

    /** support bms flag. */
    public boolean isSupportBms() {
        return supportBms;
    }

    public final void packFeatureFlags(JSONObject json) throws JSONException {
        // Several keys here are written as constant true rather than from fields, and SDK_VERSION
        // and MAGIC_VERSION are read from the system at pack time rather than from sdkVersion and
        // magicVersion.
        json.put("SupportOffScreen", offScreen);
        json.put("SupportSmsChat", true);
        json.put("SupportShowCRNum", true);
        json.put("SupportSuperNote", supportSuperNote);
        json.put("SDK_VERSION", Build.VERSION.SDK_INT);
        json.put("MAGIC_VERSION", BuildVersionUtils.getHonorVersionCode());
        json.put("wechatUsePmsFile", wechatUsePmsFile);
        json.put("wechatTwinUsePmsFile", wechatTwinUsePmsFile);
        json.put("SupportShowAppGroupName", showAppGroupName);
        json.put("isSupportMemoNewBackupMethod", true);
        json.put("isSupportDataDataTar", true);
        json.put("isPmsSupportDecompressByPath", pmsSupportDecompressByPath);
        json.put("SupportDataDataTrans", supportDataDataTrans);
        json.put("SupportBMS", supportBms);
        json.put("ParallelSpaceSupportBMS", parallelSpaceSupportBms);
        json.put("ParallelSpaceSupportPMS", parallelSpaceSupportPms);
        json.put("isTablet", tablet);
        json.put("SupportHidiskService", supportHidiskService);
        json.put("SupportHidiskDFTP", supportHidiskDftp);
        json.put("SupportPMS", supportPms);
        json.put("SupportTaskParallelOptimization", supportTaskParallelOptimization);
        json.put("SupportTar", supportTar);
        json.put("SupportDFTP", supportDftp);
        json.put("SupportDftpV2", supportDftpV2);
        json.put("SupportDftpDirect", supportDftpDirect);
        json.put("SupportDftpUnTar", supportDftpUnTar);
        json.put("SupportDftpStream", supportDftpStream);
        json.put("SupportChromeLib", supportChromeLib);
        json.put("SupportAppWithPermission", supportAppWithPermission);
        json.put("appBackupLeague", appBackupLeague);
        json.put("leagueFailReason", leagueFailReason);
        json.put("league_data_bms_support", leagueDataBmsSupport);
        json.put("league_ovm_clone_pkg_info", leagueOvmClonePkgInfo);
        json.put("isSupportPduFileOptimization", pduFileOptimization);
        json.put("SupportTarRecorder", tarRecorder);
        json.put("SupportAppObb", appObb);
        json.put("isSupportDftpStateMonitor", dftpStateMonitor);
        json.put("supportAppDataSplitTar", appDataSplitTar);
        json.put("isSupportGms", supportGms);
        json.put("isSupportARK", supportArk);
        json.put("isSupportGalleryClone", supportGalleryClone);
        json.put("pmsSupportShortcut", pmsSupportShortcut);

        /* put start time */
        LogUtil.i("CapacityInfo", "Decode QR text info put in start time.");
        // The three times are read from the same "deviceInfo" preference keys that saveStartTimes
        // writes on the receiving side.
        DeviceInfoStore deviceInfoStore = new PreferenceStore("deviceInfo");
        json.put("24Gtime", deviceInfoStore.getLong("time_24G"));
        json.put("StartTime", deviceInfoStore.getLong("time_start"));
        json.put("5Gtime", deviceInfoStore.getLong("time_5G"));

        /* add sms and call history */
        json.put("isSupportSms", supportSms);
        json.put("isSupportCall", supportCall);
        json.put("isSetupPrivacyOrSubUser", setupPrivacyOrSubUser);

        json.put("isSupportHos", supportHos);
        json.put("isEmotionOs", emotionOs);
        json.put("isOldSupportML", oldSupportMl);
        json.put("isDevice64BitOnly", device64BitOnly);
        json.put("isOldGta", oldGta);
        json.put("isSmsTransSupport", smsTransSupport);
        json.put("isSetGuard", setGuard);
        json.put("isSupportAppSignCheck", appSignCheck);
        json.put("isVersionR", versionR);
        json.put("isHnPhone", hnPhone);
        json.put("SupportWifi160SsidUpdate", wifi160SsidUpdate);
        json.put("isVersionS", versionS);
        json.put("isVersionT", versionT);
        json.put("isChinaVersion", chinaVersion);
        json.put("isVersionU", versionU);
        json.put("isVersionV", versionV);
        json.put("isSupportHAppClone", hAppClone);
        json.put("isSupportHService", hServiceSupport);
        json.put("isSupportQuantumCryptography", quantumCryptography);
        json.put("isRecordAssistantMerge", recordAssistantMerge);
        json.put("isHosNextDevice", hosNextDevice);
        json.put("isNextSupportLivePhoto", nextLivePhoto);
        json.put("isNewPhoneSupportLivePhotoCore", newPhoneLivePhotoCore);
        json.put("isOldPhoneSupportLivePhotoCore", oldPhoneLivePhotoCore);
        json.put("isOldPhoneSupportHiview", oldPhoneHiview);
        json.put("isNewPhoneSupportHiview", newPhoneHiview);
        json.put("cloneWifiApBand", cloneWifiBandValue);
        json.put("isAlarmCommonModule", alarmCommonModule);
        json.put("isNewPhoneBrowserSupport", newPhoneBrowserSupport);
        json.put("isDefaultSupported", defaultSupported);
        json.put("isExemptDevice", exemptDevice);
        json.put("isSupportAccountClone", supportAccountClone);
        json.put("isSupportAutoRestore", supportAutoRestore);
        json.put("isSupportBackupData", supportBackupData);
        json.put("isSupportFileMerge", supportFileMerge);
        json.put("isSupportMeta", supportMeta);
        json.put("isSupportAppDataEncrypt", supportAppDataEncrypt);
        json.put("isSupportCrossHome", supportCrossHome);
        json.put("isSupportSmsDropDown", supportSmsDropDown);
    }

    /** @return list of logined accounts */
    public List<LoginedAccountInfo> getLoginedAccounts() {
        return loginedAccounts;
    }

    /** get support bundleApp or not. */
    public boolean isSupportBundleApp() {
        return supportBundleApp;
    }

    /**
     * Returns null rather than an empty array when there are no languages, so callers must check
     * before putting the result.
     */
    public final JSONArray packAllLanguages() {
        if (EmptyCheckUtils.isCollectionEmpty(allLanguages)) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (String lan : allLanguages) {
            jsonArray.put(lan);
        }
        return jsonArray;
    }

    /**
     * @return list of installed apps
     */
    public List<SingleAppInfo> getInstalledApps() {
        return installedApps;
    }

    /** is support chrome lib */
    public boolean isSupportChromeLib() {
        return supportChromeLib;
    }

    public final void parseAllLanguages(JSONObject jsonObject) throws JSONException {
        // A missing key is logged and leaves allLanguages as it was; present values are appended.
        if (!jsonObject.has("allLanguages")) {
            LogUtil.e("CapacityInfo", "json has no ALL_LANGUAGES.");
            return;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("allLanguages");
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            allLanguages.add(jsonArray.getString(i));
        }
    }

    public final int getIntOrDefault(JSONObject json, String key, int defaultValue)
            throws JSONException {
        // Mirrors getBooleanOrDefault: an absent key gives the default, and a present non-numeric
        // value throws JSONException.
        if (json.has(key)) {
            return json.getInt(key);
        } else {
            return defaultValue;
        }
    }

    public boolean isSupportContactMeTrans() {
        return supportContactMeTrans;
    }

    public final void parseBundleFields(JSONObject json) throws JSONException {
        // Unlike the fields below, the bundle-app flag is reset to false when its key is absent;
        // the others keep their previous values.
        supportBundleApp = getBooleanOrDefault(json, "isSupportBundleApp", false);
        if (json.has("displayMetrics")) {
            displayMetrics = json.getInt("displayMetrics");
        }
        if (json.has("curLanguage")) {
            curLanguage = json.getString("curLanguage");
        }

        if (json.has("another_phone_magic")) {
            anotherPhoneMagic = json.getInt("another_phone_magic");
        }
        if (json.has("bundleAppCondition")) {
            bundleAppCondition =
                    BundleAppCondition.parseFromJson(json.getString("bundleAppCondition"));
        }
    }

    /** @return league failed reason */
    public int getLeagueFailReason() {
        return leagueFailReason;
    }

    public boolean isDataDataTar() {
        return dataDataTar;
    }

    /**
     * Parse the installed apps sent as json strings.
     *
     * @param json Json data.
     */
    public final void parseInstallInfoByJson(JSONObject json) {
        try {
            // A missing "InstalledAppJson" array also throws and is caught below, leaving
            // installedApps unchanged.
            JSONArray jsonArray = json.getJSONArray("InstalledAppJson");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String jsonString = jsonArray.getString(i);
                // Each element is a JSON string that SingleAppInfo parses itself, and every parsed
                // app is appended.
                SingleAppInfo appInfo = new SingleAppInfo();
                appInfo.parseAppInfo(jsonString);
                installedApps.add(appInfo);
            }
        } catch (JSONException exception) {
            // An exception mid-array stops the loop, so apps added before the failing element stay
            // in the list.
            LogUtil.e("CapacityInfo", "parseInstallInfoByJson Exception");
        }
    }

    /** @return magic version */
    public int getMagicVersion() {
        return magicVersion;
    }

    /** @return support data data trans */
    public boolean isSupportDataDataTrans() {
        return supportDataDataTrans;
    }

    /**
     * Parse the installed apps sent as "name#versionCode#versionName[#isHap]" strings.
     *
     * @param json Json data.
     */
    public final void parseInstalledAppLegacy(JSONObject json) throws JSONException {
        try {
            // Absence of the legacy key means no apps are added.
            if (!json.has("InstaledlAPP")) {
                return;
            }
            JSONArray jsonArray = json.getJSONArray("InstaledlAPP");
            int len = jsonArray.length();
            for (int index = 0; index < len; index++) {
                // Example: "pkg#12#1.2#true" gives name "pkg", version code 12, version name "1.2"
                // and the hap flag true; entries with fewer than three parts are skipped, and a
                // fourth part is optional.
                String[] splitInfo = jsonArray.getString(index).split("#");
                if (splitInfo.length > 2) {
                    SingleAppInfo appInfo =
                            new SingleAppInfo(
                                    splitInfo[0],
                                    splitInfo[2],
                                    Integer.parseInt(splitInfo[1]));
                    if (splitInfo.length > 3) {
                        appInfo.setIsHapApp(Boolean.parseBoolean(splitInfo[3]));
                    }
                    installedApps.add(appInfo);
                }
            }
        } catch (NumberFormatException exception) {
            LogUtil.eJoin("CapacityInfo", "handleFirstMsg NumberFormatException:", exception.getMessage());
        }
    }

    /**
     * Tries the plain "MAGIC_VERSION" key first, then a spelling formed by replacing "MAGIC" with
     * BackupConstant.MAGIC_KEY_REPLACEMENT; returns -1 when neither is found or the value is not
     * an int.
     */
    public final int readMagicVersion(JSONObject json) {
        try {
            if (json.has("MAGIC_VERSION")) {
                return json.getInt("MAGIC_VERSION");
            }
            String magicVer = "MAGIC_VERSION".replace("MAGIC", BackupConstant.MAGIC_KEY_REPLACEMENT);
            // The replacement key is used only when it is non-empty and present in the JSON.
            if (!TextUtils.isEmpty(magicVer) && json.has(magicVer)) {
                return json.getInt(magicVer);
            }
        } catch (JSONException exp) {
            // fall back to -1
        }
        return -1;
    }

    /** Gets if support dftp. */
    public boolean isSupportDftp() {
        return supportDftp;
    }

    /**
     * Parse the capacity info sent by the other phone.
     *
     * @param capacityInfo Json data.
     */
    public void parseJsonContent(String capacityInfo) {
        // Fills this instance from the peer's JSON in a fixed order; since every step shares one
        // try block, a failure part way leaves all later steps unapplied, and fields they would
        // set keep their current values.
        JSONObject json;
        try {
            // A malformed string throws here and leaves this instance unchanged apart from the log
            // line.
            json = new JSONObject(capacityInfo);
            parseSupportModules(json);
            parseInstalledAppInfo(json);
            if (json.has("APPDataFlag")) {
                appDataFlag = json.getInt("APPDataFlag");
            }
            parseLoginedAccountAndFlags(json);

            parseCapacityOptions(json);

            // Each element must be an array with at least three strings; a shorter array throws,
            // and the catch below then also skips every step after this one.
            if (json.has("AllMoudleExtraValue")) {
                JSONArray extraValueArray = json.getJSONArray("AllMoudleExtraValue");
                int arrayLength = extraValueArray.length();
                for (int i = 0; i < arrayLength; i++) {
                    JSONArray moduleExtraValueArray = extraValueArray.getJSONArray(i);
                    if (moduleExtraValueArray != null) {
                        ModuleExtraValueInfo extraValueInfo =
                                new ModuleExtraValueInfo(
                                        moduleExtraValueArray.getString(0),
                                        moduleExtraValueArray.getString(1),
                                        moduleExtraValueArray.getString(2));
                        moduleExtraValues.add(extraValueInfo);
                    }
                }
            }
            // Start times are saved to preferences only when the peer sent a start time.
            if (json.has("StartTime")) {
                saveStartTimes(json);
            }
            parseBundleFields(json);
            // The peer's brand string is passed to DataCache.setDeviceSerial as it stands.
            if (json.has("OldPhoneBrandInfo")) {
                String brandInfo = json.getString("OldPhoneBrandInfo");
                DataCache.getInstance().setDeviceSerial(brandInfo);
            }
            // The peer's retry count is stored in DataCache, or 2 when the peer sent none.
            if (json.has("DftpStreamNum")) {
                int retryNum = json.getInt("DftpStreamNum");
                LogUtil.i(
                        "CapacityInfo",
                                "dftpStream has key dftpStreamNumber = " + retryNum);
                DataCache.getInstance().setDefaultRetry(retryNum);
            } else {
                DataCache.getInstance().setDefaultRetry(2);
                LogUtil.i(
                        "CapacityInfo",
                                "dftpStream not has key dftpStreamNumber");
            }
            // The peer's market model is stored through DataCache.setSessionId.
            if (json.has("oldPhoneMarketModel")) {
                String marketModel = json.getString("oldPhoneMarketModel");
                DataCache.getInstance().setSessionId(marketModel);
            }

            if (json.has("wifiWideBandInfo")) {
                wifiWideBandInfo =
                        WifiWideBandInfo.parseFromJson(json.getString("wifiWideBandInfo"));
            }
            // Languages and the support flags come last, so a failure anywhere above leaves all of
            // them at their previous values.
            parseAllLanguages(json);
            parseSupportFlags(json);
        } catch (JSONException e) {
            LogUtil.e("CapacityInfo", "[parseJsonContent] catch JSONException");
        } catch (NumberFormatException e) {
            LogUtil.e("CapacityInfo", "[parseJsonContent] catch NumberFormatException");
        }
    }

    /** @return list of additional info of modules */
    public List<ModuleExtraValueInfo> getModuleExtraValues() {
        return moduleExtraValues;
    }

    /** get is support dftp direct or not */
    public boolean isSupportDftpDirect() {
        return supportDftpDirect;
    }

    public final void parseLoginedAccountAndFlags(JSONObject json) throws JSONException {
        // Boolean flags here fall back to false when absent, while the salt, port, league package
        // info and risk flag keep their previous values unless their key is present.
        supportWechatRecordTrans = getBooleanOrDefault(json, "SupportWechatRecordTrans", false);
        supportMediaDbFileTrans = getBooleanOrDefault(json, "SupportMediaDBFileTrans", false);
        supportContactMeTrans = getBooleanOrDefault(json, "SupportContactMeTrans", false);
        supportTaskParallelOptimization =
                getBooleanOrDefault(json, "SupportTaskParallelOptimization", false);
        if (json.has("ftpSalt")) {
            ftpSalt = json.getString("ftpSalt");
        }
        if (json.has("ftpport")) {
            ftpPort = json.getInt("ftpport");
        }
        if (json.has("league_ovm_clone_pkg_info")) {
            leagueOvmClonePkgInfo = json.getString("league_ovm_clone_pkg_info");
        }
        transContinueSupport = getBooleanOrDefault(json, "TransContinueSupport", false);
        if (json.has("AppRiskFlag")) {
            appRiskFlag = json.getInt("AppRiskFlag");
        }
        // LoginedAccount
        if (json.has("LoginedAccount")) {
            JSONArray jsonArray = json.getJSONArray("LoginedAccount");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // Each entry is split on "#"; "user#type" yields name "user" and type "type",
                // entries without a "#" are skipped, and parts beyond the second are ignored.
                String[] splitInfo = jsonArray.getString(i).split("#");
                if (splitInfo.length > 1) {
                    LoginedAccountInfo accountInfo = new LoginedAccountInfo(splitInfo[0],
                            splitInfo[1]);
                    loginedAccounts.add(accountInfo);
                }
            }
        }
    }

    /**
     * Each key of the nested bundle is a module name whose bundle provides the public key and
     * certificate; entries are appended, and missing nested bundles are skipped.
     */
    public final void loadModuleExtraValues(Bundle capacityBundle) {
        Bundle moduleExtraValueBundle = BundleUtils.getBundle(capacityBundle, "ModuleExtraValue");
        if (moduleExtraValueBundle != null) {
            for (String key : moduleExtraValueBundle.keySet()) {
                Bundle bundle = BundleUtils.getBundle(moduleExtraValueBundle, key);
                if (bundle != null) {
                    String publicKey = BundleUtils.getString(bundle, "public_key");
                    String certificate = BundleUtils.getString(bundle, "certificate");
                    ModuleExtraValueInfo extraValueInfo =
                            new ModuleExtraValueInfo(key, publicKey, certificate);
                    moduleExtraValues.add(extraValueInfo);
                }
            }
        }
        // Read from the bundle even when no extra values exist, with false as the fallback.
        supportGalleryClone =
                BundleUtils.getBoolean(capacityBundle, "isSupportGalleryClone", false);
    }

    /** @return true or false */
    public boolean isDftpStateMonitor() {
        return dftpStateMonitor;
    }

    /**
     * Most flags reset to false when their key is absent; twin apps, entry type, CPU architecture,
     * shortcut support and the two lists change only when their keys are present.
     */
    public final void parseCapacityOptions(JSONObject json) throws JSONException {
        showNum = getBooleanOrDefault(json, "SupportShowNum", false);
        supportShowCrNum = getBooleanOrDefault(json, "SupportShowCRNum", false);
        supportSuperNote = getBooleanOrDefault(json, "SupportSuperNote", false);
        showAppGroupName = getBooleanOrDefault(json, "SupportShowAppGroupName", false);
        offScreen = getBooleanOrDefault(json, "SupportOffScreen", false);
        smsChat = getBooleanOrDefault(json, "SupportSmsChat", false);
        if (json.has("entryType")) {
            entryType = json.getInt("entryType");
        }

        if (json.has("TwinApps")) {
            // A fresh list replaces any earlier one only when "TwinApps" is present; otherwise
            // twinAppList keeps its value, possibly null.
            twinAppList = new ArrayList<>();
            JSONArray jsonArray = json.getJSONArray("TwinApps");
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                twinAppList.add(jsonArray.getString(i));
            }
        }

        // Returns -1 when neither magic key is found, so a peer without one always overwrites the
        // previous value.
        magicVersion = readMagicVersion(json);

        if (json.has("SDK_VERSION")) {
            sdkVersion = json.getInt("SDK_VERSION");
        } else {
            // A missing SDK version becomes 0, which callers can treat as unknown.
            sdkVersion = 0;
        }

        pduFileOptimization = getBooleanOrDefault(json, "isSupportPduFileOptimization", false);
        tarRecorder = getBooleanOrDefault(json, "SupportTarRecorder", false);
        appObb = getBooleanOrDefault(json, "SupportAppObb", false);
        if (json.has("cpuArchitectureType")) {
            cpuArchitectureType = json.getString("cpuArchitectureType");
        }
        if (json.has("pmsSupportShortcut")) {
            // Read without a default, so a non-boolean value throws and stops the rest of
            // parseJsonContent.
            pmsSupportShortcut = json.getBoolean("pmsSupportShortcut");
        }
        memoNewBackupMethod = getBooleanOrDefault(json, "isSupportMemoNewBackupMethod", false);
        dataDataTar = getBooleanOrDefault(json, "isSupportDataDataTar", false);

        pmsSupportDecompressByPath = getBooleanOrDefault(json, "isPmsSupportDecompressByPath", false);
        wifi160SsidUpdate = getBooleanOrDefault(json, "SupportWifi160SsidUpdate", false);

        twinChangeInfo = getBooleanOrDefault(json, "SupportTwinChangeInfo", false);

        // all module ability info in new phone
        if (json.has("newPhoneModuleAbilityInfo")) {
            JSONArray jsonArray = json.getJSONArray("newPhoneModuleAbilityInfo");
            int length = jsonArray.length();
            // The list is cleared only after the array is found, so a missing key keeps the old
            // entries.
            newPhoneModuleAbilityInfo.clear();
            for (int i = 0; i < length; i++) {
                newPhoneModuleAbilityInfo.add(jsonArray.getString(i));
            }
        }
        if (json.has("newPhoneNotSup")) {
            JSONArray jsonArray = json.getJSONArray("newPhoneNotSup");
            int length = jsonArray.length();
            newPhoneNotSupTwinAppList.clear();
            for (int i = 0; i < length; i++) {
                newPhoneNotSupTwinAppList.add(jsonArray.getString(i));
            }
        }
    }

    /** @return list of module ability info */
    public List<String> getNewPhoneModuleAbilityInfo() {
        return newPhoneModuleAbilityInfo;
    }

    /** Judge whether support dftp stream. */
    public boolean isSupportDftpStream() {
        return supportDftpStream;
    }

    /**
     * Resets every support flag from the peer's JSON; absent keys fall to false except
     * setupPrivacyOrSubUser, hServiceSupport and defaultSupported, which fall to true, so values
     * set earlier by loadBundleParams are always overwritten.
     */
    public final void parseSupportFlags(JSONObject json) throws JSONException {
        supportDataDataTrans = getBooleanOrDefault(json, "SupportDataDataTrans", false);
        supportHidiskService = getBooleanOrDefault(json, "SupportHidiskService", false);
        supportPms = getBooleanOrDefault(json, "SupportPMS", false);
        supportBms = getBooleanOrDefault(json, "SupportBMS", false);
        parallelSpaceSupportBms = getBooleanOrDefault(json, "ParallelSpaceSupportBMS", false);
        parallelSpaceSupportPms = getBooleanOrDefault(json, "ParallelSpaceSupportPMS", false);

        tablet = getBooleanOrDefault(json, "isTablet", false);
        supportTar = getBooleanOrDefault(json, "SupportTar", false);
        supportDftp = getBooleanOrDefault(json, "SupportDFTP", false);
        supportDftpV2 = getBooleanOrDefault(json, "SupportDftpV2", false);
        supportDftpDirect = getBooleanOrDefault(json, "SupportDftpDirect", false);

        supportDftpUnTar = getBooleanOrDefault(json, "SupportDftpUnTar", false);
        supportChromeLib = getBooleanOrDefault(json, "SupportChromeLib", false);
        supportAppWithPermission = getBooleanOrDefault(json, "SupportAppWithPermission", false);
        appBackupLeague = getBooleanOrDefault(json, "appBackupLeague", false);
        leagueFailReason = getIntOrDefault(json, "leagueFailReason", 0);
        leagueDataBmsSupport = getBooleanOrDefault(json, "league_data_bms_support", false);
        supportDftpStream = getBooleanOrDefault(json, "SupportDftpStream", false);
        supportHidiskDftp = getBooleanOrDefault(json, "SupportHidiskDFTP", false);
        twinApp = getBooleanOrDefault(json, "SupportTwinApp", false);
        parallelSpaceApp = getBooleanOrDefault(json, "isParallelSpaceApp", false);
        wechatUsePmsFile = getBooleanOrDefault(json, "wechatUsePmsFile", false);
        wechatTwinUsePmsFile = getBooleanOrDefault(json, "wechatTwinUsePmsFile", false);
        dftpStateMonitor = getBooleanOrDefault(json, "isSupportDftpStateMonitor", false);
        appDataSplitTar = getBooleanOrDefault(json, "supportAppDataSplitTar", false);
        supportGms = getBooleanOrDefault(json, "isSupportGms", false);
        supportGalleryClone = getBooleanOrDefault(json, "isSupportGalleryClone", false);
        supportArk = getBooleanOrDefault(json, "isSupportARK", false);
        wechatNoMediaFile = getBooleanOrDefault(json, "isSupportWechatRecordNoMediaFile", false);
        appExternalData = getBooleanOrDefault(json, "isSupportAppExternalData", false);
        appUseJson = getBooleanOrDefault(json, "appUseJson", false);
        appRiskInfoUseJson = getBooleanOrDefault(json, "appRiskInfoUseJson", false);
        supportSms = getBooleanOrDefault(json, "isSupportSms", false);
        supportCall = getBooleanOrDefault(json, "isSupportCall", false);
        // Defaults to true when absent, matching the field's initial value.
        setupPrivacyOrSubUser = getBooleanOrDefault(json, "isSetupPrivacyOrSubUser", true);

        supportHos = getBooleanOrDefault(json, "isSupportHos", false);
        emotionOs = getBooleanOrDefault(json, "isEmotionOs", false);
        oldSupportMl = getBooleanOrDefault(json, "isOldSupportML", false);
        device64BitOnly = getBooleanOrDefault(json, "isDevice64BitOnly", false);
        oldGta = getBooleanOrDefault(json, "isOldGta", false);
        setGuard = getBooleanOrDefault(json, "isSetGuard", false);
        appSignCheck = getBooleanOrDefault(json, "isSupportAppSignCheck", false);
        versionR = getBooleanOrDefault(json, "isVersionR", false);
        smsTransSupport = getBooleanOrDefault(json, "isSmsTransSupport", false);
        hnPhone = getBooleanOrDefault(json, "isHnPhone", false);
        versionS = getBooleanOrDefault(json, "isVersionS", false);
        versionT = getBooleanOrDefault(json, "isVersionT", false);
        chinaVersion = getBooleanOrDefault(json, "isChinaVersion", false);
        versionU = getBooleanOrDefault(json, "isVersionU", false);
        versionV = getBooleanOrDefault(json, "isVersionV", false);
        hAppClone = getBooleanOrDefault(json, "isSupportHAppClone", false);
        // Defaults to true when absent, so a peer that never sends this key is assumed to have the
        // service.
        hServiceSupport = getBooleanOrDefault(json, "isSupportHService", true);
        quantumCryptography = getBooleanOrDefault(json, "isSupportQuantumCryptography", false);
        recordAssistantMerge = getBooleanOrDefault(json, "isRecordAssistantMerge", false);
        hosNextDevice = getBooleanOrDefault(json, "isHosNextDevice", false);
        nextLivePhoto = getBooleanOrDefault(json, "isNextSupportLivePhoto", false);
        newPhoneLivePhotoCore = getBooleanOrDefault(json, "isNewPhoneSupportLivePhotoCore", false);
        oldPhoneLivePhotoCore = getBooleanOrDefault(json, "isOldPhoneSupportLivePhotoCore", false);
        oldPhoneHiview = getBooleanOrDefault(json, "isOldPhoneSupportHiview", false);
        newPhoneHiview = getBooleanOrDefault(json, "isNewPhoneSupportHiview", false);
        alarmCommonModule = getBooleanOrDefault(json, "isAlarmCommonModule", false);
        newPhoneBrowserSupport = getBooleanOrDefault(json, "isNewPhoneBrowserSupport", false);
        // Defaults to true when absent, matching the field's declaration.
        defaultSupported = getBooleanOrDefault(json, "isDefaultSupported", true);
        exemptDevice = getBooleanOrDefault(json, "isExemptDevice", false);
        supportAccountClone = getBooleanOrDefault(json, "isSupportAccountClone", false);
        supportAutoRestore = getBooleanOrDefault(json, "isSupportAutoRestore", false);
        supportBackupData = getBooleanOrDefault(json, "isSupportBackupData", false);
        supportFileMerge = getBooleanOrDefault(json, "isSupportFileMerge", false);
        supportMeta = getBooleanOrDefault(json, "isSupportMeta", false);
        supportAppDataEncrypt = getBooleanOrDefault(json, "isSupportAppDataEncrypt", false);
        supportCrossHome = getBooleanOrDefault(json, "isSupportCrossHome", false);
        supportSmsDropDown = getBooleanOrDefault(json, "isSupportSmsDropDown", false);
    }

    /** get twin apps that the new phone does not support */
    public ArrayList<String> getNewPhoneNotSupTwinAppList() {
        return newPhoneNotSupTwinAppList;
    }

    /** Judge whether support dftp untar. */
    public boolean isSupportDftpUnTar() {
        return supportDftpUnTar;
    }

    /**
     * Called only when "StartTime" exists; the 5G and 2.4G times are optional, and a value that is
     * not a long stops the remaining writes into the "deviceInfo" store.
     */
    public final void saveStartTimes(JSONObject json) {
        DeviceInfoStore deviceInfoStore = new PreferenceStore("deviceInfo");
        try {
            deviceInfoStore.putLong("time_start", json.getLong("StartTime"));
            if (json.has("5Gtime")) {
                deviceInfoStore.putLong("time_5G", json.getLong("5Gtime"));
            }
            if (json.has("24Gtime")) {
                deviceInfoStore.putLong("time_24G", json.getLong("24Gtime"));
            }
        } catch (JSONException e) {
            LogUtil.e("CapacityInfo", "get start time error.");
        }
    }
}
