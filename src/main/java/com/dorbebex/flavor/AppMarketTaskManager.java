/*
 * Drives app downloads through one of two store back ends: HnStoreApi when the device supports it,
 * otherwise the AgdApi client, which the constructor connects on China builds.
 * startDownloadAndInstall stores the package list and starts a worker thread that seeds a
 * per-package progress map and then issues one start request per package; stopDownloadAndInstall
 * starts another thread that cancels the unfinished ones. Status callbacks from either back end
 * funnel through refreshProgressMap, which updates the shared ConcurrentHashMap and posts numbered
 * messages to the handler given at construction. The end of task submission is reported as message
 * 11, carrying the list of packages seen in the queue.
 */
package com.dorbebex.flavor;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import download.DownloadListener;
import hnstore.HnDownloadTask;
import download.HnStoreApi;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;

import app.clone.JudgeAppInstallUtil;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util4.SysVersionUtil;

import app.util6.EmptyCheckUtils;

import app.download.AppDetails;
import app.download.DownloadProgress;

public class AppMarketTaskManager {
    private static final String TAG = "AppMarketTaskManager";

    /**
     * Percent scale used in both progress conversions: downloaded bytes are total * percent / 100,
     * and Hn byte counts become a percent through currSize * 100 / totalSize.
     */
    private static final long MAX_PROGRESS = 100;

    /**
     * Used only by checkingAgreement when registering the download callback; no download is
     * started for this name.
     */
    private static final String TEST_PACKAGE_NAME = "com.hihonor.android.clone.test";

    private Context context;

    private Handler appDownloadHandler;

    private AppDownloadCallback downloadCallback = new AppDownloadCallback();

    private HnAppDownloadCallback hnDownloadCallback = new HnAppDownloadCallback();

    /**
     * Packages that have entered the download queue; replaced with a fresh list at the start of
     * each CallStartDownloadTask run and sent as the payload of message 11.
     */
    private List<String> hasInDownloadQueueList = new CopyOnWriteArrayList<>();

    /**
     * refreshAppStatus sends the start-complete message only while this is false and then sets it;
     * CallStartDownloadTask resets it for each batch.
     */
    private volatile boolean isAddTaskDone = false;

    /**
     * The current batch; both worker threads and the completion checks compare against its size,
     * so startDownloadAndInstall must set it before they run.
     */
    private List<AppDetails> needPackageList = null;

    private String currentPackageName = "";

    /**
     * Counts AgdApi start-request results, successful or not; when it equals the batch size, every
     * request of the batch has been answered.
     */
    private volatile int startDownloadTaskCount;

    /**
     * Package name to progress; seeded by initDownProgressMap, updated by processDownloadProgress
     * and copied by queryAllDownloadProgress. Entries from earlier batches are not removed, only
     * overwritten when a package repeats.
     */
    private ConcurrentHashMap<String, DownloadProgress> appDownloadProgressMap = new ConcurrentHashMap<>();

    private AgdApiClient agdApiClient;

    private boolean isInstalledAppMarket;

    /**
     * Both support flags are read once at construction; in CallStartDownloadTask the Hn flag takes
     * priority over the AppGallery flag.
     */
    private boolean mIsInstalledHnAppMarket;

    private boolean isAgree;

    private boolean isConnected;
    /**
     * Keeps isConnected in step with the AGD client; these callbacks only set the flag and log,
     * and reconnecting is left to connectAppGallery.
     */
    private AgdApiClient.ConnectionCallbacks mCallback = new AgdApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            Logger.info(TAG, "onConnected");
            isConnected = true;
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (result != null) {
                Logger.infoArgs(TAG, "onConnectionFailed: ", result.getStatusCode());
            }
            isConnected = false;
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Logger.infoArgs(TAG, "onConnectionSuspended: ", cause);
            isConnected = false;
        }
    };

    public AppMarketTaskManager(Handler appDownloadHandler, Context context) {
        this.context = context;
        this.appDownloadHandler = appDownloadHandler;
        isInstalledAppMarket = JudgeAppInstallUtil.isAppMarketWishSupported(context);
        mIsInstalledHnAppMarket = JudgeAppInstallUtil.isStoreWishSupported(context);

        // The AGD client is built and connected only on China builds where the AppGallery variant
        // is supported and the Hn variant is not; otherwise agdApiClient stays null.
        // NoClassDefFoundError is caught so a missing AGD library is logged instead of failing
        // construction.
        if (!mIsInstalledHnAppMarket && SysVersionUtil.isChinaVersion() && isInstalledAppMarket) {
            agdApiClient = new AgdApiClient.Builder(this.context)
                    .addConnectionCallbacks(mCallback)
                    .build();
            try {
                agdApiClient.connect();
            } catch (NoClassDefFoundError err) {
                Logger.e(TAG, "NoClassDefFoundError");
            }
        }
    }

    /**
     * Worker thread started by startDownloadAndInstall; it reads needPackageList and resets the
     * per-batch fields before issuing any request, so the callbacks of this batch start from a
     * clean count.
     */
    public class CallStartDownloadTask extends Thread {
        @Override
        public void run() {
            // check list is null or not.
            if (EmptyCheckUtils.isCollectionEmpty(needPackageList)) {
                return;
            }

            // Every package starts at status 2 with 0 bytes downloaded and its APK size as total,
            // so progress queries return an entry even before any callback arrives.
            initDownProgressMap(needPackageList);

            int needDownloadAppNum = needPackageList.size();
            Logger.infoArgs(TAG, "need download app num is ", needDownloadAppNum);
            hasInDownloadQueueList = new CopyOnWriteArrayList<>();
            isAddTaskDone = false;
            startDownloadTaskCount = 0;
            for (AppDetails appDetails : needPackageList) {
                Logger.infoArgs(TAG, "callStartDownload app: ", appDetails.getAppPackageName());
                // The Hn store is used when supported, else AGD; with neither flag set the package
                // gets no request but keeps its seeded progress entry.
                if (mIsInstalledHnAppMarket) {
                    callHnStartDownload(appDetails.getAppPackageName());
                } else if (isInstalledAppMarket) {
                    callStartDownload(appDetails.getAppPackageName(), appDetails.getAppCertificate());

                }
            }

            // Hn requests return no per-request result here, so completion is signalled as soon as
            // all tasks are launched; the AGD path signals from its result and status callbacks
            // instead.
            if (mIsInstalledHnAppMarket) {
                sendStartDownloadCompleteMessage();
            }

        }
    }

    public void callStartDownloadNeedPackages() {
        new CallStartDownloadTask().start();
    }

    /**
     * Worker thread started by stopDownloadAndInstall; it does nothing when no batch was set or
     * the progress map is empty, and it cancels only through AgdApi.
     */
    public class CallStopDownloadTask extends Thread {
        public CallStopDownloadTask() {
            setName("CallStopDownloadTask");
        }

        @Override
        public void run() {
            if (EmptyCheckUtils.isCollectionEmpty(needPackageList)) {
                return;
            }

            if (appDownloadProgressMap == null || appDownloadProgressMap.size() == 0) {
                return;
            }

            for (AppDetails appDetails : needPackageList) {
                DownloadProgress progress = appDownloadProgressMap.get(appDetails.getAppPackageName());
                if (progress == null) {
                    continue;
                }
                // Skips packages at status 8 or 16, the values processDownloadProgress assigns on
                // market status 4 and on market statuses -1, 3, 5 or 8.
                if (progress.getStatus() == 8
                        || progress.getStatus() == 16) {
                    continue;
                }
                Logger.infoArgs(TAG, "callStopDownload app: ", appDetails.getAppPackageName());
                callStopDownload(appDetails.getAppPackageName());
            }
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Registers the shared download callback under TEST_PACKAGE_NAME. isAgree is reset to false
     * and set to true only when the registration result reports status 0; status 15 starts the
     * resolution flow. The method returns the field as it stands when it returns, and on non-China
     * builds no request is made, so it returns false.
     */
    public boolean checkingAgreement() {
        if (!isInstalledAppMarket) {
            return false;
        }
        isAgree = false;
        RegisterDownloadCallbackIPCRequest request = new RegisterDownloadCallbackIPCRequest();
        request.setPackageName(TEST_PACKAGE_NAME);
        request.setCallback(downloadCallback);
        if (SysVersionUtil.isChinaVersion()) {
            AgdApi.registerDownloadCallback(agdApiClient, request).setResultCallback(new ResultCallback<TaskOperationResponse>() {
                @Override
                public void onResult(Status<TaskOperationResponse> result) {
                    if (result == null) {
                        return;
                    }
                    Logger.infoArgs(TAG, " onCheckResult: ", result.getStatusCode());
                    if (result.getStatusCode() == 0) {
                        isAgree = true;
                    } else if (result.getStatusCode() == 15) {
                        Logger.info(TAG, "StatusCode is 15");
                        resolutionError(result);
                    } else {
                        Logger.info(TAG, "other err code.");
                    }
                }
            });
        }
        return isAgree;
    }

    /**
     * The resolution intent is launched with request code 15 only when the context is an Activity;
     * with any other context nothing happens beyond the log.
     */
    private void resolutionError(Status<TaskOperationResponse> result) {
        try {
            Logger.info(TAG, "startResolutionForResult");
            if (context instanceof Activity) {
                result.startResolutionForResult((Activity) context, 15);
            }
        } catch (IntentSender.SendIntentException e) {
            Logger.e(TAG, "startResolutionForResult error");
        }
    }

    /**
     * app market connect
     */
    public void connectAppGallery() {
        // Reconnects the existing client; a no-op when the constructor did not build one.
        if (SysVersionUtil.isChinaVersion() && agdApiClient != null) {
            agdApiClient.connect();
        }
    }

    /**
     * Query all download progress task
     */
    public void queryAllDownloadProgress() {
        if (!isInstalledAppMarket) {
            return;
        }
        // A HashMap copy is sent as message 7 so the receiver gets a snapshot of the keys, though
        // the DownloadProgress objects inside are the same instances the callbacks keep updating.
        Map<String, DownloadProgress> map = new HashMap<String, DownloadProgress>(appDownloadProgressMap);
        sendMessage(7, map);
    }

    /**
     * Start download and install app
     *
     * @param packages the need download app info list
     */
    public void startDownloadAndInstall(List<AppDetails> packages) {
        // Null or empty input leaves the previous batch untouched; otherwise the list is kept by
        // reference, so the caller must not change it while downloads run.
        if (EmptyCheckUtils.isCollectionEmpty(packages)) {
            return;
        }

        // save the need download package list
        needPackageList = packages;
        new CallStartDownloadTask().start();
    }

    /**
     * Stop download and install app
     */
    public void stopDownloadAndInstall() {
        // The check uses the AppGallery flag only, so a device with only the Hn variant starts no
        // cancel thread.
        if (!isInstalledAppMarket) {
            return;
        }
        new CallStopDownloadTask().start();
    }

    private void callHnStartDownload(String packageName) {
        // Hn packages enter the queue list as soon as they are requested, while AGD packages enter
        // when their first status callback arrives; the listener is registered again for each
        // package.
        hasInDownloadQueueList.add(packageName);
        currentPackageName = packageName;
        HnStoreApi.registerListener(hnDownloadCallback);
        getStartHnDownload(context, packageName).start();
    }

    /**
     * Two AGD calls per package: registering the shared callback for this package, where a failed
     * or null result posts message 8, and then requesting the download with the app certificate as
     * download parameters.
     */
    private void callStartDownload(String packageName, String params) {
        // The result callbacks below report the packageName argument.
        currentPackageName = packageName;
        RegisterDownloadCallbackIPCRequest request = new RegisterDownloadCallbackIPCRequest();
        request.setPackageName(packageName);
        request.setCallback(downloadCallback);
        // Registration happens only on China builds, but the start request below is sent on every
        // build.
        if (SysVersionUtil.isChinaVersion()) {
            AgdApi.registerDownloadCallback(agdApiClient, request).setResultCallback(new ResultCallback<TaskOperationResponse>() {
                @Override
                public void onResult(Status<TaskOperationResponse> result) {
                    if (result != null) {
                        Logger.infoArgs(TAG, " onResult: ", result.getStatusCode());
                    }
                    if (result == null || result.getStatusCode() != 0) {
                        sendMessage(8, packageName);
                    }
                }
            });
        }
        StartDownloadIPCRequest downloadRequest = new StartDownloadIPCRequest();
        downloadRequest.setPackageName(packageName);
        // A null or empty certificate is sent as an empty string.
        if (TextUtils.isEmpty(params)) {
            downloadRequest.setDownloadParams("");
        } else {
            downloadRequest.setDownloadParams(params);
        }

        AgdApi.startDownloadTask(agdApiClient, downloadRequest).setResultCallback(new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> result) {
                // Incremented before any check, so null, failed and successful results all advance
                // the count.
                startDownloadTaskCount++;
                if (result == null) {
                    sendMessage(8, packageName);
                    return;
                }
                Logger.infoArgs(TAG, "onResult: ", result.getStatusCode());
                // A successful start ends here; completion for such batches is detected in
                // refreshAppStatus once status callbacks arrive.
                if (result.getStatusCode() == 0) {
                    return;
                }

                sendMessage(8, packageName);
                Logger.infoArgs(TAG, "startDownloadTask error, status code : ", result.getStatusCode());
                // check is complete
                if (startDownloadTaskCount == needPackageList.size()) {
                    // Example: with 3 packages, when the third answer is a failure the count
                    // reaches 3 here and the start-complete message is sent from this branch.
                    isAddTaskDone = true;
                    sendStartDownloadCompleteMessage();
                }
            }
        });
    }

    private void callStopDownload(String packageName) {
        CancelTaskIPCRequest request = new CancelTaskIPCRequest();
        request.setPackageName(packageName);
        // The cancel result is only logged; the progress map and the queue list are left
        // unchanged.
        AgdApi.cancelTask(agdApiClient, request).setResultCallback(new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> result) {
                if (result == null) {
                    Logger.debug(TAG, "cancelDownloadTask result is null");
                    return;
                }
                Logger.infoArgs(TAG, "cancelDownloadTask error, status code : ", result.getStatusCode());
            }
        });
    }

    private HnDownloadTask getStartHnDownload(Context context, String packageName) {
        // Tasks are built with auto-install turned off; callHnStartDownload starts each one
        // immediately.
        return HnStoreApi.createTask(context, packageName).setAutoInstall(false).build();
    }

    /**
     * One instance is shared by every registration, including TEST_PACKAGE_NAME; that package has
     * no progress entry, so its download updates leave the map untouched but it is still added to
     * the queue list.
     */
    public class AppDownloadCallback extends IDownloadCallback.Stub {
        /**
         * Receives the app status from the app market and updates the progress map.
         *
         * @param packageName Software package name.
         * @param dataType    App type: 2 for download, 1 for install.
         * @param statusCode  Download or install status.
         * @param progress    Download progress in percent.
         */
        @Override
        public void refreshAppStatus(String packageName, int dataType, int statusCode, int progress) {
            Logger.infoArgs(TAG, "packageName:", packageName, ",appType:",
                    dataType, ",status:", statusCode, ",progress:", progress);

            refreshProgressMap(packageName, dataType, statusCode, progress);

            // The contains check keeps a package from being listed twice by its repeated status
            // callbacks.
            if (!hasInDownloadQueueList.contains(packageName)) {
                hasInDownloadQueueList.add(packageName);
            }
            // Completion needs every start request answered plus one more status callback; for
            // example, with 2 packages, once both start results raise the count to 2, the next
            // update sends message 11 and sets isAddTaskDone so later updates do not resend it.
            if (!isAddTaskDone && startDownloadTaskCount == needPackageList.size()) {
                Logger.infoArgs(TAG, "all tasks start : ", hasInDownloadQueueList.size());
                isAddTaskDone = true;
                sendStartDownloadCompleteMessage();
            }
        }

        @Override
        public String getDownloadRegisterKey() {
            return "DownloadRegisterKey";
        }
    }

    /**
     * Translates Hn listener events into the status codes refreshProgressMap handles, so both back
     * ends share one progress path.
     */
    public class HnAppDownloadCallback implements DownloadListener {
        @Override
        public void onDownloadFail(int taskId, String packageName, int errorCode, String errorMessage) {
            Logger.info(TAG, "onDownloadFail--packageName:" + packageName + ";errorCode:" + errorCode + ";errorMsg" + errorMessage);
            // Failure maps to download status 5, which becomes progress status 16 and message 8,
            // with downloaded reset to 0.
            refreshProgressMap(packageName, 2, 5, 0);
        }

        @Override
        public void onDownloadPause(int taskId, String packageName) {
            Logger.info(TAG, "onDownloadPause--packageName:" + packageName);
            // Pause maps to status 6, giving progress status 4 and no message; the progress of 0
            // also resets downloaded to 0.
            refreshProgressMap(packageName, 2, 6, 0);
        }

        @Override
        public void onDownloadProgress(int taskId, String packageName, long currSize, long totalSize, float speed) {
            Logger.info(TAG, "onDownloadProgress--packageName:" + packageName + ";currSize:" + currSize
                    + ";totalSize:" + totalSize + ";speed:" + speed);
            // Bytes become a percent with long division, e.g. 300 of 1200 bytes gives 25; a
            // totalSize of 0 throws ArithmeticException here.
            refreshProgressMap(packageName, 2, 2, (int) (currSize * MAX_PROGRESS / totalSize));
        }

        @Override
        public void onDownloadStart(int taskId, String packageName) {
            Logger.info(TAG, "onDownloadStart--packageName:" + packageName);
        }

        @Override
        public void onDownloadSuccess(int taskId, String packageName) {
            Logger.info(TAG, "onDownloadSuccess--packageName:" + packageName);
            // Success maps to status 4: progress status 8, downloaded set to the full total, and
            // message 4.
            refreshProgressMap(packageName, 2, 4, 100);
        }

        @Override
        public void onDownloadWaiting(int taskId, String packageName) {
            Logger.info(TAG, "onDownloadWaiting--packageName:" + packageName);
        }

        @Override
        public void onInstallFail(int taskId, String packageName, int errorCode, String errorMessage) {
            Logger.info(TAG, "onInstallFail--packageName:" + packageName + ";errorCode:" + errorCode + ";errorMsg" + errorMessage);
            // Install failure maps to install status -1, which posts message 5.
            refreshProgressMap(packageName, 1, -1, 0);
        }

        @Override
        public void onInstallStart(int taskId, String packageName) {
            Logger.info(TAG, "onInstallStart--packageName:" + packageName);
        }

        @Override
        public void onInstallSuccess(int taskId, String packageName) {
            Logger.info(TAG, "onInstallSuccess--packageName:" + packageName);
            // Install success maps to install status 2, which posts message 6.
            refreshProgressMap(packageName, 1, 2, 0);
        }

        @Override
        public void onServiceShutdown() {
            Logger.info(TAG, "onServiceShutdown--");
        }
    }

    /**
     * Overwrites any existing entry for a package, so a repeated package restarts its progress
     * from zero.
     */
    private void initDownProgressMap(List<AppDetails> packages) {
        for (AppDetails appDetails : packages) {
            DownloadProgress progress = new DownloadProgress();
            progress.setStatus(2);
            progress.setTotal(appDetails.getApkSize());
            progress.setDownloaded(0);
            appDownloadProgressMap.put(appDetails.getAppPackageName(), progress);
        }
    }

    /**
     * dataType 2 goes to download handling and 1 to install handling; other types are only logged.
     */
    private void refreshProgressMap(String packageName, int appType, int statusCode, int progress) {
        if (appType == 2) {
            processDownloadProgress(packageName, statusCode, progress);
        } else if (appType == 1) {
            processInstallProgress(packageName, statusCode);
        } else {
            Logger.debug(TAG, "other app type.");
        }
    }

    private void processDownloadProgress(String packageName, int status, int progress) {
        DownloadProgress downloadProgress = appDownloadProgressMap.get(packageName);
        if (downloadProgress == null) {
            return;
        }
        // The status is first reset to 2, so any market status not listed below, such as 2, leaves
        // the entry at 2.
        downloadProgress.setStatus(2);
        // Market statuses -1, 3, 5 and 8 become 16 and post message 8; status 4 becomes 8 and
        // posts message 4; status 6 becomes 4 with no message.
        switch (status) {
            case -1:
            case 3:
            case 5:
            case 8:
                downloadProgress.setStatus(16);
                sendMessage(8, packageName);
                break;
            case 4:
                downloadProgress.setStatus(8);
                sendMessage(4, packageName);
                break;
            case 6:
                downloadProgress.setStatus(4);
                break;
            default:
        }
        // Downloaded bytes come from the percent: a 2000-byte APK at 45 gives 2000 * 45 / 100 =
        // 900. The same object is changed in place and then put back under its key.
        downloadProgress.setDownloaded(downloadProgress.getTotal() * progress / MAX_PROGRESS);
        appDownloadProgressMap.put(packageName, downloadProgress);
    }

    /**
     * Install statuses -2 and -1 post message 5 and status 2 posts message 6; other statuses send
     * nothing, and the progress map is never touched.
     */
    private void processInstallProgress(String packageName, int status) {
        if (status == -2
                || status == -1) {
            sendMessage(5, packageName);
        } else if (status == 2) {
            sendMessage(6, packageName);
        }
    }

    private void sendStartDownloadCompleteMessage() {
        // The queue list object itself, not a copy, is the payload of message 11.
        Message completeMsg = appDownloadHandler.obtainMessage(11, hasInDownloadQueueList);
        appDownloadHandler.sendMessage(completeMsg);
    }

    private void sendMessage(int what, Object appInfo) {
        // Messages are dropped silently when no handler was supplied.
        if (appDownloadHandler != null) {
            Message message = appDownloadHandler.obtainMessage(what, appInfo);
            appDownloadHandler.sendMessage(message);
        }
    }
}
