// Stand-in for OkHttp's OkHttpClient (shortened name hf.z_2): sends requests through
// HttpURLConnection, after its interceptors.
package hf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class z_2 {
    static final ExecutorService DISPATCHER = Executors.newCachedThreadPool();

    private final int connectTimeout;

    private final int readTimeout;

    private final List<x_2> interceptors;

    z_2(a_2 builder) {
        connectTimeout = (int) builder.connectTimeout;
        readTimeout = (int) builder.readTimeout;
        interceptors = new ArrayList<>(builder.interceptors);
    }

    public e_2 newCall(b0_2 request) {
        return new e_2(this, request);
    }

    d0_2 send(b0_2 request) throws IOException {
        return proceed(0, request);
    }

    private d0_2 proceed(int index, b0_2 request) throws IOException {
        if (index < interceptors.size()) {
            return interceptors.get(index).a(new x_2.a_2() {
                @Override
                public b0_2 b() {
                    return request;
                }

                @Override
                public d0_2 a(b0_2 next) throws IOException {
                    return proceed(index + 1, next);
                }
            });
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(request.method);
        for (String[] header : request.headers) {
            connection.addRequestProperty(header[0], header[1]);
        }
        if (request.body != null) {
            connection.setDoOutput(true);
            if (request.body.contentType != null) {
                connection.setRequestProperty("Content-Type", request.body.contentType.toString());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body.content);
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
        }
        d0_2 response = new d0_2(code, connection.getResponseMessage(),
            new v_2(connection.getHeaderFields()), new e0_2(bytes.toByteArray()));
        connection.disconnect();
        return response;
    }

    /** Client builder: c, d and J set the connect, read and write timeouts. */
    public static final class a_2 {
        long connectTimeout = 10_000L;

        long readTimeout = 10_000L;

        final List<x_2> interceptors = new ArrayList<>();

        public a_2 c(long timeout, TimeUnit unit) {
            connectTimeout = unit.toMillis(timeout);
            return this;
        }

        public a_2 d(long timeout, TimeUnit unit) {
            readTimeout = unit.toMillis(timeout);
            return this;
        }

        public a_2 J(long timeout, TimeUnit unit) {
            return this;
        }

        public a_2 addInterceptor(x_2 interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public z_2 b() {
            return new z_2(this);
        }
    }
}
