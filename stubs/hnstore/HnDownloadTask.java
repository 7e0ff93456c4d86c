// Stand-in for the phone maker's app store SDK: a download task. Starting it hands it to the store
// stand-in (HnStoreApi.startDownload), which reports its progress to the registered listeners.
package hnstore;

import android.content.Context;

import download.HnStoreApi;

public class HnDownloadTask {
    private final Context context;
    private final String packageName;

    HnDownloadTask(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public int start() {
        return HnStoreApi.startDownload(context, packageName);
    }

    /**
     * Builds an HnDownloadTask.
     */
    public static class Builder {
        private final Context context;
        private final String packageName;

        public Builder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        public Builder setAutoInstall(boolean autoInstall) {
            return this;
        }

        public HnDownloadTask build() {
            return new HnDownloadTask(context, packageName);
        }
    }
}
