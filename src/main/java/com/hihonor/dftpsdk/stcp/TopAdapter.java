package com.hihonor.dftpsdk.stcp;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.nio.channels.SocketChannel;

public class TopAdapter {
    private static String TAG = "TopAdapter";

    /**
     * Returns null on a null channel or handler, otherwise whatever TopMonitor.startup returns,
     * which is null when initialization throws.
     */
    public static synchronized TopSession startup(SocketChannel sc,
                                                  TopIoHandler callback) {
        if (sc == null) {
            DftpSdkLog.i(TAG, "startup : sc == null");
            return null;
        }

        if (callback == null) {
            DftpSdkLog.i(TAG, "startup : callback == null");
            return null;
        }
        TopSessionImpl session = new TopSessionImpl(sc, callback);
        return TopMonitor.getInstance().startup(session);
    }
}
