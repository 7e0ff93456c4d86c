package crypto;

import app.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of files and strings, as lowercase hex.
 */
public class HashUtil {
    private static final String TAG = "HashUtil";

    /**
     * SHA-256 of a file's bytes; null when it cannot be read.
     */
    public static String getFileHash(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return HexUtil.bytesToHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.e(TAG, "getFileHash failed");
            return null;
        }
    }

    public static String getHash(String path) {
        return getFileHash(path);
    }

    /**
     * MD5 of a string's UTF-8 bytes; null for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtil.bytesToHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "md5 NoSuchAlgorithmException");
            return null;
        }
    }

    public static String computeMd5(String text) {
        return md5(text);
    }

    public static String getMd5(String text) {
        return md5(text);
    }
}
