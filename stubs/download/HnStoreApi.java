// Stand-in for the phone maker's app store SDK. Without the store app on the device it reports
// version 0 and answers queries and wish lists with an error. With the store app installed it speaks
// the API version of the setting (system property) "hnstore.api_version" (4 by default), answers app
// queries from its catalogue (StoreCatalog) and keeps the wish list it is given (each app added once;
// a repeat answers 50101, with the caller's auto-download choice: a wished app that its catalogue offers
// is then downloaded at once). It reports an agreement not accepted
// and no paid or acquired apps. It keeps each download task it is given: an app of its catalogue is
// downloaded in steps (start, progress, done) on the store's own thread and then its package file installed
// through the phone's package installer (StoreCatalog.install), reported to the registered listeners on the
// app's main thread; an app it does not offer, or one without a package file, fails at once.
package download;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.AppInfo2;
import app.model.AppInfoList;
import app.model.WishInfo;
import app.model.WishItem;
import hnstore.HnDownloadTask;

public class HnStoreApi {
    public static final int ERROR_STORE_UNAVAILABLE = -1;
    public static final String MESSAGE_STORE_UNAVAILABLE = "app store not available";
    public static final int INSTALL_FAILED = -2;
    public static final String MESSAGE_INSTALL_FAILED = "package not installed";
    public static final int WISH_ADDED = 0;
    public static final int WISH_ADDED_REPEATEDLY = 50101;
    public static final String STORE_PACKAGE = "com.hihonor.appmarket";

    private static final Set<String> WISH_LIST = new LinkedHashSet<>();

    private static final Set<String> AUTO_DOWNLOAD = new LinkedHashSet<>();

    /** Download tasks by package: percent done, -1 when it failed. */
    private static final java.util.Map<String, Integer> TASKS = new java.util.LinkedHashMap<>();

    private static final List<DownloadListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static int nextTaskId = 1;

    public static void registerListener(DownloadListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static int getApiVersion(Context context) {
        return isStoreInstalled(context) ? Integer.getInteger("hnstore.api_version", 4) : 0;
    }

    private static boolean isStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The apps on the wish list kept by this store. */
    public static synchronized List<String> getWishList() {
        return new ArrayList<>(WISH_LIST);
    }

    public static long getVersionCode(Context context) {
        return 0L;
    }

    public static long getMarketVersion(Context context) {
        return 0L;
    }

    public static boolean isAgreementAccepted(Context context) {
        return false;
    }

    public static AppInfoList getAppInfo(Context context, List<String> packageNames) {
        if (context == null || !isStoreInstalled(context) || packageNames == null) {
            return new AppInfoList(ERROR_STORE_UNAVAILABLE, MESSAGE_STORE_UNAVAILABLE, new ArrayList<>());
        }
        java.util.Map<String, String[]> catalog = StoreCatalog.load();
        List<AppInfo2> apps = new ArrayList<>();
        for (String packageName : packageNames) {
            String[] app = catalog.get(packageName);
            if (app != null) {
                apps.add(new AppInfo2(packageName, app[0], "", app[1]));
            }
        }
        return new AppInfoList(0, "", apps);
    }

    public static AppInfoList queryAppInfoList(Context context, List<String> packageNames) {
        return getAppInfo(context, packageNames);
    }

    public static synchronized WishInfo addWishList(Context context, List<String> appNames, boolean autoDownload) {
        if (context == null || !isStoreInstalled(context) || appNames == null) {
            return new WishInfo(ERROR_STORE_UNAVAILABLE, MESSAGE_STORE_UNAVAILABLE, new ArrayList<>());
        }
        List<WishItem> items = new ArrayList<>();
        for (String name : appNames) {
            items.add(new WishItem(name, addWish(name)));
            if (autoDownload) {
                AUTO_DOWNLOAD.add(name);
                // an app the store offers already is downloaded and installed at once
                for (java.util.Map.Entry<String, String[]> app : StoreCatalog.load().entrySet()) {
                    if (name.equals(app.getValue()[0]) && !TASKS.containsKey(app.getKey())) {
                        startDownload(context, app.getKey());
                    }
                }
            }
        }
        return new WishInfo(0, "", items);
    }

    /** Forgets the wish list, the download tasks and the listeners (a store freshly set up). */
    public static synchronized void reset() {
        WISH_LIST.clear();
        AUTO_DOWNLOAD.clear();
        TASKS.clear();
        LISTENERS.clear();
    }

    /** Whether the store downloads the wished app by itself once it offers it. */
    public static synchronized boolean isAutoDownload(String appName) {
        return AUTO_DOWNLOAD.contains(appName);
    }

    /** The download tasks kept by this store: package name -> percent done (-1: failed). */
    public static synchronized java.util.Map<String, Integer> getTasks() {
        return new java.util.LinkedHashMap<>(TASKS);
    }

    /** Adds one app to the store's wish list: 0, or 50101 when it was there already. */
    public static synchronized int addWish(String appName) {
        return WISH_LIST.add(appName) ? WISH_ADDED : WISH_ADDED_REPEATEDLY;
    }

    public static int syncAppInfo(Context context, List<?> appInfoList) {
        return ERROR_STORE_UNAVAILABLE;
    }

    public static int addHServiceAppList(Context context, List<String> packageNames) {
        return ERROR_STORE_UNAVAILABLE;
    }

    public static DownloadRequest.Builder newDownloadRequest(Context context, String packageName) {
        return new DownloadRequest.Builder(context, packageName);
    }

    public static HnDownloadTask.Builder createTask(Context context, String packageName) {
        return new HnDownloadTask.Builder(context, packageName);
    }

    /** Tells the listeners that the download of the package failed. */
    public static synchronized int failDownload(String packageName) {
        int taskId = nextTaskId++;
        TASKS.put(packageName, -1);
        report(listener -> listener.onDownloadFail(taskId, packageName, ERROR_STORE_UNAVAILABLE,
            MESSAGE_STORE_UNAVAILABLE));
        return taskId;
    }

    /** The store SDK calls its listeners on the app's main thread (the app's listeners update its screens). */
    private static void report(java.util.function.Consumer<DownloadListener> event) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            for (DownloadListener listener : LISTENERS) {
                event.accept(listener);
            }
        });
    }

    /**
     * Keeps a download task: an app of the catalogue is downloaded in quarters, then its package file installed
     * through the phone's package installer (a file that is not a package fails to install); others fail.
     */
    public static synchronized int startDownload(Context context, String packageName) {
        String[] app = StoreCatalog.load().get(packageName);
        if (app == null || app[2].isEmpty() || context == null) { // not offered, or nothing to download
            return failDownload(packageName);
        }
        int taskId = nextTaskId++;
        TASKS.put(packageName, 0);
        long parsed;
        try {
            parsed = Long.parseLong(app[1]);
        } catch (NumberFormatException e) {
            parsed = 0L;
        }
        long size = Math.max(1L, parsed);
        Thread task = new Thread(() -> {
            report(listener -> listener.onDownloadStart(taskId, packageName));
            for (int percent = 25; percent <= 100; percent += 25) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (HnStoreApi.class) {
                    TASKS.put(packageName, percent);
                }
                long done = size * percent / 100;
                // as the store reports it: bytes downloaded, total bytes, speed
                report(listener -> listener.onDownloadProgress(taskId, packageName, done, size, 0f));
            }
            report(listener -> {
                listener.onDownloadSuccess(taskId, packageName);
                listener.onInstallStart(taskId, packageName);
            });
            if (StoreCatalog.install(context, packageName, new java.io.File(app[2]))) {
                report(listener -> listener.onInstallSuccess(taskId, packageName));
            } else {
                report(listener -> listener.onInstallFail(taskId, packageName, INSTALL_FAILED, MESSAGE_INSTALL_FAILED));
            }
        }, "HnStoreDownload-" + taskId);
        task.setDaemon(true);
        task.start();
        return taskId;
    }

    /**
     * A request to the store to download a package.
     */
    public static class DownloadRequest {
        private final Context context;
        private final String packageName;

        DownloadRequest(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        public int send() {
            return startDownload(context, packageName);
        }

        /**
         * Builds a DownloadRequest.
         */
        public static class Builder {
            private final Context context;
            private final String packageName;

            Builder(Context context, String packageName) {
                this.context = context;
                this.packageName = packageName;
            }

            public Builder setScene(int scene) {
                return this;
            }

            public Builder setPackageList(String packageList) {
                return this;
            }

            public DownloadRequest build() {
                return new DownloadRequest(context, packageName);
            }
        }
    }
}
