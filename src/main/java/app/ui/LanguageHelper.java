/*
 * Reads the system language and formats decimals and percentages with the default locale.
 * getSystemLanguage asks the activity manager for the current configuration and returns the
 * language part of its locale. The is* checks query it again on every call, while getCachedLocale
 * keeps the result in a static field until a reload is requested.
 */
package app.ui;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.Logger;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 语言帮助类,提供语言切换相关的函数.
 */

public abstract class LanguageHelper {
    public static String cachedLocale = "";

    /**
     * Language codes that are written right to left. iw is the older Java code for Hebrew.
     */
    public static Set<String> rtlLanguages;

    static {
        rtlLanguages = new HashSet();

        rtlLanguages.add("ar");

        rtlLanguages.add("fa");

        rtlLanguages.add("ur");

        rtlLanguages.add("iw");

        rtlLanguages.add("ug");
    }

    /**
    * 指定格式做format解析.
    */
    public static double parseDecimal(String format) {
        // Returns 0.0 for null and for text that cannot be parsed. For example, "1,234.50" parses
        // to 1234.5 in an English locale.
        if (format == null) {
            return 0.0D;
        }

        // 获取当前运行环境的语言
        NumberFormat numFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        numFormat.setMaximumFractionDigits(2);
        numFormat.setMinimumFractionDigits(2);

        try {
            return numFormat.parse(format).doubleValue();
        } catch (ParseException e) {
            Logger.info("LanguageHelper", "format decimal error");
        }
        return 0.0D;
    }

    /**
     * The value is a whole percent, clamped to 0..100. For example, 150 becomes 1.0, which formats
     * as 100% in an English locale.
     */
    public static String formatPercent(int value) {
        if (value < 0) {
            value = 0;
        }

        if (value > 100) {
            value = 100;
        }

        NumberFormat numFormatter = NumberFormat.getPercentInstance(Locale.getDefault());

        double dValue = value * 1.0D / 100.0D;

        return numFormatter.format(dValue);
    }

    /**
     * The value is also a whole percent. For example, 12.345 with 1 digit becomes 0.12345, which
     * formats as 12.3% in an English locale.
     */
    public static String formatPercentWithDigits(double value, int digits) {
        if (value < 0.0D) {
            value = 0.0D;
        }

        if (value > 100.0D) {
            value = 100.0D;
        }

        NumberFormat numFormatter = NumberFormat.getPercentInstance(Locale.getDefault());
        numFormatter.setMaximumFractionDigits(digits);
        numFormatter.setMinimumFractionDigits(digits);
        return numFormatter.format(value / 100.0D);
    }

    /**
     * Returns the text before the first underscore of the configuration's locale, so zh_CN gives
     * zh. A RemoteException gives an empty string.
     */
    public static String getSystemLanguage() {
        IActivityManager iActMan = ActivityManagerNative.getDefault();
        try {
            Configuration config = iActMan.getConfiguration();
            if (config.locale.toString().split("_").length < 1) {
                return "";
            }

            return config.locale.toString().split("_")[0];
        } catch (RemoteException e) {
            Logger.error("LanguageHelper", "getLocale RemoteException");
        }

        return "";
    }

    public static String getDefaultPercentSymbol() {
        // Formats 2 with the default number format, so the digits can be stripped from a formatted
        // 2 percent to leave only the locale's percent sign.
        return getPercentSymbol(2, FormatUtil.formatNumber(2));
    }

    /**
     * Formats dataNum as a percent and removes formatNum to leave the symbol. For example, 2 and
     * "2" give "2%" and then "%". An empty formatNum, no match or an empty remainder returns "%".
     * formatNum is used as a regular expression by replaceAll.
     */
    public static String getPercentSymbol(int dataNum, String formatNum) {
        if (TextUtils.isEmpty(formatNum)) {
            return "%";
        }

        NumberFormat numFormat = NumberFormat.getPercentInstance();

        numFormat.setMaximumIntegerDigits(2);

        String formatDataText = numFormat.format(dataNum * 1.0D / 100.0D);

        if (formatDataText.contains(formatNum)) {
            String str = formatDataText.replaceAll(formatNum, "");
            if (!str.isEmpty()) {
                return str;
            }
        }

        return "%";
    }

    /**
     * Queries again when the cache is empty or isReload is true. An empty result therefore means
     * the next call queries again.
     */
    public static String getCachedLocale(boolean isReload) {
        if ((TextUtils.isEmpty(cachedLocale)) || (isReload)) {
            cachedLocale = getSystemLanguage();
        }

        return cachedLocale;
    }

    /**
     * Only the language is compared, so zh counts for any region.
     */
    public static boolean isChinese() {
        String lang = getSystemLanguage();
        if (lang != null) {
            return "zh".equals(lang);
        }
        return false;
    }

    public static boolean isRtl() {
        String lang = getSystemLanguage();

        if (lang == null) {
            return false;
        }
        if (TextUtils.isEmpty(lang)) {
            return false;
        }

        return rtlLanguages.contains(lang);
    }

    /**
     * True for eu or tr in every case, and for ar only when isContainAr is true.
     */
    public static boolean isSpecialLocale(boolean isContainAr) {
        String lang = getSystemLanguage();
        if (lang != null) {
            if (("eu".equals(lang)) || ("tr".equals(lang))) {
                return true;
            }
            return ("ar".equals(lang)) && (isContainAr);
        }
        return false;
    }

    /**
     * en passes for any region. For zh, the language comes from the system configuration but the
     * country comes from Locale.getDefault(), and that country must be CN, in any case.
     */
    public static boolean isEnglishOrChinaChinese() {
        String lang = getSystemLanguage();
        if (lang != null) {
            if ("en".equals(lang)) {
                return true;
            }
            if ("zh".equals(lang)) {
                Locale locale = Locale.getDefault();
                return "cn".equalsIgnoreCase(locale.getCountry());
            }
        }
        return false;
    }
}
