/*
 * Builds and sends analytics reports for the phone-clone flow. Most report methods gather fields
 * into a ReportBuilder and send it under a numeric report ID. The fields come from the
 * "deviceInfo" preference store, Build constants, BiUtil and DataCache. Shared helpers
 * (addBaseParams, buildVersionParams, buildDeviceParams, buildOsParams and appendModuleFields)
 * supply the common field sets, and the unit helpers turn milliseconds and bytes into seconds,
 * minutes, MB and size text. reportCloneResult takes a separate path: it fills a Gson JsonObject,
 * sends it through ReportSender, and sends a second error event when the stored result is nonzero.
 * The methods at the end forward to the report methods under other names.
 */
package app.clone.report;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.android.backup.service.utils.BackupUtils;

import app.capacity.DataCache;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.storage.PreferenceStore;
import app.uiutil.UiUtil;
import app.util4.SysVersionUtil;
import app.prefs.DeviceInfoStore;
import reporting.ReportSender;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 传输数据报表工具类
 */
public class BiTranUtil {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String BI_UTIL = "BiTranUtil";

    /**
     * Initial capacity for the maps made by the build*Params helpers, which hold at most seven
     * entries.
     */
    private static final int FIELD_COUNT_MAX = 20;

    /**
     * 1024 × 1024 = 1,048,576; bytesToMb divides a byte count by this.
     */
    private static final long MILLIS_TO_MB = 1024L * 1024L;

    /**
     * 60,000 ms per minute, the divisor in formatMinutes.
     */
    private static final long MILLIS_TO_MINUTE = 60L * 1000L;

    /**
     * 1,000 ms per second, the divisor in toSeconds.
     */
    private static final long MILLIS_TO_SECONDS = 1000L;

    /**
     * One day in ms (86,400,000); toSeconds reports 0 for any duration at or above this.
     */
    private static final long MILLIS_NOT_UPLOAD = 24L * 60L * 60L * 1000L;

    /**
     * 报表ID:104
     */
    public static void reportCloneStart() {
        // No context is passed, so the application from AppActivityManager is used both for the
        // store and for sending.
        Application sApplication = AppActivityManager.getInstance().getApplication();
        ReportBuilder builder = new ReportBuilder();
        // Old-side and new-side brands come from the "deviceInfo" store and default to "0" when
        // absent.
        DeviceInfoStore DeviceInfoStore = new PreferenceStore(AppActivityManager.getInstance()
            .getApplication(), "deviceInfo");
        builder.put("o_brand", DeviceInfoStore.getString("o_brand", "0"))
            .put("n_brand", DeviceInfoStore.getString("n_brand", "0"));
        // false keeps addBaseParams from adding entry_type; it still adds sid, both models, both
        // OS values, is_new_device and TS.
        addBaseParams(false, builder);
        // clone_type is "1" when the stored old-side package name equals the clone app's package,
        // otherwise "2".
        boolean isFromSph = DeviceInfoStore.readString("o_packagename").equals("com.hihonor.android.clone");
        builder.put("clone_type", isFromSph ? "1" : "2");
        builder.put("transfer_type", BiUtil.getTransferType());
        // getLeagueReason reads DataCache and SysVersionUtil to pick the value.
        builder.put("league_faile_reason", getLeagueReason());
        builder.send(sApplication, 104);
    }

    /**
     * 报表ID:115         上报事件:模块进度信息
     */
    public static void reportModuleResult(Context context, ProgressModule module) {
        // A null context returns before anything is built, so no report is sent.
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // When module is null, appendModuleFields only logs, so report 115 is still sent, carrying
        // an empty JSON object.
        appendModuleFields(module, builder);
        builder.send(context, 115);
    }

    /**
     * 报表ID:114         上报事件:模块进度信息
     */
    public static void reportModuleProgress(Context context, ProgressModule module) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Same fields as reportModuleResult; only the report ID, 114, differs.
        appendModuleFields(module, builder);
        builder.send(context, 114);
    }

    /**
     * 报表ID:143         上报事件:旧手机各模块加载时间
     */
    public static void reportOneModuleLoadTime(Context context, int type, long time, int transferType) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // buildDeviceParams supplies sid, both models, both OS values and TS. Here transfer_type
        // is the caller's number, not BiUtil.getTransferType().
        Map<String, String> params = BiTranUtil.buildDeviceParams(context);
        builder.putAll(params).put("TIME", String.valueOf(time))
            .put("TYPE", String.valueOf(type))
            .put("transfer_type", String.valueOf(transferType));
        Logger.debug(BI_UTIL, "reportOneModuleLoadTime report = ", builder.toJson());
        builder.send(context, 143);
    }

    /**
     * 报表ID:144         上报事件:新手机各模块传输时长
     */
    public static void reportOneModuleTransTime(Context context, String moduleName, long transTime, String size) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        Map<String, String> params = BiTranUtil.buildDeviceParams(context);
        // Unlike report 143, transfer_type comes from BiUtil.getTransferType() and is put last.
        // The insertion-ordered builder keeps it at the end of the JSON.
        builder.putAll(params).put("TIME", String.valueOf(transTime))
            .put("moduleName", moduleName)
            .put("modulesize", size);
        builder.put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "reportOneModuleTransTime report = ", builder.toJson());
        builder.send(context, 144);
    }

    /**
     * 报表ID:145         上报事件:新手机各模块恢复时长
     */
    public static void reportOneModuleRestoreTime(Context context, String moduleName, long restoreTime, String size) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        Map<String, String> params = BiTranUtil.buildDeviceParams(context);
        // Same field layout as report 144; only the meaning of TIME and the report ID differ.
        builder.putAll(params).put("TIME", String.valueOf(restoreTime))
            .put("moduleName", moduleName)
            .put("modulesize", size);
        builder.put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "reportOneModuleRestoreTime report = ", builder.toJson());
        builder.send(context, 145);
    }

    /**
     * 报表ID:146         上报事件:恢复失败
     */
    public static void reportRestoreResult(Context context, int successNumber, int failNumber, int honoridCount) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // buildVersionParams adds app version names for both sides but no sid, so sid is read from
        // the store separately below.
        Map<String, String> params = BiTranUtil.buildVersionParams(context);
        DeviceInfoStore DeviceInfoStore = new PreferenceStore(context, "deviceInfo");
        // CPLD is the sum of the two counts; for example, 7 successes and 3 failures give CPLD 10.
        builder.putAll(params)
            .put("sid", DeviceInfoStore.getString("cloneSession", "0"))
            .put("SUC", String.valueOf(successNumber))
            .put("FAIL", String.valueOf(failNumber))
            .put("CPLD", String.valueOf(successNumber + failNumber))
            .put("is_honor_id_clone_success", String.valueOf(honoridCount));
        Logger.debug(BI_UTIL, "reportRestoreFail report = ", builder.toJson());
        builder.send(context, 146);
    }

    /**
     * 报表ID:147         上报事件:恢复失败原因（软件错误码上报）
     */
    public static void reportAppRestoreFail(Context context, ProgressModule module) {
        if (context == null || module == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        Map<String, String> params = BiTranUtil.buildVersionParams(context);
        // package_name is the module's logic name. ERR is its raw error code, not the adjusted
        // value from getModuleErrorCode.
        builder.putAll(params).put("package_name", module.getLogicName())
            .put("app_version", String.valueOf(module.getVersionCode()))
            .put("ERR", String.valueOf(module.getErrorCode()));
        builder.put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "reportAppRestoreFail report = ", builder.toJson());
        builder.send(context, 147);
    }

    /**
     * 报表ID:148         上报事件:进入开始恢复界面
     */
    public static void reportStartTransfer(Context context) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Only the shared version fields are sent; the event itself is identified by report ID
        // 148.
        Map<String, String> params = buildVersionParams(context);
        builder.putAll(params);
        Logger.debug(BI_UTIL, "reportStartTransfer report = ", builder.toJson());
        builder.send(context, 148);
    }

    /**
     * 报表ID:149         上报事件:恢复出现提前取消的操作(旧手机中断操作)
     */
    public static void reportRestoreCancel(Context context) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Same fields as reportStartTransfer, under report ID 149.
        Map<String, String> params = buildVersionParams(context);
        builder.putAll(params);
        Logger.debug(BI_UTIL, "reportRestoreCancel report = ", builder.toJson());
        builder.send(context, 149);
    }

    /**
     * 报表ID:139         上报事件:连接中断
     */
    public static void reportDisconnectDetail(Context context, String module, int disconnectType) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        Map<String, String> params = BiTranUtil.buildVersionParams(context);
        builder.putAll(params);
        DeviceInfoStore DeviceInfoStore = new PreferenceStore(context, "deviceInfo");
        // is_new_device defaults to "true" when the store has no value, and sid defaults to "0".
        builder.put("sid", DeviceInfoStore.getString("cloneSession", "0"))
            .put("is_new_device", DeviceInfoStore.getString("isNewDevice", "true"));
        // A null module name is sent as an empty string, so transModule is present in every report
        // 139.
        if (module != null) {
            builder.put("transModule", module);
        } else {
            builder.put("transModule", "");
        }
        builder.put("disconnectType", String.valueOf(disconnectType));
        builder.put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "reportDisconnect report = ", builder.toJson());
        builder.send(context, 139);
    }

    /**
     * 报表ID:141         上报事件:检测取消平台连接
     */
    public static void reportConnectCancel(Context context, String reason) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // buildOsParams describes this device under the o_ keys. The caller's reason string is
        // sent in the n_model field.
        Map<String, String> params = buildOsParams(context);
        builder.putAll(params);
        builder.put("n_model", reason);
        builder.put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "reportConnectCancel report = ", builder.toJson());
        builder.send(context, 141);
    }

    /**
     * 报表ID:142          上报事件:连接时长
     */
    public static void reportConnectTime(Context context, long useTime) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // This device's model and OS go into the o_ fields, while the stored peer values go into
        // the n_ fields.
        Map<String, String> params = buildOsParams(context);
        builder.putAll(params);
        DeviceInfoStore DeviceInfoStore = new PreferenceStore(context, "deviceInfo");
        builder.put("sid", DeviceInfoStore.getString("cloneSession", "0"))
            .put("n_model", DeviceInfoStore.getString("n_model", "0"))
            .put("n_os", DeviceInfoStore.getString("n_os", "0"))
            .put("connect_time", String.valueOf(useTime)).put(
            "transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "reportConnectTime report = ", builder.toJson());
        builder.send(context, 142);
    }

    /**
     * 报表ID:142          上报事件:连接时长
     */
    public static void reportConnectTimeFull(Context context, long useTime) {
        if (context == null) {
            return;
        }
        DeviceInfoStore DeviceInfoStore = new PreferenceStore(context, "deviceInfo");
        // Mirror of reportConnectTime under the same report ID 142. Here the stored old-side
        // values fill the o_ fields and this device's Build values fill the n_ fields.
        ReportBuilder builder = new ReportBuilder();
        builder.put("sid", DeviceInfoStore.getString("cloneSession", "0"))
            .put("o_model", DeviceInfoStore.getString("o_model", "0"))
            .put("o_os", DeviceInfoStore.getString("o_os", "0"))
            .put("connect_time", String.valueOf(useTime)).put("transfer_type",
            BiUtil.getTransferType()).
                put("n_model", Build.MODEL).
                put("n_os", Build.VERSION.RELEASE).
                put("ver", BiUtil.getAppVersionCode(context)).
                put("TS", "TS:" + System.currentTimeMillis());
        Logger.debug(BI_UTIL, "reportConnectTime report = ", builder.toJson());
        builder.send(context, 142);
    }

    /**
     * 报表ID: 140 上报事件: 扫描QR码成功
     *
     * @param context 上下文
     */
    public static void reportScanQrSuccess(Context context, String reason) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Same layout as report 141: this device's fields, with the reason in n_model.
        Map<String, String> params = BiTranUtil.buildOsParams(context);
        builder.putAll(params);
        builder.put("n_model", reason);
        builder.put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "reportScanQRSuccess report = ", builder.toJson());
        builder.send(context, 140);
    }

    /**
     * 报表ID: 172 上报事件: 旧手机所有模块加载时间
     *
     * @param context 上下文
     */
    public static void reportAllModuleLoadTime(Context context, String dataSize, long time) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Device fields plus the caller's total load time and data size, unlike report 143, which
        // is sent per module.
        Map<String, String> param = BiTranUtil.buildDeviceParams(context);
        builder.putAll(param)
            .put("TIME", String.valueOf(time))
            .put("dataSize", dataSize);
        Logger.debug(BI_UTIL, "reportAllModuleLoadTime report = ", builder.toJson());
        builder.send(context, 172);
    }

    /**
     * 报表ID: 138 上报事件: 连接失败类型
     */
    public static void reportDisconnect(Context context, String errorType) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Fields are built inline instead of through buildOsParams. The result has the same
        // o_model, o_os, ver and TS keys, plus connect_fail_type.
        builder.put("o_model", Build.MODEL).put("o_os", Build.VERSION.RELEASE);
        builder.put("ver", BiUtil.getAppVersionCode(context)).
            put("TS", "TS:" + System.currentTimeMillis()).
            put("connect_fail_type", errorType);
        builder.put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "reportDisconnect report = ", builder.toJson());
        builder.send(context, 138);
    }

    /**
     * 报表ID: 160 上报事件: 旧手机选择的数据
     *
     * @param context 上下文
     * @param type 克隆的模块 类型
     * @param selectAndTotal 选择 及总数
     */
    public static void reportMediaSelected(Context context, int type, int[] selectAndTotal) {
        // Sends nothing when the array is null or empty or when either the selected or the total
        // count is zero; for example, {0, 40} is dropped.
        if (context == null || selectAndTotal == null
            || selectAndTotal.length == 0
            || selectAndTotal[0] == 0
            || selectAndTotal[1] == 0) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // is_all is "true" only when selected equals total; for example, {40, 40} gives true and
        // {12, 40} gives false.
        builder.put("TYPE", String.valueOf(type))
            .put("selected", String.valueOf(selectAndTotal[0]))
            .put("total", String.valueOf(selectAndTotal[1]))
            .put("is_all", String.valueOf(selectAndTotal[0] == selectAndTotal[1]));
        Logger.debug(BI_UTIL, "reportMediaSelectedNumber  report = ", builder.toJson());
        // Only these six module types are sent. For any other type, the JSON is built and logged
        // but never sent.
        if (type == 503 || type == 512 || type == 505
            || type == 506 || type == 514 || type == 515) {
            builder.send(context, 160);
        }
    }

    // 各传输阶段时间上报
    public static void reportTransferContent(Context context, Map<String, String> transMap, long transTime,
        long totalTime, boolean isQuick) {
        if (context == null) {
            return;
        }
        // A null stage map drops the report, just as a null context does.
        if (transMap == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // The caller's map supplies the stage fields. The three fixed keys are put after it and
        // replace any same-named entries.
        builder.putAll(transMap);
        // For example, 150,000 ms becomes "2.50minute".
        builder.put("transfer_time", formatMinutes(transTime));
        builder.put("total_time", formatMinutes(totalTime));
        builder.put("quick_transfer", String.valueOf(isQuick));
        // Sent under report ID 108 before the log line, the reverse of the order used by most
        // methods here.
        builder.send(context, 108);
        Logger.debug(BI_UTIL, "recordTransContent content = ", builder.toJson());
    }

    /**
     * 报表ID: 298 上报事件: 弱网复制单条上报
     *
     * @param context 上下文
     * @param copyNum copy粒度，单位集
     * @param copySize copy粒度，单位B
     * @param copyResult copy结果
     * @param copyCost copy耗时
     * @param transferType type  关联BI_TYPE_Media(0/未知，1/快速照片，2/快速相册，3/高清照片，4/高清相册，5/完整照片， 6/完整相册，7/自定义选择)
     * @param originalNum 原始数量
     * @param originalSize 原始大小
     * @param mediaType 媒体类型
     */
    public static void report298(Context context, String copyNum, String copySize,
        boolean copyResult, String copyCost, int transferType, int originalNum, long originalSize, int mediaType) {
        ReportBuilder builder = new ReportBuilder();
        Map<String, String> param = BiTranUtil.buildDeviceParams(context);
        // sid and TS are removed from the device fields, so this report carries only the four
        // model and OS values from the store.
        if (param.containsKey("sid")) {
            param.remove("sid");
        }
        if (param.containsKey("TS")) {
            param.remove("TS");
        }
        builder.putAll(param);
        builder.put("copy_num", copyNum);
        builder.put("copy_size", copySize);
        builder.put("copy_result", String.valueOf(copyResult));
        builder.put("copy_cost", copyCost);
        // transfer_type is the caller's media transfer code, not BiUtil.getTransferType().
        builder.put("transfer_type", String.valueOf(transferType));
        builder.put("original_num", String.valueOf(originalNum));
        builder.put("original_size", String.valueOf(originalSize));
        builder.put("media_type", String.valueOf(mediaType));
        builder.send(context, 298);
    }

    /**
     * 报表ID: 299 上报事件: 实况备份和恢复
     *
     * @param context 上下文
     * @param livePhotoNum 恢复数量，单位：个
     * @param livePhotoSize 恢复体积，单位：B
     * @param transferType type  关联BI_TYPE_Media(0/未知，1/快速照片，2/快速相册，3/高清照片，4/高清相册，5/完整照片， 6/完整相册，7/自定义选择)
     */
    public static void report299(Context context, String livePhotoNum, String livePhotoSize, int transferType) {
        ReportBuilder builder = new ReportBuilder();
        Map<String, String> param = BiTranUtil.buildDeviceParams(context);
        // Strips sid and TS in the same way as report298.
        if (param.containsKey("sid")) {
            param.remove("sid");
        }
        if (param.containsKey("TS")) {
            param.remove("TS");
        }
        builder.putAll(param);
        builder.put("live_num", livePhotoNum);
        builder.put("live_size", livePhotoSize);
        builder.put("transfer_type", String.valueOf(transferType));
        builder.send(context, 299);
    }

    /**
     * 报表ID: 293 上报事件: 扫码克隆失败大分类上报
     *
     * @param context 上下文
     * @param handshakeResult 扫码失败原因
     * @param failType 失败类型
     */
    public static void reportScanCodeFail(Context context, String handshakeResult, String failType) {
        ReportBuilder builder = new ReportBuilder();
        // Only the two caller strings are sent, with no device fields and no timestamp.
        builder.put("scan_code_fail_reason", handshakeResult).put("fail_type", failType);
        builder.send(context, 293);
    }

    /**
     * 报表ID: 317 上报事件: 克隆开始事件流
     *
     * @param context 上下文
     * @param fastTransferReportMap 快速备份等
     */
    public static void reportStartTrans(Context context, Map<String, String> fastTransferReportMap) {
        if (context == null) {
            return;
        }
        if (fastTransferReportMap == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // The caller's map is sent as it is under report ID 317.
        builder.putAll(fastTransferReportMap);
        builder.send(context, 317);
        Logger.debug(BI_UTIL, "recordStartTrans content = ", builder.toJson());
    }

    /**
     * 报表ID: 313 上报事件: 手机版本号上报
     */
    public static void reportDeviceVersion() {
        // ver is the version name from BackupUtils, not the version code that BiUtil supplies to
        // the other reports.
        Application sApplication = AppActivityManager.getInstance().getApplication();
        ReportBuilder builder = new ReportBuilder();
        builder.put("n_model", Build.MODEL);
        builder.put("n_os", Build.VERSION.RELEASE);
        builder.put("ver", BackupUtils.getVersionName(sApplication));
        builder.send(sApplication, 313);
    }

    /**
     * 报表ID: 314 上报事件: s模式切换到非s模式
     */
    public static void reportStatus(int status) {
        Application sApplication = AppActivityManager.getInstance().getApplication();
        // Same fields as reportDeviceVersion plus the status number, under report ID 314.
        ReportBuilder builder = new ReportBuilder();
        builder.put("n_model", Build.MODEL);
        builder.put("n_os", Build.VERSION.RELEASE);
        builder.put("ver", BackupUtils.getVersionName(sApplication));
        builder.put("status", String.valueOf(status));
        builder.send(sApplication, 314);
    }

    /**
     * 报表ID: 288 上报事件: 未勾选传输数据的模块
     *
     * @param context 上下文
     * @param noProxyKey 未选择模块
     * @param isAllItem 是否全选 true全选
     */
    public static void report288(Context context, ArrayList<String> noProxyKey, boolean isAllItem) {
        if (context == null) {
            return;
        }
        if (noProxyKey == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // notSelectModule is the list's toString form, for example "[a, b]". isAll is "true" or
        // "false".
        builder.put("isAll", "" + isAllItem).put("notSelectModule", noProxyKey.toString());
        builder.put("transfer_type", BiUtil.getTransferType());
        builder.send(context, 288);
    }

    /**
     * 报表ID: 280 上报事件: 各模块成功失败数量
     *
     * @param context 上下文
     * @param successNumber 成功数量
     * @param failNumber 失败数量
     */
    public static void reportSucFailCount(Context context, int successNumber, int failNumber) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Only the two counts are sent, with no CPLD or device fields, unlike report 146.
        builder.put("SUC", String.valueOf(successNumber));
        builder.put("FAIL", String.valueOf(failNumber));
        builder.send(context, 280);
    }

    /**
     * Adds sid, both models, both OS values, is_new_device and TS from the application's
     * "deviceInfo" store, not from a passed context. Every value defaults to "0" except
     * is_new_device, which defaults to "true".
     */
    public static void addBaseParams(boolean isCloneFunction, ReportBuilder builder) {
        DeviceInfoStore DeviceInfoStore = new PreferenceStore(AppActivityManager.getInstance().getApplication(),
            "deviceInfo");
        builder.put("sid", DeviceInfoStore.getString("cloneSession",
                "0"))
            .put("n_model", DeviceInfoStore.getString("n_model", "0"))
            .put("o_model", DeviceInfoStore.getString("o_model", "0"))
            .put("n_os", DeviceInfoStore.getString("n_os", "0"))
            .put("o_os", DeviceInfoStore.getString("o_os", "0"));
        String isNewDevice = DeviceInfoStore.getString("isNewDevice", "true");
        builder.put("is_new_device", isNewDevice);
        // entry_type is added only when the caller asks for it and the stored flag parses as true.
        // Boolean.parseBoolean treats anything other than "true" (in any case) as false.
        if (isCloneFunction && Boolean.parseBoolean(isNewDevice)) {
            int entryType = DeviceInfoStore.getInt("entry_type", 0);
            builder.put("entry_type", String.valueOf(entryType));
            Logger.debugValue(BI_UTIL, "new phone entry type: ", entryType);
        }
        // TS is put last, after any entry_type field.
        builder.put("TS", "TS:" + System.currentTimeMillis());
    }

    /**
     * 报表ID: 106 上报事件: 一键备份整个事件流
     *
     * @param context 上下文
     */
    public static void reportCloneEnd(Context context) {
        if (context == null) {
            return;
        }
        final ReportBuilder builder = new ReportBuilder();
        // Base fields without entry_type, plus transfer_type, under report ID 106.
        BiTranUtil.addBaseParams(false, builder);
        builder.put("transfer_type", BiUtil.getTransferType());
        builder.send(context, 106);
    }

    /**
     * 报表ID: 105 上报事件: 克隆开始,从开始按钮点击事件到传输开始
     *
     * @param context 上下文
     */
    public static void reportTransferBegin(Context context) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Same fields as reportCloneEnd, under report ID 105.
        BiTranUtil.addBaseParams(false, builder);
        builder.put("transfer_type", BiUtil.getTransferType());
        builder.send(context, 105);
    }

    /**
     * 报表ID: 107 上报事件: 开始新手机流程
     *
     * @param context 上下文
     */
    public static void reportNewPhoneStart(Context context) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // true asks addBaseParams for entry_type, which it adds only when this device is stored as
        // the new one.
        BiTranUtil.addBaseParams(true, builder);
        builder.put("transfer_type", BiUtil.getTransferType());
        builder.send(context, 107);
    }

    /**
     * Gives whole seconds, truncated; durations of a day or more give 0. For example, 90,500 ms
     * gives 90, and 86,400,000 ms gives 0.
     */
    public static long toSeconds(long millis) {
        return millis < MILLIS_NOT_UPLOAD ? millis / MILLIS_TO_SECONDS : 0;
    }

    /**
     * Integer division truncates; for example, 5,000,000 bytes gives 4.
     */
    public static long bytesToMb(long bytes) {
        return bytes / MILLIS_TO_MB;
    }

    /**
     * Formats with two decimals and the "minute" suffix, with no space; for example, 90,000 ms
     * gives "1.50minute". The separator follows the default locale, because DecimalFormat is built
     * without one.
     */
    public static String formatMinutes(long millis) {
        return new DecimalFormat("0.00").format(millis / (double) MILLIS_TO_MINUTE) + "minute";
    }

    // 字节数转为 B/KB/MB/GB 文本，MB 和 GB 保留两位小数
    public static String formatSize(long bytes) {
        // Below 1024, the raw byte count is used; for example, 512 gives "512B".
        if (bytes < 1024L) {
            return String.valueOf(bytes) + "B";
        }
        // KB values are truncated; for example, 1536 bytes gives "1KB".
        long kb = bytes / 1024L;
        if (kb < 1024L) {
            return String.valueOf(kb) + "KB";
        }
        long mb = kb / 1024L;
        if (mb < 1024L) {
            // Hundredths of a MB are computed from whole KB and truncated, not rounded. For
            // example, 1,572,864 bytes gives 1536 KB, hundredths 150, and "1.50MB". Locale.ROOT
            // keeps the digits ASCII.
            long hundredths = kb * 100L / 1024L;
            return String.valueOf(hundredths / 100L) + "."
                + String.format(Locale.ROOT, "%02d", hundredths % 100L) + "MB";
        }
        // GB hundredths use whole MB, so leftover KB are dropped. For example, 1,610,612,736 bytes
        // gives 1536 MB, hundredths 150, and "1.50GB".
        long hundredths = mb * 100L / 1024L;
        return String.valueOf(hundredths / 100L) + "."
            + String.format(Locale.ROOT, "%02d", hundredths % 100L) + "GB";
    }

    /**
     * Returns a new map of both models, both OS values, both app version names and TS. o_ver and
     * n_ver come from readString, without the "0" default used for the other keys.
     */
    public static HashMap<String, String> buildVersionParams(Context context) {
        DeviceInfoStore DeviceInfoStore = new PreferenceStore(context, "deviceInfo");
        HashMap<String, String> map = new HashMap<String, String>(FIELD_COUNT_MAX);
        map.put("n_model", DeviceInfoStore.getString("n_model", "0"));
        map.put("o_model", DeviceInfoStore.getString("o_model", "0"));
        map.put("n_os", DeviceInfoStore.getString("n_os", "0"));
        map.put("o_os", DeviceInfoStore.getString("o_os", "0"));
        map.put("o_ver", DeviceInfoStore.readString("o_versionname"));
        map.put("n_ver", DeviceInfoStore.readString("n_versionname"));
        map.put("TS", "TS:" + System.currentTimeMillis());
        return map;
    }

    /**
     * Returns a new map on each call with sid, both models, both OS values and TS, so callers may
     * remove keys, as report298 and report299 do.
     */
    public static HashMap<String, String> buildDeviceParams(Context context) {
        DeviceInfoStore DeviceInfoStore = new PreferenceStore(context, "deviceInfo");
        HashMap<String, String> map = new HashMap<String, String>(FIELD_COUNT_MAX);
        map.put("sid", DeviceInfoStore.getString("cloneSession", "0"));
        map.put("n_model", DeviceInfoStore.getString("n_model", "0"));
        map.put("o_model", DeviceInfoStore.getString("o_model", "0"));
        map.put("n_os", DeviceInfoStore.getString("n_os", "0"));
        map.put("o_os", DeviceInfoStore.getString("o_os", "0"));
        map.put("TS", "TS:" + System.currentTimeMillis());
        return map;
    }

    /**
     * Describes this device under the o_ keys, with ver taken from BiUtil's version code and a TS
     * stamp; nothing is read from the store.
     */
    public static HashMap<String, String> buildOsParams(Context context) {
        HashMap<String, String> map = new HashMap<String, String>(FIELD_COUNT_MAX);
        map.put("o_model", Build.MODEL);
        map.put("o_os", Build.VERSION.RELEASE);
        map.put("ver", BiUtil.getAppVersionCode(context));
        map.put("TS", "TS:" + System.currentTimeMillis());
        return map;
    }

    /**
     * Writes isNewPhone as 1 or 0, plus the peer's model and OS. On the new phone these are the
     * stored old-side values; otherwise they are the new-side values. Only the exact string "true"
     * counts as new, unlike addBaseParams, which uses Boolean.parseBoolean.
     */
    public static void fillDeviceInfo(JsonObject json, PreferenceStore settings) {
        boolean isNewPhone = "true".equals(settings.readString("isNewDevice"));
        int isNew = isNewPhone ? 1 : 0;
        json.addProperty("isNewPhone", isNew);
        if (!isNewPhone) {
            json.addProperty("model", settings.getString("n_model", "0"));
            json.addProperty("peerSystem", settings.getString("n_os", "0"));
        } else {
            json.addProperty("model", settings.getString("o_model", "0"));
            json.addProperty("peerSystem", settings.getString("o_os", "0"));
        }
    }

    /**
     * A module that is not normal but has error code 0 reports 10, so an abnormal module never
     * shows 0. Otherwise the module's own code is returned unchanged.
     */
    public static int getModuleErrorCode(ProgressModule module) {
        if (!module.isNormal() && module.getErrorCode() == 0) {
            return 10;
        } else {
            return module.getErrorCode();
        }
    }

    /**
     * For an abnormal module, failures are completed minus success, clamped at 0; for example, 10
     * completed and 7 successes give 3. Normal modules always report 0.
     */
    public static int getModuleFailCount(ProgressModule module) {
        if (!module.isNormal()) {
            int fail = module.getCompleted() - module.getSuccess();
            return fail > 0 ? fail : 0;
        } else {
            return 0;
        }
    }

    /**
     * Adds TYPE, SUC, CPLD, FAIL and ERR. A null module is logged and leaves the builder
     * unchanged.
     */
    public static void appendModuleFields(ProgressModule module, ReportBuilder builder) {
        if (module == null) {
            Logger.error(BI_UTIL, "getModuleString module is null");
            return;
        }
        int success = module.getSuccess();
        int completed = module.getCompleted();
        // SUC is capped at the completed count. For example, 12 successes and 10 completed give
        // SUC 10, and FAIL is 0 because getModuleFailCount clamps the difference of -2.
        builder.put("TYPE", String.valueOf(module.getType()))
            .put("SUC", String.valueOf(success > completed ? completed : success))
            .put("CPLD", String.valueOf(module.getCompleted()))
            .put("FAIL", String.valueOf(getModuleFailCount(module)))
            .put("ERR", String.valueOf(getModuleErrorCode(module)));
    }

    /**
     * Returns "0" when DataCache's isOldPhoneHn holds. Otherwise it returns 3 when a league data
     * backup is flagged and SysVersionUtil reports no league BMS support, and in all other cases
     * the failure reason stored in DataCache.
     */
    public static String getLeagueReason() {
        if (DataCache.getInstance().isOldPhoneHn()) {
            return String.valueOf(0);
        }
        int reason;
        if (DataCache.getInstance().isLeagueDataBackup() && !SysVersionUtil.isSupportLeagueBms()) {
            reason = 3;
        } else {
            reason = DataCache.getInstance().getOldLeagueFailReason();
        }
        Logger.info(BI_UTIL, "recordHandshakeDone: getLeagueReason = " + reason);
        return String.valueOf(reason);
    }

    /**
     * 报表ID: 133 上报事件: 非自定义传输时长
     *
     * @param context 上下文
     * @param traUseTime 传输花费时长, 毫秒
     * @param traSize 传输总数据量
     */
    public static void reportQuickTransferTime(Context context, long traUseTime, String traSize) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // quick_transfer mirrors DataCache.isAbilityReady(). transfer_time is in minutes; for
        // example, 45,000 ms gives "0.75minute".
        builder.put("quick_transfer", String.valueOf(DataCache.getInstance().isAbilityReady()))
            .put("transfer_time", formatMinutes(traUseTime))
            .put("data_total_size", traSize)
            .put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "recordTransferTime report = ", builder.toJson());
        builder.send(context, 133);
    }

    /**
     * 报表ID: 134 上报事件: 传输花费的总时长
     *
     * @param context 上下文
     * @param traUseTime 传输花费时长
     * @param traTransferSize 传输总数据量
     */
    public static void reportTransferFinishTime(Context context, long traUseTime, String traTransferSize) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Same fields as report 133, except the duration goes under total_time instead of
        // transfer_time.
        builder.put("quick_transfer", String.valueOf(DataCache.getInstance().isAbilityReady()))
            .put("total_time", formatMinutes(traUseTime))
            .put("data_total_size", traTransferSize);
        builder.put("transfer_type", BiUtil.getTransferType());
        Logger.debug(BI_UTIL, "recordCloneFinishTime report = ", builder.toJson());
        builder.send(context, 134);
    }

    // 汇总本次克隆的数据量、耗时和结果，失败时另外上报错误码
    public static void reportCloneResult(Context context) {
        // Runs only with a non-null context on a device where UiUtil.isMagic11Device() holds;
        // otherwise nothing is sent.
        if (context == null || !UiUtil.isMagic11Device()) {
            return;
        }
        JsonObject json = new JsonObject();
        PreferenceStore settings = new PreferenceStore(context, "deviceInfo");
        fillDeviceInfo(json, settings);
        String session = settings.getString("cloneSession", "0");
        json.addProperty("session", session);
        long dataSize = settings.getLong("total_size");
        long transTime = settings.getLong("trans_time");
        // data is whole MB, truncated. time is whole seconds and becomes 0 for durations of a day
        // or more.
        json.addProperty("data", bytesToMb(dataSize));
        json.addProperty("time", toSeconds(transTime));
        long start = settings.getLong("time_start");
        // Connection times are offsets from time_start, and a difference of zero or less is
        // clamped to 0. For example, time_5G at start plus 3,500 ms gives connTime5 3.
        long conTime5G = settings.getLong("time_5G") - start;
        if (conTime5G <= 0) {
            conTime5G = 0;
        }
        long conTime24G = settings.getLong("time_24G") - start;
        if (conTime24G <= 0) {
            conTime24G = 0;
        }
        json.addProperty("connTime2", toSeconds(conTime24G));
        json.addProperty("connTime5", toSeconds(conTime5G));
        // time_160 is used directly as a duration, not as an offset from time_start.
        long conTimeLeague = settings.getLong("time_160");
        json.addProperty("connTime160", toSeconds(conTimeLeague));
        json.addProperty("loadTime", toSeconds(settings.getLong("import_time")));
        long fileCount = settings.getLong("file_count");
        json.addProperty("fileCnt", fileCount);
        json.addProperty("channel", 0);
        // reqbw is 8 when the time_160 duration is positive, otherwise 0.
        json.addProperty("reqbw", conTimeLeague > 0 ? 8L : 0L);
        json.addProperty("rspbw", 0);
        json.addProperty("assocTime", 0);
        json.addProperty("endbw", settings.getNumber("key_endbw"));
        int cloneResult = settings.getInt("clone_result", 0);
        json.addProperty("ret", cloneResult);
        int finalStatus = settings.getInt("final_status", 0);
        json.addProperty("state", finalStatus);
        // This one sender is passed to reportErrorCode, so both events go through it.
        ReportSender sender = new ReportSender(context);
        sender.send("KEY_PHONECLONE", 909002072, json.toString());
        Logger.debug(BI_UTIL, "send msg to report:", json.toString());
        // A nonzero clone_result triggers a second event carrying that code.
        if (cloneResult != 0) {
            reportErrorCode(cloneResult, context, sender);
        }
    }

    /**
     * Sends a second JSON event built from the "deviceInfo" store. It carries the error code, the
     * session, a subErrCode (0 when errCode is 1, otherwise 1), the peer fields from
     * fillDeviceInfo, and cellState taken from the stored wifi_state flag as 1 or 0.
     */
    public static void reportErrorCode(int errCode, Context context, ReportSender sender) {
        PreferenceStore settings = new PreferenceStore(context, "deviceInfo");
        JsonObject json = new JsonObject();
        json.addProperty("errCode", errCode);
        json.addProperty("session", settings.getString("cloneSession", "0"));
        int subErr;
        if (errCode == 1) {
            subErr = 0;
        } else {
            subErr = 1;
        }
        json.addProperty("subErrCode", subErr);
        fillDeviceInfo(json, settings);
        json.addProperty("vpnState", 0);
        json.addProperty("load", 0);
        json.addProperty("Chip110XInfo", 0);
        json.addProperty("cellState", settings.getBoolean("wifi_state", false) ? 1 : 0);
        Logger.debug(BI_UTIL, "send msg to report:", json.toString());
        sender.send("KEY_PHONECLONE", 909002093, json.toString());
    }

    /**
     * Records in the performance log when the handshake finished.
     */
    public static void reportHandshakeDone() {
        app.log.PerformanceLog.writeLog("HandshakeDone time : ", System.currentTimeMillis());
    }

    /**
     * Same result as formatSize.
     */
    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    /**
     * The methods from here down only forward to the report methods above, sometimes with a fixed
     * argument.
     */
    public static void reportCancel(Context context) {
        reportRestoreCancel(context);
    }

    public static void reportCancelConnect(Context context, String reason) {
        reportConnectCancel(context, reason);
    }

    public static void reportScanQuit(Context context) {
        // Sends report 141 with "quit" in the n_model field.
        reportConnectCancel(context, "quit");
    }

    public static void reportCostTime(Context context, int type, long time, int transferType) {
        // Both this method and reportModuleTime send report 143 with the same arguments.
        reportOneModuleLoadTime(context, type, time, transferType);
    }

    public static void reportModuleTime(Context context, int type, long time, int transferType) {
        reportOneModuleLoadTime(context, type, time, transferType);
    }

    public static void reportExecuteResult(Context context, int successNumber, int failNumber, int honoridCount) {
        reportRestoreResult(context, successNumber, failNumber, honoridCount);
    }

    public static void reportModuleRestore(Context context, ProgressModule module) {
        // Sends report 115 (module results), not report 147.
        reportModuleResult(context, module);
    }

    public static void reportUnselectedModules(Context context, ArrayList<String> modules, boolean isAllItem) {
        report288(context, modules, isAllItem);
    }

    public static void reportModuleInfo(Context context, int type, int[] selectAndTotal) {
        reportMediaSelected(context, type, selectAndTotal);
    }
}
