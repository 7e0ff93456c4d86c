/*
 * Answers device and version questions from Build.VERSION fields, brand checks from
 * SysVersionUtil, and version codes from BackupUtils or a system class reached by reflection. Most
 * combined checks pair SysVersionUtil.isHonorPhone() with one of the plain SDK checks further
 * down, so brand and API level must both hold. Several SDK checks also accept a release string or
 * codename, so a device whose SDK_INT is below the target still passes when that string matches.
 * compareVersion is a standalone dotted-number comparator and reads no device state.
 */
package app.util6;

import android.content.Context;
import android.os.Build;

import app.log.Logger;
import app.util4.SysVersionUtil;
import com.hihonor.android.backup.service.utils.BackupUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BuildVersionUtils {

    /**
     * 按点分隔的数字逐段比较两个版本号，缺失的段按0处理
     *
     * @param version1 version string
     * @param version2 version string
     * @return 小于0表示version1较低，0表示相同，大于0表示version1较高
     */
    public static int compareVersion(String version1, String version2) {
        // split takes a regular expression, which is why the dot is escaped; "1.2.3" gives three
        // parts.
        String[] version1Parts = version1.split("\\.");
        String[] version2Parts = version2.split("\\.");

        // Looping to the longer length and reading missing parts as 0 makes "1.2" and "1.2.0"
        // compare equal.
        int length = Math.max(version1Parts.length, version2Parts.length);
        for (int i = 0; i < length; i++) {
            // Segments are compared as integers, so "1.10" ranks above "1.9". A non-numeric or
            // empty segment, as in "1..2", makes parseInt throw NumberFormatException.
            int num1 = i < version1Parts.length ? Integer.parseInt(version1Parts[i]) : 0;
            int num2 = i < version2Parts.length ? Integer.parseInt(version2Parts[i]) : 0;

            if (num1 != num2) {
                // The first differing segment decides the result, and later segments are not read.
                return Integer.compare(num1, num2);
            }
        }
        return 0;
    }

    /**
     * 反射调用BackupManagerEx的方法
     *
     * @param context 上下文
     * @return 版本号
     */
    public static int getBackupVersionCode(Context context) {
        int version = 0;
        try {
            // The class and its method are looked up by name at run time, so on a device without
            // them the catch blocks log the error and 0 is returned.
            Class<?> managerEx = Class.forName("com.hihonor.android.app.backup.BackupManagerEx");
            Method getBmsVersionCode = managerEx.getMethod("getBmsVersionCode", new Class[]{Context.class});
            // A null receiver means the method is invoked as a static method, and the boxed result
            // is unboxed to int.
            version = (int) getBmsVersionCode.invoke(null, new Object[]{context});
            Logger.infoArgs("VersionUtils", "getBmsVersionCode version:", version);
        } catch (ClassNotFoundException e) {
            Logger.error("VersionUtils", "getBmsVersionCode ClassNotFoundException !");
        } catch (NoSuchMethodException e) {
            Logger.error("VersionUtils", "getBmsVersionCode NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Logger.error("VersionUtils", "getBmsVersionCode IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Logger.error("VersionUtils", "getBmsVersionCode InvocationTargetException !");
        }
        // 0 is both the failure value and a possible real version, so the two cannot be told
        // apart.
        return version;
    }

    /**
     * 获取 Honor 版本号
     *
     * @return 如果不是荣耀手机，则返回 0；否则返回版本号
     */
    public static int getHonorVersionCode() {
        // Any other brand returns 0 before BackupUtils is called.
        if (!SysVersionUtil.isHonorPhone()) {
            return 0;
        }
        return BackupUtils.getVersionCode();
    }

    /**
     * 判断是否为荣耀Android 12及以上版本
     *
     * @return true表示是荣耀Android 12及以上版本；false表示不是荣耀Android 12及以上版本
     */
    public static boolean isHonorAndroid12OrLater() {
        return SysVersionUtil.isHonorPhone() && isAndroid12OrLater();
    }

    /**
     * 判断是否为荣耀Android 14及以上版本
     *
     * @return true表示是荣耀Android 14及以上版本；false表示不是荣耀Android 14及以上版本
     */
    public static boolean isHonorAndroid14OrLater() {
        return SysVersionUtil.isHonorPhone() && isAndroid14OrLater();
    }

    /**
     * 判断是否为荣耀手机且版本号大于等于19
     *
     * @return 是否为荣耀手机且版本号大于等于19
     */
    public static boolean isHonorVersionAtLeast19(Context context) {
        // The version code is read before the brand test, so BackupUtils.getVersionCode runs on
        // every call, whatever the brand.
        int honorVersion = BackupUtils.getVersionCode();
        return SysVersionUtil.isHonorPhone() && honorVersion >= 19;
    }

    /**
     * 根据条件判断当前设备的Honor手机版本是否大于SDK 24
     *
     * @return true表示Honor手机版本大于SDK 24，false表示Honor手机版本不大于SDK 24
     */
    public static boolean isHonorSdkAbove24() {
        return SysVersionUtil.isHonorPhone() && isSdkAbove24();
    }

    /**
     * 判断当前设备是否为Honor设备，并且Android系统版本是否为Q版本或更高版本。
     *
     * @return 如果当前设备是Honor设备且系统版本是Q版本或更高版本，则返回true；否则返回false。
     */
    public static boolean isHonorAndroidQOrLater(Context context) {
        // Despite the name isOnS, this tests for Q: SDK_INT of 29 or above, or a release string of
        // "Q" or "10".
        boolean isOnS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || "Q".equals(Build.VERSION.RELEASE)
                || "10".equals(Build.VERSION.RELEASE);
        return (SysVersionUtil.isHonorPhone()) && isOnS;
    }

    /**
     * 判断是否为非荣耀手机且Android版本大于等于9
     *
     * @return 是否为非荣耀手机且Android版本大于等于9
     */
    public static boolean isNonHonorAndroid9OrLater(Context context) {
        return !SysVersionUtil.isHonorPhone() && isAndroid9OrLater();
    }



    /**
     * 判断当前Android系统版本是否大于等于Android 17（Cinnamon Bun）
     *
     * @return true表示当前Android系统版本大于等于Android 17（Cinnamon Bun），否则false
     */
    public static boolean isAndroid17OrLater() {
        // The codename test ignores case, and the SDK test uses the literal 37.
        return Build.VERSION.CODENAME.equalsIgnoreCase("CinnamonBun")
                || Build.VERSION.SDK_INT >= 37;
    }

    /**
     * 判断当前Android系统版本是否在24以上
     *
     * @return 如果当前Android系统版本在24以上，则返回true；否则返回false
     */
    public static boolean isSdkAbove24() {
        // The test is strictly greater than: API 24 itself returns false, while 25 and above
        // return true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N;
    }

    /**
     * 判断当前设备的操作系统版本是否为 Android 9.0 或更高版本。
     *
     * @return 如果当前设备的操作系统版本为 Android 9.0 或更高版本，则返回 true；否则返回 false。
     */
    public static boolean isAndroid9OrLater() {
        // A release string of "P" also counts, even when SDK_INT is below 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || "P".equals(Build.VERSION.RELEASE);
    }


    /**
     * 判断当前Android系统版本是否为Q及以上版本
     *
     * @return 如果当前版本为Q及以上版本，则返回true；否则返回false
     */
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || "Q".equals(Build.VERSION.RELEASE)
                || "10".equals(Build.VERSION.RELEASE);
    }

    /**
     * 判断当前Android版本是否为R或更高版本
     *
     * @return 如果当前Android版本为R或更高版本，则返回true；否则返回false
     */
    public static boolean isAndroid11OrLater() {
        // Only SDK_INT is checked here, with no release-string fallback.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * 判断当前Android版本是否为S或更高版本
     *
     * @return 如果当前Android版本为S或更高版本，则返回true；否则返回false
     */
    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * 判断当前Android版本是否为T或更高版本
     *
     * @return 如果当前Android版本为T或更高版本，则返回true；否则返回false
     */
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 检查当前Android版本是否大于等于14（Upside Down Cake）
     *
     * @return true表示当前Android版本大于等于14，否则返回false
     */
    public static boolean isAndroid14OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * 检查当前Android系统版本是否大于等于15
     *
     * @return true表示当前Android系统版本大于等于15，否则返回false
     */
    public static boolean isAndroid15OrLater() {
        // This codename match is exact and case-sensitive, unlike the one in isAndroid17OrLater.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                ||"VanillaIceCream".equals(Build.VERSION.CODENAME);
    }

    /**
     * 检查当前Android系统版本是否大于等于16
     *
     * @return true表示当前Android系统版本大于等于16，否则返回false
     */
    public static boolean isAndroid16OrLater() {
        // SDK_INT is compared directly with the literal 36.
        return Build.VERSION.SDK_INT >= 36;
    }
}
