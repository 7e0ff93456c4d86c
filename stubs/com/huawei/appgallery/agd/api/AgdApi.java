// Stand-in for the app store SDK's entry point (outside code). The store app is not rebuilt: this keeps
// the download tasks it is given per package and reports each one's progress to the registered
// download callbacks (download running, then done, then installed). A request through a client that
// is not connected is answered with status 15, the store's "needs resolution" code.
package com.huawei.appgallery.agd.api;

import android.os.RemoteException;

import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AgdApi {
    private static final int NOT_CONNECTED = 15;

    private static final CopyOnWriteArrayList<IDownloadCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private static final Map<String, Integer> TASKS = new LinkedHashMap<>();

    private AgdApi() {
    }

    public static synchronized Map<String, Integer> getTasks() {
        return new LinkedHashMap<>(TASKS);
    }

    public static PendingResult<TaskOperationResponse> registerDownloadCallback(AgdApiClient client,
            RegisterDownloadCallbackIPCRequest request) {
        if (client == null || !client.isConnected()) {
            return answer(NOT_CONNECTED);
        }
        if (request.getCallback() != null) {
            CALLBACKS.addIfAbsent(request.getCallback());
        }
        return answer(0);
    }

    public static PendingResult<TaskOperationResponse> startDownloadTask(AgdApiClient client,
            StartDownloadIPCRequest request) {
        if (client == null || !client.isConnected()) {
            return answer(NOT_CONNECTED);
        }
        String pkg = request.getPackageName();
        synchronized (AgdApi.class) {
            TASKS.put(pkg, 0);
        }
        report(pkg, 2, 2, 0);
        report(pkg, 2, 4, 100);
        report(pkg, 1, 2, 100);
        synchronized (AgdApi.class) {
            TASKS.put(pkg, 100);
        }
        return answer(0);
    }

    public static PendingResult<TaskOperationResponse> cancelTask(AgdApiClient client, CancelTaskIPCRequest request) {
        if (client == null || !client.isConnected()) {
            return answer(NOT_CONNECTED);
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
