/*
 * Loads the iCloud sign-in, authorization, verification and support URLs, plus the Referer and
 * Origin header values, from a properties resource once when the class is first used, and keeps
 * them in public static fields. Callers read them through static getters. Most getters return one
 * fixed field. getLoginUrl, getOrigin, getReferer and getValidateUrl instead pick between a
 * domestic and an oversea value, according to OpenTransferUtil.isCnRegion. The values are only as
 * complete as the resource: any key it lacks leaves its field as an empty string.
 */
package app.icloud;

import app.log.Logger;
import app.util4.OpenTransferUtil;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * icloud url信息
 *
 */
public class ICloudUrlConfig {

    /**
     * Used only as the tag of the two error logs in the static initializer.
     */
    private static final String TAG = "ICloudUrlConfigUtils";

    /**
     * 登陆请求Url
     */
    public static String loginUrl;

    /**
     * Apple国际站登陆请求Url
     */
    public static String loginOverseaUrl;

    /**
     * 获取授权服务地址
     */
    public static String authUrl;

    /**
     * 授权申请页面地址
     */
    public static String securityCodeUrl;

    /**
     * 授权完成页面地址
     */
    public static String authRepairCompleteUrl;

    /**
     * 登陆初始化的url
     */
    public static String signInInitUrl;

    /**
     * 登陆完成的url
     */
    public static String signInCompleteUrl;

    /**
     * 老套餐登陆初始化的url
     */
    public static String signInOldPlanUrl;

    /**
     * 已授权浏览器信任
     */
    public static String trustUrl;

    /**
     * 短信验证码获得地址
     */
    public static String phoneCodeUrl;

    /**
     * 短信验证码发送地址
     */
    public static String phoneSecurityCodeUrl;

    /**
     * 忘记apple密码地址
     */
    public static String forgotUrl;

    /**
     * 支持地址
     */
    public static String supportUrl;

    /**
     * referer头 icloud
     */
    public static String refererIcloud;

    /**
     * referer头 idmsa
     */
    public static String refererIdmsa;

    /**
     * referer头 icloud 国际站
     */
    public static String refererIcloudOversea;

    /**
     * origin头 icloud
     */
    public static String origin;

    /**
     * origin头 icloud 国际站
     */
    public static String originOversea;

    /**
     * origin头 idmsa
     */
    public static String originIdmsa;

    /**
     * 验证帐号地址 icloud
     */
    public static String validateUrl;

    /**
     * 验证帐号地址 icloud 国际站
     */
    public static String validateUrlOversea;

    static {
        // Runs once, at class initialization, before any getter can return. If load throws
        // IOException, urlProps stays empty and every field below falls back to its "" default.
        InputStream inputStream = null;
        Properties urlProps = new Properties();
        try {
            // Because the name starts with the separator, Class.getResourceAsStream treats it as
            // an absolute resource name from the classpath root rather than one relative to this
            // package.
            inputStream = ICloudUrlConfig.class.getResourceAsStream(
                File.separator + "assets" + File.separator + "config" + File.separator + "icloud.url.properties");
            urlProps.load(inputStream);
        } catch (IOException e) {
            Logger.e(TAG, "IOException: get url.properties failed");
        } finally {
            // The stream is closed whether or not load succeeded; a failure to close is only
            // logged and does not affect the values already read.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e(TAG, "close url.properties failed");
                }
            }
        }

        // Each lookup passes "" as the default, so no field is left null even when a key is
        // absent. The key strings, including spellings such as "longin" and "reperer", must match
        // the resource exactly or the field stays empty.
        loginUrl = urlProps.getProperty("url.account.longin", "");
        loginOverseaUrl = urlProps.getProperty("url.account.longin.oversea", "");
        signInInitUrl = urlProps.getProperty("url.sign.in.init", "");
        signInCompleteUrl = urlProps.getProperty("url.sign.in.complete", "");
        signInOldPlanUrl = urlProps.getProperty("url.sign.in.old.plan", "");

        authUrl = urlProps.getProperty("url.auth", "");
        securityCodeUrl = urlProps.getProperty("url.security.code", "");
        authRepairCompleteUrl = urlProps.getProperty("url.auth.repair.complete", "");
        trustUrl = urlProps.getProperty("url.trust", "");
        phoneCodeUrl = urlProps.getProperty("url.phone.code", "");
        phoneSecurityCodeUrl = urlProps.getProperty("url.phone.security.code", "");
        refererIdmsa = urlProps.getProperty("value.reperer.idmsa", "");
        refererIcloud = urlProps.getProperty("value.reperer.icloud", "");
        refererIcloudOversea = urlProps.getProperty("value.reperer.icloud.oversea", "");

        origin = urlProps.getProperty("value.origin", "");
        originOversea = urlProps.getProperty("value.origin.oversea", "");
        originIdmsa = urlProps.getProperty("value.origin.idmsa", "");

        forgotUrl = urlProps.getProperty("url.forgot", "");
        supportUrl = urlProps.getProperty("url.support", "");
        validateUrl = urlProps.getProperty("url.validate", "");
        validateUrlOversea = urlProps.getProperty("url.validate.oversea", "");
    }

    public static String getAuthRepairCompleteUrl() {
        return authRepairCompleteUrl;
    }

    public static String getAuthUrl() {
        return authUrl;
    }

    public static String getForgotUrl() {
        return forgotUrl;
    }

    public static String getLoginUrl() {
        // Unlike the other region-dependent getters, this one passes false to isCnRegion. It
        // returns loginUrl when that call is true and loginOverseaUrl otherwise.
        return OpenTransferUtil.isCnRegion(false) ? loginUrl : loginOverseaUrl;
    }

    /**
     * getOrigin
     *
     * @return 发送apple验证码,短信验证码校验的url
     */
    public static String getOrigin() {
        // Passes true to isCnRegion and picks origin or originOversea from the result, the same
        // choice getReferer and getValidateUrl make for their pairs.
        return OpenTransferUtil.isCnRegion(true) ? origin : originOversea;
    }

    public static String getOriginIdmsa() {
        return originIdmsa;
    }

    public static String getPhoneCodeUrl() {
        return phoneCodeUrl;
    }

    public static String getPhoneSecurityCodeUrl() {
        return phoneSecurityCodeUrl;
    }

    /**
     * getReferer
     *
     * @return icloud对应referer头
     */
    public static String getReferer() {
        // Returns refererIcloud when isCnRegion(true) holds, else refererIcloudOversea;
        // refererIdmsa has no oversea counterpart and comes from getRefererIdmsa.
        return OpenTransferUtil.isCnRegion(true) ? refererIcloud : refererIcloudOversea;
    }

    public static String getRefererIdmsa() {
        return refererIdmsa;
    }

    public static String getSecurityCodeUrl() {
        return securityCodeUrl;
    }

    public static String getSignInCompleteUrl() {
        return signInCompleteUrl;
    }

    public static String getSignInInitUrl() {
        return signInInitUrl;
    }

    public static String getSignInOldPlanUrl() {
        return signInOldPlanUrl;
    }

    public static String getSupportUrl() {
        return supportUrl;
    }

    public static String getTrustUrl() {
        return trustUrl;
    }

    /**
     * getValidateUrl
     *
     * @return 帐号验证的地址
     */
    public static String getValidateUrl() {
        // Either branch may be "" if the matching key was missing, so callers get an empty string
        // rather than null.
        return OpenTransferUtil.isCnRegion(true) ? validateUrl : validateUrlOversea;
    }
}
