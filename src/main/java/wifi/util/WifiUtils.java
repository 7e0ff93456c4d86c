/*
 * Static Wi-Fi helpers for picking a shared channel with a peer, checking device capabilities, and
 * converting between hex, bytes and masked strings. Device capabilities come from vendor Wi-Fi
 * extension classes and android.os.SystemProperties, both reached through reflection. The two
 * extension classes are loaded on first use and cached in public static fields that later checks
 * read, so isDualBandSupported relies on getSupported5GChannels having filled
 * wifiManagerCommonExClass first. The local channel lists are intersected with a peer's channel
 * sets to pick a 5 GHz or wide-band channel, and buildCommonCapacity puts both picks into a new
 * NegotiationState. Caught reflection failures are logged and become empty arrays, empty strings,
 * zero or false.
 */
package wifi.util;

import android.bluetooth.le.AdvertisingSet;
import android.bluetooth.le.AdvertisingSetCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.WindowManager;

import app.negotiation.NegotiationState;
import reflect.wifi.WifiApReflect;
import app.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utilities
 *
 */
public abstract class WifiUtils {

    /**
     * The 5 GHz channels that getCommon5GChannels and getSupported5GChannelSet keep from the
     * vendor list; any other channel the vendor reports is dropped there.
     */
    public static final Set<Integer> channels5G = new HashSet<Integer>(Arrays.asList(
            36, 40, 44, 48, 149, 153, 157, 161, 165));

    /**
     * Bit-position table for the four-byte channel bitmap: bit j (counted from the most
     * significant bit) of byte i stands for allChannels5G[i * 8 + j]. The table has 30 entries, so
     * the last two bits of byte 3 never map to a channel.
     */
    public static final int[] allChannels5G = new int[] {32, 36, 40,
        44, 48, 52,
        56, 60, 64,
        68, 96, 100,
        104, 108, 112,
        116, 120, 124,
        128, 132, 136,
        140, 144, 149,
        153, 157, 161,
        165, 169, 173};

    /**
     * Lower wide-band group; pickCommonChannel uses it only when no channel from
     * upperWideBandChannels is shared.
     */
    public static final Set<Integer> lowerWideBandChannels = new HashSet<Integer>(Arrays.asList(
            36, 40, 44, 48,
            52, 56, 60, 64));
    /**
     * Upper wide-band group, preferred by pickCommonChannel over the lower group whenever the two
     * sides share any of these.
     */
    public static final Set<Integer> upperWideBandChannels = new HashSet<Integer>(Arrays.asList(
            100, 104, 108, 112,
            116, 120, 124, 128));

    /**
     * Lookup table for bytesToHexRange, indexed by a 4-bit value from 0 to 15.
     */
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Uppercase SHA-256 hex digests compared against sha256Hex of the board platform property in
     * isKnownPlatform.
     */
    public static final Set<String> knownHashes = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "1E4EC0E86724D0E131C928067FD59AF9923BCE2064FC45BDC46C88BC74673E7F",
            "8FF52C91ED7D509440AA7FBF04AD60AD554E4A01F101E5222916E70F9F68FB45",
            "DA64253E60FB173AEC616E86CDD5D3D3180FB536B1BA371E9E0FF51B95429B0F",
            "851D49D3087657E971533B2FD8B28BE2FF490C34411C2E3CD2B400FE66F3A3C3",
            "B0FEF621727FF82A7D334D9F1F047DC662ED0E27E05AA8FD1AEFD19B0FFF312C",
            "3B72BA54EBC501DB410B1A7E3AE1B17AE2F27A25CE247C3F58A90DBBE6941F7B",
            "BF6B642B3C86FA78009874E2822AA84A678A720D25CBBBB462A7EB1F74DC9D73",
            "FCC2D93FE3E58823DCFB9068AB7E2DC60F17145505CF153B15D2DB5DF13BCF33"
    )));

    /**
     * Chip type values accepted by isKnownPlatform, but only together with the platform substring
     * check.
     */
    public static final Set<String> supportedChips = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList("hi1103", "hi1105", "bcm4359")));

    private static final String PLATFORM_PROPERTY_NAME = "ro.board.platform";
    private static final String CHIP_PROPERTY_NAME = "ro.connectivity.sub_chiptype";

    /**
     * Cached result of getWifiManagerEx. It stays null while neither class name resolves, so a
     * failed lookup is repeated on every later call.
     */
    public static Class<?> wifiManagerExClass = null;
    /**
     * Tries the first vendor class name, then a second name whose middle part is built by
     * decodeCharCodes. Returns null when both fail. Being synchronized keeps two threads from
     * loading and assigning the cache at the same moment.
     */
    public static synchronized Class<?> getWifiManagerEx() {
        if (wifiManagerExClass == null) {
            try {
                wifiManagerExClass = Class.forName("com.hihonor.android.net.wifi.WifiManagerEx");
            } catch (ClassNotFoundException e) {
                Logger.debug("Utils", "ClassNotFoundException, failed: hn");
                try {
                    wifiManagerExClass = Class.forName( "com." + decodeCharCodes("104,117,97,119,101,105") + ".android.net.wifi.WifiManagerEx");
                } catch (ClassNotFoundException e1) {
                    Logger.debug("Utils", "ClassNotFoundException, failed: hw");
                }
            }
        }
        return wifiManagerExClass;
    }

    public static Class<?> wifiManagerCommonExClass = null;

    /**
     * Same two-step lookup as getWifiManagerEx, but for the common-extension class. Its cached
     * field is also read directly by isDualBandSupported.
     */
    public static synchronized Class<?> getWifiManagerCommonEx() {
        if (wifiManagerCommonExClass == null) {
            try {
                wifiManagerCommonExClass = Class.forName("com.hihonor.android.net.wifi.WifiManagerCommonEx");
            } catch (ClassNotFoundException e) {
                Logger.debug("Utils", "ClassNotFoundException, failed: hn");
                try {
                    wifiManagerCommonExClass = Class.forName("com." + decodeCharCodes("104,117,97,119,101,105") + ".android.net.wifi.WifiManagerCommonEx");
                } catch (ClassNotFoundException e1) {
                    Logger.debug("Utils", "ClassNotFoundException, failed: hw");
                }
            }
        }
        return wifiManagerCommonExClass;
    }

    /**
     * A platform is known either when its SHA-256 digest is listed in knownHashes, or when it
     * contains the decoded substring and chipType is listed in supportedChips. boardPlatform must
     * be non-null: sha256Hex(null) gives "", which matches no listed digest, and the contains call
     * that follows would then throw.
     */
    public static boolean isKnownPlatform(String boardPlatform, String chipType) {
        boolean isKnownHash = knownHashes.contains(sha256Hex(boardPlatform));
        if (isKnownHash) {
            return true;
        }
        if (boardPlatform.contains(decodeCharCodes("107,105,114,105,110")) && supportedChips.contains(chipType)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the product locale region property and compares it to "CN" ignoring case, so "cn" also
     * counts. A null or empty property gives false.
     */
    public static boolean isChinaRegion() {
        String region = getSystemProperty("ro.product.locale.region");
        Logger.info("Utils", "isInternalVersion region is " + region);
        if ("CN".equalsIgnoreCase(region)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only when sdkVersion equals Build.VERSION_CODES.O does this try to create an
     * AdvertisingSetCallback subclass. If that throws anything (for example when the class cannot
     * be loaded), the result is false. Every other sdkVersion returns true without any check.
     */
    public static boolean isAdvertisingSupported(int sdkVersion) {
        if (Build.VERSION_CODES.O  == sdkVersion) {
            try {
                AdvertisingSetCallback callback = new AdvertisingSetCallback() {
                    public void onAdvertisingEnabled(AdvertisingSet advertisingSet, boolean enable, int status) {
                    }

                    public void onAdvertisingDataSet(AdvertisingSet advertisingSet, int status) {
                    }

                    public void onScanResponseDataSet(AdvertisingSet advertisingSet, int status) {
                    }

                    public void onAdvertisingParametersUpdated(AdvertisingSet advertisingSet, int txPower, int status) {
                    }

                    public void onAdvertisingSetStarted(AdvertisingSet advertisingSet, int txPower, int status) {
                    }

                    public void onAdvertisingSetStopped(AdvertisingSet advertisingSet) {
                    }
                };
                Logger.info("Utils", "true version");
            } catch (Throwable error) {
                Logger.info("Utils", "fake version");
                return false;
            }
        }
        return true;
    }

    /**
     * check if support dual band WIFI(2.4G & 5G)
     *
     * @param context context
     * @return true if support dual band WIFI
     */
    public static boolean isDualBandSupported(Context context) {
        // Without a WifiManager service the answer is false, and none of the later checks run.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) { return false; }
        boolean isDualBandSupportedFlag = WifiApReflect.isDualBandSupported(wifiManager);
        Logger.info("Utils", "isDualBandSupported: " + isDualBandSupportedFlag);
        // On API levels above 21, the reflective dual-band answer is ORed with the public
        // is5GHzBandSupported, so either source can turn the flag on.
        if (Build.VERSION.SDK_INT > 21 ) {
            final boolean is5GBandSupported = wifiManager.is5GHzBandSupported();
            isDualBandSupportedFlag = (isDualBandSupportedFlag || is5GBandSupported);
            Logger.debug("Utils", "isWifiDualBandSupported "+ isDualBandSupportedFlag + ", is5GHzBandSupported " + is5GBandSupported);
        }

        // With INSTALL_PACKAGES granted, the answer is cross-checked against the vendor 5 GHz
        // channel list. getSupported5GChannels must be called first, because it is what loads
        // wifiManagerCommonExClass. When that class exists but reports no 5 GHz channels, a true
        // flag is turned back to false.
        if (hasInstallPermission(context)) {
            int[] channelListFor5G = getSupported5GChannels();
            final boolean is5GChannelListEmpty = channelListFor5G == null || channelListFor5G.length == 0;
            if (wifiManagerCommonExClass != null && is5GChannelListEmpty && isDualBandSupportedFlag) {
                Logger.debug("Utils", "isDualBandSupported and getChannelListFor5G is not match");
                isDualBandSupportedFlag = false;
            }
        }
        return isDualBandSupportedFlag;
    }

    /**
     * Band type 1 selects the AP query, index 0, in isWideBand160Supported.
     */
    public static boolean isApWideBandSupported(Context context) {
        return isWideBandSupported(context, 1);
    }

    /**
     * Band type 2 selects the STA query, index 1, in isWideBand160Supported.
     */
    public static boolean isStaWideBandSupported(Context context) {
        return isWideBandSupported(context, 2);
    }

    /**
     * With INSTALL_PACKAGES granted, the chip capability is asked through reflection. Without it,
     * the code falls back to matching the platform and chip properties.
     */
    public static boolean isWideBandSupported(Context context, int bandType) {
        return hasInstallPermission(context) ? isWideBand160Supported(bandType) : isPlatformSupported();
    }

    /**
     * Keeps the first absentSize characters, then alternates: presentSize characters become '*',
     * then up to absentLastPart characters are copied. For example, maskInteger(123456) uses (0,
     * 1, 4): "*", then "2345", then the final "6" is masked, giving "*2345*". It returns "" on
     * null input, on negative sizes, or when absentSize is longer than the input.
     */
    public static String maskString(String input, int absentSize, int presentSize, int absentLastPart) {
        if (input == null || absentSize < 0 || input.length() < absentSize || absentLastPart < 0 || presentSize < 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder().append(input.substring(0, absentSize));
        // With presentSize 0 nothing would ever be masked, so the result is just the prefix when
        // absentLastPart is 0, and the whole input otherwise.
        if (presentSize == 0) {
            return absentLastPart == 0 ? sb.toString() : input;
        }
        boolean insertAsterisk = true;
        int id = absentSize;
        while (id < input.length()) {
            if (insertAsterisk) {
                int len;
                // A masked run is cut short at the end of the input, so the loop never reads past
                // the last character.
                if (id + presentSize < input.length()) {
                    len = presentSize;
                } else {
                    len = input.length() - id;
                }
                for (int i = 0; i < len; i++) {
                    sb.append("*");
                }
                id += len;
            } else if (id + absentLastPart >= input.length()) {
                sb.append(input.substring(id));
                break;
            } else {
                sb.append(input.substring(id, id + absentLastPart));
                id += absentLastPart;
            }
            insertAsterisk = !insertAsterisk;
        }
        return sb.toString();
    }

    /**
     * parseChannelSetFromBytes
     *
     * @param apBandBytes apBandBytes
     * @return apChannelSet
     */
    public static Set<Integer> parseChannelSet(byte[] apBandBytes) {
        Set<Integer> apChannelSet = new HashSet<Integer>(0);
        // Only an exact four-byte bitmap is decoded; null or any other length gives an empty set.
        if (apBandBytes == null || apBandBytes.length != 4) {
            Logger.info("Utils", "parseChannelSetFromBytes apBandBytes is empty or size is not right");
            return apChannelSet;
        }
        byte[] bandBytes = new byte[4];
        System.arraycopy(apBandBytes, 0, bandBytes, 0, 4);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 8; j++) {
                int index = i * 8 + j;
                // Shifting left by j moves bit (7 - j) into position 0x80. For example, byte 0
                // equal to 0x40 sets only j = 1, index 1, which is channel 36. Indexes 30 and 31
                // are skipped by the length check.
                if ((bandBytes[i] << j & 0x80) > 0 && index < allChannels5G.length) {
                    apChannelSet.add(allChannels5G[index]);
                }
            }
        }
        Logger.info("Utils", "parseChannelSetFromBytes apChannelSet size is " + apChannelSet.size());
        return apChannelSet;
    }

    /**
     * Removes the colons and returns the first half of the digits. For example,
     * "AA:BB:CC:DD:EE:FF" gives "AABBCC". A null mac becomes the text "null", so the result is
     * "nu".
     */
    public static String getMacFirstHalf(String mac) {
        String macDigits = String.valueOf(mac).replace(":", "");
        return macDigits.substring(0, macDigits.length() / 2);
    }

    /**
     * Second half of the first half. For example, "AA:BB:CC:DD:EE:FF" gives "AABBCC", and then
     * "BCC", because the midpoint of 6 characters is index 3.
     */
    public static String getMacQuarter(String mac) {
        String firstHalfMac = getMacFirstHalf(mac);
        return getMacSecondHalf(firstHalfMac);
    }

    /**
     * Masks digits 1, 6, 11 and so on, and shows the four digits between them. For example, 123456
     * becomes "*2345*".
     */
    public static String maskInteger(int integerNumber) {
        return maskString(Integer.toString(integerNumber), 0, 1, 4);
    }

    /**
     * Digits from the midpoint onward, with colons removed. For an odd length, the extra digit
     * goes to this half.
     */
    public static String getMacSecondHalf(String mac) {
        String macDigits = String.valueOf(mac).replace(":", "");
        return macDigits.substring(macDigits.length() / 2);
    }

    //decode comma-separated char codes to string
    public static String decodeCharCodes(String chars) {
        // Each comma-separated decimal code becomes one char. A part that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        if (chars == null) {
            return null;
        }

        StringBuffer decodeStr = new StringBuffer();
        String[] codes = chars.split(",");
        for (int i = 0; i < codes.length; i++) {
            decodeStr.append((char) Integer.parseInt(codes[i]));
        }
        return decodeStr.toString();
    }

    /**
     * buildCommonCapacity
     *
     * @param context context
     * @param filterLocalState filterLocalState
     * @param filterRemoteState filterRemoteState
     * @return NegotiationState
     */
    public static NegotiationState buildCommonCapacity(Context context, NegotiationState filterLocalState,
                                                       NegotiationState filterRemoteState) {
        Logger.info("Utils", "buildCommonCapacity");
        // All three arguments are required. A null argument throws instead of producing a partial
        // state.
        if (context == null || filterRemoteState == null || filterLocalState == null) {
            throw new IllegalArgumentException("buildCommonCapacity param is null");
        }

        // Connected is true only when both states report it. The wide-channel pick below runs
        // either way, and its result is stored as the timeout even when the states are not
        // connected.
        boolean isConnected = filterLocalState.isConnected() && filterRemoteState.isConnected();
        // First tries the remote state's local ids. Only if that gives 0 while connected does it
        // retry with the remote ids. If both give 0, connected is cleared.
        int timeOut = pickCommonWideChannel(filterRemoteState.getLocalIds());
        if (isConnected && timeOut == 0) {
            timeOut = pickCommonWideChannel(filterRemoteState.getRemoteIds());
            if (timeOut == 0) {
                isConnected = false;
            }
        }

        // Cancelled needs both states. The port is a random shared 5 GHz channel taken from the
        // remote ids, and 0 when there is none; that case is only logged, and 0 is still stored.
        boolean isCancelled = filterLocalState.isCancelled() && filterRemoteState.isCancelled();
        int port = pickRandomChannel(filterRemoteState.getRemoteIds());
        if (isCancelled && port == 0) {
            Logger.warn("Utils", "common channels set is null");
        }
        NegotiationState returnState = new NegotiationState();
        returnState.setCancelled(isCancelled);
        returnState.setConnected(isConnected);
        returnState.setPort(port);
        returnState.setTimeout(timeOut);
        // The session id is taken from the remote state, not the local one.
        returnState.setSessionId(filterRemoteState.getSessionId());
        return returnState;
    }

    /**
     * Encodes the whole array as uppercase hex, two characters per byte. null gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return bytesToHexRange(bytes, 0, bytes.length);
    }

    /**
     * offset and length must lie inside bytes, or the array access throws. Each byte is masked
     * with 0xFF so that negative bytes index the table correctly; for example, (byte) -1 gives
     * "FF".
     */
    public static String bytesToHexRange(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            return "";
        }
        char[] hexChars = new char[length * 2];
        for (int j = 0; j < length; j++) {
            int v = bytes[offset + j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Like bytesToHex, but null or empty input gives "" and is logged. Integer.toHexString drops
     * the leading zero, so one is added back; for example, 0x0A becomes "0A", not "A".
     */
    public static String toUpperHex(byte[] byteArray) {
        if (byteArray == null || byteArray.length <= 0) {
            Logger.debug("Utils", "invalid byte arr");
            return "";
        }

        StringBuilder md5StrBuff = new StringBuilder(byteArray.length);
        for (byte aByteArray : byteArray) {
            int byteInt = aByteArray & 0xFF;
            String byteHexString = Integer.toHexString(byteInt);
            if (byteHexString.length() < 2) {
                md5StrBuff.append(0);
            }
            md5StrBuff.append(byteHexString);
        }
        return md5StrBuff.toString().toUpperCase(Locale.ROOT);
    }

    /**
     * Calls the static getDefaultManager, then getChipCapability(int) on the returned object:
     * index 1 for bandType 2, and index 0 for any other value. The result is true only when the
     * call returns exactly 1. The four caught reflection exceptions leave the value at 0, so they
     * give false; other runtime exceptions are not caught and propagate.
     */
    public static boolean isWideBand160Supported(int bandType) {
        int is160Supported = 0;
        try {
            final Class<?> wifiEnhanceManagerClass = Class.forName("android.net.wifienhance.WifiEnhanceManager");
            Method getDefaultManagerMethod = wifiEnhanceManagerClass.getMethod("getDefaultManager");
            Object wifiEnhanceManager =  getDefaultManagerMethod.invoke(null);
            Method getChipCapabilityMethod = wifiEnhanceManagerClass.getMethod("getChipCapability", Integer.TYPE);
            if (bandType == 2) {
                is160Supported = (Integer) getChipCapabilityMethod.invoke(wifiEnhanceManager, 1);
                Logger.info("Utils", "sta support wifi 160 is " + is160Supported);
            } else {
                is160Supported = (Integer) getChipCapabilityMethod.invoke(wifiEnhanceManager, 0);
                Logger.info("Utils", "ap support wifi 160 is " + is160Supported);
            }
        } catch (NoSuchMethodException e) {
            Logger.debug("Utils", "NoSuchMethodException, failed " + e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            Logger.debug("Utils", "IllegalAccessException, failed " + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            Logger.debug("Utils", "InvocationTargetException, failed " + e.getLocalizedMessage());
        } catch (ClassNotFoundException e) {
            Logger.debug("Utils", "ClassNotFoundException, failed " + e.getLocalizedMessage());
        }
        return 1 == is160Supported;
    }

    /**
     * Reads the board platform and chip type system properties and passes them to isKnownPlatform.
     * getSystemProperty returns "" when the reflective read fails.
     */
    public static boolean isPlatformSupported() {
        String boardPlatform = getSystemProperty(PLATFORM_PROPERTY_NAME);
        String chipType = getSystemProperty(CHIP_PROPERTY_NAME);
        Logger.info("Utils", "check board vesion: " + boardPlatform + " chip type:" + chipType);
        return isKnownPlatform(boardPlatform, chipType);
    }

    /**
     * Checks whether the permission is granted to this context's own package. Only
     * BadTokenException is caught, and it yields false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;
        try {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
                Logger.info("Utils", "get permission : " + permission);
            }
        } catch (WindowManager.BadTokenException e) {
            Logger.debug("Utils", "can not get permission : " + permission);
        }
        return hasPermission;
    }

    /*
     * Set<Integer> to int[]
     */
    public static int[] toIntArray(Set<Integer> channelSet) {
        // Null or empty input gives an empty array rather than null. The order follows the set's
        // iterator.
        if (channelSet == null || channelSet.size() == 0) {
            return new int[0];
        }
        int[] channels = new int[channelSet.size()];
        int i = 0;
        for (Integer value : channelSet) {
            // A null element is written as -1 so that it cannot fail when unboxed.
            if (value == null) {
                channels[i++] = -1;
            } else {
                channels[i++] = value;
            }
        }
        return channels;
    }

    /**
     * covert5GBandSetToBytes
     *
     * @param channelSet channelSet
     * @return hiApBandByte
     */
    public static byte[] channelSetToBytes(Set<Integer> channelSet) {
        // Inverse of parseChannelSet. Each byte is built bit by bit, and the byte is shifted after
        // every position except the last, so position j ends up at bit (7 - j). Null or empty
        // input gives four zero bytes.
        if (channelSet == null || channelSet.size() == 0) {
            Logger.info("Utils", "covert5GBandSetToBytes channelSet is empty");
            return new byte[4];
        }
        Logger.info("Utils", "covert5GBandSetToBytes channelSet size is " + channelSet.size());
        byte[] channelSetBytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 8; j++) {
                int index = i * 8 + j;
                int bitR;
                if (j == 7) {
                    bitR = 0;
                } else {
                    bitR = 1;
                }
                if (index < allChannels5G.length && channelSet.contains(allChannels5G[index])) {
                    // For example, the set {36} marks index 1 in byte 0. After the remaining six
                    // shifts, that bit sits at 0x40, which parseChannelSet reads back as 36.
                    channelSetBytes[i] = (byte)((channelSetBytes[i] | 0x01 ) << bitR);
                } else {
                    channelSetBytes[i] <<= bitR;
                }
            }
        }
        return channelSetBytes;
    }

    /**
     * Picks uniformly at random from the 5 GHz channels shared with remoteIds. It returns 0 when
     * none are shared. remoteIds must not be null whenever the local list is non-empty.
     */
    public static int pickRandomChannel(Set<Integer> remoteIds) {
        TreeSet<Integer> availableChannels = getCommon5GChannels(remoteIds);
        if (availableChannels.isEmpty()) {
            Logger.info("Utils", "availableChannels is empty.");
            return 0;
        }
        // Channel 165 is dropped only when at least one other shared channel remains, so it is
        // picked only when it is the sole choice.
        if (availableChannels.size() >= 2 && availableChannels.contains(165)) {
            Logger.info("Utils", "availableChannels to remove.");
            availableChannels.remove(165);
        }
        if (availableChannels.size() == 0) {
            Logger.info("Utils", "availableChannels is empty after remove.");
            return 0;
        }
        int[] availableChannelsArray = new int[availableChannels.size()];
        int index = 0;
        for (Integer data : availableChannels) {
            availableChannelsArray[index] = data;
            index++;
        }
        final Random random = new Random();
        return availableChannelsArray[random.nextInt(availableChannels.size())];
    }

    /**
     * Compares the vendor wide-band channel list with remoteIds. An empty vendor list with a
     * non-empty remoteIds gives 0.
     */
    public static int pickCommonWideChannel(Set<Integer> remoteIds) {
        final int[] wideBandwidthChannels = getWideBandwidthChannels();
        return pickCommonChannel(wideBandwidthChannels, remoteIds);
    }

    /**
     * pickWideChannel between localIds and remoteIds
     *
     * @param localIds localChannelSet
     * @param remoteIds remoteChannelSet
     * @return the wide channel. 0 means no available wide channel.
     */
    public static int pickWideChannel(Set<Integer> localIds, Set<Integer> remoteIds) {
        // A non-empty local set takes the place of the vendor wide-band list. A null or empty
        // local set falls back to pickCommonWideChannel.
        return localIds == null || localIds.isEmpty() ? pickCommonWideChannel(remoteIds) : pickCommonChannel(toIntArray(localIds), remoteIds);
    }

    /**
     * Invokes the static getChannelListFor5G on the common-extension class. Loading that class
     * here also fills wifiManagerCommonExClass as a side effect. It never returns null: a missing
     * class or a failed call gives an empty array.
     */
    public static int[] getSupported5GChannels() {
        int[] list = null;
        Class clazz = getWifiManagerCommonEx();
        if (clazz != null) {
            try {
                Method method = clazz.getMethod("getChannelListFor5G");
                list = (int[]) method.invoke(null);
            } catch (NoSuchMethodException e) {
                Logger.debug("Utils", "NoSuchMethodException, failed");
            } catch (IllegalAccessException e) {
                Logger.debug("Utils", "IllegalAccessException, failed");
            } catch (InvocationTargetException e) {
                Logger.debug("Utils", "InvocationTargetException, failed");
            }
        } else {
            Logger.info("Utils", "get supported 5g channel list failed");
        }
        return list == null ? new int[0] : list;
    }

    /**
     * Same pattern as getSupported5GChannels, using getWideBandwidthChannels on the WifiManagerEx
     * class. Failures give an empty array.
     */
    public static int[] getWideBandwidthChannels() {
        int[] list = null;
        Class clazz = getWifiManagerEx();
        if (clazz != null) {
            try {
                Method method = clazz.getMethod("getWideBandwidthChannels");
                list = (int[]) method.invoke(null);
            } catch (NoSuchMethodException e) {
                Logger.debug("Utils", "NoSuchMethodException, failed " + e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                Logger.debug("Utils", "IllegalAccessException, failed " + e.getLocalizedMessage());
            } catch (InvocationTargetException e) {
                Logger.debug("Utils", "InvocationTargetException, failed " + e.getLocalizedMessage());
            }
        }
        return list == null ? new int[0] : list;
    }

    /**
     * Keeps each vendor-reported channel that is in channels5G and also in remoteIds. The result
     * is sorted ascending, and duplicates are collapsed.
     */
    public static TreeSet<Integer> getCommon5GChannels(Set<Integer> remoteIds) {
        int[] sourceChannelList = getSupported5GChannels();
        if (sourceChannelList == null) {
            Logger.debug("Utils", "supportedChannels Array is null");
            return new TreeSet<Integer>();
        }
        TreeSet<Integer> result = new TreeSet<Integer>();
        for (int aSourceChannelList : sourceChannelList) {
            if (channels5G.contains(aSourceChannelList)) {
                if (remoteIds.contains(aSourceChannelList)) {
                    Logger.info("Utils", "same 5G channel: " + aSourceChannelList);
                    result.add(aSourceChannelList);
                }
            } else {
                Logger.debug("Utils", "the channel is not 5G channel");
            }
        }
        return result;
    }

    // the function for common wide channel between remoteIds and local supported set
    public static int pickCommonChannel(int[] sourceChannelList, Set<Integer> remoteChannelSet) {
        // When the local list is null or the remote set is empty, the result is channel 36 on a
        // known platform, and 0 otherwise. A null remote set throws here.
        if (sourceChannelList == null || remoteChannelSet.isEmpty()) {
            Logger.debug("Utils", "supportedChannels Array is null");
            return isPlatformSupported() ? 36 : 0;
        }
        TreeSet<Integer> firstSameChannels = new TreeSet<Integer>();
        TreeSet<Integer> secondSameChannels = new TreeSet<Integer>();
        for (int aSourceChannelList : sourceChannelList) {
            if (remoteChannelSet.contains(aSourceChannelList)) {
                // Shared channels are split into the two wide-band groups. A shared channel in
                // neither group, such as 149, is never picked.
                if (lowerWideBandChannels.contains(aSourceChannelList)) {
                    Logger.info("Utils", "first set same wide band channel: " + aSourceChannelList);
                    firstSameChannels.add(aSourceChannelList);
                } else if (upperWideBandChannels.contains(aSourceChannelList)) {
                    Logger.info("Utils", "second set same wide band channel: " + aSourceChannelList);
                    secondSameChannels.add(aSourceChannelList);
                } else {
                    Logger.debug("Utils", "not expected wide band channel: " + aSourceChannelList);
                }
            } else {
                Logger.debug("Utils", "the channel is not common channel");
            }
        }
        // The upper group wins whenever it has any shared channel. For example, local {36, 40,
        // 100} and remote {40, 100, 149} give 100, even though 40 is also shared.
        if (!secondSameChannels.isEmpty()) {
            firstSameChannels = secondSameChannels;
            Logger.info("Utils", "secondSameChannel available");
        } else {
            if (firstSameChannels.isEmpty()) {
                Logger.debug("Utils", "there is no common channel");
                return 0;
            }
            Logger.info("Utils", "firstSameChannels available");
        }
        if (firstSameChannels == null || firstSameChannels.isEmpty()) {
            Logger.debug("Utils", "there is no common channels");
            return 0;
        }

        int[] availableSameChannelsArray = new int[firstSameChannels.size()];
        int index = 0;
        for (Integer data : firstSameChannels) {
            availableSameChannelsArray[index] = data;
            index++;
        }
        final Random random = new Random();
        return availableSameChannelsArray[random.nextInt(firstSameChannels.size())];
    }

    /**
     * Accepts 0-9, A-F and a-f. For example, 'C' and 'c' both give 12. Any other char throws
     * IllegalArgumentException.
     */
    public static int hexCharToInt(char hexChar) throws IllegalArgumentException {
        if (hexChar >= '0' && hexChar <= '9') {
            return hexChar - '0';
        }
        if (hexChar >= 'A' && hexChar <= 'F') {
            return hexChar - 'A' + 10;
        }
        if (hexChar < 'a' || hexChar > 'f') {
            throw new IllegalArgumentException("input char out of bound!");
        }
        return hexChar - 'a' + 10;
    }

    /**
     * Vendor 5 GHz channels limited to channels5G, sorted and without duplicates. An empty vendor
     * list gives an empty set.
     */
    public static Set<Integer> getSupported5GChannelSet() {
        int[] sourceChannelList = getSupported5GChannels();
        Set<Integer> supported5GChannelVector = new TreeSet<Integer>();
        if (sourceChannelList == null) {
            Logger.debug("Utils", "SupportedChannels Array is null");
        } else {
            for (int aSourceChannelList : sourceChannelList) {
                Logger.info("Utils", "freq Channel: " + aSourceChannelList);
                if (channels5G.contains(aSourceChannelList)) {
                    supported5GChannelVector.add(aSourceChannelList);
                }
            }
        }
        return supported5GChannelVector;
    }

    /**
     * Calls the static SystemProperties.get(String) through reflection and returns its value as
     * given. Any failure gives "".
     */
    public static String getSystemProperty(String propertyName) {
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            return (String) method.invoke(null, propertyName);
        } catch (NoSuchMethodException e) {
            Logger.debug("Utils", "NoSuchMethodException: get system properties failure");
        } catch (Exception e) {
            Logger.debug("Utils", "get system properties failure");
        }
        return "";
    }

    /**
     * Vendor wide-band channels, sorted and without duplicates, with no filtering against the band
     * sets.
     */
    public static Set<Integer> getWideBandChannelSet() {
        int[] sourceChannelList = getWideBandwidthChannels();
        final Set<Integer> supportedWideChannelVector = new TreeSet<Integer>();
        if (sourceChannelList == null) {
            Logger.debug("Utils", "SupportedChannels Array is null");
        } else {
            for (int aSourceChannelList : sourceChannelList) {
                Logger.info("Utils", "WideBand freq Channel: " + aSourceChannelList);
                supportedWideChannelVector.add(aSourceChannelList);
            }
        }
        return supportedWideChannelVector;
    }

    /**
     * The INSTALL_PACKAGES grant decides whether the wide-band and dual-band checks use vendor
     * reflection or fall back to other checks.
     */
    public static boolean hasInstallPermission(Context context) {
        return hasPermission(context, "android.permission.INSTALL_PACKAGES");
    }

    /**
     * Hashes the UTF-8 bytes and returns 64 uppercase hex characters, the form stored in
     * knownHashes. Null, empty input or a missing algorithm gives "".
     */
    public static String sha256Hex(String hashStr) {
        if (hashStr == null || hashStr.length() == 0) {
            Logger.debug("Utils", "invalid string length");
            return "";
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            Logger.debug("Utils", "no such NoSuchAlgorithmException");
            return "";
        }
        messageDigest.update(hashStr.getBytes(StandardCharsets.UTF_8));
        return toUpperHex(messageDigest.digest());
    }

    /**
     * Decodes pairs of hex digits into bytes, accepting either case. null gives null. With an odd
     * length, the last character is ignored; for example, "ABC" gives one byte, 0xAB. A non-hex
     * character throws IllegalArgumentException from hexCharToInt.
     */
    public static byte[] hexToBytes(String hexString) throws IllegalArgumentException {
        if (hexString == null) {
            return null;
        }
        if ("".equals(hexString)) {
            return new byte[0];
        }
        hexString = hexString.toUpperCase(Locale.ENGLISH);

        byte[] bytes = new byte[hexString.length() / 2];
        char[] hexChars = hexString.toCharArray();

        for (int j = 0; j < bytes.length; j++) {
            // The high digit is shifted into the upper nibble and ORed with the low digit. For
            // example, "7F" gives 0x7F, and "FF" casts to (byte) -1.
            bytes[j] = (byte) (hexCharToInt(hexChars[j * 2]) << 4 | hexCharToInt(hexChars[j * 2 + 1]));
        }
        return bytes;
    }
}
