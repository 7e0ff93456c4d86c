/*
 * Reports whether the device looks rooted by combining a system property read through reflection
 * with checks for su binaries in two system directories. getRootProperty feeds isDeviceRooted, and
 * each caught reflection failure is logged and yields an empty string, which never equals the
 * rooted value.
 */
package app.util6;

import app.log.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Root信息工具类.
 */
public class RootUtils {
    public static final String TAG = "r";

    public static String getRootProperty() {
        String result = "";
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getDeclaredMethod("get", String.class);
            // The reflected get method is static, so the first argument is ignored; a result that
            // is not a String leaves the empty default.
            Object value = get.invoke(systemPropertiesClass, "ro.secure");
            if (value instanceof String) {
                result = (String) value;
            }
            Logger.d(TAG, "getRootProperty, Root Property info:", result);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "getProductConfig, ClassNotFoundException.");
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "getProductConfig NoSuchMethodException.");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "getProductConfig IllegalArgumentException.");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "getProductConfig IllegalAccessException.");
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "getProductConfig InvocationTargetException.");
        }
        return result;
    }

    /**
     * 判断设备是否被Root.
     *
     * @return 判断设备是否被Root.
     */
    public static boolean isDeviceRooted() {
        // Any one of three signals is enough: the property equals "0", or either su path exists. A
        // failed property read still lets the file checks decide.
        return "0".equals(getRootProperty())
                || new File("/system/bin/su").exists()
                || new File("/system/xbin/su").exists();
    }
}
