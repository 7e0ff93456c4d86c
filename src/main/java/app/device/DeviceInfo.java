/*
 * Builds device-identifying strings from the default locale, the current user id and read-only
 * system properties; isChineseLocale reads its properties once and then answers from a cached
 * static flag.
 */
package app.device;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备信息
 */

public class DeviceInfo {
    /**
     * -1 means not yet computed; the first isChineseLocale call sets it to 1 or 0, and later calls
     * reuse that value.
     */
    public static int cachedChineseFlag = -1;

    /**
     * 获取地区标签
     *
     * @return 地区标签
     */
    public static String getLocaleTag() {
        Locale localeInfo = Locale.getDefault();
        String language = localeInfo.getLanguage();
        String country = localeInfo.getCountry();
        String variant = localeInfo.getVariant();
        String script = localeInfo.getScript();
        // Locale.CHINA gives zh_CN, while a locale with script Hans, country CN and no variant
        // gives zh_Hans_CN_, because the empty variant still gets its separator.
        if (TextUtils.isEmpty(script) && TextUtils.isEmpty(variant)) {
            // 常规情况，如：zh_CN
            return language + "_" + country;
        } else {
            // 带有script或variant的情况
            return language + "_" + script + "_" + country + "_" + variant;
        }
    }

    /**
     * 获取deviceId
     *
     * @param context 安卓上下文
     * @return deviceId
     */
    public static String getDeviceId(Context context) {
        String deviceIdBase = "000000000000000";

        int j = android.os.UserHandle.myUserId();
        // User 0 keeps the bare base; any other user, such as 10, gets its id appended as _10.
        if (j != 0) {
            deviceIdBase += "_" + j;
        }

        return deviceIdBase;
    }

    public static boolean isChineseLocale() {
        if (cachedChineseFlag == -1) {
            String language = SystemProperties.get("ro.product.locale.language");
            String country = SystemProperties.get("ro.product.locale.region");
            boolean islanguage = "zh".equals(language) && "CN".equals(country);
            cachedChineseFlag = islanguage ? 1 : 0;
        }
        return cachedChineseFlag == 1;
    }
}
