/*
 * Turns transfer, connection and screen events into key-value payloads and hands each one, with a
 * numeric event id, to BdReportConstant.report. A payload is built either in a Gson JsonObject,
 * serialized with toString, or in a ReportBuilder that sends itself through report. Payloads mix
 * this device's Build fields and the version code from getAppVersionCode with other-device details
 * from OtgConstantUtils, the deviceInfo PreferenceStore or AccountSession, plus a TS value of the
 * text TS: followed by epoch milliseconds. The report methods keep no state between calls and
 * build a fresh payload each time. addCommonParams, collectModuleSizes, getTransferType and
 * reportEvent are helpers shared by several report methods. initReportConfig and flushReports only
 * delegate to BdReportConstant's config and reportToServer.
 */
package app.clone.report;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.JsonObject;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.dorbebex.flavor.BdReportConstant;

import app.capacity.DataCache;
import app.icloud.AccountSession;
import app.log.Logger;
import app.veldetro.VeldeTroState;
import app.veldetro.OtgConstantUtils;
import app.resources.AppActivityManager;
import app.prefs.DeviceInfoStore;
import app.storage.PreferenceStore;
import app.util4.SysVersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and sends the big-data report events.
 */
public class BiUtil {
    /**
     * Model of the current device
     */
    public static final String DEVICE_MODEL = Build.MODEL;

    private static final String TAG = "BiUtil";

    private static final String S_NO_APP = "";

    /**
     * Holds the same key text as VER; reportConnectFail writes the app version under this name.
     */
    private static final String APP_VERSION_CODE="ver";

    /**
     * Holds the same key text as N_VER and N_OS_VER, so all three write the n_ver property.
     */
    private static final String APP_VERSION_CODE2 = "n_ver";

    private static final String PHONE_BRAND = "phone_brand";

    private static final String O_MODEL = "o_model";

    private static final String N_MODEL = "n_model";

    private static final String N_OS = "n_os";

    /**
     * Every use in this class pairs this key with the text TS: followed by
     * System.currentTimeMillis(), e.g. TS:1700000000000.
     */
    private static final String TS = "TS";

    private static final String ENTRY_TYPE="entry_type";

    private static final String IS_NEW_DEVICE="is_new_device";

    /**
     * reportRestoreFailApp puts the module state under this key as text, and reportIcloudTransfer
     * puts ZERO under it.
     */
    private static final String ENQUEUE_ERR = "ERR";

    private static final String SID = "sid";

    private static final String TRANSFER_TYPE = "transfer_type";

    /**
     * Holds the same key text as RESULT; reportConnectResult uses this name.
     */
    private static final String INSTALL_RESULT="result";

    private static final String TOTAL_TIME="total_time";

    private static final String DATA_TOTAL_SIZE="data_total_size";

    private static final String QUICK_TRANSFER="quick_transfer";

    private static final String RESULT="result";

    private static final String PACKAGE="package";

    /**
     * ZERO is the default passed to every PreferenceStore.getString lookup in this class and the
     * fixed ERR value in reportIcloudTransfer.
     */
    private static final String ZERO="0";

    private static final String SUFFIX_NAME = "suffix_name";

    private static final String CONNECT_TIME="connect_time";

    /**
     * ONE is the fail_type sent by reportOtgRestoreFailReason and the fallback used by the
     * reportModel methods when DEVICE_MODEL is null.
     */
    private static final String ONE = "1";

    private static final String OTHER = "OTHER";

    private static final String CONNECT_FAIL = "connect_fail_type";

    private static final String PACKAGE_NAME="package_name";

    private static final String RESTORE_FAIL_REASON = "restore_fail_reason";

    private static final String FAIL_TYPE = "fail_type";

    /**
     * Holds the same key text as N_VER and APP_VERSION_CODE2.
     */
    private static final String N_OS_VER = "n_ver";

    private static final String O_OS = "o_os";

    private static final String APP_VERSION = "app_version";

    /**
     * Sent as the quick_transfer value by reportTransferTotal, matching the String.valueOf(false)
     * that reportTransferTime and reportQuickTransfer send.
     */
    private static final String FLASE = "false";

    private static final String DISCONNECT_TYPE="disconnectType";

    private static final String TRANS_MODULE="transModule";

    private static final String TIME = "TIME";

    private static final String MODULE_NAME = "moduleName";

    private static final String MODULE_SIZE = "moduleSize";

    /**
     * Holds the same key text as ENTRY_TYPE; reportEntryTypeEvent writes through this name.
     */
    private static final String ENTRY_TYPE_1 = "entry_type";

    /**
     * Sent as app_version by reportRestoreFailApp, and used by reportPackageResult in place of a
     * null or empty package name.
     */
    private static final String CLONE = "";

    private static final String IS_CORRECT = "is_correct";

    private static final String IS_CLICKED = "is_clicked";

    private static final String CLICK_TYPE = "click_type";

    private static final String CUR_TIME = "cur_time";

    private static final String CONNECTION_TYPE = "connection_type";

    private static final String O_BRAND = "o_brand";

    private static final String N_BRAND = "n_brand";

    private static final String LEAGUE_FAILE_REASON = "league_faile_reason";

    /**
     * The is_new_device value that the addCommonParams-based events add after the common fields.
     */
    private static final String IS_TRUE = "true";

    private static final String NO_MATCH_APP = "no_match_app";

    private static final String MODEL = "model";

    private static final String RELEASE = "release";

    private static final String VER = "ver";

    private static final String N_VER = "n_ver";

    private static final String O_VER = "o_ver";

    private static final String DIRECT_SMS_CONNECTION = "direct_SMS_connection";

    private static final String CLONE_TYPE = "clone_type";

    private static final String IS_CLICKED_HONOR_ID = "is_honor_id_clicked";

    /**
     * Keys for reportPowerRoles: the O_ pair takes long arguments and the N_ pair int arguments,
     * and all four are sent as decimal strings.
     */
    private static final String POWER_ROLES = "power_roles";

    private static final String O_POWER_START = "O_power_start";

    private static final String O_POWER_RND = "O_power_end";

    private static final String N_POWER_START = "N_power_start";

    private static final String N_POWER_RND = "N_power_end";

    private static final String OLD_AP_MAX_CONN_NUM = "old_ap_max_conn_num";

    private static final String CUR_AP_MAX_CONN_NUM = "cur_ap_max_conn_num";

    /**
     * Key for the single count sent by reportIosAppNum.
     */
    private static final String IOS_APP_NUM = "ios_app_num";

    /**
     * Public construction
     */
    public BiUtil() {
        // nothing to do
    }

    /**
     * Device info: model, android version, app version
     *
     * @param context Context
     */
    public static void reportDeviceInfo(Context context) {
        // In this and every other JsonObject method the payload is turned into text with toString
        // and passed with the event id; addProperty stores a null value, such as a version code
        // that could not be read, as JSON null.
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("n_ver",getAppVersionCode(context));
        BdReportConstant.report(context, 301,map.toString());
    }

    /**
     * Result with reason
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportResultReason(Context context,String result,String reason) {
        // Same three device fields as reportDeviceInfo, followed by the caller's result and reason
        // strings as given, sent as event 304.
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("n_ver",getAppVersionCode(context));
        map.addProperty("result",result);
        map.addProperty("reason",reason);
        BdReportConstant.report(context, 304,map.toString());
    }

    /**
     * Transfer type
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportTransferType(Context context,int type) {
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("n_ver",getAppVersionCode(context));
        // The int type goes in as a JSON number, while the OTG methods further down send
        // transfer_type as a string built with String.valueOf.
        map.addProperty("transfer_type",type);
        BdReportConstant.report(context, 300,map.toString());
    }

    /**
     * Hands result, followed by the iCloud hands success event
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportHandsResult(Context context,String result,String reason,int transferType) {
        // Event 302 is always sent first; reportIcloudHandsResult then decides on its own whether
        // event 104 follows.
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("n_ver",getAppVersionCode(context));
        map.addProperty("result",result);
        map.addProperty("reason",reason);
        map.addProperty("transfer_type",transferType);
        BdReportConstant.report(context, 302,map.toString());
        // result must be a decimal integer string, or Integer.valueOf throws NumberFormatException
        // after 302 has been sent. Example: "0" sends 302 and then 104 when the Application is
        // set; "5" sends 302 and reportIcloudHandsResult only logs a warning.
        reportIcloudHandsResult(Integer.valueOf(result));
    }

    /**
     * Module result
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportModuleResult(Context context,String moduleName,String result,String reason) {
        // The same three device fields plus module_name, result and reason, all strings passed
        // through unchanged, make up event 305.
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("n_ver",getAppVersionCode(context));
        map.addProperty("module_name",moduleName);
        map.addProperty("result",result);
        map.addProperty("reason",reason);
        BdReportConstant.report(context, 305,map.toString());
    }

    /**
     * Open status
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportOpenStatus(Context context,String reason) {
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("n_ver",getAppVersionCode(context));
        // The reason argument is what ends up under the is_open key.
        map.addProperty("is_open",reason);
        BdReportConstant.report(context, 306,map.toString());
    }

    /**
     * Old brand
     *
     * @param context Context
     * @param hmosVer value reported as the old brand
     */
    public static void reportHmosVersion(Context context,String hmosVer) {
        // A ReportBuilder collects key-value pairs and report sends them under the event id. Its
        // add returns the builder, which is what the chained calls later in this class rely on.
        ReportBuilder builder = new ReportBuilder();
        builder.add(N_MODEL,Build.MODEL);
        builder.add(N_OS,Build.VERSION.RELEASE);
        builder.add(APP_VERSION_CODE2,getAppVersionCode(context));
        builder.add(O_BRAND,hmosVer);
        builder.report(context, 315);
    }

    /**
     * HMOS version
     *
     * @param context Context
     */
    public static void reportReason(Context context,String reason) {
        ReportBuilder builder = new ReportBuilder();
        builder.add(N_MODEL,Build.MODEL);
        builder.add(N_OS,Build.VERSION.RELEASE);
        builder.add(APP_VERSION_CODE2,getAppVersionCode(context));
        builder.add("hmos_ver",reason);
        builder.report(context, 316);
    }

    /**
     * Reason code
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportResult(Context context,int result) {
        // The app version goes under ver instead of n_ver here, and the int result is stored under
        // reason as a JSON number.
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("ver",getAppVersionCode(context));
        map.addProperty("reason",result);
        BdReportConstant.report(context, 307,map.toString());
    }

    /**
     * OTG transfer result
     * (includes: model,android version,app version)
     *
     * @param result result
     */
    public static void reportOtgTransferResult(int result) {
        // No Context is passed in, so the Application held by AppActivityManager is used for both
        // the version code and the report; if it is not set the event is dropped with a warning.
        Application context = AppActivityManager.getInstance().getApplication();
        if (context == null) {
            Logger.warn(TAG, "recordOtgTransferResult context is null");
            return;
        }
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        // Old-device model and OS come from OtgConstantUtils getProductType and getProductVersion,
        // as in the other OTG methods below.
        map.addProperty("o_model",OtgConstantUtils.getProductType());
        map.addProperty("o_os",OtgConstantUtils.getProductVersion());
        map.addProperty("ver",getAppVersionCode(context));
        // transfer_type is the TransferSource.OTG code and result the int argument, both converted
        // to decimal strings.
        map.addProperty("transfer_type",String.valueOf(TransferSource.OTG.getCode()));
        map.addProperty("result",String.valueOf(result));
        BdReportConstant.report(context, 311,map.toString());
    }

    /**
     * OTG status
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportStatus(Context context,int status) {
        // The caller's context is used directly; getAppVersionCode returns null for a null
        // context, which becomes a JSON null ver.
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("o_model",OtgConstantUtils.getProductType());
        map.addProperty("o_os",OtgConstantUtils.getProductVersion());
        map.addProperty("ver",getAppVersionCode(context));
        map.addProperty("status",status);
        BdReportConstant.report(context, 308,map.toString());
    }

    /**
     * OTG connect result
     *
     * @param context Context
     */
    public static void reportConnectResult(Context context,int result) {
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("o_model",OtgConstantUtils.getProductType());
        map.addProperty("o_os",OtgConstantUtils.getProductVersion());
        map.addProperty("ver",getAppVersionCode(context));
        // INSTALL_RESULT holds the key text result, so the int is stored under result as a JSON
        // number.
        map.addProperty(INSTALL_RESULT,result);
        BdReportConstant.report(context, 309,map.toString());
    }

    /**
     * Power change
     *
     * @param context Context
     */
    public static void reportPowerRoles(Context context,
        int powerRoles,
        long oPowerStart,
        long oPowerEnd,
        int nPowerStart,
        int nPowerEnd) {
        // Both devices' identity fields come first, then the power fields; String.valueOf turns
        // the long and int arguments alike into decimal strings.
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("o_model",OtgConstantUtils.getProductType());
        map.addProperty("o_os",OtgConstantUtils.getProductVersion());
        map.addProperty("ver",getAppVersionCode(context));
        map.addProperty(POWER_ROLES,String.valueOf(powerRoles));
        map.addProperty(O_POWER_START,String.valueOf(oPowerStart));
        map.addProperty(O_POWER_RND,String.valueOf(oPowerEnd));
        map.addProperty(N_POWER_START,String.valueOf(nPowerStart));
        map.addProperty(N_POWER_RND,String.valueOf(nPowerEnd));
        BdReportConstant.report(context, 312,map.toString());
    }

    /**
     * App without a match, skipped when empty
     *
     * @param context Context
     */
    public static void reportNoMatchApp(Context context,String apkName) {
        // TextUtils.isEmpty is true for null as well as for an empty name, so neither case sends
        // event 310.
        if (!TextUtils.isEmpty(apkName)) {
            JsonObject map = new JsonObject();
            map.addProperty("n_model",Build.MODEL);
            map.addProperty("n_os",Build.VERSION.RELEASE);
            map.addProperty("o_model",OtgConstantUtils.getProductType());
            map.addProperty("o_os",OtgConstantUtils.getProductVersion());
            map.addProperty("ver",getAppVersionCode(context));
            map.addProperty(NO_MATCH_APP,apkName);
            BdReportConstant.report(context, 310,map.toString());
        }
    }

    /**
     * Old device brand, model and os with a package name
     *
     * @param context Context
     */
    public static void reportOldBrand(Context context,String brand) {
        ReportBuilder builder = new ReportBuilder();
        // Old-device brand, model and OS are read back from the deviceInfo preference store, each
        // falling back to ZERO when absent; the brand argument itself is sent as package_name.
        PreferenceStore sharedPref = new PreferenceStore(context, "deviceInfo");
        String o_brand = sharedPref.getString(O_BRAND, ZERO);
        String o_model = sharedPref.getString(O_MODEL, ZERO);
        String o_os = sharedPref.getString(O_OS, ZERO);
        builder.add(O_BRAND, o_brand);
        builder.add(O_MODEL, o_model);
        builder.add(O_OS, o_os);
        builder.add("package_name",brand);
        builder.report(context, 289);
    }

    /**
     * Connect time
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportConnectTime(Context context,long result) {
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("o_model",OtgConstantUtils.getProductType());
        map.addProperty("o_os",OtgConstantUtils.getProductVersion());
        map.addProperty("ver",getAppVersionCode(context));
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        // sid is the OtgConstantUtils target identifier and connect_time the long argument as
        // decimal text, e.g. 1500 becomes "1500".
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(CONNECT_TIME,String.valueOf(result));
        map.addProperty(TRANSFER_TYPE,String.valueOf(TransferSource.OTG.getCode()));
        BdReportConstant.report(context, 142,map.toString());
    }

    /**
     * Transfer finish
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportTransferFinish(
        Context context) {
        JsonObject map = new JsonObject();
        map.addProperty(N_MODEL,Build.MODEL);
        map.addProperty(N_OS,Build.VERSION.RELEASE);
        map.addProperty(O_MODEL,OtgConstantUtils.getProductType());
        map.addProperty(O_OS,OtgConstantUtils.getProductVersion());
        map.addProperty(N_OS_VER,getAppVersionCode(context));
        // o_ver is filled from getProductVersion, the same call that fills o_os, so both fields
        // carry the same value.
        map.addProperty(O_VER,OtgConstantUtils.getProductVersion());
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        map.addProperty(IS_NEW_DEVICE, String.valueOf(true));
        map.addProperty(TRANS_MODULE,"");
        map.addProperty(DISCONNECT_TYPE,"");
        BdReportConstant.report(context, 139,map.toString());
    }

    /**
     * Restore time of one module
     *
     * @param context Context
     */
    public static void reportModuleRestoreTime(
        Context context, OtgModuleInfo otgModuleInfo) {
        // A null module is logged and nothing is built, since every later field is read from it.
        if (otgModuleInfo == null) {
            Logger.warn(TAG, "recordOtgOneModuleRestoreTime otgModuleInfo is null");
            return;
        }
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("o_model",OtgConstantUtils.getProductType());
        map.addProperty("o_os",OtgConstantUtils.getProductVersion());
        // Restore time and total data size are read from the module and sent as decimal strings,
        // with the module's name under moduleName.
        map.addProperty(TIME,String.valueOf(otgModuleInfo.getRestoreTotalTime()));
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        map.addProperty(MODULE_NAME,otgModuleInfo.getModuleName());
        map.addProperty(MODULE_SIZE,String.valueOf(otgModuleInfo.getTotalDataSize()));
        BdReportConstant.report(context, 145,map.toString());
    }

    /**
     * Failed restore of an app or module
     *
     * @param context Context
     */
    public static void reportRestoreFailApp(
        Context context, OtgModuleInfo otgModuleInfo) {
        if (otgModuleInfo == null) {
            Logger.warn(TAG, "recordOtgRestoreFailApp otgModuleInfo is null");
            return;
        }
        JsonObject map = new JsonObject();
        map.addProperty(N_MODEL,Build.MODEL);
        map.addProperty(N_OS,Build.VERSION.RELEASE);
        map.addProperty(O_MODEL,OtgConstantUtils.getProductType());
        map.addProperty(O_OS,OtgConstantUtils.getProductVersion());
        map.addProperty(N_OS_VER,getAppVersionCode(context));
        map.addProperty(O_VER,OtgConstantUtils.getProductVersion());
        map.addProperty(APP_VERSION, CLONE);
        map.addProperty(TS, "TS:" + System.currentTimeMillis());
        // When getType returns 507 the package name is reported, for every other type the module
        // name; ERR then carries getState as text.
        map.addProperty(PACKAGE_NAME,otgModuleInfo.getType()==507?otgModuleInfo.getPackageName():otgModuleInfo.getModuleName());
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        map.addProperty(ENQUEUE_ERR, String.valueOf(otgModuleInfo.getState()));
        BdReportConstant.report(context, 147,map.toString());
    }

    /**
     * Restore fail reason of an app or module
     *
     * @param context Context
     * @param otgModuleInfo module info
     */
    public static void reportOtgRestoreFailReason(Context context, OtgModuleInfo otgModuleInfo) {
        // Callers must pass a non-null module: getType is called on it directly, so null throws
        // NullPointerException.
        JsonObject map = new JsonObject();
        map.addProperty("module_name",
            otgModuleInfo.getType() == 507 ? otgModuleInfo.getPackageName() : otgModuleInfo.getModuleName());
        map.addProperty(RESTORE_FAIL_REASON, String.valueOf(otgModuleInfo.getState()));
        // fail_type is fixed at ONE here, while reportRestoreFailParams takes it from the caller;
        // both send event 295.
        map.addProperty(FAIL_TYPE, ONE);
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        BdReportConstant.report(context, 295, map.toString());
    }

    /**
     * Transfer complete with the size of every module
     *
     * @param context Context
     */
    public static void reportTransferComplete(
        Context context, List<OtgModuleInfo> otgModuleInfoArrayList) {
        // A null or empty list is logged as an error and no event is sent.
        if (otgModuleInfoArrayList == null || otgModuleInfoArrayList.isEmpty()) {
            Logger.warn(TAG, "recordOtgTransferCompleteAllResultInfo otgModuleInfoArrayList is error");
            return;
        }
        JsonObject map = new JsonObject();
        // collectModuleSizes fills the map with one summary per recognised module and returns
        // their summed sizes, which becomes SIZE; this payload has no device model or OS fields.
        long totalSize = collectModuleSizes(otgModuleInfoArrayList, map);
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty("SIZE", String.valueOf(totalSize));
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        BdReportConstant.report(context, 108,map.toString());
    }

    /**
     * Connect fail
     *
     * @param context Context
     */
    public static void reportConnectFail(Context context,String reason) {
        // Only old-device fields, the version code under ver, the failure reason, TS and the OTG
        // transfer type are sent.
        JsonObject map = new JsonObject();
        map.addProperty(O_MODEL,OtgConstantUtils.getProductType());
        map.addProperty(O_OS,OtgConstantUtils.getProductVersion());
        map.addProperty(APP_VERSION_CODE,getAppVersionCode(context));
        map.addProperty(CONNECT_FAIL,reason);
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(TRANSFER_TYPE,String.valueOf(TransferSource.OTG.getCode()));
        BdReportConstant.report(context, 138,map.toString());
    }

    /**
     * Transfer on the new device
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportNewDeviceTransfer(Context context) {
        // Event 105 is also sent by reportIcloudNewDeviceModule, with the field set built by
        // addCommonParams instead.
        JsonObject map = new JsonObject();
        map.addProperty(N_MODEL, Build.MODEL);
        map.addProperty(N_OS, Build.VERSION.RELEASE);
        map.addProperty(O_MODEL,OtgConstantUtils.getProductType());
        map.addProperty(O_OS,OtgConstantUtils.getProductVersion());
        map.addProperty(N_OS_VER,getAppVersionCode(context));
        map.addProperty(O_VER,OtgConstantUtils.getProductVersion());
        map.addProperty(IS_NEW_DEVICE,String.valueOf(true));
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        BdReportConstant.report(context, 105,map.toString());
    }

    /**
     * Transfer complete on the new device
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportNewDeviceComplete(Context context) {
        // Event 106 is shared with reportIcloudNewDevice, which builds its fields through
        // addCommonParams.
        JsonObject map = new JsonObject();
        map.addProperty(N_MODEL,Build.MODEL);
        map.addProperty(N_OS,Build.VERSION.RELEASE);
        map.addProperty(O_MODEL,OtgConstantUtils.getProductType());
        map.addProperty(O_OS,OtgConstantUtils.getProductVersion());
        map.addProperty(N_OS_VER,getAppVersionCode(context));
        map.addProperty(O_VER,OtgConstantUtils.getProductVersion());
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        map.addProperty(IS_NEW_DEVICE, String.valueOf(true));
        BdReportConstant.report(context, 106,map.toString());
    }

    /**
     * Transfer time
     *
     * @param context Context
     */
    public static void reportQuickTransfer(Context context,long transferTime) {
        // Event 133 carries transferTime as decimal text under transfer_time, with quick_transfer
        // set to the text false.
        JsonObject map = new JsonObject();
        map.addProperty(QUICK_TRANSFER,String.valueOf(false));
        map.addProperty(DATA_TOTAL_SIZE,"");
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE,String.valueOf(TransferSource.OTG.getCode()));
        map.addProperty("transfer_time",String.valueOf(transferTime));
        BdReportConstant.report(context, 133,map.toString());
    }

    /**
     * Total transfer time and data size
     *
     * @param context Context
     */
    public static void reportTransferTime(Context context,long totalTime,long dataTotalSize) {
        // Event 134 is also sent by reportTransferTotal and, through reportRestoreFinish, by this
        // method; here total_time is the raw long as decimal text.
        JsonObject map = new JsonObject();
        map.addProperty(QUICK_TRANSFER,String.valueOf(false));
        map.addProperty(DATA_TOTAL_SIZE,String.valueOf(dataTotalSize));
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE,String.valueOf(TransferSource.OTG.getCode()));
        map.addProperty("total_time",String.valueOf(totalTime));
        BdReportConstant.report(context, 134,map.toString());
    }

    /**
     * Entry type
     * (includes: model,android version,app version)
     *
     * @param context Context
     */
    public static void reportEntryType(Context context) {
        // Event 107 is shared with reportIcloudEntryType, which sends entry_type 3 through
        // addCommonParams.
        JsonObject map = new JsonObject();
        map.addProperty(N_MODEL,Build.MODEL);
        map.addProperty(N_OS,Build.VERSION.RELEASE);
        map.addProperty(O_MODEL,OtgConstantUtils.getProductType());
        map.addProperty(O_OS,OtgConstantUtils.getProductVersion());
        map.addProperty(N_OS_VER,getAppVersionCode(context));
        map.addProperty(O_VER,OtgConstantUtils.getProductVersion());
        // entry_type carries the thread count from VeldeTroState as a decimal string.
        map.addProperty(ENTRY_TYPE,String.valueOf(VeldeTroState.getInstance().getThreadCount()));
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        BdReportConstant.report(context, 107,map.toString());
    }

    /**
     * Connect start
     *
     * @param context Context
     */
    public static void reportConnectStart(Context context) {
        // A null context is logged as an error and the event is skipped.
        if (context == null) {
            Logger.error(TAG, "recordOtgStartConnect context is null");
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        builder.add(N_MODEL,Build.MODEL);
        builder.add(N_OS,Build.VERSION.RELEASE);
        builder.add(N_VER,getAppVersionCode(context));
        builder.report(context, 318);
    }

    /**
     * AP max connection numbers
     *
     * @param context Context
     */
    public static void reportApConnNum(Context context,int oldApMaxConnNum,int curApMaxConnNum) {
        // Both connection counts are sent as decimal strings, with no device fields.
        ReportBuilder builder = new ReportBuilder();
        builder.add(OLD_AP_MAX_CONN_NUM, String.valueOf(oldApMaxConnNum));
        builder.add(CUR_AP_MAX_CONN_NUM, String.valueOf(curApMaxConnNum));
        builder.report(context, 150);
    }

    /**
     * iOS app number
     *
     * @param context Context
     */
    public static void reportIosAppNum(Context context,long iosAppNum) {
        // Only the count is sent, as a decimal string, under event 137.
        ReportBuilder builder = new ReportBuilder();
        builder.add(IOS_APP_NUM,Long.toString(iosAppNum));
        builder.report(context, 137);
    }

    /**
     * setup
     *
     * @param context Context
     */
    public static void reportModelSetup(Context context) {
        ReportBuilder builder = new ReportBuilder();
        String model = BiUtil.DEVICE_MODEL;
        // DEVICE_MODEL is Build.MODEL read when the class loads; a null model is replaced by ONE
        // so the model key gets text.
        builder.add(MODEL,model == null ? ONE : model);
        builder.report(context, 129);
    }

    /**
     * login
     *
     * @param context Context
     */
    public static void reportModelLaunch(Context context) {
        ReportBuilder builder = new ReportBuilder();
        String model = BiUtil.DEVICE_MODEL;
        // Same payload as reportModelSetup; only the event id differs.
        builder.add(MODEL,model == null ? ONE : model);
        builder.report(context, 102);
    }

    /**
     * exit
     *
     * @param context Context
     */
    public static void reportModelExit(Context context) {
        ReportBuilder builder = new ReportBuilder();
        String model = BiUtil.DEVICE_MODEL;
        // Same payload as reportModelSetup; only the event id differs.
        builder.add(MODEL,model == null ? ONE : model);
        builder.report(context, 103);
    }

    /**
     * app_Version
     *
     * @param context Context
     */
    public static void reportVersionRelease(Context context) {
        // The version is read once and reused for the debug log and the ver field; the log runs
        // only when the version is non-null, non-empty and debug logging is on.
        String versionCode = getAppVersionCode(context);
        if (versionCode != null && !versionCode.isEmpty() && Logger.isDebugEnabled()) {
            Logger.debugFormat(TAG, "record versionCode: ", versionCode);
        }
        ReportBuilder builder = new ReportBuilder();
        builder.add(VER,versionCode);
        builder.add(RELEASE,Build.VERSION.RELEASE);
        builder.add(MODEL,Build.MODEL);
        builder.report(context, 101);
    }

    /**
     * cur_Time
     *
     * @param context Context
     */
    public static void reportCurrentTime(Context context) {
        // The time is formatted with the Application from AppActivityManager, not the context
        // argument, showing date, year and time with an abbreviated month in the default locale;
        // the argument is only used to send.
        String curTime = DateUtils.formatDateTime(
            AppActivityManager.getInstance().getApplication(), System.currentTimeMillis(),
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH);
        ReportBuilder builder = new ReportBuilder();
        builder.add(CUR_TIME,curTime);
        builder.report(context, 126);
    }

    /**
     * reportCurrentTimeSync
     *
     * @param context Context
     */
    public static void reportCurrentTimeSync(Context context) {
        // Same formatted time as reportCurrentTime, sent as event 136 instead of 126.
        String curTime = DateUtils.formatDateTime(
                AppActivityManager.getInstance().getApplication(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_MONTH);
        ReportBuilder builder = new ReportBuilder();
        builder.add(CUR_TIME, curTime);
        builder.report(context, 136);
    }

    /**
     * connect_type
     *
     * @param context Context
     * @param connectType connect Type
     */
    public static void reportConnectionType(Context context, String connectType) {
        ReportBuilder builder = new ReportBuilder();
        // This device's own model and OS go under the o_model and o_os keys here, next to the
        // caller's connection type.
        builder.add(O_MODEL,Build.MODEL);
        builder.add(O_OS,Build.VERSION.RELEASE);
        builder.add(TS,"TS:" + System.currentTimeMillis());
        builder.add(CONNECTION_TYPE, connectType);
        builder.report(context, 204);
    }

    /**
     * click_type
     *
     * @param context Context
     * @param clickType click type
     */
    public static void reportClickType(Context context,String clickType) {
        ReportBuilder builder = new ReportBuilder();
        // This device's model and OS go under n_ keys, with a TS timestamp and the caller's click
        // type.
        builder.add(N_MODEL,Build.MODEL);
        builder.add(N_OS,Build.VERSION.RELEASE);
        builder.add(TS,"TS:" + System.currentTimeMillis());
        builder.add(CLICK_TYPE,clickType);
        builder.report(context, 203);
    }

    /**
     * clone_Check
     *
     * @param context Context
     * @param isCorrect check
     */
    public static void reportCloneCheck(Context context,boolean isCorrect) {
        ReportBuilder builder = new ReportBuilder();
        // n_model and the cloneSession value sent as sid are read from the deviceInfo store with
        // ZERO as default, while this device's model goes under o_model and isCorrect as true or
        // false text.
        PreferenceStore sharedPref = new PreferenceStore(context, "deviceInfo");
        String nModel = sharedPref.getString(N_MODEL, ZERO);
        builder.add(TS,"TS:" + System.currentTimeMillis());
        builder.add("sid",sharedPref.getString("cloneSession", ZERO));
        builder.add(N_MODEL,nModel);
        builder.add(O_MODEL,Build.MODEL);
        builder.add(IS_CORRECT,String.valueOf(isCorrect));
        builder.report(context, 202);
    }

    /**
     * report BrandModel
     *
     * @param context Context
     */
    public static void reportBrandModel(Context context) {
        ReportBuilder builder = new ReportBuilder();
        // The brand is upper-cased with Locale.ENGLISH so the text does not depend on the device
        // locale; the other brand reports send PRODUCT_BRAND unchanged.
        builder.add(PHONE_BRAND,BackupConstant.LocalPhoneInfo.PRODUCT_BRAND.toUpperCase(Locale.ENGLISH));
        builder.add(N_MODEL,Build.MODEL);
        builder.report(context, 283);
    }

    /**
     * report ClickEvent
     *
     * @param context Context
     * @param isClicked flag
     */
    public static void reportClickEvent(Context context,boolean isClicked) {
        ReportBuilder builder = new ReportBuilder();
        // The brand and this device's model under o_model are the same pair that reportBrandInfo
        // sends; this event adds the click flag as true or false text.
        builder.add(PHONE_BRAND,BackupConstant.LocalPhoneInfo.PRODUCT_BRAND);
        builder.add(O_MODEL,Build.MODEL);
        builder.add(IS_CLICKED,String.valueOf(isClicked));
        builder.report(context, 860101100);
    }

    /**
     * report clone Entrance
     *
     * @param context Context
     * @param cloneType type
     */
    public static void reportCloneType(Context context,String cloneType) {
        ReportBuilder builder = new ReportBuilder();
        // This device's model goes under o_model with the caller's clone type string.
        builder.add(O_MODEL,Build.MODEL);
        builder.add(CLONE_TYPE,cloneType);
        builder.report(context, 860101102);
    }

    /**
     * report brand and model
     *
     * @param context Context
     */
    public static void reportBrandInfo(Context context) {
        ReportBuilder builder = new ReportBuilder();
        builder.add(PHONE_BRAND,BackupConstant.LocalPhoneInfo.PRODUCT_BRAND);
        builder.add(O_MODEL,Build.MODEL);
        builder.report(context, 860101101);
    }

    /**
     * reportHonorIdClick
     *
     * @param context Context
     * @param isClicked flag
     */
    public static void reportHonorIdClick(Context context,boolean isClicked) {
        ReportBuilder builder = new ReportBuilder();
        // Same brand and model pair as reportClickEvent, with the flag under is_honor_id_clicked
        // as true or false text.
        builder.add(PHONE_BRAND,BackupConstant.LocalPhoneInfo.PRODUCT_BRAND);
        builder.add(O_MODEL,Build.MODEL);
        builder.add(IS_CLICKED_HONOR_ID,String.valueOf(isClicked));
        builder.report(context, 287);
    }

    /**
     * device compare
     *
     * @param context Context
     * @param isThisDevice whether it is this device
     */
    public static void reportDeviceCompare(Context context,boolean isThisDevice) {
        ReportBuilder builder = new ReportBuilder();
        // Other-device values come from the deviceInfo store, n_model and n_os through getString
        // with ZERO as default and both version names through getValue; this device's model and OS
        // go under o_model and o_os.
        PreferenceStore sharedPref = new PreferenceStore(context, "deviceInfo");
        String nModel = sharedPref.getString(N_MODEL, ZERO);
        builder.add(TS, "TS:" + System.currentTimeMillis());
        builder.add(N_MODEL, nModel);
        builder.add(O_MODEL, Build.MODEL);
        builder.add(O_OS, Build.VERSION.RELEASE);
        builder.add(N_OS, sharedPref.getString(N_OS, ZERO));
        builder.add(O_VER, sharedPref.getValue("o_versionname"));
        builder.add(N_VER, sharedPref.getValue("n_versionname"));
        builder.add("is_this_device", String.valueOf(isThisDevice));
        builder.report(context, 201);
    }

    /**
     * no_suffix_package
     *
     * @param context Context
     * @param suffixName suffixName
     */
    public static void reportSuffixNames(Context context,HashMap<String ,Integer> suffixName) {
        // suffixName must not be null, since entrySet is called on it. Each entry appends
        // key:value and a comma, e.g. {apk=2, zip=1} builds apk:2,zip:1, before trimming; HashMap
        // iteration order decides the order of the pairs.
        String packageName = S_NO_APP;
        for (Map.Entry <String, Integer> entry: suffixName.entrySet()) {
            packageName = packageName + entry.getKey() + ":" + entry.getValue() + ",";
        }
        if (packageName.equals("")) return;
        ReportBuilder builder = new ReportBuilder();
        PreferenceStore sharedPref = new PreferenceStore(context, "deviceInfo");
        String oBrand = sharedPref.getString(O_BRAND, ZERO);
        String oModel = sharedPref.getString(O_MODEL, ZERO);
        String oOs = sharedPref.getString(O_OS, ZERO);
        builder.add(O_BRAND, oBrand);
        builder.add(O_MODEL, oModel);
        builder.add(O_OS, oOs);
        // drop the trailing comma
        builder.add(SUFFIX_NAME,packageName.substring(0,packageName.length()-1));
        builder.report(context, 290);
    }

    /**
     * clone install result
     *
     * @param context Context
     * @param packageName packageName
     * @param cloneResult cloneResult
     */
    public static void reportPackageResult(Context context,String packageName,String cloneResult) {
        // This device's Build.BRAND, model and OS plus the version name from BackupUtils are
        // written under o_ keys; a null or empty packageName is replaced by CLONE.
        ReportBuilder builder = new ReportBuilder();
        builder.add("o_brand",Build.BRAND);
        builder.add(O_MODEL,Build.MODEL);
        builder.add(O_OS,Build.VERSION.RELEASE);
        builder.add("o_ver", BackupUtils.getVersionName(context));
        builder.add(PACKAGE,TextUtils.isEmpty(packageName)?CLONE:packageName);
        builder.add(RESULT,cloneResult);
        builder.report(context, 296);
    }

    /**
     * Entry type
     *
     * @param context Context
     * @param entryType entryType
     */
    public static void reportEntryTypeEvent(Context context,String entryType) {
        ReportBuilder builder = new ReportBuilder();
        // The caller's entryType string is the only field of event 109.
        builder.add(ENTRY_TYPE_1,entryType);
        builder.report(context, 109);
    }

    /**
     * SmsTar success report
     *
     * @param context Context
     * @param isSmsPmsTarSuccess Whether the sms pms tar file is transferred
     */
    public static void reportSmsPmsTar(Context context, boolean isSmsPmsTarSuccess) {
        // A null context returns before anything is built; otherwise the JSON from builder.toJson
        // is logged and then sent as event 281.
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        builder.add(DIRECT_SMS_CONNECTION, String.valueOf(isSmsPmsTarSuccess));
        Logger.infoFormat(TAG, "reportSmsPmsTarSuccess report = ", builder.toJson());
        builder.report(context, 281);
    }

    /**
     * commit
     *
     * @param context Context
     */
    public static void flushReports(Context context) {
        // Delegates to BdReportConstant.reportToServer; none of the report methods in this class
        // call it themselves.
        BdReportConstant.reportToServer(context);
    }

    /**
     * report configuration
     *
     * @param context Context
     */
    public static void initReportConfig(Context context) {
        // Delegates to BdReportConstant.config; initReportParams forwards here.
        BdReportConstant.config(context);
    }

    /**
     * Device info: model, android version, app version
     *
     * @param context Context
     */
    public static void reportBaseDeviceInfo(Context context) {
        // Same three fields as reportDeviceInfo, sent as event 303; reportVersionInfo forwards
        // here.
        JsonObject map = new JsonObject();
        map.addProperty("n_model",Build.MODEL);
        map.addProperty("n_os",Build.VERSION.RELEASE);
        map.addProperty("n_ver",getAppVersionCode(context));
        BdReportConstant.report(context, 303,map.toString());
    }

    /**
     * cloud enter type event
     *
     * @param context context
     * @param transferType transferType
     */
    public static void reportIcloudEntryType(Context context, int transferType) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // addCommonParams supplies sid, both devices' model and OS, transfer_type and TS;
        // entry_type is then fixed at 3.
        addCommonParams(builder, transferType);
        builder.add(IS_NEW_DEVICE, IS_TRUE);
        builder.add(ENTRY_TYPE, String.valueOf(3));
        builder.report(context, 107);
    }

    /**
     * cloud enter transfer event
     *
     * @param context context
     * @param transferType transferType
     */
    public static void reportIcloudNewDeviceModule(Context context, int transferType) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Common fields plus is_new_device make up event 105 on this path.
        addCommonParams(builder, transferType);
        builder.add(IS_NEW_DEVICE, IS_TRUE);
        builder.report(context, 105);
    }

    /**
     * cloud enter transfer complete event
     *
     * @param context context
     * @param transferType transferType
     */
    public static void reportIcloudNewDevice(Context context, int transferType) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // Common fields plus is_new_device make up event 106 on this path.
        addCommonParams(builder, transferType);
        builder.add(IS_NEW_DEVICE, IS_TRUE);
        builder.report(context, 106);
    }

    /**
     * module transfer progress event
     *
     * @param context context
     * @param transferType transferType
     */
    public static void reportModuleProgress(Context context, int transferType, String module,
        long costTime, String totalDataSize) {
        // costTime is sent as decimal text and totalDataSize passed through as the caller's string
        // under modulesize; reportIcloudModuleComplete builds the same fields and differs only in
        // sending 145 instead of 144.
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        addCommonParams(builder, transferType);
        builder.add(TIME, String.valueOf(costTime));
        builder.add(MODULE_NAME, module);
        builder.add("modulesize", totalDataSize);
        builder.report(context, 144);
    }

    /**
     * module transfer complete event
     *
     * @param context context
     * @param transferType transferType
     */
    public static void reportIcloudModuleComplete(Context context, int transferType, String module,
        long costTime, String totalDataSize) {
        // A null context returns early; the payload matches reportModuleProgress but goes out as
        // event 145.
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        addCommonParams(builder, transferType);
        builder.add(TIME, String.valueOf(costTime));
        builder.add(MODULE_NAME, module);
        builder.add("modulesize", totalDataSize);
        builder.report(context, 145);
    }

    /**
     * Common parameters
     *
     * @param builder builder
     * @param transferType transferType
     */
    public static void addCommonParams(ReportBuilder builder, int transferType) {
        // A null builder is ignored, so callers create the builder first; all values are added in
        // one chain because add returns the builder.
        if (builder == null) {
            return;
        }
        // fixedM fills both o_model and o_os with one literal instead of OtgConstantUtils values,
        // and sid is the AccountSession account id, not the OTG target identifier.
        String fixedM = "iCloud";
        builder
            .add(SID, AccountSession.getInstance().getAccountId())
            .add(N_MODEL, Build.MODEL)
            .add(N_OS, Build.VERSION.RELEASE)
            .add(O_MODEL, fixedM)
            .add(O_OS, fixedM)
            .add(TRANSFER_TYPE, String.valueOf(transferType))
            .add(TS, "TS:" + System.currentTimeMillis());
    }

    /**
     * Total time and total size
     *
     * @param context context
     * @param transferType transferType
     * @param totalTime totalTime
     * @param dataTotalSize dataTotalSize
     */
    public static void reportTransferTotal(Context context, int transferType, long totalTime,
        String dataTotalSize) {
        if (context == null) {
            return;
        }
        ReportBuilder builder = new ReportBuilder();
        // quick_transfer is sent as "false", the same value reportTransferTime sends. Here the
        // total time goes through BiTranUtil.formatMinutes instead of being sent as the raw
        // number.
        builder.add(QUICK_TRANSFER, FLASE).add(TOTAL_TIME, BiTranUtil.formatMinutes(totalTime))
            .add(DATA_TOTAL_SIZE, dataTotalSize);
        // transfer_type here is the caller's int as text, not the TransferSource.OTG code that
        // reportTransferTime sends.
        builder.add(TRANSFER_TYPE, String.valueOf(transferType));
        builder.report(context, 134);
    }

    /**
     * @param context context
     * @param transferType transferType
     * @param packageName packageName
     */
    public static void reportIcloudTransfer(Context context, int transferType, String packageName) {
        if (context == null) {
            return;
        }
        // Event 147 is shared with reportRestoreFailApp; on this path o_model, o_os, o_ver and
        // app_version all take the fixedM literal and ERR is ZERO.
        ReportBuilder builder = new ReportBuilder();
        String fixedM = "iCloud";
        builder.add(N_MODEL, Build.MODEL)
            .add(N_OS, Build.VERSION.RELEASE)
            .add(N_OS_VER, getAppVersionCode(context))
            .add(O_MODEL, fixedM)
            .add(O_OS, fixedM)
            .add(O_VER, fixedM)
            .add(APP_VERSION, fixedM)
            .add(PACKAGE_NAME, packageName)
            .add(ENQUEUE_ERR, ZERO)
            .add(TS, "TS:" + System.currentTimeMillis())
            .add(TRANSFER_TYPE, String.valueOf(transferType));
        builder.report(context, 147);
    }

    /**
     * App version code
     *
     * @param context context
     * @return version code, or null when it cannot be read
     */
    public static String getAppVersionCode(Context context) {
        // Stays null when the context is null, getPackageInfo returns null or any exception is
        // caught; otherwise it holds the int PackageInfo.versionCode as decimal text, e.g. 120
        // becomes "120".
        String appVersionCode = null;
        try {
            if (context != null) {
                // Flags value 0 asks PackageManager for the basic package info of this app's own
                // package name.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
                if (info != null) {
                    appVersionCode = String.valueOf(info.versionCode);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is caught first only to log its own message; both catch paths
            // fall through to return null.
            Logger.error(TAG, "getAppVersionCode NameNotFoundException error");
        } catch (Exception e) {
            Logger.error(TAG, "getAppVersionCode error");
        }
        return appVersionCode;
    }

    /**
     * OTG hands success, skipped when the hands result is not 0
     *
     * @param handsResult hands result
     */
    public static void reportOtgHandsResult(
        int handsResult) {
        // Same Application lookup as reportOtgTransferResult; a missing Application or a non-zero
        // result ends the method before anything is built.
        Application context = AppActivityManager.getInstance().getApplication();
        if (context == null) {
            Logger.warn(TAG, "recordOtgHandsSuccess context is null");
            return;
        }
        // Only handsResult 0 is reported: 0 sends event 104, while e.g. 3 only logs a warning.
        if (handsResult != 0) {
            Logger.warn(TAG, "hands fail");
            return;
        }
        JsonObject map = new JsonObject();
        map.addProperty(N_MODEL,Build.MODEL);
        map.addProperty(N_OS,Build.VERSION.RELEASE);
        map.addProperty(O_MODEL,OtgConstantUtils.getProductType());
        map.addProperty(O_OS,OtgConstantUtils.getProductVersion());
        // o_brand is a fixed literal here while the old-device model and OS still come from
        // OtgConstantUtils.
        map.addProperty(O_BRAND,"iphone");
        map.addProperty(N_BRAND,Build.BRAND);
        map.addProperty(N_VER,getAppVersionCode(context));
        map.addProperty(O_VER,"");
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.OTG.getCode()));
        map.addProperty(IS_NEW_DEVICE, String.valueOf(true));
        map.addProperty(LEAGUE_FAILE_REASON, S_NO_APP);
        BdReportConstant.report(context, 104,map.toString());
    }

    /**
     * iCloud hands success, skipped when the hands result is not 0
     *
     * @param handsResult hands result
     */
    public static void reportIcloudHandsResult(int handsResult) {
        // Reached from reportHandsResult with the parsed result; the Application and zero checks
        // mirror reportOtgHandsResult.
        Application context = AppActivityManager.getInstance().getApplication();
        if (context == null) {
            Logger.warn(TAG, "recordIcloudHandsSuccess context is null");
            return;
        }
        if (handsResult != 0) {
            Logger.warn(TAG, "Icloud hands fail");
            return;
        }
        JsonObject map = new JsonObject();
        map.addProperty(N_MODEL,Build.MODEL);
        map.addProperty(N_OS,Build.VERSION.RELEASE);
        // Old-device model and brand are fixed literals and transfer_type is the
        // TransferSource.ICLOUD code, while sid still comes from
        // OtgConstantUtils.getTargetIdentifier.
        map.addProperty(O_MODEL,"iphone");
        map.addProperty(O_OS,"");
        map.addProperty(O_BRAND,"iphone");
        map.addProperty(N_BRAND,Build.BRAND);
        map.addProperty(N_VER,getAppVersionCode(context));
        map.addProperty(O_VER,"");
        map.addProperty(TS,"TS:" + System.currentTimeMillis());
        map.addProperty(SID,OtgConstantUtils.getTargetIdentifier());
        map.addProperty(TRANSFER_TYPE, String.valueOf(TransferSource.ICLOUD.getCode()));
        map.addProperty(IS_NEW_DEVICE, String.valueOf(true));
        map.addProperty(LEAGUE_FAILE_REASON, S_NO_APP);
        BdReportConstant.report(context, 104,map.toString());
    }

    /**
     * Restore fail parameters
     *
     * @param context context
     * @param removeReason module name
     */
    public static void reportRestoreFailParams(Context context,String removeReason,String errorCode,String failType) {
        // The removeReason argument is written under module_name, and transfer_type comes from
        // getTransferType, so it is 0 unless one of that method's device conditions holds.
        ReportBuilder builder = new ReportBuilder();
        builder.add("module_name",removeReason).add(RESTORE_FAIL_REASON, errorCode).add(FAIL_TYPE,failType)
            .add(TRANSFER_TYPE, getTransferType());
        builder.report(context, 295);
    }

    /**
     * TransferType
     *
     * @return String TransferType
     */
    public static String getTransferType() {
        // Stays 0 when neither branch matches. The league branch is tested first, so a device
        // meeting both wins WLAN_LEAGUE; e.g. isHonorPhone true, isLeagueDataBackup true,
        // isSupportLeagueBms false and isOldPhoneHosDevice true gives HM_NEXT.
        int type = 0;
        if (SysVersionUtil.isHonorPhone() && DataCache.getInstance().isLeagueDataBackup() && SysVersionUtil
            .isSupportLeagueBms()) {
            type = TransferSource.WLAN_LEAGUE.getCode();
        } else if (SysVersionUtil.isHonorPhone() && DataCache.getInstance().isOldPhoneHosDevice()) {
            type = TransferSource.HM_NEXT.getCode();
            Logger.info(TAG, "type is hosNext");
        }
        // The debug line calls the same predicates again, so it shows their values at logging time
        // next to the chosen type.
        Logger.debug(TAG,
            "getTransferType " + type + ", isCurHn " + SysVersionUtil.isHonorPhone()
                + ", isOldLeagueDataBackup " + DataCache.getInstance().isLeagueDataBackup()
                + ", isNewSupportLeagueBms " + SysVersionUtil.isSupportLeagueBms());
        return String.valueOf(type);
    }

    /**
     * Module count and size summary
     *
     * @param count count
     * @param size size
     * @return summary
     */
    public static String formatModuleSummary(int count, long size) {
        // Example: count 3 and size 2048 give MODULE_COUNT:3;MODULE_SIZE:2048.
        String delimiter = ";";
        return "MODULE_COUNT:" + String.valueOf(count) + delimiter
            + "MODULE_SIZE:" + String.valueOf(size);
    }

    /**
     * Adds a summary per known module to the map
     *
     * @param otgModuleInfoArrayList modules
     * @param map target map
     * @return total data size of the known modules
     */
    public static long collectModuleSizes(List<OtgModuleInfo> otgModuleInfoArrayList, JsonObject map) {
        // totalSize sums only recognised modules. Example: appGroup of size 100 with 4
        // sub-modules, sms of size 50 with 20 parsed items and an unknown module of size 30 add
        // APP and SMS summaries and return 150.
        long totalSize = 0L;
        // A repeated module name overwrites its earlier summary property in the map, yet both
        // sizes stay in totalSize.
        for (OtgModuleInfo otgModuleInfo : otgModuleInfoArrayList) {
            String key = otgModuleInfo.getModuleName();
            // Null or empty names are skipped before the switch, which could not take a null key.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            long sizeTemp = 0L;
            // The count in each summary depends on the module: sub-module number for settingGroup
            // and appGroup, restore total for calendarGroup, parse total for the others.
            switch (key) {
                case "settingGroup":
                    totalSize = totalSize + otgModuleInfo.getTotalDataSize();
                    sizeTemp = otgModuleInfo.getTotalDataSize();
                    // The settings group is reported under the OTHER key rather than its own name.
                    map.addProperty(OTHER, formatModuleSummary(
                        otgModuleInfo.getSubModuleNumber(), sizeTemp));
                    break;
                case "appGroup":
                    totalSize = totalSize + otgModuleInfo.getTotalDataSize();
                    sizeTemp = otgModuleInfo.getTotalDataSize();
                    map.addProperty("APP", formatModuleSummary(
                        otgModuleInfo.getSubModuleNumber(), sizeTemp));
                    break;
                case "audio":
                    totalSize = totalSize + otgModuleInfo.getTotalDataSize();
                    sizeTemp = otgModuleInfo.getTotalDataSize();
                    map.addProperty("MUS", formatModuleSummary(
                        otgModuleInfo.getParseTotalNumber(), sizeTemp));
                    break;
                case "contact":
                case "sms":
                case "gallery":
                case "recorder":
                    totalSize = totalSize + otgModuleInfo.getTotalDataSize();
                    sizeTemp = otgModuleInfo.getTotalDataSize();
                    // The key is the module name upper-cased with the default locale, e.g. gallery
                    // becomes GALLERY.
                    map.addProperty(key.toUpperCase(Locale.getDefault()), formatModuleSummary(
                        otgModuleInfo.getParseTotalNumber(), sizeTemp));
                    break;
                case "calendarGroup":
                    totalSize = totalSize + otgModuleInfo.getTotalDataSize();
                    sizeTemp = otgModuleInfo.getTotalDataSize();
                    // Written under CALENDAR, the upper-cased literal, not under the module name
                    // calendarGroup.
                    map.addProperty("calendar".toUpperCase(Locale.getDefault()), formatModuleSummary(
                        otgModuleInfo.getRestoreTotalNumber(), sizeTemp));
                    break;
                case "document":
                    totalSize = totalSize + otgModuleInfo.getTotalDataSize();
                    sizeTemp = otgModuleInfo.getTotalDataSize();
                    map.addProperty("DOC", formatModuleSummary(
                        otgModuleInfo.getParseTotalNumber(), sizeTemp));
                    break;
                // Any other module name adds neither a property nor a size.
                default:
                    break;
            }
        }
        return totalSize;
    }

    public static void initReportParams(Context context) {
        // Alias of initReportConfig.
        initReportConfig(context);
    }

    public static void reportVersionInfo(Context context) {
        // Forwards to reportBaseDeviceInfo, event 303.
        reportBaseDeviceInfo(context);
    }

    public static void reportEnterClone(Context context) {
        // This and the following one-key events go through reportEvent, which sends n_model plus
        // the given pair under a BdReportConstant event id.
        reportEvent(context, BdReportConstant.CLONE_ENTER_APP, "entry", "clone");
    }

    public static void reportEnterTransfer(Context context) {
        reportEvent(context, BdReportConstant.CLONE_KEY_TRANSFER_START, "entry", "transfer");
    }

    public static void reportNewPhoneClick(Context context) {
        // reportNewPhoneClick and reportOldPhoneEntry share the CLICK_TYPE event and differ only
        // in the click value.
        reportEvent(context, BdReportConstant.CLICK_TYPE, "click", "new_phone");
    }

    public static void reportOldPhoneEntry(Context context) {
        reportEvent(context, BdReportConstant.CLICK_TYPE, "click", "old_phone");
    }

    public static void reportCommonIssuesClick(Context context) {
        reportEvent(context, BdReportConstant.CLONE_KEY_HELP, "click", "common_issues");
    }

    public static void reportTipsDialogClick(Context context) {
        reportEvent(context, BdReportConstant.CLONE_KEY_MORE, "click", "tips");
    }

    public static void reportThirdPhoneAppGroupClick(Context context, boolean isChecked) {
        // The check state is sent as true or false text under checked.
        reportEvent(context, BdReportConstant.CLICK_APP, "checked", String.valueOf(isChecked));
    }

    public static void reportTransferSource(Context context, int source) {
        // The source int goes under transfer_type as decimal text, sent to the CONNECTION_TYPE
        // event.
        reportEvent(context, BdReportConstant.CONNECTION_TYPE, TRANSFER_TYPE, String.valueOf(source));
    }

    public static void reportStorageNotEnough(Context context, boolean isNewPhone) {
        // Sends new for the new phone and old otherwise.
        reportEvent(context, BdReportConstant.CLONE_LACK_OF_SPACE, "phone", isNewPhone ? "new" : "old");
    }

    public static void reportPasswordVerify(Context context, boolean isSuccess) {
        // Sends 1 for success and 0 for failure.
        reportEvent(context, BdReportConstant.CLONE_RESULT_OF_PASSWORD, "result", isSuccess ? "1" : "0");
    }

    public static void reportRestoreFail(Context context, OtgModuleInfo otgModuleInfo) {
        // Forwards to reportOtgRestoreFailReason, so otgModuleInfo must not be null.
        reportOtgRestoreFailReason(context, otgModuleInfo);
    }

    public static void reportBackupStart(Context context) {
        // Start, finish and cancel each send only n_model and a TS timestamp, under their own
        // event id.
        reportEvent(context, BdReportConstant.CLONE_KEY_TS_START, TS, "TS:" + System.currentTimeMillis());
    }

    public static void reportBackupFinish(Context context) {
        reportEvent(context, BdReportConstant.CLONE_KEY_TS_END, TS, "TS:" + System.currentTimeMillis());
    }

    public static void reportExitClick(Context context) {
        reportEvent(context, BdReportConstant.CLONE_KEY_TS_CANCEL, TS, "TS:" + System.currentTimeMillis());
    }

    public static void reportBackupDuration(Context context, long duration) {
        // The raw duration is sent as decimal text under total_time.
        reportEvent(context, BdReportConstant.CLONE_KEY_TRANSFER_TIME, TOTAL_TIME, String.valueOf(duration));
    }

    public static void reportRestoreFinish(Context context, long duration, long dataSize) {
        // Forwards to reportTransferTime, event 134, with duration as total_time and dataSize as
        // data_total_size.
        reportTransferTime(context, duration, dataSize);
    }

    public static void reportRestoreResult(Context context, int total, long initialSize, long finalSize,
            int initialCount, int finalCount) {
        ReportBuilder builder = new ReportBuilder();
        // All five values are sent as decimal strings, with no device fields.
        builder.add("total", String.valueOf(total)).add("initial_size", String.valueOf(initialSize))
            .add("final_size", String.valueOf(finalSize)).add("initial_count", String.valueOf(initialCount))
            .add("final_count", String.valueOf(finalCount));
        builder.report(context, BdReportConstant.OTG_BACKUP_RESULT);
    }

    private static void reportEvent(Context context, int eventId, String key, String value) {
        ReportBuilder builder = new ReportBuilder();
        // Builds a two-field payload: this device's model and one caller-chosen pair, which would
        // replace n_model if the caller's key were the same.
        builder.add(N_MODEL, Build.MODEL).add(key, value);
        builder.report(context, eventId);
    }
}
