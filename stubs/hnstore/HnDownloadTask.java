// Stand-in for the phone maker's app store SDK: a download task. Starting it hands it to the store
// stand-in (HnStoreApi.startDownload), which reports its progress to the registered listeners.
package hnstore;

import download.HnStoreApi;

public class HnDownloadTask {
    private final String packageName;

    HnDownloadTask(String packageName) {
        this.packageName = packageName;
    }

    public int start() {
        return HnStoreApi.startDownload(packageName);
    }

    /**
     * Builds an HnDownloadTask.
     */
    public static class Builder {
        private final String packageName;

        public Builder(String packageName) {
            this.packageName = packageName;
        }

        public Builder setAutoInstall(boolean autoInstall) {
            return this;
        }

        public HnDownloadTask build() {
            return new HnDownloadTask(packageName);
        }
    }
}
