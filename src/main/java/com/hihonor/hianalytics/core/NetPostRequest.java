/*
 * Holds the parts of one POST in final fields: url, header map, an integer type and the body
 * bytes. toString reports only the header count and body length, and it throws
 * NullPointerException if headers or body is null.
 */
package com.hihonor.hianalytics.core;

import java.util.Map;

public final class NetPostRequest {
    public final byte[] body;
    public final Map<String, String> headers;
    public final int type;
    public final String url;

    public NetPostRequest(String url, Map<String, String> headers, int type, byte[] body) {
        this.url = url;
        this.headers = headers;
        this.type = type;
        this.body = body;
    }

    @Override
    public String toString() {
        return "NetPostReqBean#" + hashCode() + "{type='" + this.type + ",headerSize=" + this.headers.size() + ",dataSize=" + this.body.length + ",url=" + this.url + '}';
    }
}
