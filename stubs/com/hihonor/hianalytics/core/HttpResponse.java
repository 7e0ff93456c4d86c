// Stands in for the analytics SDK's HTTP response: status code (negative for a local failure), body and headers.
package com.hihonor.hianalytics.core;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    private final int code;
    private final String body;
    private final Map<String, List<String>> headers;

    public HttpResponse(int code, String body) {
        this(code, body, null);
    }

    public HttpResponse(int code, String body, Map<String, List<String>> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
