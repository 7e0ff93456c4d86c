package app.ftp.observer;

/**
 * ftp服务通知状态观察者
 */
public interface FtpStateObserver {
    /**
     * onStarted
     *
     * @param errCode errCode
     * @param errMessage errMessage
     */
    void onStarted(int errCode, String errMessage);

    /**
     * onStatusChanged
     *
     * @param isOk isOk
     * @param errCode errCode
     */
    void onStatusChanged(boolean isOk, int errCode);

    /**
     * onError
     *
     * @param errCode errCode
     * @param errMessage errMessage
     */
    void onError(int errCode, String errMessage);
}
