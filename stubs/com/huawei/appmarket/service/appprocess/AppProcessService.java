// Stand-in for the app store app's app-process service (outside code), the binder that
// BindAppProcessorServiceActivity binds: it answers app queries from the store's catalogue
// (download.StoreCatalog) and adds apps to the store's wish list (download.HnStoreApi's list).
package com.huawei.appmarket.service.appprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import download.HnStoreApi;
import download.StoreCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppProcessService extends Service {
    private final IAppProcessor.Stub binder = new IAppProcessor.Stub() {
        @Override
        public int addWish(String appName, boolean autoDownload) {
            return HnStoreApi.addWish(appName);
        }

        @Override
        public List<AppInfo> requestAppInfoList(List<String> packages) {
            Map<String, String[]> catalog = StoreCatalog.load();
            List<AppInfo> apps = new ArrayList<>();
            for (String packageName : packages == null ? Collections.<String>emptyList() : packages) {
                String[] app = catalog.get(packageName);
                if (app != null) {
                    apps.add(new AppInfo(packageName, app[0], "", app[1], "", "1"));
                }
            }
            return apps;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
