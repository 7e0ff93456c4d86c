/*
 * Adds an international dialing prefix to an Apple ID that is exactly 11 digits, using the
 * device's region system property as the lookup key. formatAppleId checks the digit pattern and
 * reads the region through getRegionCountryCode. That method lowercases the property to match the
 * map keys. addCountryCode then joins the prefix from COUNTRY_CODES to the number. At each step, a
 * missing or unknown input returns the phone text as it came in rather than failing.
 */
package app.icloud;

import android.text.TextUtils;

import app.log.Logger;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 格式化手机号码工具类
 *
 */
public class PhoneFormatUtil {

    /**
     * Keys are lowercase region codes and values are dialing prefixes with a leading "+". Several
     * keys share a prefix, for example "ca" and "us" both map to "+1". Lookups are case-sensitive,
     * which is why getRegionCountryCode lowercases its result.
     */
    public static final Map<String, String> COUNTRY_CODES = new HashMap<String, String>();

    private static final String TAG = "PhoneFormatUtil";

    static {
        COUNTRY_CODES.put("ar", "+54");
        COUNTRY_CODES.put("at", "+43");
        COUNTRY_CODES.put("au", "+61");
        COUNTRY_CODES.put("be", "+32");
        COUNTRY_CODES.put("br", "+55");
        COUNTRY_CODES.put("ca", "+1");
        COUNTRY_CODES.put("ch", "+41");
        COUNTRY_CODES.put("cl", "+56");
        COUNTRY_CODES.put("cn", "+86");
        COUNTRY_CODES.put("co", "+57");
        COUNTRY_CODES.put("cu", "+53");
        COUNTRY_CODES.put("cz", "+420");
        COUNTRY_CODES.put("de", "+49");
        COUNTRY_CODES.put("dk", "+45");
        COUNTRY_CODES.put("en", "+44");
        COUNTRY_CODES.put("es", "+34");
        COUNTRY_CODES.put("fi", "+358");
        COUNTRY_CODES.put("fr", "+33");
        COUNTRY_CODES.put("gr", "+30");
        COUNTRY_CODES.put("hk", "+852");
        COUNTRY_CODES.put("hr", "+385");
        COUNTRY_CODES.put("hu", "+36");
        COUNTRY_CODES.put("id", "+62");
        COUNTRY_CODES.put("ie", "+353");
        COUNTRY_CODES.put("in", "+91");
        COUNTRY_CODES.put("it", "+39");
        COUNTRY_CODES.put("jp", "+81");
        COUNTRY_CODES.put("kh", "+855");
        COUNTRY_CODES.put("kr", "+82");
        COUNTRY_CODES.put("lt", "+370");
        COUNTRY_CODES.put("mo", "+853");
        COUNTRY_CODES.put("mx", "+52");
        COUNTRY_CODES.put("my", "+60");
        COUNTRY_CODES.put("no", "+47");
        COUNTRY_CODES.put("nz", "+64");
        COUNTRY_CODES.put("ph", "+63");
        COUNTRY_CODES.put("pl", "+48");
        COUNTRY_CODES.put("pt", "+351");
        COUNTRY_CODES.put("ro", "+40");
        COUNTRY_CODES.put("ru", "+7");
        COUNTRY_CODES.put("se", "+46");
        COUNTRY_CODES.put("sg", "+65");
        COUNTRY_CODES.put("sk", "+421");
        COUNTRY_CODES.put("th", "+66");
        COUNTRY_CODES.put("tr", "+90");
        COUNTRY_CODES.put("tw", "+886");
        COUNTRY_CODES.put("ua", "+380");
        COUNTRY_CODES.put("us", "+1");
        COUNTRY_CODES.put("uy", "+598");
        COUNTRY_CODES.put("vn", "+84");
        COUNTRY_CODES.put("za", "+27");
        COUNTRY_CODES.put("lk", "+94");
        COUNTRY_CODES.put("pe", "+51");
        COUNTRY_CODES.put("ve", "+58");
        COUNTRY_CODES.put("ec", "+593");
        COUNTRY_CODES.put("gt", "+502");
        COUNTRY_CODES.put("bo", "+591");
        COUNTRY_CODES.put("do", "+1809");
        COUNTRY_CODES.put("ht", "+509");
        COUNTRY_CODES.put("hn", "+504");
        COUNTRY_CODES.put("py", "+595");
        COUNTRY_CODES.put("sv", "+503");
        COUNTRY_CODES.put("ni", "+505");
        COUNTRY_CODES.put("cr", "+506");
        COUNTRY_CODES.put("pa", "+507");
        COUNTRY_CODES.put("jm", "+1876");
        COUNTRY_CODES.put("la", "+856");
        COUNTRY_CODES.put("pr", "+1787");
    }

    /**
     * An empty phone or region returns the phone unchanged, and so does a region that the map
     * lacks. Otherwise the code goes in front of the digits, so 12345678901 with cn gives
     * +8612345678901.
     */
    public static String addCountryCode(String phone, String langCounty) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(langCounty)) {
            Logger.e(TAG, "phoneNumber or countryCode is null");
            return phone;
        }
        return COUNTRY_CODES.getOrDefault(langCounty, "") + phone;
    }

    public static String formatAppleId(String phone) {
        // Java's \d matches only ASCII 0–9, so exactly eleven such digits are needed. Text with a
        // "+", spaces, letters or any other length is returned unchanged without a region lookup.
        if (TextUtils.isEmpty(phone) || !Pattern.matches("^\\d{11}$", phone)) {
            Logger.e(TAG, "appleID is null");
            return phone;
        }
        // If the region property is empty, getRegionCountryCode yields "", and addCountryCode then
        // returns the phone unchanged.
        return addCountryCode(phone, getRegionCountryCode());
    }

    public static String getRegionCountryCode() {
        String countryCode = "";
        try {
            // A RuntimeException from the property read is logged and leaves countryCode as "", so
            // the method returns "".
            countryCode = SystemPropertiesEx.get("ro.product.locale.region");
        } catch (RuntimeException e) {
            Logger.e(TAG, "countryCode is not found");
        }
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }

        // Logs the code in upper case but returns it in lower case to match the map keys, so "CN"
        // becomes "cn", which selects "+86".
        Logger.i(TAG, "RegionCountryCode = " + countryCode.toUpperCase(Locale.ENGLISH));
        return countryCode.toLowerCase(Locale.ENGLISH);
    }
}
