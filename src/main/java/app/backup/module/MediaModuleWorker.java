/*
 * Loads, holds and exports the media selection used for cloning. Background tasks query photo,
 * audio, video and doc buckets for each storage type into the shared singleton's lists, plus a
 * wechat_record entry, and later passes write what the user left out into FileLoader and
 * BucketCollector stores. A run usually starts with preloadAll or loadAllMediaModules, which call
 * loadModules to queue LoadMediaItemTask jobs on mediaLoader and then poll the AtomicBoolean flags
 * through waitForLoad. Once the lists are filled and their check states set, loadMedia walks the
 * selected module names, calls checkMediaFiles for each, reports each one to the Handler and
 * finally clears the lists. The aborted flag, the lock around mediaLoader and the integer codes
 * (503 to 506 for storage type 2, 512 to 515 for type 3, 517 for wechat_record) tie the methods
 * together.
 */
package app.backup.module;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.account.AccountUtil;
import app.resources.AppActivityManager;
import app.capacity.DataCache;
import app.util4.SysVersionUtil;
import app.backup.module2.BaseModule;
import app.backup.module2.SecondLevelModule;
import app.log.Logger;
import app.mediascan.CloneStatus;
import app.mediascan.FileLoader;
import app.mediascan.MediaFileManager;
import app.mediascan.WeChatRecordLoader;
import app.backup.module2.FileEntry;
import pkg.PackageUtil2;
import app.clone.report.BiTranUtil;
import app.clone.report.TransferSource;
import app.storage3.BackupPathHelper;
import app.storage3.MediaInfoDbHelper;
import task.MediaTaskQueue;
import app.uiutil.UiUtil;
import app.util6.BucketCollector;
import app.util6.FileUtils;
import app.util6.StoragePaths;

public final class MediaModuleWorker {
    /**
     * Tags added as entries to the wechat_record FileLoader in loadWeChatModules; GALLERY stands
     * for both the photo and the video selection.
     */
    public final String galleryTag = "GALLERY";
    public final String audioTag = "AUDIO";
    public final String docTag = "DOC";
    /**
     * Eagerly created shared instance; the static checkMediaFiles reads its lists through
     * getInstance, so lists loaded on any other instance are not seen there.
     */
    public static MediaModuleWorker instance = new MediaModuleWorker();
    /**
     * Guards mediaLoader: resetLoader, stopLoading and loadModules swap or use the queue only
     * while holding it. Java monitors are reentrant, so stopLoading can call resetLoader while
     * already inside the block.
     */
    public final Object lock = new Object();

    /**
     * 媒体数据加载任务线程池
     */
    public MediaTaskQueue mediaLoader = null;

    /**
     * 内部存储二级模块列表
     */
    public List<SecondLevelModule> photoModules;
    /**
     * Like photoModules, each list is filled by setModules when its LoadMediaItemTask ends and set
     * to null by clearCache, so null means not loaded yet, already cleared, or a query that
     * returned null.
     */
    public List<SecondLevelModule> audioModules;
    public List<SecondLevelModule> videoModules;
    public List<SecondLevelModule> docModules;

    /**
     * SD卡存储二级模块列表
     */
    public List<SecondLevelModule> photoSdModules;
    /**
     * SD counterparts, keyed by codes 512 to 515 and filled only by a loadModules(3) pass.
     */
    public List<SecondLevelModule> audioSdModules;
    public List<SecondLevelModule> videoSdModules;
    public List<SecondLevelModule> docSdModules;

    /**
     * 微信缓存模块
     */
    public BaseModule weChatModule;

    /**
     * 各种模块加载状态标识
     */
    public AtomicBoolean photoLoadOk = new AtomicBoolean(false);
    /**
     * Each flag is set by setChildTaskFlag when its task ends, even if the query returned null,
     * and cleared by resetFlags; isPhotoGroupLoaded and isSdGroupLoaded combine them.
     */
    public AtomicBoolean audioLoadOk = new AtomicBoolean(false);
    public AtomicBoolean videoLoadOk = new AtomicBoolean(false);
    public AtomicBoolean docLoadOk = new AtomicBoolean(false);

    public AtomicBoolean photoSdLoadOk = new AtomicBoolean(false);
    public AtomicBoolean audioSdLoadOk = new AtomicBoolean(false);
    public AtomicBoolean videoSdLoadOk = new AtomicBoolean(false);
    public AtomicBoolean docSdLoadOk = new AtomicBoolean(false);

    /**
     * Set by the wechat_record task on every path, whether or not the package is installed, so the
     * wait for type 2 does not depend on that package being present.
     */
    public AtomicBoolean weChatLoadOk = new AtomicBoolean(false);

    /**
     * Set by PreloadThread once its tasks are queued; loadAllMediaModules skips its own
     * loadModules(2) when it is set. resetFlags and resetLoader clear it.
     */
    public AtomicBoolean submitDone = new AtomicBoolean(false);

    /**
     * Volatile so a write from one thread is seen by code running on another; waitForLoad and
     * loadMedia check it between steps.
     */
    public volatile boolean aborted = false;

    public MediaModuleWorker() {
    }

    public static MediaModuleWorker getInstance() {
        return instance;
    }

    /**
     * True only when all four storage-type-2 flags are set; isLoadFinished adds the separate
     * weChatLoadOk check.
     */
    public boolean isPhotoGroupLoaded() {
        return this.photoLoadOk.get() && this.audioLoadOk.get() && this.videoLoadOk.get() && this.docLoadOk.get();
    }

    public boolean isSdGroupLoaded() {
        return this.photoSdLoadOk.get() && this.audioSdLoadOk.get() && this.videoSdLoadOk.get() && this.docSdLoadOk.get();
    }

    /**
     * Both conditions come from DataCache: the media flow must be supported and the name must
     * appear in the new phone's twin app list.
     */
    public boolean isModuleAllowed(String name) {
        return DataCache.getInstance().isMediaFlowSupported() && DataCache.getInstance().getNewPhoneTwinApps().contains(name);
    }

    /**
     * Same test as isModuleAllowed for com.tencent.mm, plus a non-empty account from AccountUtil;
     * loadWeChatModules uses it to choose between resetting the record flags and running
     * backupWeChatRecord.
     */
    public boolean isWeChatUsable(Context context) {
        return DataCache.getInstance().isMediaFlowSupported() && DataCache.getInstance().getNewPhoneTwinApps().contains("com.tencent.mm") && !TextUtils.isEmpty(AccountUtil.getAccount(context));
    }

    /**
     * Needs the module lists already loaded with their check states applied, since checkMediaFiles
     * reads them; a null or empty list or a null handler logs and returns without sending
     * anything. Internal modules go first, then message 1109, then wechat_record if its loader is
     * enabled, then SD modules, then clearCache.
     */
    public void loadMedia(List<String> modules, Handler moduleHandler) {
        if (modules == null || moduleHandler == null || modules.isEmpty()) {
            Logger.error("MediaModuleWorker", "Modules is null or modules is empty.");
            return;
        }
        Logger.infoConcat("MediaModuleWorker", "load media modules start: ", TextUtils.join((CharSequence)", ", modules));
        Application appContext = AppActivityManager.getInstance().getApplication();
        loadInternalModules(modules, appContext, moduleHandler);
        moduleHandler.sendEmptyMessage(1109);
        // An abort skips the later stages and also clearCache, so the lists stay in place after an
        // aborted run.
        if (aborted) {
            Logger.warn("MediaModuleWorker", "It's abort.");
            return;
        }
        Logger.info("MediaModuleWorker", "Load internal modules end.");
        if (WeChatRecordLoader.getInstance(appContext).isEnabled()) {
            loadWeChatModules(modules, appContext, moduleHandler);
        }
        if (aborted) {
            Logger.warn("MediaModuleWorker", "It's abort.");
            return;
        }
        Logger.info("MediaModuleWorker", "load weChat modules end");
        loadSdcardModules(modules, appContext, moduleHandler);
        Logger.info("MediaModuleWorker", "load all media modules end");
        clearCache();
    }

    /**
     * For type 2 it loads internal media unless PreloadThread already queued it, waits for those
     * flags, then loads and waits for SD media when storage 3 is mounted. Any other type only
     * waits on the SD flags set by an earlier loadModules(3). The elapsed time is reported through
     * BiTranUtil with code 1002.
     */
    public void loadAllMediaModules(int type) {
        Logger.infoConcat("MediaModuleWorker", "Start load all backup modules, storageType ", type);
        long beginTime = System.currentTimeMillis();
        if (type == 2) {

            if (!submitDone.get()) {
                Logger.info("MediaModuleWorker", "load internal media");
                this.loadModules(type);
            }

            this.waitForLoad(type);
            // loadModules(3) resets every flag, the internal ones included, and replaces the
            // queue, so it runs only after the internal wait has returned.
            if (StoragePaths.isStorageMounted(AppActivityManager.getInstance().getApplication(), 3)) {
                Logger.info("MediaModuleWorker", "load sdcard media");
                this.loadModules(3);
                this.waitForLoad(3);
            }
        } else {
            Logger.info("MediaModuleWorker", "sdcard media has been submit before, wait load finish");
            this.waitForLoad(3);
        }
        long timeCost = System.currentTimeMillis() - beginTime;
        BiTranUtil.reportCostTime(AppActivityManager.getInstance().getApplication(), 1002, timeCost, TransferSource.WLAN.getCode());
        Logger.infoConcat("MediaModuleWorker", "loadAllMediaModules cost time ", timeCost);
    }

    /**
     * Starts PreloadThread and returns at once; the thread queues the tasks but does not wait for
     * them to finish.
     */
    public void preloadAll() {
        new PreloadThread().start();
    }

    /**
     * 加载内部存储数据
     *
     * @param modules       加载模块列表
     * @param context       上下文
     * @param moduleHandler 模块消息处理
     */
    public void loadInternalModules(List<String> modules, Context context, Handler moduleHandler) {
        Logger.info("MediaModuleWorker", "Load internal clone modules.");
        // Each selected name is checked and reported in turn on the calling thread; a name absent
        // from the list is skipped and gets no done message.
        if (modules.contains("photo")) {
            checkMediaFiles(context, "photo", 503);
            sendDoneMessage(moduleHandler, "photo");
        }
        if (modules.contains("audio")) {
            checkMediaFiles(context, "audio", 504);
            sendDoneMessage(moduleHandler, "audio");
        }
        if (modules.contains("video")) {
            checkMediaFiles(context, "video", 505);
            sendDoneMessage(moduleHandler, "video");
        }
        if (modules.contains("doc")) {
            checkMediaFiles(context, "doc", 506);
            sendDoneMessage(moduleHandler, "doc");
        }
    }

    /**
     * 检索SD卡
     *
     * @param modules       加载模块
     * @param context       环境
     * @param moduleHandler 模块信息处理
     */
    public void loadSdcardModules(List<String> modules, Context context, Handler moduleHandler) {
        Logger.info("MediaModuleWorker", "Load sdcard clone modules.");
        // Same pattern as loadInternalModules, using the _sd names and codes 512 to 515.
        if (modules.contains("photo_sd")) {
            checkMediaFiles(context, "photo_sd", 512);
            sendDoneMessage(moduleHandler, "photo_sd");
        }
        if (modules.contains("audio_sd")) {
            checkMediaFiles(context, "audio_sd", 513);
            sendDoneMessage(moduleHandler, "audio_sd");
        }
        if (modules.contains("video_sd")) {
            checkMediaFiles(context, "video_sd", 514);
            sendDoneMessage(moduleHandler, "video_sd");
        }
        if (modules.contains("doc_sd")) {
            checkMediaFiles(context, "doc_sd", 515);
            sendDoneMessage(moduleHandler, "doc_sd");
        }
    }

    /**
     * 加载微信缓存信息
     *
     * @param modules       加载模块
     * @param context       上下文
     * @param moduleHandler 模块消息处理
     */
    public void loadWeChatModules(List<String> modules, Context context, Handler moduleHandler) {
        Logger.info("MediaModuleWorker", "Load weChat clone modules.");
        // Without the wechat_record name nothing here runs and no done message is sent.
        if (!modules.contains("wechat_record")) return;
        CloneStatus.setSdcard(false);
        WeChatRecordLoader.getInstance(context).startLoading();
        // The record flags for codes 503 and 505 are set true first and set back to false when
        // isWeChatUsable holds; otherwise backupWeChatRecord runs and the flags stay true.
        setWeChatFlags(context, true);

        if (isWeChatUsable(context)) {
            setWeChatFlags(context, false);
        } else {
            backupWeChatRecord(context);
        }

        FileLoader loader = new FileLoader(context, "wechat_record", false);
        // One tag per selected kind: for example, modules [video, doc, wechat_record] add GALLERY
        // and DOC but not AUDIO.
        if (modules.contains("photo") || modules.contains("video")) {
            loader.addEntry(galleryTag);
        }
        if (modules.contains("audio")) {
            loader.addEntry(audioTag);
        }
        if (modules.contains("doc")) {
            loader.addEntry(docTag);
        }
        loader.close();
        sendDoneMessage(moduleHandler, "wechat_record");
        Logger.info("MediaModuleWorker", "Load weChat clone modules end");
    }

    /**
     * 发送加载完毕消息
     *
     * @param moduleHandler 消息Handler
     * @param module        模块名称
     */
    public void sendDoneMessage(Handler moduleHandler, String module) {
        Logger.infoConcat("MediaModuleWorker", "Send done message:", module);
        // The message's what is 1110 and its obj is the module name; Message.obtain takes a
        // message from the platform pool when one is free.
        Message msg = Message.obtain(null, 1110, module);
        moduleHandler.sendMessage(msg);
    }

    /**
     * Sets the flag before stopping MediaFileManager queries, so waitForLoad and loadMedia stop at
     * their next check; clearAbort undoes both.
     */
    public void setAbort() {
        Logger.info("MediaModuleWorker", "setAbort");
        this.aborted = true;
        MediaFileManager.stopQuery();
    }

    /**
     * Checks every bucket of the type; an unknown code, or a list not loaded yet or already
     * cleared, makes this a no-op, as it does for stopModules.
     */
    public void startModules(int type) {
        List<SecondLevelModule> thisModules = getModules(type);
        if (thisModules == null) {
            return;
        }
        for (SecondLevelModule secondLevelModule : thisModules) {
            secondLevelModule.check();
        }
    }

    public void stopModules(int type) {
        List<SecondLevelModule> thisModules = getModules(type);
        if (thisModules == null) {
            return;
        }
        for (SecondLevelModule secondLevelModule : thisModules) {
            secondLevelModule.uncheck();
        }
    }

    /**
     * Maps each load code to its flag; 517 and unknown codes change nothing, because the
     * wechat_record task sets weChatLoadOk itself.
     */
    public void setChildTaskFlag(int type) {
        switch (type) {
            case 503:
                Logger.info("MediaModuleWorker", "setChildTaskFlag isPicLoadOk");
                this.photoLoadOk.set(true);
                return;
            case 504:
                Logger.info("MediaModuleWorker", "setChildTaskFlag isAudioLoadOk");
                this.audioLoadOk.set(true);
                return;
            case 505:
                Logger.info("MediaModuleWorker", "setChildTaskFlag isVideoLoadOk");
                this.videoLoadOk.set(true);
                return;
            case 506:
                Logger.info("MediaModuleWorker", "setChildTaskFlag isDocLoadOk");
                this.docLoadOk.set(true);
                return;
            case 512:
                Logger.info("MediaModuleWorker", "setChildTaskFlag isPicSdLoadOk");
                this.photoSdLoadOk.set(true);
                return;
            case 513:
                Logger.info("MediaModuleWorker", "setChildTaskFlag isAudioSdLoadOk");
                this.audioSdLoadOk.set(true);
                return;
            case 514:
                Logger.info("MediaModuleWorker", "setChildTaskFlag isVideoSdLoadOk");
                this.videoSdLoadOk.set(true);
                return;
            case 515:
                Logger.info("MediaModuleWorker", "setChildTaskFlag isDocSdLoadOk");
                this.docSdLoadOk.set(true);
                return;
            default:
                return;
        }
    }

    /**
     * Queued on mediaLoader by loadModules; each run fills one list or weChatModule and then sets
     * the matching ready flag that waitForLoad polls.
     */
    public class LoadMediaItemTask implements Runnable {
        public String moduleName;
        public int moduleType;

        public LoadMediaItemTask(String moduleName, int moduleType) {
            this.moduleName = moduleName;
            this.moduleType = moduleType;
        }

        @Override
        public void run() {
            Logger.infoConcat("MediaModuleWorker", "LoadMediaItemTask begin, ", this.moduleName);
            Application appContext = AppActivityManager.getInstance().getApplication();
            // The wechat_record branch builds weChatModule only when com.tencent.mm is installed
            // and the record loader is enabled, force-stopping the package first; weChatLoadOk is
            // set in every case.
            if ("wechat_record".equals(this.moduleName)) {
                if (UiUtil.isAppInstalled(appContext, "com.tencent.mm")) {
                    if (WeChatRecordLoader.getInstance(appContext).isEnabled()) {
                        MediaModuleWorker.this.forceStopWeChat(appContext);
                        MediaModuleWorker.this.weChatModule = MediaFileManager.createBackupTask(appContext);
                    }
                } else {
                    Logger.info("MediaModuleWorker", "LoadMediaItemTask wechat_record end because no weixin");
                }
                MediaModuleWorker.this.weChatLoadOk.set(true);
            } else {
                // The list is sorted in SecondLevelModule's natural order before it is stored. The
                // flag is set even when the query returns null, so waiting still ends while the
                // field keeps its prior value, which is null after clearCache.
                List<SecondLevelModule> modules = MediaFileManager.queryByCategory(appContext, this.moduleType, this.moduleName);
                if (modules != null) {
                    Collections.sort(modules);
                    MediaModuleWorker.this.setModules(this.moduleType, modules);
                }
                MediaModuleWorker.this.setChildTaskFlag(this.moduleType);
            }
            Logger.infoConcat("MediaModuleWorker", "LoadMediaItemTask end, ", this.moduleName);
        }
    }

    /**
     * A null item is ignored; otherwise the flag picks check or uncheck.
     */
    public void applyModuleState(SecondLevelModule item, boolean isChecked) {
        if (item == null) {
            return;
        }
        if (isChecked) {
            item.check();
        } else {
            item.uncheck();
        }
    }

    /**
     * Uses the same code mapping as getModules; unknown codes, 517 included, are dropped.
     */
    public void setModules(int type, List<SecondLevelModule> modules) {
        switch (type) {
            case 504:
                this.audioModules = modules;
                return;
            case 513:
                this.audioSdModules = modules;
                return;
            default:
                return;
            case 506:
                this.docModules = modules;
                return;
            case 515:
                this.docSdModules = modules;
                return;
            case 503:
                this.photoModules = modules;
                return;
            case 512:
                this.photoSdModules = modules;
                return;
            case 505:
                this.videoModules = modules;
                return;
            case 514:
                this.videoSdModules = modules;
                return;
        }
    }

    /**
     * Clears submitDone before taking the lock; the queue is shut down and dropped only when it
     * exists and is not already shut down.
     */
    public void resetLoader() {
        this.submitDone.set(false);
        synchronized (this.lock) {
            if (this.mediaLoader != null && !this.mediaLoader.isShutdown()) {
                this.mediaLoader.shutdown();
                this.mediaLoader = null;
            }
        }
    }

    /**
     * Ends with a fresh MediaTaskQueue in either branch; a live queue is first shut down through
     * resetLoader, which also clears submitDone.
     */
    public void stopLoading() {
        synchronized (this.lock) {
            if (this.mediaLoader == null || this.mediaLoader.isShutdown()) {
                this.mediaLoader = new MediaTaskQueue();
            } else {
                resetLoader();
                this.mediaLoader = new MediaTaskQueue();
            }
        }
    }

    /**
     * Unlike stopLoading, it creates no new queue, and it also stops the record loader and
     * MediaFileManager queries.
     */
    public void stopLoadingAll() {
        resetLoader();
        WeChatRecordLoader.getInstance(AppActivityManager.getInstance().getApplication()).stopLoading();
        MediaFileManager.stopQuery();
    }

    /**
     * 加载媒体文件
     *
     * @param type 存储类型
     */
    public void loadModules(int type) {
        // Flags are cleared before any task is queued, so a flag left from an earlier run cannot
        // end the next waitForLoad early; stopLoading then gives the tasks a fresh queue.
        resetFlags();
        stopLoading();

        synchronized (this.lock) {
            List<LoadMediaItemTask> loadMediaTaskList = buildLoadTasks(type);
            // Any type other than 2 marks CloneStatus as SD; the mark is set before the tasks are
            // queued.
            if (type == 2)
                CloneStatus.setSdcard(false);
            else
                CloneStatus.setSdcard(true);
            for (LoadMediaItemTask item : loadMediaTaskList) {
                if (this.mediaLoader != null) this.mediaLoader.execute(item);
            }
        }
    }

    /**
     * 构建加载任务
     *
     * @param type 存储类型
     * @return 加载任务
     */
    public List<LoadMediaItemTask> buildLoadTasks(int type) {
        // For type 2 the list holds five tasks, wechat_record first, then photo, video, audio and
        // doc; type 3 holds the four SD tasks. Any other type returns an empty list, so
        // loadModules queues nothing.
        List<LoadMediaItemTask> tasks = new ArrayList<>(5);
        LoadMediaItemTask photoTask, audioTask, videoTask, docTask;
        switch (type) {
            case 2:
                photoTask = new LoadMediaItemTask("photo", 503);
                videoTask = new LoadMediaItemTask("video", 505);
                audioTask = new LoadMediaItemTask("audio", 504);
                docTask = new LoadMediaItemTask("doc", 506);
                //加入微信文件加载
                tasks.add(new LoadMediaItemTask("wechat_record", 517));
                break;
            case 3: //sd卡
                photoTask = new LoadMediaItemTask("photo_sd", 512);
                videoTask = new LoadMediaItemTask("video_sd", 514);
                audioTask = new LoadMediaItemTask("audio_sd", 513);
                docTask = new LoadMediaItemTask("doc_sd", 515);
                break;
            default:
                Logger.warn("MediaModuleWorker", "storage type not right");
                return new ArrayList<>(0);
        }
        tasks.add(photoTask);
        tasks.add(videoTask);
        tasks.add(audioTask);
        tasks.add(docTask);
        return tasks;
    }

    /**
     * 根据类型等待模块资源加载
     *
     * @param type 等待加载类型
     */
    public void waitForLoad(int type) {
        // Polls once a second until isLoadFinished holds; an abort returns at once with the load
        // unfinished, and an interrupt is logged while the loop goes on.
        while (!isLoadFinished(type)) {
            if (!aborted) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Logger.error("MediaModuleWorker", "sleep error");
                }
            } else {
                Logger.info("MediaModuleWorker", "abort, stop waiting!!!");
                return;
            }
        }
    }

    public boolean isLoadFinished(int type) {
        // Any type other than 2 waits on the four SD flags; type 2 also needs weChatLoadOk.
        if (type != 2) return isSdGroupLoaded();
        else if (isPhotoGroupLoaded() && this.weChatLoadOk.get()) {
            Logger.info("MediaModuleWorker", "checkIsMediaLoadOK, all loadOk.");
            return true;
        } else return false;
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        Logger.info("MediaModuleWorker", "clear media cache");
        // Each list is cleared before its field is nulled, so a caller still holding the same list
        // object sees it empty.
        if (this.photoModules != null) {
            this.photoModules.clear();
            this.photoModules = null;
        }
        if (this.audioModules != null) {
            this.audioModules.clear();
            this.audioModules = null;
        }
        if (this.videoModules != null) {
            this.videoModules.clear();
            this.videoModules = null;
        }
        if (this.docModules != null) {
            this.docModules.clear();
            this.docModules = null;
        }
        if (this.photoSdModules != null) {
            this.photoSdModules.clear();
            this.photoSdModules = null;
        }
        if (this.audioSdModules != null) {
            this.audioSdModules.clear();
            this.audioSdModules = null;
        }
        if (this.videoSdModules != null) {
            this.videoSdModules.clear();
            this.videoSdModules = null;
        }
        if (this.docSdModules != null) {
            this.docSdModules.clear();
            this.docSdModules = null;
        }
        if (this.weChatModule != null) {
            this.weChatModule = null;
        }
    }

    /**
     * Resets the abort flag and restarts MediaFileManager queries; PreloadThread calls it before
     * it loads.
     */
    public void clearAbort() {
        Logger.info("MediaModuleWorker", "Clear abort.");
        this.aborted = false;
        MediaFileManager.startQuery();
    }

    /**
     * Clears every ready flag and submitDone; loadModules calls it first, so the internal and SD
     * flags both reset whichever type is loaded.
     */
    public void resetFlags() {
        this.photoLoadOk.set(false);
        this.audioLoadOk.set(false);
        this.videoLoadOk.set(false);
        this.docLoadOk.set(false);
        this.weChatLoadOk.set(false);
        this.submitDone.set(false);

        this.photoSdLoadOk.set(false);
        this.audioSdLoadOk.set(false);
        this.videoSdLoadOk.set(false);
        this.docSdLoadOk.set(false);
    }

    /**
     * Copies the media info directory and the backup path directory to their old locations, then
     * deletes only the media info source and resets the FileLoader database; the delete comes
     * after both copies.
     */
    public void moveCacheFiles() {
        Application appContext = AppActivityManager.getInstance().getApplication();
        File src = new File(MediaInfoDbHelper.mediaInfoDirPath(appContext));
        File dest = new File(MediaInfoDbHelper.oldDirPath(appContext));
        FileUtils.copy(src, dest);
        FileUtils.copy(new File(BackupPathHelper.newDirPath(appContext)), new File(BackupPathHelper.oldDirPath(appContext)));
        FileUtils.delete(src);
        FileLoader.resetDatabase(appContext);
    }

    /**
     * Loads the records through a FileLoader and then a BucketCollector for wechat_record, closing
     * each one after its load.
     */
    public void backupWeChatRecord(Context context) {
        FileLoader loader = new FileLoader(context, "wechat_record", false);
        loader.loadWeChatRecords(context);
        loader.close();
        BucketCollector collector = new BucketCollector(context, "wechat_record");
        collector.loadWeChatRecords(context);
        collector.close();
    }

    /**
     * Returns at once unless SysVersionUtil.isVendorPhone holds; a null ActivityManager skips the
     * stop.
     */
    public void forceStopWeChat(Context context) {
        Logger.info("MediaModuleWorker", "forceStopWeChat");
        if (!SysVersionUtil.isVendorPhone()) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.forceStopPackage("com.tencent.mm");
        }
    }

    /**
     * Applies the same flag to the wechat_record entries for codes 503 and 505, the photo and
     * video codes.
     */
    public void setWeChatFlags(Context context, boolean flag) {
        MediaFileManager.setRecordFlag(context, "wechat_record", 503, flag);
        MediaFileManager.setRecordFlag(context, "wechat_record", 505, flag);
    }

    /**
     * Records what the user left out for this type. A fully unchecked bucket adds the paths of its files,
     * a partly checked one adds its unchecked paths, and a fully checked one adds nothing. It then
     * rebuilds the collector entries through updateMediaFiles.
     */
    public static void checkMediaFiles(Context appContext, String type, int storageType) {
        Logger.infoConcat("MediaModuleWorker", "getCheckMediaFiles begin, ", type);
        FileLoader loader = new FileLoader(appContext, type, false);
        List<SecondLevelModule> secondLevelModules = MediaModuleWorker.getInstance().getModules(storageType);
        // The loader is closed on this early return too, and in every case before updateMediaFiles
        // opens its own loader for the same type.
        if (secondLevelModules == null) {
            Logger.warn("MediaModuleWorker", "secondLevelModules is null");
            loader.close();
            return;
        }
        for (SecondLevelModule module : secondLevelModules) {
            if (!module.isAllChecked()) {
                if (!module.isPartChecked()) {
                    for (FileEntry entry : loader.loadFiles(module.getBucketId())) {
                        loader.addEntry(entry.getPath());
                    }
                } else {
                    loader.addEntries(module.getUncheckedPaths());
                }
            }
        }
        loader.close();
        MediaModuleWorker.updateMediaFiles(appContext, type);
        Logger.info("MediaModuleWorker", "getCheckMediaFiles end");
    }

    /**
     * Handles small_file and then normal_file; the finally block closes the loader and the
     * collector even when a table update throws.
     */
    public static void updateMediaFiles(Context context, String modName) {
        Logger.infoConcat("MediaModuleWorker", "updateMediaFile begin, ", modName);
        FileLoader loader = new FileLoader(context, modName, false);
        BucketCollector collector = new BucketCollector(context, modName);
        try {
            updateMediaTable(modName, loader, collector, "small_file");
            updateMediaTable(modName, loader, collector, "normal_file");
        } finally {
            loader.close();
            collector.close();
        }
        Logger.info("MediaModuleWorker", "updateMediaFile end");
    }

    /**
     * Pages through the table 500 rows at a time: a count of 1203 queries offsets 0, 500 and 1000,
     * and a count of zero runs no query.
     */
    public static void updateMediaTable(String modName, FileLoader loader, BucketCollector collector, String tableName) {
        int count = (int) loader.getCount(tableName);
        Logger.infoConcat("MediaModuleWorker", "moduleName ", modName, ", count is ", Integer.valueOf(count), ", table name ", tableName);
        int index = 0;
        while (index < count) {
            List<FileEntry> fileList = loader.query((long) index, 500, tableName);
            collector.addPaths(collectPaths(fileList, modName));
            index += 500;
        }
    }

    /**
     * Maps the entries to paths in list order and passes them to FileUtils.filterPaths with the
     * module name; the filtered list is what is returned.
     */
    public static List<String> collectPaths(List<FileEntry> fileList, String modName) {
        List<String> paths = new ArrayList(fileList.size());
        for (FileEntry entry : fileList) {
            paths.add(entry.getPath());
        }
        return FileUtils.filterPaths(modName, paths);
    }

    /**
     * Linear search that returns the first bucket whose id equals the given one; null when none
     * matches or the list is missing.
     */
    public SecondLevelModule findModule(int type, String id) {
        List<SecondLevelModule> thisModules = getModules(type);
        if (thisModules == null) {
            return null;
        }
        for (SecondLevelModule item : thisModules) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * One code per list: 503 to 506 for the internal photo, audio, video and doc lists, 512 to 515
     * for their SD lists; any other code, 517 included, yields null.
     */
    public List<SecondLevelModule> getModules(int type) {
        switch (type) {
            case 504:
                return this.audioModules;
            case 513:
                return this.audioSdModules;
            default:
                return null;
            case 506:
                return this.docModules;
            case 515:
                return this.docSdModules;
            case 503:
                return this.photoModules;
            case 512:
                return this.photoSdModules;
            case 505:
                return this.videoModules;
            case 514:
                return this.videoSdModules;
        }
    }

    /**
     * Sums getCheckedNum over the buckets, so it counts selected files; for example, buckets with
     * 3 and 5 checked give 8, and a null list gives 0.
     */
    public int getModuleCount(int type) {
        List<SecondLevelModule> modules = getModules(type);
        if (modules == null) {
            return 0;
        }
        int count = 0;
        for (SecondLevelModule module : modules) {
            count += module.getCheckedNum();
        }
        return count;
    }

    /**
     * Same sum over getCheckedSize, accumulated in a long; a null list gives 0.
     */
    public long getModuleSize(int type) {
        List<SecondLevelModule> modules = getModules(type);
        if (modules == null) {
            return 0;
        }
        long size = 0;
        for (SecondLevelModule module : modules) {
            size += module.getCheckedSize();
        }
        return size;
    }

    /**
     * Code 517 reads weChatModule, using its twin total when isModuleAllowed accepts
     * com.tencent.mm, and gives 0 when the module is null. Other codes sum getTotalNum over the
     * list, logging an error and returning 0 when it is null.
     */
    public int getTotalNum(int type) {
        if (type == 517) {
            if (this.weChatModule == null) {
                return 0;
            }
            return isModuleAllowed("com.tencent.mm") ?
                    this.weChatModule.getTwinTotalNum() : this.weChatModule.getTotalNum();
        }
        List<SecondLevelModule> modules = getModules(type);
        if (modules == null) {
            Logger.errorConcat("MediaModuleWorker", "getTotalNum modules is null ", Integer.valueOf(type));
            return 0;
        }
        int totalNum = 0;
        for (SecondLevelModule item : modules) {
            totalNum += item.getTotalNum();
        }
        return totalNum;
    }

    public long getTotalSize(int type) {
        // A size for 517 is returned only when weChatModule exists, the record loader is enabled,
        // DataCache does not mark it unsupported, and either the new phone is not marked
        // not-exempt or the package is not restricted; otherwise 0. Other codes sum getTotalSize
        // over the list.
        if (type == 517) {
            Application appContext = AppActivityManager.getInstance().getApplication();
            if (this.weChatModule != null && WeChatRecordLoader.getInstance(appContext).isEnabled()
                    && !DataCache.getInstance().isWeChatUnsupported()
                    && (!DataCache.getInstance().isNewPhoneNotExempt()
                    || !PackageUtil2.isPackageRestricted(appContext, "com.tencent.mm"))) {
                return isModuleAllowed("com.tencent.mm") ?
                        this.weChatModule.getTwinTotalSize() : this.weChatModule.getTotalSize();
            }
            return 0;
        }

        List<SecondLevelModule> modules = getModules(type);
        if (modules == null) {
            return 0;
        }
        long totalSize = 0;
        for (SecondLevelModule item : modules) {
            totalSize += item.getTotalSize();
        }
        return totalSize;
    }

    /**
     * Runs the preload sequence off the caller's thread; submitDone is set once loadModules(2)
     * returns, which means the tasks are queued, not finished.
     */
    public class PreloadThread extends Thread {
        public PreloadThread() {
            super.setName("PreloadAllMediaModuleThread");
        }

        @Override
        public void run() {
            Logger.info("MediaModuleWorker", "start preload all backup modules");
            // The abort flag from an earlier run is cleared first, and moveCacheFiles runs before
            // any load task is queued.
            clearAbort();
            MediaModuleWorker.this.moveCacheFiles();
            MediaModuleWorker.this.loadModules(2);    //加载媒体数据
            MediaModuleWorker.this.submitDone.set(true);
            Logger.info("MediaModuleWorker", "all Module task submit");
        }
    }
}
