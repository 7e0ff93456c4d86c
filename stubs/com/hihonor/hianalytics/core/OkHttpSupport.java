// Stands in for the analytics SDK's okhttp probe: tells whether okhttp is on the class path.
package com.hihonor.hianalytics.core;

public final class OkHttpSupport {
    public static boolean isAvailable() {
        try {
            Class.forName("okhttp3.OkHttpClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
