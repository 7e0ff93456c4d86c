/*
 * Keeps client-side bookkeeping for commands in flight. It hands out numeric command IDs and
 * records which ID belongs to a remote path, which local file a POST ID is sending, and which
 * remote path a DEL ID targets. This lets replies that carry only an ID be matched back later;
 * each remove returns the stored value, or null when none was recorded.
 */
package com.hihonor.dftpsdk.dftp.dftpCommand;

import com.hihonor.dftpsdk.dftp.dftpFile.DftpClientFile;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CommandLogger {

    /**
     * Keyed by remote path, unlike the other two maps, which are keyed by command ID.
     * ConcurrentHashMap rejects null keys and values with a NullPointerException.
     */
    private final ConcurrentHashMap<String, String> mCommandIdLogger = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, DftpClientFile> mFilePostLogger = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, String> mFileDelLogger = new ConcurrentHashMap();

    private final AtomicLong mCommandIdGenerator = new AtomicLong(0);

    public void addCommandId(String remotePath, String cId) {
        mCommandIdLogger.put(remotePath, cId);
    }

    public void addDelFileRemotePath(String cId, String remotePath) {
        mFileDelLogger.put(cId, remotePath);
    }

    public void addPostFile(String cId, DftpClientFile file) {
        mFilePostLogger.put(cId, file);
    }

    public final long generateCommandId() {
        return mCommandIdGenerator.getAndIncrement();
    }

    public DftpClientFile getPostFile(String cId) {
        return mFilePostLogger.get(cId);
    }

    public String removeCommandId(String path) {
        return mCommandIdLogger.remove(path);
    }

    public String removeDelFileRemotePath(String cId) {
        return mFileDelLogger.remove(cId);
    }

    public DftpClientFile removePostFile(String cId) {
        return mFilePostLogger.remove(cId);
    }
}
