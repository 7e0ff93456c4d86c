// Stand-in for the phone maker's app store SDK. No app store is installed here: it reports
// version 0, an agreement not accepted and no paid or acquired apps; queries and wish lists answer
// with an error, and every download or install fails at once through the registered listeners.
package download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.AppInfoList;
import app.model.WishInfo;
import hnstore.HnDownloadTask;

public class HnStoreApi {
    public static final int ERROR_STORE_UNAVAILABLE = -1;
    public static final String MESSAGE_STORE_UNAVAILABLE = "app store not available";

    private static final List<DownloadListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static int nextTaskId = 1;

    public static void registerListener(DownloadListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static int getApiVersion(Context context) {
        return 0;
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
        return new AppInfoList(ERROR_STORE_UNAVAILABLE, MESSAGE_STORE_UNAVAILABLE, new ArrayList<>());
    }

    public static AppInfoList queryAppInfoList(Context context, List<String> packageNames) {
        return getAppInfo(context, packageNames);
    }

    public static WishInfo addWishList(Context context, List<String> appNames, boolean autoDownload) {
        return new WishInfo(ERROR_STORE_UNAVAILABLE, MESSAGE_STORE_UNAVAILABLE, new ArrayList<>());
    }

    public static int syncAppInfo(Context context, List<?> appInfoList) {
        return ERROR_STORE_UNAVAILABLE;
    }

    public static int addHServiceAppList(Context context, List<String> packageNames) {
        return ERROR_STORE_UNAVAILABLE;
    }

    public static DownloadRequest.Builder newDownloadRequest(Context context, String packageName) {
        return new DownloadRequest.Builder(packageName);
    }

    public static HnDownloadTask.Builder createTask(Context context, String packageName) {
        return new HnDownloadTask.Builder(packageName);
    }

    /** Tells the listeners that the download of the package failed. */
    public static synchronized int failDownload(String packageName) {
        int taskId = nextTaskId++;
        for (DownloadListener listener : LISTENERS) {
            listener.onDownloadFail(taskId, packageName, ERROR_STORE_UNAVAILABLE, MESSAGE_STORE_UNAVAILABLE);
        }
        return taskId;
    }

    /**
     * A request to the store to download a package.
     */
    public static class DownloadRequest {
        private final String packageName;

        DownloadRequest(String packageName) {
            this.packageName = packageName;
        }

        public int send() {
            return failDownload(packageName);
        }

        /**
         * Builds a DownloadRequest.
         */
        public static class Builder {
            private final String packageName;

            Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setScene(int scene) {
                return this;
            }

            public Builder setPackageList(String packageList) {
                return this;
            }

            public DownloadRequest build() {
                return new DownloadRequest(packageName);
            }
        }
    }
}
