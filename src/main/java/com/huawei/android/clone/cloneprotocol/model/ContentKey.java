package com.huawei.android.clone.cloneprotocol.model;

/**
 * 协议内容键常量类
 */
public class ContentKey {
    /**
     * SDK版本
     */
    public static final String SDK_VERSION = "SDK_VERSION";

    /**
     * 应用列表
     */
    public static final String APP_LIST = "AppList";

    /**
     * 结果
     */
    public static final String RESULT = "result";

    /**
     * 是否支持HOS
     */
    public static final String KEY_IS_SUPPORT_HOS = "isSupportHos";

    /**
     * 是否支持通话
     */
    public static final String KEY_IS_CALL_RESTRICT = "isSupportCall";

    /**
     * 是否支持短信
     */
    public static final String KEY_IS_SMS_RESTRICT = "isSupportSms";

    /**
     * 录音归档特性
     */
    public static final String KEY_SUPPORT_TAR_RECORDER = "SupportTarRecorder";

    /**
     * 是否设置了隐私空间或子用户
     */
    public static final String KEY_IS_SETUP_PRIVACY_OR_SUB_USER = "isSetupPrivacyOrSubUser";

    /**
     * 是否支持TAR通道
     */
    public static final String SUPPORT_TAR = "SupportTar";

    /**
     * 是否支持分包备份应用数据
     */
    public static final String SUPPORT_APP_DATA_SPLIT_TAR = "supportAppDataSplitTar";

    /**
     * 是否支持Hidisk服务
     */
    public static final String SUPPORT_HIDISK_SERVICE_PERFORMANCE = "SupportHidiskService";

    /**
     * 是否支持Hidisk_DFTP
     */
    public static final String SUPPORT_HIDISK_DFTP = "SupportHidiskDFTP";

    /**
     * 是否支持DFTP
     */
    public static final String SUPPORT_DFTP = "SupportDFTP";

    /**
     * 是否支持DFTP2.0
     */
    public static final String SUPPORT_DFTP_V2 = "SupportDftpV2";

    /**
     * 是否支持DFTP状态监听
     */
    public static final String SUPPORT_DFTP_STATE_MONITOR = "isSupportDftpStateMonitor";

    /**
     * 是否支持应用OBB数据
     */
    public static final String SUPPORT_APP_OBB = "SupportAppObb";

    /**
     * 是否支持显示CR数量
     */
    public static final String SUPPORT_SHOW_CR_NUM = "SupportShowCRNum";

    /**
     * 是否支持展示应用分身名称
     */
    public static final String SUPPORT_SHOW_APP_GROUP_NAME = "SupportShowAppGroupName";

    /**
     * 是否支持短信会话
     */
    public static final String SUPPORT_SMS_CHAT = "SupportSmsChat";

    /**
     * 是否支持联系人个人名片传输
     */
    public static final String SUPPORT_CONTACT_ME_TRANS = "SupportContactMeTrans";

    /**
     * 是否支持data/data数据传输
     */
    public static final String SUPPORT_DATA_DATA_TRANS = "SupportDataDataTrans";

    /**
     * 是否支持微信记录传输
     */
    public static final String SUPPORT_WECHAT_RECORD_TRANS = "SupportWechatRecordTrans";

    /**
     * 是否支持媒体库文件传输
     */
    public static final String SUPPORT_MEDIA_DB_FILE_TRANS = "SupportMediaDBFileTrans";

    /**
     * 是否支持显示数量
     */
    public static final String SUPPORT_SHOW_NUM = "SupportShowNum";

    /**
     * 是否支持灭屏
     */
    public static final String SUPPORT_OFF_SCREEN = "SupportOffScreen";

    /**
     * 断点
     */
    public static final String BREAK_POINT = "breakPoint";

    /**
     * 是否支持断点续传
     */
    public static final String TRANS_CONTINUE_SUPPORT = "TransContinueSupport";

    /**
     * 未完成任务是否支持
     */
    public static final String UNCOMPLETE_IS_SUPPORT = "UncompleteIsSupport";

    /**
     * 未完成会话
     */
    public static final String UNCOMPLETE_SESSION = "UncompleteSession";

    /**
     * 未完成任务
     */
    public static final String UNCOMPLETE_TASK = "UncompleteTask";

    /**
     * 是否支持任务并行优化
     */
    public static final String SUPPORT_TASK_PARALLEL_OPTIMIZATION = "SupportTaskParallelOptimization";

    /**
     * 是否支持data/data数据归档
     */
    public static final String SUPPORT_DATA_DATA_TAR = "isSupportDataDataTar";

    /**
     * 应用
     */
    public static final String APP = "App";

    /**
     * 内置存储
     */
    public static final String INSD = "inSD";

    /**
     * 外置存储
     */
    public static final String EXSD = "exSD";

    /**
     * 总大小
     */
    public static final String TOTAL_SIZE = "totalSize";

    /**
     * Ftp端口号
     */
    public static final String FTP_PORT = "ftpport";

    /**
     * 模块
     */
    public static final String MODULE = "module";

    /**
     * 支持的模块
     */
    public static final String SUPPORT_MODULE = "supportModule";

    /**
     * 备份成功
     */
    public static final String BACKUP_SUCCESS = "backupSuccess";

    /**
     * EMUI版本
     */
    public static final String EMUI_VERSION = "EMUI_VERSION";

    /**
     * 对端手机EMUI版本
     */
    public static final String EMUI_CODE_ANOTHER_PHONE = "another_phone_emui";

    /**
     * 版本号
     */
    public static final String VERSION_CODE = "versionCode";

    /**
     * ftp salt
     */
    public static final String FTP_SALT = "ftpSalt";

    /**
     * 临时密码
     */
    public static final String TEMP_PWD = "TempPwd";

    /**
     * 已登录账号
     */
    public static final String LOGINED_ACCOUNT = "LoginedAccount";

    /**
     * 旧设备品牌
     */
    public static final String OLD_PHONE_BRAND_INFO = "OldPhoneBrandInfo";

    /**
     * 文件信息
     */
    public static final String FILE_INFO = "fileinfo";

    /**
     * 文件路径
     */
    public static final String FILE_PATH = "filepath";

    /**
     * 文件大小
     */
    public static final String FILE_LENGTH = "length";

    /**
     * 进度
     */
    public static final String PROGRESS = "progress";

    /**
     * 总数
     */
    public static final String TOTAL = "total";

    /**
     * 已上传
     */
    public static final String UPLOADED = "uploaded";

    /**
     * 状态
     */
    public static final String STATE = "state";

    /**
     * 已安装应用
     */
    public static final String INSTALLED_APP = "InstaledlAPP";

    /**
     * 已安装应用JSON
     */
    public static final String INSTALLED_APP_JSON = "InstalledAppJson";

    /**
     * 显示参数
     */
    public static final String DISPLAY_METRICS = "displayMetrics";

    /**
     * 当前语言
     */
    public static final String CURRENT_LANGUAGE = "curLanguage";

    /**
     * 所有语言
     */
    public static final String ALL_LANGUAGES = "allLanguages";

    /**
     * 双开应用
     */
    public static final String TWIN_APPS = "TwinApps";

    /**
     * SUCCESS
     */
    public static final String SUCCESS = "success";

    /**
     * 失败原因
     */
    public static final String FAIL_REASON = "failReason";

    /**
     * 失败
     */
    public static final String FAIL = "fail";

    /**
     * 支持双开
     */
    public static final String SUPPORT_TWIN_APP = "SupportTwinApp";

    /**
     * 支持Pms安装
     */
    public static final String SUPPORT_PMS = "SupportPMS";

    /**
     * 应用数据标志
     */
    public static final String APP_DATA_FLAG = "APPDataFlag";

    /**
     * 兼容应用
     */
    public static final String COMPATIBLE_APP = "compatibleApp";

    /**
     * 是否支持微信非多媒体文件迁移
     */
    public static final String SUPPORT_WECHAT_RECORD_NO_MEDIA_FILE = "isSupportWechatRecordNoMediaFile";

    /**
     * 微信清理是否使用计算大小之前的PMS文件
     */
    public static final String WECHAT_USE_PMS_FILE = "wechatUsePmsFile";

    /**
     * 微信双开清理是否使用计算大小之前的PMS文件
     */
    public static final String WECHAT_TWIN_USE_PMS_FILE = "wechatTwinUsePmsFile";

    /**
     * entry type
     */
    public static final String ENTRY_TYPE = "entryType";

    /**
     * remain times from start to now
     */
    public static final String REMAIN_TIMES = "remainTimes";

    /**
     * unchecked modules
     */
    public static final String UNCHECK_MODULE = "uncheckedModule";

    /**
     * data size send to ftp server from old phone
     */
    public static final String SEND_DATA_SIZE = "sendDataSize";

    /**
     * start connect time
     */
    public static final String START_CONNECT_TIME = "StartTime";

    /**
     * start clone time
     */
    public static final String START_CLONE_TIME = "StartCloneTime";

    /**
     * 文件传输速度
     */
    public static final String TRANS_SPEED = "transSpeed";

    /**
     * 应用信息的json表示
     */
    public static final String APP_USE_JSON = "appUseJson";

    /**
     * CPU架构类型
     */
    public static final String CPU_ARCHITECTURE_TYPE = "cpuArchitectureType";

    /**
     * 分包归档模块
     */
    public static final String SPLIT_TAR_MODULE = "splitTarModule";

    /**
     * 5G连接时间
     */
    public static final String CONNECT_5_TIME = "5Gtime";

    /**
     * 2.4G连接时间
     */
    public static final String CONNECT_24_TIME = "24Gtime";

    /**
     * WiFi宽带信息
     */
    public static final String WIFI_WIDE_BAND_INFO = "wifiWideBandInfo";

    /**
     * Bundle应用条件
     */
    public static final String BUNDLE_APP_CONDITION = "bundleAppCondition";

    /**
     * 是否支持Bundle应用
     */
    public static final String IS_SUPPORT_BUNDLE_APP = "isSupportBundleApp";

    /**
     * 应用风险信息的json表示
     */
    public static final String APP_RISK_INFO_USE_JSON = "appRiskInfoUseJson";

    /**
     * 风险标志
     */
    public static final String APPRISK_FLAG = "AppRiskFlag";

    /**
     * 支持ARK迁移
     */
    public static final String SUPPORT_ARK = "isSupportARK";

    /**
     * 支持应用外置数据迁移
     */
    public static final String SUPPORT_APP_EXTERNAL_DATA = "isSupportAppExternalData";

    /**
     * 旧手机模块最小所需空间
     */
    public static final String MODULE_OLD_PHONE_MIN_NEED_SIZE = "moduleOldPhoneMinNeedSize";

    /**
     * 是否支持图库克隆
     */
    public static final String SUPPORT_GALLERY_CLONE = "isSupportGalleryClone";

    /**
     * 是否支持pdu文件优化
     */
    public static final String SUPPORT_PDU_FILE_OPTIMIZATION = "isSupportPduFileOptimization";

    /**
     * 新机模块能力信息
     */
    public static final String NEW_PHONE_MODULE_ABILITY_INFO = "newPhoneModuleAbilityInfo";

    /**
     * PMS是否支持按路径解压
     */
    public static final String PMS_SUPPORT_DECOMPRESS_BY_PATH = "isPmsSupportDecompressByPath";

    /**
     * 是否支持备忘录新备份方式
     */
    public static final String SUPPORT_MEMO_NEW_BACKUP_METHOD = "isSupportMemoNewBackupMethod";

    /**
     * 是否支持iOS应用
     */
    public static final String SUPPORT_IOS_APP = "isSupportIosApp";

    /**
     * iosSupportHeic
     */
    public static final String IOS_SUPPORT_HEIC = "isSupportHeic";

    /**
     * iosSupportTAR
     */
    public static final String IOS_SUPPORT_TAR = "isIosSupportTar";

    /**
     * PMS是否支持快捷方式
     */
    public static final String PMS_SUPPORT_SHORTCUT = "pmsSupportShortcut";

    /**
     * 是否支持GMS
     */
    public static final String SUPPORT_GMS = "isSupportGms";

    /**
     * 所有模块附加值
     */
    public static final String ALL_MODULE_EXTRA_VALUE = "AllMoudleExtraValue";
}
