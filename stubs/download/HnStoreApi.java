// Stand-in for the phone maker's app store SDK. Without the store app on the device it reports
// version 0 and answers queries and wish lists with an error. With the store app installed it speaks
// the API version of the setting (system property) "hnstore.api_version" (4 by default), answers app
// queries from its catalogue (StoreCatalog) and keeps the wish list it is given (each app added once;
// a repeat answers 50101). It reports an agreement not accepted and no paid or acquired apps, and
// every download or install fails at once through the registered listeners.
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
    public static final int WISH_ADDED = 0;
    public static final int WISH_ADDED_REPEATEDLY = 50101;
    public static final String STORE_PACKAGE = "com.hihonor.appmarket";

    private static final Set<String> WISH_LIST = new LinkedHashSet<>();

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
        }
        return new WishInfo(0, "", items);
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
