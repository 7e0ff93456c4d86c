// Stand-in for the phone maker's app store SDK: a download task. No app store is installed here,
// so starting it reports a failed download to the listeners registered with HnStoreApi.
package hnstore;

import download.HnStoreApi;

public class HnDownloadTask {
    private final String packageName;

    HnDownloadTask(String packageName) {
        this.packageName = packageName;
    }

    public int start() {
        return HnStoreApi.failDownload(packageName);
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
