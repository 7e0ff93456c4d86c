/*
 * Defines the string keys under which clone-protocol message data is stored. Code that writes or
 * reads that data can name these constants instead of repeating literals. The class has no state
 * and no methods; each field only names one fixed string. Constant names and their string values
 * do not always agree in wording, spelling or casing, and it is the string value that ends up in
 * the data.
 */
package com.hihonor.android.clone.cloneprotocol.model;

/**
 * Each field is a static final String set from a literal, so Java inlines the value into every
 * class that uses it; after changing a value, those classes must be recompiled or they keep the
 * old string.
 */
public class ContentKey {
    // 消息携带的数据的key
    public static final String RESULT = "result";

    public static final String STATE = "state";

    /**
     * FAIL and SUCCESS hold the plain lowercase words "fail" and "success"; which of them a
     * message carries, and under which key, is decided where they are used.
     */
    public static final String FAIL = "fail";

    public static final String SUCCESS = "success";

    public static final String REMAIN_TIMES = "remainTimes";

    /**
     * The value begins with a digit, which is allowed in a string key though not in a Java name;
     * note the lowercase "time", unlike "StartTime" below.
     */
    public static final String CONNECT_24_TIME = "24Gtime";

    public static final String CONNECT_5_TIME = "5Gtime";

    public static final String START_CONNECT_TIME = "StartTime";

    public static final String START_CLONE_TIME = "StartCloneTime";

    public static final String PROGRESS = "progress";

    public static final String FAIL_REASON = "failReason";

    public static final String KEY_LEAGUE_FAIL_REASON = "leagueFailReason";

    /**
     * The constant name ends in BRAND but the string is "cloneWifiApBand"; renaming the constant
     * leaves the data alone, while editing the string changes the key itself.
     */
    public static final String KEY_CLONE_WIFI_AP_BRAND = "cloneWifiApBand";

    public static final String KEY_IS_CHINA_VERSION = "isChinaVersion";

    public static final String KEY_IS_HN_PHONE = "isHnPhone";

    public static final String KEY_IS_VERSION_R = "isVersionR";

    public static final String KEY_IS_VERSION_S = "isVersionS";

    public static final String KEY_IS_VERSION_T = "isVersionT";

    public static final String KEY_IS_VERSION_U = "isVersionU";

    public static final String KEY_IS_VERSION_V = "isVersionV";

    /**
     * The name has no OLD, yet the string is "isOldGta".
     */
    public static final String KEY_IS_GTA = "isOldGta";

    public static final String KEY_IS_SET_GUARD = "isSetGuard";

    // 多用户 or 隐私空间模式
    public static final String KEY_IS_SETUP_PRIVACY_OR_SUB_USER = "isSetupPrivacyOrSubUser";

    // 老手机是否支持 Hos 设备
    public static final String KEY_IS_SUPPORT_HOS = "isSupportHos";

    // 老手机是否支持应用多开
    public static final String KEY_IS_PARALLEL_SPACE_APP = "isParallelSpaceApp";

    /**
     * KEY_IS_CALL_RESTRICT holds "isSupportCall" and KEY_IS_SMS_RESTRICT holds "isSupportSms",
     * while KEY_IS_SMS_SUPPORT is the unrelated "isSmsTransSupport"; picking the wrong constant
     * reads a different flag.
     */
    public static final String KEY_IS_CALL_RESTRICT = "isSupportCall";

    public static final String KEY_IS_SMS_SUPPORT = "isSmsTransSupport";

    public static final String KEY_IS_SMS_RESTRICT = "isSupportSms";

    /**
     * The name spells CRYPTOGRAPHEY, but the string is "isSupportQuantumCryptography"; only the
     * string matters to the data.
     */
    public static final String KEY_IS_SUPPORT_QUANTUM_CRYPTOGRAPHEY = "isSupportQuantumCryptography";

    public static final String KEY_IS_HOS_NEXT_DEVICE = "isHosNextDevice";

    public static final String KEY_IS_NEXT_SUPPORT_LIVE_PHOTO = "isNextSupportLivePhoto";

    public static final String KEY_IS_SUPPORT_H_SERVICE = "isSupportHService";

    public static final String KEY_IS_SUPPORT_EMOTIONOS = "isEmotionOs";

    public static final String KEY_IS_NEW_PHONE_BROWSER_SUPPORT = "isNewPhoneBrowserSupport";

    public static final String KEY_IS_OLD_SUPPORT_LIVE_PHOTO_CORE = "isOldPhoneSupportLivePhotoCore";

    public static final String KEY_IS_NEW_SUPPORT_LIVE_PHOTO_CORE = "isNewPhoneSupportLivePhotoCore";

    // 老手机是否支持安卓H
    public static final String KEY_IS_SUPPORT_H_APP_CLONE = "isSupportHAppClone";

    /**
     * Distinct from SUPPORT_DFTP_STREAM ("SupportDftpStream") further down; this key ends in
     * "Num".
     */
    public static final String KEY_DFTP_STREAM_NUMBER = "DftpStreamNum";

    /**
     * The name has no OLD, but the string is "isOldSupportML".
     */
    public static final String KEY_IS_SUPPORT_ML = "isOldSupportML";

    // 多语言内容 key
    public static final String CURRENT_LANGUAGE = "curLanguage";

    public static final String ALL_LANGUAGES = "allLanguages";

    // 结果信息
    public static final String BACKUP_SUCCESS = "backupSuccess";

    public static final String UNCHECK_MODULE = "uncheckedModule";

    // 闹钟模块
    public static final String ALARM_COMMON_MODULE = "isAlarmCommonModule";

    // 分卷tar模块
    public static final String SPLIT_TAR_MODULE = "splitTarModule";

    public static final String OLD_PHONE_MARKET_MODEL = "oldPhoneMarketModel";

    public static final String NEW_PHONE_MODULE_ABILITY_INFO = "newPhoneModuleAbilityInfo";

    public static final String KEY_SUPPORT_TAR_RECORDER = "SupportTarRecorder";

    public static final String SUPPORT_APP_DATA_SPLIT_TAR = "supportAppDataSplitTar";

    public static final String IOS_SUPPORT_TAR = "isIosSupportTar";

    public static final String SUPPORT_DATA_DATA_TAR = "isSupportDataDataTar";

    public static final String NEW_PHONE_NOTSUPPORT = "newPhoneNotSup";

    public static final String KEY_IS_SUPPORT_APP_SIGN_CHECK = "isSupportAppSignCheck";

    // 是否支持ARK
    public static final String SUPPORT_ARK = "isSupportARK";

    public static final String SUPPORT_GALLERY_CLONE = "isSupportGalleryClone";

    // 新手机是否支持 Hiview
    public static final String NEW_PHONE_SUPPORT_HIVIEW = "isNewPhoneSupportHiview";

    public static final String KEY_IS_LEAGUE_DATA_BACKUP = "appBackupLeague";

    /**
     * This key and the next use lowercase snake_case strings, unlike the camelCase of their
     * neighbours; copy the underscores exactly.
     */
    public static final String KEY_LEAGUE_OVM_PACKAGE_INFO = "league_ovm_clone_pkg_info";

    public static final String KEY_IS_LEAGUE_BMS_SUPPORT = "league_data_bms_support";

    // 新老手机是否支持备忘录新版备份方式
    public static final String SUPPORT_MEMO_NEW_BACKUP_METHOD = "isSupportMemoNewBackupMethod";

    // 老手机是否支持 Hiview
    public static final String OLD_PHONE_SUPPORT_HIVIEW = "isOldPhoneSupportHiview";

    /**
     * MAGIC_VERSION and SDK_VERSION below store their own upper-case names as the string, unlike
     * most keys in this class.
     */
    public static final String MAGIC_VERSION = "MAGIC_VERSION";

    public static final String ENTRY_TYPE = "entryType";

    public static final String MODULE_OLD_PHONE_MIN_NEED_SIZE = "moduleOldPhoneMinNeedSize";

    public static final String IS_SUPPORT_BUNDLE_APP = "isSupportBundleApp";

    public static final String BUNDLE_APP_CONDITION = "bundleAppCondition";

    // 待传数据大小
    public static final String TOTAL_SIZE = "totalSize";

    public static final String SDK_VERSION = "SDK_VERSION";

    public static final String SEND_DATA_SIZE = "sendDataSize";

    public static final String TRANS_SPEED = "transSpeed";

    public static final String TWIN_APPS = "TwinApps";

    /**
     * The string is spelled "AllMoudleExtraValue"; "AllModuleExtraValue" would be a different key,
     * so copy it letter for letter.
     */
    public static final String ALL_MODULE_EXTRA_VALUE = "AllMoudleExtraValue";

    public static final String BREAK_POINT = "breakPoint";

    /**
     * "SupportDFTP" here and "isSupportDftp" under IOS_SUPPORT_DFTP differ in prefix and casing,
     * so they are two separate keys.
     */
    public static final String SUPPORT_DFTP = "SupportDFTP";

    /**
     * The string is all lowercase, "ftpport", unlike FTP_SALT's "ftpSalt" just below.
     */
    public static final String FTP_PORT = "ftpport";

    public static final String FTP_SALT = "ftpSalt";

    public static final String MAGIC_CODE_ANOTHER_PHONE = "another_phone_magic";

    public static final String SUPPORT_WIFI160_SSID_UPDATE = "SupportWifi160SsidUpdate";

    public static final String SUPPORT_DFTP_STATE_MONITOR = "isSupportDftpStateMonitor";

    public static final String IOS_SUPPORT_HEIC = "isSupportHeic";

    public static final String IOS_SUPPORT_DFTP = "isSupportDftp";

    public static final String IS_TABLET = "isTablet";

    public static final String TRANS_CONTINUE_SUPPORT = "TransContinueSupport";

    // 第三方应用是否支持快传 离屏
    public static final String SUPPORT_OFF_SCREEN = "SupportOffScreen";

    // 老手机是否支持 64bit Only
    public static final String KEY_IS_DEVICE_64_BIT_ONLY = "isDevice64BitOnly";

    public static final String SUPPORT_APP_WITH_PERMISSION = "SupportAppWithPermission";

    // 第三方应用是否支持快传 多任务并行
    public static final String SUPPORT_TASK_PARALLEL_OPTIMIZATION = "SupportTaskParallelOptimization";

    // 第三方应用是否支持快传 直接传
    public static final String SUPPORT_DFTP_DIRECT = "SupportDftpDirect";

    // 第三方应用是否支持快传 WeChat, App_Data_App
    public static final String SUPPORT_DATA_DATA_TRANS = "SupportDataDataTrans";

    public static final String FILE_PATH = "filepath";

    /**
     * The string is the bare word "length", and FILE_PATH above is the lowercase "filepath";
     * neither carries a prefix, so both are easy to mix up with other generic keys.
     */
    public static final String FILE_LENGTH = "length";

    public static final String SUPPORT_APP_EXTERNAL_DATA = "isSupportAppExternalData";

    public static final String SUPPORT_APP_OBB = "SupportAppObb";

    public static final String SUPPORT_SHOW_NUM = "SupportShowNum";

    public static final String SUPPORT_SHOW_CR_NUM = "SupportShowCRNum";

    public static final String SUPPORT_SHOW_APP_GROUP_NAME = "SupportShowAppGroupName";

    public static final String UNCOMPLETE_TASK = "UncompleteTask";

    public static final String UNCOMPLETE_SESSION = "UncompleteSession";

    public static final String UNCOMPLETE_IS_SUPPORT = "UncompleteIsSupport";

    public static final String SUPPORT_SUPER_NOTE = "SupportSuperNote";

    public static final String SUPPORT_SMS_CHAT = "SupportSmsChat";

    public static final String APP_DATA_FLAG = "APPDataFlag";

    /**
     * MODULE ("module"), SUPPORT_MODULE ("supportModule") and UNCHECK_MODULE ("uncheckedModule")
     * are three different keys despite the shared word.
     */
    public static final String MODULE = "module";

    public static final String SUPPORT_BMS = "SupportBMS";

    public static final String SUPPORT_PMS = "SupportPMS";

    /**
     * A separate key from SUPPORT_DFTP ("SupportDFTP"); the two strings differ in casing as well
     * as in the "V2" suffix.
     */
    public static final String SUPPORT_DFTP_V2 = "SupportDftpV2";

    // 第三方应用是否支持快传 分卷压缩
    public static final String SUPPORT_DFTP_UNTAR = "SupportDftpUnTar";

    public static final String SUPPORT_TAR = "SupportTar";

    // 外置SD卡
    public static final String EXSD = "exSD";

    public static final String TEMP_PWD = "TempPwd";

    public static final String SUPPORT_CONTACT_ME_TRANS = "SupportContactMeTrans";

    // 第三方应用是否支持快传 流模式
    public static final String SUPPORT_DFTP_STREAM = "SupportDftpStream";

    // 第三方应用是否支持快传 APP 多开
    public static final String SUPPORT_TWIN_APP = "SupportTwinApp";

    // 登录账号
    public static final String LOGINED_ACCOUNT = "LoginedAccount";

    public static final String SUPPORT_CHROME_LIB = "SupportChromeLib";

    public static final String APP = "App";

    public static final String APP_LIST = "AppList";

    public static final String SUPPORT_HIDISK_DFTP = "SupportHidiskDFTP";

    public static final String SUPPORT_HIDISK_SERVICE_PERFORMANCE = "SupportHidiskService";

    public static final String SUPPORT_TWIN_CHANGE_INFO = "SupportTwinChangeInfo";

    public static final String PMS_SUPPORT_SHORTCUT = "pmsSupportShortcut";

    // 老手机是否支持解压路径
    public static final String PMS_SUPPORT_DECOMPRESS_BY_PATH = "isPmsSupportDecompressByPath";

    public static final String WECHAT_TWIN_USE_PMS_FILE = "wechatTwinUsePmsFile";

    public static final String WECHAT_USE_PMS_FILE = "wechatUsePmsFile";

    public static final String FILE_INFO = "fileinfo";

    public static final String SUPPORT_GMS = "isSupportGms";

    // 内置SD卡
    public static final String INSD = "inSD";

    public static final String KEY_IS_RECORD_ASSISTANT_MERGE = "isRecordAssistantMerge";

    public static final String SUPPORT_PDU_FILE_OPTIMIZATION = "isSupportPduFileOptimization";

    public static final String SUPPORT_WECHAT_RECORD_NO_MEDIA_FILE = "isSupportWechatRecordNoMediaFile";

    public static final String SUPPORT_WECHAT_RECORD_TRANS = "SupportWechatRecordTrans";

    public static final String COMPATIBLE_APP = "compatibleApp";

    public static final String VERSION_CODE = "versionCode";

    /**
     * INSTALLED_APP holds "InstaledlAPP" and INSTALLED_APP_JSON holds "InstalledAppJson"; the two
     * differ in spelling and casing, so they never match each other.
     */
    public static final String INSTALLED_APP = "InstaledlAPP";

    public static final String INSTALLED_APP_JSON = "InstalledAppJson";

    public static final String APPRISK_FLAG = "AppRiskFlag";

    public static final String APP_USE_JSON = "appUseJson";

    public static final String APP_RISK_INFO_USE_JSON = "appRiskInfoUseJson";

    public static final String TOTAL = "total";

    public static final String UPLOADED = "uploaded";

    public static final String WIFI_WIDE_BAND_INFO = "wifiWideBandInfo";

    public static final String OLD_PHONE_BRAND_INFO = "OldPhoneBrandInfo";

    public static final String DISPLAY_METRICS = "displayMetrics";

    public static final String SUPPORT_MODULE = "supportModule";

    /**
     * PARA_SUPPORT_PMS and PARA_SUPPORT_BMS below are distinct from SUPPORT_PMS ("SupportPMS") and
     * SUPPORT_BMS ("SupportBMS").
     */
    public static final String PARA_SUPPORT_PMS = "ParallelSpaceSupportPMS";

    public static final String PARA_SUPPORT_BMS = "ParallelSpaceSupportBMS";

    public static final String SUPPORT_MEDIA_DB_FILE_TRANS = "SupportMediaDBFileTrans";

    public static final String CPU_ARCHITECTURE_TYPE = "cpuArchitectureType";

    public static final String SUPPORT_IOS_APP = "isSupportIosApp";

    /**
     * Private and empty, so no instance of this class can be created outside it; the fields are
     * reached only as static members.
     */
    private ContentKey() {
    }
}
