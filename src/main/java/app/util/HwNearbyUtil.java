/*
 * Static helpers that hide parts of IP addresses, ports and strings for logging, turn bytes into
 * hex or char codes into text, join byte arrays and read Android system properties by reflection.
 * A process-wide Context and a DataStore sit in static fields. The DataStore is built once when
 * the class loads, while the Context stays null until setAppContext runs. socketToString chains
 * secondHalf and formatPort, which uses maskString, so a logged socket shows only part of its
 * address and ports.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import store.DataStore;
import app.log.Logger;

public class HwNearbyUtil {
    static final String LOG_TAG = "Util";

    /**
     * Set through setAppContext; getAppContext returns null until then.
     */
    public static Context appContext;

    public static final DataStore defaultHelper;

    static {
        new SimpleDateFormat("yyyyMMdd_HHmmss");
        Logger.debug(LOG_TAG, "HwNearby version=1.0.20190527");
        defaultHelper = new DataStore();
    }

    public static void copyArray(Object src, int srcPos, Object dst, int dstPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
    }

    /**
     * Input is comma-separated decimal codes, so "72,105" gives "Hi". A space-padded or
     * non-numeric entry makes Integer.parseInt throw, and an empty string splits into one empty
     * entry, which also throws.
     */
    public static String parseCharCodes(String charcodes) {
        if (charcodes == null) {
            return null;
        }
        StringBuffer res = new StringBuffer();
        String[] charcodeArr = charcodes.split(",");
        for (int i = 0; i < charcodeArr.length; i++) {
            res.append((char) Integer.parseInt(charcodeArr[i]));
        }
        return res.toString();
    }

    /**
     * append origin with payload, in case that payload is empty, just return origin with no changes.
     */
    public static byte[] appendBytes(byte[] origin, byte[] payload) {
        if (payload == null || payload.length == 0) {
            return origin;
        }
        // origin must be non-null here. The result is a new array with origin's bytes followed by
        // payload's, so {1,2} plus {3} gives {1,2,3}.
        ByteBuffer buffer = ByteBuffer.allocate(origin.length + payload.length);
        buffer.put(origin);
        buffer.put(payload);
        return buffer.array();
    }

    public static String maskIpAddress(String ipAddress) {
        if (TextUtils.isEmpty(ipAddress)) {
            return "";
        }
        String pattern = "(\\.(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)){2}";
        return ipAddress.replaceAll(pattern, ".***.***");
    }

    public static String getEncodedToken() {
        return "NMfQ0a8IIxBpA6bascMDnQ==";
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized DataStore getDefaultHelper() {
        return defaultHelper;
    }

    /**
     * Keeps the first start characters, then alternates maskNo stars with visibleNo plain
     * characters to the end; invalid arguments give "".
     */
    public static String maskString(String s, int start, int maskNo, int visibleNo) {
        if (s == null || start < 0 || s.length() < start || visibleNo < 0 || maskNo < 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(s.substring(0, start));

        // A mask run of zero would never advance the loop, so visibleNo 0 returns just the prefix
        // and anything else returns the whole string.
        if (maskNo == 0) {
            return visibleNo == 0 ? sb.toString() : s;
        }

        boolean needMask = true;
        while (s.length() > start) {
            if (needMask) {
                // Clamped so the last mask run stops at the end: "12345" with start 0, maskNo 2
                // and visibleNo 1 gives "**3**".
                int maskCount = start + maskNo < s.length() ? maskNo : s.length() - start;
                for (int i = 0; i < maskCount; i++) {
                    sb.append("*");
                }
                start += maskCount;
            } else {
                if (start + visibleNo < s.length()) {
                    sb.append(s.substring(start, start + visibleNo));
                } else {
                    sb.append(s.substring(start));
                    break;
                }
                start += visibleNo;
            }
            needMask = !needMask;
        }
        return sb.toString();
    }

    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, hence reflection; any failure,
            // including a missing class, is logged and gives "".
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            Object result = method.invoke(null, key);
            return (String) result;
        } catch (NoSuchMethodException e) {
            Logger.error(LOG_TAG, "NoSuchMethodException: get system properties failure");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "get system properties failure");
        }
        return "";
    }

    public static String hashSummary(String summary) {
        try {
            // A null summary hashes an empty array. The result is the first 16 characters of
            // Arrays.toString, decimal text such as "[12, -3, ...", not hex.
            byte[] in = summary != null ? summary.getBytes("UTF-8") : new byte[0];
            byte[] hash = AlarmInfo2.hash(in);
            String hashStr = Arrays.toString(hash);
            int maxlen = 16;
            int len = hashStr.length() < maxlen ? hashStr.length() : maxlen;
            return hashStr.substring(0, len);
        } catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, "initSummaryRandom UnsupportedEncodingException:" + e.getLocalizedMessage());
        }
        return "";
    }

    public static boolean isChineseRegion() {
        // The match ignores case, and a failed read gives "" and so false.
        String region = getSystemProperty("ro.product.locale.region");
        Logger.info(LOG_TAG, "isInternalVersion region is " + region);
        return "CN".equalsIgnoreCase(region);
    }

    public static boolean isAndroidP() {
        // SDK level 28 is Android 9; the release check also accepts a build that reports "P".
        return Build.VERSION.SDK_INT >= 28 || "P".equals(Build.VERSION.RELEASE);
    }

    public static void setAppContext(Context appContext) {
        HwNearbyUtil.appContext = appContext;
    }

    /**
     * String.valueOf turns null into "null" instead of throwing. With colons removed, the first
     * floor(len/2) characters are kept: "ab:cd:e" gives "ab".
     */
    public static String firstHalf(String ip) {
        String noCol = String.valueOf(ip).replace(":", "");
        return noCol.substring(0, noCol.length() / 2);
    }

    // second quarter of the string once colons are removed
    public static String middleSegment(String ip) {
        return secondHalf(firstHalf(ip));
    }

    public static String formatPort(int port) {
        // One masked digit, then up to four shown: 8080 gives "*080" and 443 gives "*43".
        return maskString("" + port, 0, 1, 4);
    }

    public static String secondHalf(String ip) {
        String noCol = String.valueOf(ip).replace(":", "");
        // Starts at floor(len/2), so an odd length yields the longer half: "abcde" gives "cde".
        return noCol.substring(noCol.length() / 2);
    }

    public static String bytesToHex(byte[] bytes, String splitStr) {
        if (bytes == null || bytes.length <= 0) {
            return "null";
        }
        // Each byte becomes two lowercase hex digits plus splitStr, and the final substring drops
        // the trailing separator, so {0x0A, 0xFF} with ":" gives "0a:ff". splitStr must be
        // non-null.
        StringBuilder sb = new StringBuilder(bytes.length * (2 + splitStr.length()));
        for (byte b : bytes) {
            String hexStr = Integer.toHexString(b & 0xff);
            if (hexStr.length() == 1) {
                sb.append("0");
            }
            sb.append(hexStr);
            if (splitStr.length() > 0) {
                sb.append(splitStr);
            }
        }
        return sb.substring(0, sb.length() - splitStr.length());
    }

    public static String socketToString(Socket socket) {
        if (socket == null) {
            return "socket == null";
        }
        try {
            if (socket.isConnected()) {
                // Only the latter half of the address text is shown, and both ports go through
                // formatPort.
                return "Socket[address=" + secondHalf("" + socket.getInetAddress()) +
                        ", port=" + formatPort(socket.getPort()) +
                        ", localPort=" + formatPort(socket.getLocalPort()) +
                        "]";
            }
            return "Socket[unconnected]";
        } catch (Exception e) {
            Logger.error(LOG_TAG, "socket toString Error :" + e.getLocalizedMessage());
        }
        return "Socket[unconnected]";
    }

}
