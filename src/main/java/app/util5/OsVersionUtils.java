/*
 * Reads the vendor OS version from a system property and packs its major and minor parts into one
 * int. It returns 0 on a device that is not a vendor phone, when the property is missing, or when
 * the value cannot be parsed.
 */
package app.util5;

import android.text.TextUtils;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;
import app.util4.SysVersionUtil;
import reflect.wifi.SystemProperties2;

/**
 * 根据os判断函数的,Adapter.<br>
 */
public class OsVersionUtils {
    private static final String TAG = "OsVersionUtils";

    public static final String magicVersionKey = MagicSDKApiAdapter.MAGIC_VERSION_NAME;

    /**
     * 取magicOS的版本号对应的int值.<br>
     *
     * @return int
     */
    public static int getMagicVersionCode() {
        int magicVersion = 0;
        if (!SysVersionUtil.isVendorPhone()) {
            // 当前不是支持的机型。
            return magicVersion;
        }
        try {
            // The default "0" makes a missing property look the same as a version of zero.
            String magicVersionValue = SystemProperties2.get(magicVersionKey, "0");
            Logger.infoArgs(TAG, "magicVersionCodeValue: ", magicVersionValue);
            if (TextUtils.isEmpty(magicVersionValue) || "0".equals(magicVersionValue)) {
                // 当前不存在该属性。
                return magicVersion;
            }
            String[] magicVersionArray;
            // 版本号，如果是MagicOS_xxx ，均取出xxx来。
            if (magicVersionValue.contains("_")) {
                // Only the part after the first underscore is kept, e.g. "X_7.1.0" becomes
                // "7.1.0".
                magicVersionValue =
                        magicVersionValue.substring(magicVersionValue.indexOf("_") + 1);
            }
            Logger.infoArgs(TAG, "getMagicVersionCode", magicVersionValue);
            // A value with no dot, such as "7", leaves the result at 0.
            if (magicVersionValue.contains(".")) {
                magicVersionArray = magicVersionValue.split("\\.");
                if (magicVersionArray.length >= 2) {
                    // 主版本号*10 + 次版本号
                    magicVersion = Integer.parseInt(magicVersionArray[0]) * 10
                            + Integer.parseInt(magicVersionArray[1]);
                }
            }
        } catch (NumberFormatException exception) {
            // A non-numeric part is logged and the method returns 0.
            Logger.error(TAG, "getMagicVersionCode NumberFormatException: ", exception.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getMagicVersionCode Exception");
        }
        return magicVersion;
    }
}
