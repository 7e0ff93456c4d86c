package download;

/**
 * Download and install callbacks, each identified by taskId and packageName.
 */
public interface DownloadListener {
    /**
     * 下载失败时触发
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onDownloadFail(int taskId, String packageName, int errorCode, String errorMsg);

    /**
     * 下载成功时触发
     */
    void onDownloadSuccess(int taskId, String packageName);

    /**
     * 正在更新下载中
     */
    void onDownloadProgress(int taskId, String packageName, long total, long current, float progress);

    /**
     * 开始下载
     */
    void onDownloadStart(int taskId, String packageName);

    /**
     * 暂停下载
     */
    void onDownloadPause(int taskId, String packageName);

    /**
     * 等待下载
     */
    void onDownloadWaiting(int taskId, String packageName);

    /**
     * 安装成功
     */
    void onInstallSuccess(int taskId, String packageName);

    /**
     * 安装失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onInstallFail(int taskId, String packageName, int errorCode, String errorMsg);

    /**
     * 安装开始
     */
    void onInstallStart(int taskId, String packageName);


    /**
     * Unlike the other callbacks, this one carries no task id or package name.
     */
    void onServiceShutdown();

}
