/*
 * Computes SHA-256 fingerprints of an installed package's first signing certificate and compares
 * them with fingerprints stored in a Bundle. getAppSha256Hex and getAppSha256Signature share the
 * same PackageManager lookup and differ only in the formatter they call. sha256Hex gives lowercase
 * hex with no separators, while sha256ColonHex passes the digest to toColonHex for uppercase pairs
 * joined by colons. checkAppSignatures walks the Bundle keys and calls getAppSha256Hex for each
 * installed package, building a package-to-flag map, so stored values must be in that lowercase
 * form. Caught lookup failures are logged and turned into an empty string instead of an exception.
 */
package app.util6;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;

import app.log.Logger;
import app.mediascan.WeChatRecordLoader;
import app.util4.BundleUtils;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppSignatureUtils {
    private static final String TAG = "AppSignUtils";

    /**
     * Uppercase digit table indexed by a 4-bit value from 0 to 15. toColonHex reads it but
     * sha256Hex does not, which is why sha256Hex output stays lowercase.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
        'F'};

    /**
     * 计算数据的SHA-256值，返回小写16进制字符串
     *
     * @param unHashedBytes 待计算的数据
     * @return 16进制字符串，失败时返回空字符串
     */
    public static String sha256Hex(byte[] unHashedBytes) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA256");
            if (sha256 != null) {
                sha256.reset();
                sha256.update(unHashedBytes);
                byte[] hashedBytes = sha256.digest();
                // Each digest byte becomes exactly two characters, so a 32-byte SHA-256 digest
                // yields a 64-character string.
                StringBuffer sb = new StringBuffer();
                for (byte b : hashedBytes) {
                    // Masking with 0xFF turns the signed byte into 0 to 255; without it a byte
                    // such as -1 would widen to a negative int and print as ffffffff.
                    int unsignedByte = b & 0xFF;
                    // Integer.toHexString drops leading zeros, so one-digit values are padded:
                    // 0x0A gives "a" and is written as "0a", while 0xFF gives "ff" and is written
                    // unchanged.
                    if (Integer.toHexString(unsignedByte).length() == 1) {
                        sb.append("0");
                        sb.append(Integer.toHexString(unsignedByte));
                    } else {
                        sb.append(Integer.toHexString(unsignedByte));
                    }
                }
                return sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "encryptionSHA256 error:" + e.getMessage());
        }
        // The empty string is the failure value, and checkAppSignatures treats it as a mismatch.
        return "";
    }

    /**
     * 获取应用第一个签名的SHA-256值（小写16进制字符串）
     *
     * @param context    context
     * @param packageName packageName
     * @return 16进制字符串，失败时返回空字符串
     */
    public static String getAppSha256Hex(Context context, String packageName) {
        // Both input checks return the empty-string failure value before any PackageManager call
        // is made.
        if (context == null) {
            Logger.info(TAG, "context is null");
            return "";
        }
        if (packageName == null || packageName.isEmpty()) {
            Logger.info(TAG, "packageName is null or empty");
            return "";
        }
        try {
            PackageInfo packageInfo;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.error(TAG, "packageManager is null");
                return "";
            }
            Signature[] signatures;
            // From API 28 the signers come from the GET_SIGNING_CERTIFICATES flag and
            // getApkContentsSigners; older releases use the GET_SIGNATURES flag and the signatures
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android 9 (API level 28) 及以上
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null) {
                    Logger.error(TAG, "packageInfo is null");
                    return "";
                }
                // 获取当前应用的签名
                signatures = packageInfo.signingInfo.getApkContentsSigners(); // 获取 APK 包含的签名
            } else {
                // Android 9 以下
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo == null) {
                    Logger.error(TAG, "packageInfo is null");
                    return "";
                }
                signatures = packageInfo.signatures;
            }
            // 取第一个签名
            if (signatures != null && signatures.length > 0) {
                // Only the first signer is hashed, and any further entries in the array are
                // ignored, so a package with several signers is identified by index 0 alone.
                return AppSignatureUtils.sha256Hex(signatures[0].toByteArray());
            } else {
                Logger.info(TAG, "signatures is NULL");
            }
        } catch (InvalidParameterException e) {
            // A package that is not installed reaches the NameNotFoundException handler below and
            // falls through to the empty return.
            Logger.error(TAG, "getAppSigningInfo occur InvalidParameterException Error");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getAppSigningInfo occur NameNotFoundException Error");
        }
        return "";
    }

    /**
     * 获取签名的sha256字符串（冒号分隔的大写16进制）
     *
     * @param context    context
     * @param packageName packageName
     * @return String
     */
    public static String getAppSha256Signature(Context context, String packageName) {
        if (context == null) {
            Logger.info(TAG, "context is null");
            return "";
        }
        if (packageName == null || packageName.isEmpty()) {
            Logger.info(TAG, "packageName is null or empty");
            return "";
        }
        try {
            PackageInfo packageInfo;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.error(TAG, "packageManager is null");
                return "";
            }
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android 9 (API level 28) 及以上
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null) {
                    Logger.error(TAG, "packageInfo is null");
                    return "";
                }
                // 获取当前应用的签名
                signatures = packageInfo.signingInfo.getApkContentsSigners(); // 获取 APK 包含的签名
            } else {
                // Android 9 以下
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo == null) {
                    Logger.error(TAG, "packageInfo is null");
                    return "";
                }
                signatures = packageInfo.signatures;
            }
            // 取第一个签名
            if (signatures != null && signatures.length > 0) {
                // The lookup is identical to getAppSha256Hex, but the colon-separated uppercase
                // result cannot be compared as a string with that method's lowercase output.
                return AppSignatureUtils.sha256ColonHex(signatures[0].toByteArray());
            } else {
                Logger.info(TAG, "getAppSha256Signature signatures is NULL");
            }
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "getAppSha256Signature occur InvalidParameterException Error");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getAppSha256Signature occur NameNotFoundException Error");
        }
        return "";
    }

    /**
     * 检查应用签名
     * 1.新手机未安装该应用 ->0
     * 2.备份包里的签名与新手机上的签名一致 ->0，否则 ->1
     * 3.微信签名不一致时禁用其记录加载
     *
     * @param context             context
     * @param packageSignaturesBundle  packageSignaturesBundle
     * @return Map
     */
    public static Map<String, Integer> checkAppSignatures(Context context,
                                                          Bundle packageSignaturesBundle) {
        // Keys are package names from the Bundle. A value of 0 means the package is absent on this
        // device or its signature matches, and 1 means a mismatch or an empty fingerprint on
        // either side.
        Map<String, Integer> installedPackageVersionMap = new HashMap<>(0);
        // A null input returns the empty map, which looks the same as a Bundle with no keys.
        if (context == null || packageSignaturesBundle == null) {
            Logger.info(TAG, "context null or packageBundle null");
            return installedPackageVersionMap;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Logger.error(TAG, "packageManager is null");
            return installedPackageVersionMap;
        }
        Set<String> packageNameSet = packageSignaturesBundle.keySet();
        for (String packageName : packageNameSet) {
            try {
                // The call serves only as an existence test: its result is discarded, and
                // NameNotFoundException marks the package as absent.
                packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.info(TAG, "App from old phone " + packageName + " not exist in new phone.");
                // An absent package counts as 0, the same as a match, and skips the signature
                // lookup.
                installedPackageVersionMap.put(packageName, 0);
                continue;
            }
            // 备份包里获取packageName的签名
            String sourceSignature = BundleUtils.getString(packageSignaturesBundle, packageName);
            // 获取新手机上应用的签名
            String destinationSignature = AppSignatureUtils.getAppSha256Hex(context, packageName);
            // The comparison is exact and case-sensitive against the lowercase hex from
            // getAppSha256Hex, so a stored "AB12..." against a computed "ab12..." gives 1. An
            // empty string on either side also forces 1, even when both are empty.
            if (sourceSignature.isEmpty() || destinationSignature.isEmpty() || !(sourceSignature.equals(destinationSignature))) {
                installedPackageVersionMap.put(packageName, 1);
                // For this one hard-coded package, a mismatch also calls setEnabled(false) on the
                // record loader instance, a side effect beyond the returned map.
                if (packageName.equals("com.tencent.mm")) {
                    WeChatRecordLoader weChatRecordLoader = WeChatRecordLoader.getInstance(context);
                    weChatRecordLoader.setEnabled(false);
                }
            } else {
                installedPackageVersionMap.put(packageName, 0);
            }
        }
        return installedPackageVersionMap;
    }

    /**
     * 计算数据的SHA-256值，返回冒号分隔的大写16进制字符串
     *
     * @param unHashedBytes unHashedBytes
     * @return String
     */
    // 形如 AB:CD:EF
    public static String sha256ColonHex(byte[] unHashedBytes) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA256");
            if (sha256 != null) {
                sha256.reset();
                sha256.update(unHashedBytes);
                byte[] hashedBytes = sha256.digest();
                // Formatting is handed to toColonHex, which gives uppercase pairs joined by
                // colons, unlike the plain lowercase output of sha256Hex.
                return toColonHex(hashedBytes);
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "getSha256 error:" + e.getMessage());
        }
        return "";
    }

    /**
     * Each byte is split into its high and low 4 bits, each mapped through HEX_DIGITS, with a
     * colon between bytes but none after the last. An empty array yields "", and a 32-byte digest
     * yields 95 characters (64 digits plus 31 colons).
     */
    public static String toColonHex(byte[] fingerprint) {
        StringBuilder hex = new StringBuilder();
        int count = fingerprint.length;
        for (int i = 0; i < count; i++) {
            byte b = fingerprint[i];
            // Masking before the shift keeps the sign bits out. For 0xAB (-85 as a byte), b & 0xf0
            // is 0xA0, which shifts to 10 and maps to 'A'.
            hex.append(HEX_DIGITS[(b & 0xf0) >> 4]);
            // The low nibble of 0xAB is 0x0B, which maps to 'B', so the byte prints as AB.
            hex.append(HEX_DIGITS[b & 0x0f]);
            // Leaving out the separator on the final index avoids a trailing colon.
            if (i < count - 1) {
                hex.append(":");
            }
        }
        return hex.toString();
    }
}
