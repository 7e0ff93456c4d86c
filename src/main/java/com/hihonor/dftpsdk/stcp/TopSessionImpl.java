/*
 * Runs one session of a tagged, acknowledged packet protocol over a non-blocking SocketChannel
 * driven by TopMonitor's selector loop. Outbound writeData and writeCmd stamp each packet with the
 * next tag and queue it in mTxWriteRequests. write() lets rateLimitCheck move requests into
 * mTxPackets, then sends queued commands, a pending ACK and packets in that order, parking each
 * sent packet until a cumulative ACK arrives; completions then reach the TopIoHandler strictly in
 * tag order. Inbound, read() runs a resumable header-then-payload state machine and hands each
 * packet to the current TopSessionState, which starts in handshake mode and switches to running
 * mode when the peer's handshake arrives. startup() must run before read() or write(), and
 * closeDone() returns everything still queued to the three TopPacketPools.
 */
package com.hihonor.dftpsdk.stcp;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

class TopSessionImpl implements TopSession
{
    /**
     * Byte count of a complete ACK write; writeAck treats a shorter channel write as partial and
     * resumes it later.
     */
    private static final int TOP_ACK_LEN = 16;

    /**
     * read() keeps draining packets only while less than this many nanoseconds have passed since
     * it started, alongside a 256 KiB byte budget.
     */
    private static final long READ_MAX_TIME = 10 * 1000; // 10us

    /**
     * Source of mId; each constructor call takes the next value, and mId appears only in
     * debugState's log line.
     */
    private static int idCounter = 0;

    private int mId = 0;

    /**
     * Shared TopMonitor instance, used to wake its selector loop, stop this session and raise
     * socket exceptions.
     */
    private TopMonitor mAdapter = null;

    private SocketChannel mChannel;

    private TopIoHandler mHandler;

    /**
     * Current receive and write-completion behaviour: TopSessionHandshakeState after startup,
     * replaced by TopSessionRunningState once the peer's handshake is handled.
     */
    private TopSessionState mRxState;

    /**
     * Bytes handed to the channel during the current write() call; reset at its start and compared
     * against 256 KiB to yield.
     */
    private int mTxInFlightBytes;

    /**
     * Resume point of read()'s state machine, one of the NextReadAction values; together with
     * mRxOngoingReadBuffer it lets one packet span several read() calls.
     */
    private Byte mRxNextAction;

    private TopPacketImpl mRxOngoingReadBuffer;

    /**
     * Incremented for each packet parked by waitAck and decremented when sendDone completes a
     * data, command, handshake or rate-limit packet.
     */
    private int mTxInFlightPackets;

    /**
     * Tag of the next inbound data or command packet that will be accepted; it is also the tag of
     * every ACK sent, telling the peer that all lower tags arrived.
     */
    private long mRxExpectTag;

    /**
     * Size of each buffer pool; half of it is advertised to the peer as the window in
     * sendHandshakeCmd.
     */
    private int mLocalCapacity;

    /**
     * Kernel window sent in the handshake; startup sets it to 4.
     */
    private int mLocalKernelWindow;

    /**
     * The peer's window and kernel window are set from its handshake and, in this class, only
     * stored and logged; mRemotePacketSize also sizes the data and receive pools in init.
     */
    private int mRemoteWindow;

    private int mRemoteKernelWindow;

    private int mRemotePacketSize;

    /**
     * Records whether this session has asked the selector for OP_WRITE, letting setWriteTrigger
     * and clearWriteTrigger skip redundant interestOps calls.
     */
    private boolean mTxWriteTriggerEnabled;

    /**
     * Request whose bytes the channel accepted only in part; write() resumes it before scheduling
     * anything else, so packets never interleave on the stream.
     */
    private TopWriteRequest mTxOngoingWriteRequest;

    /**
     * Tag source for handshake, data and command packets; NOP and rate-limit packets carry tag 0
     * instead.
     */
    private AtomicLong mTxNextTag;

    /**
     * Tagged requests accepted from callers but not yet released by rateLimitCheck, ordered by
     * tag.
     */
    private ConcurrentSkipListMap<Long, TopWriteRequest> mTxWriteRequests;

    /**
     * At most one pending ACK; sendAckCmd reuses it and rewrites its tag, so several receptions
     * before it goes out produce a single ACK.
     */
    private TopWriteRequest mTxAckCmd;

    /**
     * Requests released by rateLimitCheck and ready to be written, taken lowest tag first.
     */
    private ConcurrentSkipListMap<Long, TopWriteRequest> mTxPackets;

    /**
     * Untagged rate-limit commands, written ahead of ACKs and packets.
     */
    private LinkedBlockingQueue<TopWriteRequest> mTxTopCmd;

    /**
     * Start time and cumulative byte mark of the current throughput sample in getRateWhenRcvAck.
     */
    private long mLastAckTimeStamp;

    private long mLastAckWritedBytes;

    /**
     * Last time rateLimitCheck released a request; the send budget grows with the time since then.
     */
    private long mLastWriteTimeStamp;

    /**
     * Running total of payload bytes queued through writeInternal; each request records the total
     * at its queuing time.
     */
    private long mLastWritedBytes;

    /**
     * Next tag whose completion may be reported; see completeWriteRequest.
     */
    private long mTxLastCompleteTag;

    /**
     * Pool behind allocateTxBuffer; its water-mark changes are forwarded to the handler.
     */
    private TopPacketPool mTxDataBufferPool;

    /**
     * Pool for internally built ACK, NOP, handshake and rate-limit packets.
     */
    private TopPacketPool mTxCmdBufferPool;

    /**
     * Pool for every received packet; buffers passed to the handler come back through
     * freeRxBuffer.
     */
    private TopPacketPool mRxCmnBufferPool;

    /**
     * Sent packets awaiting acknowledgement, keyed by tag.
     */
    private TreeMap<Long, TopWriteRequest> mTxWaitAckPackets;

    /**
     * Selection key of the registered channel with this session attached; null before startup and
     * after closeDone, which the trigger helpers check.
     */
    SelectionKey mKey;

    /**
     * Lowest tag not yet covered by a received ACK.
     */
    private long mTxExpectAckTag;

    /**
     * Rate-limit percentages requested locally and by the peer; the smaller applies, and 100 on
     * both sides means unlimited.
     */
    private int mLocalRateLimitPercent;

    private int mRemoteRateLimitPercent;

    /**
     * Three tiers of five throughput samples, in bytes per 100 µs, each with its own write
     * counter; tier 0 holds raw samples and higher tiers hold maxima of the tier below.
     */
    private int mrateIndex[];

    private long mrateArray[][];

    /**
     * Budget carried between rateLimitCheck calls; negative after a request larger than the
     * remaining budget was released.
     */
    private long mLastBorrowBytes;

    /**
     * Current send limit in bytes per 100 µs, computed by setRateLimitInternal.
     */
    private long mTxRateLimit;

    /**
     * Repeating timer that keeps waking the monitor while rate-limited requests wait.
     */
    private Timer mWakeTxTimer;

    /**
     * One-shot idle probe and the count of consecutive probes that found data still pending.
     */
    private Timer mIdleTimer;

    private int mErrCount;

    /**
     * Acknowledged data and command requests held until every lower tag is acknowledged, so
     * completions are reported in order.
     */
    private TreeMap<Long, TopWriteRequest> mTxReorderAckPackets;

    /**
     * Wakes the monitor's selector so the next write() pass reruns rateLimitCheck with more
     * elapsed time.
     */
    public class TxWakeTask extends TimerTask {
        private TxWakeTask() {
        }

        @Override
        public void run() {
            mAdapter.wakeup();
        }
    }

    /**
     * Runs three seconds after setIdleTimer. With nothing queued or unacknowledged it sends a NOP
     * asking the peer to answer; otherwise it counts a failed check, and when the count reaches
     * four it reports a socket exception through the monitor, wakes it and restarts the count.
     * Either way it cancels and clears its own timer under the session lock so setIdleTimer can
     * arm a new one.
     */
    public class IdleTimerTask extends TimerTask {
        private IdleTimerTask() {
        }

        @Override
        public void run() {
            if (mTxWaitAckPackets.isEmpty() && mTxWriteRequests.isEmpty() &&
                    mTxPackets.isEmpty()) {
                sendNopCmd(0);
            } else {
                mErrCount ++;
                DftpSdkLog.i(TAG, "Detect socket exception count:" + mErrCount+
                    " wait "+mTxWaitAckPackets.size()+
                    " WR "+mTxWriteRequests.size()+
                    " TP "+mTxPackets.size());
                if(mErrCount >= 4) {
                    DftpSdkLog.e(TAG, "Throw socket exception");
                    mAdapter.throwSocketException(true);
                    mAdapter.wakeup();
                    mErrCount = 0;
                }
            }
            synchronized (TopSessionImpl.this) {
                if (mIdleTimer != null) {
                    mIdleTimer.cancel();
                    mIdleTimer = null;
                }
            }
        }
    }

    /**
     * Resume points for read(): starting a packet, filling the header, filling the payload, or
     * delivering a completed packet.
     */
    public static class NextReadAction
    {
        static final byte FreshBegin = 0;
        static final byte HeaderProgress = 1;
        static final byte BufferProgress = 2;
        static final byte ReadDone = 3;

        private NextReadAction() {
        }
    }

    /**
     * Resets every field, takes the next session id and delegates setup to init; the session
     * cannot read or write until startup registers it with a selector.
     */
    public TopSessionImpl(SocketChannel channel, TopIoHandler handler) {
        mTxInFlightPackets = 0;
        mChannel = null;

        mKey = null;
        mTxInFlightBytes = 0;
        mRxNextAction = NextReadAction.FreshBegin;
        mRxOngoingReadBuffer = null;
        mTxOngoingWriteRequest = null;
        mChannel = null;

        mHandler = null;
        mTxWriteRequests = null;
        mTxAckCmd = null;
        mTxPackets = null;
        mTxTopCmd = null;

        mTxDataBufferPool = null;
        mTxCmdBufferPool = null;
        mRxCmnBufferPool = null;
        mTxWaitAckPackets = null;

        mTxInFlightPackets = 0;

        mRxState = null;
        mTxNextTag = null;
        mTxLastCompleteTag = 0L;
        mTxExpectAckTag = 0L;
        mRxExpectTag = 0L;
        mLocalCapacity = 0;
        mLocalKernelWindow = 0;
        mRemoteWindow = 0;
        mRemoteKernelWindow = 0;
        mRemotePacketSize = 0;
        mTxWriteTriggerEnabled = false;
        mTxRateLimit = 0;

        mLastAckTimeStamp = 0;
        mLastAckWritedBytes = 0;
        mLastWriteTimeStamp = 0;
        mLastWritedBytes = 0;
        mLocalRateLimitPercent = 100;
        mRemoteRateLimitPercent = 100;
        mrateIndex = new int[3];
        mrateArray = new long[3][5];
        mLastBorrowBytes = 0;
        mWakeTxTimer = null;
        mIdleTimer = null;
        mErrCount = 0;
        mTxReorderAckPackets = null;

        mId = idCounter ++;
        init(channel, handler);
    }

    private static final String TAG = "TopSessionImpl";

    /**
     * Accepts only protocol version 1.0; receiveDone drops any other packet and returns its
     * buffer.
     */
    private boolean checkVersion(TopPacketImpl packet) {
        return (packet.getMajorVersion() == 1 && packet.getMinorVersion() == 0);
    }

    private TopBuffer allocateWriteBuffer(long microSecondsTimeout) {
        return mTxDataBufferPool.allocateBuffer(microSecondsTimeout);
    }

    private TopBuffer allocateCmdBuffer(long microSecondsTimeout) {
        return mTxCmdBufferPool.allocateBuffer(microSecondsTimeout);
    }

    /**
     * Inbound buffers use the same 30000 timeout as command allocations; read() turns a null
     * result into an IOException.
     */
    private TopBuffer allocateReadBuffer() {
        long timeout = 30000;
        return mRxCmnBufferPool.allocateBuffer(timeout);
    }

    private void freeWriteBuffer(TopBuffer buf) {
        mTxDataBufferPool.freeBuffer(buf);
    }

    private void freeCmdBuffer(TopBuffer buf) {
        mTxCmdBufferPool.freeBuffer(buf);
    }

    private void freeReadBuffer(TopBuffer buf) {
        mRxCmnBufferPool.freeBuffer(buf);
    }

    /**
     * Sets defaults that hold until the peer's handshake arrives and builds the pools,
     * mLocalCapacity buffers each and one more for receiving. Completion reporting starts at tag
     * 1; when sendHandshakeCmd is the first tagged write, tag 0 is the handshake, which sendDone
     * frees instead of reporting.
     */
    private void init(SocketChannel channel, TopIoHandler handler) {
        mChannel = channel;
        mHandler = handler;

        mRemoteKernelWindow = 64;
        mRemotePacketSize = 32 * 1024;
        mLocalCapacity = 1024;
        mTxLastCompleteTag = 1;

        mAdapter = TopMonitor.getInstance();

        mTxNextTag = new AtomicLong();
        mTxWriteRequests = new ConcurrentSkipListMap<Long, TopWriteRequest>();
        mTxPackets = new ConcurrentSkipListMap<Long, TopWriteRequest>();
        mTxTopCmd = new LinkedBlockingQueue<TopWriteRequest>();

        mTxDataBufferPool = new TopPacketPool(mLocalCapacity, mRemotePacketSize, "mTxDataBufferPool");
        mTxCmdBufferPool = new TopPacketPool(mLocalCapacity, 1456, "mTxCmdBufferPool");
        mRxCmnBufferPool = new TopPacketPool(mLocalCapacity + 1, mRemotePacketSize, "mRxCmnBufferPool");
        mTxReorderAckPackets = new TreeMap<Long, TopWriteRequest>();
        mTxWaitAckPackets = new TreeMap<Long, TopWriteRequest>();
        mLastAckTimeStamp = System.nanoTime();
        mLastWriteTimeStamp = System.nanoTime();
        mTxDataBufferPool.setWaterMarkCallback(new TopPacketPool.TopWaterMarkCallback() {
            @Override
            public void onWaterMarkChanged(int level) {
                mHandler.onWaterMarkChanged(level);
            }
        });
    }

    @Override
    public int getWaterMarkLevel() {
        return mTxDataBufferPool.getWaterMarkLevel();
    }

    /**
     * Removes and returns the lowest-tagged ready request, or null when none is ready.
     */
    private TopWriteRequest getNextPacket() {
        Map.Entry<Long, TopWriteRequest> entry = mTxPackets.pollFirstEntry();
        return entry != null ? entry.getValue() : null;
    }

    /**
     * Must precede read() and write(): it installs the handshake state they dispatch through,
     * makes the channel non-blocking, registers it for reads and attaches this session to the key
     * so the selector loop can find it.
     */
    public void startup(Selector selector) throws IOException {
        mRxState = new TopSessionHandshakeState();

        SelectableChannel channel = mChannel;
        channel.configureBlocking(false);

        mKey = channel.register(selector, SelectionKey.OP_READ);
        mKey.attach(this);
        mLocalKernelWindow = 4;
        mRemoteWindow = 4;
    }

    /**
     * Stops a pending idle probe and clears the failure count; with no timer armed the count is
     * kept.
     */
    public synchronized void cancelIdleTimer()
    {
        if(mIdleTimer != null) {
            mIdleTimer.cancel();
            mIdleTimer = null;
            mErrCount = 0;
        }
    }

    /**
     * Clears mKey first so trigger helpers stop touching the selector, drains the request maps
     * into the data pool and queued commands into the command pool, stops the wake timer, cleans
     * up all three pools and finally tells the handler the session is closed.
     */
    public void closeDone() {
        mKey = null;
        TopWriteRequest request = null;

        for (Map.Entry<Long, TopWriteRequest> entry = mTxWriteRequests.pollFirstEntry();
                entry != null; entry = mTxWriteRequests.pollFirstEntry()) {
            request = entry.getValue();
            freeWriteBuffer(request.getTopPacket());
        }

        for (Map.Entry<Long, TopWriteRequest> entry = mTxPackets.pollFirstEntry();
                entry != null; entry = mTxPackets.pollFirstEntry()) {
            request = entry.getValue();
            freeWriteBuffer(request.getTopPacket());
        }

        for (request = mTxTopCmd.poll(); request != null; request = mTxTopCmd.poll()) {
            freeCmdBuffer(request.getTopPacket());
            request.clear();
        }

        for (Map.Entry<Long, TopWriteRequest> entry
                = mTxWaitAckPackets.pollFirstEntry(); entry != null; entry = mTxWaitAckPackets.pollFirstEntry()) {
            request = entry.getValue();
            freeWriteBuffer(request.getTopPacket());
            entry.getValue().clear();
        }

        for (Map.Entry<Long, TopWriteRequest> entry
                = mTxReorderAckPackets.pollFirstEntry(); entry != null; entry = mTxReorderAckPackets.pollFirstEntry()) {
            request = entry.getValue();
            freeWriteBuffer(request.getTopPacket());
            entry.getValue().clear();
        }

        if (mWakeTxTimer != null) {
            mWakeTxTimer.cancel();
            mWakeTxTimer = null;
        }

        mTxDataBufferPool.cleanUp();
        mTxCmdBufferPool.cleanUp();
        mRxCmnBufferPool.cleanUp();

        mHandler.onClosed();
    }

    /**
     * Finishes an acknowledged packet. Data and command packets go to the reorder map and are
     * reported in tag order by completeWriteRequest; their buffers pass to the handler and are not
     * freed here. Handshake and rate-limit packets are just freed, and other types are ignored.
     */
    private void sendDone(TopWriteRequest targetRequest) {
        if (targetRequest.getTopPacket().getType() == TopPacketImpl.TopDataActionRequest
                || targetRequest.getTopPacket().getType() == TopPacketImpl.TopCmdActionRequest) {
            mTxInFlightPackets--;
            mTxReorderAckPackets.put(targetRequest.getTopPacket().getTagIndex(), targetRequest);
            completeWriteRequest();
        } else if (targetRequest.getTopPacket().getType() == TopPacketImpl.TopHandshakeActionRequest
                || targetRequest.getTopPacket().getType() == TopPacketImpl.TopRateLimitActionRequest) {
            mTxInFlightPackets--;
            freeCmdBuffer(targetRequest.getTopPacket());
        }
    }

    /**
     * Reports consecutive completions from mTxLastCompleteTag. Example: next tag 4 with 5 and 6
     * waiting reports nothing; once 4 arrives it reports 4, 5 and 6 and leaves mTxLastCompleteTag
     * at 7.
     */
    private void completeWriteRequest() {
        TopWriteRequest targetRequest = mTxReorderAckPackets.remove(mTxLastCompleteTag);
        while (targetRequest != null) {
            if (targetRequest.getTopPacket().getType() == TopPacketImpl.TopDataActionRequest) {
                mHandler.onWriteDataDone(targetRequest.getTopPacket());
            } else if (targetRequest.getTopPacket().getType() == TopPacketImpl.TopCmdActionRequest) {
                mHandler.onWriteCmdDone(targetRequest.getTopPacket());
            }

            mTxLastCompleteTag++;
            targetRequest = mTxReorderAckPackets.remove(Long.valueOf(mTxLastCompleteTag));
        }
    }

    /**
     * Completes the waiting packet with this tag; returns false when none is waiting, for example
     * when an earlier sweep already completed it.
     */
    private boolean sendDone(long tagIndex) {
        boolean flag = false;
        TopWriteRequest targetRequest = mTxWaitAckPackets.remove(tagIndex);
        if (targetRequest != null) {
            flag = true;
            sendDone(targetRequest);
        }
        return flag;
    }

    @SuppressWarnings("unused")
    private void debugState(String message) {
        DftpSdkLog.i(TAG, "TxExpectAckTag: " + Long.toString(mTxExpectAckTag)
                + " TxWaitAck.size: " + Long.toString(mTxWaitAckPackets.size())
                + " TxWRs.size: " + Long.toString(mTxWriteRequests.size())
                + " TxPool.size: " + Long.toString(mTxDataBufferPool.getPoolSize())
                + " TxCmdPool.size: " + Long.toString(mTxCmdBufferPool.getPoolSize())
                + " TxNextTag: " + Long.toString(mTxNextTag.get())
                + " TxInFlight: " + Long.toString(mTxInFlightPackets));
        DftpSdkLog.i(TAG, "RxExpectTag: " + Long.toString(mRxExpectTag)
                + " RxPool.size: " + Long.toString(mRxCmnBufferPool.getPoolSize())
                + " *#* TopSessionImpl" + Integer.toString(mId) + message);
    }

    /**
     * Completes waiting packets whose tags fall below mTxExpectAckTag, stopping at the first that
     * does not; such entries appear when waitAck parks a packet whose tag an ACK already passed,
     * for example a rate-limit packet with tag 0.
     */
    private void cleanWaitAck() {
        while (!mTxWaitAckPackets.isEmpty()) {
            long tagIndex = mTxWaitAckPackets.firstKey();
            if (mTxExpectAckTag <= tagIndex) {
                break;
            }
            sendDone(mTxWaitAckPackets.remove(tagIndex));
        }
    }

    /**
     * Queues a 4-byte NOP with tag 0. A force of 0 asks the peer to reply, and handleNopCmd
     * answers only zeros with a NOP carrying 1, so probes never bounce back and forth. Without a
     * command buffer the probe is skipped.
     */
    public void sendNopCmd(int force) {
        long timeout = 30000;
        TopPacketImpl noppacket = (TopPacketImpl) allocateCmdBuffer(timeout);
        if (noppacket == null) {
            DftpSdkLog.i(TAG, "sendNopCmd() warning : No buffer");
            return;
        }

        noppacket.mDataBuffer.putInt(force);
        noppacket.mDataBuffer.flip();
        writeInternal(noppacket, 0, (byte) TopPacketImpl.TopNopActionRequest,
                noppacket.mDataBuffer.limit());
    }

    @Override
    public TopBuffer allocateTxBuffer(long microSecondsTimeout) {
        return allocateWriteBuffer(microSecondsTimeout);
    }

    /**
     * Takes a buffer from allocateTxBuffer whose payload the caller filled, with its limit marking
     * the end; that limit becomes the header length. The packet comes back to the caller through
     * onWriteDataDone after acknowledgement.
     */
    @Override
    public void writeData(TopBuffer buf) {
        if (buf == null) {
            throw new NullPointerException("buf is null!!!");
        }
        TopPacketImpl packet = (TopPacketImpl) buf;

        long tag = getNextTagAndInc();
        writeInternal(packet,
                tag,
                (byte) TopPacketImpl.TopDataActionRequest,
                packet.mDataBuffer.limit());
    }

    /**
     * Same path as writeData but marked as a command, so the peer delivers it through onReceiveCmd
     * and completion arrives through onWriteCmdDone.
     */
    @Override
    public void writeCmd(TopBuffer buf) {
        if (buf == null) {
            throw new NullPointerException("buf is null!!!");
        }

        TopPacketImpl packet = (TopPacketImpl) buf;
        long tag = getNextTagAndInc();
        writeInternal(packet,
                tag,
                (byte) TopPacketImpl.TopCmdActionRequest,
                packet.mDataBuffer.limit());
    }

    @Override
    public void freeTxBuffer(TopBuffer buf) {
        freeWriteBuffer(buf);
    }

    @Override
    public void freeRxBuffer(TopBuffer buf) {
        freeReadBuffer(buf);
    }

    /**
     * Writes the header, stamps the request with the running byte total used later for throughput
     * samples, and queues it by tag. The monitor is woken only while fewer than 10 requests are
     * queued; with a longer queue no wakeup is issued here.
     */
    private void writeInternal(TopPacketImpl packet, long tag, byte action, int length) {
        packet.formHeader(action,
                (byte) 0,
                tag,
                length);

        TopWriteRequest request = new TopWriteRequest(packet);

        DftpSdkLog.i(TAG, "TagIndex=" + tag + ",Type=" + action + ",Length=" + length);
        mLastWritedBytes += packet.getDataBuffer().remaining();
        request.setWriteBytes(mLastWritedBytes);
        mTxWriteRequests.put(tag, request);
        if(mTxWriteRequests.size() < 10)
        {
            mAdapter.wakeup();
        }
    }

    /**
     * Delegates to the state so ACK and NOP buffers are freed once sent while every other packet
     * waits for acknowledgement.
     */
    private void writeDone(TopWriteRequest targetRequest) {
        mRxState.writeDone(targetRequest);
    }

    private long getNextTagAndInc() {
        return mTxNextTag.getAndIncrement();
    }

    /**
     * Reads whole packets, header first, then as many payload bytes as the header declares,
     * passing each to receiveDone. Partial progress stays in mRxOngoingReadBuffer and
     * mRxNextAction, so the next call resumes mid-packet. Returns false when the channel has no
     * more bytes now or the peer closed it, and true when it stopped on the 256 KiB or
     * READ_MAX_TIME budget, meaning more data may be waiting.
     */
    public boolean read() throws IOException {
        long nbytesSum = 0;
        long startTime = System.nanoTime();
        boolean result = true;
        TopPacketImpl theBuffer = mRxOngoingReadBuffer;

        while (true) {
            switch (mRxNextAction) {
                // Cases fall through, so a fresh packet proceeds straight to header and then
                // payload reading in the same pass.
                case NextReadAction.FreshBegin:
                    theBuffer = (TopPacketImpl) allocateReadBuffer();
                    if (theBuffer == null) {
                        throw new IOException("allocateReadBuffer failed");
                    }
                    mRxOngoingReadBuffer = theBuffer;
                    mRxNextAction = NextReadAction.HeaderProgress;
                case NextReadAction.HeaderProgress:
                    long nbytes = mChannel.read(theBuffer.mHeadBuffer);
                    if (nbytes > 0) {
                        nbytesSum += nbytes;
                    } else if (nbytes < 0) { // the other side closed: the session ends
                        stop();
                        return false;
                    }

                    // Header incomplete: keep the buffer and state for the next readiness event.
                    if (theBuffer.mHeadBuffer.remaining() > 0) {
                        return false;
                    }
                    theBuffer.parseHeader();
                    // A declared length beyond the buffer's capacity cannot be received into it,
                    // so the read fails with an IOException.
                    if (theBuffer.getLength() > theBuffer.mDataBuffer.capacity()) {
                        throw new IOException("packet length " + theBuffer.getLength()
                                + " exceeds buffer capacity " + theBuffer.mDataBuffer.capacity());
                    }
                    if (theBuffer.getLength() > 0) {
                        mRxNextAction = NextReadAction.BufferProgress;
                        // Limiting the payload buffer to the declared length keeps the next
                        // channel read from consuming bytes of the following packet.
                        theBuffer.mDataBuffer.limit(theBuffer.getLength());
                    } else {
                        // A header-only packet, such as an ACK, is delivered at once.
                        mRxNextAction = NextReadAction.ReadDone;
                        theBuffer.mDataBuffer.flip();
                        receiveDone(theBuffer);
                        mRxNextAction = NextReadAction.FreshBegin;
                        theBuffer = null;
                        // Continue with another packet only while under both budgets; continue
                        // restarts the while loop, which begins a fresh packet, while break
                        // returns true.
                        if ((nbytesSum < 256 * 1024)
                                && ((System.nanoTime() - startTime) < READ_MAX_TIME)) {
                            continue;
                        } else {
                            result = true;
                        }
                        break;
                    }
                case NextReadAction.BufferProgress:
                    nbytes = mChannel.read(theBuffer.mDataBuffer);
                    if (nbytes > 0) {
                        nbytesSum += nbytes;
                    } else if (nbytes < 0) { // the other side closed: the session ends
                        stop();
                        return false;
                    }

                    if (theBuffer.mDataBuffer.remaining() > 0) {
                        return false;
                    }
                    mRxNextAction = NextReadAction.ReadDone;
                case NextReadAction.ReadDone:
                    // flip makes the received payload readable from position 0 up to its length
                    // before dispatch.
                    theBuffer.mDataBuffer.flip();
                    receiveDone(theBuffer);
                    mRxNextAction = NextReadAction.FreshBegin;
                    theBuffer = null;
                    if ((nbytesSum < 256 * 1024)
                            && ((System.nanoTime() - startTime) < READ_MAX_TIME)) {
                        continue;
                    } else {
                        result = true;
                    }
                    break;
            }
            return result;
        }
    }

    private void receiveDone(TopBuffer target) throws IOException {
        mRxState.receiveDone(target);
    }

    /**
     * Switches to the running state and reads the peer's window, packet size and kernel window as
     * three ints. mRxExpectTag moves past the handshake's own tag, so the next accepted data or
     * command must carry the following tag.
     */
    private void handleHandshakeCmd(TopPacketImpl packet) {
        mRxState = new TopSessionRunningState();
        mRxExpectTag++;
        java.nio.ByteBuffer buffer = packet.getDataBuffer();
        mRemoteWindow = buffer.getInt();
        mRemotePacketSize = buffer.getInt();
        mRemoteKernelWindow = buffer.getInt();
        DftpSdkLog.i(TAG, "mRemoteWindow : " + Long.toString(mRemoteWindow) +
                " mRemotePacketSize : " + Integer.toString(mRemotePacketSize) +
                " mRemoteKernelWindow : " + Integer.toString(mRemoteKernelWindow));
    }

    /**
     * Accepts only the exact next tag. An out-of-order packet is freed and logged, mRxExpectTag
     * stays put, and the ACK sent afterwards repeats that tag, telling the peer where reception
     * stopped. Accepted buffers go to the handler and are not freed here.
     */
    private void handleServiceData(TopPacketImpl packet) throws IOException {
        DftpSdkLog.i(TAG, "TagIndex=" + packet.getTagIndex() + ",Type=" + packet.getType() + ",Length=" + packet.getLength());
        if (packet.getTagIndex() != mRxExpectTag) {
            freeReadBuffer(packet);
            DftpSdkLog.e(TAG, "TagIndex=" + packet.getTagIndex() + ",ExpectTagIndex=" + mRxExpectTag + ",Type=" + packet.getType());
            return;
        }
        if (packet.getType() == TopPacketImpl.TopDataActionRequest) {
            mHandler.onReceiveData(packet);
        } else if (packet.getType() == TopPacketImpl.TopCmdActionRequest) {
            mHandler.onReceiveCmd(packet);
        }
        mRxExpectTag++;
    }

    /**
     * Releases requests through rateLimitCheck, resumes a partly written request first, then
     * writes scheduled requests until the queues empty, the channel takes only part of one, or 256
     * KiB have gone out in this call; in the last two cases OP_WRITE is requested so the selector
     * calls again. Returns whether any sent packet still awaits an ACK.
     */
    public boolean write() throws IOException {
        rateLimitCheck();
        // OP_WRITE is dropped first and re-armed only if this pass leaves work behind, so the
        // selector does not report an idle writable socket over and over.
        clearWriteTrigger();
        mTxInFlightBytes = 0;

        while (true) {
            TopWriteRequest targetRequest = getOngoingWriteRequest();
            if (targetRequest != null) //如果当前正在进行写相关请求，继续处理
            {
                setOngoingWriteRequest(null);
                // A resumed request the channel has finished is completed and the loop moves on
                // without writing it again.
                if (targetRequest.getTopPacket().writtenRemaining() == 0) {
                    setOngoingWriteRequest(null);
                    writeDone(targetRequest);
                    continue;
                }
            } else {
                targetRequest = scheduleWriteRequest();
                if (targetRequest == null) {
                    break;
                }
            }

            mTxInFlightBytes += targetRequest.getTopPacket().writtenRemaining();

            // Gathering write of header and payload; on a non-blocking channel it may accept fewer
            // bytes than offered.
            mChannel.write(targetRequest.getTopPacket().getBuffers());

            if (targetRequest.getTopPacket().writtenRemaining() > 0) {
                setOngoingWriteRequest(targetRequest);
                setWriteTrigger();
                break;
            } else if (mTxInFlightBytes >= 256 * 1024) {
                setWriteTrigger();
                writeDone(targetRequest);
                break;
            } else {
                writeDone(targetRequest);
            }

        }
        return !mTxWaitAckPackets.isEmpty();
    }

    /**
     * Re-arms OP_WRITE when anything is still queued; clearing the flag first forces
     * setWriteTrigger to check the key's interest set even if the flag claimed it was armed.
     */
    public void handleWriteTriggerRequest() {
        if (!mTxWriteRequests.isEmpty() ||
                !mTxPackets.isEmpty() ||
                !mTxTopCmd.isEmpty()) {
            mTxWriteTriggerEnabled = false;
            setWriteTrigger();
        }
    }

    /**
     * Removes both read and write interest, so the selector reports no more readiness for this
     * session until interest is set again.
     */
    public void clearIoTrigger()
    {
        if (mKey != null && mKey.isValid())
        {
            mKey.interestOps(mKey.interestOps()
                    & ~SelectionKey.OP_WRITE
                    & ~SelectionKey.OP_READ);
            mTxWriteTriggerEnabled = false;
        }
    }

    /**
     * Touches the key only when the flag says OP_WRITE was requested; the flag is cleared in every
     * case.
     */
    private void clearWriteTrigger()
    {
        if (mKey != null && mTxWriteTriggerEnabled)
        {
            int ops = mKey.interestOps();
            if ((ops & SelectionKey.OP_WRITE) != 0)
            {
                ops &= ~SelectionKey.OP_WRITE;
                mKey.interestOps(ops);
            }
        }
        mTxWriteTriggerEnabled = false;
    }

    /**
     * Acknowledges everything below mRxExpectTag with a header-only packet. An ACK not yet sent is
     * reused with the newer tag; with no command buffer available the ACK is skipped, and a later
     * one covers the same tags.
     */
    private void sendAckCmd() throws IOException {
        TopPacketImpl ack = null;
        if (mTxAckCmd == null) {
            long timeout = 30000;
            ack = (TopPacketImpl) allocateCmdBuffer(timeout);
            mTxAckCmd = ack != null ? new TopWriteRequest(ack) : null;
        } else {
            ack = mTxAckCmd.getTopPacket();
        }
        if (ack == null) {
            return;
        }
        ack.formHeader((byte) TopPacketImpl.TopAckActionRequest, (byte) 0, mRxExpectTag, 0);
        writeAck();
    }

    /**
     * Parks a sent packet until an ACK with a higher tag arrives.
     */
    private void waitAck(TopWriteRequest request) {
        mTxInFlightPackets++;
        mTxWaitAckPackets.put(request.getTopPacket().getTagIndex(), request);
    }

    /**
     * Next thing to send: queued rate-limit commands, then the pending ACK, then the lowest-tagged
     * released packet; null when all are empty, which ends write()'s loop.
     */
    private TopWriteRequest scheduleWriteRequest() {
        TopWriteRequest returnRequest = null;

        if (!mTxTopCmd.isEmpty()) {
            returnRequest = mTxTopCmd.poll();
        } else if (mTxAckCmd != null) {
            returnRequest = mTxAckCmd;
            mTxAckCmd = null;
        } else if (!mTxPackets.isEmpty()) {
            returnRequest = getNextPacket();
        } else {
            returnRequest = null;
        }
        return returnRequest;
    }

    /**
     * Requires mTxAckCmd, which sendAckCmd sets. With no partial write in progress the ACK goes
     * out immediately, and a short write keeps it as the ongoing request. Otherwise the ACK stays
     * in mTxAckCmd for scheduleWriteRequest, and OP_WRITE is requested only while fewer than 10
     * requests are queued.
     */
    private void writeAck() throws IOException {
        TopWriteRequest targetRequest;
        if (getOngoingWriteRequest() == null) {
            targetRequest = mTxAckCmd;
            mTxAckCmd = null;

            targetRequest.getTopPacket().getDataBuffer().flip();
            long ackWrited = mChannel.write(targetRequest.getTopPacket().getBuffers());
            if (ackWrited < TOP_ACK_LEN) {
                setOngoingWriteRequest(targetRequest);
                setWriteTrigger();
            } else {
                writeDone(targetRequest);
            }
        } else if(mTxWriteRequests.size() < 10){
            setWriteTrigger();
        }
    }

    /**
     * Takes at most one throughput sample per second. The newest request this ACK covers, one tag
     * below it, still sits in the wait map; its byte stamp minus the previous one, divided by
     * elapsed 100 µs units, gives bytes per 100 µs. Example: 10,000,000 bytes over 1 s divides by
     * 10,000 to give 1000, logged as 1000 × 10000 / 1048576 = 9 MBps. A missing request skips the
     * sample and the window keeps growing.
     */
    private void getRateWhenRcvAck(TopPacketImpl ack)
    {
        long nanoTime = System.nanoTime();
        if((nanoTime - mLastAckTimeStamp) < 1000000000)
        {
            return;
        }

        TopWriteRequest req = mTxWaitAckPackets.get(ack.getTagIndex() - 1);
        if(req == null){
            return;
        }
        long curRate = (req.getWriteBytes() - mLastAckWritedBytes) / ((nanoTime - mLastAckTimeStamp) / 100000);
        mLastAckWritedBytes = req.getWriteBytes();
        // Samples are recorded only while no limit is active, so the limiter's baseline reflects
        // unthrottled speed.
        if(mLocalRateLimitPercent == 100 && mRemoteRateLimitPercent == 100)
        {
            // Tier 0 takes every sample; a tier whose counter then stands at a multiple of five,
            // zero included, hands its maximum up one tier and restarts its counter at zero.
            mrateArray[0][(mrateIndex[0]++) % 5] = curRate;
            for(int i = 0; i < 3; i++)
            {
                if(mrateIndex[i] % 5 == 0)
                {
                    if((i + 1) < 3)
                    {
                        mrateArray[i + 1][(mrateIndex[i + 1]++) % 5] = getMaxRateInRateArray(mrateArray[i]);
                    }
                    mrateIndex[i] = 0;
                }
            }
        }
        mLastAckTimeStamp = nanoTime;
        DftpSdkLog.w(TAG, "Current rate: " + (curRate * 10000 / 1024 / 1024) + "MBps request: " + mTxWriteRequests.size() + " packets: " + mTxPackets.size() +
                " TxPool=" + mTxDataBufferPool.getPoolSize() + " TxCmdPool=" + mTxCmdBufferPool.getPoolSize() + " RxPool=" + mRxCmnBufferPool.getPoolSize());
    }

    /**
     * Returns the largest entry, or 0 when none is positive.
     */
    private long getMaxRateInRateArray(long rates[])
    {
        long max = 0;
        for(int i = 0; i < rates.length; i++)
        {
            if(max < rates[i])
            {
                max = rates[i];
            }
        }
        return max;
    }

    /**
     * After acknowledgements, asks for OP_WRITE again if anything is still queued.
     */
    private void handleAckCmd(TopPacketImpl ack) {
        handleAckCmdInternal(ack);
        handleWriteTriggerRequest();
    }

    /**
     * Processes a cumulative ACK: samples throughput while the covered packets are still in the
     * wait map, completes each tag from mTxExpectAckTag up to one below the ACK's tag, then sweeps
     * leftovers below the new expectation. Example: expectation 3 and ACK tag 6 complete 3, 4 and
     * 5 and leave 6 expected. An older tag moves no expectation.
     */
    private void handleAckCmdInternal(TopPacketImpl ack) {
        if (ack.getTagIndex() < mTxExpectAckTag) {
            DftpSdkLog.i(TAG, "handleAckCmdInternal() duplicated tag detected" + " ack.mTagIndex : " + Long.toString(ack.getTagIndex())
                    + " mTxExpectAckTag: " + Long.toString(mTxExpectAckTag));
        }

        getRateWhenRcvAck(ack);
        while (mTxExpectAckTag < ack.getTagIndex()) {
            sendDone(mTxExpectAckTag);
            mTxExpectAckTag++;
        }
        cleanWaitAck();
    }

    /**
     * Replies only to a probe with force 0, and the reply carries 1 so it is not answered in turn.
     */
    private void handleNopCmd(TopPacketImpl packet) {
        int force = packet.getDataBuffer().getInt();
        if (force == 0) {
            sendNopCmd(1);
        }
    }

    /**
     * Stores a peer limit of 1 to 100 percent and recomputes the send rate; other values are
     * logged and ignored.
     */
    private void handleRateLimitCmd(TopPacketImpl packet) {
        int weight = packet.getDataBuffer().getInt();
        if (weight > 0 && weight <= 100) {
            DftpSdkLog.i(TAG, "Receive rate limit cmd: " + weight);
            mRemoteRateLimitPercent = weight;
            setRateLimitInternal();
        } else {
            DftpSdkLog.e(TAG, "Wrong rate limit weight: " + weight);
        }
    }

    /**
     * Advertises half of mLocalCapacity as the window, 32 KiB packets and mLocalKernelWindow, that
     * is 512, 32768 and 4 after startup. It takes a normal tag and passes through the rate-limited
     * queue like data.
     */
    public void sendHandshakeCmd() {
        long timeout = 30000;
        TopPacketImpl buf = (TopPacketImpl) allocateCmdBuffer(timeout);
        if (buf == null) {
            return;
        }
        java.nio.ByteBuffer buffer = buf.getDataBuffer();
        int all = mLocalCapacity;
        buffer.putInt(all / 2);
        buffer.putInt(32 * 1024);
        buffer.putInt(mLocalKernelWindow);
        buffer.flip();
        long tag = getNextTagAndInc();
        DftpSdkLog.w(TAG, "mLocalWindow : " + Integer.toString(mLocalCapacity) +
                " mLocalPacketSize : " + Integer.toString(32 * 1024) +
                " mLocalKernelWindow : " + Integer.toString(mLocalKernelWindow) +
                " tag=" + tag);
        writeInternal(buf,
                tag,
                (byte) TopPacketImpl.TopHandshakeActionRequest,
                buffer.limit());

    }

    /**
     * Bypasses the tag sequence and the rate limiter: the 4-byte percentage goes into mTxTopCmd
     * with tag 0, which scheduleWriteRequest sends before anything else. Nothing wakes the monitor
     * here, so it leaves on the next write pass.
     */
    public void sendRateLimitCmd(int weight)
    {
        long timeout = 30000;
        TopPacketImpl buf = (TopPacketImpl) allocateCmdBuffer(timeout);
        if (buf == null) {
            DftpSdkLog.i(TAG, "sendRateLimitCmd() warning : No buffer");
            return;
        }

        java.nio.ByteBuffer buffer = buf.getDataBuffer();
        buffer.putInt(weight);
        buffer.flip();
        buf.formHeader((byte) TopPacketImpl.TopRateLimitActionRequest, (byte) 0, 0, buffer.limit());
        TopWriteRequest request = new TopWriteRequest(buf);
        mTxTopCmd.offer(request);
    }

    /**
     * Requests OP_WRITE and records that in the flag; while the flag is set, later calls do
     * nothing.
     */
    private void setWriteTrigger()
    {
        if (mKey != null && !mTxWriteTriggerEnabled)
        {
            int ops = mKey.interestOps();
            if ((ops & SelectionKey.OP_WRITE) == 0)
            {
                ops |= SelectionKey.OP_WRITE;
                mKey.interestOps(ops);
            }
            mTxWriteTriggerEnabled = true;
        }
    }

    /**
     * Arms the three-second idle probe unless one is already pending; synchronized with
     * cancelIdleTimer and the task's own cleanup.
     */
    public synchronized void setIdleTimer()
    {
        if(mIdleTimer == null) {
            mIdleTimer = new Timer();
            mIdleTimer.schedule(new IdleTimerTask(), 3000);
        }
    }

    /**
     * Accepts 1 to 100 percent: tells the peer, stores the local share and recomputes the send
     * rate; 100 on both sides lifts the limit in rateLimitCheck.
     */
    @Override
    public void setRateLimit(int percent)
    {
        if(percent > 0 && percent <= 100) {
            DftpSdkLog.i(TAG, "Rate limit weight: " + percent);
            sendRateLimitCmd(percent);
            mLocalRateLimitPercent = percent;
            setRateLimitInternal();
        } else {
            DftpSdkLog.e(TAG, "Wrong rate limit weight: " + percent);
        }
    }

    /**
     * Limits to the smaller percentage of the highest sample across all tiers. Example: peak 1000
     * bytes per 100 µs at 50 percent gives 500. Results below 419, that is 4,190,000 bytes per
     * second, are raised to 419. At 100 percent mTxRateLimit is left unchanged, since
     * rateLimitCheck then ignores it.
     */
    private void setRateLimitInternal()
    {
        int minPercent = mLocalRateLimitPercent < mRemoteRateLimitPercent?mLocalRateLimitPercent:mRemoteRateLimitPercent;
        if(minPercent > 0 && minPercent < 100) {
            //计算近期上行最大速率(单位：字节/100us)
            long minspeed = 0;
            for (int i = 0; i < 3; i++) {
                long max = getMaxRateInRateArray(mrateArray[i]);
                if (minspeed < max) {
                    minspeed = max;
                }
            }

            long rate = (long) (minspeed * (float) minPercent / 100);
            if (rate < 419) {
                DftpSdkLog.i(TAG, "Ratelimited to " + rate + ", less than the minimum rate, use the minimum" + 419L);
                mTxRateLimit = 419L;
            } else {
                mTxRateLimit = rate;
            }
            DftpSdkLog.i(TAG, "New limit rate " + mTxRateLimit);
        }
    }

    /**
     * Moves requests from mTxWriteRequests into mTxPackets. Unlimited, it moves all of them and
     * stops the wake timer. Limited, the budget is elapsed 100 µs units times mTxRateLimit plus
     * the carried balance, capped at 327680 bytes.
     */
    private void rateLimitCheck() {
        long nanoTime = System.nanoTime();
        long toDeliver = 0;

        if(mLocalRateLimitPercent == 100 && mRemoteRateLimitPercent == 100)
        {
            long requestNum = mTxWriteRequests.size();
            for(long i = 0; requestNum > 0 && i < requestNum; i++) {
                Map.Entry<Long, TopWriteRequest> entry = mTxWriteRequests.pollFirstEntry();
                if(entry == null){
                    break;
                }
                mTxPackets.put(entry.getKey(), entry.getValue());
                mLastWriteTimeStamp = nanoTime;
            }
            if(mWakeTxTimer != null)
            {
                mWakeTxTimer.cancel();
                mWakeTxTimer = null;
            }
            return;
        }
        toDeliver = ((nanoTime - mLastWriteTimeStamp) / 100000) * mTxRateLimit + mLastBorrowBytes;

        if(toDeliver > 327680){
            toDeliver = 327680;
        }
        mLastBorrowBytes = 0;

        while(true) {
            Map.Entry<Long, TopWriteRequest> entry = mTxWriteRequests.firstEntry();
            if(entry != null) {
                int length = entry.getValue().getTopPacket().getLength();
                // A request is released while budget remains and it exceeds the budget by at most
                // 16384 bytes; the overdraft carries forward. Example: a budget of 4190 releases a
                // 20000-byte request because 20000 − 4190 = 15810, leaving −15810 to be earned
                // back first.
                if (toDeliver > 0 && length - toDeliver <= 16384.0) {
                    entry = mTxWriteRequests.pollFirstEntry();
                    mTxPackets.put(entry.getKey(), entry.getValue());
                    toDeliver -= length;
                    mLastWriteTimeStamp = nanoTime;
                    continue;
                }
                // Whatever balance remains, positive or overdrawn, carries into the next call.
                mLastBorrowBytes = toDeliver;
            }
            // While limited, a once-a-second wake keeps write() running so later calls can release
            // held requests.
            if(mWakeTxTimer == null) {
                mWakeTxTimer = new Timer();
                mWakeTxTimer.scheduleAtFixedRate(new TxWakeTask(), 0, 1000);
            }
            break;
        }
    }

    /**
     * Logs and forwards the exception with its fatal flag to the handler.
     */
    public void exceptionCaught(Throwable cause, boolean fatal) {
        DftpSdkLog.e(TAG, cause + " -> exceptionCaught isFatal " + fatal);
        mHandler.onExceptionCaught(cause, fatal);
    }

    /**
     * Closing is delegated to the monitor; read() calls this when the peer closes the channel.
     */
    @Override
    public void stop() {
        mAdapter.stopSession(this);
    }

    /**
     * Behaviour shared by both protocol states: what happens once a packet is fully written and
     * once one is fully received.
     */
    public abstract class TopSessionState {
        private TopSessionState() {
        }

        /**
         * ACK and NOP packets are done once written and go back to the command pool; every other
         * packet waits for an acknowledgement.
         */
        public void writeDone(TopWriteRequest targetRequest) {
            if (targetRequest.getTopPacket().getType() == TopPacketImpl.TopAckActionRequest
                    || targetRequest.getTopPacket().getType() == TopPacketImpl.TopNopActionRequest) {
                freeCmdBuffer(targetRequest.getTopPacket());
            } else {
                waitAck(targetRequest);
            }

        }

        /**
         * Drops packets of other versions; a packet the state does not consume, where
         * receiveDispatch returns false, is freed here.
         */
        public void receiveDone(TopBuffer target) throws IOException {
            TopPacketImpl packet = (TopPacketImpl) target;
            if (!checkVersion(packet)) {
                freeReadBuffer(packet);
                return;
            }

            if (!receiveDispatch(packet)) {
                freeReadBuffer(packet);
            }

        }

        public abstract boolean receiveDispatch(TopPacketImpl packet) throws IOException;
    }

    /**
     * Before the peer's handshake only handshake, ACK and NOP packets are handled; data, command
     * and rate-limit packets are returned unhandled and freed by receiveDone.
     */
    public class TopSessionHandshakeState extends TopSessionState {
        private TopSessionHandshakeState() {
            super();
        }

        @Override
        public boolean receiveDispatch(TopPacketImpl packet) throws IOException {
            switch (packet.getType()) {
                case TopPacketImpl.TopHandshakeActionRequest:
                    // The ACK is built after handleHandshakeCmd advanced mRxExpectTag, so it
                    // acknowledges the handshake's tag.
                    handleHandshakeCmd(packet);
                    freeReadBuffer(packet);
                    sendAckCmd();
                    break;
                case TopPacketImpl.TopAckActionRequest:
                    handleAckCmd(packet);
                    freeReadBuffer(packet);
                    break;
                case TopPacketImpl.TopNopActionRequest:
                    handleNopCmd(packet);
                    freeReadBuffer(packet);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Normal operation: delivers data and commands in order, processes ACKs, probes and rate
     * limits, and re-acknowledges a repeated handshake without reapplying its parameters.
     */
    public class TopSessionRunningState extends TopSessionState {
        private TopSessionRunningState() {
            super();
        }

        @Override
        public boolean receiveDispatch(TopPacketImpl packet) throws IOException {
            switch (packet.getType()) {
                case TopPacketImpl.TopDataActionRequest:
                case TopPacketImpl.TopCmdActionRequest:
                    // The buffer is not freed here: handleServiceData either hands it to the
                    // handler or frees it itself.
                    handleServiceData(packet);
                    sendAckCmd();
                    break;
                case TopPacketImpl.TopAckActionRequest:
                    handleAckCmd(packet);
                    freeReadBuffer(packet);
                    break;
                case TopPacketImpl.TopHandshakeActionRequest:
                    freeReadBuffer(packet);
                    sendAckCmd();
                    break;
                case TopPacketImpl.TopNopActionRequest:
                    handleNopCmd(packet);
                    freeReadBuffer(packet);
                    break;
                case TopPacketImpl.TopRateLimitActionRequest:
                    handleRateLimitCmd(packet);
                    freeReadBuffer(packet);
                    break;
                // Unknown types are freed and reported as consumed.
                default:
                    freeReadBuffer(packet);
                    return true;
            }
            return true;
        }
    }

    private TopWriteRequest getOngoingWriteRequest() {
        return mTxOngoingWriteRequest;
    }

    private void setOngoingWriteRequest(TopWriteRequest topWriteRequest) {
        mTxOngoingWriteRequest = topWriteRequest;
    }
}
