// Stand-in for the phone maker's routing service SDK (outside code): the routing server is not
// rebuilt. A service's URL is the setting (system property) "grs.SERVICE.KEY"; without one the answer
// is null, as when the server gives no route.
package com.hihonor.framework.network.grs;

import android.content.Context;

public final class GrsApi {
    private static GrsBaseInfo baseInfo;

    private GrsApi() {
    }

    public static int grsSdkInit(Context context, GrsBaseInfo info) {
        baseInfo = info;
        return context == null || info == null ? -1 : 0;
    }

    public static String synGetGrsUrl(String serviceName, String serviceKey) {
        if (baseInfo == null) {
            return null;
        }
        return System.getProperty("grs." + serviceName + "." + serviceKey);
    }
}
