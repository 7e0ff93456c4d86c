/*
 * Adapts the DownloadController interface to an app market back end. At construction it checks
 * which market variant the device supports, creates an AppMarketTaskManager when either is
 * supported, and resolves the app's external Downloads folder. Querying app details clears that
 * folder and hands the package list to an AppSearcher, which runs only when market wish support is
 * present and the task manager's agreement check returns true. Download, stop and progress calls
 * are forwarded to the task manager under the same market-support flag, and results reach callers
 * as messages on the handler given to the constructor.
 */
package com.dorbebex.flavor;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.huawei.appmarket.service.appprocess.IAppProcessor;

import app.clone.JudgeAppInstallUtil;

import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util5.AppUtils;

import app.util6.FileUtils;

import app.download.AppDetails;
import app.download.DownloadController;

public class AppMarketDownloadManger implements Serializable, DownloadController {
    private static final String TAG = "AppMarketDownloadManger";

    private static final long serialVersionUID = 2136676553287412031L;

    private Context mContext;

    private Handler mAppDownloadHandler;

    // default download network
    private int mAllowedNetworkType = 2;

    private String mDownloadBaseDir;

    private AppMarketTaskManager mAppMarketTaskManager;

    private boolean mMarketSupportWish = false;

    private AppSearcher mSearcher;

    private IAppProcessor mAppProcessor;

    /**
     * With a null context or handler every field keeps its default value, so the support flag
     * stays false and the forwarding methods below skip the task manager.
     */
    public AppMarketDownloadManger(Context context, Handler handler) {
        if (context == null || handler == null) {
            return;
        }
        mContext = context;
        mAppDownloadHandler = handler;
        mMarketSupportWish = JudgeAppInstallUtil.isAppMarketWishSupported(context);
        if (mMarketSupportWish || JudgeAppInstallUtil.isStoreWishSupported(context)) {
            mAppMarketTaskManager = new AppMarketTaskManager(mAppDownloadHandler, mContext);
        }
        try {
            // mDownloadBaseDir stays null when the external files directory is unavailable or its
            // canonical path cannot be resolved.
            File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (file != null) {
                mDownloadBaseDir = file.getCanonicalPath();
            }
        } catch (IOException e) {
            Logger.e(TAG, "AppDownloadManger getCanonicalPath is error");
        }
    }

    @Override
    public void clearDownloadDirectory() {
        FileUtils.deleteDirectory(mDownloadBaseDir);
    }

    @Override
    public void startQueryAppDetails(List<String> list) {
        if (list == null) {
            return;
        }
        clearDownloadDirectory();
        if(mMarketSupportWish){
            // The searcher takes mAppProcessor as it is at this moment, so setAppProcessor must
            // run before this call for the processor to be used.
            mSearcher = new AppSearcher(mContext, mAppDownloadHandler, list, mAppProcessor);
        }
        // The flag is tested first, so the task manager, which the constructor creates whenever
        // the flag is true, is never dereferenced while null here.
        if (mMarketSupportWish && mAppMarketTaskManager.checkingAgreement()) {
            Logger.trace(TAG, AppUtils.isWifiConnected(mContext));
            mSearcher.search();
        }
    }

    @Override
    public void stopQueryAppDetails() {
    }

    @Override
    public void stopDownloadAndInstallApk(boolean isSend) {
        if (isSend && mMarketSupportWish) {
            mAppMarketTaskManager.stopDownloadAndInstall();
            Logger.info(TAG, "Success to stop download and install apk task");
        }
    }

    @Override
    public void startDownloadAndInstallApk(int networkType, HashMap<String, AppDetails> appDetailsMap) {
        if (appDetailsMap == null) {
            return;
        }
        // The network type is recorded even when the market is unsupported, and only the map
        // values are passed on, so the keys are dropped.
        mAllowedNetworkType = networkType;
        List<AppDetails> appDetails = new ArrayList(appDetailsMap.values());
        if (mMarketSupportWish) {
            Logger.trace(TAG, AppUtils.isWifiConnected(mContext));
            mAppMarketTaskManager.startDownloadAndInstall(appDetails);
        }
    }

    @Override
    public void queryAllApkDownloadProgress() {
        if (mMarketSupportWish) {
            Logger.trace(TAG, AppUtils.isWifiConnected(mContext));
            mAppMarketTaskManager.queryAllDownloadProgress();
        }
        Logger.debug(TAG, "Success to query all apk download progress");
    }

    public void setAppProcessor(IAppProcessor appProcessor) {
        this.mAppProcessor = appProcessor;
    }

    @Override
    public int getDownloadAllowedNetworkType() {
        return mAllowedNetworkType;
    }
}
