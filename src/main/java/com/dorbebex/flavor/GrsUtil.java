/*
 * Resolves service URLs through the GRS SDK and caches them in a process-wide map keyed by service
 * name plus service key. A lookup that misses the cache starts a worker thread running
 * GrsRequestTask. The caller then polls the map for up to 20 × 100 ms, and the worker stores the
 * URL only if GRS returned one. Public methods fall back to built-in defaults when the context is
 * null or no URL arrived in time.
 */
package com.dorbebex.flavor;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsApi;
import com.hihonor.framework.network.grs.GrsBaseInfo;

import app.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ui.AppConstants;

import app.util5.UrlConfigUtils;

public class GrsUtil {
    private static final String TAG = "GrsUtil";
    private static final String SERVICE_NAME_PHONE_CLONE = "com.hihonor.cloud.phoneclone";
    private static final String SERVICE_NAME_ANALYTICS = "com.hihonor.cloud.hianalytics";
    private static final String SERVICE_KEY_ROOT = "ROOT";
    private static final String SERVICE_KEY_APP_DOWNLOAD = "APPDOWNLOAD";
    private static final String APP_NAME = "phonecloneHonor";
    private static final String ISSUE_COUNTRY_CN = "CN";
    private static final int SLEEP_TIME = 100;
    private static final int SLEEP_MAX = 20;
    private static final String HI_ANALYTICS_COLLECT_CHINA_URL = UrlConfigUtils.getHianalyticsChinaUrl();
    /**
     * A ConcurrentHashMap because the worker thread writes while the caller thread reads; it also
     * rejects null values, which is why GrsRequestTask skips a null URL.
     */
    private static Map<String, String> urlMap = new ConcurrentHashMap<>();

    private GrsUtil() {}

    public static String getHiAnalyticsUrlFromGrsServer(Context context) {
        if (context == null) {
            Logger.warn(TAG, "getHiAnalyticsUrlFromGrsServer:context is null, use default url.");
            return HI_ANALYTICS_COLLECT_CHINA_URL;
        }

        String url = getUrlFromGrsServer(context, APP_NAME, ISSUE_COUNTRY_CN, SERVICE_NAME_ANALYTICS, SERVICE_KEY_ROOT);
        if (TextUtils.isEmpty(url)) {
            Logger.warn(TAG, "getHiAnalyticsUrlFromGrsServer:url from grs server is null, use default url.");
            url = HI_ANALYTICS_COLLECT_CHINA_URL;
        }

        return url;
    }

    private static String getUrlFromGrsServer(Context context, String appName, String issueCountry,
            String serviceName, String serviceKey) {
        // The key is plain concatenation, e.g. SERVICE_NAME_ANALYTICS + SERVICE_KEY_ROOT; a cached
        // non-empty URL returns with no thread and no wait.
        String url = urlMap.get(serviceName + serviceKey);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        Thread grsRequestThread = new Thread(new GrsRequestTask(context, appName, issueCountry, serviceName,
                serviceKey), "GrsRequestThread");
        grsRequestThread.start();
        waitRequestUrl(serviceName + serviceKey);
        // May still be null after a timeout; a worker that finishes later fills the cache, so a
        // later call then hits it.
        return urlMap.get(serviceName + serviceKey);
    }

    public static String getWapUrlFromGrsServer(Context context) {
        if (context == null) {
            Logger.warn(TAG, "getWapUrlFromGrsServer:context is null, use default url.");
            return AppConstants.firstConfigValue;
        }

        String url = getUrlFromGrsServer(context, APP_NAME, ISSUE_COUNTRY_CN, SERVICE_NAME_PHONE_CLONE,
                SERVICE_KEY_APP_DOWNLOAD);
        if (TextUtils.isEmpty(url)) {
            Logger.warn(TAG, "getWapUrlFromGrsServer:url from grs server is null, use default url.");
            url = AppConstants.firstConfigValue;
        } else {
            // The path suffix is appended only to a GRS result; the fallback is returned
            // unchanged.
            url = url + "/appdl/APP_ID_PLACEHOLDER";
        }

        return url;
    }

    /**
     * Checks after every sleep, so it returns within one 100 ms step of the URL arriving and after
     * about 2000 ms at most; an interrupt ends that sleep early but the loop keeps counting.
     */
    private static void waitRequestUrl(String key) {
        int i = SLEEP_MAX;
        while (i > 0) {
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                Logger.error(TAG, "waitRequestUrl interrupt.");
            }

            if (!TextUtils.isEmpty(urlMap.get(key))) {
                break;
            }
            i--;
        }
    }

    public static class GrsRequestTask implements Runnable {
        private Context context;

        private String appName;

        private String issueCountry;

        private String serviceName;

        private String serviceKey;

        public GrsRequestTask(Context context, String appName, String issueCountry, String serviceName, String serviceKey) {
            this.context = context;
            this.appName = appName;
            this.issueCountry = issueCountry;
            this.serviceName = serviceName;
            this.serviceKey = serviceKey;
        }

        @Override
        public void run() {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setAppName(appName);
            grsBaseInfo.setIssueCountry(issueCountry);
            // GRS is initialised with the app name and issue country on every request, before the
            // synchronous lookup, which blocks this worker thread and not the caller.
            GrsApi.grsSdkInit(context, grsBaseInfo);
            Logger.infoConcat(TAG, "begin grs request, serviceName = ", serviceName, " serviceKey = ", serviceKey);
            String url = GrsApi.synGetGrsUrl(serviceName, serviceKey);
            Logger.infoConcat(TAG, "end grs request, serviceName = ", serviceName, " serviceKey = ", serviceKey);
            if (url == null) {
                return;
            }
            urlMap.put(serviceName + serviceKey, url);
        }
    }
}
