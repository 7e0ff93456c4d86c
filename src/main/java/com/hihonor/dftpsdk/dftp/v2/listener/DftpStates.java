package com.hihonor.dftpsdk.dftp.v2.listener;

/**
 * DFTP发送状态内部接口。
 */
public interface DftpStates {
    /**
     * dftp传输过程中的异常。
     */
    int RUNNING_EXCEPTION = 20;
    /**
     * dftp分配内存失败。
     */
    int ALLOCATE_BUFFER_ERROR = 21;

    /**
     * 启动DFTP返回错误码
     */
    int DFTP_START_FAIL = -1;

    /**
     * 启动DFTP返回成功码
     */
    int DFTP_START_SUCCESS = 0;

    /**
     * 启动DFTP返回停止失败
     */
    int DFTP_STOP_FAIL = 11;
    /**
     * 启动DFTP返回停止成功码
     */
    int DFTP_STOP_SUCCESS = 10;

    /**
     * DFTP启动,异步回调结果
     *
     * @param code  成功时为
     * <ul>
     *     <li>{@link #ALLOCATE_BUFFER_ERROR}</li>
     *     <li>{@link #RUNNING_EXCEPTION}</li>
     *     <li>{@link #DFTP_START_SUCCESS}</li>
     *     <li>{@link #DFTP_START_FAIL}</li>
     * </ul>
     * @param errMsg 具体原因
     */
    void onStarted(int code, String errMsg);

    /**
     * DFTP关闭，异步返回结果
     *
     * @param code
     *             <ul>
     *                  <li>{@link #DFTP_STOP_SUCCESS}</li>
     *                  <li>{@link #DFTP_STOP_FAIL}</li>
     *              </ul>
     * @param errMsg 具体原因
     */
    void onStopped(int code, String errMsg);

    /**
     * dftp启动后异常回调。
     *
     * @param module 异常所在模块.
     * @param code   异常错误码.
     */
    void onError(int module, int code);

    /**
     * onProgress.
     *
     * @param size size.
     */
    void onProgress(long size);

    /**
     * 流结束的回调。
     *
     * @param fileId 流id
     * @param code   状态码
     * @param errMsg   错误信息
     */
    void onStreamEnd(String fileId, int code, String errMsg);

    /**
     * 流启动时的回调。
     *
     * @param fileId 流id
     * @param type   类型
     */
    void onStreamStart(String fileId, int type);

    /**
     * 流的进度不带长度
     * @param fileId 流id
     * @param size 当前传输大小
     */
    void onStreamProgress(String fileId, long size);
}
