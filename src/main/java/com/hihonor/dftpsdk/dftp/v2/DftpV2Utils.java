/*
 * Helpers shared by the dftp2 wrappers: a lazily cached CPU affinity choice derived from the board
 * platform property, a SecureRandom factory with a fallback, and a reflective reader of Android
 * system properties. The affinity lookup relies on the property reader returning an empty string
 * on failure, so that contains() is safe.
 */
package com.hihonor.dftpsdk.dftp.v2;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * dftp tools
 */
public class DftpV2Utils {

    private static final String TAG = "DftpV2Utils";
    private static final String ANDROID_OS_SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String METHOD_GET = "get";

    public static final int SOCKET_BUFFER_SIZE = 192;
    /**
     * Cached once set; it stays null on other platforms, so each call on such a device reads the
     * property again.
     */
    private static CpuAffinityParam cpuAffinityParam;

    private DftpV2Utils() {

    }

    /**
     * get cpu affinity param
     *
     * @return cpu affinity param
     */
    public static synchronized CpuAffinityParam getCpuAffinityParam() {
        // The method is synchronized, so concurrent first calls build and cache one instance.
        if (cpuAffinityParam != null) {
            return cpuAffinityParam;
        }

        String cpuModel = getSystemProperties("ro.board.platform");
        DftpSdkLog.i(TAG, "cpu type is " + cpuModel);
        // Only a platform value containing the matched name gets CPUs 4 and 5; any other value,
        // including the empty string from a failed read, leaves the result null.
        if (cpuModel.contains("baltimore")) {
            cpuAffinityParam = new CpuAffinityParam(new int[] {4, 5});
        }
        return cpuAffinityParam;
    }

    /**
     * get a SecureRandom, SHA1PRNG when available
     *
     * @return the SecureRandom
     */
    public static SecureRandom getSecureRandomInstance() {
        SecureRandom instance;
        try {
            // Falls back to the default SecureRandom when SHA1PRNG is unavailable, so callers
            // always get an instance.
            instance = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            instance = new SecureRandom();
        }
        return instance;
    }

    /**
     * get system properties
     * @param name name befor get
     * @return properties by name
     */
    public static String getSystemProperties(String name) {
        String pro = "";
        try {
            // The class is not part of the public SDK, so it is reached by reflection; any failure
            // is logged and the empty string is returned.
            Class<?> clsClass = Class.forName(ANDROID_OS_SYSTEM_PROPERTIES);
            Method method = clsClass.getDeclaredMethod(METHOD_GET, String.class);
            pro = (String) method.invoke(null, name);
        } catch (NoSuchMethodException e) {
            DftpSdkLog.e(TAG,"NoSuchMethodException: get system properties failure");
        } catch (Exception e) {
            DftpSdkLog.e(TAG,"get system properties failure");
        }
        return pro;
    }

    /**
     * cpu affinity param
     */
    public static class CpuAffinityParam {
        private int[] cpuList;

        public CpuAffinityParam(int[] cpuList) {
            // The array is stored as given, and getCpuList returns that same array.
            this.cpuList = cpuList;
        }

        public int[] getCpuList() {
            return cpuList;
        }
    }
}
