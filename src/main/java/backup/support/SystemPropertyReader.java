/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get, which is
 * looked up once when the class loads.
 */
package backup.support;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    public static Class<?> systemPropertiesClass;

    public static Method getMethod;

    static {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            systemPropertiesClass = clazz;
            getMethod = systemPropertiesClass.getDeclaredMethod("get",
                    String.class, String.class);
        } catch (Exception e) {
            Log.e("UniversalBackupUtils",e.getMessage(),e);
        }
    }

    /**
     * Returns defaultValue for an empty result and for any failure. This includes the
     * NullPointerException thrown when the static lookup failed and left getMethod null.
     */
    public static String getProperty(String key, String defaultValue) {
        String value;
        try {
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) getMethod.invoke(systemPropertiesClass, key, defaultValue);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Exception e) {
            value = defaultValue;
            Log.e("UniversalBackupUtils",e.getMessage(),e);
        }
        return value;
    }
}
