/*
 * Reads small-file records page by page from a FileLoader and groups them into TarTask batches on
 * a bounded blocking queue that consumers drain through pollTask. start runs produceTasks on a
 * ProducerThread, and cancel sets a flag that both loops check and interrupts a put that is
 * blocked. A batch closes when it reaches the size or count limit or, for record modules, where
 * paths leave /storage/emulated/0. isFinished turns true only after production ends and the queue
 * is empty.
 */
package app.transfer.model;

import android.content.Context;

import com.hihonor.android.backup.service.logic.BackupObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.CloneTypeUtil;
import app.log.Logger;
import app.mediascan.FileLoader;
import app.util6.EmptyCheckUtils;

/**
 * Tar task producer class, internally get metadata and split into tar tasks
 *
 */
public class TarTaskProducer {
    private static final String TAG = "TarTaskProducer";
    public AtomicBoolean producerDone = new AtomicBoolean(false);
    /**
     * With a capacity of 100, put blocks while consumers lag, which throttles reading.
     */
    public LinkedBlockingQueue<TarTask> taskQueue = new LinkedBlockingQueue<>(100);
    public AtomicInteger taskIdCounter = new AtomicInteger(0);
    public ProducerThread producerThread = null;
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    public String moduleName;
    public int moduleId;
    public FileLoader dataReader;
    public TarTaskProducer(Context context, String moduleName, int moduleId) {
        this.moduleName = moduleName;
        this.moduleId = moduleId;
        this.dataReader = new FileLoader(context, moduleName, false);
    }

    public static void runProducer(TarTaskProducer producer) {
        producer.produceTasks();
    }

    public final void produceTasks() {
        int smallFileCount = (int) dataReader.getCount("small_file");
        Logger.info(TAG, "moduleName ", moduleName, ", small_file totalCount is ", smallFileCount);
        int offset = 0;
        List<String> files = new ArrayList<String>();
        long totalSize = 0;
        long fileCount = 0;
        boolean producing = true;

        // offset grows by 500 per page whatever the page returns, so 1200 files give the pages 0,
        // 500 and 1000.
        while (offset < smallFileCount && producing && !cancelled.get()) {
            List<FileRecord> records = dataReader.queryPage(offset, 500L, "small_file");
            int recordCount = records.size();
            offset += 500;

            for (int i = 0; i < recordCount && producing && !cancelled.get(); i++) {
                String path = records.get(i).getPath();
                long size = records.get(i).getSize();
                files.add(path);
                fileCount++;
                totalSize += size;

                // After a flush the batch restarts empty, so with 1 KB files the 400th file closes
                // each batch.
                if (reachedLimit(totalSize, fileCount) || shouldFlushAt(records, i)) {
                    // false means put was interrupted, which ends both loops.
                    producing = enqueueTask(files, totalSize);
                    files = new ArrayList<String>();
                    totalSize = 0;
                    fileCount = 0;
                }
            }
        }

        // Enqueues the partial last batch when the loops end without cancel.
        if (!EmptyCheckUtils.isCollectionEmpty(files) && producing && !cancelled.get()) {
            enqueueTask(files, totalSize);
        }

        // Set even after cancel or interrupt, so isFinished can still become true.
        producerDone.set(true);
        dataReader.close();
    }

    public TarTask pollTask() {
        return taskQueue.poll();
    }

    /**
     * Check whether a tar task should be generated at a specific index.
     */
    public final boolean shouldFlushAt(List<FileRecord> records, int index) {
        if ("wechat_record".equals(moduleName)
                || BackupObject.isRecordModule(moduleName)
                || moduleId == 507) {
            // Splits only where the current path is under /storage/emulated/0 and the next is not;
            // the last index of a page never splits here because it has no next record in that
            // page.
            return index < records.size() - 1 &&
                    records.get(index).getPath().startsWith("/storage/emulated/0") &&
                    !records.get(index + 1).getPath().startsWith("/storage/emulated/0");
        }
        return false;
    }

    public final boolean reachedLimit(long totalSize, long fileCount) {
        // 104857600 bytes is 100 MiB, so 100 MiB of files or 400 files closes a batch, whichever
        // comes first.
        return totalSize >= 104857600L || fileCount >= 400L;
    }

    //Whether task production is completed
    public boolean isFinished() {
        return producerDone.get() && taskQueue.isEmpty();
    }

    public final boolean enqueueTask(List<String> files, long totalSize) {
        String key = "";
        boolean needTar = false;
        boolean isDu = false;
        if ("wechat_record".equals(moduleName) || moduleId == 507) {
            // Expects a non-empty batch, because the first file alone decides the suffix.
            needTar = !files.get(0).startsWith("/storage/emulated/0") && !CloneTypeUtil.isSpecialClone();
        } else if (BackupObject.isRecordModule(moduleName)) {
            isDu = !files.get(0).startsWith("/storage/emulated/0");
        } else {
            Logger.debug(TAG, "do not process it.");
        }
        // For example, wechat_record with counter 3 and a path outside storage gives
        // wechat_record/tar_3.tar, unless a special clone leaves off .tar.
        key = moduleName + "/tar_" + taskIdCounter.incrementAndGet() + (needTar ? ".tar" : "") + (isDu ? "_du" : "");
        TarTask task = new TarTask(key, files.size(), totalSize, files);
        try {
            taskQueue.put(task);
        } catch (InterruptedException e) {
            Logger.error(TAG, "tarTask queue put fail, InterruptedException");
            return false;
        }
        return true;
    }

    public void cancel() {
        cancelled.set(true);
        // Interrupts only while production is unfinished.
        if (producerThread != null && !producerDone.get()) {
            producerThread.interrupt();
        }
    }

    public void start() {
        producerThread = new ProducerThread();
        producerThread.start();
    }

    public class ProducerThread extends Thread {
        public ProducerThread() {}

        @Override
        public void run() {
            TarTaskProducer.runProducer(TarTaskProducer.this);
        }
    }
}
