/*
 * Bridges the DFTP library's connectivity channel to the app's message dispatcher. Construction
 * builds a main-thread handler and registers it for message code 39; each such message carrying a
 * String is encoded as UTF-8 and handed to the one IDataListener most recently given to
 * registerListener. Subclasses supply the sending side and remote address, and call removeHandler
 * when the channel is discarded.
 */
package dftp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;
import com.hihonor.dftpsdk.adapter.IDataListener;

import app.quavalix.MessageDispatcher;
import app.log.Logger;
import app.resources.AppActivityManager;

import java.io.UnsupportedEncodingException;

/**
 * DFTP消息通道，通过DFTPLib中网络层关联的,因此要发送消息需要调用网络层的接口
 *
 */
public abstract class DftpConnectivityChannel extends AbsConnectivityChannel {
    private static final String TAG = "DftpConnectivityChannel";

    public IDataListener dataListener;

    public Handler handler;

    /**
     * DftpConnectivityChannel的构造方法
     */
    public DftpConnectivityChannel() {
        Looper looper = AppActivityManager.getInstance().getApplication().getMainLooper();
        Logger.info(TAG, "DftpConnectivityChannel create");
        // The handler runs on the application's main looper, so incoming data is delivered on the
        // main thread.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                Logger.infoValues(TAG, "registerListener receive msg = ", msg.what);
                if (msg.what == 39) {
                    Object obj = msg.obj;
                    String content = null;
                    // Non-String payloads, including null, leave content null and are logged and
                    // dropped.
                    if (obj instanceof String) {
                        content = (String) obj;
                    }

                    if (content == null) {
                        Logger.error(TAG, "registerListener receive content null");
                        return;
                    }
                    try {
                        byte[] data = content.getBytes("UTF-8");
                        // The field is read once so the null check and the call use the same
                        // listener.
                        IDataListener listener = dataListener;
                        if (listener == null) {
                            Logger.error(TAG, "registerListener receive listener null");
                            return;
                        }
                        listener.onDataAvailable(data);
                    } catch (UnsupportedEncodingException e) {
                        Logger.error(TAG, "registerListener receive");
                    }
                }
            }
        };
        // Unregistering before registering leaves at most one registration for this handler.
        MessageDispatcher.getInstance().unregister(39, handler);
        MessageDispatcher.getInstance().register(39, handler);
    }

    public void removeHandler() {
        MessageDispatcher.getInstance().unregister(39, handler);
    }

    @Override
    public void registerListener(IDataListener callback) {
        // Each call replaces the previous listener, so only one receives data.
        dataListener = callback;
        Logger.info(TAG, "registerListener start");
    }

    @Override
    public void unregisterListener() {
        Logger.info(TAG, "unregisterListener start");
    }

    @Override
    public String getLocalIp() {
        return null;
    }
}
