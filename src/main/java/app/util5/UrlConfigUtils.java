/*
 * Loads url.properties from the classpath once, at class load, into public static strings; the
 * getters below return those strings. Any key absent from the file, or every key after an
 * IOException while loading, yields an empty string. The fields are public and non-final, so a
 * later assignment anywhere changes what the getters return.
 */
package app.util5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.log.Logger;

public class UrlConfigUtils {
    private static final String TAG = "UrlConfigUtils";
    public static String hianalyticsChinaUrl;
    public static String wapUrl;
    public static String wapOvsUrl;
    public static String wapOvsOldUrl;
    public static String wapIosUrl;
    public static String wapHosUrl;
    public static String hosCloudDataUrl;
    public static String wapOtgUrl;
    public static String wapOtgCnImessageUrl;
    public static String wapOtgOverseaImessageUrl;
    public static String marketIconUrl;
    public static String checkNetworkUrl;
    public static String contactUrl;
    public static String privacyQuestionsUrl;
    public static String privacyPolicyUrl;
    public static String icpUrl;
    public static String vmallDeepLink;

    static {
        Properties props = new Properties();
        InputStream input = null;
        try {
            // The path is built with File.separator and resolved against the classpath root, under
            // assets/config.
            input = UrlConfigUtils.class.getResourceAsStream(
                File.separator + "assets" + File.separator + "config" + File.separator
                    + "url.properties");
            props.load(input);
        } catch (IOException e) {
            Logger.error(TAG, "IOException: get url.properties failed");
        } finally {
            if (input != null) {
                try {
                    // The stream is closed in finally, so it is released whether or not load
                    // succeeds. A failed close is only logged.
                    input.close();
                } catch (IOException e) {
                    Logger.error(TAG, "close url.properties failed");
                }
            }
        }
        // Every lookup has "" as its default, so callers get an empty string rather than null for
        // a missing key.
        hianalyticsChinaUrl = props.getProperty("hianalytics.collect.china.url", "");
        wapUrl = props.getProperty("wap.url.address", "");
        wapOvsUrl = props.getProperty("wap.url.ovs.address", "");
        wapOvsOldUrl = props.getProperty("wap.url.ovs.address.old", "");
        wapIosUrl = props.getProperty("wap.url.ios.address", "");
        wapHosUrl = props.getProperty("wap.url.hos.address", "");
        wapOtgUrl = props.getProperty("wap.url.otg.address", "");
        wapOtgCnImessageUrl = props.getProperty("wap.url.otg.cn.address.imessage", "");
        wapOtgOverseaImessageUrl = props.getProperty("wap.url.otg.oversea.address.imessage", "");
        marketIconUrl = props.getProperty("market.icon.url", "");
        checkNetworkUrl = props.getProperty("check.network.url", "");
        contactUrl = props.getProperty("contact.url", "");
        privacyQuestionsUrl = props.getProperty("privacy.questions.page.url", "");
        privacyPolicyUrl = props.getProperty("privacy.protection.policy.url", "");
        icpUrl = props.getProperty("wap.url.icp_url", "");
        vmallDeepLink = props.getProperty("hihonor.vmall.deepLink", "");
        hosCloudDataUrl = props.getProperty("wap.url.hos.cloud.data", "");
    }

    /**
     * Returns the loaded value, or an empty string if the key was missing.
     */
    public static String getCheckNetworkUrl() {
        return UrlConfigUtils.checkNetworkUrl;
    }

    public static String getContactUrl() {
        return UrlConfigUtils.contactUrl;
    }

    public static String getVmallDeepLink() {
        return UrlConfigUtils.vmallDeepLink;
    }

    public static String getHianalyticsChinaUrl() {
        return hianalyticsChinaUrl;
    }

    public static String getPrivacyPolicyUrl() {
        return UrlConfigUtils.privacyPolicyUrl;
    }

    public static String getPrivacyQuestionsUrl() {
        return UrlConfigUtils.privacyQuestionsUrl;
    }

    public static String getWapUrl() {
        return wapUrl;
    }

    public static String getWapHosUrl() {
        return wapHosUrl;
    }

    public static String getWapHosCloudDataUrl() {
        return hosCloudDataUrl;
    }
    
    public static String getIcpUrl() {
        return UrlConfigUtils.icpUrl;
    }

    public static String getWapIosUrl() {
        return wapIosUrl;
    }

    public static String getWapOtgUrl() {
        return wapOtgUrl;
    }

    public static String getWapOtgCnImessageUrl() {
        return wapOtgCnImessageUrl;
    }

    public static String getWapOtgOverseaImessageUrl() {
        return wapOtgOverseaImessageUrl;
    }

    public static String getWapOvsUrl() {
        return wapOvsUrl;
    }

    public static String getWapOvsOldUrl() {
        return wapOvsOldUrl;
    }
}
