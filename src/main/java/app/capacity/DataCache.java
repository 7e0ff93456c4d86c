/*
 * Holds the state of one phone-to-phone clone session in a single shared object. That state covers
 * each phone's capacity record, connection and Wi-Fi values, the session secret, progress flags,
 * and the module lists that progress and report screens read. Many methods answer a feature
 * question by reading one flag from the old phone's capacity, the new phone's, or both, and a
 * missing capacity counts as "not supported". Their answers therefore depend on
 * setOldPhoneCapacity and setNewPhoneCapacity having run first. Some checks also log, send a
 * report through BiUtil, read preferences or query the current Wi-Fi network. Fields are public
 * and mostly unsynchronized: the two band values are volatile, and the mirroring flag is reached
 * through synchronized accessors.
 */
package app.capacity;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.dlinstall.ability.syncapp.SyncAppInfo;

import app.clone.report.BiUtil;
import com.hihonor.android.common.model.ProgressModule;
import app.context.AppContextHolder;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.mediascan.WeChatRecordLoader;
import app.nearby.WifiUnit;
import app.prefs.DeviceInfoStore;
import app.resources.AppActivityManager;
import app.resources.StringIds;
import app.storage.PreferenceStore;
import app.util4.SysVersionUtil;
import app.uiutil2.UiBaseUtils;
import app.uiutil.UiUtil;
import app.upload.DeviceInfo;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import crypto.AuthHashUtil;
import wifi.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-session values live in instance fields of the shared object. Only overrideFlag, the instance
 * itself and the two product-substring lists are static.
 */
public final class DataCache {
    /**
     * Static gate that makes isDataTransferReady log once. While it is false, that method logs the
     * capacity flags and then sets it to true. The flag is shared across the whole class, and
     * setOverride(false) re-arms the logging.
     */
    public static boolean overrideFlag;

    /**
     * Created eagerly when the class loads, and returned by getInstance. The field is public and
     * not final, so an assignment elsewhere changes what every later getInstance call returns.
     */
    public static DataCache instance = new DataCache();

    /**
     * Substrings of Build.PRODUCT that make isProductAllowed return false. The static block fills
     * the list once, and the check uses contains, so an entry matches anywhere in the product
     * string, not only at its start.
     */
    public static final List<String> unsupportedProductPrefixes = new ArrayList<>(32);

    /**
     * Substrings of Build.PRODUCT that make isSisoProduct return true. They are matched with
     * contains in the same way as the unsupported list.
     */
    public static final List<String> sisoProductPrefixes;

    public String deviceAlias;

    public boolean backupMode;

    public String deviceSerial;

    public String sessionId;

    public String marketModel;

    public DeviceInfo restoreResult;

    public DeviceInfo backupResult;

    public DeviceInfo cloneResult;

    public boolean appSelected;

    public CloneProtDataDefine.PhoneCloneAppInfo newPhoneAppInfo;

    public boolean autoRestore;

    public CloneProtDataDefine.PhoneCloneAppInfo oldPhoneAppInfo;

    public boolean inProgress;

    public CapacityInfo newPhoneCapacity;

    /**
     * Code written by isSupportBundleAppTransfer when it refuses: 0 for a missing capacity or
     * missing bundle-app support, 1 for differing CPU architecture, 3 for differing display
     * metrics, 2 for a language the old phone lacks. A successful check writes nothing, so the
     * field keeps the code from the last refusal.
     */
    public int bundleSkipReason;

    public int syncVersion;

    public CapacityInfo oldPhoneCapacity;

    public boolean recordConfirmed;

    /**
     * Session secret that is used in two halves. getSecretPrefix feeds buildEncryptedBundle, and
     * getSecretSuffix feeds getEncryptedDeviceKey. After clearOldSecret or setSecretKey(null),
     * both halves are null.
     */
    public String secretKey;

    public String brandName;

    public long startTime;

    public int moduleCount;

    public int bundleVersion;

    public boolean checkOnly;

    public boolean transferring;

    public long timestamp;

    /**
     * Mode code read by isConnectionSecure and getConnectionType. Its default is 0, which counts
     * as not secure and maps to connection type 3.
     */
    public int connectionMode;

    public boolean wifiOnly;

    public String deviceTag;

    public String deviceAddress;

    /**
     * Maps a module name to its parsed ability bundle. setNewPhoneAllModuleAbilityInfo rebuilds it
     * in place, and refreshAwarenessKeys reads it.
     */
    public Bundle newModuleAbilities = new Bundle();

    /**
     * Maps a module name to a bundle with "public_key" and "certificate" entries.
     * setModuleExtraInfos rebuilds it in place.
     */
    public Bundle moduleExtraInfos = new Bundle();

    public boolean cancelled = false;

    public boolean pausedFlag = false;

    public boolean leagueMode = false;

    public boolean syncMode = false;

    public boolean migrating = false;

    public boolean is5gBand = false;

    public boolean abilityReady = false;

    public boolean noticeShown = false;

    public boolean backupStarted = false;

    public String cachedSsid = null;

    /**
     * Raised by one on each incrementDataCounter call. No method in this class lowers or resets
     * it.
     */
    public long dataCounter = 0L;

    public int mediaNumber = 0;

    public boolean compatible = false;

    public boolean hiDisk = false;

    public boolean homeDevice = false;

    public boolean appOverride = false;

    public boolean privacyAccepted = false;

    public boolean twinBackup = false;

    /**
     * Volatile, so a value written by setWifiBand on one thread is visible to readers on other
     * threads. 1 is both the initial value and what resetWifiBand restores. setWifiBand sets
     * is5gBand to false only when the value equals 1.
     */
    public volatile int wifiBandValue = 1;

    /**
     * Volatile like wifiBandValue. Within this class it is written only by its initializer and
     * setWifiBandIphone.
     */
    public volatile int wifiBandIphone = 1;

    /**
     * Within this class it is read and written only through the synchronized isMirroring and
     * setMirroring, so those accesses hold this instance's lock.
     */
    public boolean mirroring = false;

    public boolean pduOptimized = false;

    public boolean downloading = false;

    public boolean honorDevice = false;

    public boolean wifi160Enabled = false;

    public boolean wifi160Blocked = false;

    /**
     * Package names that isTwinAppSelected looks up. setPackageList and setSplitTarModules replace
     * the list object rather than filling it, so a list obtained earlier from getPackageList keeps
     * its old contents.
     */
    public ArrayList<String> packageList = new ArrayList<>();

    public ArrayList<SyncAppInfo> syncAppList = new ArrayList<>();

    public ArrayList<String> extraAppList = new ArrayList<>();

    /**
     * Thread-safe String-to-String map, returned as-is by getAppStatusMap. As a ConcurrentHashMap
     * it rejects null keys and values.
     */
    public ConcurrentHashMap<String, String> appStatusMap = new ConcurrentHashMap<>();

    public boolean resumable = false;

    public boolean guest = false;

    /**
     * Written by refreshTwinAppKeys and refreshAwarenessKeys. Each clears the list first, so
     * whichever ran last decides its contents.
     */
    public ArrayList<String> awarenessKeys = new ArrayList<>();

    public boolean recorded = false;

    /**
     * Value isOldPhoneDefaultSupported returns while the old phone's capacity is unset.
     */
    public boolean defaultSupported = true;

    public boolean reservedFlag = false;

    public boolean offScreenFlag = false;

    public int defaultRetry = 2;

    static {
        // Logs the product string, then fills both substring lists once per class load. The
        // constructor capacities of 32 and 8 only presize the lists.
        Logger.i("DataCache", "the phone product : ", Build.PRODUCT);
        unsupportedProductPrefixes.add("PIC-");
        unsupportedProductPrefixes.add("WAS-");
        unsupportedProductPrefixes.add("BLN-");
        unsupportedProductPrefixes.add("DIG-");
        unsupportedProductPrefixes.add("DUA-");
        unsupportedProductPrefixes.add("SHT-");
        unsupportedProductPrefixes.add("IVY-LX");
        unsupportedProductPrefixes.add("IVY-TL");
        unsupportedProductPrefixes.add("INE-LX");
        unsupportedProductPrefixes.add("INE-TL");
        unsupportedProductPrefixes.add("JSN-TL");
        unsupportedProductPrefixes.add("JKM-TL");
        unsupportedProductPrefixes.add("JKM-LX1");
        unsupportedProductPrefixes.add("JKM-LX2");
        unsupportedProductPrefixes.add("JKM-LX3");
        unsupportedProductPrefixes.add("JSN-L22");
        unsupportedProductPrefixes.add("JSN-L23");
        unsupportedProductPrefixes.add("A57");
        unsupportedProductPrefixes.add("Y66");
        unsupportedProductPrefixes.add("1505-A01");
        unsupportedProductPrefixes.add("ONE E1001");
        unsupportedProductPrefixes.add("vivo X9s");
        unsupportedProductPrefixes.add("vivo X9s Plus");
        unsupportedProductPrefixes.add("vivo X");
        sisoProductPrefixes = new ArrayList<>(8);
        sisoProductPrefixes.add("NEO-");
        sisoProductPrefixes.add("EML-");
        sisoProductPrefixes.add("CLT-");
        sisoProductPrefixes.add("N400-");
        sisoProductPrefixes.add("YAS-");
        sisoProductPrefixes.add("PAT-");
    }

    /**
     * Returns true at once when UiUtil.isAndroid9OrMagic holds. Otherwise it returns false if any
     * listed substring occurs in Build.PRODUCT, or if product and model equal the exact pair
     * below. For example, a product string containing one of the listed entries anywhere gives
     * false. A product matching none of them that is not that exact pair gives true.
     */
    public static boolean isProductAllowed() {
        if (UiUtil.isAndroid9OrMagic()) {
            return true;
        }
        String product = Build.PRODUCT;
        for (String prefix : unsupportedProductPrefixes) {
            if (product.contains(prefix)) {
                return false;
            }
        }
        // Exact equality on both the product and the model. The loop above looks only at the
        // product string and only for substrings.
        if ("OnePlus".equals(Build.PRODUCT) && "ONE E1001".equals(Build.MODEL)) {
            return false;
        }
        return true;
    }

    public static boolean isOverride() {
        return overrideFlag;
    }

    public static DataCache getInstance() {
        return instance;
    }

    public static void setOverride(boolean isOverride) {
        overrideFlag = isOverride;
    }

    public String getMarketModel() {
        return marketModel;
    }

    /**
     * Both phones must report SMS transfer support, and a null capacity counts as no. Every call
     * also reports the combined result through BiUtil, so repeated calls send repeated reports.
     */
    public boolean isSmsTransferSupported() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isSmsTransSupport();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isSmsTransSupport();
        Logger.i(
                "DataCache",
                "oldPhoneCapacityInfo isSupportSmsTrans old : ",
                oldCapacity,
                ", new : ",
                newCapacity);
        boolean oldAndNewSupport = oldCapacity && newCapacity;
        if (oldAndNewSupport) {
            BiUtil.reportSmsPmsTar(AppContextHolder.getContext(), true);
        } else {
            BiUtil.reportSmsPmsTar(AppContextHolder.getContext(), false);
        }
        return oldAndNewSupport;
    }

    /**
     * Returns false when the new capacity is unset; the answer is logged at debug level.
     */
    public boolean isNewPhoneSupportGms() {
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isSupportGms();
        Logger.d("DataCache", "new phone support gms ", newCapacity);
        return newCapacity;
    }

    /**
     * Upper-cases the local brand with Locale.ENGLISH, so the comparison does not depend on the
     * device locale's case rules (for example the Turkish dotless i). The brand checks below do
     * the same.
     */
    public boolean isSupportOppoBrand() {
        return "OPPO".equals(BackupConstant.LocalPhoneInfo.PRODUCT_BRAND.toUpperCase(Locale.ENGLISH));
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public int getMediaNumber() {
        return mediaNumber;
    }

    /**
     * Both phones need the isOldGta flag. This is not the flag behind isBothSupportGalleryClone,
     * which reads isSupportGalleryClone.
     */
    public boolean isOldGtaSupported() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isOldGta();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isOldGta();
        Logger.i("DataCache", "oldPhoneCapacityInfo gta old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity;
    }

    /**
     * Returns false without a new capacity; logs the answer each call.
     */
    public boolean isNewPhoneSupportHAppClone() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isSupportHAppClone();
        Logger.i("DataCache", "isNewPhoneSupportHAppClone: ", result);
        return result;
    }

    /**
     * Needs three things at once: SysVersionUtil says the local system is not a China version,
     * BuildVersionUtils' local version check passes, and the new phone is not version S. A null
     * new capacity counts as "not S", so a missing capacity does not block the result.
     */
    public boolean isSupportHidiskDftpMode() {
        boolean isVersionS = false;
        if (newPhoneCapacity != null && newPhoneCapacity.isVersionS()) {
            isVersionS = true;
        }
        return !SysVersionUtil.isChinaVersion() && BuildVersionUtils.isHonorAndroid12OrLater() && !isVersionS;
    }

    public void setBackupMode(boolean isBackupMode) {
        backupMode = isBackupMode;
    }

    /**
     * Creates a placeholder (null, 0, 0L, null) on first read, so this getter never returns null.
     * After setOldPhoneAppInfo(null), the next read builds a fresh placeholder.
     */
    public CloneProtDataDefine.PhoneCloneAppInfo getOldPhoneAppInfo() {
        if (oldPhoneAppInfo == null) {
            oldPhoneAppInfo = new CloneProtDataDefine.PhoneCloneAppInfo(null, 0, 0L, null);
        }
        return oldPhoneAppInfo;
    }

    /**
     * Both phones must be version R; a missing capacity on either side gives false.
     */
    public boolean isVersionRSupported() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isVersionR();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isVersionR();
        Logger.i("DataCache", "isVersionR old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity;
    }

    public boolean isNewPhoneMetaSupported() {
        return newPhoneCapacity != null && newPhoneCapacity.isSupportMeta();
    }

    /**
     * Both capacities must be set, or it logs an error and returns false. Then both phones'
     * isSupportBms must hold.
     */
    public boolean isBothSupportBmsBackup() {
        if (oldPhoneCapacity == null || newPhoneCapacity == null) {
            Logger.e("DataCache", "isBothSupportDataDataBmsTar oldPhoneCapacityInfo or newPhoneCapacityInfo is null.");
            return false;
        }
        return isOldPhoneBmsBackup() && isNewPhoneBmsBackup();
    }

    public void setBackupStarted(boolean isBackupStarted) {
        backupStarted = isBackupStarted;
    }

    /**
     * Created on first read like the app-info getter, with placeholder DeviceInfo(0, null, null).
     */
    public DeviceInfo getBackupResult() {
        if (backupResult == null) {
            backupResult = new DeviceInfo(0, null, null);
        }
        return backupResult;
    }

    /**
     * Both capacities are required, then both phones' isDataDataTar flags. Each side's value is
     * logged before they are combined.
     */
    public boolean isBothSupportDataDataBmsTar() {
        if (oldPhoneCapacity == null || newPhoneCapacity == null) {
            Logger.e("DataCache", "isBothSupportDataDataBmsTar oldPhoneCapacityInfo or newPhoneCapacityInfo is null.");
            return false;
        }
        boolean isBothSupportDataDataBmsTarold = isOldPhoneDataDataBmsTar();
        boolean isBothSupportDataDataBmsTarnew = isNewPhoneDataDataBmsTar();
        Logger.i("DataCache", "isBothSupportDataDataBmsTarold = ", isBothSupportDataDataBmsTarold,
                ", isBothSupportDataDataBmsTarnew = ", isBothSupportDataDataBmsTarnew);
        return isBothSupportDataDataBmsTarold && isBothSupportDataDataBmsTarnew;
    }

    /**
     * Reads the new phone's PDU file optimization flag. This is separate from the pduOptimized
     * field set through setPduOptimized.
     */
    public boolean isNewPhonePduOptimized() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isSupportPduFileOptimization();
        Logger.i("DataCache", "new phone support Pdu File Optimization:", result);
        return result;
    }

    /**
     * isOldPhoneBmsRestore and isNewPhoneBmsRestore read isSupportBms too, so this returns the
     * same as isBothSupportBmsBackup for the same capacities.
     */
    public boolean isBothSupportBmsRestore() {
        if (oldPhoneCapacity == null || newPhoneCapacity == null) {
            Logger.e("DataCache", "isBothSupportDataDataBmsTar oldPhoneCapacityInfo or newPhoneCapacityInfo is null.");
            return false;
        }
        return isOldPhoneBmsRestore() && isNewPhoneBmsRestore();
    }

    public void setNoticeShown(boolean noticeShown) {
        this.noticeShown = noticeShown;
    }

    /**
     * Returns the live field, not a copy. Callers see setNewPhoneAllModuleAbilityInfo clear and
     * refill it in place.
     */
    public Bundle getNewModuleAbilities() {
        return newModuleAbilities;
    }

    /**
     * Both phones must support apps with permissions; logs both sides.
     */
    public boolean isBothSupportAppPermission() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isSupportAppWithPermission();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isSupportAppWithPermission();
        Logger.i("DataCache", "isBothSupportAppWithPermission old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity;
    }

    /**
     * Also used by isBothSupportPmsTar and isBothSupportPms for the new-phone side.
     */
    public boolean isNewPhonePmsSupported() {
        if (newPhoneCapacity == null) {
            return false;
        }
        return newPhoneCapacity.isSupportPms();
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * Returns the live bundle that setModuleExtraInfos clears and refills.
     */
    public Bundle getModuleExtraInfoBundle() {
        return moduleExtraInfos;
    }

    /**
     * Requires both capacities and bundle-app support on both phones. It then runs three gated
     * checks in order: CPU architecture, display metrics, languages. Each check applies only when
     * either phone's BundleAppCondition enables it, and the first failing one writes its code to
     * bundleSkipReason. Example: the new phone's condition enables the CPU check and the old phone
     * reports a null architecture. The pair counts as different, the reason becomes 1, and display
     * and language are never examined.
     */
    public boolean isSupportBundleAppTransfer() {
        if (oldPhoneCapacity == null || newPhoneCapacity == null) {
            bundleSkipReason = 0;
            Logger.e("DataCache", "isSupportBundleAppTransfer: oldPhoneCapacityInfo or newPhoneCapacityInfo is null.");
            return false;
        }
        if (!(oldPhoneCapacity.isSupportBundleApp() && newPhoneCapacity.isSupportBundleApp())) {
            bundleSkipReason = 0;
            Logger.info("DataCache", "not support bundle app transfer.");
            return false;
        } else {
            BundleAppCondition newPhoneBundleAppCondition = newPhoneCapacity.getBundleAppCondition();
            BundleAppCondition oldPhoneBundleAppCondition = oldPhoneCapacity.getBundleAppCondition();
            // A null old architecture makes the pair count as different, even when the new
            // architecture is also null.
            boolean isArchitectureSame = oldPhoneCapacity.getCpuArchitectureType() != null
                && oldPhoneCapacity.getCpuArchitectureType().equals(newPhoneCapacity.getCpuArchitectureType());
            if (isArchitectureMismatch(newPhoneBundleAppCondition, oldPhoneBundleAppCondition) && !isArchitectureSame) {
                bundleSkipReason = 1;
                Logger.info("DataCache",
                    "Not support bundle app transfer, because old phone and new phone cpu architecture is different.");
                return false;
            }
            if (isDisplayMismatch(newPhoneBundleAppCondition, oldPhoneBundleAppCondition)
                && oldPhoneCapacity.getDisplayMetrics() != newPhoneCapacity.getDisplayMetrics()) {
                bundleSkipReason = 3;
                Logger.info("DataCache",
                    "Not support bundle app transfer, because old phone and new phone display metrics is different.");
                return false;
            }
            // The new phone's current language must appear among all the old phone's languages.
            // For example, if the language check is enabled and the old phone lists two languages
            // without the new phone's current one, the reason becomes 2.
            if (isLanguageMismatch(newPhoneBundleAppCondition, oldPhoneBundleAppCondition)
                && !oldPhoneCapacity.getAllLanguages().contains(newPhoneCapacity.getCurLanguage())) {
                bundleSkipReason = 2;
                Logger.info("DataCache",
                    "Not support bundle app transfer, because old phone languages don't contains new phone language.");
                return false;
            }
            // All enabled checks passed. bundleSkipReason is left at its earlier value.
            return true;
        }
    }

    /**
     * One half of isAppCloneAvailable; false without a new capacity.
     */
    public final boolean isNewPhoneAppDataSplitTar() {
        return newPhoneCapacity != null && newPhoneCapacity.isSupportAppDataSplitTar();
    }

    public boolean isCheckOnly() {
        return checkOnly;
    }

    public void setDefaultSupported(boolean defaultSupported) {
        this.defaultSupported = defaultSupported;
    }

    public CapacityInfo getNewPhoneCapacity() {
        return newPhoneCapacity;
    }

    /**
     * Besides the capability on both phones, none of clone types A, B or C may be active according
     * to CloneTypeUtil. The local named typeC holds that combined "none of them" result.
     */
    public boolean isSupportChromeLib() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isSupportChromeLib();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isSupportChromeLib();
        boolean typeC = !CloneTypeUtil.isCloneTypeA() && !CloneTypeUtil.isCloneTypeB()
            && !CloneTypeUtil.isCloneTypeC();
        Logger.i("DataCache", "support chrome lib old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity && typeC;
    }

    public boolean isNewPhoneSupportTar() {
        if (newPhoneCapacity == null) {
            return false;
        }
        return newPhoneCapacity.isSupportTar();
    }

    public boolean isSupportGuest() {
        return guest;
    }

    public void setAbilityReady(boolean ready) {
        abilityReady = ready;
    }

    /**
     * Returns null when the new capacity is unset; it logs only when a capacity exists.
     */
    public String getNewPhoneCpuArchitecture() {
        String newPhoneCasType = null;
        if (newPhoneCapacity != null) {
            newPhoneCasType = newPhoneCapacity.getCpuArchitectureType();
            Logger.i("DataCache", "new phone CpuArchitectureType = ", newPhoneCasType);
        }
        return newPhoneCasType;
    }

    /**
     * Each of the two per-phone checks already calls isDataTransferReady, so this evaluates it up
     * to three times. The answer stays the same as long as the capacities do not change between
     * calls.
     */
    public boolean isDftpSupported() {
        return isOldPhoneDftpSupported() && isNewPhoneDftpSupported() && isDataTransferReady();
    }

    /**
     * False without a new capacity; logs the answer.
     */
    public boolean isNewPhoneTarRecorder() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isSupportTarRecorder();
        Logger.i("DataCache", "new phone support tar recorder:", result);
        return result;
    }

    public boolean isHonorDevice() {
        return honorDevice;
    }

    public void setMarketModel(String setMarketModel) {
        marketModel = setMarketModel;
    }

    /**
     * The new phone's entry type, or 0 without a capacity. getNewPhoneState, getLaunchMode and
     * getState all return this value.
     */
    public int getNewPhoneAbilityVersion() {
        return newPhoneCapacity != null ? newPhoneCapacity.getEntryType() : 0;
    }

    /**
     * Each phone needs both its data-data tar flag and PMS support, and the two sides are logged
     * separately. Example: old has tar and PMS but new lacks PMS, so the result is false.
     */
    public boolean isBothSupportPmsTar() {
        if (oldPhoneCapacity == null || newPhoneCapacity == null) {
            Logger.e("DataCache", "isBothSupportDataDataPmsTar oldPhoneCapacityInfo or newPhoneCapacityInfo is null.");
            return false;
        } else {
            boolean isBothSupportDataDataPmsTarold = oldPhoneCapacity.isDataDataTar() && isOldPhonePmsSupported();
            boolean isBothSupportDataDataPmsTarnew = newPhoneCapacity.isDataDataTar() && isNewPhonePmsSupported();
            Logger.i("DataCache", "isOldPhoneSupportDataDataPmsTar = ", isBothSupportDataDataPmsTarold,
                ", isNewPhoneSupportDataDataPmsTar = ", isBothSupportDataDataPmsTarnew);
            return isBothSupportDataDataPmsTarold && isBothSupportDataDataPmsTarnew;
        }
    }

    public boolean isNewPhoneFileMerge() {
        if (newPhoneCapacity == null) {
            return false;
        }
        return newPhoneCapacity.isSupportFileMerge();
    }

    public boolean getOffScreenFlag() {
        return offScreenFlag;
    }

    public void setWifi160Blocked(boolean isBlocked) {
        wifi160Blocked = isBlocked;
    }

    /**
     * 0 without a new capacity; otherwise logs and returns the capacity's value.
     */
    public int getNewPhoneMagicCode() {
        if (newPhoneCapacity == null) {
            return 0;
        }
        int magicCode = newPhoneCapacity.getAnotherPhoneMagic();
        Logger.i("DataCache", "new phone magicCode: ", magicCode);
        return magicCode;
    }

    /**
     * Uses the same three-type exclusion as the other direct and unTar dftp checks.
     */
    public boolean isDftpDirectSupported() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isSupportDftpDirect();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isSupportDftpDirect();
        boolean typeC = !CloneTypeUtil.isCloneTypeA() && !CloneTypeUtil.isCloneTypeB()
            && !CloneTypeUtil.isCloneTypeC();
        Logger.i("DataCache", "[dftp] support dftp direct old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity && typeC;
    }

    public boolean isNewPhoneTwinAppSupported() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isSupportTwinApp();
        Logger.i("DataCache", "new phone support clone twin app:", result);
        return result;
    }

    /**
     * True only when both phones support app-data split tar and pkg is in packageList. A null pkg
     * matches only if the list holds a null.
     */
    public boolean isTwinAppSelected(String pkg) {
        return isAppCloneAvailable() && packageList.contains(pkg);
    }

    public void setMediaNumber(int setMediaNumber) {
        mediaNumber = setMediaNumber;
        Logger.i("DataCache", "Set medianum ", setMediaNumber);
    }

    /**
     * Falls back to a new empty list, so callers can iterate without a null check. Anything added
     * to that fallback list is not kept anywhere.
     */
    public ArrayList<String> getNewPhoneTwinApps() {
        ArrayList<String> twinAppList = null;
        if (newPhoneCapacity != null) {
            twinAppList = newPhoneCapacity.getNewPhoneNotSupTwinAppList();
        }
        return twinAppList == null ? new ArrayList<String>(0) : twinAppList;
    }

    /**
     * isNoSpecialCloneType applies the same clone-type exclusion that the neighbouring dftp checks
     * write out inline.
     */
    public boolean isDftpStreamSupported() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isSupportDftpStream();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isSupportDftpStream();
        Logger.i("DataCache", "[dftp] support dftp stream old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity && isNoSpecialCloneType();
    }

    public boolean isNewPhoneBundleSupported() {
        // False when the new capacity is unset; otherwise the new phone's twin change info flag.
        return newPhoneCapacity != null ? newPhoneCapacity.isSupportTwinChangeInfo() : false;
    }

    /**
     * True when the new phone's version S flag and the local version check agree, either both true
     * or both false. Example: local check passes and new phone is S gives true. Local check passes
     * and new phone is not S, or has no capacity, gives false.
     */
    public boolean isBaiduInputClone() {
        boolean versionNew = newPhoneCapacity != null && newPhoneCapacity.isVersionS();
        boolean versionOld = BuildVersionUtils.isHonorAndroid12OrLater();
        Logger.i("DataCache", "isSupportBaiduInputClone versionNew : ", versionNew, " versionOld : ", versionOld);
        return versionOld && versionNew || !versionOld && !versionNew;
    }

    public void setOldPhoneAppInfo(CloneProtDataDefine.PhoneCloneAppInfo singleAppInfo) {
        oldPhoneAppInfo = singleAppInfo;
    }

    /**
     * Reads the capacity flag twice, once for the log text and once for the return value.
     */
    public boolean isNewPhoneHiViewSupported() {
        if (newPhoneCapacity == null) {
            Logger.info("DataCache", "getNewPhoneSupportHiView, newPhoneCapacityInfo null, result false");
            return false;
        } else {
            Logger.info("DataCache", "getNewPhoneSupportHiView, newPhoneCapacityInfo not null, result = "
                + newPhoneCapacity.isNewPhoneSupportHiview());
            return newPhoneCapacity.isNewPhoneSupportHiview();
        }
    }

    /**
     * Same clone-type exclusion as the direct and chrome-library checks, applied to the unTar
     * flag.
     */
    public boolean isDftpUnTarSupported() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isSupportDftpUnTar();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isSupportDftpUnTar();
        boolean typeC = !CloneTypeUtil.isCloneTypeA() && !CloneTypeUtil.isCloneTypeB()
            && !CloneTypeUtil.isCloneTypeC();
        Logger.i("DataCache", "[dftp] support dftp unTar old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity && typeC;
    }

    public boolean isVersionUNew() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isVersionU();
        Logger.i("DataCache", "isVersionU new : ", result);
        return result;
    }

    public boolean isMigrating() {
        return migrating;
    }

    public void setBackupResult(DeviceInfo setBackupResult) {
        backupResult = setBackupResult;
    }

    /**
     * 0 without a new capacity. getNewPhoneStorageLevel returns this same value.
     */
    public int getNewPhoneSdkVersion() {
        if (newPhoneCapacity == null) {
            return 0;
        }
        return newPhoneCapacity.getSdkVersion();
    }

    /**
     * Reads plain isSupportTar on both phones, the same flag as isOldPhoneSupportTar and
     * isNewPhoneSupportTar.
     */
    public boolean isDftpTarSupported() {
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isSupportTar();
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isSupportTar();
        Logger.i("DataCache", "[dftpTar] support dftp tar old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity;
    }

    public boolean isPduOptimized() {
        return pduOptimized;
    }

    /**
     * Dereferences newPhoneCapacity without a null check, so a capacity must already be set.
     * isDataTransferReady calls it only after checking both. Either data-data transfer or the
     * hidisk service on the new phone is enough.
     */
    public final boolean isNewDataTransferReady() {
        return newPhoneCapacity.isSupportDataDataTrans() || newPhoneCapacity.isSupportHidiskService();
    }

    /**
     * Clears the bundle first, so a null or empty list leaves it empty rather than keeping old
     * entries. Each entry must split into exactly two parts. The second part is parsed by
     * UiBaseUtils.parseBundle and stored under the first. Example: "awareness<##>payload" stores
     * the parsed payload under "awareness". "x<##>" splits to one part because split drops
     * trailing empty strings, so it is logged and skipped. A repeated name replaces the earlier
     * bundle.
     */
    public void setNewPhoneAllModuleAbilityInfo(List<String> moduleAbilityList) {
        newModuleAbilities.clear();
        if (EmptyCheckUtils.isCollectionEmpty(moduleAbilityList)) {
            return;
        }
        for (String extraInfo : moduleAbilityList) {
            // each entry is "<module name><##><ability info>"
            String[] infoArray = extraInfo.split("<##>");
            if (infoArray.length == 2) {
                String name = infoArray[0];
                Bundle bundle = UiBaseUtils.parseBundle(infoArray[1]);
                newModuleAbilities.putBundle(name, bundle);
            } else {
                Logger.w("DataCache", "setNewPhoneAllModuleAbilityInfo:"
                    + "the ability info is abnormal, abilityInfo = ", extraInfo);
            }
        }
    }

    /**
     * Created on first read like getOldPhoneAppInfo, so it never returns null.
     * getPhoneCloneAppInfo goes through here.
     */
    public CloneProtDataDefine.PhoneCloneAppInfo getNewPhoneAppInfo() {
        if (newPhoneAppInfo == null) {
            newPhoneAppInfo = new CloneProtDataDefine.PhoneCloneAppInfo(null, 0, 0L, null);
        }
        return newPhoneAppInfo;
    }

    /**
     * Each phone needs both the memo backup method flag and PMS support; a missing capacity logs
     * an error and returns false.
     */
    public boolean isBothSupportPms() {
        if (oldPhoneCapacity == null || newPhoneCapacity == null) {
            Logger.e("DataCache", "isBothSupportPms oldPhoneCapacityInfo is null or newPhoneCapacityInfo is null.");
            return false;
        } else {
            boolean oldMemoPms = oldPhoneCapacity.isMemoNewBackupMethod() && isOldPhonePmsSupported();
            boolean newMemoPms = newPhoneCapacity.isMemoNewBackupMethod() && isNewPhonePmsSupported();
            Logger.i("DataCache", "old phone support memo pms:", oldMemoPms,
                " new phone support memo pms:", newMemoPms);
            return oldMemoPms && newMemoPms;
        }
    }

    /**
     * Gives exactly isDataTransferReady's result, including its one-time logging.
     */
    public boolean isUseDataTransferReady() {
        return isDataTransferReady();
    }

    /**
     * True only when the new phone is a China version and does not report HService support. A null
     * new capacity gives false.
     */
    public boolean isHServiceCloneSupported() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isChinaVersion()
            && !newPhoneCapacity.isSupportHService();
        Logger.i("DataCache", "isSupportHServiceClone: ", result);
        return result;
    }

    /**
     * Clears first, so a null or empty list leaves no entries. Each module name gets a fresh
     * bundle with its public key and certificate. When a name repeats, the last entry wins.
     */
    public void setModuleExtraInfos(List<CloneProtDataDefine.ModuleExtraValueInfo> moduleExtraValueInfoList) {
        moduleExtraInfos.clear();
        if (moduleExtraValueInfoList == null || moduleExtraValueInfoList.size() <= 0) {
            return;
        }
        for (CloneProtDataDefine.ModuleExtraValueInfo protDataInfo : moduleExtraValueInfoList) {
            Bundle bundle = new Bundle();
            bundle.putString("public_key", protDataInfo.getPublicKey());
            bundle.putString("certificate", protDataInfo.getCertificate());
            moduleExtraInfos.putBundle(protDataInfo.getModuleName(), bundle);
        }
    }

    /**
     * Created on first read with empty strings rather than nulls, unlike the backup and clone
     * placeholders. Its device type 0 makes all three isInstallType checks false and
     * getCloneSlotCount return 2.
     */
    public DeviceInfo getRestoreResult() {
        if (restoreResult == null) {
            restoreResult = new DeviceInfo(0, "", "");
        }
        return restoreResult;
    }

    /**
     * Both phones must support app-data split tar, checked through the two final helpers.
     */
    public boolean isAppCloneAvailable() {
        return isOldPhoneAppDataSplitTar() && isNewPhoneAppDataSplitTar();
    }

    public boolean isVersionVNew() {
        final boolean result = newPhoneCapacity != null && newPhoneCapacity.isVersionV();
        Logger.i("DataCache", "isVersionV new : ", result);
        return result;
    }

    /**
     * False when either capacity is missing. When both exist but not both support off screen, it
     * logs the two flags and returns false.
     */
    public boolean isOffScreenSupported() {
        if (oldPhoneCapacity != null && newPhoneCapacity != null) {
            if (oldPhoneCapacity.isSupportOffScreen() && newPhoneCapacity.isSupportOffScreen()) {
                Logger.info("DataCache", "old new phone all support off screen ");
                return true;
            }
            Logger.i("DataCache", "OldPhone isSupportOffScreen: ", oldPhoneCapacity.isSupportOffScreen(),
                "newPhone isSupportOffScreen: ", newPhoneCapacity.isSupportOffScreen());
        }
        return false;
    }

    public void setNewPhoneCapacity(final CapacityInfo info) {
        newPhoneCapacity = info;
    }

    /**
     * 0 when the old capacity is unset; logs the value.
     */
    public int getOldLeagueFailReason() {
        final int leagueFailReason = oldPhoneCapacity == null ? 0 : oldPhoneCapacity.getLeagueFailReason();
        Logger.i("DataCache", "old phone leagueFailReason : ", leagueFailReason);
        return leagueFailReason;
    }

    public boolean isTwinCloneSupported() {
        return isNewPhoneTwinAppSupported() && isOldPhoneTwinAppSupported();
    }

    /**
     * Besides league BMS data support, the new phone must be a China version; missing capacity
     * gives false.
     */
    public boolean isNewLeagueRestoreSupported() {
        final boolean isNewSupportLeagueBmsRestore = newPhoneCapacity != null
            && newPhoneCapacity.isLeagueDataBmsSupport() && newPhoneCapacity.isChinaVersion();
        Logger.i("DataCache", "new phone isNewSupportLeagueBmsRestore : ", isNewSupportLeagueBmsRestore);
        return isNewSupportLeagueBmsRestore;
    }

    /**
     * Needs league BMS data support on both phones only. Unlike isNewLeagueRestoreSupported, it
     * does not check the China-version flag.
     */
    public boolean isBothSupportLeagueRestore() {
        if (oldPhoneCapacity == null || newPhoneCapacity == null) {
            return false;
        } else {
            return oldPhoneCapacity.isLeagueDataBmsSupport() && newPhoneCapacity.isLeagueDataBmsSupport();
        }
    }

    public void setPrivacyAccepted(final boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    /**
     * 0 without an old capacity. getOldPhoneStorageLevel returns this value.
     */
    public int getOldPhoneMagicVersion() {
        if (oldPhoneCapacity == null) {
            return 0;
        }
        return oldPhoneCapacity.getMagicVersion();
    }

    public boolean isRecorded() {
        return recorded;
    }

    public boolean isNewPhoneAutoRestore() {
        return newPhoneCapacity != null ? newPhoneCapacity.isSupportAutoRestore() : false;
    }

    /**
     * False when either capacity is missing. It is also false when the old phone backs up league
     * data and the new phone supports league restore, whatever the show-CR-number flags say.
     * Otherwise both phones need isSupportShowCrNum. Example: old isAppBackupLeague true, and new
     * has league BMS support as a China version, gives false.
     */
    public boolean isLeagueCompatible() {
        boolean result = false;
        if (oldPhoneCapacity != null && newPhoneCapacity != null) {
            if (isLeagueDataBackup() && isNewLeagueRestoreSupported()) {
                return false;
            }
            result = oldPhoneCapacity.isSupportShowCrNum() && newPhoneCapacity.isSupportShowCrNum();
        }
        return result;
    }

    public void setClonePaused(final boolean paused) {
        pausedFlag = paused;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isRecordConfirmed() {
        return recordConfirmed;
    }

    /**
     * Returns the new phone's isNextSupportLivePhoto flag, or false without a capacity.
     */
    public boolean isNewPhoneTrusted() {
        return newPhoneCapacity != null && newPhoneCapacity.isNextSupportLivePhoto();
    }

    /**
     * Both capacities must be set and both phones must report cross-home support.
     */
    public boolean isBothSupportCrossHome() {
        return oldPhoneCapacity != null && newPhoneCapacity != null
            && oldPhoneCapacity.isSupportCrossHome() && newPhoneCapacity.isSupportCrossHome();
    }

    public void setSyncMode(boolean isSyncMode) {
        syncMode = isSyncMode;
    }

    public CapacityInfo getOldPhoneCapacity() {
        return oldPhoneCapacity;
    }

    /**
     * Only tells whether the CPU comparison applies: true when either phone enables it. Both
     * arguments must be non-null. The comparison itself happens in isSupportBundleAppTransfer.
     */
    public final boolean isArchitectureMismatch(BundleAppCondition newPhoneAppCondition,
        BundleAppCondition oldPhoneAppCondition) {
        return newPhoneAppCondition.isCpuEnable() || oldPhoneAppCondition.isCpuEnable();
    }

    public boolean isOldPhoneTwinSupported() {
        // False without an old capacity; otherwise the old phone's twin change info flag.
        return oldPhoneCapacity != null ? oldPhoneCapacity.isSupportTwinChangeInfo() : false;
    }

    /**
     * Both phones must be set and report app data encryption support.
     */
    public boolean isBothSupportAppDataEncrypt() {
        return oldPhoneCapacity != null && newPhoneCapacity != null
            && oldPhoneCapacity.isSupportAppDataEncrypt() && newPhoneCapacity.isSupportAppDataEncrypt();
    }

    public void setAppOverride(final boolean isAppOverride) {
        appOverride = isAppOverride;
    }

    /**
     * Returns null without an old capacity; logs only when one exists.
     */
    public String getOldPhoneCpuArchitecture() {
        String oldPhoneCasType = null;
        if (oldPhoneCapacity != null) {
            oldPhoneCasType = oldPhoneCapacity.getCpuArchitectureType();
            Logger.i("DataCache", "old phone CpuArchitectureType = ", oldPhoneCasType);
        }
        return oldPhoneCasType;
    }

    /**
     * Like isArchitectureMismatch, this only says the display-metrics comparison applies.
     */
    public final boolean isDisplayMismatch(BundleAppCondition newPhoneAppCondition,
        BundleAppCondition oldPhoneAppCondition) {
        return newPhoneAppCondition.isDisplayMetricsEnable() || oldPhoneAppCondition.isDisplayMetricsEnable();
    }

    /**
     * Reads the restore result through its getter, which never returns null. The placeholder type
     * 0 gives false here.
     */
    public boolean isInstallTypeThree() {
        return getRestoreResult().getDeviceType() == 3;
    }

    /**
     * True only when both phones are set and both support SMS drop down; logs on success only.
     */
    public boolean isBothSupportSmsDropDown() {
        if (oldPhoneCapacity != null && newPhoneCapacity != null
            && oldPhoneCapacity.isSupportSmsDropDown() && newPhoneCapacity.isSupportSmsDropDown()) {
            Logger.info("DataCache", "old new phone all support Sms drop down");
            return true;
        }
        return false;
    }

    public void setPduOptimized(boolean isPduOptimized) {
        pduOptimized = isPduOptimized;
    }

    /**
     * Reads isOldPhoneSupportHiview twice, once for the log and once for the result.
     */
    public boolean isOldPhoneHiViewSupported() {
        if (oldPhoneCapacity == null) {
            Logger.info("DataCache", "getOldPhoneSupportHiView, oldPhoneCapacityInfo null, result false");
            return false;
        } else {
            Logger.info("DataCache", "getOldPhoneSupportHiView, oldPhoneCapacityInfo not null, result = "
                + oldPhoneCapacity.isOldPhoneSupportHiview());
            return oldPhoneCapacity.isOldPhoneSupportHiview();
        }
    }

    public boolean isCompatible() {
        return compatible;
    }

    public boolean isInstallTypeTwo() {
        return getRestoreResult().getDeviceType() == 2;
    }

    /**
     * Needs both capacities, or it logs an error and returns false. The answer is old-phone
     * data-data transfer combined with isNewDataTransferReady.
     */
    public boolean isDataTransferReady() {
        if (oldPhoneCapacity == null || newPhoneCapacity == null) {
            Logger.e("DataCache", "oldPhoneCapacityInfo is null or newPhoneCapacityInfo is null.");
            return false;
        }
        // The three logs appear once, because setOverride(true) follows them. They appear again
        // only after something sets the static flag back to false.
        if (!isOverride()) {
            Logger.i("DataCache", "oldPhoneCapacityInfo.isSupportDataTransfer() = ",
                oldPhoneCapacity.isSupportDataDataTrans());
            Logger.i("DataCache", "newPhoneCapacityInfo.isSupportDataTransfer()=",
                newPhoneCapacity.isSupportDataDataTrans());
            Logger.i("DataCache", "newPhoneCapacityInfo.isHidiskSupportPerformance() = ",
                newPhoneCapacity.isSupportHidiskService());
            setOverride(true);
        }
        return oldPhoneCapacity.isSupportDataDataTrans() && isNewDataTransferReady();
    }

    /**
     * Reads the new capacity's raw ability strings rather than the parsed bundle, with no null
     * check, so newPhoneCapacity must be set. A key is kept when the text after the first
     * separator contains a marker as a substring: "computingEngine" needs "huks_info_restore" and
     * "awareness" needs "huks_info". Parts past the second are ignored. A module listed twice is
     * added twice.
     */
    public void refreshTwinAppKeys() {
        awarenessKeys.clear();
        for (String abilityInfo : newPhoneCapacity.getNewPhoneModuleAbilityInfo()) {
            String[] ability = abilityInfo.split("<##>");
            if (ability.length > 1) {
                String key = ability[0];
                String value = ability[1];
                if ("computingEngine".equals(key) && value.contains("huks_info_restore")) {
                    awarenessKeys.add(key);
                } else if ("awareness".equals(key) && value.contains("huks_info")) {
                    awarenessKeys.add(key);
                }
            }
        }
    }

    /**
     * Falls back to an empty list like getNewPhoneTwinApps when the old capacity or its list is
     * null.
     */
    public ArrayList<String> getOldPhoneTwinApps() {
        ArrayList<String> twinAppList = null;
        if (oldPhoneCapacity != null) {
            twinAppList = oldPhoneCapacity.getTwinAppList();
        }
        return twinAppList == null ? new ArrayList<String>(0) : twinAppList;
    }

    public synchronized boolean isMirroring() {
        return mirroring;
    }

    /**
     * Device type 1 on the restore result; the placeholder type 0 gives false.
     */
    public boolean isInstallTypeOne() {
        return getRestoreResult().getDeviceType() == 1;
    }

    /**
     * Short-circuits: the record loader is created and queried only when the new phone's capacity
     * flag is true.
     */
    public boolean isNewPhoneCloudSupported(Context context) {
        return newPhoneCapacity != null && newPhoneCapacity.isSupportWechatRecordTrans()
            && WeChatRecordLoader.getInstance(context).isEnabled();
    }

    public void setNewPhoneAppInfo(CloneProtDataDefine.PhoneCloneAppInfo phoneCloneAppInfo) {
        newPhoneAppInfo = phoneCloneAppInfo;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    /**
     * Uses the defaultSupported field only while the old capacity is unset; once a capacity
     * exists, its own flag decides.
     */
    public boolean isOldPhoneDefaultSupported() {
        return oldPhoneCapacity != null ? oldPhoneCapacity.isDefaultSupported() : defaultSupported;
    }

    /**
     * A blocked flag wins first. Both band infos must exist and both must support wide band.
     * getWifi160Band must then pick a channel other than 0, and it fetches and logs the band infos
     * again. Example: both support wide band but neither channel pairing yields a channel, so the
     * band is 0 and the result is false.
     */
    public boolean isUseWifi160() {
        if (isWifi160Blocked()) {
            return false;
        }
        WifiWideBandInfo newWifiBandInfo = getWifiWideBandInfo(false);
        WifiWideBandInfo oldWifiBandInfo = getWifiWideBandInfo(true);
        if (newWifiBandInfo == null || oldWifiBandInfo == null) {
            return false;
        }
        boolean result = newWifiBandInfo.isSupportWideBand() && oldWifiBandInfo.isSupportWideBand();
        int band = getWifi160Band();
        if (result && band == 0) {
            result = false;
        }
        Logger.i("DataCache", "[160] isUseWifi160 ", result);
        return result;
    }

    public void setRestoreResult(DeviceInfo setRestoreResult) {
        restoreResult = setRestoreResult;
    }

    public int getOldPhoneSdkVersion() {
        if (oldPhoneCapacity == null) {
            return 0;
        }
        return oldPhoneCapacity.getSdkVersion();
    }

    /**
     * False without a new capacity; isUseDataTrans returns its negation.
     */
    public boolean isNewPhoneHiDisk() {
        if (newPhoneCapacity == null) {
            return false;
        }
        return newPhoneCapacity.isSupportHidiskService();
    }

    /**
     * Also gates logOldLeaguePackage and the early false in isLeagueCompatible.
     */
    public boolean isLeagueDataBackup() {
        final boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isAppBackupLeague();
        Logger.i("DataCache", "old phone isLeagueDataBackup : ", result);
        return result;
    }

    /**
     * Needs a non-empty old twin-app list that contains a fixed package name, plus twin-app
     * support on both phones. The whole list is logged before the final check.
     */
    public boolean hasTwinApp() {
        if (oldPhoneCapacity == null) {
            return false;
        }
        ArrayList<String> twinApps = oldPhoneCapacity.getTwinAppList();
        if (twinApps == null || twinApps.isEmpty()) {
            return false;
        }
        Logger.i("DataCache", "Twin apps : ", twinApps.toString());
        return twinApps.contains("com.tencent.mm") && isNewPhoneTwinAppSupported() && isOldPhoneTwinAppSupported();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns null for a null context. sourceId 0 reads the stored new-phone model, and any other
     * value reads the old-phone model. Each read passes the localized new-phone or old-phone label
     * as the default argument. A PreferenceStore named "deviceInfo" is opened on each call.
     */
    public String getPhoneName(Context context, int sourceId) {
        if (context == null) {
            Logger.e("DataCache", "getPhoneName: context is null.");
            return null;
        }
        String name;
        final DeviceInfoStore deviceInfoStore = new PreferenceStore(context, "deviceInfo");
        if (0 == sourceId) {
            name = deviceInfoStore.getString("n_model", context.getString(StringIds.new_phone));
        } else {
            name = deviceInfoStore.getString("o_model", context.getString(StringIds.old_phone));
        }
        Logger.i("DataCache", "DEVICE NAME : ", name);
        return name;
    }

    public boolean isOldPhoneHosDevice() {
        final boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isHosNextDevice();
        Logger.i("DataCache", "old phone isHosNextDevice : ", result);
        return result;
    }

    public boolean isTwinBackup() {
        return twinBackup;
    }

    /**
     * Returns false only when the new phone reports the hidisk service. A missing capacity
     * therefore gives true.
     */
    public boolean isUseDataTrans() {
        if (isNewPhoneHiDisk()) {
            Logger.info("DataCache", "isUseDataTrans false new phone is hidisk service");
            return false;
        }
        return true;
    }

    public void setTwinBackup(boolean isTwinBackup) {
        twinBackup = isTwinBackup;
    }

    public ArrayList<String> getAwarenessKeys() {
        return awarenessKeys;
    }

    public boolean isBackupMode() {
        return backupMode;
    }

    public boolean isNewPhoneSupportAccountClone() {
        return newPhoneCapacity != null && newPhoneCapacity.isSupportAccountClone();
    }

    /**
     * Uses substring matching like isProductAllowed and logs the product on the first match.
     */
    public boolean isSisoProduct() {
        final String product = Build.PRODUCT;
        for (String prefix : sisoProductPrefixes) {
            if (product.contains(prefix)) {
                Logger.i("DataCache", "this phone use siso product = ", product);
                return true;
            }
        }
        return false;
    }

    public void setOldPhoneCapacity(CapacityInfo oldCapacity) {
        oldPhoneCapacity = oldCapacity;
    }

    public void addExtraApp(String pkgName) {
        extraAppList.add(pkgName);
    }

    public ConcurrentHashMap<String, String> getAppStatusMap() {
        return appStatusMap;
    }

    /**
     * Only modes 2 and 3 count. The default 0 gives false.
     */
    public boolean isConnectionSecure() {
        int mode = connectionMode;
        return mode == 2 || mode == 3;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setCancelled(boolean isCancelled) {
        cancelled = isCancelled;
    }

    public void addSyncApp(SyncAppInfo packageInfo) {
        syncAppList.add(packageInfo);
    }

    public int getSyncVersion() {
        return syncVersion;
    }

    /**
     * Maps mode 2 to 2 and every other mode to 3. For example, the default 0 and mode 1 both give
     * 3.
     */
    public int getConnectionType() {
        if (connectionMode == 2) {
            return 2;
        }
        return 3;
    }

    /**
     * False without an old capacity; logs the answer.
     */
    public boolean isOldPhoneHn() {
        boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isHnPhone();
        Logger.i("DataCache", "is old phone is hn: ", result);
        return result;
    }

    /**
     * Both phones must be set and both must use the PMS file for the twin case.
     */
    public boolean isBothSupportTwinPhone() {
        return oldPhoneCapacity != null && newPhoneCapacity != null
            && oldPhoneCapacity.isWechatTwinUsePmsFile()
            && newPhoneCapacity.isWechatTwinUsePmsFile();
    }

    public void setLeagueMode(boolean isLeagueMode) {
        leagueMode = isLeagueMode;
    }

    public void incrementDataCounter() {
        dataCounter += 1L;
    }

    public ArrayList<String> getPackageList() {
        return packageList;
    }

    /**
     * Like the other two gate helpers, this only says the language comparison applies.
     */
    public final boolean isLanguageMismatch(BundleAppCondition newPhoneAppCondition,
        BundleAppCondition oldPhoneAppCondition) {
        return newPhoneAppCondition.isLanguageEnable() || oldPhoneAppCondition.isLanguageEnable();
    }

    public boolean isLeagueMode() {
        return leagueMode;
    }

    /**
     * Both phones must be set and both must use the PMS file for the non-twin case.
     */
    public boolean isBothSupportMetaTwin() {
        return oldPhoneCapacity != null && newPhoneCapacity != null
            && oldPhoneCapacity.isWechatUsePmsFile()
            && newPhoneCapacity.isWechatUsePmsFile();
    }

    public void setHomeDevice(boolean homeDevice) {
        this.homeDevice = homeDevice;
    }

    /**
     * Strips double quotes from the current SSID before comparing, so a current value of
     * "\"Home\"" matches a cached Home. A null cache gives false.
     */
    public boolean isCachedSsidValid() {
        return cachedSsid != null && cachedSsid.equals(WifiUnit.getInstance().getSsid().replace("\"", ""));
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * True when none of clone types A, B or C is active. isNoSpecialDevice returns this.
     */
    public boolean isNoSpecialCloneType() {
        return !CloneTypeUtil.isCloneTypeC() && !CloneTypeUtil.isCloneTypeA() && !CloneTypeUtil.isCloneTypeB();
    }

    /**
     * hasNewPhoneCapacity also rejects a magic version of -1. Then the new phone's magic version
     * is compared with the local version code. Example: new 40 against local 50 gives true.
     */
    public boolean isNewPhoneVersionOlder() {
        if (!hasNewPhoneCapacity()) {
            return false;
        }
        return newPhoneCapacity.getMagicVersion() < BuildVersionUtils.getHonorVersionCode();
    }

    public boolean isTransferring() {
        return transferring;
    }

    public void setHiDisk(boolean isHidisk) {
        hiDisk = isHidisk;
    }

    public void clearOldSecret() {
        secretKey = null;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isWifi160Blocked() {
        return wifi160Blocked;
    }

    public boolean isHomeDevice() {
        return homeDevice;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setConnectionMode(int mode) {
        connectionMode = mode;
    }

    /**
     * Hashes the second half of the secret with brandName, set through setProductName, using the
     * application instance. With no secret, the suffix passed is null.
     */
    public String getEncryptedDeviceKey() {
        return AuthHashUtil.hash(getSecretSuffix(), getProductName(), AppActivityManager.getInstance().getApplication());
    }

    public ArrayList<SyncAppInfo> getSyncAppList() {
        return syncAppList;
    }

    public boolean isNoticeShown() {
        return noticeShown;
    }

    /**
     * Negates the old phone's China flag, so a missing old capacity gives true.
     */
    public boolean isOldNotChina() {
        boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isChinaVersion();
        Logger.i("DataCache", "isOldChinaVersion old : ", result);
        return !result;
    }

    public boolean isWifi160Enabled() {
        return wifi160Enabled;
    }

    /**
     * Reads the parsed bundles, so setNewPhoneAllModuleAbilityInfo must run first. Markers are
     * matched as bundle keys, not substrings. "awareness" is added before "computingEngine" when
     * both qualify. This and refreshTwinAppKeys replace each other's results.
     */
    public void refreshAwarenessKeys() {
        awarenessKeys.clear();
        Bundle newPhoneModuleAbilities = newModuleAbilities;
        BaseBundle awarenessBundle = newPhoneModuleAbilities.getBundle("awareness");
        if (awarenessBundle != null && !awarenessBundle.isEmpty() && awarenessBundle.containsKey("huks_info")) {
            awarenessKeys.add("awareness");
        }
        BaseBundle computingEngineBundle = newPhoneModuleAbilities.getBundle("computingEngine");
        if (computingEngineBundle != null && !computingEngineBundle.isEmpty()
            && computingEngineBundle.containsKey("huks_info_restore")) {
            awarenessKeys.add("computingEngine");
        }
    }

    /**
     * 4 when the restore result's device type is 2, otherwise 2. The placeholder type 0 gives 2.
     */
    public int getCloneSlotCount() {
        return getRestoreResult().getDeviceType() == 2 ? 4 : 2;
    }

    /**
     * Takes the first length/2 characters, rounding down. For a 7-character key it returns
     * characters 0 to 2, and getSecretSuffix returns 3 to 6, so prefix plus suffix rebuild the
     * key.
     */
    public String getSecretPrefix() {
        if (secretKey != null) {
            return secretKey.substring(0, secretKey.length() / 2);
        }
        return null;
    }

    /**
     * Logs whether the new phone is 64-bit only; false without a capacity.
     */
    public boolean isNewPhone64BitOnly() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isDevice64BitOnly();
        Logger.info("DataCache", "NewDevice is 64BitOnly ?  " + result);
        return result;
    }

    public boolean isOldPhoneBmsBackup() {
        if (oldPhoneCapacity == null) {
            return false;
        }
        return oldPhoneCapacity.isSupportBms();
    }

    public boolean isXiaomi() {
        return "XIAOMI".equals(BackupConstant.LocalPhoneInfo.PRODUCT_BRAND.toUpperCase(Locale.ENGLISH));
    }

    public void setAppSelected(boolean selected) {
        appSelected = selected;
    }

    /**
     * Both capacities are required. When both exist, it logs both phones' flags and the combined
     * result.
     */
    public boolean isAlarmCommonSupported() {
        if (oldPhoneCapacity != null && newPhoneCapacity != null) {
            boolean result = oldPhoneCapacity.isAlarmCommonModule() && newPhoneCapacity.isAlarmCommonModule();
            Logger.info("DataCache", "getAlarmCommonModule, bothPhoneCapacityInfo not null, result = "
                + result + ", oldAlarmCommonModule: " + oldPhoneCapacity.isAlarmCommonModule()
                + ", newAlarmCommonModule: " + newPhoneCapacity.isAlarmCommonModule());
            return result;
        } else {
            Logger.info("DataCache",
                "getAlarmCommonModule, oldPhoneCapacityInfo or newPhoneCapacityInfo null, result false");
            return false;
        }
    }

    /**
     * Starts at length/2, so with an odd length the suffix gets the extra character.
     */
    public String getSecretSuffix() {
        if (secretKey != null) {
            return secretKey.substring(secretKey.length() / 2);
        }
        return null;
    }

    public boolean isResumable() {
        return resumable;
    }

    /**
     * Same isSupportBms flag as isOldPhoneBmsBackup.
     */
    public boolean isOldPhoneBmsRestore() {
        if (oldPhoneCapacity == null) {
            return false;
        }
        return oldPhoneCapacity.isSupportBms();
    }

    /**
     * True when the cached hotspot name and the current SSID are both non-empty and differ, the
     * brand is non-empty, and the upper-cased brand equals the fixed name. The current SSID is
     * compared as returned, without the quote stripping in isCachedSsidValid.
     */
    public boolean isXiaomiWlanAssistant() {
        String ssid = getInstance().getCachedSsid();
        String wifiSsid = WifiUnit.getInstance().getSsid();
        String productBrand = BackupConstant.LocalPhoneInfo.PRODUCT_BRAND;
        Logger.i("DataCache", "xiaomi check:ssid = ", wifiSsid);
        Logger.i("DataCache", "xiaomi check:apSsid = ", ssid);
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(wifiSsid) && !TextUtils.isEmpty(productBrand)
            && !ssid.equals(wifiSsid) && "XIAOMI".equals(productBrand.toUpperCase(Locale.ENGLISH))) {
            Logger.info("DataCache", "is xiaomi wlanassistant");
            return true;
        }
        return false;
    }

    public void setCheckOnly(boolean isCheckOnly) {
        checkOnly = isCheckOnly;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Needs a new capacity that is not marked exempt; a missing capacity gives false.
     */
    public boolean isNewPhoneNotExempt() {
        return newPhoneCapacity != null && !newPhoneCapacity.isExemptDevice();
    }

    /**
     * Reads the old phone's parallel-space flag; the log text mentions the new phone, but the
     * value comes from the old capacity.
     */
    public boolean isParallelSpaceSupported() {
        boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isParallelSpaceApp();
        Logger.i("DataCache", "new phone support clone parallel space app:", result);
        return result;
    }

    /**
     * Logs the old phone's league package info only when isLeagueDataBackup holds; otherwise it
     * logs a fixed note.
     */
    public void logOldLeaguePackage() {
        if (isLeagueDataBackup()) {
            Logger.i("DataCache", "getOldLeaguePackageInfo : ",
                oldPhoneCapacity != null ? oldPhoneCapacity.getLeagueOvmClonePkgInfo() : "");
        } else {
            Logger.info("DataCache", "getOldLeaguePackageInfo old not league clone.");
        }
    }

    public void setGuest(final boolean isGuest) {
        guest = isGuest;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public long getDataCounter() {
        return dataCounter;
    }

    public boolean isHonorBrowserSupported() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isNewPhoneBrowserSupport();
        Logger.i("DataCache", "new phone honorBrowser is support = ", result);
        return result;
    }

    public boolean isOldPhoneVersionS() {
        final boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isVersionS();
        Logger.i("DataCache", "isVersionS old : ", result);
        return result;
    }

    /**
     * Puts the band back to 1 but leaves is5gBand unchanged, unlike setWifiBand.
     */
    public void resetWifiBand() {
        wifiBandValue = 1;
    }

    public void setHonorDevice(boolean isHonor) {
        honorDevice = isHonor;
    }

    public int getBundleSkipReason() {
        return bundleSkipReason;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isNewPhoneChinaVersion() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isChinaVersion();
        Logger.i("DataCache", "isNewPhoneChinaVersion : ", result);
        return result;
    }

    /**
     * An SDK version of 0 on either side counts as unknown and gives false. Example: new 30
     * against old 31 gives true.
     */
    public boolean isNewPhoneSmaller() {
        if (oldPhoneCapacity == null || oldPhoneCapacity.getSdkVersion() == 0) {
            return false;
        }
        if (newPhoneCapacity == null || newPhoneCapacity.getSdkVersion() == 0) {
            return false;
        }
        Logger.info("DataCache", "newPhoneCapacityInfo " + newPhoneCapacity.getSdkVersion()
            + "oldPhoneCapacityInfo " + oldPhoneCapacity.getSdkVersion());
        return newPhoneCapacity.getSdkVersion() < oldPhoneCapacity.getSdkVersion();
    }

    /**
     * Same as setBackupResult, including accepting null, which the next getBackupResult replaces
     * with a placeholder.
     */
    public void resetBackupResult(DeviceInfo setBackupResult) {
        setBackupResult(setBackupResult);
    }

    public void setOffScreenFlag(boolean isOffScreen) {
        offScreenFlag = isOffScreen;
    }

    public int getBundleVersion() {
        return bundleVersion;
    }

    /**
     * Created on first read with the same (0, null, null) placeholder as the backup result.
     */
    public DeviceInfo getCloneResult() {
        if (cloneResult == null) {
            cloneResult = new DeviceInfo(0, null, null);
        }
        return cloneResult;
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public boolean isOldPhoneBackupSupported() {
        return oldPhoneCapacity != null && oldPhoneCapacity.isSupportBackupData();
    }

    /**
     * Chooses the preference key by is5gBand, which setWifiBand sets. It then updates a separate
     * "time_160" entry. Both values live in the "deviceInfo" preferences, which this method opens
     * on each call.
     */
    public void recordLeagueTime(final boolean isOld) {
        long currentTime = System.currentTimeMillis();
        DeviceInfoStore deviceInfoStore =
            new PreferenceStore(AppActivityManager.getInstance().getApplication(), "deviceInfo");
        String key;
        if (is5gBand) {
            key = "time_5G";
        } else {
            key = "time_24G";
        }
        long initTime = deviceInfoStore.getLong(key);
        // Keeps the first recorded time: it writes now only when nothing is stored (0) or the
        // stored time lies after the current clock.
        if (initTime == 0L || initTime > currentTime) {
            deviceInfoStore.putLong(key, currentTime);
        }
        long diffTime = deviceInfoStore.getLong("time_160");
        // For the new side only, a positive stored value becomes its distance to now. For example,
        // 1,000 stored with now at 5,000 stores 4,000. A zero or negative value is left alone.
        if (!isOld && diffTime > 0L) {
            deviceInfoStore.putLong("time_160", currentTime - diffTime);
        }
    }

    public void setSyncVersion(int syncVersion) {
        this.syncVersion = syncVersion;
    }

    /**
     * Returns -1 when either the capacity or its band info is missing. getNewPhoneDisplayDensity
     * returns this same value.
     */
    public int getNewPhoneApBandWidth() {
        if (newPhoneCapacity != null && newPhoneCapacity.getWifiWideBandInfo() != null) {
            return newPhoneCapacity.getWifiWideBandInfo().getApBandWidth();
        }
        return -1;
    }

    /**
     * Returns 0 when either band info is missing. It first tries the new phone's 160 channels
     * against the old phone's 160 channels with WifiUtils.pickWideChannel, and treats 0 as no
     * channel.
     */
    public int getWifi160Band() {
        WifiWideBandInfo newWifiBandInfo = getWifiWideBandInfo(false);
        WifiWideBandInfo oldWifiBandInfo = getWifiWideBandInfo(true);
        if (newWifiBandInfo == null || oldWifiBandInfo == null) {
            Logger.info("DataCache", "[160] getWifi160Band failed");
            return 0;
        }
        Logger.i("DataCache", "[160] getWifi160Band newWifiBandInfo  ", newWifiBandInfo.toString());
        Logger.i("DataCache", "[160] getWifi160Band oldWifiBandInfo  ", oldWifiBandInfo.toString());
        boolean isSupportWideBand = newWifiBandInfo.isSupportWideBand() && oldWifiBandInfo.isSupportWideBand();
        int channel = WifiUtils.pickWideChannel(newWifiBandInfo.getBand160Channels(),
            oldWifiBandInfo.getBand160Channels());
        // The fallback pairs the new phone's 160 channels with the old phone's 5 GHz channels. It
        // runs only when both phones support wide band.
        if (isSupportWideBand && channel == 0) {
            channel = WifiUtils.pickWideChannel(newWifiBandInfo.getBand160Channels(),
                oldWifiBandInfo.getBand5gChannels());
        }
        Logger.i("DataCache", "[160] getWifi160Band ", channel);
        return channel;
    }

    public boolean isClonePaused() {
        return pausedFlag;
    }

    public boolean isHiDisk() {
        return hiDisk;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setPackageList(ArrayList<String> packageList) {
        this.packageList = packageList;
    }

    public String getCachedSsid() {
        return cachedSsid;
    }

    /**
     * The ssid argument is ignored; one value serves every network.
     */
    public int getWifiBandValue(String ssid) {
        return wifiBandValue;
    }

    public boolean isSyncMode() {
        return syncMode;
    }

    public boolean isOldPhoneDataDataBmsTar() {
        if (oldPhoneCapacity == null) {
            return false;
        }
        return oldPhoneCapacity.isDataDataTar();
    }

    public void setDeviceAlias(String alias) {
        deviceAlias = alias;
    }

    public void setDeviceAddress(String address) {
        deviceAddress = address;
    }

    public int getDefaultRetry() {
        return defaultRetry;
    }

    public int getWifiBandIphone() {
        return wifiBandIphone;
    }

    public boolean isNewPhoneBmsBackup() {
        if (newPhoneCapacity == null) {
            return false;
        }
        return newPhoneCapacity.isSupportBms();
    }

    /**
     * Besides the old phone's dftp flag, this also requires isDataTransferReady.
     */
    public boolean isOldPhoneDftpSupported() {
        boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isSupportDftp();
        Logger.i("DataCache", "old phone support DFTP:", result);
        return result && isDataTransferReady();
    }

    public void setRecorded(boolean isRecord) {
        recorded = isRecord;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Stores the secret's first half under "key_word" and the given text under
     * "module_encrypt_info". With no secret, the key_word value is null.
     */
    public Bundle buildEncryptedBundle(String encryptInfo) {
        final Bundle bundle = new Bundle();
        bundle.putString("key_word", getSecretPrefix());
        bundle.putString("module_encrypt_info", encryptInfo);
        return bundle;
    }

    /**
     * true selects the old phone and false the new phone. Returns null when that phone's capacity
     * is unset.
     */
    public final WifiWideBandInfo getWifiWideBandInfo(boolean isOld) {
        if (isOld) {
            return oldPhoneCapacity != null ? oldPhoneCapacity.getWifiWideBandInfo() : null;
        } else {
            return newPhoneCapacity != null ? newPhoneCapacity.getWifiWideBandInfo() : null;
        }
    }

    public boolean isNewPhoneBmsRestore() {
        if (newPhoneCapacity == null) {
            return false;
        }
        return newPhoneCapacity.isSupportBms();
    }

    public final boolean isOldPhoneGta() {
        return oldPhoneCapacity != null && oldPhoneCapacity.isSupportGalleryClone();
    }

    public void setRecordConfirmed(boolean isConfirmed) {
        recordConfirmed = isConfirmed;
    }

    public void setMigrating(final boolean isMigrating) {
        migrating = isMigrating;
    }

    public int getModuleCount() {
        return moduleCount;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public boolean isNewPhoneParallelSpace() {
        boolean result = newPhoneCapacity != null
            && newPhoneCapacity.isParallelSpaceApp();
        Logger.i("DataCache", "new phone support clone parallel space app:", result);
        return result;
    }

    public boolean isOldPhoneMlSupported() {
        boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isOldSupportMl();
        Logger.i("DataCache", "is old support ML: ", result);
        return result;
    }

    public void setBundleVersion(int bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setSyncAppList(ArrayList<SyncAppInfo> packageInfos) {
        syncAppList = packageInfos;
    }

    public String getProductName() {
        return brandName;
    }

    /**
     * A magic version of -1 counts the same as having no capacity at all.
     */
    public boolean hasNewPhoneCapacity() {
        return newPhoneCapacity != null && newPhoneCapacity.getMagicVersion() != -1;
    }

    /**
     * Logs an error and returns false without a capacity; otherwise logs and returns the flag.
     */
    public boolean isNewPhonePmsDecompressByPath() {
        if (newPhoneCapacity == null) {
            Logger.e("DataCache", "isNewPhonePmsSupportDecompressByPath CapacityInfo is null.");
            return false;
        }
        boolean result = newPhoneCapacity.isPmsSupportDecompressByPath();
        Logger.i("DataCache", " new phone pms tar by path:", result);
        return result;
    }

    public boolean isOldPhonePmsSupported() {
        if (oldPhoneCapacity == null) {
            return false;
        }
        return oldPhoneCapacity.isSupportPms();
    }

    public void setCachedSsid(String ssid) {
        cachedSsid = ssid;
    }

    public void setSecretKey(String key) {
        secretKey = key;
    }

    public boolean isAutoRestore() {
        return autoRestore;
    }

    /**
     * Both phones must use the JSON format for app risk info. It logs at verbose level, and
     * isQueryRiskEnabled returns this.
     */
    public boolean isAppRiskInfoJson() {
        boolean oldSupport = oldPhoneCapacity != null && oldPhoneCapacity.isAppRiskInfoUseJson();
        boolean newSupport = newPhoneCapacity != null && newPhoneCapacity.isAppRiskInfoUseJson();
        Logger.v(
                "DataCache",
                "isAppRiskInfoUseJsonFormat old : ", oldSupport, ", new : ", newSupport);
        return oldSupport && newSupport;
    }

    public boolean isAppOverride() {
        return appOverride;
    }

    public final boolean isOldPhoneAppDataSplitTar() {
        return oldPhoneCapacity != null && oldPhoneCapacity.isSupportAppDataSplitTar();
    }

    public void setDefaultRetry(int defaultRetry) {
        this.defaultRetry = defaultRetry;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<String> getExtraAppList() {
        return extraAppList;
    }

    /**
     * Both phones must use the JSON app format; logs both sides at debug level.
     */
    public boolean isAppJsonFormat() {
        boolean oldSupport = oldPhoneCapacity != null && oldPhoneCapacity.isAppUseJson();
        boolean newSupport = newPhoneCapacity != null && newPhoneCapacity.isAppUseJson();
        Logger.d("DataCache", "isAppUseJsonFormat old : ", oldSupport, ", new : ", newSupport);
        return oldSupport && newSupport;
    }

    public boolean isNewPhoneStreamSupported() {
        return newPhoneCapacity != null && newPhoneCapacity.isSupportIosApp();
    }

    public boolean isOldPhoneSupportTar() {
        if (oldPhoneCapacity == null) {
            return false;
        }
        return oldPhoneCapacity.isSupportTar();
    }

    public void setModuleCount(int moduleCount) {
        this.moduleCount = moduleCount;
    }

    public void setCloneResult(DeviceInfo setCloneResult) {
        cloneResult = setCloneResult;
    }

    public String getHonorMarketModel() {
        return BackupConstant.LocalPhoneInfo.HONOR_MARKET_MODEL;
    }

    public boolean isBackupStarted() {
        return backupStarted;
    }

    public boolean isNewPhoneAppObb() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isSupportAppObb();
        Logger.i("DataCache", "isNewPhoneSupportAppObb: ", result);
        return result;
    }

    public boolean isOldPhoneTwinAppSupported() {
        boolean result = oldPhoneCapacity != null && oldPhoneCapacity.isSupportTwinApp();
        Logger.i("DataCache", "old phone support clone twin app:", result);
        return result;
    }

    public void setCompatible(final boolean compat) {
        compatible = compat;
    }

    public void setDownloading(final boolean downloading) {
        this.downloading = downloading;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Both phones must support shortcuts through PMS; logs both sides.
     */
    public boolean isBackupShortCut() {
        boolean newCapacity = newPhoneCapacity != null && newPhoneCapacity.isPmsSupportShortcut();
        boolean oldCapacity = oldPhoneCapacity != null && oldPhoneCapacity.isPmsSupportShortcut();
        Logger.i("DataCache", "[shotcut] isSupportBackupShortCut old : ", oldCapacity, ", new : ", newCapacity);
        return oldCapacity && newCapacity;
    }

    public boolean isNewPhoneArk() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isSupportArk();
        Logger.d("DataCache", "new phone support ark ", result);
        return result;
    }

    public boolean isDataTransferAvailable() {
        return isDataTransferReady();
    }

    public void setProductName(String productName) {
        brandName = productName;
    }

    public void setTransferring(boolean isTransferring) {
        transferring = isTransferring;
    }

    /**
     * Returns null, not an empty list, when the new capacity is unset.
     */
    public List<CloneProtDataDefine.SingleAppInfo> getSingleAppInfos() {
        if (newPhoneCapacity != null) {
            return newPhoneCapacity.getInstalledApps();
        }
        return null;
    }

    /**
     * Needs the new phone's parallel-space flag and the old phone's, read through
     * isParallelSpaceSupported.
     */
    public boolean isParallelSpaceBoth() {
        return isNewPhoneParallelSpace() && isParallelSpaceSupported();
    }

    public boolean isNewPhoneDataDataBmsTar() {
        if (newPhoneCapacity == null) {
            return false;
        }
        return newPhoneCapacity.isDataDataTar();
    }

    public boolean isOldPhoneSecureTransfer() {
        return oldPhoneCapacity != null ? oldPhoneCapacity.isSupportQuantumCryptography() : false;
    }

    public void setAutoRestore(boolean isAutoRestore) {
        this.autoRestore = isAutoRestore;
    }

    public void setWifiOnly(boolean isWifiOnly) {
        wifiOnly = isWifiOnly;
    }

    /**
     * Both phones must report the record assistant as merged.
     */
    public boolean isRecordAssistantMerge() {
        boolean newRecAssi = newPhoneCapacity != null && newPhoneCapacity.isRecordAssistantMerge();
        boolean oldRecAssi = oldPhoneCapacity != null && oldPhoneCapacity.isRecordAssistantMerge();
        Logger.i("DataCache", "recordAssistant is merge, new ", newRecAssi, ", old ", oldRecAssi);
        return newRecAssi && oldRecAssi;
    }

    /**
     * Both capacities are required. If the new phone uses the hidisk service, the old phone must
     * support hidisk dftp or the result is false. Otherwise it needs the new phone's dftp flag
     * plus isDataTransferReady.
     */
    public boolean isNewPhoneDftpSupported() {
        if (newPhoneCapacity == null || oldPhoneCapacity == null) {
            return false;
        }
        if (newPhoneCapacity.isSupportHidiskService() && !oldPhoneCapacity.isSupportHidiskDftp()) {
            Logger.info("DataCache", "new phone is hidisk service but old phone not support");
            return false;
        } else {
            return newPhoneCapacity.isSupportDftp() && isDataTransferReady();
        }
    }

    public boolean isOldPhoneRestricted() {
        return oldPhoneCapacity != null && oldPhoneCapacity.isNextSupportLivePhoto();
    }

    public void setExtraAppList(ArrayList<String> extraApps) {
        extraAppList = extraApps;
    }

    public void setWifi160(boolean useWifi160) {
        Logger.i("DataCache", "set use wifi 160 ", useWifi160);
        wifi160Enabled = useWifi160;
    }

    public boolean isAbilityReady() {
        return abilityReady;
    }

    /**
     * Both phones must support external app data. isMediaFlowSupported returns this.
     */
    public boolean isExternalAppData() {
        boolean newSupport = newPhoneCapacity != null && newPhoneCapacity.isAppExternalData();
        boolean oldSupport = oldPhoneCapacity != null && oldPhoneCapacity.isAppExternalData();
        Logger.d("DataCache", "support external app data, new ", newSupport, ", old ", oldSupport);
        return newSupport && oldSupport;
    }

    public boolean isNewPhoneDftpStateMonitor() {
        boolean result = newPhoneCapacity != null && newPhoneCapacity.isDftpStateMonitor();
        Logger.d("DataCache", "[DftpState] isNewPhoneSupportDftpStateMonitor result ", result);
        return result;
    }

    public boolean isOneplusBrand() {
        return "ONEPLUS".equals(BackupConstant.LocalPhoneInfo.PRODUCT_BRAND.toUpperCase(Locale.ENGLISH));
    }

    public synchronized void setMirroring(final boolean isMirroring) {
        mirroring = isMirroring;
    }

    /**
     * Any value other than 1, including 0 and negatives, marks the 5 GHz band. recordLeagueTime
     * later uses that flag to choose its key. The ssid argument is unused.
     */
    public void setWifiBand(String ssid, int value) {
        wifiBandValue = value;
        if (value == 1) {
            is5gBand = false;
        } else {
            is5gBand = true;
        }
        Logger.i("DataCache", "wifiBand :", wifiBandValue);
    }

    /**
     * isOldPhoneGta and isNewPhoneGtaSupported read isSupportGalleryClone. isBothSupportBackupAll
     * and isGalleryMerged both return this result.
     */
    public boolean isBothSupportGalleryClone() {
        return isOldPhoneGta() && isNewPhoneGtaSupported();
    }

    public boolean isSignCheckSupported() {
        boolean newSupport = newPhoneCapacity != null && newPhoneCapacity.isSupportAppSignCheck();
        boolean oldSupport = oldPhoneCapacity != null && oldPhoneCapacity.isSupportAppSignCheck();
        Logger.i("DataCache", "support app sign check, new ", newSupport, ", old ", oldSupport);
        return newSupport && oldSupport;
    }

    public final boolean isNewPhoneGtaSupported() {
        return newPhoneCapacity != null && newPhoneCapacity.isSupportGalleryClone();
    }

    public boolean isAppSelected() {
        return appSelected;
    }

    public void setWifiBandIphone(int wifiBand) {
        this.wifiBandIphone = wifiBand;
        Logger.i("DataCache", "setWifiBandForIphone wifiBand :", wifiBandIphone);
    }

    /**
     * Report-screen lists by string key. As a ConcurrentHashMap it rejects null keys and values.
     */
    public Map<String, List<ProgressModule>> moduleLists = new ConcurrentHashMap<>();
    /**
     * Group member lists by type for normal groups; getFailList reads it when isNormal is true.
     */
    public Map<Integer, List<ProgressModule>> normalGroupModules = new ConcurrentHashMap<>();
    /**
     * Group member lists by type for failed groups; putModuleList and saveFailModules write it.
     */
    public Map<Integer, List<ProgressModule>> failGroupModules = new ConcurrentHashMap<>();
    public boolean smartSceneSelected;
    public boolean wifi160Transferring;
    public boolean wifi160Started;
    public String wifi160Ssid;
    public String wifi160Password;
    public boolean manualConnectWifi;
    public boolean newGallery;
    public boolean scanPageReady;
    public boolean cloneStarted;
    public boolean showResult;
    /**
     * Stays -1 until setResultCode runs; entrance below likewise.
     */
    public int resultCode = -1;
    public int entrance = -1;

    /** Keeps a list of modules for a report screen under its key; null removes it. */
    public void put(String key, List<ProgressModule> modules) {
        // A ConcurrentHashMap rejects null values, so a null list has to become a removal rather
        // than a put.
        if (modules == null) {
            moduleLists.remove(key);
        } else {
            moduleLists.put(key, modules);
        }
    }

    public List<ProgressModule> getModules(String key) {
        return moduleLists.get(key);
    }

    public List<ProgressModule> getProgressModules(String key) {
        return getModules(key);
    }

    public List<ProgressModule> getModuleList(String key) {
        return getModules(key);
    }

    /**
     * Empties only the three module maps. Every other session field keeps its value.
     */
    public void clear() {
        moduleLists.clear();
        normalGroupModules.clear();
        failGroupModules.clear();
    }

    /** The member modules of a report group, kept by the group's type: normal and failed apart. */
    public List<ProgressModule> getFailList(int type, boolean isNormal) {
        // Returns null for a type that has no stored list.
        return isNormal ? normalGroupModules.get(type) : failGroupModules.get(type);
    }

    /**
     * A null list or key throws NullPointerException from ConcurrentHashMap. saveNormalModules and
     * putGroupModules both route here.
     */
    public void putNormalModuleList(int type, List<ProgressModule> modules) {
        normalGroupModules.put(type, modules);
    }

    public void saveNormalModules(int type, List<ProgressModule> modules) {
        putNormalModuleList(type, modules);
    }

    public void putGroupModules(int type, List<ProgressModule> modules) {
        putNormalModuleList(type, modules);
    }

    /**
     * Writes failGroupModules, the map getFailList reads when isNormal is false.
     */
    public void putModuleList(int type, List<ProgressModule> modules) {
        failGroupModules.put(type, modules);
    }

    public void saveFailModules(int type, List<ProgressModule> modules) {
        putModuleList(type, modules);
    }

    public boolean isBothSupportBackupAll() {
        return isBothSupportGalleryClone();
    }

    public boolean isGalleryMerged() {
        return isBothSupportGalleryClone();
    }

    public boolean isMediaFlowSupported() {
        return isExternalAppData();
    }

    public boolean isGmsSupported() {
        return isNewPhoneSupportGms();
    }

    public boolean isHAppCloneSupported() {
        return isNewPhoneSupportHAppClone();
    }

    public boolean isGtaSupported() {
        return isOldGtaSupported();
    }

    public boolean isBothSupportBmsTar() {
        return isBothSupportBmsBackup();
    }

    public boolean isOldPhoneRestoreSupported() {
        return isOldPhoneSupportTar();
    }

    public boolean isNewPhoneRestoreSupported() {
        return isNewPhoneSupportTar();
    }

    /**
     * Returns the old phone's SDK version, 0 without a capacity.
     */
    public int getOldPhoneStorageCount() {
        return getOldPhoneSdkVersion();
    }

    public int getNewPhoneStorageLevel() {
        return getNewPhoneSdkVersion();
    }

    public int getOldPhoneStorageLevel() {
        return getOldPhoneMagicVersion();
    }

    /**
     * Returns the new phone's AP band width, -1 when missing.
     */
    public int getNewPhoneDisplayDensity() {
        return getNewPhoneApBandWidth();
    }

    public Bundle getModuleExtraInfos() {
        return getModuleExtraInfoBundle();
    }

    /** 1 while the new phone is still in its first setup (OOBE). */
    public int getNewPhoneState() {
        return getNewPhoneAbilityVersion();
    }

    public int getLaunchMode() {
        return getNewPhoneAbilityVersion();
    }

    public int getState() {
        return getNewPhoneAbilityVersion();
    }

    /**
     * Returns the entryType field set by setEntryType, not the capacity value behind
     * getNewPhoneAbilityVersion.
     */
    public int getEntryType() {
        return entryType;
    }

    /**
     * Returns the new phone's isSetupPrivacyOrSubUser flag; false without a capacity.
     */
    public boolean isNewPhoneSisoSupported() {
        return newPhoneCapacity != null && newPhoneCapacity.isSetupPrivacyOrSubUser();
    }

    public boolean isXiaomiDevice() {
        return isXiaomi();
    }

    public boolean isDualWifiEnabled() {
        return isXiaomiWlanAssistant();
    }

    /**
     * True whenever SysVersionUtil.isHonorPhone is false.
     */
    public boolean isWriteSettingsRequired() {
        return !SysVersionUtil.isHonorPhone();
    }

    /**
     * A missing capacity gives false here, so this is not the plain negation of the capacity flag.
     */
    public boolean isWeChatUnsupported() {
        return newPhoneCapacity != null && !newPhoneCapacity.isSupportWechatRecordTrans();
    }

    public boolean isWeChatRecordSupported(Context context) {
        return isNewPhoneCloudSupported(context);
    }

    public boolean isSupportWifi160() {
        return isUseWifi160();
    }

    /**
     * True when the new phone's band info lists at least one 5 GHz channel. A null info or a null
     * or empty list gives false.
     */
    public boolean isNewPhoneOn5g() {
        WifiWideBandInfo info = getWifiWideBandInfo(false);
        return info != null && info.getBand5gChannels() != null && !info.getBand5gChannels().isEmpty();
    }

    /**
     * Same test on the old phone's band info.
     */
    public boolean isOldPhoneOn5g() {
        WifiWideBandInfo info = getWifiWideBandInfo(true);
        return info != null && info.getBand5gChannels() != null && !info.getBand5gChannels().isEmpty();
    }

    public boolean isSdCardChangeIgnored() {
        return isLeagueMode();
    }

    public boolean isRecordAssistantSupported() {
        return isRecordAssistantMerge();
    }

    public boolean isQueryRiskEnabled() {
        return isAppRiskInfoJson();
    }

    public boolean isNoSpecialDevice() {
        return isNoSpecialCloneType();
    }

    public boolean isBundleAppSupported() {
        return isSupportBundleAppTransfer();
    }

    public boolean isAppSignQuerySupported() {
        return isSignCheckSupported();
    }

    /**
     * Replaces packageList, the list isTwinAppSelected reads.
     */
    public void setSplitTarModules(ArrayList<String> modules) {
        setPackageList(modules);
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setSmartSceneSelected(boolean selected) {
        smartSceneSelected = selected;
    }

    public boolean isSmartSceneSelected() {
        return smartSceneSelected;
    }

    public void setWifi160Transferring(boolean transferring) {
        wifi160Transferring = transferring;
    }

    public boolean isWifi160Transferring() {
        return wifi160Transferring;
    }

    public void setWifi160Started(boolean started) {
        wifi160Started = started;
    }

    public void setWifi160Ssid(String ssid) {
        wifi160Ssid = ssid;
    }

    public void setWifi160Password(String password) {
        wifi160Password = password;
    }

    public void setManualConnectWifi(boolean manual) {
        manualConnectWifi = manual;
    }

    /** The old phone joined the new phone's hotspot by hand, not from the QR code. */
    public boolean isNewPhoneRestricted() {
        return manualConnectWifi;
    }

    /** Whether the gallery module was chosen, which the new phone restores as one gallery. */
    public void setWifiEnabled(boolean hasGallery) {
        newGallery = hasGallery;
    }

    public boolean isWifiEnabled() {
        return newGallery;
    }

    public void setScanPageReady(boolean ready) {
        scanPageReady = ready;
    }

    public void setCloneStarted(boolean started) {
        cloneStarted = started;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public int getEntrance() {
        return entrance;
    }

    public boolean switchingTo160;
    public boolean support160Wifi;
    public boolean open160Wifi;
    public boolean welcomeShown;
    public boolean welcomeActive;
    public boolean skipVersionCheck;
    public boolean sdcardStorage;
    public int entryType;
    public int wifi160Channel;
    public String apPassword;
    public String deviceIcon;
    public String passwordCheckInfo;
    public List<String> pendingAppList = new ArrayList<>();
    public List<ProgressModule> pendingModuleList = new ArrayList<>();

    public boolean isSwitchingTo160() {
        return switchingTo160;
    }

    public void setSwitchingTo160(boolean switching) {
        switchingTo160 = switching;
    }

    public void setSupport160Wifi(boolean support) {
        support160Wifi = support;
    }

    public void setOpen160Wifi(boolean open) {
        open160Wifi = open;
    }

    public int getWifi160Channel() {
        return wifi160Channel;
    }

    public boolean isWelcomeShown() {
        return welcomeShown;
    }

    public void setWelcomeShown(boolean shown) {
        welcomeShown = shown;
    }

    public void setWelcomeActive(boolean active) {
        welcomeActive = active;
    }

    /** The welcome screen was shown in this run, so coming back to the QR screen repeats it. */
    public boolean isRepeatFromWelcome() {
        return welcomeShown && !welcomeActive;
    }

    public boolean isSkipVersionCheck() {
        return skipVersionCheck;
    }

    public boolean isSdcardStorage() {
        return sdcardStorage;
    }

    public void setEntryType(int type) {
        entryType = type;
    }

    /** The new phone's hotspot: its name and password are the device address and tag it opens with. */
    public void setApSsid(String ssid) {
        // Writes the same name to cachedSsid and deviceAddress, so getApSsid, getScanConfig and
        // isCachedSsidValid all see it.
        setCachedSsid(ssid);
        setDeviceAddress(ssid);
    }

    public String getApSsid() {
        return getCachedSsid();
    }

    /**
     * The password is also stored as the device tag, which getDeviceTag returns.
     */
    public void setApPassword(String password) {
        apPassword = password;
        setDeviceTag(password);
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setDeviceIcon(String icon) {
        deviceIcon = icon;
    }

    /** The key that the old phone takes once it joins (it derives the file server's login from it, as this phone does). */
    public String getPasswordCheckInfo() {
        // Falls back to the session secret while passwordCheckInfo is null.
        return passwordCheckInfo != null ? passwordCheckInfo : getSecretKey();
    }

    /**
     * Returns backupMode; isUnauthenticatedOldPhone returns its negation.
     */
    public boolean isOldPhoneAuthPassed() {
        return isBackupMode();
    }

    public long getConnectStartTime() {
        return getStartTime();
    }

    /**
     * startTime defaults to 0, so this stays false until setStartTime stores a positive time.
     */
    public boolean isNeedReportConnectTime() {
        return getStartTime() > 0;
    }

    /**
     * Sets the transferring flag that isTransferring reads.
     */
    public void setCloneRunning(boolean running) {
        setTransferring(running);
    }

    /**
     * Sets the cancelled flag that isCancelled and isCloneInterrupted read.
     */
    public void setCloneInterrupted(boolean interrupted) {
        setCancelled(interrupted);
    }

    public CloneProtDataDefine.PhoneCloneAppInfo getPhoneCloneAppInfo() {
        return getNewPhoneAppInfo();
    }

    public void setPhoneCloneAppInfo(CloneProtDataDefine.PhoneCloneAppInfo info) {
        setNewPhoneAppInfo(info);
    }

    /** The old phone has a lock screen set, as its capacity says. */
    public boolean isOldPhoneHasLock() {
        return oldPhoneCapacity != null && oldPhoneCapacity.isSetGuard();
    }

    /**
     * Reads the new phone's isSetGuard flag, the same flag isOldPhoneHasLock reads from the old
     * phone.
     */
    public boolean isSupportLockClone() {
        return newPhoneCapacity != null && newPhoneCapacity.isSetGuard();
    }

    /**
     * Replaces the list reference rather than copying the given items.
     */
    public void setPendingAppList(List<String> apps) {
        pendingAppList = apps;
    }

    public void setPendingModuleList(List<ProgressModule> modules) {
        pendingModuleList = modules;
    }

    /** The hotspot name that the scan for the old phone looks for. */
    public String getScanConfig() {
        return getCachedSsid();
    }

    public boolean cancelCloneAcked;
    public boolean cloneFinished;
    public long startRxBytes;

    /**
     * Appends to extraAppList through addExtraApp, so duplicates are kept.
     */
    public void addHServicePackage(String packageName) {
        addExtraApp(packageName);
    }

    public void addSyncAppInfo(SyncAppInfo info) {
        addSyncApp(info);
    }

    public long getCloneStartTime() {
        return getStartTime();
    }

    public boolean isCloneInterrupted() {
        return isCancelled();
    }

    /** The old phone has not passed the password check yet. */
    public boolean isUnauthenticatedOldPhone() {
        return !isBackupMode();
    }

    public boolean isCancelCloneAcked() {
        return cancelCloneAcked;
    }

    public void setCancelCloneAcked(boolean acked) {
        cancelCloneAcked = acked;
    }

    public boolean isCloneFinished() {
        return cloneFinished;
    }

    public void setCloneFinished(boolean finished) {
        cloneFinished = finished;
    }

    /** The old phone pushes its transfer progress; every phone that told its capacity does. */
    public boolean isSupportTransProgress() {
        return oldPhoneCapacity != null;
    }

    public long getStartRxBytes() {
        return startRxBytes;
    }

    public void setStartRxBytes(long bytes) {
        startRxBytes = bytes;
    }
}
