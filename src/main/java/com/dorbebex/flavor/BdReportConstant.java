/*
 * Holds the integer event ids the clone flow reports and sends each event to two sinks: a
 * HiAnalytics instance looked up by HA_OPERATION_TAG and, on qualifying devices, HiView through
 * MagicSDKApiAdapter with the id offset by EVENT_ID_PHONE_CLONE. config must run first: it starts
 * BiConfigThread, which resolves the collection URL through GrsUtil and builds the instance under
 * that tag. Until that thread finishes, report and reportToServer find no instance and only log.
 * Every public entry point returns at once unless SysVersionUtil.isChinaVersion() holds, and
 * report and reportToServer also pass through needReport, which for one package reads a
 * user-experience switch from secure settings.
 */
package com.dorbebex.flavor;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.analytics.HiAnalyticsInit;

import app.log.Logger;

import app.uiutil.UiUtil;

import app.util4.SysVersionUtil;

public class BdReportConstant {
    /**
     * Each id feeds both sinks: HiAnalytics gets String.valueOf(id), so 101 becomes "101", and
     * HiView gets EVENT_ID_PHONE_CLONE plus the id, so changing a value changes what both receive.
     */
    public static final int CLONE_KEY_BASE_INFO = 101;
    public static final int CLONE_KEY_NEW_PHONE = 102;
    public static final int CLONE_KEY_OLD_PHONE = 103;
    public static final int CLONE_KEY_HANDSHAKE = 104;
    // 传输开始
    public static final int CLONE_KEY_TS_START = 105;
    // 传输取消
    public static final int CLONE_KEY_TS_CANCEL = 106;
    // 传输结束
    public static final int CLONE_KEY_TS_END = 107;
    // 传输类型
    public static final int CLONE_KEY_TS_CONTENT = 108;
    // 来源
    public static final int CLONE_KEY_ENTRY_TYPE = 109;

    // 传输方式
    public static final int CLONE_KEY_TS_OUT = 114;

    // 接收方式
    public static final int CLONE_KEY_TS_IN = 115;

    public static final int CLONE_KEY_CONTACT = 117;
    public static final int CLONE_KEY_SMS = 118;
    public static final int CLONE_KEY_CALL = 119;
    public static final int CLONE_KEY_DOC = 120;
    public static final int CLONE_KEY_APP = 121;
    public static final int CLONE_KEY_APP_DATA = 122;
    public static final int CLONE_KEY_PIC = 123;
    public static final int CLONE_KEY_MUS = 124;
    public static final int CLONE_KEY_VED = 125;

    public static final int CLONE_KEY_CONNECT_SCAN = 140;
    public static final int CLONE_KEY_CONNECT_CANCEL = 141;
    public static final int CLONE_KEY_CONNECT_TIME = 142;
    public static final int CLONE_KEY_ONE_MODULE_LOAD_TIME = 143;
    public static final int CLONE_KEY_ONE_MODULE_TRANS_TIME = 144;
    public static final int CLONE_KEY_ONE_MODULE_RESTORE_TIME = 145;
    public static final int CLONE_KEY_ALL_LOAD_TIME = 172;
    public static final int CLONE_KEY_TRANSFER_START = 148; // 传输开始
    public static final int CLONE_KEY_RESTORE_CANCEL = 149;
    public static final int CLONE_KEY_RESTORE_AP_INFO = 150;

    public static final int CLONE_KEY_DISCONNECT = 139;
    public static final int CLONE_KEY_CONNECT_FAIL = 138;  //联接失败
    public static final int CLONE_KEY_ONE_MODULE_ABNORMAL_TRANS_TIME = 284;
    public static final int CLONE_KEY_ONE_MODULE_ABNORMAL_RESTORE_TIME = 285;

    // 克隆结果
    public static final int CLONE_KEY_RESTORE_FAIL = 146;
    /**
     * 克隆失败的应用列表
     */
    public static final int CLONE_KEY_RESTORE_FAIL_APP = 147;
    public static final int CLONE_KEY_TOTAL_TIME = 134; // 总的时间
    public static final int CLONE_KEY_TRANSFER_TIME = 133; // 传输时间
    public static final int CLONE_KEY_IOS_DATA_TRANSFER_DONE = 136;
    public static final int CLONE_KEY_IOS_APP_TRANSFER_NUM = 137;
    public static final int CLONE_KEY_HONORCLOUD = 128;
    public static final int CLONE_KEY_HONORCLOUD_CONFIRM = 131;
    public static final int CLONE_KEY_HONORCLOUD_OPEN = 132;
    public static final int CLONE_KEY_MORE = 130;
    public static final int CLONE_KEY_HELP = 129;
    public static final int RECORD_APP_ONLY_32BIT = 289;//仅含有32位应用
    public static final int CLONE_KEY_ISALL_INFO = 288;//是否一键选择
    public static final int CLICK_CLONE_TYPE = 860101102;//点击其他手机是Android的哪个克隆类型

    public static final int CLONE_KEY_TS_RESULT = 280; // transmissionResult
    public static final int CLONE_KEY_BEFORE_TRANSFER_FAIL_REASON = 291; // 报告传输前失败原因
    public static final int CLONE_KEY_RESTORE_FAIL_REASON = 295; // 恢复失败原因
    public static final int CLONE_LACK_OF_SPACE = 201;
    public static final int CLONE_RESULT_OF_PASSWORD = 202; // 连接成功前，扫描该码输入密码的结果
    public static final int CLONE_SAN_CODE_FAIL_REASON = 293;
    public static final int CLONE_KEY_TRANSFER_FILE_FAIL = 292;
    public static final int CLONE_KEY_TRANSFER_FAIL_REASON = 294; // 报告传输失败原因
    public static final int CLICK_TYPE = 203;
    public static final int CONNECTION_TYPE = 204;
    public static final int CHECK_IS_ALL_SELECTED = 160;
    public static final int IPHONE_FILE_COPY_EVENT = 298;
    public static final int SUFFIX_NAME_TYPE = 290; // 传输失败文件后缀名
    public static final int CLICK_APP = 860101100;
    public static final int CLICK_HONOR_ID = 287;
    public static final int CLICK_NOT_MIGRATED = 282;
    public static final int DIRECT_SMS_CONNECTION = 281;
    public static final int CHECK_WECHAT_RECORD = 283;
    public static final int CHECK_WECHAT_RECORD_OTHER = 860101101;

    public static final int CLONE_ENTER_APP = 126;
    public static final int ICLOUD_LOGIN_EVENT = 301;
    public static final int ICLOUD_LOGIN_RESULT_EVENT = 302;
    public static final int ICLOUD_VERIFY_CODE_CLICK_EVENT = 303;
    public static final int ICLOUD_VERIFY_CODE_RESULT_EVENT = 304;
    public static final int ICLOUD_GET_DATA_RESULT_EVENT = 305;
    public static final int ICLOUD_OPEN_HIGN_LEVEL_PROTECT_EVENT = 306;

    //联盟报告相关
    public static final int CLONE_KEY_LEAGUE_VERIFY_RESULT = 296; //联盟验证结果
    public static final String KEY_CLONE = "KEY_PHONECLONE";
    public static final int OTG_AUTH_FAILED = 307;
    public static final int OTG_IPHONE_OPEN_DATA_ENCRYPTION = 308;
    public static final int OTG_IPHONE_CLOSE_DATA_ENCRYPTION = 309;
    public static final int OTG_IPHONE_NO_MATCH_APP_LIST = 310;
    public static final int OTG_BACKUP_RESULT = 311;
    public static final int OTG_POW_ROLES_AND_POWER_LOSS = 312;
    public static final int IPHONE_LIVE_PHOTO_EVENT = 299;
    public static final int IPHONE_CLONE_TRANSFER_TYPE_EVENT = 300;
    public static final int REPORT_HN_TIPS_SHOW = 313;
    public static final int REPORT_HN_TIPS_CLICK = 314;
    public static final int REPORT_OLD_PHONE_BRAND = 315;
    public static final int REPORT_HM_OS_VERSION = 316;
    public static final int REPORT_START_TRANS_CONTENT = 317;
    public static final int REPORT_OTG_START_CONNECT = 318;
    /**
     * These two ids are far larger than the rest; at HiView 990410000 + 909002072 = 1899412072,
     * still below Integer.MAX_VALUE, so the sum does not wrap.
     */
    public static final int UNION_REPORT_FINAL = 909002072;
    public static final int UNION_REPORT_FAIL = 909002093;
    /**
     * Base added to every event id for HiView only; for example CLONE_KEY_TS_START 105 goes to
     * HiView as 990410105 while HiAnalytics still gets "105".
     */
    private static final int EVENT_ID_PHONE_CLONE = 990410000;
    private static final String TAG = "BDReportConstant";
    /**
     * Secure-settings key read by needReport; a missing entry yields SETTING_MAIN_SWITCH_DEFAULT
     * (-1), which differs from DEFAULT_SWITCH_VALUE (1) and so blocks reporting.
     */
    private static final String USER_EXPERIENCE_INVOLVED = "user_experience_involved";
    private static final int SETTING_MAIN_SWITCH_DEFAULT = -1;
    private static final int DEFAULT_SWITCH_VALUE = 1;
    /**
     * Only when the running package equals this name does needReport consult the setting; any
     * other package reports without that check.
     */
    private static final String HIDISK_PKG_NAME =
            MagicSDKApiAdapter.replaceHiHonor("com.hihonor.hidisk");
    private static final int PRIORITY_CLONE = 20;
    /**
     * Type argument handed to onReport in reportToServer.
     */
    private static final int DATA_TYPE_OPERATION = 0;
    /**
     * Shared tag: BiConfigThread builds the instance with it, and reportByHiAnalytics and
     * reportToServer look it up, so all three must agree.
     */
    private static final String HA_OPERATION_TAG = "PhoneClone_Operation_Tag";

    /**
     * Static-only holder; not instantiable.
     */
    private BdReportConstant() {}

    /**
     * The work runs on a new thread because building the config blocks inside GrsUtil, which may
     * wait about two seconds for the GRS lookup. Calling config twice starts two threads that each
     * run the builder chain with the same tag.
     */
    public static void config(Context context) {
        Logger.info(TAG, "config HiAnalytics" + SysVersionUtil.isChinaVersion());
        if (!SysVersionUtil.isChinaVersion()) {
            return;
        }
        Logger.info(TAG, "config HiAnalytics");
        Thread thread = new Thread(new BiConfigThread(context), "BiConfigThread");
        thread.start();
    }

    /**
     * Runs on BiConfigThread, since getHiAnalyticsUrlFromGrsServer can block; the URL it returns
     * is never empty because GrsUtil falls back to its built-in China URL. That URL, fixed false
     * flags and the package name string are fed through the builder chain.
     */
    private static sa.a_2 getHiAnalyticsOperationConfig(Context context) {
        String grsUrl = GrsUtil.getHiAnalyticsUrlFromGrsServer(context);
        return new sa.a_2.a_3().y(grsUrl)
                .A(false)
                .z(false)
                .B(false)
                .C(false)
                .x("com.hihonor.android.clone")
                .w();
    }

    /**
     * Decides consent: a null context gives false; any package other than HIDISK_PKG_NAME gives
     * true; that package gives true only when the secure setting reads exactly 1.
     */
    private static boolean needReport(Context context) {
        if (context == null) {
            Logger.error(TAG, "needReport context is null");
            return false;
        }
        if (HIDISK_PKG_NAME.equals(context.getPackageName())) {
            int settingMainSwitch;  // 用户体验改进计划dfx总开关 1: 打开; 0: 关闭

            ContentResolver resolver = context.getContentResolver();
            // Any failure reading the setting, including a missing permission, counts as no
            // consent instead of propagating.
            try {
                settingMainSwitch = Settings.Secure.getInt(resolver,
                        USER_EXPERIENCE_INVOLVED,
                        SETTING_MAIN_SWITCH_DEFAULT);
            } catch (IllegalStateException | SecurityException e) {
                Logger.error(TAG, "state wrong when get user experience.");
                return false;
            } catch (Exception e) {
                Logger.error(TAG, "Exception when get user experience.");
                return false;
            }

            // Only the value 1 enables reporting; 0, the -1 default and any other value all
            // disable it.
            if (settingMainSwitch == DEFAULT_SWITCH_VALUE) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks run in order: China version, non-null context, then needReport. Only then is the
     * event sent to HiAnalytics and afterwards to HiView, so a HiView gate never blocks the
     * HiAnalytics call.
     */
    public static void report(Context context, int eventId, String operationMsg) {
        if (!SysVersionUtil.isChinaVersion()) {
            return;
        }
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }
        if (needReport(context)) {
            Logger.debugConcat(TAG, "report: ", eventId, " : ", operationMsg);
            reportByHiAnalytics(context, eventId, operationMsg);
            // Six ids pass true as the last argument: the transfer out/in ids, the per-module
            // load, transfer and restore times, and the failed-app list. All other ids pass false.
            switch (eventId) {
                case CLONE_KEY_TS_OUT:
                case CLONE_KEY_TS_IN:
                case CLONE_KEY_ONE_MODULE_LOAD_TIME:
                case CLONE_KEY_ONE_MODULE_TRANS_TIME:
                case CLONE_KEY_ONE_MODULE_RESTORE_TIME:
                case CLONE_KEY_RESTORE_FAIL_APP:
                    reportToHiView(context, eventId, operationMsg, true);
                    break;
                default:
                    reportToHiView(context, eventId, operationMsg, false);
            }
        } else {
            Logger.debug(TAG, "not need report");
        }
    }

    /**
     * Looks the instance up on each call rather than caching it, so events sent after
     * BiConfigThread completes succeed even if earlier ones were dropped.
     */
    private static void reportByHiAnalytics(Context context, int eventId, String operationMsg) {
        HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(HA_OPERATION_TAG);
        // Null when config has not run or its thread has not finished; the event is then lost, not
        // queued.
        if (instance == null) {
            Logger.error(TAG, "reportByHiAnalytics error, instance is null");
            return;
        }
        instance.onEvent(context, String.valueOf(eventId), operationMsg);
    }

    /**
     * Sends only on Honor phones at Android N (API 24) or later for which UiUtil.isMagic11Device()
     * is also true; otherwise it returns without logging.
     */
    private static void reportToHiView(Context context, int eventId, String operationMsg, boolean uatFlag) {
        if (!SysVersionUtil.isHonorPhone() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (!UiUtil.isMagic11Device()) {
            return;
        }
        Logger.debugConcat(TAG, "show msg: event = ", EVENT_ID_PHONE_CLONE + eventId
                , " ,msg = ", operationMsg);
        MagicSDKApiAdapter.reportToHiView(context, EVENT_ID_PHONE_CLONE + eventId, operationMsg);
    }

    /**
     * Flushes what the tagged instance has gathered, behind the same China-version and needReport
     * gates as report; needReport turns a null context into no flush.
     */
    public static void reportToServer(Context context) {
        if (!SysVersionUtil.isChinaVersion()) {
            return;
        }
        if (needReport(context)) {
            Logger.debug(TAG, "report BI to Server once");
            HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(HA_OPERATION_TAG);
            if (instance == null) {
                Logger.error(TAG, "reportToServer error, instance is null");
                return;
            }
            instance.onReport(DATA_TYPE_OPERATION);
        } else {
            Logger.debug(TAG, "not need report to Server");
        }
    }

    /**
     * Keeps the context passed to config and, on its own thread, initialises the analytics library
     * and builds the tagged instance.
     */
    static class BiConfigThread implements Runnable {
        Context context;

        BiConfigThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Logger.info(TAG, "config bi start");
            // HiAnalyticsInit.init runs before the instance is built; the config and builder then
            // use the application context rather than the one passed in.
            HiAnalyticsInit.init(this.context);
            Context appContext = context.getApplicationContext();
            sa.a_2 operationConfig = getHiAnalyticsOperationConfig(appContext);
            HiAnalyticsInstance operationInstance;
            // The chain ends by passing HA_OPERATION_TAG, the tag that later
            // HiAnalyticsManager.getInstanceByTag lookups use.
            operationInstance = new HiAnalyticsInstance.a_2(appContext).c(operationConfig)
                    .b(HA_OPERATION_TAG);
            if (operationInstance == null) {
                Logger.error(TAG, "config bi error, instance is null");
            }

            Logger.info(TAG, "config bi end");
        }
    }
}
