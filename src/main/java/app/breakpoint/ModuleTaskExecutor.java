/*
 * Keeps a module list for lookup by logic name and runs cache bookkeeping on a background thread.
 * submitWriteTask and submitUpdateTask wrap their arguments in a Runnable and hand it to one
 * lazily created single-thread executor. Tasks therefore run one at a time in submission order,
 * and each forwards its fields to the client manager from CloudFtpAdapter. stopExecutor discards
 * that executor, and the next submit creates a fresh one. Two static tables list module names to
 * skip and map logic names to directory paths.
 */
package app.breakpoint;

import app.ftp2.CloudFtpAdapter;

import com.hihonor.android.common.model.ProgressModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 模块任务执行器
 */
public class ModuleTaskExecutor {
    /** module list */
    public List<ProgressModule> modules;

    /**
     * Logic names of modules to skip; filled once in the static block.
     */
    public static final List<String> skipModuleNames = new ArrayList<>(3);

    /**
     * Maps each logic name to a directory path made of a slash plus the same name, for example
     * "photo_sd" to "/photo_sd".
     */
    public static final Map<String, String> logicNameDirs = new HashMap<>(16);

    public ExecutorService executor;

    static {
        skipModuleNames.add("sns");
        skipModuleNames.add("callRecorder");
        skipModuleNames.add("soundrecorder");
        logicNameDirs.put("audio", "/audio");
        logicNameDirs.put("photo", "/photo");
        logicNameDirs.put("video", "/video");
        logicNameDirs.put("doc", "/doc");
        logicNameDirs.put("soundrecorder", "/soundrecorder");
        logicNameDirs.put("callRecorder", "/callRecorder");
        logicNameDirs.put("sns", "/sns");
        logicNameDirs.put("otherFile", "/otherFile");
        logicNameDirs.put("audio_sd", "/audio_sd");
        logicNameDirs.put("photo_sd", "/photo_sd");
        logicNameDirs.put("video_sd", "/video_sd");
        logicNameDirs.put("doc_sd", "/doc_sd");
        logicNameDirs.put("otherFile_sd", "/otherFile_sd");
        logicNameDirs.put("wechat_record", "/wechat_record");
        logicNameDirs.put("smartcare", "/smartcare");
        logicNameDirs.put("chatSms", "/chatSms");
    }

    /**
     * 找到对应的module
     *
     * @param logicName 模块逻辑名
     * @return 对应的module
     */
    public ProgressModule findModule(String logicName) {
        // Returns the first module whose logic name equals the argument; returns null when no list
        // has been set or nothing matches.
        if (modules != null) {
            for (ProgressModule module : modules) {
                if (module.getLogicName().equals(logicName)) {
                    return module;
                }
            }
        }

        return null;
    }

    public void setModules(List<ProgressModule> modules) {
        this.modules = modules;
    }

    public void stopExecutor() {
        if (executor != null) {
            // shutdownNow interrupts the running task and drops queued ones; clearing the field
            // makes the next submit create a new executor.
            executor.shutdownNow();
            executor = null;
        }
    }

    public void submitWriteTask(final String fileType, final int type, final int completedNum,
                                final int smallNum, final long realSize) {
        if (executor == null) {
            // Created on first use; its single worker thread keeps write and update tasks in the
            // order they were submitted.
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new CacheWriteTask(fileType, type, completedNum, smallNum, realSize));
    }

    public void submitUpdateTask(final String logicName, final int type) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new CacheUpdateTask(logicName, type));
    }

    public static class CacheWriteTask implements Runnable {
        public String logicName;
        public int type;
        public int completedNum;
        public int smallNum;
        public long realSize;

        public CacheWriteTask(String fileType, int type, int completedNum, int smallNum, long realSize) {
            this.logicName = fileType;
            this.type = type;
            this.completedNum = completedNum;
            this.smallNum = smallNum;
            this.realSize = realSize;
        }

        @Override
        public void run() {
            // Passes the values captured at submit time to startRecord, on the worker thread.
            CloudFtpAdapter.getClientManager().startRecord(logicName, type, completedNum, smallNum, realSize);
        }
    }

    public static class CacheUpdateTask implements Runnable {
        public final int type;
        public final String logicName;

        public CacheUpdateTask(String logicName, int type) {
            this.logicName = logicName;
            this.type = type;
        }

        @Override
        public void run() {
            // Passes the captured logic name and type to setParameter, on the worker thread.
            CloudFtpAdapter.getClientManager().setParameter(logicName, type);
        }
    }
}
