/*
 * Relays every FtpTransferObserver callback to each observer registered with it, in registration
 * order, and offers one lazily created shared instance through getInstance. The constructor is
 * public too, so an instance made with new keeps its own separate observer list.
 */
package app.ftp.observer;

import app.log.Logger;
import app.upload.UploadParameter;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * FTP客户端服务状态观察者
 */
public class FtpClientStateDispatcher implements FtpTransferObserver {
    /**
     * CopyOnWriteArrayList iterators walk a snapshot, so observers added or cleared during a
     * dispatch are seen only from the next callback onward, without
     * ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<FtpTransferObserver> observers = null;

    public final String tag = "DefaultFtpClientStateObserver";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance; the second null check inside the lock stops two threads that both saw
     * null from each creating one.
     */
    public static volatile FtpClientStateDispatcher instance;

    public FtpClientStateDispatcher() {
        observers = new CopyOnWriteArrayList<>();
    }

    /**
     * 获取单例
     *
     * @return FtpClientStateDispatcher
     */
    public static FtpClientStateDispatcher getInstance() {
        if (instance == null) {
            synchronized (FtpClientStateDispatcher.class) {
                if (instance == null) {
                    instance = new FtpClientStateDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStarted(int errCode, String errMsg) {
        // Only onStarted logs before dispatching.
        Logger.d(tag, "[ftpStarted] errCode = ", errCode, " errMsg = ", errMsg);
        for (FtpTransferObserver notifier : observers) {
            notifier.onStarted(errCode, errMsg);
        }
        return;
    }

    @Override
    public void onStatusChanged(boolean isOk, int errCode) {
        for (FtpTransferObserver notifier : observers) {
            notifier.onStatusChanged(isOk, errCode);
        }
        return;
    }

    @Override
    public void onTransferStatus(UploadParameter parameter) {
        for (FtpTransferObserver notifier : observers) {
            notifier.onTransferStatus(parameter);
        }
        return;
    }

    @Override
    public void onFileEvent(String ip, String port, String method) {
        for (FtpTransferObserver notifier : observers) {
            notifier.onFileEvent(ip, port, method);
        }
        return;
    }

    @Override
    public void onReplyCode(String host, int replyCode) {
        for (FtpTransferObserver notifier : observers) {
            notifier.onReplyCode(host, replyCode);
        }
        return;
    }

    @Override
    public void onCommandReply(int flag, String hint, String text) {
        for (FtpTransferObserver notifier : observers) {
            notifier.onCommandReply(flag, hint, text);
        }
        return;
    }

    @Override
    public void onError(int errCode, String errMessage) {
        Iterator<FtpTransferObserver> iterator = observers.iterator();
        while (iterator.hasNext()) {
            FtpTransferObserver notifier = iterator.next();
            // Only onError skips null entries; the other dispatch methods call each entry
            // directly.
            if (notifier != null) {
                notifier.onError(errCode, errMessage);
            }
        }
        return;
    }

    @Override
    public void onTransferProgress(String fileName, String createTime, String updateTime,
        long progress, long total) {
        for (FtpTransferObserver notifier : observers) {
            notifier.onTransferProgress(fileName, createTime, updateTime, progress, total);
        }
        return;
    }

    /**
     * 清除所有观察者
     */
    public void clearObservers() {
        // Removes all observers from this instance only; the shared instance itself stays, now
        // empty.
        observers.clear();
        return;
    }

    /**
     * 添加观察者
     *
     * @param notifier 观察者
     */
    public void addObserver(FtpTransferObserver notifier) {
        // Duplicates are judged by equals; registering the same observer twice leaves one entry,
        // so it receives each callback once.
        if (!observers.contains(notifier)) {
            observers.add(notifier);
        }
        return;
    }
}
