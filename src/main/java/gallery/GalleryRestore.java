package gallery;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.log.Logger;
import app.veldetro.OtgMessenger;
import otg.restore.OtgBaseRestore;
import quaberen.MediaRestorer;

/**
 * Restores the iPhone's photos and videos: MediaRestorer parses Photos.sqlite and copies the files.
 */
public class GalleryRestore extends OtgBaseRestore {
    private static final String TAG = "GalleryRestore";

    public GalleryRestore(Context context, OtgModuleInfo otgModuleInfo) {
        super(context, otgModuleInfo);
    }

    @Override
    public void doParse(Handler handler) {
        long parseStartTime = System.currentTimeMillis();
        MediaRestorer restorer = MediaRestorer.getInstance(mContext);
        // the singleton may hold the lists of an earlier migration of this process
        restorer.reset();
        restorer.setRemoteService(mService);
        restorer.setCallback(this);
        restorer.startParseMediaDb();
        // the gallery's cache database that copyGalleryDb hands to the gallery after the copy
        restorer.initGalleryCache();
        int totalCount = restorer.mediaInfos.size();
        Logger.info(TAG, "doParse gallery totalNum:" + totalCount);
        mOtgModuleInfo.setParseTotalNumber(totalCount);
        mOtgModuleInfo.setRestoreTotalNumber(totalCount);
        mOtgModuleInfo.setState(17);
        mOtgModuleInfo.setParseTotalTime(System.currentTimeMillis() - parseStartTime);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        this.mHandler = handler;
        MediaRestorer restorer = MediaRestorer.getInstance(mContext);
        restorer.setRemoteService(mService);
        restorer.setCallback(this);
        restorer.restoreMedia();
    }
}
