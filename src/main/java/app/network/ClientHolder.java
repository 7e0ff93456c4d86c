package app.network;

import hf.z_2;

import java.util.concurrent.TimeUnit;

/**
 * @desc 网络请求客户端单例
 */
public class ClientHolder {

    public static volatile z_2 client;

    public static z_2 getClient() {
        // Lock-free fast path; volatile ensures a client read here was fully built.
        if (client != null) {
            return client;
        }
        synchronized (ClientHolder.class) {
            // Rechecked under the lock so concurrent first calls build only one client.
            if (client == null) {
                // All three settings are 10,000 ms, i.e. 10 seconds.
                client = new z_2.a_2()
                        .c(10_000L, TimeUnit.MILLISECONDS)
                        .d(10_000L, TimeUnit.MILLISECONDS)
                        .J(10_000L, TimeUnit.MILLISECONDS)
                        .b();
            }
            return client;
        }
    }
}
