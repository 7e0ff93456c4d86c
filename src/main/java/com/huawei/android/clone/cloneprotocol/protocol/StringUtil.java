/*
 * Produces a random hexadecimal string from the 16 raw bytes of a freshly generated 128-bit AES
 * key. If key generation throws, it returns the current time in milliseconds as a decimal string
 * instead. toHex writes two uppercase digits per byte, high nibble first.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import app.log.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class StringUtil {
    public static final int KEY_SIZE = 128;

    public static final String HEX_STRING = "0123456789ABCDEF";

    public static final int MASK_CODE = 0xF;

    /**
     * 生成长度为128bit的随机数，并以对应的16进制字符串返回
     *
     * @return 生成的随机数
     */
    public static String randomString() {
        String passwd = null;
        try {
            byte[] b = getRawKey();
            passwd = toHex(b);
        } catch (NoSuchAlgorithmException e) {
            Logger.e("StringUtil", "randomString NoSuchAlgorithmException");
        } catch (Exception e) {
            Logger.e("StringUtil", "randomString error");
        }
        // passwd stays null only when an exception was caught above, so the time-based value is
        // used just in that case.
        if (passwd == null) {
            passwd = String.valueOf(System.currentTimeMillis());
        }
        return passwd;
    }

    public static byte[] getRawKey() throws NoSuchAlgorithmException {
        SecureRandom srand = new SecureRandom();
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // A 128-bit key encodes to 16 bytes, which toHex turns into 32 characters.
        kgen.init(KEY_SIZE, srand);
        SecretKey sKey = kgen.generateKey();
        return sKey.getEncoded();
    }

    public static String toHex(byte[] buf) {
        // A null array gives an empty string.
        if (buf == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(2 * buf.length);
        for (byte aBuf : buf) {
            appendHex(result, aBuf);
        }
        return result.toString();
    }

    private static void appendHex(StringBuilder sb, byte b) {
        // The mask removes sign extension from the shift. For example, byte 0xA7 is -89, b >> 4
        // gives -6, and -6 & 0xF gives 10, so the output is 'A' followed by '7'.
        sb.append(HEX_STRING.charAt((b >> 4) & MASK_CODE)).append(HEX_STRING.charAt(b & MASK_CODE));
    }
}
