package app.wifi;

/**
 * wifi操作接口
 */
public interface WifiTask extends Runnable {
    /**
     * 获取操作类型
     * @return 操作类型
     */
    int getType();
}
