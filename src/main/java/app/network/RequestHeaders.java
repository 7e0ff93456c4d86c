package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.update.UpdateSdkConstants;

import hf.b0_2;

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
    public static void addCommonParams(Context context, b0_2.a_2 builder) {
        // The "" + prefix makes every value a String, so a null result becomes the text "null".
        builder.a("androidVersion", "" + ResIds.getAndroidVersion());
        // apkVer reads the fixed package com.hihonor.appmarket, while thirdApkVer below reads the
        // calling app's own package.
        builder.a("apkVer", "" + PackageUtils.getVersionCode(PackageUtils.getPackageInfo(context, "com.hihonor.appmarket")));
        builder.a("areaId", "" + ResIds.getAreaId(context));
        builder.a("model", "" + ResIds.getModel());
        builder.a("modelReal", "" + DeviceInfo.getModelReal());
        builder.a("sysVersion", "" + ResIds.getSysVersion());
        builder.a("magicSysVersion", "" + DeviceInfo.getMagicSysVersion());
        builder.a("sysVersionPhysical", "" + DeviceInfo.getSysVersionPhysical());
        builder.a("thirdApkVer", "" + PackageUtils.getVersionCode(PackageUtils.getPackageInfo(context, context.getPackageName())));
        // traceId and x-uuid repeat the TraceUtils calls behind x-trace-id and x-udid in
        // addSdkHeaders.
        builder.a("traceId", "" + TraceUtils.getTraceId());
        builder.a("x-uuid", "" + TraceUtils.getDeviceId(context));
        builder.a("unionSdkVer", "" + UpdateSdkConstants.updateSdkId);
        // unionSdkPkg is a fixed literal, not the host package, which thirdPkgName carries.
        builder.a("unionSdkPkg", "com.dorbebex.updater.upsdk");
        builder.a("thirdPkgName", "" + context.getPackageName());
    }

    /**
     * This only silences Lint's MissingPermission check, and nothing in this method checks
     * permissions at runtime.
     */
    @SuppressLint("MissingPermission")
    public static void addSdkHeaders(Context context, b0_2.a_2 builder) {
        builder.a("groupId", "-1");
        builder.a("x-udid", "" + TraceUtils.getDeviceId(context));
        builder.a("x-trace-id", "" + TraceUtils.getTraceId());
        builder.a("x-inner-name", "update-sdk");
        builder.a("x-app-pkg", "" + context.getPackageName());
        // Looked up once so x-app-version and x-app-version-code describe the same package.
        PackageInfo info = PackageUtils.getPackageInfo(context, "com.hihonor.systemappsupdater");
        builder.a("x-app-version", "" + PackageUtils.getVersionName(info));
        builder.a("x-app-version-code", "" + PackageUtils.getVersionCode(info));
        builder.a("x-android-version", "" + ResIds.getAndroidVersion());
        builder.a("x-android-version-code", "" + ResIds.getAndroidVersionCode());
        builder.a("x-device-model", "" + ResIds.getModel());
        builder.a("x-device-model-real", "" + DeviceInfo.getModelReal());
        builder.a("x-sys-version", "" + ResIds.getSysVersion());
        builder.a("x-sys-version-ex", "" + DeviceInfo.getMagicSysVersion());
        builder.a("x-sys-version-physical", "" + DeviceInfo.getSysVersionPhysical());
        builder.a("x-user-type", "" + DeviceInfo.getUserType());
        builder.a("x-device-type", "" + DeviceInfo.getDeviceType());
        builder.a("x-country", "" + ResIds.getCountry(context));
        builder.a("x-country-num", "" + DeviceInfo.getCountryNum());
        builder.a("x-vendor", "" + ResIds.getVendor());
        builder.a("x-network-type", "" + NetworkUtils.getNetworkType(context));
    }
}
