// Stands in for the analytics SDK's okhttp transport; it sends as HttpClient does.
package com.hihonor.hianalytics.core;

public class OkHttpClientImpl extends HttpClient {
}
