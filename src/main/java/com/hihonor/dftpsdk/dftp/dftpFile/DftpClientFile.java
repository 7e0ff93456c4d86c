/*
 * Represents the local side of an outgoing transfer. It opens a local file read-only, reports the
 * file's size as the total length, and lets the sender read it through a file channel. It also
 * keeps a thread-safe count of bytes already sent and the retry counters for the transfer. open
 * must succeed before read or setFileTotalLength, since both use the handles it sets.
 */
package com.hihonor.dftpsdk.dftp.dftpFile;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class DftpClientFile extends DftpFile {

    public static final String TAG = "DftpClientFile";

    private static final String READ_ONLY = "r";

    public final String mRemoteFilePath;
    private long mCurrLength = 0;
    private int mAreadyRetryTimes = 0;
    private int mRetryTimes;
    public final boolean mIsDirect;
    private final int TRY_TIME = 3;
    private final int SLEEP_TIME = 20;

    public DftpClientFile(String localFilePath, String remoteFilePath, int retryTimes) {
        mLocalFilePath = localFilePath;
        mRemoteFilePath = remoteFilePath;
        mRetryTimes = retryTimes;
        mIsDirect = false;
    }

    public DftpClientFile(String localFilePath, String remoteFilePath, int retryTimes, boolean isDirect) {
        mLocalFilePath = localFilePath;
        mRemoteFilePath = remoteFilePath;
        mRetryTimes = retryTimes;
        mIsDirect = isDirect;
    }

    /**
     * Tries up to TRY_TIME times, sleeping SLEEP_TIME milliseconds after each
     * FileNotFoundException. A file that never appears therefore costs three attempts and three 20
     * ms sleeps before false is returned. An interrupt during a sleep is only logged, and the loop
     * goes on.
     */
    @Override
    public boolean open() {
        int times = 0;
        boolean result = false;

        while (true) {
            ++times;
            if (times > TRY_TIME) {
                break;
            }
            try {
                mFileForIo = new RandomAccessFile(mLocalFilePath, READ_ONLY);
                mFileChannel = mFileForIo.getChannel();
                result = true;
                break;
            } catch (FileNotFoundException e) {
                DftpSdkLog.e(TAG, "file not found, reason:" + e.getLocalizedMessage());
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException ee) {
                    DftpSdkLog.w(TAG, "exception interrupted, reason:" + ee.getLocalizedMessage());
                }
            }
        }
        return result;
    }

    /**
     * Returns the number of bytes read into buf, or -1 at end of file, as FileChannel does.
     */
    public int read(ByteBuffer buf) throws IOException {
        return mFileChannel.read(buf);
    }

    /**
     * Takes the total length from the open file. On an IOException it closes the file and returns
     * false, so the caller must reopen before retrying.
     */
    public boolean setFileTotalLength() {
        try {
            // set total length
            setTotalLength(mFileForIo.length());
        } catch (IOException e) {
            DftpSdkLog.e(TAG, "setFileTotalLength exception");
            close();
            return false;
        }
        return true;
    }

    /**
     * Adds each sent chunk to the running total, e.g. 4096 and then 1000 give 5096. It is
     * synchronized together with getCurrLength, so progress reads never see a partial update.
     */
    public synchronized void updateCurrLength(long length) {
        mCurrLength = mCurrLength + length;
    }

    public synchronized long getCurrLength() {
        return mCurrLength;
    }

    public int getAreadyRetryTimes() {
        return mAreadyRetryTimes;
    }

    public final String getRemoteFilePath() {
        return mRemoteFilePath;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public void setAreadyRetryTimes(int areadyRetryTimes) {
        this.mAreadyRetryTimes = areadyRetryTimes;
    }

    @Override
    public boolean close() {
        return super.close();
    }
}
