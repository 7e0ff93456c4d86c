// Stand-in for the phone maker's newer power kit SDK: the proxy of the system service that lets an
// app keep another app running for a while. No such service runs here: it connects at once and
// grants every request.
package hihonorkit;

import android.content.Context;

public class HonorBraneTixProxy {
    private static HonorBraneTixProxy instance;

    public static synchronized HonorBraneTixProxy getInstance(Context context, HonorConnectionCallback callback) {
        if (instance == null) {
            instance = new HonorBraneTixProxy();
        }
        if (callback != null) {
            callback.onServiceConnected();
        }
        return instance;
    }

    public boolean applyForResourceUse(String packageName, int type, long timeout, String reason) {
        return packageName != null;
    }

    public boolean checkResourceUse(String packageName, int type, String reason) {
        return packageName != null;
    }
}
