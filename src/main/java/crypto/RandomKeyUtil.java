package crypto;

import app.log.LogUtil;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RandomKeyUtil {
    private static final String TAG = "SecurityUtil";

    /**
     * Description: Close closeable.
     *
     * @param closeable stream need to be closed.
     * @return true: success, false: failed.
     */
    public static boolean closeQuietly(Closeable closeable) {
        // A null argument counts as already closed and returns true.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "closeQuietly error.");
                return false;
            }
        }
        return true;
    }

    /**
     * Description: Close the input stream, sync and close the output stream.
     *
     * @param in  FileInputStream need to be closed.
     * @param out FileOutputStream need to be synced and closed.
     * @return true: success, false: failed.
     */
    public static boolean syncAndClose(FileInputStream in, FileOutputStream out) {
        // The input is closed first on every path, so the early returns below still leave it
        // closed.
        boolean inCloseResult = closeQuietly(in);
        if (out == null) {
            LogUtil.e(TAG, "closeStream out is null.");
            return false;
        }
        try {
            // Forces written data to the storage device before closing; a failed sync still closes
            // the output but returns false.
            out.getFD().sync();
        } catch (IOException e) {
            LogUtil.e(TAG, "closeStream error.");
            closeQuietly(out);
            return false;
        } catch (Throwable e) {
            closeQuietly(out);
            throw e;
        }
        if (!closeQuietly(out)) {
            return false;
        }
        // True only when the sync and both closes succeeded.
        return inCloseResult;
    }
    /**
     * Description: 生成指定位数的随机字节
     *
     * @param length 需要生成的byte长度
     * @return byte[]
     */
    public static byte[] randomBytes(int length) {
        SecureRandom sRandom;
        // A negative length throws NegativeArraySizeException; zero yields an empty array.
        byte[] data = new byte[length];
        try {
            // Falls back to the platform default generator when SHA1PRNG is unavailable.
            sRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            sRandom = new SecureRandom();
            LogUtil.e(TAG, "getSecureRandomArray NoSuchAlgorithmException");
        }
        sRandom.setSeed(sRandom.generateSeed(length));
        sRandom.nextBytes(data);
        return data;
    }
    /**
     * Description: 生成指定位数的随机字节并转为字符串
     *  @param length 随机字节的长度
     * @return 随机字符串
     */
    public static String randomString(int length) {
        return HexUtil.bytesToHex(randomBytes(length));
    }


    public static byte[] sha256(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "sha256 NoSuchAlgorithmException");
            // Never returns null: an empty array signals failure, otherwise the digest is 32
            // bytes.
            return new byte[0];
        }
    }

    /**
     * Description: 固定时间内整体比较字节
     *
     * @param l byte[]
     * @param r byte[]
     * @return true if equals, else false
     */
    public static boolean constantTimeEquals(byte[] l, byte[] r) {
        // Either array being null gives false, even when both are null.
        if (l == null || r == null) {
            LogUtil.e(TAG, "byte[] is null");
            return false;
        }
        boolean result = false;
        // Differing lengths leave res nonzero, so the result is false whatever the bytes; e.g.
        // lengths 2 and 3 give res = 2 ^ 3 = 1.
        int res = l.length ^ r.length;
        // No early exit: the loop runs to the shorter length even after a mismatch.
        for (int i = 0; i < l.length && i < r.length; i++) {
            res |= l[i] ^ r[i];
        }
        if (res == 0) {
            result = true;
        }
        return result;
    }
}
