package app.icloud;

import app.log.Logger;
import app.network.ClientHolder;

import com.google.gson.Gson;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds and sends the HTTP requests of the iCloud session: the sign-in service's paths, the
 * headers each request starts from, and plain, JSON-map and body requests, at once or in the
 * background.
 */
public final class HashBuilder {
    private static final String TAG = "HashBuilder";

    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
        + "(KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private HashBuilder() {
    }

    /**
     * The sign-in service's paths, from ICloudUrlConfig.
     */
    public static final class ApiPaths {
        public static final String SIGN_IN_INIT = ICloudUrlConfig.getSignInInitUrl();

        public static final String SIGN_IN = ICloudUrlConfig.getSignInCompleteUrl();

        public static final String SIGN_IN_OLD_PLAN = ICloudUrlConfig.getSignInOldPlanUrl();

        public static final String AUTH = ICloudUrlConfig.getAuthUrl();

        public static final String TRUST = ICloudUrlConfig.getTrustUrl();

        public static final String SECURITY_CODE = ICloudUrlConfig.getSecurityCodeUrl();

        public static final String GET_PHONE_SECURITY_CODE = ICloudUrlConfig.getPhoneCodeUrl();

        public static final String VERIFY_PHONE_SECURITY_CODE = ICloudUrlConfig.getPhoneSecurityCodeUrl();

        public static final String AUTH_REPAIR_COMPLETE = ICloudUrlConfig.getAuthRepairCompleteUrl();

        private ApiPaths() {
        }
    }

    /**
     * Header values of the sign-in service.
     */
    public static final class HttpHeaders {
        public static final String ORIGIN = ICloudUrlConfig.getOriginIdmsa();

        private HttpHeaders() {
        }
    }

    /**
     * Headers of a request to the sign-in service before the account is signed in.
     */
    public static HashMap<String, String> defaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", USER_AGENT);
        headers.put("Referer", ICloudUrlConfig.getRefererIdmsa());
        return headers;
    }

    /**
     * Headers of a request made within a signed-in session.
     */
    public static HashMap<String, String> sessionHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", USER_AGENT);
        headers.put("Origin", ICloudUrlConfig.getOrigin());
        headers.put("Referer", ICloudUrlConfig.getReferer());
        return headers;
    }

    /**
     * The host (with its port, when the URL names one) for the Host header; "" for a bad URL.
     */
    public static String hostOf(String url) {
        try {
            URL parsed = new URL(url);
            return parsed.getPort() == -1 ? parsed.getHost() : parsed.getHost() + ":" + parsed.getPort();
        } catch (MalformedURLException e) {
            Logger.e(TAG, "hostOf MalformedURLException");
            return "";
        }
    }

    private static Request build(String path, Map<String, String> headers, String method, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(path).method(method, body);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private static RequestBody jsonBody(Map<String, Object> params) {
        return RequestBody.create(new Gson().toJson(params == null ? new HashMap<>() : params), JSON);
    }

    private static Response execute(String path, Map<String, String> headers, String method, RequestBody body) {
        // The request is built inside the try, so a URL that OkHttp refuses gives null too.
        try {
            return ClientHolder.getClient().newCall(build(path, headers, method, body)).execute();
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "request failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Sends a GET; null when no response came.
     */
    public static Response get(String path, HashMap<String, String> headers) {
        return execute(path, headers, "GET", null);
    }

    /**
     * Sends the params as a JSON object in a POST; null when no response came.
     */
    public static Response postMap(String path, HashMap<String, String> headers, HashMap<String, Object> params) {
        return execute(path, headers, "POST", jsonBody(params));
    }

    public static Response postBody(String path, HashMap<String, String> headers, RequestBody body) {
        return execute(path, headers, "POST", body);
    }

    public static void getAsync(String path, HashMap<String, String> headers, Callback callback) {
        ClientHolder.getClient().newCall(build(path, headers, "GET", null)).enqueue(callback);
    }

    public static void postMapAsync(String path, HashMap<String, String> headers, HashMap<String, Object> params,
        Callback callback) {
        ClientHolder.getClient().newCall(build(path, headers, "POST", jsonBody(params))).enqueue(callback);
    }

    public static void putMapAsync(String path, HashMap<String, String> headers, HashMap<String, Object> params,
        Callback callback) {
        ClientHolder.getClient().newCall(build(path, headers, "PUT", jsonBody(params))).enqueue(callback);
    }

    public static void postBodyAsync(String path, HashMap<String, String> headers, RequestBody body, Callback callback) {
        ClientHolder.getClient().newCall(build(path, headers, "POST", body)).enqueue(callback);
    }
}
