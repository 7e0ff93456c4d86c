// Stand-in for OkHttp's Request (shortened name hf.b0_2): method, URL, headers and body of an
// HTTP request.
package hf;

import java.util.ArrayList;
import java.util.List;

public final class b0_2 {
    final String url;

    final String method;

    final List<String[]> headers;

    final c0_2 body;

    b0_2(a_2 builder) {
        url = builder.url;
        method = builder.method;
        headers = new ArrayList<>(builder.headers);
        body = builder.body;
    }

    /** A builder holding this request's values. */
    public a_2 h() {
        a_2 builder = new a_2().url(url).method(method, body);
        builder.headers.addAll(headers);
        return builder;
    }

    /** Request builder. */
    public static final class a_2 {
        String url;

        String method = "GET";

        final List<String[]> headers = new ArrayList<>();

        c0_2 body;

        /** Adds a header. */
        public a_2 a(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }

        public a_2 url(String url) {
            this.url = url;
            return this;
        }

        public a_2 method(String method, c0_2 body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public b0_2 b() {
            return new b0_2(this);
        }
    }
}
