/*
 * Adds a batch of apps to a wish list and reports a result code for each package to a Handler. If
 * the store supports wishes, which the constructor checks once, it makes one batched HnStoreApi
 * call. Otherwise it calls IAppProcessor.addWish once per app. The results go out as message
 * ADD_WISH_RESULT carrying a map from package to code. Invalid setup or a RemoteException posts
 * nothing.
 */
package com.dorbebex.flavor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.appmarket.service.appprocess.IAppProcessor;

import app.clone.JudgeAppInstallUtil;
import app.download.AppDetails;
import app.log.Logger;
import app.model.WishInfo;
import app.model.WishItem;
import app.util6.EmptyCheckUtils;
import download.HnStoreApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Add wish thread.
 *
 */
public class AppAddToWishTask implements Runnable {
    /**
     * Message what-code under which the result map is posted.
     */
    public static final int ADD_WISH_RESULT = 13;
    public static final int ADD_WISH_TIME_OUT = 14;
    public static final int ADD_WISH_SERVICE_DISCONNECT = 15;
    private static final String TAG = "AppAddToWishTask";
    private List<AppDetails> needAddWishAppList;
    private Handler addWishHandler;
    private IAppProcessor appProcessor;
    private boolean isAutoDownload;
    private Context mContext;
    /**
     * Read once at construction and chooses the store path in run, so a store that becomes
     * available later is not picked up by this task.
     */
    private boolean mIsHnMarketInstall;

    /**
     * construct
     *
     * @param context        context
     * @param appDetailsList apps to add to the wish list
     * @param handler        receives the add wish result
     * @param processor      app market processor, used when the store is not installed
     * @param autoDownload   whether the wished apps are downloaded automatically
     */
    public AppAddToWishTask(Context context, List<AppDetails> appDetailsList, Handler handler,
                            IAppProcessor processor, boolean autoDownload) {
        this.needAddWishAppList = appDetailsList;
        this.addWishHandler = handler;
        this.appProcessor = processor;
        this.isAutoDownload = autoDownload;
        this.mContext = context;
        mIsHnMarketInstall = JudgeAppInstallUtil.isStoreWishSupported(context);
    }

    @Override
    public void run() {
        try {
            // Returns without posting anything if there is no usable backend, no apps, or no
            // Handler, so a caller waiting on the Handler gets no reply.
            if ((!mIsHnMarketInstall && appProcessor == null)
                    || EmptyCheckUtils.isCollectionEmpty(needAddWishAppList)
                    || addWishHandler == null) {
                Logger.error(TAG, "AppAddToWishTask run return.");
                return;
            }
            int arraySize = needAddWishAppList.size();
            // Keyed by package name, with the result code the backend reported for that package as
            // the value.
            Map<String, Integer> addWishResult = new HashMap<String, Integer>(arraySize);
            if (mIsHnMarketInstall) {
                if (mContext == null) {
                    Logger.error(TAG, "context null return.");
                    return;
                }
                List<String> needWishList = new ArrayList<String>();
                // Maps each app name to its package name; if two apps share a name, the later
                // package wins.
                HashMap<String, String> needWishMap = new HashMap<String, String>();
                for (AppDetails app : needAddWishAppList) {
                    needWishList.add(app.getAppName());
                    needWishMap.put(app.getAppName(), app.getAppPackageName());
                }
                // A null reply or a non-zero error code leaves the result map empty, and the empty
                // map is still posted.
                WishInfo wishInfo = HnStoreApi.addWishList(mContext, needWishList, isAutoDownload);
                if (wishInfo != null) {
                    if (wishInfo.getErrorCode() == 0) {
                        List<WishItem> wishList = wishInfo.getWishList();
                        // Only wish items whose package name is a key of needWishMap are recorded,
                        // stored under the value that key maps to.
                        for (WishItem wishItem : wishList) {
                            if (needWishMap.containsKey(wishItem.getPackageName())) {
                                addWishResult.put(needWishMap.get(wishItem.getPackageName()), wishItem.getWishResult());
                            }
                        }
                    } else {
                        Logger.error(TAG, "add wish err, code is: "
                                + wishInfo.getErrorCode());
                    }
                }
            } else {
                // A RemoteException from any call ends the loop and skips the message, so results
                // already gathered are discarded.
                for (AppDetails app : needAddWishAppList) {
                    int result = appProcessor.addWish(app.getAppName(), isAutoDownload);
                    addWishResult.put(app.getAppPackageName(), result);
                }
            }
            // Sends a fresh copy of the map, so the Handler's receiver holds its own instance.
            final Message msg = addWishHandler.obtainMessage(ADD_WISH_RESULT, new HashMap<String, Integer>(addWishResult));
            addWishHandler.sendMessage(msg);
        } catch (RemoteException exp) {
            Logger.error(TAG, "add wish err.");
        }
    }
}
