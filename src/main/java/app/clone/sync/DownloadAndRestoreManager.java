/*
 * Restores user-selected modules on a shared four-thread pool and relays messages to registered UI
 * Handlers. startRestore clears the static cancelled flag, makes sure a live executor exists and
 * submits one RestoreTask per module; each task calls restoreModule, which picks a restorer by
 * module name. cancel raises the flag and shuts the pool down, so the next startRestore builds a
 * new one.
 */
package app.clone.sync;

import android.content.Context;
import android.os.Handler;

import app.calendar2.RestoreCalendar;
import app.clone.document.DocumentRestorer;
import app.log.Logger;
import app.restore.RestoreModuleInfo;
import app.util6.EmptyCheckUtils;

import clone.reminders.ReminderRestorer;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneDownloadAndRestoreActivity;
import com.hihonor.android.clone.icloudclone.gallery.GalleryRestorer;
import zenvotro.ContactRestorer;
import notes.restore.NotesRestorer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadAndRestoreManager {
    /**
     * Volatile so pool threads read the latest value; set by cancel and cleared by each
     * startRestore that passes its input check.
     */
    public static volatile boolean cancelled = false;

    public static volatile DownloadAndRestoreManager instance;

    /**
     * Guarded by LOCK when it is created, submitted to, shut down and cleared.
     */
    public static ExecutorService executor;

    public final List<Handler> uiHandlers;

    public static final Object LOCK = new Object();

    public DownloadAndRestoreManager() {
        uiHandlers = new ArrayList<>();
    }

    public class RestoreTask implements Runnable {
        public Context context;

        public RestoreModuleInfo module;

        public RestoreTask(Context context, RestoreModuleInfo module) {
            this.context = context;
            this.module = module;
        }

        @Override
        public void run() {
            restoreModule(context, module);
        }
    }

    public static DownloadAndRestoreManager getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new DownloadAndRestoreManager();
        return instance;
    }

    public static void createExecutor() {
        synchronized (LOCK) {
            // A shut-down executor rejects new tasks, so one left behind by cancel is replaced.
            // With four threads, at most four modules restore at once and the rest wait in submit
            // order.
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(4);
            }
        }
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        // The flag is raised before waiting on LOCK, so readers see the cancel even while a submit
        // loop in startRestore holds the lock.
        cancelled = true;
        synchronized (LOCK) {
            if (executor != null) {
                // shutdownNow drops queued tasks and interrupts running ones; nulling the field
                // makes the next createExecutor build a fresh pool.
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    public void startRestore(Context context, List<RestoreModuleInfo> clickedModuleList) {
        Logger.info("DownloadAndRestoreManager", "downLoadAndRestoreData");

        if (context == null || clickedModuleList == null || clickedModuleList.isEmpty()) {
            Logger.e("DownloadAndRestoreManager", "context or clickedModuleList is null");
            return;
        }
        cancelled = false;
        createExecutor();

        // Checked again under LOCK because a cancel from another thread can shut the pool down
        // between createExecutor releasing the lock and this block taking it.
        synchronized (LOCK) {
            if (executor == null || executor.isShutdown()) {
                Logger.e("DownloadAndRestoreManager", "mRestoreService is null or is shutdown");
                return;
            }

            // Duplicates in the list give duplicate tasks, and all tasks share the one context.
            for (RestoreModuleInfo module : clickedModuleList) {
                executor.submit(new RestoreTask(context, module));
            }
        }
    }

    public final void restoreModule(Context context, RestoreModuleInfo baseModule) {
        if (baseModule == null || context == null) {
            Logger.e("DownloadAndRestoreManager", "baseModule or context is null");
            return;
        }
        String moduleName = baseModule.getModuleName();
        // Runs on a pool thread and builds a new restorer on each call; a null module name makes
        // the String switch throw NullPointerException, and unknown names are only logged.
        switch (moduleName) {
            case "contact":
                new ContactRestorer().onRestore(context);
                break;
            case "reminders":
                new ReminderRestorer().restore(context);
                break;
            case "calendar":
                new RestoreCalendar().onRestore(context);
                break;
            case "gallery":
                new GalleryRestorer().restore(context);
                break;
            case "notes":
                new NotesRestorer().restore(context);
                break;
            case "document":
                new DocumentRestorer().restoreDocuments(context);
                break;
            default:
                Logger.e("DownloadAndRestoreManager", "unKnown moduleName " + moduleName);
                break;
        }
    }

    /**
     * 注册界面更新回调 Handler
     *
     * @param handler 待注册的 Handler
     */
    public void registerUIHandler(Handler handler) {
        if (handler == null) {
            Logger.e("DownloadAndRestoreManager", "handler is null");
            return;
        }
        final Iterator<Handler> iterator = uiHandlers.listIterator();
        while (iterator.hasNext()) {
            final Handler item = iterator.next();
            // A new DownloadMessageHandler replaces any earlier ones, removed through the iterator
            // to avoid ConcurrentModificationException; other handlers accumulate, so one of them
            // registered twice is added twice.
            if (item instanceof ICloudCloneDownloadAndRestoreActivity.DownloadMessageHandler && handler instanceof ICloudCloneDownloadAndRestoreActivity.DownloadMessageHandler) {
                Logger.info("DownloadAndRestoreManager", "registerUIHandler need remove SignInHandler");
                iterator.remove();
            }
        }
        uiHandlers.add(handler);
    }

    /**
     * 向所有已注册的 Handler 发送消息
     *
     * @param what 消息类型
     * @param msg
     *            传递界面显示的数据
     */
    public void sendMsgToUi(final int what, final Object msg) {
        if (EmptyCheckUtils.isCollectionEmpty(uiHandlers)) {
            Logger.e("DownloadAndRestoreManager", "sendMsgToUi uiHandlers is null");
            return;
        }
        for (Handler handler : uiHandlers) {
            if (handler == null) {
                continue;
            }
            // Each handler gets its own Message from obtainMessage, because one Message instance
            // can only be queued once; the handler then delivers it on its own looper thread.
            handler.sendMessage(handler.obtainMessage(what, msg));
        }
    }

    /**
     * 删除回调
     *
     * @param handler 上一次注册的Handler
     */
    public void unregisterUIHandler(Handler handler) {
        Logger.infoArgs("DownloadAndRestoreManager", "unregisterUIHandler ", handler);
        // Removes only the first equal entry; an unregistered or null handler leaves the list
        // unchanged.
        uiHandlers.remove(handler);
    }
}
