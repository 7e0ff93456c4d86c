/*
 * Produces random hex strings. getRawKey draws 16 bytes from a new 128-bit AES key, and toHex
 * writes each byte as two uppercase hex digits. randomString joins the two and falls back to the
 * current time in milliseconds when key creation fails.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import app.log.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 工具类
 */
public class StringUtil {
    private static final int KEY_SIZE = 128;
    private static final String HEX_STRING = "0123456789ABCDEF";
    private static final int MASK_CODE = 0x0F;

    private StringUtil() {}

    /**
     * 生成随机16个字节的aes密钥
     *
     * @return 生成的aes密钥
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     */
    public static byte[] getRawKey() throws NoSuchAlgorithmException {
        SecureRandom sr = new SecureRandom();
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // 128 bits gives a 16-byte encoded key, so randomString normally returns 32 hex
        // characters.
        keyGen.init(KEY_SIZE, sr);
        SecretKey key = keyGen.generateKey();
        return key.getEncoded();
    }

    /**
     * randomString
     *
     * @return String
     */
    public static String randomString() {
        try {
            byte[] key = getRawKey();
            return toHex(key);
        } catch (NoSuchAlgorithmException exception) {
            Logger.e("StringUtil", "randomString NoSuchAlgorithmException");
            // The fallback is decimal clock digits, not hex, and is shorter than the normal 32
            // characters.
            return String.valueOf(System.currentTimeMillis());
        } catch (Exception e) {
            Logger.e("StringUtil", "randomString error");
            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * byte数组转成hex字符串
     *
     * @param buf buf
     * @return String
     */
    public static String toHex(byte[] buf) {
        // A null array gives an empty string, as does an empty one.
        if (buf == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(buf.length * 2);
        for (int i = 0; i < buf.length; i++) {
            // The mask keeps only four bits, which matters for negative bytes: byte 0xAB is -85,
            // -85 >> 4 is -6, and -6 & 0x0F is 10, giving A; -85 & 0x0F is 11, giving B.
            result.append(HEX_STRING.charAt((buf[i] >> 4) & MASK_CODE));
            result.append(HEX_STRING.charAt(buf[i] & MASK_CODE));
        }
        return result.toString();
    }
}
