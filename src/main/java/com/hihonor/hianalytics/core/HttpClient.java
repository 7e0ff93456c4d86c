/*
 * Sends a byte body over HttpURLConnection and returns the result as an HttpResponse, using
 * negative status codes for failures instead of throwing. post fixes the method to POST and
 * delegates to sendRequest. sendRequest calls createConnection to open the connection and set SSL,
 * timeouts and headers, writes the body, then reads the status, headers and body (the body through
 * readResponse). Once the url check passes, a finally block closes the streams and disconnects on
 * every return path.
 */
package com.hihonor.hianalytics.core;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import ssl.SslContextFactory;
import util.ErrorUtil;
import app.util6.IoUtils;
import util.StreamUtils;

public class HttpClient implements Transport {
    /**
     * For HTTPS connections, installs a socket factory from SslContextFactory and the platform
     * default hostname verifier. A creation exception from any of the four caught types is logged
     * and leaves the factory null, and a null factory ends in StatException. Plain HTTP
     * connections pass through unchanged.
     */
    public static void configureSsl(HttpURLConnection httpURLConnection) throws StatException {
        String message;
        if (httpURLConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            SslContextFactory sslSocketFactory = null;
            try {
                sslSocketFactory = SslContextFactory.create(ErrorUtil.getContext());
            } catch (NoSuchAlgorithmException e) {
                message = "getSocketFactory(): Algorithm Exception!";
                Logger2.error("HttpClient", message);
            } catch (KeyStoreException e) {
                message = "getSocketFactory(): Key Store exception";
                Logger2.error("HttpClient", message);
            } catch (GeneralSecurityException e) {
                message = "getSocketFactory(): General Security Exception";
                Logger2.error("HttpClient", message);
            } catch (IOException e) {
                message = "getSocketFactory(): IO Exception!";
                Logger2.error("HttpClient", message);
            }
            if (sslSocketFactory != null) {
                httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                httpsURLConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                return;
            }
            throw new StatException("No ssl socket factory set");
        }
    }

    /**
     * Maps each failure to a code: -100 for an empty url or a null connection, -105 when SSL setup
     * fails, -101 on SecurityException, and the IOException branches below for network errors.
     * data must not be null, because data.length is read and a NullPointerException is not caught
     * here.
     */
    public HttpResponse sendRequest(String url, byte[] data, String method, Map<String, String> map) {
        if (TextUtils.isEmpty(url)) {
            return new HttpResponse(-100, "");
        }
        // Holds the response code once received, otherwise the generic failure code
        int responseCode = -103;
        Map<String, List<String>> headerFields = null;
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // The inner try isolates StatException from createConnection, so an SSL setup failure
            // maps to -105 before the outer IOException handlers are reached.
            try {
                int length = data.length;
                httpURLConnection = createConnection(url, length, method, map);
            } catch (StatException e) {
                Logger2.error("HttpClient", "PostRequest(byte[]): No ssl socket factory set!");
                return new HttpResponse(-105, "");
            }
            if (httpURLConnection == null) {
                return new HttpResponse(-100, "");
            }
            // The body is written and flushed before getResponseCode is called, and that call
            // waits for the server's answer or for the read timeout.
            outputStream = httpURLConnection.getOutputStream();
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(data);
            bufferedOutputStream.flush();
            // Stored in responseCode before the body is read, so a later IOException still reports this
            // status.
            responseCode = httpURLConnection.getResponseCode();
            headerFields = httpURLConnection.getHeaderFields();
            // readResponse catches its own IOException and returns an empty body, so once a status
            // has been read this line still builds a normal response.
            return new HttpResponse(responseCode, readResponse(httpURLConnection), headerFields);
        } catch (IOException th) {
            // Other IOExceptions keep responseCode as it stands: -103 if no status was read yet, otherwise
            // the real HTTP status with an empty body.
            if (th instanceof SSLPeerUnverifiedException) {
                Logger2.error("HttpClient", "Certificate has not been verified,Request is restricted!");
                responseCode = -106;
            } else if (th instanceof SSLHandshakeException) {
                Logger2.error("HttpClient", "Chain validation failed,Certificate expired");
                responseCode = -106;
            } else if (th instanceof ConnectException) {
                Logger2.error("HttpClient", "Network is unreachable or Connection refused");
                responseCode = -103;
            } else if (th instanceof UnknownHostException) {
                Logger2.error("HttpClient", "No address associated with hostname");
                responseCode = -104;
            } else if (th instanceof SocketTimeoutException) {
                Logger2.error("HttpClient", "failed to connect to this address,pls check url: time out");
                responseCode = -102;
            } else if (th instanceof MalformedURLException) {
                Logger2.error("HttpClient", "Unknown protocol,pls check url");
                responseCode = -108;
            } else {
                Logger2.error("HttpClient", "events PostRequest(byte[]): Exception=" + ErrorUtil.toLogString(th));
            }
            return new HttpResponse(responseCode, "", headerFields);
        } catch (SecurityException e) {
            Logger2.error("HttpClient", "SecurityException with HttpClient. Please check INTERNET permission.");
            return new HttpResponse(-101, "", headerFields);
        } finally {
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.disconnect(httpURLConnection);
        }
    }

    /**
     * Returns null only for an empty url. Otherwise it returns a connection that is not yet
     * connected, so more request properties can still be set. MalformedURLException, IOException
     * from opening the connection and StatException from configureSsl all propagate to
     * sendRequest.
     */
    public final HttpURLConnection createConnection(String url, int contentLength, String method, Map<String, String> map) throws StatException, IOException {
        if (TextUtils.isEmpty(url)) {
            Logger2.info("HttpClient", "CreateConnection: invalid urlPath.");
            return null;
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        configureSsl(httpURLConnection);
        httpURLConnection.setRequestMethod(method);
        // Both timeouts are in milliseconds, so 30000 means 30 seconds. Hitting either one raises
        // SocketTimeoutException, which sendRequest maps to -102.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(contentLength));
        httpURLConnection.setRequestProperty("App-Ver", "1.0.6.301");
        httpURLConnection.setRequestProperty("Connection", "close");
        // Caller headers are applied after the fixed ones, so a map entry with the same name, such
        // as Content-Type, replaces the fixed value. Entries with null or empty keys are skipped.
        if (!(map == null || map.size() < 1)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                if (!(key == null || TextUtils.isEmpty(key))) {
                    httpURLConnection.setRequestProperty(key, entry.getValue());
                }
            }
        }
        return httpURLConnection;
    }

    /**
     * Reads the whole input stream into a String by passing 2048 to StreamUtils.readToString. On
     * an IOException, such as an error status whose getInputStream throws, it logs the status code
     * and returns an empty string. The getResponseCode call inside the catch can itself throw.
     */
    public final String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            return StreamUtils.readToString(inputStream, 2048);
        } catch (IOException e) {
            Logger2.errorWithCode("HttpClient", "When Response Content From Connection inputStream operation exception!", httpURLConnection.getResponseCode());
            return "";
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    @Override // com.hihonor.hianalytics.core.Transport
    public HttpResponse post(String url, byte[] data, Map<String, String> map) {
        return sendRequest(url, data, "POST", map);
    }
}
