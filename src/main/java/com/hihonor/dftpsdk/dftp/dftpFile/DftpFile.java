/*
 * Holds the shared state of a transfer file: its local path, File, RandomAccessFile and channel,
 * plus the expected total length. Subclasses decide how open acquires the handles, and a common
 * close releases them.
 */
package com.hihonor.dftpsdk.dftp.dftpFile;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public abstract class DftpFile {

    private static final String TAG = "DftpFile";
    private long mTotalLength = 0;
    protected String mLocalFilePath = null;
    protected File mFile = null;
    protected RandomAccessFile mFileForIo = null;
    protected FileChannel mFileChannel = null;

    public abstract boolean open();

    /**
     * Closes the channel, then the random-access file, and returns true only if both close without
     * an IOException. After a failure both fields are still cleared, so a repeated call finds
     * nothing to close and returns true.
     */
    public boolean close() {
        DftpSdkLog.i(TAG, "DftpFile close mFileChannel=" + mFileChannel + " mFileForIo=" + mFileForIo);
        try {
            if (mFileChannel != null) {
                mFileChannel.close();
                mFileChannel = null;
            }
        } catch (IOException e) {
            DftpSdkLog.e(TAG, "mFileChannel unable to close " + e.getMessage());
        }

        try {
            if (mFileForIo != null) {
                mFileForIo.close();
                mFileForIo = null;
            }
            if (mFileChannel == null) {
                return true;
            }
        } catch (IOException e) {
            DftpSdkLog.e(TAG, "mFileForIo unable to close " + e.getMessage());
        }

        mFileChannel = null;
        mFileForIo = null;
        return false;
    }

    public void setTotalLength(long len) {
        mTotalLength = len;
    }

    public final long getTotalLength() {
        return mTotalLength;
    }

    public final String getLocalFilePath() {
        return mLocalFilePath;
    }
}
