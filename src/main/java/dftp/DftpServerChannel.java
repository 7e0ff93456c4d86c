/*
 * Adapts the server side of the transfer link to the new-phone clone agent. Outgoing bytes are
 * decoded as UTF-8 text and handed to the agent's channel response, and the local address comes
 * from the Wi-Fi helper. One shared instance is created lazily and dropped under a common lock.
 */
package dftp;

import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;

import app.log.Logger;
import app.nearby.WifiUnit;

import java.io.UnsupportedEncodingException;

public final class DftpServerChannel extends DftpConnectivityChannel {
    public static final Object lock = new Object();

    public static DftpServerChannel instance = null;

    /**
     * Calls removeHandler on the old instance before dropping it, so the next getInstance call
     * builds a new one.
     */
    public static void clearInstance() {
        synchronized (lock) {
            if (instance != null) {
                Logger.info("DftpServerConnectivityChannel", "clearInstance");
                instance.removeHandler();
                instance = null;
            }
        }
    }

    public static DftpServerChannel getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new DftpServerChannel();
            }
            return instance;
        }
    }

    @Override
    public String getLocalIp() {
        return WifiUnit.getLocalIpAddress();
    }

    @Override
    public String getRemoteIp() {
        return null;
    }

    @Override
    public boolean writeTo(byte[] bytes) {
        // Null input returns false without touching the agent; any other array, including an empty
        // one, is decoded and sent.
        if (bytes == null) {
            return false;
        }
        Logger.infoParts("DftpServerConnectivityChannel", "write data, len: ", bytes.length);
        try {
            String content = new String(bytes, "UTF-8");
            CloneProtNewPhoneAgent.getInstance().responseDftpConnectChannel(content);
            return true;
        } catch (UnsupportedEncodingException e) {
            Logger.e("DftpServerConnectivityChannel", "UnsupportedEncodingException");
            return false;
        }
    }
}
