/*
 * Fans each FtpStateListener callback out to every listener it holds, in the order they were
 * added; addListener skips a listener already present.
 */
package app.ftp.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合观察者
 */
public class CompositeFtpStateListener implements FtpStateListener {
    /**
     * Plain ArrayList iterated with for-each, so a listener must not add listeners or clear the
     * list from inside a callback, or the loop throws ConcurrentModificationException.
     */
    public List<FtpStateListener> listeners = null;

    /**
     * CompositeFtpStateListener
     */
    public CompositeFtpStateListener() {
        listeners = new ArrayList<>();
    }

    @Override
    public void onStarted(int errCode, String errMsg) {
        for (FtpStateListener listener : listeners) {
            listener.onStarted(errCode, errMsg);
        }
        return;
    }

    @Override
    public void onStatusChanged(boolean isOk, int errCode) {
        for (FtpStateListener listener : listeners) {
            listener.onStatusChanged(isOk, errCode);
        }
        return;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        for (FtpStateListener listener : listeners) {
            listener.onError(errCode, errMsg);
        }
        return;
    }

    /**
     * 清除所有监听器
     */
    public void clearListeners() {
        listeners.clear();
        return;
    }

    /**
     * 添加监听器
     *
     * @param listener 参数监听器
     */
    public void addListener(FtpStateListener listener) {
        // contains uses equals, so two distinct but equal listeners count as one.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return;
    }
}
