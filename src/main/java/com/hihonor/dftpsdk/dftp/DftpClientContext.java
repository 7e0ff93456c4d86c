/*
 * Uploads and deletes files on a remote peer over a TopSession, reporting each outcome to a
 * DftpClientStateListener. Callers queue files with offerPost, and a single background thread
 * started by the constructor takes each file, opens it, sends a POST command and streams the file
 * in transmit buffers. For each buffer it writes, the thread records the command id, and dataDone
 * consumes these ids in the same order to count bytes and report progress. recvCmd decodes RSP
 * frames, matches the response id to the method logged when the command was sent, and routes it to
 * the POST or DEL handler, which finishes, reports or retries the upload. The sending path
 * dereferences mTopSession, so setTopSession must be called before a file is queued; stop ends the
 * thread and detaches the listener.
 */
package com.hihonor.dftpsdk.dftp;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.command.Command;
import com.hihonor.dftpsdk.dftp.dftpCommand.CommandLogger;
import com.hihonor.dftpsdk.dftp.dftpCommand.DftpCommandFactory;
import com.hihonor.dftpsdk.dftp.dftpFile.DftpClientFile;
import com.hihonor.dftpsdk.stcp.TopBuffer;
import com.hihonor.dftpsdk.stcp.TopSession;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the context of each client connection
 */
public class DftpClientContext {
    /**
     * Maximum wait passed to allocateTxBuffer for a free transmit buffer; the value 60000 matches
     * DftpConstant's 60 s default.
     */
    private static final long DEFAULT_SESSION_TIMEOUT = 60000L; // default send timeout
    /**
     * Progress is reported once at least this many bytes (2 MiB) have completed since the last
     * report; with 65536-byte chunks, that is every 32nd completed buffer.
     */
    private static final long SENDFILE_REPORT_SIZE = 2097152;
    private static String TAG = "DftpClientContext";
    private TopSession mTopSession;
    /**
     * Files waiting for the sender thread; both callers and the retry paths add to it through
     * offerPost.
     */
    private final LinkedBlockingQueue<DftpClientFile> mTranFileQueue = new LinkedBlockingQueue<>();
    /**
     * Holds one command id per written data buffer, in write order; dataDone pops from the front,
     * so buffer completions must arrive in the same order as the writes.
     */
    private final LinkedBlockingDeque<String> mTranFileProgress = new LinkedBlockingDeque<>();
    /**
     * Starts true so the sender loop runs as soon as it is constructed; only stop clears it.
     */
    private final AtomicBoolean isSending = new AtomicBoolean(true);
    private DftpClientStateListener mDftpClientStateListener;
    private CommandLogger mCommandLogger;
    private ExecutorService mSendFilePool;
    /**
     * Bytes completed since the last progress report; dataDone adds to it and resets it, and
     * handlePostResult resets it when a file finishes.
     */
    private long sendBlockSize = 0;

    /**
     * Creates a new DftpClientContext object and starts the file sending thread
     *
     * @param listener dftp client state
     */
    public DftpClientContext(DftpClientStateListener listener) {
        mDftpClientStateListener = listener;
        mCommandLogger = new CommandLogger();
        mSendFilePool = Executors.newSingleThreadExecutor();
        // The sender thread starts polling here, before any session is set.
        mSendFilePool.execute(new SendFileRunnable());
    }

    /**
     * Code 200 maps to DELETE_FILE_SUCCESS and 400 to DELETE_FILE_ERROR; any other code, for
     * example 401, is only logged and leaves the logged path in place.
     */
    private void handDELCommandResult(String cId, String code, DftpClientStateListener dftpClientStateListener) {
        switch (code) {
            case DftpConstant.CODE_SUCCESS:
                DftpSdkLog.i(TAG, "file delete result code_success");
                handleDelResult(DftpClientStateListener.DELETE_FILE_SUCCESS,
                        DftpClientStateListener.DEL_SUCCESS, cId, dftpClientStateListener);
                break;
            case DftpConstant.CODE_ERROR:
                DftpSdkLog.i(TAG, "file delete result code_error");
                handleDelResult(DftpClientStateListener.DELETE_FILE_ERROR,
                        DftpClientStateListener.DEL_ERROR, cId, dftpClientStateListener);
                break;
            default:
                DftpSdkLog.e(TAG, "unhandled resultCode");
                break;
        }
    }

    private void handleDelResult(int code, String msg, String cId, DftpClientStateListener listener) {
        // Removing the path by id means each DEL response reports at most once; a second response
        // with the same id finds nothing.
        String remotePath = mCommandLogger.removeDelFileRemotePath(cId);
        if (remotePath == null) {
            DftpSdkLog.e(TAG, "no such file path");
            return;
        }
        if (listener != null) {
            listener.onDeleteOneFileFinished(code, msg, remotePath);
        }
    }

    /**
     * 200 and 400 end the upload with a final callback; 500 does not end it and sends the file
     * back to the queue through retryTransferFile.
     */
    private void handlePOSTCommandResult(String cId, String code, DftpClientStateListener dftpClientStateListener) {
        switch (code) {
            case DftpConstant.CODE_SUCCESS:
                handlePostResult(DftpClientStateListener.POST_FILE_SUCCESS,
                        DftpClientStateListener.POST_SUCCESS, cId, dftpClientStateListener);
                break;
            case DftpConstant.CODE_ERROR:
                DftpSdkLog.e(TAG, "post file CODE_ERROR " + cId);
                handlePostResult(DftpClientStateListener.POST_FILE_ERROR,
                        DftpClientStateListener.POST_ERROR, cId, dftpClientStateListener);
                break;
            case DftpConstant.CODE_SELF_ERROR:
                DftpSdkLog.e(TAG, "post file CODE_SELF_ERROR " + cId);
                retryTransferFile(cId, dftpClientStateListener);
                break;
            default:
                DftpSdkLog.e(TAG, "unhandled resultCode " + code + " cId=" + cId);
                break;
        }
    }

    private void handlePostResult(int code, String msg, String cId, DftpClientStateListener listener) {
        // Removing the record ends the upload; data buffers that complete afterwards for this id
        // are freed without a progress update.
        DftpClientFile dftpClientFile = mCommandLogger.removePostFile(cId);
        if (dftpClientFile == null) {
            DftpSdkLog.e(TAG, "onUploadOneFileFinished no such file cId=" + cId);
            return;
        }
        if (listener != null) {
            DftpSdkLog.i(TAG, "onUploadOneFileFinished cId=" + cId
                    + " len=" + dftpClientFile.getCurrLength()
                    + " retry=" + dftpClientFile.getAreadyRetryTimes());
            // A last progress call goes out before the finished call, so the listener sees the
            // final byte count even when fewer than 2 MiB accumulated since the last report.
            listener.onUploadOneFileProgress(dftpClientFile.getLocalFilePath(),
                    dftpClientFile.getRemoteFilePath(), dftpClientFile.getCurrLength(),
                    dftpClientFile.getTotalLength());
            listener.onUploadOneFileFinished(code, msg, dftpClientFile.getLocalFilePath(),
                    dftpClientFile.getRemoteFilePath());
            setBlockLength(0);
        }
    }

    /**
     * With getRetryTimes of 3, responses with a retry count of 0, 1 and 2 re-queue the file, and
     * the one at 3 reports POST_FILE_RETRY_ERROR. This counter is shared with the total-length
     * failure path in the sender thread.
     */
    private void retryTransferFile(String cId, DftpClientStateListener dftpClientStateListener) {
        DftpClientFile dftpClientFile = mCommandLogger.getPostFile(cId);
        if (dftpClientFile == null) {
            DftpSdkLog.e(TAG, "retransmission no such file");
            return;
        }
        DftpSdkLog.i(TAG, "file:" + dftpClientFile.getLocalFilePath() +
                " transfer retryTimes = " + dftpClientFile.getAreadyRetryTimes());
        int preTimes = dftpClientFile.getAreadyRetryTimes();
        if (preTimes >= dftpClientFile.getRetryTimes()) {
            DftpSdkLog.e(TAG, "file transfer retry too much times");
            handlePostResult(DftpClientStateListener.POST_FILE_RETRY_ERROR,
                    DftpClientStateListener.POST_RETRY_ERROR, cId, dftpClientStateListener);
        } else {
            dftpClientFile.setAreadyRetryTimes(preTimes + 1);
            // The re-queued file is sent again later by the sender thread, under a new command id.
            offerPost(dftpClientFile);
        }
    }

    private void sendDELCommand(String cId, String remotePath) {
        DftpSdkLog.i(TAG, "sendDELCommand " + remotePath);
        Command command = DftpCommandFactory
                .buildDELCommand(cId, remotePath);
        // The path and method are logged before sending, so a response that arrives quickly can
        // still be matched in recvCmd.
        mCommandLogger.addDelFileRemotePath(cId, remotePath);
        mCommandLogger.addCommandId(cId, DftpConstant.METHOD_DEL);
        DftpCommandFactory.sendCommand(command, mTopSession, mDftpClientStateListener);
    }

    private void sendPOSTCommand(String cId, DftpClientFile dftpClientFile) {
        DftpSdkLog.i(TAG, "sendPostCommand cId=" + cId + " " + dftpClientFile.getRemoteFilePath()
                + " len=" + dftpClientFile.getTotalLength());
        // The LENGTH header carries the file's total length as a decimal string.
        String lengthValue = String.valueOf(dftpClientFile.getTotalLength());
        Command command = DftpCommandFactory.buildPOSTCommand(cId,
                dftpClientFile.getRemoteFilePath(), lengthValue);
        // The file must be logged under its id before data flows, because dataDone and the
        // response handlers look it up by this id.
        mCommandLogger.addPostFile(cId, dftpClientFile);
        mCommandLogger.addCommandId(cId, DftpConstant.METHOD_POST);
        DftpCommandFactory.sendCommand(command, mTopSession, mDftpClientStateListener);
    }

    private void sendSTOPCommand(String cId) {
        DftpSdkLog.i(TAG, "sendStopTranCommand");
        Command command = DftpCommandFactory.buildSTPCommand(cId);
        // The STOP id is logged, but recvCmd only routes POST and DEL, so its response ends in the
        // default branch.
        mCommandLogger.addCommandId(cId, DftpConstant.METHOD_STP);
        DftpCommandFactory.sendCommand(command, mTopSession, mDftpClientStateListener);
    }

    /**
     * cmd send done, frees the buffer
     *
     * @param topBuffer data buffer of topsession
     */
    public void cmdDone(TopBuffer topBuffer) {
        // A null buffer is tolerated and nothing is freed.
        if (topBuffer != null) {
            mTopSession.freeTxBuffer(topBuffer);
        }
    }

    /**
     * data send done, updates the upload progress and frees the buffer
     *
     * @param topBuffer data buffer of topsession
     * @param listener dftp client state
     */
    public void dataDone(TopBuffer topBuffer, DftpClientStateListener listener) {
        Buffer dataBuffer = topBuffer.getDataBuffer();
        // Each completed buffer consumes exactly one queued id, even when the file record is gone,
        // which keeps later ids aligned with later buffers.
        String cId = mTranFileProgress.pollFirst();
        if (cId == null) {
            DftpSdkLog.e(TAG, "data done commandId null");
            mTopSession.freeTxBuffer(topBuffer);
            return;
        }
        // update progress
        DftpClientFile clientFile = mCommandLogger.getPostFile(cId);
        if (clientFile == null) {
            mTopSession.freeTxBuffer(topBuffer);
            return;
        }
        // After the flip in the sender loop, limit() equals the bytes read into this chunk. For a
        // 3 MiB file sent as 1 MiB chunks, the counter reaches 2 MiB on the second chunk, reports
        // and resets, and the last 1 MiB is reported by handlePostResult.
        clientFile.updateCurrLength(dataBuffer.limit());
        setBlockLength(getBlockLength() + dataBuffer.limit());
        if (listener != null && getBlockLength() >= SENDFILE_REPORT_SIZE) {
            listener.onUploadOneFileProgress(clientFile.getLocalFilePath(), clientFile.getRemoteFilePath(),
                    clientFile.getCurrLength(), clientFile.getTotalLength());
            setBlockLength(0);
        }
        mTopSession.freeTxBuffer(topBuffer);
    }

    /**
     * offerDel
     *
     * @param realPath remote path of the file to delete
     */
    public void offerDel(String realPath) {
        // Unlike uploads, a delete is sent right away on the caller's thread and does not go
        // through the queue.
        long cId = mCommandLogger.generateCommandId();
        sendDELCommand(String.valueOf(cId), realPath);
    }

    /**
     * offerPost
     *
     * @param dftpClientFile file to send
     */
    public void offerPost(DftpClientFile dftpClientFile) {
        // The queue is unbounded, so offer fails only if it already holds Integer.MAX_VALUE
        // elements.
        if (!mTranFileQueue.offer(dftpClientFile)) {
            // offer mTranFileQueue error
            DftpSdkLog.e(TAG, "enqueue error, can not handle new post command");
        }
    }

    /**
     * sends a stop transfer command
     */
    public void offerStopTran() {
        long cId = mCommandLogger.generateCommandId();
        sendSTOPCommand(String.valueOf(cId));
    }

    /**
     * recvCmd
     *
     * @param topBuffer received buffer
     * @param dftpClientStateListener dftp client state
     */
    public void recvCmd(TopBuffer topBuffer, DftpClientStateListener dftpClientStateListener) {
        Command command = DftpCommandFactory.decodeFrame(topBuffer);
        // The receive buffer is freed right after decoding, so it is released on every return path
        // below.
        mTopSession.freeRxBuffer(topBuffer);
        if (command == null) {
            DftpSdkLog.e(TAG, "client recvCmd DftpComandFactory decodeFrame null");
            return;
        }
        // The client only acts on responses, and any request-type frame is dropped.
        if (!command.getmMethod().equals(DftpConstant.METHOD_RSP)) {
            DftpSdkLog.e(TAG, "only RSP method is handled by client");
            return;
        }
        String respCommandId = command.getAttr(DftpConstant.HEADER_RSPID);
        String code = command.getAttr(DftpConstant.HEADER_CODE);
        DftpSdkLog.i(TAG, "rsp cId=" + respCommandId + " code=" + code);
        // Removing the id makes each response match at most once; a duplicate RSPID, or one never
        // sent, logs "error response" and is ignored.
        String method = mCommandLogger.removeCommandId(respCommandId);
        if (method == null) {
            DftpSdkLog.e(TAG, "error response");
            return;
        }
        switch (method) {
            case DftpConstant.METHOD_POST:
                handlePOSTCommandResult(respCommandId, code, dftpClientStateListener);
                break;
            case DftpConstant.METHOD_DEL:
                handDELCommandResult(respCommandId, code, dftpClientStateListener);
                break;
            default:
                DftpSdkLog.e(TAG, "error response");
                break;
        }
    }

    /**
     * setTopSession
     *
     * @param topSession session used for sending
     */
    public synchronized void setTopSession(TopSession topSession) {
        // Only this setter is synchronized; the sender thread and the callbacks read the field
        // without locking.
        this.mTopSession = topSession;
    }

    /**
     * thread stop
     */
    public void stop() {
        // The flag is cleared first so the loop exits, shutdownNow then interrupts the thread, and
        // clearing the listener makes later callbacks skip. The sender thread copies the listener
        // into a local before each null check.
        isSending.set(false);
        mSendFilePool.shutdownNow();
        mDftpClientStateListener = null;
    }

    public final long getBlockLength() {
        return sendBlockSize;
    }

    /**
     * setBlockLength
     *
     * @param length length
     */
    public void setBlockLength(long length) {
        sendBlockSize = length;
    }

    /**
     * sendFile runnable
     */
    public class SendFileRunnable implements Runnable {
        /**
         * The constructor is private, so the only instance is the one the context constructor
         * creates.
         */
        private SendFileRunnable() {
        }

        @Override
        public void run() {
            while (isSending.get()) {
                // poll does not wait, so while the queue is empty the loop keeps polling until a
                // file arrives or stop clears the flag.
                DftpClientFile dftpClientFile = mTranFileQueue.poll();
                if (dftpClientFile == null) {
                    continue;
                }
                try {
                    // A file that fails to open is reported as a start followed by an error finish
                    // and is not retried.
                    if (!dftpClientFile.open()) {
                        // send error
                        DftpSdkLog.e(TAG, "file open isOpened = false");
                        DftpClientStateListener clientStateListener = mDftpClientStateListener;
                        if (clientStateListener != null) {
                            clientStateListener.onUploadOneFileStart(dftpClientFile.getLocalFilePath(), dftpClientFile.getRemoteFilePath());
                            clientStateListener.onUploadOneFileFinished(
                                    DftpClientStateListener.POST_FILE_ERROR,
                                    DftpClientStateListener.POST_ERROR,
                                    dftpClientFile.getLocalFilePath(),
                                    dftpClientFile.getRemoteFilePath());
                        }
                        continue;
                    }
                    // The file is queued again for another attempt while retries remain, and this
                    // attempt is still reported as a start followed by an error finish.
                    if (!dftpClientFile.setFileTotalLength()) {
                        // set file total length error
                        DftpSdkLog.e(TAG, "file.setFileTotalLength exception");
                        // Both retry paths compare getAreadyRetryTimes with getRetryTimes and
                        // raise the same counter.
                        int preTimes = dftpClientFile.getAreadyRetryTimes();
                        if (preTimes < dftpClientFile.getRetryTimes()) {
                            dftpClientFile.setAreadyRetryTimes(preTimes + 1);
                            offerPost(dftpClientFile);
                        }
                        DftpClientStateListener clientStateListener =
                                mDftpClientStateListener;
                        if (clientStateListener != null) {
                            clientStateListener.onUploadOneFileStart(dftpClientFile.getLocalFilePath(), dftpClientFile.getRemoteFilePath());
                            clientStateListener.onUploadOneFileFinished(
                                    DftpClientStateListener.POST_FILE_ERROR,
                                    DftpClientStateListener.POST_ERROR,
                                    dftpClientFile.getLocalFilePath(),
                                    dftpClientFile.getRemoteFilePath());
                        }
                        continue;
                    }
                    // Each attempt gets a fresh id, so data and responses from an earlier attempt
                    // are not mixed with this one.
                    long cId = mCommandLogger.generateCommandId();
                    sendPOSTCommand(Long.toString(cId), dftpClientFile);
                    DftpClientStateListener clientStateListener =
                            mDftpClientStateListener;
                    if (clientStateListener != null) {
                        clientStateListener.onUploadOneFileStart(dftpClientFile.getLocalFilePath(),
                                dftpClientFile.getRemoteFilePath());
                    }

                    // read returning -1 ends the loop. The buffer from that last call is still
                    // flipped and written, so one more data buffer follows the final read.
                    int ret = 0;
                    while (ret != -1) {
                        TopBuffer topBuffer = mTopSession.allocateTxBuffer(DEFAULT_SESSION_TIMEOUT);
                        // Checked after the allocation wait so a stop during the wait exits at
                        // once; the finally block still closes the file.
                        if (!isSending.get()) {
                            DftpSdkLog.e(TAG, "already close, exit!");
                            return;
                        }
                        if (topBuffer != null) {
                            ByteBuffer byteBuffer = topBuffer.getDataBuffer();
                            ((Buffer) byteBuffer).clear();
                            ret = dftpClientFile.read(byteBuffer);
                            ((Buffer) byteBuffer).flip();
                            // The id is queued before the write so that the buffer's completion in
                            // dataDone finds it.
                            mTranFileProgress.addLast(Long.toString(cId));
                            mTopSession.writeData(topBuffer);
                        } else {
                            DftpSdkLog.e(TAG, "topSession allocateTxBuffer null, file:" + dftpClientFile.getLocalFilePath());
                            DftpStateListener dftpStateListener = mDftpClientStateListener;
                            if (dftpStateListener != null) {
                                // When allocation fails, the listener gets running code 21 and
                                // this file is abandoned with no finished callback, while its POST
                                // stays logged awaiting a response.
                                dftpStateListener.running(21, "allocate topBuffer error");
                            } else {
                                DftpSdkLog.e(TAG, "mDftpClientStateListener null");
                            }
                            break;
                        }
                    }
                    DftpSdkLog.i(TAG, "tranFileThread " + ret +
                            " cId=" + cId + " " + dftpClientFile.getLocalFilePath() +
                            " len=" + dftpClientFile.getTotalLength());
                } catch (IOException e) {
                    // An IOException is only logged; no upload callback reports it.
                    DftpSdkLog.e(TAG, e.getMessage());
                } finally {
                    // Closing in finally covers every exit, including the continue branches and
                    // the early return.
                    dftpClientFile.close();
                }
            }
        }
    }
}
