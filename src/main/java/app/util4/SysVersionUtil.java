/*
 * Caches device and OS facts in public static flags so later code can read them without repeating
 * system queries. initialize fills the flags once, guarded by isInitialized, and the getters
 * return whatever is cached; until then the flags set there read false. The China-region check
 * reads isHonorPhone and isHwPhone, so initialize sets those first. That check falls back from
 * system properties to the SIM operator code and then to the default locale. Flags N and O change
 * only through their setters, and isTalkbackOn, isNewVersion and isMediaTekPlatform query the
 * system on every call.
 */
package app.util4;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import app.context.AppContextHolder;
import app.log.BmsCheckUtil;
import app.log.Logger;
import app.storage2.ParallelSpaceUtil;
import app.icon.AppIconLoader;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;
import com.motion.core.LivePhotoCore;
import reflect.wifi.SystemProperties2;

import java.util.Locale;

/**
 * 系统版本类型的工具类，缓存一些开机就可以判断主要的类型
 */
public class SysVersionUtil {
    /**
     * The literal segment is replaced with BackupConstant.BRAND, so this package name follows that
     * constant. The store check in initialize uses a literal name with no replacement.
     */
    public static final String APP_MARKET_PACKAGE = "com.hihonor.appmarket".replace("hihonor",
            BackupConstant.BRAND);
    public static final String HWID_PACKAGE = "com.hihonor.hwid".replace("hihonor",
            BackupConstant.BRAND);
    /**
     * Set true only at the end of initialize; because it is public and non-final, clearing it lets
     * initialize run again.
     */
    public static boolean isInitialized = false;
    /**
     * 厂商标志
     */
    public static boolean isHonorPhone = false;
    /**
     * 区域标志，是否是中国版本，true即为中国版本
     */
    public static boolean isChinaVersion = false;
    /**
     * Emotion标志，true即为Emotion版本
     */
    public static boolean isEmotionOs = false;
    /**
     * HarmonyOs标志，true即为hap版本
     */
    public static boolean isHapOs = false;
    /**
     * 是否是Hw手机
     */
    public static boolean isHwPhone = false;
    /**
     * 是否是GMS版本
     */
    public static boolean isGmsVersion = false;
    /**
     * 是否安装应用市场
     */
    public static boolean isHMarketInstalled = false;
    /**
     * 是否安装应用商店
     */
    public static boolean isHnStoreInstalled = false;
    /**
     * 是否安装帐号服务
     */
    public static boolean isHServiceInstalled = false;
    /**
     * 标志位N
     */
    public static boolean isExtraFlagN = false;
    /**
     * 标志位O
     */
    public static boolean isExtraFlagO = false;

    /**
     * 是否支持Bms和包传输的并行
     */
    public static boolean isSupportBmsParallel = false;

    /**
     * 孪生机备份是否支持bms
     */
    public static boolean isParallelSpaceSupportBms = false;

    /**
     * 孪生机是否支持pms
     */
    public static boolean isParallelSpaceSupportPms = false;

    /**
     * 设备SoC是否为SM8750
     */
    public static boolean isPhoneSoc8750 = false;

    /**
     * 是否支持动态影像
     */
    public static boolean isSupportLivePhotoCore = false;

    /**
     * 是否支持联合Bms
     */
    public static boolean isSupportLeagueBms = false;

    /**
     * 检查是否是中国版本
     *
     * @param context context
     * @return 是否是中国版本的标识
     */
    public static boolean checkChinaVersion(Context context) {
        // 对于isHonorPhone或isHwPhone的手机，先判断系统属性中记录的区域值
        if (isHonorPhone || isHwPhone) {
            // A non-empty region decides alone: "cn" gives true and "US" gives false, without
            // reading the locale property.
            String region = SystemProperties2.get("ro.product.locale.region");
            Logger.infoValues("SysVersionUtil", "checkChinaVersion PROP_LOCALE_REGION :", region);
            if (!TextUtils.isEmpty(region)) {
                return "CN".equalsIgnoreCase(region);
            }
        }
        // 其他情况，获取系统配置locale参数，不为空则据此判断
        String locale = SystemProperties2.get("ro.product.locale");
        Logger.infoValues("SysVersionUtil", "checkChinaVersion PROP_LOCALE :", locale);
        if (!TextUtils.isEmpty(locale)) {
            return locale.toUpperCase(Locale.getDefault()).contains("CN");
        }
        // Used only when neither property gives a value.
        return judgeChinaVersionByMccOrLocale(context);
    }

    /**
     * getSimOperator
     *
     * @param context context
     * @return String
     */
    public static String getSimOperator(Context context) {
        if (context == null) {
            return null;
        }
        // The instanceof check leaves the operator null when the service is missing or of another
        // type.
        Object phoneContext = context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager telephonyManager = null;
        if (phoneContext instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) phoneContext;
        }
        String simOperator = null;
        if (telephonyManager != null) {
            simOperator = telephonyManager.getSimOperator();
        }
        return simOperator;
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public static void initialize(Context context) {
        // A second call does nothing. A null context returns before the flag is set, so a later
        // call with a context still runs.
        if (context == null || isInitialized) {
            return;
        }
        // These two must be assigned before checkChinaVersion, which reads them to pick its first
        // source.
        isHonorPhone = BackupUtils.isHonorPhone(context);
        isHwPhone = MagicSDKApiAdapter.isHwPhone();
        isEmotionOs = MagicSDKApiAdapter.isEmotionOs();
        isChinaVersion = checkChinaVersion(context);
        isHapOs = MagicSDKApiAdapter.isHapOs();
        isGmsVersion = BackupUtils.isGmsVersion();
        isHMarketInstalled = AppIconLoader.isSystemAppInstalled(context, APP_MARKET_PACKAGE);
        isHnStoreInstalled = AppIconLoader.isSystemAppInstalled(context, "com.hihonor.appmarket");
        isHServiceInstalled = AppIconLoader.isSystemAppInstalled(context, HWID_PACKAGE);
        isSupportBmsParallel = BackupUtils.isSupportBmsParallel(context);
        isParallelSpaceSupportBms = BmsCheckUtil.isRestoreSupported(context);
        isSupportLeagueBms = BmsCheckUtil.isLeagueSupported(context);
        isParallelSpaceSupportPms = ParallelSpaceUtil.isPmsSupported(context);
        isPhoneSoc8750 = isSm8750Soc();
        isSupportLivePhotoCore = checkLivePhotoCoreSupport(context);
        Logger.infoValues("SysVersionUtil", "init isHonorPhone - ", isHonorPhone, " isChinaVersion - ", isChinaVersion,
                " isEmotionOs - ", isEmotionOs, " isHapOs - ", isHapOs, " isHwPhone - ", isHwPhone, " isGmsVersion - ",
                isGmsVersion, " mIsHMarketSysInstalled - ", isHMarketInstalled, " mIsHnStoreSysInstalled - ",
                isHnStoreInstalled, " mIsHServiceSysInstalled - ", isHServiceInstalled + " mIsSupportBMSParallel - "
                        + isSupportBmsParallel, "mIsParallelSpaceSupportBms - ", isParallelSpaceSupportBms,
                "mIsParallelSpaceSupportPms - ", isParallelSpaceSupportPms, " mIsSupportLeagueBms - ",
                isSupportLeagueBms, " isPhoneSoc8750 - ", isPhoneSoc8750, " mIsSupportLivePhotoCore - ",
                isSupportLivePhotoCore);
        // Set after every probe; if any probe throws, the flag stays false and the next call
        // repeats all of them.
        isInitialized = true;
    }

    /**
     * 根据mcc判断或者locale判断
     *
     * @param context context
     * @return mccOrLocale
     */
    public static boolean judgeChinaVersionByMccOrLocale(Context context) {
        String mcc = getSimOperator(context);
        // Null, empty or "null"-like codes fall back to the default locale; for example, a locale
        // whose country is "CN" gives true.
        if (isEmptyOrNullCode(mcc)) {
            Logger.info("SysVersionUtil", "mobile country code is empty.");
            Locale locale = Locale.getDefault();
            Logger.infoValues("SysVersionUtil", "judge country According to Locale :", locale.getCountry());
            return "CN".equalsIgnoreCase(locale.getCountry());
        }
        // The operator string begins with the mobile country code: "46001" gives true and "31026"
        // gives false.
        boolean isChinaMccCode = mcc.startsWith("460");
        Logger.infoValues("SysVersionUtil", "This phone is third party phone,is china version:", isChinaMccCode);
        return isChinaMccCode;
    }

    /**
     * getChinaVersion
     *
     * @return mChinaVersion
     */
    public static boolean isChinaVersion() {
        return isChinaVersion;
    }

    /**
     * 能否支持livephotocore
     *
     * @param context context
     * @return 能否支持livephotocore
     */
    public static boolean checkLivePhotoCoreSupport(Context context) {
        try {
            // Returns true whenever construction and initCore return without throwing, whatever
            // errorCode is. Catching Throwable also turns linkage errors from a missing class or
            // library into false.
            LivePhotoCore livePhotoCore = new LivePhotoCore();
            int errorCode = livePhotoCore.initCore(context);
            Logger.info("SysVersionUtil", "isDevicesSupportLivePhotoCore code " + errorCode);
            return true;
        } catch (Throwable e) {
            Logger.error("SysVersionUtil", "isSupportLivePhotoCore error" + e.getMessage());
            return false;
        }
    }

    /**
     * getEmotion
     *
     * @return 是否是Emotion版本
     */
    public static boolean isEmotionOs() {
        return isEmotionOs;
    }

    /**
     * getHap
     *
     * @return 是否是Hap版本
     */
    public static boolean isHapOs() {
        return isHapOs;
    }

    /**
     * getBrand 获取isHonorPhone值
     *
     * @return 是否是本厂商手机
     */
    public static boolean isHonorPhone() {
        return isHonorPhone;
    }

    /**
     * getBrand 获取isHwPhone值
     *
     * @return 是否是Hw手机
     */
    public static boolean isHwPhone() {
        return isHwPhone;
    }

    /**
     * A phone of this maker or of the partner brand, which carry the maker's OS.
     */
    public static boolean isVendorPhone() {
        // True if either cached flag is set, so it reads false before initialize.
        return isHonorPhone || isHwPhone;
    }

    /**
     * TalkBack (touch exploration) is on, so items are read out instead of shown with hints.
     */
    public static boolean isTalkbackOn() {
        // False when no context is held or the service is not an AccessibilityManager.
        Context context = AppContextHolder.getContext();
        Object manager = context == null ? null : context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager instanceof AccessibilityManager && ((AccessibilityManager) manager).isTouchExplorationEnabled();
    }

    /**
     * The OS carries the newer UI from MagicOS 9.0 on.
     */
    public static boolean isNewVersion() {
        // Example: a version code of 90 or above gives true, and 81 gives false.
        return app.util5.OsVersionUtils.getMagicVersionCode() >= 90;
    }

    /**
     * Reads the board platform with an empty default so the value is never null, then lowercases
     * it and checks for an "mt" prefix; an empty value gives false.
     */
    public static boolean isMediaTekPlatform() {
        String prop = SystemProperties.get("ro.board.platform", "").toLowerCase();
        return prop.startsWith("mt");
    }

    /**
     * 是否具有标记位O
     *
     * @return 是否具有标记位O
     */
    public static boolean isExtraFlagO() {
        return isExtraFlagO;
    }

    /**
     * 是否具有标记位N
     *
     * @return 是否具有标记位N
     */
    public static boolean isExtraFlagN() {
        return isExtraFlagN;
    }

    /**
     * True for null, empty, or any code containing "null" in any case, such as "NULL".
     */
    public static boolean isEmptyOrNullCode(String mcc) {
        if (mcc == null) {
            return true;
        }
        return mcc.isEmpty() || mcc.toLowerCase(Locale.ENGLISH).contains("null");
    }

    /**
     * 是否支持BMS安装
     *
     * @return 是否支持BMS安装
     */
    public static boolean isParallelSpaceSupportBms() {
        return isParallelSpaceSupportBms;
    }

    /**
     * 是否支持PMS安装
     *
     * @return 是否支持PMS安装
     */
    public static boolean isParallelSpaceSupportPms() {
        return isParallelSpaceSupportPms;
    }

    /**
     * An exact, case-sensitive match; a missing property cannot equal "SM8750".
     */
    public static boolean isSm8750Soc() {
        return "SM8750".equals(SystemProperties2.get("ro.soc.model"));
    }

    public static boolean isSupportBmsParallel() {
        return isSupportBmsParallel;
    }

    /**
     * 是否支持联合Bms
     *
     * @return 是否支持
     */
    public static boolean isSupportLeagueBms() {
        return isSupportLeagueBms;
    }

    public static boolean isSupportLivePhotoCore() {
        return isSupportLivePhotoCore;
    }

    public static boolean isHServiceInstalled() {
        return isHServiceInstalled;
    }

    public static boolean isHMarketInstalled() {
        return isHMarketInstalled;
    }

    public static boolean isHnStoreInstalled() {
        return isHnStoreInstalled;
    }

    /**
     * The only way flag O changes, since initialize never assigns it.
     */
    public static void setExtraFlagO(boolean isExtraFlagO) {
        SysVersionUtil.isExtraFlagO = isExtraFlagO;
    }

    /**
     * The only way flag N changes, since initialize never assigns it.
     */
    public static void setExtraFlagN(boolean isExtraFlagN) {
        SysVersionUtil.isExtraFlagN = isExtraFlagN;
    }
}
