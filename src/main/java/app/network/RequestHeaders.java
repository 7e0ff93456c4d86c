/*
 * Writes device, system and app-version headers into an OkHttp Request.Builder, with
 * addCommonParams and addSdkHeaders each producing a separate header set. Every value is built by
 * string concatenation, so a null from a helper is sent as the text "null" instead of failing.
 * Both methods call addHeader, so running either twice on one builder repeats header names rather
 * than replacing them.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.update.UpdateSdkConstants;

import okhttp3.Request;

import util.DeviceInfo;
import util.NetworkUtils;
import util.PackageUtils;
import util.ResIds;
import util.TraceUtils;

/**
 * @desc 请求头封装
 */
public class RequestHeaders {

    /**
     * 添加通用参数
     */
    public static void addCommonParams(Context context, Request.Builder builder) {
        builder.addHeader("androidVersion", "" + ResIds.getAndroidVersion());
        // apkVer is the version code of a fixed store package, while thirdApkVer below reads the
        // host app's own package through context.getPackageName().
        builder.addHeader("apkVer", "" + PackageUtils.getVersionCode(PackageUtils.getPackageInfo(context, "com.hihonor.appmarket")));
        builder.addHeader("areaId", "" + ResIds.getAreaId(context));
        builder.addHeader("model", "" + ResIds.getModel());
        builder.addHeader("modelReal", "" + DeviceInfo.getModelReal());
        builder.addHeader("sysVersion", "" + ResIds.getSysVersion());
        builder.addHeader("magicSysVersion", "" + DeviceInfo.getMagicSysVersion());
        builder.addHeader("sysVersionPhysical", "" + DeviceInfo.getSysVersionPhysical());
        builder.addHeader("thirdApkVer", "" + PackageUtils.getVersionCode(PackageUtils.getPackageInfo(context, context.getPackageName())));
        builder.addHeader("traceId", "" + TraceUtils.getTraceId());
        // x-uuid carries the same device id that addSdkHeaders sends as x-udid.
        builder.addHeader("x-uuid", "" + TraceUtils.getDeviceId(context));
        builder.addHeader("unionSdkVer", "" + UpdateSdkConstants.updateSdkId);
        // unionSdkPkg is a fixed literal, unlike thirdPkgName, which names the host app at run
        // time.
        builder.addHeader("unionSdkPkg", "com.dorbebex.updater.upsdk");
        builder.addHeader("thirdPkgName", "" + context.getPackageName());
    }

    /**
     * Only silences the lint missing-permission check for the device lookups below, such as the
     * network type; it grants no permission.
     */
    @SuppressLint("MissingPermission")
    public static void addSdkHeaders(Context context, Request.Builder builder) {
        // groupId is always sent as the fixed value -1.
        builder.addHeader("groupId", "-1");
        builder.addHeader("x-udid", "" + TraceUtils.getDeviceId(context));
        builder.addHeader("x-trace-id", "" + TraceUtils.getTraceId());
        builder.addHeader("x-inner-name", "update-sdk");
        builder.addHeader("x-app-pkg", "" + context.getPackageName());
        // The package info is fetched once and reused for both the version name and version code
        // headers.
        PackageInfo info = PackageUtils.getPackageInfo(context, "com.hihonor.systemappsupdater");
        builder.addHeader("x-app-version", "" + PackageUtils.getVersionName(info));
        builder.addHeader("x-app-version-code", "" + PackageUtils.getVersionCode(info));
        builder.addHeader("x-android-version", "" + ResIds.getAndroidVersion());
        builder.addHeader("x-android-version-code", "" + ResIds.getAndroidVersionCode());
        builder.addHeader("x-device-model", "" + ResIds.getModel());
        builder.addHeader("x-device-model-real", "" + DeviceInfo.getModelReal());
        builder.addHeader("x-sys-version", "" + ResIds.getSysVersion());
        builder.addHeader("x-sys-version-ex", "" + DeviceInfo.getMagicSysVersion());
        builder.addHeader("x-sys-version-physical", "" + DeviceInfo.getSysVersionPhysical());
        builder.addHeader("x-user-type", "" + DeviceInfo.getUserType());
        builder.addHeader("x-device-type", "" + DeviceInfo.getDeviceType());
        builder.addHeader("x-country", "" + ResIds.getCountry(context));
        builder.addHeader("x-country-num", "" + DeviceInfo.getCountryNum());
        builder.addHeader("x-vendor", "" + ResIds.getVendor());
        builder.addHeader("x-network-type", "" + NetworkUtils.getNetworkType(context));
    }
}
