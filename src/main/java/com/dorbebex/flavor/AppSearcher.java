/*
 * Chooses which package names to send in a market app-details query and starts that query on a
 * background thread. The constructor loads a package-to-ConfigItem mapping through
 * AppMappingReader. search() then either sends the input list unchanged, on devices BackupUtils
 * reports as general-query devices, or translates each name through the mapping and queries only
 * the resulting general_apk names. The request itself is run by an AppInfoRequestTask that
 * receives the same handler and processor; when the Hn store is not supported and no processor is
 * set, message -1 is posted instead.
 */
package com.dorbebex.flavor;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import mapping.AppMappingReader;

import com.hihonor.android.backup.service.utils.BackupUtils;
import com.huawei.appmarket.service.appprocess.IAppProcessor;

import app.clone.JudgeAppInstallUtil;

import app.log.Logger;

import backup.parser.ConfigItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util6.EmptyCheckUtils;

public class AppSearcher {
    private static final String TAG = "AppSearcher";

    private Context context;

    private Handler handler;

    private IAppProcessor appProcessor;

    private List<String> appList;

    /**
     * Loaded once in the constructor; the lookups in search and getMappingPackageName rely on it
     * being non-null.
     */
    private Map<String, ConfigItem> map;

    private boolean mIsInstalledHnAppMarket = false;

    public AppSearcher(Context context, Handler handler, List<String> appList, IAppProcessor appProcessor) {
        this.context = context;
        this.handler = handler;
        this.appList = appList;
        this.appProcessor = appProcessor;
        // Hn store support lets a query start even without an IAppProcessor.
        this.mIsInstalledHnAppMarket = JudgeAppInstallUtil.isStoreWishSupported(context);
        init(context);
    }

    private void init(Context context) {
        AppMappingReader reader = new AppMappingReader(context);
        map = reader.load();
    }

    private void startAppInfoRequestTask(List<String> generalApkList) {
        AppInfoRequestTask task = new AppInfoRequestTask(context, handler, generalApkList, appProcessor);
        // Each query runs on a new plain thread, and its results reach callers only through the
        // handler.
        new Thread(task).start();
    }

    private void startQuery(List<String> generalApkList) {
        if (mIsInstalledHnAppMarket || appProcessor != null) {
            startAppInfoRequestTask(generalApkList);
        } else {
            Logger.debug(TAG, "appProcessor is null.");
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Resolves a name with the same priority as search: the general name, then the rpk name, else
     * the input itself; e.g. an item with an empty general name and a set rpk name returns the rpk
     * name.
     */
    public String getMappingPackageName(String packageName) {
        ConfigItem item = map.get(packageName);
        if (item == null) {
            return packageName;
        } else if (!TextUtils.isEmpty(item.getGeneralPackageName())) {
            return item.getGeneralPackageName();
        } else if (!TextUtils.isEmpty(item.getRpkPackageName())) {
            return item.getRpkPackageName();
        }
        return packageName;
    }

    /**
     * Starts querying the app details of the app list.
     */
    public void search() {
        // A null or empty list returns with no query and no handler message.
        if (EmptyCheckUtils.isCollectionEmpty(appList)) {
            Logger.info(TAG, "appList is empty.");
            return;
        }
        // judge the device is support query general_apk(by flag)
        if (BackupUtils.isGeneralQueryDevice(context)) {
            // The mapping is skipped entirely and the input names are queried as given.
            startQuery(appList); // all use market query
            return;
        }

        // otherwise, map into general_apk list and rpk list.
        List<String> generalApkList = new ArrayList<>();
        List<String> rpkList = new ArrayList<>();
        for (String packageName : appList) {
            ConfigItem item = map.get(packageName);
            // Names whose item has neither a general nor an rpk name are added to neither list.
            if (item == null) {
                // can't find the package, use general_apk query
                generalApkList.add(packageName);
            } else if (!TextUtils.isEmpty(item.getGeneralPackageName())) {
                // find the package and get general_apk
                generalApkList.add(item.getGeneralPackageName());
            } else if (!TextUtils.isEmpty(item.getRpkPackageName())) {
                // find the package and get rpk
                rpkList.add(item.getRpkPackageName());
            }
        }
        Logger.infoArgs(TAG, "generalApkList size:", generalApkList.size(),
                " rpkList size:", rpkList.size());

        // An empty general list, e.g. when every input maps to an rpk name, starts no query and
        // posts no message.
        if (!EmptyCheckUtils.isCollectionEmpty(generalApkList)) {
            startQuery(generalApkList);
        }
    }

    /**
     * Returns the loaded map itself, not a copy.
     */
    public Map<String, ConfigItem> getMap() {
        return map;
    }
}
