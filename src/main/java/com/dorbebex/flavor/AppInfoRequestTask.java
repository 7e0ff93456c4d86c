/*
 * Looks up display details for a list of packages and saves each app's icon under the app's
 * external Downloads folder. It then posts the collected AppDetails map to a Handler. The backend
 * is HnStoreApi when the store supports wishes, and otherwise IAppProcessor, but only if the
 * market check also passed. run turns every reply into an AppInfo and then into an AppDetails
 * keyed by package name, downloading icons one at a time on the running thread. abort only
 * suppresses the final message.
 */
package com.dorbebex.flavor;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.appmarket.service.appprocess.AppInfo;
import com.huawei.appmarket.service.appprocess.IAppProcessor;

import app.clone.JudgeAppInstallUtil;
import app.clone.SerializedMaps;

import app.log.Logger;

import app.model.AppInfo2;
import app.model.AppInfoList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.ui.UiCache;

import app.util6.EmptyCheckUtils;
import app.util6.IoUtils;
import app.util6.NumberParser;

import app.download.AppDetails;

import download.HnStoreApi;

/**
 * Get app information.
 */
public class AppInfoRequestTask implements Runnable {
    /**
     * request failed message id.
     */
    public static final int MSG_ID_APP_DETAILS_QUERY_EXCEPTION = -1;
    private static final String TAG = "AppInfoRequestTask";
    /**
     * Filled by run and sent with the done message; a repeated package name in the reply
     * overwrites the earlier entry.
     */
    private HashMap<String, AppDetails> appDetailsMap = new HashMap<String, AppDetails>();
    private Context mContext;
    private Handler handler;
    private List<String> needPackageList;
    /**
     * volatile so that a write from abort on another thread is seen when run finishes.
     */
    private volatile boolean isAbort = false;
    private IAppProcessor appProcessor;
    /**
     * Canonical path of the external Downloads folder. It stays null if the folder is unavailable
     * or the path cannot be resolved, and icons are then skipped.
     */
    private String downloadBaseDir;
    private boolean mIsInstallHonorMarket = false;
    private boolean mIsInstallMarket = false;

    /**
     * A parameterized construct
     *
     * @param context        context
     * @param handler        Linking to the caller
     * @param needPackages   packages to query
     * @param processor      AppProcessor aidl, get appDetail
     */
    public AppInfoRequestTask(Context context, Handler handler, List<String> needPackages,
                              IAppProcessor processor) {
        this.handler = handler;
        this.mContext = context;
        this.needPackageList = needPackages;
        this.appProcessor = processor;
        // Both flags are read once here; run uses them to choose the backend and to gate the
        // query.
        mIsInstallMarket = JudgeAppInstallUtil.isAppMarketWishSupported(context);
        mIsInstallHonorMarket = JudgeAppInstallUtil.isStoreWishSupported(context);
        File downloadBaseDirFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        try {
            if (downloadBaseDirFile != null) {
                downloadBaseDir = downloadBaseDirFile.getCanonicalPath();
            }
        } catch (IOException e) {
            Logger.error(TAG, "AppInfoRequestTask getCanonicalPath is error");
        }
    }

    /**
     * Deletes an existing icon so the new download replaces it; otherwise creates the parent
     * directories.
     */
    private void checkIconFile(File iconFile) {
        if (iconFile.exists()) {
            if (!iconFile.delete()) {
                Logger.error(TAG, "delete file fail.");
            }
        } else if (!iconFile.getParentFile().mkdirs()) {
            Logger.error(TAG, "mkdirs fail.");
        }
    }

    /**
     * Downloads iconUrl to downloadBaseDir/package/logo.png; for example, base /x/Download and
     * package com.a give /x/Download/com.a/logo.png. Failures are logged and swallowed, so one bad
     * icon does not stop the batch.
     */
    private void parseIcon(AppDetails appDetails, String iconUrl, String appPkgName) {
        InputStream urlInput = null;
        FileOutputStream iconOutput = null;
        try {
            if (downloadBaseDir == null) {
                Logger.error(TAG, "download dir is unavailable.");
                return;
            }
            StringBuilder appIconPath = new StringBuilder(downloadBaseDir);
            String iconAddress = appIconPath.append("/").append(appPkgName)
                    .append("/logo.png").toString();
            // The local path is stored before the fetch, so AppDetails points to it whatever the
            // download's outcome.
            appDetails.setAppIconUrl(iconAddress);
            File iconFile = new File(iconAddress);
            checkIconFile(iconFile);
            URL url = new URL(iconUrl);
            urlInput = url.openStream();
            iconOutput = new FileOutputStream(iconFile);
            int content;
            while ((content = urlInput.read()) != -1) {
                iconOutput.write(content);
            }
        } catch (MalformedURLException e) {
            Logger.error(TAG, "icon url is invalid.");
        } catch (IOException e) {
            Logger.error(TAG, "parseIcon io fail.");
        } finally {
            // Runs on every exit, including the early return, where both streams are still null.
            IoUtils.closeQuietly(urlInput);
            IoUtils.closeQuietly(iconOutput);
        }
    }

    /**
     * Sends what=1 unless aborted. In configured mode, obj holds a copy of the map; otherwise
     * the map itself goes into a Bundle under "appDetailsList".
     */
    private void sendAllAppDetailsQueryDoneMessage() {
        // An aborted task posts nothing, so the caller gets no reply.
        if (isAbort) {
            Logger.warn(TAG, "task is abort.");
            return;
        }
        boolean hasStorageCheck = UiCache.getInstance().isConfigured();
        Message msg;
        if (hasStorageCheck) {
            SerializedMaps maps = new SerializedMaps();
            maps.setObjects(new HashMap<>(appDetailsMap));
            msg = handler.obtainMessage(1, maps);
        } else {
            msg = Message.obtain();
            msg.what = 1;
            SerializedMaps maps = new SerializedMaps();
            maps.setObjects(appDetailsMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("appDetailsList", maps);
            msg.setData(bundle);
        }
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        // Requires packages, a backend (store support or a processor) and a Handler; otherwise
        // only a warning is logged and no message is sent.
        if (!EmptyCheckUtils.isCollectionEmpty(needPackageList)
                && (mIsInstallHonorMarket || appProcessor != null) && handler != null) {
            //应用市场不存在，直接返回
            if (!mIsInstallHonorMarket && !mIsInstallMarket) {
                // Even with a processor present, nothing runs unless one of the two market checks
                // passed, and this return posts no message.
                return;
            }
            try {
                List<AppInfo> appInfoList = new ArrayList<AppInfo>();
                if (mIsInstallHonorMarket) {
                    AppInfoList infoList = HnStoreApi.queryAppInfoList(mContext, needPackageList);
                    if (infoList != null && infoList.getErrorCode() == 0) {
                        List<AppInfo2> infos = infoList.getAppList();
                        for (AppInfo2 app : infos) {
                            // On the store path, the last two AppInfo fields are filled with empty
                            // strings.
                            AppInfo info = new AppInfo(app.getPackageName(), app.getAppName(), app.getIconUrl(),
                                    app.getAppSize(), "", "");
                            appInfoList.add(info);
                        }
                    } else {
                        Logger.error(TAG, "infoList get msg: "
                                + (infoList == null ? "got null" : infoList.getMessage()));
                    }
                } else {
                    appInfoList = appProcessor.requestAppInfoList(needPackageList);
                }
                // An empty or failed reply still posts the done message, carrying an empty map.
                if (EmptyCheckUtils.isCollectionEmpty(appInfoList)) {
                    Logger.error(TAG, "requestAppInfoListFromClone result is empty.");
                    sendAllAppDetailsQueryDoneMessage();
                    return;
                }
                // A single entry whose package name is only digits, with an optional leading minus
                // (such as "-1" or "42"), is reported as MSG_ID_APP_DETAILS_QUERY_EXCEPTION
                // instead of details; "com.a" does not match.
                Pattern pattern = Pattern.compile("^(-)?\\d+$");
                if (appInfoList.size() == 1 && pattern.matcher(appInfoList.get(0).getPkgName()).matches()) {
                    handler.sendEmptyMessage(MSG_ID_APP_DETAILS_QUERY_EXCEPTION);
                    return;
                }
                for (AppInfo app : appInfoList) {
                    AppDetails appDetails = new AppDetails();
                    String appPkgName = app.getPkgName();
                    appDetails.setAppPackageName(appPkgName);
                    appDetails.setAppName(app.getAppName());
                    appDetails.setApkSize(NumberParser.parseLong(app.getAppSize()));
                    parseIcon(appDetails, app.getIconUrl(), appPkgName);
                    appDetails.setAppCertificate( app.getDownloadParam());
                    appDetailsMap.put(appPkgName, appDetails);
                }
            } catch (RemoteException exp) {
                // After a RemoteException, the done message below is still sent, holding whatever
                // entries were added before the failure.
                Logger.error(TAG, "requestAppInfoListFromClone err.");
            }
            Logger.info(TAG, "success count of app details query is: ", appDetailsMap.size());
            sendAllAppDetailsQueryDoneMessage();
        } else {
            Logger.warn(TAG, "illegal argument");
        }
    }

    /**
     * stop
     */
    public void abort() {
        // Only sets the flag, which stops the done message but not a query or icon download
        // already in progress.
        isAbort = true;
    }
}
