/*
 * Probes for post-quantum signing by loading a vendor keystore provider through reflection.
 * isPqcSupported checks the device type first and then calls isSupportPqc. That gets a Provider
 * from createProvider, which installs the provider class on first use via installProvider and
 * caches it in providerClass. Finally it asks that Provider for a Dilithium5AES Signature.
 */
package app.clone;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Signature;

import app.log.Logger;
import app.util4.SysVersionUtil;

public class PqcUtil {
    /**
     * Set only after install() ran without throwing; while it is null, each createProvider call
     * tries the install again.
     */
    public static Class providerClass;

    public static void installProvider() {
        try {
            Class clazz = Class.forName("com.hihonor.android.security.keystore.HwUniversalKeyStoreProvider");
            Method method = clazz.getMethod("install");
            method.invoke(null);
            providerClass = clazz;
        } catch (ClassNotFoundException e) {
            Logger.e("PqcUtil", "com.hihonor.android.security.keystore.HwUniversalKeyStoreProvider class not found");
        } catch (Exception e) {
            Logger.e("PqcUtil", "install wrong");
        }
    }

    public static Provider createProvider() {
        if (providerClass == null) {
            installProvider();
        }
        Provider mProvider = null;
        try {
            if (providerClass != null) {
                // Needs an accessible no-argument constructor; if creation throws, the error is
                // logged and null is returned.
                mProvider = (Provider) providerClass.newInstance();
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.e("PqcUtil", "sClazz newInstance Exception");
        }

        return mProvider;
    }

    private static boolean isSupportPqc() {
        try {
            Provider mProvider = createProvider();
            if (mProvider == null) {
                Logger.e("PqcUtil", "mProvider is null!");
                return false;
            }
            // Signature.getInstance throws instead of returning null when the provider lacks the
            // algorithm, so an unsupported provider ends in the catch and yields false.
            Signature dilithium5signature = Signature.getInstance("Dilithium5AES", mProvider);
            if (dilithium5signature == null) {
                Logger.info("PqcUtil", "PQC algorithms are not supported.");
                return false;
            }
        } catch (Exception e) {
            Logger.e("PqcUtil", "isSupportPQC Exception");
            return false;
        }
        return true;
    }

    /**
     * check whether the pqc signature algorithm is supported.
     *
     * @return true if a Dilithium5AES signature is available, false otherwise.
     * */
    public static boolean isPqcSupported() {
        if (!SysVersionUtil.isHonorPhone()) {
            return false;
        }
        return isSupportPqc();
    }

}
