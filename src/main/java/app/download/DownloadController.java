package app.download;

import java.util.HashMap;
import java.util.List;

/**
 * 下载控制器接口
 */
public interface DownloadController {
    /**
     * 开始查询应用详情
     *
     * @param packageNames 查询应用详情所需的包名列表
     */
    void startQueryAppDetails(List<String> packageNames);

    /**
     * 停止查询应用详情
     */
    void stopQueryAppDetails();

    /**
     * 开始下载安装应用
     *
     * @param downloadAppNetworkType 应用允许下载时的网络类型
     * @param downloadAppDetails     下载安装需要的信息
     */
    void startDownloadAndInstallApk(int downloadAppNetworkType, HashMap<String, AppDetails> downloadAppDetails);

    /**
     * 停止下载安装应用
     *
     * @param isFail 是否失败
     */
    void stopDownloadAndInstallApk(boolean isFail);

    /**
     * 查询下载状态和进度
     */
    void queryAllApkDownloadProgress();

    void clearDownloadDirectory();

    /**
     * The network type downloads are allowed on. Compare it with the value given to
     * startDownloadAndInstallApk.
     */
    int getDownloadAllowedNetworkType();
}
