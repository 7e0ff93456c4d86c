/*
 * Provides the client side of the DFTP message channel as one shared instance: outgoing bytes are
 * turned into UTF-8 text and handed to the old-phone protocol agent, and the remote address comes
 * from the same agent. clearInstance unregisters the inherited message handler before dropping the
 * instance, so the next getInstance builds and registers a new one.
 */
package dftp;

import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;

import app.log.Logger;

import java.io.UnsupportedEncodingException;

/**
 * DFTP消息通道，通过DFTPLib中网络层关联的,因此要发送消息需要调用网络层的接口
 *
 */
public final class DftpClientConnectivityChannel extends DftpConnectivityChannel {
    private static final String TAG = "DftpClientConnectivityChannel";

    public static final Object sInstanceLock = new Object();

    public static DftpClientConnectivityChannel sInstance = null;

    /**
     * 单例获取
     *
     * @return DftpClientConnectivityChannel 实例
     */
    public static DftpClientConnectivityChannel getInstance() {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new DftpClientConnectivityChannel();
            }
            return sInstance;
        }
    }

    /**
     * 清除通道实例
     */
    public static void clearInstance() {
        synchronized (sInstanceLock) {
            if (sInstance != null) {
                Logger.info(TAG, "clearInstance");
                // Unregistering first stops the dispatcher from delivering to the discarded
                // channel's handler.
                sInstance.removeHandler();
                sInstance = null;
            }
        }
    }

    @Override
    public boolean writeTo(byte[] content) {
        // Null content is refused with false; true only says the text was handed to the agent.
        if (content == null) {
            return false;
        }

        Logger.infoValues(TAG, "write data, len: ", content.length);
        try {
            String data = new String(content, "UTF-8");
            CloneProtOldPhoneAgent.getInstance ().connectDftpChannel(data);
            return true;
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UnsupportedEncodingException");
            return false;
        }
    }


    @Override
    public String getRemoteIp() {
        return CloneProtOldPhoneAgent.getInstance().getServerIp();
    }
}
