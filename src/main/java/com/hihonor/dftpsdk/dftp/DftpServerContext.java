/*
 * Server side of a DFTP session: it decodes command frames, answers them with RSP codes and writes
 * incoming file data to disk on a background thread. offerCmd decodes a frame and runs its Command
 * against this context. A command that starts an upload calls startRecv, which registers a
 * RecvFileRunnable and queues it on a single-thread pool. offerData then hands each data buffer to
 * the most recently registered runnable, whose queue separates the network thread from file
 * writes. Each received TopBuffer is returned to the session through freeRxBuffer, so
 * setTopSession has to run before any frame arrives.
 */
package com.hihonor.dftpsdk.dftp;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.command.Command;
import com.hihonor.dftpsdk.dftp.dftpCommand.DftpCommandFactory;
import com.hihonor.dftpsdk.dftp.dftpFile.DftpServerFile;
import com.hihonor.dftpsdk.stcp.TopBuffer;
import com.hihonor.dftpsdk.stcp.TopSession;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DftpServerContext {
    private DftpStateListener mDftpStateListener;
    private String mRootDir;
    private TopSession mTopSession;
    /**
     * Wait for each poll or offer on a receive queue. With a retry limit of 3, a transfer fails
     * after four empty polls in a row, about 120 s without data.
     */
    private static final long DEFAULT_QUEUE_TIMEOUT = 30000;
    private static final long DEFAULT_SESSION_TIMEOUT = 60000;
    private static final long RECV_FILE_THERAD_RETRY_TIMES = 3;
    private static final String TAG = "DftpServerContext";
    /**
     * One worker thread, so uploads are written one after another in the order startRecv queued
     * them.
     */
    private final ExecutorService mRecvFilePool;
    RecvFileThreadMap recvFileThreadMap = new RecvFileThreadMap();

    public DftpServerContext(String rootDir, DftpStateListener listener) {
        this.mDftpStateListener = listener;
        this.mRootDir = rootDir;
        mRecvFilePool = Executors.newSingleThreadExecutor();
    }


    /**
     * Tracks receive runnables by command ID and remembers the last one registered, which is where
     * offerData sends data. Every method locks the map, since startRecv, offerData and the worker
     * thread reach it from different threads.
     */
    public class RecvFileThreadMap {
        private String latestCommandId = null;
        private final HashMap<String, RecvFileRunnable> map = new HashMap<>();

        private RecvFileThreadMap() {}

        /**
         * Returns null when nothing has been registered yet or when the latest entry was already
         * removed. latestCommandId is not cleared on remove, so data is then dropped rather than
         * routed to an older transfer.
         */
        public synchronized RecvFileRunnable getLatest() {
            return map.get(latestCommandId);
        }

        public synchronized void put(String commandId, RecvFileRunnable recvFileRunnable) {
            latestCommandId = commandId;
            map.put(commandId, recvFileRunnable);
        }

        public synchronized RecvFileRunnable remove(String commandId) {
            return map.remove(commandId);
        }
    }

    /**
     * Holds the buffers for one upload and writes them to its DftpServerFile. offer runs on the
     * caller's thread and run runs on the pool worker.
     */
    public class RecvFileRunnable implements Runnable {
        private final DftpServerFile file;
        private final String commandId;
        /**
         * Counts consecutive empty polls and is reset by every buffer dequeued.
         */
        private long retryTimes = 0;

        private final LinkedBlockingQueue<TopBuffer> mRecvDataQueue =
                new LinkedBlockingQueue<>(); // 接收到的客户端的数据

        /**
         * Bytes queued so far, counted in offer, not bytes written to the file.
         */
        private long mRecvSize = 0;

        public RecvFileRunnable(String commandId, DftpServerFile file) {
            this.file = file;
            this.commandId = commandId;
        }

        /**
         * Drains buffers still queued after the transfer stops so that each one goes back to the
         * session.
         */
        private void releaseQueuedBuffers() {
            TopBuffer queued;
            while ((queued = mRecvDataQueue.poll()) != null) {
                mTopSession.freeRxBuffer(queued);
            }
        }

        /**
         * Closes before deleting so the file handle is released first; a failed delete is only
         * logged.
         */
        private void cleanTransferFailFile() {
            file.close();
            boolean deleteRet = file.delete();
            if (!deleteRet) {
                DftpSdkLog.e(TAG, "delete file failed");
            }
        }

        /**
         * Queues a buffer and sends the 200 reply as soon as the queued byte count equals the
         * file's total length, which can be before run has written it. Example: with a total of
         * 1000, buffers of 600 then 400 give mRecvSize 1000 and a 200 reply, while a zero-length
         * buffer never triggers it. An interrupt retries the offer and is set again on exit so the
         * caller still sees it.
         */
        public boolean offer(TopBuffer topBuffer) {
            boolean ret = false;
            boolean interrupted = false;
            try {
                while (!ret) {
                    try {
                        // The length is read before offering because once the buffer is queued the
                        // worker may write and free it.
                        int bufferLen = topBuffer.getDataBuffer().limit();
                        ret = mRecvDataQueue.offer(topBuffer, DEFAULT_QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                        mRecvSize += bufferLen;
                        if (mRecvSize > file.getTotalLength()) {
                            DftpSdkLog.i(TAG, "mRecvDataQueue cId=" + commandId + " mRecvSize=" + mRecvSize);
                        }
                        if (mRecvSize == file.getTotalLength() && bufferLen > 0) {
                            response(commandId, "200");
                        }
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                        DftpSdkLog.e(TAG, "offer interrupted");
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            return ret;
        }

        @Override
        public void run() {
            boolean interrupted = false;
            DftpSdkLog.i(TAG, "startWrite cId=" + commandId + " file=" + file.getLocalFilePath());
            // Locking the file object keeps any other code that synchronizes on the same
            // DftpServerFile out while this transfer writes.
            synchronized (file) {
                try {
                    while (true) {
                        TopBuffer tBuffer = null;
                        try {
                            // An interrupt, such as from close, ends the loop with no reply. The
                            // file is closed and the partial file is left in place.
                            tBuffer = mRecvDataQueue.poll(DEFAULT_QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            DftpSdkLog.e(TAG, "RecvFileRunnable interrupted");
                            interrupted = true;
                            file.close();
                            recvFileThreadMap.remove(commandId);
                            releaseQueuedBuffers();
                            break;
                        }
                        if (tBuffer != null) {
                            retryTimes = 0;
                            // This check runs only when a buffer is dequeued. That buffer is freed
                            // without being written, and no reply is sent.
                            if (file.getRemaining() <= 0) {
                                file.close();
                                recvFileThreadMap.remove(commandId);
                                mTopSession.freeRxBuffer(tBuffer);
                                break;
                            }
                            // A failed write deletes the partial file, replies 500 and releases
                            // this buffer and every queued one.
                            if (!file.write(tBuffer.getDataBuffer())) {
                                DftpSdkLog.e(TAG, "write file error");
                                cleanTransferFailFile();
                                response(commandId, "500");
                                mTopSession.freeRxBuffer(tBuffer);
                                recvFileThreadMap.remove(commandId);
                                releaseQueuedBuffers();
                                break;
                            }
                            mTopSession.freeRxBuffer(tBuffer);
                        } else {
                            DftpSdkLog.i(TAG, "mRecvDataQueue.poll data null");
                            // Worked count: empty polls 1 to 3 continue. The fourth makes
                            // retryTimes 4, above the limit of 3, so the upload fails with 500 and
                            // the partial file is deleted.
                            retryTimes += 1;
                            if (retryTimes <= RECV_FILE_THERAD_RETRY_TIMES) {
                                continue;
                            }
                            DftpSdkLog.e(TAG, "RecvFileRunnable timeout reach limit");
                            cleanTransferFailFile();
                            response(commandId, "500");
                            recvFileThreadMap.remove(commandId);
                            releaseQueuedBuffers();
                            break;
                        }
                    }
                } finally {
                    // Restores the interrupt flag cleared by the caught InterruptedException so
                    // the executor still sees the shutdown.
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                    DftpSdkLog.i(TAG, "RecvFileRunnable exit write cId=" + commandId + " len="
                            + file.getTotalLength() + " remain=" + file.getRemaining());
                }
            }
        }
    }

    /**
     * shutdownNow interrupts the running runnable and drops queued ones that have not started.
     * Locking the pool keeps startRecv from registering work between its shutdown check and
     * execute.
     */
    public void close() {
        synchronized (mRecvFilePool) {
            mRecvFilePool.shutdownNow();
        }
    }

    public synchronized String getRootDir() {
        return mRootDir;
    }

    public synchronized TopSession getTopSession() {
        return mTopSession;
    }

    /**
     * Returns the frame buffer to the session right after decoding and before the command runs, so
     * the Command must not read from it later. A frame without an ID gets no reply because a reply
     * needs that ID; one with an ID but no method gets 400.
     */
    public void offerCmd(TopBuffer cmdBuffer) {
        /* decode command */
        Command command = DftpCommandFactory.decodeFrame(cmdBuffer);
        mTopSession.freeRxBuffer(cmdBuffer);
        if (command == null) {
            DftpSdkLog.e(TAG, "server DftpCommandFactory.decodeFrame null");
            return;
        }
        String method = command.getmMethod();
        String commandId = command.getAttr("ID");
        if (commandId == null) {
            DftpSdkLog.e(TAG, "server not valid command");
            return;
        }
        if (method == null) {
            DftpSdkLog.e(TAG, "server unhandled command");
            response(commandId, "400");
        } else {
            command.execute(this);
        }
    }

    /**
     * Data frames carry no command ID, so each goes to the most recently started receive. If that
     * receive has finished or none exists, the buffer is freed and dropped.
     */
    public void offerData(TopBuffer dataBuffer) {
        RecvFileRunnable recvFileThread = recvFileThreadMap.getLatest();
        if (recvFileThread == null) {
            DftpSdkLog.e(TAG, "mRecvFileThreadDeque getLatest null, data discarded");
            mTopSession.freeRxBuffer(dataBuffer);
        } else {
            recvFileThread.offer(dataBuffer);
        }
    }

    /**
     * Builds an RSP frame carrying the command ID and status code and sends it over the current
     * session, passing the listener to sendCommand.
     */
    public void response(String commandId, String code) {
        DftpSdkLog.i(TAG, "respond method start rsp cId=" + commandId + " errcode=" + code);
        DftpCommandFactory.sendCommand(DftpCommandFactory.buildRSPCommand(commandId, code),
                mTopSession, mDftpStateListener);
    }

    public synchronized void setRootDir(String mRootDir) {
        this.mRootDir = mRootDir;
    }

    public synchronized void setTopSession(TopSession mTopSession) {
        this.mTopSession = mTopSession;
    }

    /**
     * Registers the runnable before submitting it so that offerData can route data to it at once,
     * even while an earlier upload still occupies the single worker. After close the request is
     * only logged and no reply is sent.
     */
    public void startRecv(String commandId, DftpServerFile file) {
        synchronized (mRecvFilePool) {
            DftpSdkLog.i(TAG, "startRecv cId=" + commandId + " file=" + file);
            if (!mRecvFilePool.isShutdown()) {
                RecvFileRunnable recvFileRunnable = new RecvFileRunnable(commandId, file);
                recvFileThreadMap.put(commandId, recvFileRunnable);
                mRecvFilePool.execute(recvFileRunnable);
            } else {
                DftpSdkLog.i(TAG, "mRecvFilePool aready shutdown");
            }
        }
    }
}
