/*
 * Routes device-specific calls to one of two parallel vendor SDKs, the com.hihonor packages or the
 * older com.huawei packages, behind one set of static methods. isUseNewApi() makes the choice: on
 * first use init() reads MAGIC_SDK_INT and picks the com.hihonor path only when it is above 31,
 * and falls back to com.huawei when the class or field is missing. The static block uses that same
 * decision to fill the public property keys and package names. Most methods then branch on it and
 * forward their arguments unchanged. A few helpers instead read the manufacturer property, rewrite
 * text between naming schemes, or cache one vibrator helper per path.
 */
package com.dorbebex.flavor.adapter;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBackupSessionCallback;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.emcom.EmcomManagerEx;
import com.hihonor.android.iaware.IAwareSdkEx;
import com.hihonor.android.immersion.ImmersionStyle;
import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.libcore.io.ExternalStorageFileInputStream;
import com.hihonor.android.libcore.io.ExternalStorageFileOutputStream;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager;
import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.LayoutParamsEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.ActionBarEx;
import com.huawei.android.os.BuildEx;

import app.log.Logger;

import app.context.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import util.DeviceUtil;
import app.util4.SysVersionUtil;

import app.util6.BuildVersionUtils;

import reflect.wifi.SystemProperties2;

/**
 * Never instantiated; all state is static: the detection flags, the cached legacy name and one
 * vibrator helper per SDK path.
 */
public class MagicSDKApiAdapter {

    /**
     * Fully qualified class name that setTcpPara loads by name on the new path; a wrong name only
     * shows up as ClassNotFoundException at call time.
     */
    private static final String EMCOM_MANAGER_EX = "com.hihonor.android.emcom.EmcomManagerEx";

    /**
     * Counterpart class name that setTcpPara loads on the old path.
     */
    private static final String HWEMCOM_MANAGER_EX = "com.huawei.android.emcom.EmcomManagerEx";

    /**
     * Flag value passed by addHwIntentFlag; addHwFlags passes 16 instead.
     */
    private static final int FLAG_HW_CANCEL_SPLIT = 8;

    private static final String TAG = "MagicSDKServiceApis";

    /**
     * Compared against the ro.product.manufacturer property; isHwPhone matches this value
     * case-sensitively, while the other manufacturer checks ignore case.
     */
    private static final String MANUFACTURER_HW = "HUAWEI";

    private static final String RO_PRODUCT_MANUFACTURER = "ro.product.manufacturer";

    private static final String MANUFACTURER_VIVO = "vivo";

    private static final String MANUFACTURER_XIAOMI = "xiaomi";

    /**
     * isOppoPhone accepts any one of this value and the two constants below it.
     */
    private static final String MANUFACTURER_OPPO = "OPPO";

    private static final String MANUFACTURER_ONEPLUS = "OnePlus";

    private static final String MANUFACTURER_REALME = "realme";

    /**
     * Method name looked up reflectively on whichever EmcomManagerEx class setTcpPara loads.
     */
    private static final String SET_TCP_PARA = "setTcpPara";

    /**
     * Threshold for isMagic11: an SDK level of 25 or more counts as a match.
     */
    private static final int MAGIC_11_CODE = 25;
    public static final boolean IS_CHINA_VERSION = true;
    /**
     * Threshold for init(): the com.hihonor path is chosen only when MAGIC_SDK_INT is strictly
     * greater, so a value of 31 itself selects com.huawei.
     */
    private static final int MAGICUI_5_0 = 31;

    /**
     * Public keys filled once by the static block below; each holds either the com.hihonor or the
     * com.huawei spelling, depending on isUseNewApi() at class initialization.
     */
    public static String ACTION_SIM_STATE_CHANGED;

    public static int USER_SYSTEM;

    public static String MAGIC_VERSION_NAME;

    public static String GET_DEVICE_VERSION_PARA;

    public static String NEW_MAGIC_IMMERSION_STYLE_FLAG;

    public static String API_LEVEL_SYSTEM_PROPERTY;

    public static String HW_SUPPORT_CLONE_APP;

    public static String POWERGENIE_RECEIVER_PERMISSION;

    public static String POWERGENIE_PKG_NAME;

    /**
     * Vibrator helpers cached by setVibratorEx, one per SDK path; releaseVibratorEx clears only
     * the one for the current path.
     */
    private static VibratorEx newVibEx = null;

    private static com.huawei.android.os.VibratorEx oldVibEx = null;

    static {
        // Calling isUseNewApi() here runs init() during class initialization. The two branches
        // differ only in property keys and package names; ACTION_SIM_STATE_CHANGED and USER_SYSTEM
        // get the same values in both.
        if (isUseNewApi()) {
            ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
            USER_SYSTEM = 0;
            MAGIC_VERSION_NAME = "ro.build.version.magic";
            GET_DEVICE_VERSION_PARA = "msc.config.optb";
            NEW_MAGIC_IMMERSION_STYLE_FLAG = "msc.config.tint";
            API_LEVEL_SYSTEM_PROPERTY = "ro.build.magic_api_level";
            HW_SUPPORT_CLONE_APP = "msc.config.support_clone_app";
            POWERGENIE_RECEIVER_PERMISSION = "com.hihonor.powergenie.receiverPermission";
            POWERGENIE_PKG_NAME = "com.hihonor.powergenie";
        } else {
            ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
            USER_SYSTEM = 0;
            MAGIC_VERSION_NAME = "ro.build.version.emui";
            GET_DEVICE_VERSION_PARA = "ro.config.hw_optb";
            NEW_MAGIC_IMMERSION_STYLE_FLAG = "ro.config.hw_tint";
            API_LEVEL_SYSTEM_PROPERTY = "ro.build.hw_emui_api_level";
            HW_SUPPORT_CLONE_APP = "ro.config.hw_support_clone_app";
            POWERGENIE_RECEIVER_PERMISSION = "com.huawei.powergenie.receiverPermission";
            POWERGENIE_PKG_NAME = "com.huawei.powergenie";
        }
    }

    /**
     * Declared after the static block, so under Java's textual initialization order these
     * initializers run after it and set isInit and isUseNewApi back to false. The first call to
     * isUseNewApi() after class loading therefore runs init() a second time.
     */
    private static boolean isInit = false;

    private static boolean isUseNewApi = false;

    /**
     * Cache for getOldHonorName(). If DeviceUtil returns null it stays null, and the lookup is
     * repeated on the next call.
     */
    private static String oldHonorName = null;

    /**
     * Adds flag value 16 to the given intent in place, through whichever IntentExEx the current
     * path uses.
     */
    public static void addHwFlags(Intent intent) {
        if (isUseNewApi()) {
            IntentExEx.addHwFlags(intent, 16);
        } else {
            com.huawei.android.content.IntentExEx.addHwFlags(intent, 16);
        }
    }

    public static void addHwIntentFlag(Intent intent) {
        if (isUseNewApi()) {
            IntentExEx.addHwFlags(intent, FLAG_HW_CANCEL_SPLIT);
        } else {
            com.huawei.android.content.IntentExEx.addHwFlags(intent, FLAG_HW_CANCEL_SPLIT);
        }
    }

    /**
     * Class-name getters like this one return only a string and load nothing. A name that cannot
     * be resolved fails only where a caller uses it.
     */
    public static String getActionBarExClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.widget.ActionBarEx";
        }
        return "com.huawei.android.app.ActionBarEx";
    }

    /**
     * The new-path name ends in Build, while the old-path name ends in BuildEx, matching the
     * classes imported above.
     */
    public static String getBuildExClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.os.Build";
        }
        return "com.huawei.android.os.BuildEx";
    }

    public static String getExternalStorageFileClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.libcore.io.ExternalStorageFile";
        }
        return "com.huawei.libcore.io.ExternalStorageFile";
    }

    public static String getFileBackupExClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.os.FileBackupEx";
        }
        return "com.huawei.android.os.FileBackupEx";
    }

    /**
     * Looks up the service registered as IAwareSdkService; both paths use the same service name.
     */
    public static IBinder getIAwareSdkService() {
        if (isUseNewApi()) {
            return ServiceManagerEx.getService("IAwareSdkService");
        }
        return com.huawei.android.os.ServiceManagerEx.getService("IAwareSdkService");
    }

    public static int getMagic4PrimaryColor(Context context) {
        if (isUseNewApi()) {
            return ImmersionStyle.getPrimaryColor(context);
        }
        return com.huawei.android.immersion.ImmersionStyle.getPrimaryColor(context);
    }

    public static int getMagicTheme() {
        // both SDKs resolve to the same theme resource id
        isUseNewApi();
        // The call above only triggers init() on first use; its result has no effect on this
        // value.
        return 33947656;
    }

    /**
     * Lazily fetches the legacy name that the replace* helpers use, via DeviceUtil with the
     * application context, and caches any non-null result.
     */
    private static String getOldHonorName() {
        if (oldHonorName == null) {
            oldHonorName = DeviceUtil.getOldHonorName(AppContextHolder.getContext());
        }
        return oldHonorName;
    }

    public static String getPackageManagerExClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.app.PackageManagerEx";
        }
        return "com.huawei.android.app.PackageManagerEx";
    }

    /**
     * Returns the safe-area rect from the display side region of these insets. When the SDK
     * reports no side region it logs an error and returns null, so callers must handle null.
     */
    public static Rect getSafeInsets(WindowInsets insets) {
        Rect safeInsets;
        if (isUseNewApi()) {
            DisplaySideRegionEx sideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            if (sideRegion == null) {
                Logger.error(TAG, "onApplyWindowInsets sideRegion is null");
                safeInsets = null;
            } else {
                safeInsets = sideRegion.getSafeInsets();
            }
        } else {
            com.huawei.android.view.DisplaySideRegionEx sideRegion = com.huawei.android.view.WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            if (sideRegion == null) {
                Logger.error(TAG, "onApplyWindowInsets sideRegion is null");
                safeInsets = null;
            } else {
                safeInsets = sideRegion.getSafeInsets();
            }
        }
        return safeInsets;
    }

    /**
     * Old-path widget names use the huawei.android.widget package, without a com. prefix.
     */
    public static String getSearchViewClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.widget.SearchView";
        }
        return "huawei.android.widget.SearchView";
    }

    /**
     * Returns the SDK's split dependency map for the given app info without changing it.
     */
    public static SparseArray<int[]> getSplitDependencies(ApplicationInfo info) {
        if (isUseNewApi()) {
            return ApplicationInfoEx.getSplitDependencies(info);
        }
        return com.huawei.android.content.pm.ApplicationInfoEx.getSplitDependencies(info);
    }

    public static String getSubTabWidgetClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.widget.SubTabWidget";
        }
        return "huawei.android.widget.SubTabWidget";
    }

    /**
     * Derives a foreground color style from the current primary color, so it follows the same
     * immersion color that getMagic4PrimaryColor returns.
     */
    public static int getSuggestionForegroundColorStyle(Context context) {
        if (isUseNewApi()) {
            return ImmersionStyle.getSuggestionForgroundColorStyle(
                    ImmersionStyle.getPrimaryColor(context));
        }
        return com.huawei.android.immersion.ImmersionStyle.getSuggestionForgroundColorStyle(
                com.huawei.android.immersion.ImmersionStyle.getPrimaryColor(context));
    }

    /**
     * Returns a system property key, not a value; the caller still has to read the property.
     */
    public static String getSystemFolderPrefixKey() {
        if (isUseNewApi()) {
            return "mscw.system.folderPrefix";
        }
        return "hw.system.folderPrefix";
    }

    /**
     * Boolean read of a system property through the current path's SystemPropertiesEx; an int
     * overload further down uses getInt.
     */
    public static boolean getSystemProperties(String key, boolean defaultValue) {
        if (isUseNewApi()) {
            return SystemPropertiesEx.getBoolean(key, defaultValue);
        } else {
            return com.huawei.android.os.SystemPropertiesEx.getBoolean(key, defaultValue);
        }
    }

    public static int getThemeMagic() {
        // both SDKs resolve to the same theme resource id
        isUseNewApi();
        return 33947656;
    }

    /**
     * 0xffffffff read as an int is -1. getThemeMagicNoActionBar returns it when neither phone
     * check in SysVersionUtil passes.
     */
    public static int THEME_MAGIC_DEFAULT = 0xffffffff;

    /**
     * Only devices that SysVersionUtil reports as one of the two phone types get the theme
     * constant. The isUseNewApi() call only triggers init().
     */
    public static int getThemeMagicNoActionBar() {
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            isUseNewApi();
            return 33947657;
        }
        return THEME_MAGIC_DEFAULT;
    }

    public static int getThemeMagicWithActionBar() {
        isUseNewApi();
        return 33947682;
    }

    public static String getThemeName() {
        if (isUseNewApi()) {
            return "androidhnext:style/Theme.Magic";
        }
        return "androidhwext:style/Theme.Emui";
    }

    public static String getTimeAxisWidgetClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.widget.TimeAxisWidget";
        }
        return "huawei.android.widget.TimeAxisWidget";
    }

    public static UserHandle getUserHandleExAll() {
        if (isUseNewApi()) {
            return UserHandleEx.ALL;
        }
        return com.huawei.android.os.UserHandleEx.ALL;
    }

    public static String getUserInfoExClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.content.pm.UserInfoEx";
        }
        return "com.huawei.android.content.pm.UserInfoEx";
    }

    public static String getUserManagerExClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.os.UserManagerEx";
        }
        return "com.huawei.android.os.UserManagerEx";
    }

    public static String getWifiManagerExClassName() {
        if (isUseNewApi()) {
            return "com.hihonor.android.net.wifi.WifiManagerEx";
        }
        return "com.huawei.android.net.wifi.WifiManagerEx";
    }

    /**
     * Reads Build.VERSION.MAGIC_SDK_INT from the com.hihonor Build class; for example, 32 selects
     * the new path, while 31 or a missing class or field selects the old one. Errors such as
     * NoClassDefFoundError are caught along with exceptions, so devices without that SDK fall back
     * instead of crashing. isInit is set after either outcome, so later isUseNewApi() calls skip
     * init().
     */
    private static void init() {
        try {
            int MAGIC_SDK_INT = Build.VERSION.MAGIC_SDK_INT;
            Logger.info(TAG, "MAGIC_SDK_INT: " + MAGIC_SDK_INT);
            isUseNewApi = (MAGIC_SDK_INT > MAGICUI_5_0) ? true : false;
        } catch (NoClassDefFoundError | NoSuchFieldError | Exception e) {
            isUseNewApi = false;
            Logger.info(TAG, "isUseNewApi: " + e.getMessage());
        }
        isInit = true;
    }

    /**
     * Fetches the user info for userId and returns its cloned-profile flag.
     */
    public static boolean isClonedProfile(UserManager um, int userId) {
        if (isUseNewApi()) {
            return UserManagerEx.getUserInfoEx(um, userId).isClonedProfile();
        }
        return com.huawei.android.os.UserManagerEx.getUserInfoEx(um, userId).isClonedProfile();
    }

    /**
     * Reads ro.build.version.emui directly rather than MAGIC_VERSION_NAME, so both paths check the
     * same key. An unset property reads as empty and yields false.
     */
    public static boolean isEmotionOs() {
        boolean isEmotion = false;
        String os = SystemProperties2.get("ro.build.version.emui", "");
        if (!TextUtils.isEmpty(os) && os.contains("EmotionUI")) {
            isEmotion = true;
        }
        return isEmotion;
    }

    /**
     * Loads com.huawei.system.BuildEx by name, calls getOsBrand reflectively and compares the
     * result with harmony, ignoring case. Any Throwable, including a missing class or a null
     * brand, is logged and leaves the result false.
     */
    public static boolean isHapOs() {
        boolean isHapOs = false;
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOSBrand = buildExClass.getMethod("getOsBrand");
            isHapOs = "harmony".equalsIgnoreCase(getOSBrand.invoke(buildExClass).toString());
        } catch (Throwable e) {
            Logger.errorWithDetail(TAG, "check hap os errro : ", e.getMessage());
        }
        return isHapOs;
    }

    /**
     * Exact, case-sensitive match on the manufacturer property, unlike the other manufacturer
     * checks.
     */
    public static boolean isHwPhone() {
        return SystemProperties2.get(RO_PRODUCT_MANUFACTURER).equals(MANUFACTURER_HW);
    }

    /**
     * Forwards userId and packageName to the path's StorageManagerEx and returns its answer.
     */
    public static boolean isIsolatedStorageApp(int userId, String packageName) {
        if (isUseNewApi()) {
            return StorageManagerEx.isIsolatedStorageApp(userId, packageName);
        }
        return com.huawei.android.os.storage.StorageManagerEx.isIsolatedStorageApp(userId,
                packageName);
    }

    /**
     * Compares the path's SDK level against 25. On the new path init() already required
     * MAGIC_SDK_INT above 31, so this branch returns true while the level is unchanged. On the old
     * path, an EMUI_SDK_INT of 24 gives false and 25 gives true.
     */
    public static boolean isMagic11() {
        if (isUseNewApi()) {
            return (Build.VERSION.MAGIC_SDK_INT >= MAGIC_11_CODE) ? true : false;
        } else {
            return (BuildEx.VERSION.EMUI_SDK_INT >= MAGIC_11_CODE) ? true : false;
        }
    }

    public static boolean isNavigationBarVisible() {
        if (isUseNewApi()) {
            return com.hihonor.android.app.WindowManagerEx.isNavigationBarVisible();
        } else {
            return com.huawei.android.app.WindowManagerEx.isNavigationBarVisible();
        }
    }

    /**
     * Reads the manufacturer property twice, once for the log, and accepts any of the three
     * constants ignoring case, so an all-lowercase value still matches.
     */
    public static boolean isOppoPhone() {
        Logger.info(TAG, "isOppoPhone: " + SystemProperties2.get(RO_PRODUCT_MANUFACTURER));
        String manufacturer = SystemProperties2.get(RO_PRODUCT_MANUFACTURER);
        return MANUFACTURER_OPPO.equalsIgnoreCase(manufacturer)
                || MANUFACTURER_ONEPLUS.equalsIgnoreCase(manufacturer)
                || MANUFACTURER_REALME.equalsIgnoreCase(manufacturer);
    }

    public static boolean isPcCastMode() {
        if (isUseNewApi()) {
            return HwPCUtilsEx.isPcCastMode();
        } else {
            return com.huawei.android.util.HwPCUtilsEx.isPcCastMode();
        }
    }

    /**
     * The old path uses android.telephony.HwTelephonyManager rather than a com.huawei package.
     */
    public static boolean isQualcommPlatform() {
        if (isUseNewApi()) {
            return HwTelephonyManager.getDefault().isQcomPlatform();
        } else {
            return android.telephony.HwTelephonyManager.getDefault().isQcomPlatform();
        }
    }

    /**
     * Puts result under the pkglist key in a Bundle and passes it to setMalData with the ordinal
     * of the CLONE source type. Each branch takes that ordinal from its own SDK's enum, and the
     * caller receives the boolean that setMalData returns.
     */
    public static boolean isReportSuccess(String result) {
        boolean isReport;
        if (isUseNewApi()) {
            Bundle mdmv = new Bundle();
            mdmv.putString("pkglist", result);
            isReport = HwSecurityDiagnoseManager.getInstance().setMalData(
                    HwSecurityDiagnoseManager.AntiMalDataSrcType.CLONE.ordinal(), mdmv);
        } else {
            Bundle mdmv = new Bundle();
            mdmv.putString("pkglist", result);
            isReport = android.securitydiagnose.HwSecurityDiagnoseManager.getInstance().setMalData(
                    android.securitydiagnose.HwSecurityDiagnoseManager.AntiMalDataSrcType.CLONE.ordinal(), mdmv);
        }
        return isReport;
    }

    /**
     * Returns true only when SysVersionUtil reports that phone type, the OS is Android 13 or
     * later, and ResourcesEx.getThemeType() returns 1. An Exception from ResourcesEx is logged and
     * gives false.
     */
    public static boolean isUltiMate() {
        String tag = "MagicSDKServiceApis";
        boolean isHonorPhone = SysVersionUtil.isHonorPhone();
        boolean isUltra = false;
        if (isHonorPhone) {
            if (!BuildVersionUtils.isAndroid13OrLater()) {
                return false;
            }
            try {
                return ResourcesEx.getThemeType() == 1;
            } catch (Exception e) {
                Logger.error(tag, "ResourcesEx is not found");
                return isUltra;
            }
        }
        return isUltra;
    }

    /**
     * Path decision used by most methods here: it calls init() while isInit is false and then
     * returns the cached flag.
     */
    public static boolean isUseNewApi() {
        if (!isInit) {
            init();
        }
        return isUseNewApi;
    }

    public static boolean isVivoPhone() {
        Logger.info(TAG, "isVivoPhone: " + SystemProperties2.get(RO_PRODUCT_MANUFACTURER));
        return SystemProperties2.get(RO_PRODUCT_MANUFACTURER).equalsIgnoreCase(MANUFACTURER_VIVO);
    }

    /**
     * Tests bit value 2 of the uid's policy from the path's network policy manager. A policy of 6
     * gives 6 & 2 = 2 and returns true, while 4 gives 0 and returns false. removeWifiRestrict
     * clears that same value.
     */
    public static boolean isWifiRestricted(Context context, int uid) {
        boolean isWifiRestrict;
        if (isUseNewApi()) {
            isWifiRestrict = (HwNetworkManager.getHwNetworkPolicyManager(context).getHwUidPolicy(uid)
                    & 2) != 0;
        } else {
            isWifiRestrict = (com.huawei.systemmanager.netassistant.HwNetworkManager.
                    getHwNetworkPolicyManager(context).getHwUidPolicy(uid)
                    & 2) != 0;
        }
        return isWifiRestrict;
    }

    public static boolean isXiaomiPhone() {
        Logger.info(TAG, "isXiaomiPhone: " + SystemProperties2.get(RO_PRODUCT_MANUFACTURER));
        return SystemProperties2.get(RO_PRODUCT_MANUFACTURER).equalsIgnoreCase(MANUFACTURER_XIAOMI);
    }

    /**
     * Reads the background restriction state first and writes false only when it is on, so a call
     * made while it is already off writes nothing.
     */
    public static void maybeCloseDataSaverMode(Context context) {
        if (isUseNewApi()) {
            INetworkPolicyManager networkPolicyManager
                    = HwNetworkManager.getNetworkPolicyManager(context.getApplicationContext());
            if (networkPolicyManager.getRestrictBackground()) {
                Logger.info(TAG, "data server mode is open , close now");
                networkPolicyManager.setRestrictBackground(false);
            }
        } else {
            com.huawei.systemmanager.netassistant.INetworkPolicyManager networkPolicyManager
                    = com.huawei.systemmanager.netassistant.HwNetworkManager.getNetworkPolicyManager(
                    context.getApplicationContext());
            if (networkPolicyManager.getRestrictBackground()) {
                Logger.info(TAG, "data server mode is open , close now");
                networkPolicyManager.setRestrictBackground(false);
            }
        }
    }

    /**
     * Returned as a plain File so callers need not reference either SDK's ExternalStorageFile
     * type; the String overloads further down follow the same pattern.
     */
    public static File newExternalStorageFile(File containingDirPath, String childPath) {
        File file;
        if (isUseNewApi()) {
            file = new ExternalStorageFile(containingDirPath, childPath);
        } else {
            file = new com.huawei.libcore.io.ExternalStorageFile(containingDirPath, childPath);
        }
        return file;
    }

    /**
     * A FileNotFoundException from either constructor passes to the caller unchanged; the stream
     * is the caller's to close.
     */
    public static FileInputStream newExternalStorageFileInputStream(File file) throws FileNotFoundException {
        FileInputStream fileInputStream;
        if (isUseNewApi()) {
            fileInputStream = new ExternalStorageFileInputStream(file);
        } else {
            fileInputStream = new com.huawei.libcore.io.ExternalStorageFileInputStream(file);
        }
        return fileInputStream;
    }

    public static FileOutputStream newExternalStorageFileOutputStream(File file) throws FileNotFoundException {
        FileOutputStream fileOutputStream;
        if (isUseNewApi()) {
            fileOutputStream = new ExternalStorageFileOutputStream(file);
        } else {
            fileOutputStream = new com.huawei.libcore.io.ExternalStorageFileOutputStream(file);
        }
        return fileOutputStream;
    }

    /**
     * The backup session methods forward the session id and tar path untouched and return the
     * SDK's int result. No state is kept here between start, execute and finish.
     */
    public static int pmExExecuteBackupTask(int sessionId, String tarPath) {
        if (isUseNewApi()) {
            return PackageManagerEx.executeBackupTask(sessionId, tarPath);
        }
        return com.huawei.android.app.PackageManagerEx.executeBackupTask(sessionId, tarPath);
    }

    public static int pmExFinishBackupSession(int sessionId) {
        if (isUseNewApi()) {
            return PackageManagerEx.finishBackupSession(sessionId);
        }
        return com.huawei.android.app.PackageManagerEx.finishBackupSession(sessionId);
    }

    public static int pmExStartBackupSession(IBackupSessionCallback callback) {
        if (isUseNewApi()) {
            return PackageManagerEx.startBackupSession(callback);
        }
        return com.huawei.android.app.PackageManagerEx.startBackupSession(callback);
    }

    /**
     * Registers the binder under the same callback id, 3034, on both paths.
     */
    public static void registerThermalCallback(String packageName, IBinder cbBinder) {
        if (isUseNewApi()) {
            IAwareSdkEx.registerCallback(3034, packageName, cbBinder);
        } else {
            com.huawei.android.iaware.IAwareSdkEx.registerCallback(3034, packageName, cbBinder);
        }
    }

    /**
     * Clears only the field for the current path, so the next setVibratorEx call on that path
     * creates a new instance.
     */
    public static void releaseVibratorEx() {
        if (isUseNewApi()) {
            newVibEx = null;
        } else {
            oldVibEx = null;
        }
    }

    public static void removeWifiRestrict(Context context, int uid) {
        if (isUseNewApi()) {
            HwNetworkManager.getHwNetworkPolicyManager(context).removeHwUidPolicy(uid, 2);
        } else {
            com.huawei.systemmanager.netassistant.HwNetworkManager.getHwNetworkPolicyManager(context).removeHwUidPolicy(uid,
                    2);
        }
    }

    /**
     * Rewrites only on the old path; null input, empty input or the new path return the text as
     * is. With N as getOldHonorName(), com.hihonor.app becomes N.app, because the com. prefix is
     * part of the match.
     */
    public static String replaceComHiHonor(String text) {
        String text2 = text;
        if (text2 != null && !text2.isEmpty() && !isUseNewApi()) {
            return text2.replace("com." + "hihonor", getOldHonorName());
        }
        return text2;
    }

    /**
     * Replaces every hihonor occurrence and keeps any com. prefix, so com.hihonor.app becomes
     * com.N.app.
     */
    public static String replaceHiHonor(String text) {
        String text2 = text;
        if (text2 != null && !text2.isEmpty() && !isUseNewApi()) {
            return text2.replace("hihonor", getOldHonorName());
        }
        return text2;
    }

    /**
     * Unlike the other replace helpers, this one rewrites on both paths; only null or empty input
     * is returned as is.
     */
    public static String replaceHiHonorAboutHwid(String text) {
        String text2 = text;
        if (text2 != null && !text2.isEmpty()) {
            return text2.replace("hihonor", getOldHonorName());
        }
        return text2;
    }

    /**
     * Matches the bare lowercase word, so it also hits inside hihonor: com.hihonor.app becomes
     * com.hiN.app, with N as getOldHonorName().
     */
    public static String replaceHonor(String text) {
        String text2 = text;
        if (text2 != null && !text2.isEmpty() && !isUseNewApi()) {
            return text2.replace("hon" + "or", getOldHonorName());
        }
        return text2;
    }

    /**
     * Upper-cases the replacement with the default locale before putting it in place of the
     * all-caps word, so the result can differ under locales with special casing rules.
     */
    public static String replaceUpperCaseHonor(String text) {
        String text2 = text;
        if (text2 != null && !text2.isEmpty() && !isUseNewApi()) {
            return text2.replace("HO" + "NOR", getOldHonorName().toUpperCase(Locale.getDefault()));
        }
        return text2;
    }

    /**
     * Builds the event from the id and the JSON text, attaches app info from the given context and
     * reports it, all through the path's HiViewEx.
     */
    public static void reportToHiView(Context mContext, int eventId, String jsonMsg) {
        if (isUseNewApi()) {
            HiViewEx.report(HiViewEx.byJson(eventId, jsonMsg).putAppInfo(mContext));
        } else {
            com.huawei.android.app.HiViewEx.report(com.huawei.android.app.HiViewEx.byJson(eventId, jsonMsg).putAppInfo(mContext));
        }
    }

    /**
     * Does nothing unless SysVersionUtil reports one of the two phone types and the OS is Android
     * 9 or later.
     */
    public static void setAppbarBackground(ActionBar actionBar, Drawable color) {
        if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            return;
        }
        if (BuildVersionUtils.isAndroid9OrLater()) {
            if (isUseNewApi()) {
                ActionBarEx.setAppbarBackground(actionBar, color);
            } else {
                com.huawei.android.app.ActionBarEx.setAppbarBackground(actionBar, color);
            }
        }
    }

    public static void setCustomTitle(ActionBar actionBar, View view) {
        if (isUseNewApi()) {
            ActionBarEx.setCustomTitle(actionBar, view);
        } else {
            com.huawei.android.app.ActionBarEx.setCustomTitle(actionBar, view);
        }
    }

    /**
     * Sets display side mode 1 on the window's current LayoutParams object, through a
     * LayoutParamsEx wrapper built around it.
     */
    public static void setDisplaySideMode(Window window) {
        WindowManager.LayoutParams windowlp = window.getAttributes();
        if (isUseNewApi()) {
            new WindowManagerEx.LayoutParamsEx(windowlp).setDisplaySideMode(1);
        } else {
            new com.huawei.android.view.WindowManagerEx.LayoutParamsEx(windowlp).setDisplaySideMode(1);
        }
    }

    public static void setEndIcon(ActionBar actionBar, boolean defaultDisMiss, Drawable drawable, View.OnClickListener onClickListener) {
        if (isUseNewApi()) {
            ActionBarEx.setEndIcon(actionBar, defaultDisMiss, drawable, onClickListener);
        } else {
            com.huawei.android.app.ActionBarEx.setEndIcon(actionBar, defaultDisMiss, drawable, onClickListener);
        }
    }

    public static void setStartIcon(ActionBar actionBar, boolean defaultDisMiss, Drawable drawable, View.OnClickListener onClickListener) {
        if (isUseNewApi()) {
            ActionBarEx.setStartIcon(actionBar, defaultDisMiss, drawable, onClickListener);
        } else {
            com.huawei.android.app.ActionBarEx.setStartIcon(actionBar, defaultDisMiss, drawable, onClickListener);
        }
    }

    /**
     * Resolves setTcpPara(int, String) reflectively by class name and invokes it on the SDK
     * singleton. Reflection failures propagate as the declared checked exceptions, and an
     * exception thrown inside setTcpPara arrives wrapped in InvocationTargetException.
     */
    public static void setTcpPara(int mAppType, String tcpParamters)
            throws
            ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException {
        Method method;
        if (isUseNewApi()) {
            Class<?> emcomManagerEx = Class.forName(EMCOM_MANAGER_EX);
            method = emcomManagerEx.getDeclaredMethod(SET_TCP_PARA, int.class, String.class);
            method.invoke(EmcomManagerEx.getInstance(), mAppType, tcpParamters);
        } else {
            Class<?> emcomManageEx = Class.forName(HWEMCOM_MANAGER_EX);
            method = emcomManageEx.getDeclaredMethod(SET_TCP_PARA, int.class, String.class);
            method.invoke(com.huawei.android.emcom.EmcomManagerEx.getInstance(), mAppType, tcpParamters);
        }
    }

    /**
     * Lazily creates the path's VibratorEx and keeps it. Returns true only after the
     * haptic.common.switch effect is reported as supported and then set; otherwise it returns
     * false and sets no effect.
     */
    public static boolean setVibratorEx() {
        if (isUseNewApi()) {
            if (newVibEx == null) {
                newVibEx = new VibratorEx();
            }
            if (newVibEx.isSupportHwVibrator("haptic.common.switch")) {
                newVibEx.setHwVibrator("haptic.common.switch");
                return true;
            }
        } else {
            if (oldVibEx == null) {
                oldVibEx = new com.huawei.android.os.VibratorEx();
            }
            if (oldVibEx.isSupportHwVibrator("haptic.common.switch")) {
                oldVibEx.setHwVibrator("haptic.common.switch");
                return true;
            }
        }
        return false;
    }

    /**
     * Adds flags 4096 and 8192 together when recording is not allowed and clears both when it is.
     * It always handles them as a pair, on the window's current LayoutParams, through the path's
     * LayoutParamsEx.
     */
    public static void setWindowRecordableFlag(Window window, boolean isRecordable) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (isUseNewApi()) {
            LayoutParamsEx lpEx = new LayoutParamsEx(attrs);
            if (!isRecordable) {
                lpEx.addHwFlags(4096);
                lpEx.addHwFlags(8192);
            } else {
                lpEx.clearHwFlags(4096);
                lpEx.clearHwFlags(8192);
            }
        } else {
            com.huawei.android.view.LayoutParamsEx lpEx = new com.huawei.android.view.LayoutParamsEx(attrs);
            if (!isRecordable) {
                lpEx.addHwFlags(4096);
                lpEx.addHwFlags(8192);
            } else {
                lpEx.clearHwFlags(4096);
                lpEx.clearHwFlags(8192);
            }
        }
    }

    /**
     * A RemoteException from the SDK call passes straight to the caller.
     */
    public static void startUserInBackground(int userId) throws RemoteException {
        if (isUseNewApi()) {
            ActivityManagerEx.startUserInBackground(userId);
        } else {
            com.huawei.android.app.ActivityManagerEx.startUserInBackground(userId);
        }
    }

    /**
     * Forwards to the path's StorageManagerEx and returns the translated name unchanged.
     */
    public static String translateAppToSystemByName(String fileName, int userId, String packageName) {
        if (isUseNewApi()) {
            return StorageManagerEx.translateAppToSystemByName(fileName, userId, packageName);
        } else {
            return com.huawei.android.os.storage.StorageManagerEx.translateAppToSystemByName(fileName, userId, packageName);
        }
    }

    /**
     * Integer counterpart of the boolean getSystemProperties above; Java picks the overload from
     * the type of defaultValue.
     */
    public static int getSystemProperties(String key, int defaultValue) {
        if (isUseNewApi()) {
            return SystemPropertiesEx.getInt(key, defaultValue);
        } else {
            return com.huawei.android.os.SystemPropertiesEx.getInt(key, defaultValue);
        }
    }

    public static File newExternalStorageFile(String parent, String child) {
        File file;
        if (isUseNewApi()) {
            file = new ExternalStorageFile(parent, child);
        } else {
            file = new com.huawei.libcore.io.ExternalStorageFile(parent, child);
        }
        return file;
    }

    public static File newExternalStorageFile(String uri) {
        File file;
        if (isUseNewApi()) {
            file = new ExternalStorageFile(uri);
        } else {
            file = new com.huawei.libcore.io.ExternalStorageFile(uri);
        }
        return file;
    }

    public static FileInputStream newExternalStorageFileInputStream(String name) throws FileNotFoundException {
        FileInputStream fileInputStream;
        if (isUseNewApi()) {
            fileInputStream = new ExternalStorageFileInputStream(name);
        } else {
            fileInputStream = new com.huawei.libcore.io.ExternalStorageFileInputStream(name);
        }
        return fileInputStream;
    }

    public static FileOutputStream newExternalStorageFileOutputStream(String name) throws FileNotFoundException {
        FileOutputStream fileOutputStream;
        if (isUseNewApi()) {
            fileOutputStream = new ExternalStorageFileOutputStream(name);
        } else {
            fileOutputStream = new com.huawei.libcore.io.ExternalStorageFileOutputStream(name);
        }
        return fileOutputStream;
    }

    /**
     * Package name of the clone app.
     */
    public static String getHwClonePackageName() {
        return "com.hicloud.android.clone";
    }

    /**
     * Meta-data key for terms support of the clone app.
     */
    public static String getMetaDataSupportTerms() {
        return "com.hicloud.android.clone.support.terms";
    }

    /**
     * Ark is not supported.
     */
    public static boolean isSupportArk() {
        return false;
    }

    /**
     * Ark is not supported.
     */
    public static boolean isSupportPureArkApp(Context context, String mainPack) {
        // Neither context nor mainPack is read.
        return false;
    }

}
