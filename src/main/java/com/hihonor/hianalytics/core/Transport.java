/*
 * Contract for sending a POST with a byte body and headers.
 */
package com.hihonor.hianalytics.core;

import java.util.Map;

public interface Transport {
    HttpResponse post(String url, byte[] body,Map<String, String> headers);
}
