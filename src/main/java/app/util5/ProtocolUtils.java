/*
 * Builds asset paths for the privacy statement and checklist HTML files from the app's
 * values_locale string. It can also read a privacy statement into one string, load a string
 * resource under a substituted locale, or open a URL. Each path builder first maps the locale
 * through three static sets. Qualifiers in the first set use the "values-in" files, those in the
 * second the "values-es" files, and those in the third the base "values" files. Any other
 * qualifier is used as it stands and only logged. getStringFromOpenSourceHtml chooses one of the
 * two privacy path builders. jumpTo hands its intent to SafeActivityUtils.
 */
package app.util5;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import app.capacity.DataCache;
import android.content.Intent;
import app.log.Logger;
import app.resources.StringIds;
import app.util4.SysVersionUtil;
import app.util6.IoUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ProtocolUtils {
    private static final String TAG = "ProtocolUtils";
    /**
     * Public and mutable. They are filled once in the static block below, and every method here
     * reads them in the same order: indonesia, spanish, default.
     */
    public static final Set<String> indonesiaLocales = new HashSet<>(3);
    public static final Set<String> spanishLocales = new HashSet<>(3);
    public static final Set<String> defaultLocales = new HashSet<>(14);
    private static final String PRIVACY_HEAD_PATH = "privacy/";
    private static final String PRIVACY_CHECKLIST_COLLECTION_HEAD_PATH = "file:///android_asset/";
    private static final String CHECKLIST_COLLECTION_FILE_NAME = "checklist-collection";
    private static final String CHECKLIST_SHARING_FILE_NAME = "checklist-sharing";
    private static final String PRIVACY_FILE_NAME = "privacy-statement";
    private static final String CLONE_PRIVACY_FILE_NAME = "clone-privacy-statement";

    static {
        indonesiaLocales.add("values-b+jv+Latn");
        indonesiaLocales.add("values-b+sr+Latn");
        indonesiaLocales.add("values-jv");
        spanishLocales.add("values-ca");
        spanishLocales.add("values-eu");
        spanishLocales.add("values-gl");
        defaultLocales.add("values-bn");
        defaultLocales.add("values-as");
        defaultLocales.add("values-kn");
        defaultLocales.add("values-mai");
        defaultLocales.add("values-ml");
        defaultLocales.add("values-mr");
        defaultLocales.add("values-or");
        defaultLocales.add("values-pa");
        defaultLocales.add("values-ta");
        defaultLocales.add("values-te");
        defaultLocales.add("values-tl");
        defaultLocales.add("values-gu");
        defaultLocales.add("values-hi");
        defaultLocales.add("values-zz-rZX");
    }

    /**
     * Example: a values_locale of "values-ca" is in spanishLocales. It becomes "values-es", giving
     * the WebView asset URL ending privacy/home/clone-checklist-collection-values-es.html.
     */
    public static String getCollectionChecklistFileUrl(Context context) {
        String locale = context.getString(StringIds.values_locale);
        if (indonesiaLocales.contains(locale)) {
            locale = "values-in";
        } else if (spanishLocales.contains(locale)) {
            locale = "values-es";
        } else if (defaultLocales.contains(locale)) {
            locale = "values";
        } else {
            Logger.debug(TAG, "getCollectionChecklistFileUrl locale: ", locale);
        }
        return PRIVACY_CHECKLIST_COLLECTION_HEAD_PATH + PRIVACY_HEAD_PATH + "home/" + "clone-"
            + CHECKLIST_COLLECTION_FILE_NAME + "-" + locale + ".html";
    }

    /**
     * Returns a path relative to the assets root, with no scheme prefix, because
     * getStringFromOpenSourceHtml opens it through AssetManager. The China check picks the "home"
     * folder, otherwise "ove". The locale is lower-cased, so "values-pt-rBR" becomes
     * "values-pt-rbr".
     */
    public static String getPrivacyFileUrl(Context context) {
        String locale = context.getString(StringIds.values_locale);
        if (indonesiaLocales.contains(locale)) {
            locale = "values-in";
        } else if (spanishLocales.contains(locale)) {
            locale = "values-es";
        } else if (defaultLocales.contains(locale)) {
            locale = "values";
        } else {
            Logger.debug(TAG, "getPrivacyFileUrl locale: ", locale);
        }
        Logger.infoDetail(TAG, "getPrivacyFileUrl version: ", SysVersionUtil.isChinaVersion(), " locale: ",
            locale);
        if (SysVersionUtil.isChinaVersion()) {
            return PRIVACY_HEAD_PATH + "home/" + PRIVACY_FILE_NAME + "-" + locale.toLowerCase(
                Locale.ROOT) + ".html";
        }
        return PRIVACY_HEAD_PATH + "ove/" + PRIVACY_FILE_NAME + "-" + locale.toLowerCase(
            Locale.ROOT) + ".html";
    }

    /**
     * Always uses the "home" folder and, unlike getPrivacyFileUrl, keeps the locale's case. The
     * China flag is only logged.
     */
    public static String getClonePrivacyFileUrl(Context context) {
        String locale = context.getString(StringIds.values_locale);
        if (indonesiaLocales.contains(locale)) {
            locale = "values-in";
        } else if (spanishLocales.contains(locale)) {
            locale = "values-es";
        } else if (defaultLocales.contains(locale)) {
            locale = "values";
        } else {
            Logger.debug(TAG, "getClonePrivacyFileUrl locale: ", locale);
        }
        Logger.infoDetail(TAG, "getClonePrivacyFileUrl version: ", SysVersionUtil.isChinaVersion(),
            " locale: ", locale);
        return PRIVACY_HEAD_PATH + "home/" + CLONE_PRIVACY_FILE_NAME + "-" + locale + ".html";
    }

    /**
     * Same mapping and URL shape as getCollectionChecklistFileUrl, using the sharing checklist
     * file name.
     */
    public static String getSharingChecklistFileUrl(Context context) {
        String locale = context.getString(StringIds.values_locale);
        if (indonesiaLocales.contains(locale)) {
            locale = "values-in";
        } else if (spanishLocales.contains(locale)) {
            locale = "values-es";
        } else if (defaultLocales.contains(locale)) {
            locale = "values";
        } else {
            Logger.debug(TAG, "getSharingChecklistFileUrl locale: ", locale);
        }
        return PRIVACY_CHECKLIST_COLLECTION_HEAD_PATH + PRIVACY_HEAD_PATH + "home/" + "clone-"
            + CHECKLIST_SHARING_FILE_NAME + "-" + locale + ".html";
    }

    /**
     * Reads the selected asset line by line, adding the platform line separator after every line,
     * the last one included. A missing file or read error is logged and leaves the result empty,
     * because privacyString is assigned only after the whole loop.
     */
    public static String getStringFromOpenSourceHtml(Context context, boolean isPrivacy) {
        if (context == null) {
            return "";
        }
        String fileUrl = "";
        if (isPrivacy) {
            fileUrl = getPrivacyFileUrl(context);
        } else {
            fileUrl = getClonePrivacyFileUrl(context);
        }
        if (TextUtils.isEmpty(fileUrl)) {
            Logger.error(TAG, "error type with error fileUrl");
            return "";
        }
        InputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        String privacyString = "";
        try {
            inputStream = context.getAssets().open(fileUrl);
            reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(reader);
            StringBuilder stringBuilder = new StringBuilder(0);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append(System.lineSeparator());
            }
            privacyString = stringBuilder.toString();
        } catch (FileNotFoundException fileError) {
            Logger.error(TAG, "getStringFromOpenSourceHtml File Not Found");
        } catch (UnsupportedEncodingException enCodingError) {
            Logger.error(TAG, "getStringFromOpenSourceHtml Unsupported Encoding");
        } catch (IOException ioError) {
            Logger.error(TAG, "getStringFromOpenSourceHtml IO Error");
        } finally {
            // Closes the outer reader first, then the wrapped ones. Each close is quiet, so a
            // stream that never opened (still null) is passed along without stopping the others.
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStream);
        }
        // When DataCache holds exactly one module, the contact-page anchor is replaced by its bare
        // address text. Both spellings are handled: with and without a trailing left-to-right mark
        // (U+200E) inside the link text.
        if (DataCache.getInstance().getModuleCount() == 1) {
            if (privacyString.contains(
                "<a href=\"https://www.vendor.example/cn/contact-us/\">https://www.vendor.example/cn/"
                    + "contact-us/</a>")) {
                privacyString = privacyString.replace(
                    "<a href=\"https://www.vendor.example/cn/contact-us/\">https://www.vendor.example/cn"
                        + "/contact-us/</a>", "https://www.vendor.example/cn/contact-us/");
            }
            if (privacyString.contains(
                "<a href=\"https://www.vendor.example/cn/contact-us/\">https://www.vendor.example/cn/"
                    + "contact-us/\u200E</a>")) {
                privacyString = privacyString.replace(
                    "<a href=\"https://www.vendor.example/cn/contact-us/\">https://www.vendor.example/cn/"
                        + "contact-us/\u200E</a>"
                    , "https://www.vendor.example/cn/contact-us/");
            }
        }
        return privacyString;
    }

    /**
     * Copies the current configuration, so the app's own Resources keep their locale, then
     * resolves stringId in a context built for the mapped language. Example: "values-eu" resolves
     * the string in Spanish. An unmapped qualifier keeps the device locale, and a null context
     * gives an empty string.
     */
    public static String getStringProtocol(Context context, int stringId) {
        if (context == null) {
            return "";
        }
        String locale = context.getString(StringIds.values_locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        if (indonesiaLocales.contains(locale)) {
            config.setLocale(Locale.forLanguageTag("in"));
        } else if (spanishLocales.contains(locale)) {
            config.setLocale(Locale.forLanguageTag("es"));
        } else if (defaultLocales.contains(locale)) {
            config.setLocale(Locale.forLanguageTag("en"));
        } else {
            Logger.debug(TAG, "getStringProtocol locale", locale);
        }
        Context localeContext = context.createConfigurationContext(config);
        Resources localeRes = localeContext.getResources();
        return localeRes.getString(stringId);
    }

    /**
     * A null URL does nothing. Otherwise an ACTION_VIEW intent is started; if no activity handles
     * it, or permission is refused, SafeActivityUtils only logs the failure under this class's
     * tag.
     */
    public static void jumpTo(Context context, String url) {
        if (null != url) {
            Uri uri = Uri.parse(url);
            Logger.infoDetail(TAG, "jumpTo: ", url);
            SafeActivityUtils.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri), TAG);
        }
    }
}
