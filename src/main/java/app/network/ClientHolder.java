/*
 * Lazily builds one shared OkHttpClient with 10-second connect, read and write timeouts, using
 * double-checked locking so concurrent callers receive the same instance.
 */
package app.network;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * @desc 网络请求客户端单例
 */
public class ClientHolder {

    public static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        // Fast path without locking; the field is volatile, so a reader that sees it non-null sees
        // a fully built client.
        if (client != null) {
            return client;
        }
        synchronized (ClientHolder.class) {
            // Checked again inside the lock because another thread may have built the client while
            // this one waited.
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(10_000L, TimeUnit.MILLISECONDS)
                        .readTimeout(10_000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(10_000L, TimeUnit.MILLISECONDS)
                        .build();
            }
            return client;
        }
    }
}
