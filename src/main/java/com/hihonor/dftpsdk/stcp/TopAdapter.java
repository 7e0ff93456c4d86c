/*
 * Entry point for starting a session: checks the channel and handler, wraps them in a
 * TopSessionImpl, passes it to the holder, then hands it to the shared TopMonitor and returns that
 * result, which is null if the monitor's startup failed.
 */
package com.hihonor.dftpsdk.stcp;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.nio.channels.SocketChannel;
import java.util.function.Consumer;

public class TopAdapter {
    private static String TAG = "TopAdapter";

    /**
     * Both overloads lock the class, so startups run one at a time; this one passes a holder that
     * ignores the session.
     */
    public static synchronized TopSession startup(SocketChannel sc,
                                                  TopIoHandler callback) {
        return startup(sc, callback, session -> { });
    }

    /**
     * As startup, handing the session to holder before it starts, so the first command that it
     * reads finds it held.
     */
    public static synchronized TopSession startup(SocketChannel sc,
                                                  TopIoHandler callback, Consumer<TopSession> holder) {
        // A null channel or handler yields null before any session is created.
        if (sc == null) {
            DftpSdkLog.i(TAG, "startup : sc == null");
            return null;
        }

        if (callback == null) {
            DftpSdkLog.i(TAG, "startup : callback == null");
            return null;
        }
        TopSessionImpl session = new TopSessionImpl(sc, callback);
        holder.accept(session);
        return TopMonitor.getInstance().startup(session);
    }
}
