/*
 * Hands out one shared Transport, created lazily under the class lock. It picks an okhttp-based
 * client when that library is available and the device does not need the default client; otherwise
 * it picks the plain HttpClient.
 */
package com.hihonor.hianalytics.core;

import util.ErrorUtil;

public class HttpClientFactory {
    public static Transport client;

    public static synchronized Transport getClient() {
        if (client != null) {
            // An okhttp client is replaced once the default http client is required
            if ((client instanceof OkHttpClientImpl) && DeviceInfo.shouldUseDefaultHttp()) {
                client = createClient();
            }
            return client;
        }
        client = createClient();
        return client;
    }

    public static Transport createClient() {
        Transport newClient;
        // Either condition alone selects HttpClient, so okhttp is tried only when both allow it.
        if (!OkHttpSupport.isAvailable() || DeviceInfo.shouldUseDefaultHttp()) {
            Logger2.info("HttpClientFactory", "use default_http");
            newClient = new HttpClient();
        } else {
            Logger2.info("HttpClientFactory", "use okhttp");
            try {
                newClient = new OkHttpClientImpl();
            } catch (Throwable t) {
                Logger2.warn("HttpClientFactory", "fail to init okhttp, use default_http,e=" + ErrorUtil.describe(t));
                newClient = new HttpClient();
            }
        }
        return newClient;
    }
}
