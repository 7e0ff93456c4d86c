// Stand-in for the app store update SDK's check callback (outside code).
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);

    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);
}
