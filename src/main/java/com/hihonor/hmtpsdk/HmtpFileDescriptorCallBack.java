package com.hihonor.hmtpsdk;

/**
 * HMTP接口层的回调函数
 */
public interface HmtpFileDescriptorCallBack {

    /**
     * 文件操作失败， 错误码默认
     */
    int FILE_ERROR_CODE_DEFAULT = -1;

    /**
     * 文件操作失败， 错误码目录或者文件不存在
     */
    int FILE_ERROR_CODE_NOT_FOUND = -2;

    /**
     * 文件操作失败， 错误码权限不足
     */
    int FILE_ERROR_CODE_PERMISSION_DENIED = -3;

    /**
     * 文件操作失败， 错误码磁盘容量不够
     */
    int FILE_ERROR_CODE_NOT_ENOUGH_SPACE = -4;

    /**
     * 获取文件的fd
     *
     * @param fileType 文件类型
     * @param filePath 文件全路径名称
     * @return 文件的fd
     */
    int onGetFileDescriptor(int fileType, String filePath);

    /**
     * 关闭文件的fd
     *
     * @param fileType 文件类型
     * @param fileName 文件全路径名称
     * @param errCode  文件操作失败时， 相应的错误码值
     */
    void onCloseFile(int fileType, String fileName, int errCode);
}
