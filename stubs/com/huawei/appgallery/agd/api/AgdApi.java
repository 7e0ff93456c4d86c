// Stand-in for the app store SDK's entry point (outside code). The store app is not rebuilt: a request
// through a client that is not connected (or none) is answered with status 15, the store's "needs
// resolution" code, until the person agrees to the store's terms on its page (Status); the store keeps
// that agreement once given. A download task is answered from the store's catalogue (StoreCatalog): an
// app it offers is downloaded on the store's own thread (running, then done) and its package file
// installed through the phone's package installer (installed, or install failed); an app it does not
// offer, or one without a package file, fails. Each step goes to the registered download callbacks.
package com.huawei.appgallery.agd.api;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;

import download.StoreCatalog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AgdApi {
    private static final int NEEDS_RESOLUTION = 15;

    private static final CopyOnWriteArrayList<IDownloadCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private static final Map<String, Integer> TASKS = new LinkedHashMap<>();

    private static volatile boolean agreed;

    private AgdApi() {
    }

    public static synchronized Map<String, Integer> getTasks() {
        return new LinkedHashMap<>(TASKS);
    }

    /** The person agreed to the store's terms on its page: the store keeps it. */
    public static void keepAgreement() {
        agreed = true;
    }

    /** Forgets the agreement, the download tasks and the callbacks (a store freshly set up). */
    public static synchronized void reset() {
        agreed = false;
        TASKS.clear();
        CALLBACKS.clear();
    }

    private static boolean needsResolution(AgdApiClient client) {
        return (client == null || !client.isConnected()) && !agreed;
    }

    public static PendingResult<TaskOperationResponse> registerDownloadCallback(AgdApiClient client,
            RegisterDownloadCallbackIPCRequest request) {
        if (needsResolution(client)) {
            return answer(NEEDS_RESOLUTION);
        }
        if (request.getCallback() != null) {
            CALLBACKS.addIfAbsent(request.getCallback());
        }
        return answer(0);
    }

    public static PendingResult<TaskOperationResponse> startDownloadTask(AgdApiClient client,
            StartDownloadIPCRequest request) {
        if (needsResolution(client) || client == null) {
            return answer(NEEDS_RESOLUTION);
        }
        String pkg = request.getPackageName();
        String[] app = StoreCatalog.load().get(pkg);
        synchronized (AgdApi.class) {
            TASKS.put(pkg, 0);
        }
        Context context = client.getContext();
        Thread task = new Thread(() -> {
            if (app == null || app[2].isEmpty()) { // not offered, or nothing to download: the download fails
                report(pkg, 2, 5, 0);
                return;
            }
            report(pkg, 2, 2, 0);
            synchronized (AgdApi.class) {
                TASKS.put(pkg, 100);
            }
            report(pkg, 2, 4, 100);
            report(pkg, 1, StoreCatalog.install(context, pkg, new File(app[2])) ? 2 : -1, 100);
        }, "AgdDownload-" + pkg);
        task.setDaemon(true);
        task.start();
        return answer(0);
    }

    public static PendingResult<TaskOperationResponse> cancelTask(AgdApiClient client, CancelTaskIPCRequest request) {
        if (needsResolution(client)) {
            return answer(NEEDS_RESOLUTION);
        }
        synchronized (AgdApi.class) {
            TASKS.remove(request.getPackageName());
        }
        return answer(0);
    }

    private static void report(String pkg, int type, int status, int progress) {
        for (IDownloadCallback callback : CALLBACKS) {
            try {
                callback.refreshAppStatus(pkg, type, status, progress);
            } catch (RemoteException e) {
                CALLBACKS.remove(callback);
            }
        }
    }

    private static PendingResult<TaskOperationResponse> answer(int code) {
        return new PendingResult<>(new Status<>(code, new TaskOperationResponse(code)));
    }
}
