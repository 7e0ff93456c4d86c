/*
 * Negotiates capabilities over sound. initAudio creates a task thread and, on it, starts the
 * native audio layer, the advertiser and the scanner. The native scan callback posts each peer
 * payload into this worker's own message queue. startAdvertise and startScan store the local
 * NegotiationState and post their work to the task thread, and a peer whose session id matches is
 * merged with the local state and reported once per scan. Every start or stop call first checks
 * initState, which initAudio sets.
 */
package audio;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.negotiation.NegotiationListener;
import app.negotiation.NegotiationState;
import com.hihonor.nearbysdk.negotiation.audio.AudioNativeCallback;
import com.hihonor.nearbysdk.negotiation.audio.AudioNativeImpl;
import app.log.Logger;
import wifi.util.WifiUtils;

/**
 * * 实现和底层声波so库的接口
 */
public class AudioNegotiator extends HandlerWorker
{
    /**
     * Static, so it is shared by all instances; it is held while the task thread is created and
     * the init task is posted.
     */
    public static final Object LOCK = new Object();
    public Context context;

    public volatile AudioAdvertiser advertiser = AudioAdvertiser.getInstance();
    public volatile AudioScanner scanner = AudioScanner.getInstance();
    public volatile AudioNativeImpl nativeAudio = AudioNativeImpl.getInstance();

    /**
     * Set by startTaskThread; advertise, scan and stop tasks are all posted to taskHandler, so
     * they run one at a time in posting order.
     */
    public volatile HandlerThread taskThread = null;
    public Handler taskHandler = null;

    // 0:not init, 1:have inited
    public int initState = 0;
    /**
     * Set by startAdvertise or startScan; handlePeerCapacity reads its session id, so it must be
     * set before any peer payload arrives.
     */
    public NegotiationState localCapacityInfo;
    /**
     * Cleared by each scan task and set after the first success report, so at most one onSuccess
     * is sent per scan.
     */
    public boolean reported;
    public NegotiationListener listener;
    public volatile AudioProtocol protocol = new AudioProtocol();

    public AudioNegotiator() {
        super("AudioNegotiation");
    }

    /**
     * Runs on this worker's looper thread. Message 1, posted by the native scan callback with the
     * raw payload, is the only handled message, and every path returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            Logger.error("AudioNegotiation", "msg is null");
            return false;
        }
        Logger.info("AudioNegotiation", "handleMessage msg.what = " + msg.what);

        switch (msg.what) {
            case 1:
                handlePeerCapacity((byte[]) msg.obj);
                break;
            default:
                Logger.error("AudioNegotiation", "Unknow message type, can not be here!");
                break;
        }

        return false;
    }
    
    public final void handlePeerCapacity(byte[] result) {
        NegotiationState peerCapacityInfo = protocol.decodeCapacity(result);
        if (peerCapacityInfo == null) {
            Logger.error("AudioNegotiation", "peerCapacityInfo is null");
            return;
        }
        String peerSessionId = peerCapacityInfo.getSessionId();
        // A null or empty peer session id never matches. On a match, buildCommonCapacity gets the
        // context saved by startScan, which is still null if only startAdvertise has run.
        if (!TextUtils.isEmpty(peerSessionId) && peerSessionId.equals(localCapacityInfo.getSessionId())) {
            NegotiationState mergedCapacityInfo = WifiUtils.buildCommonCapacity(context, localCapacityInfo, peerCapacityInfo);
            if (!this.reported) {
                Logger.info("AudioNegotiation", "report success");

                if (listener != null) {
                    listener.onSuccess(20, null, mergedCapacityInfo);
                }

                this.reported = true;
            } else {
                Logger.info("AudioNegotiation", "has report already, ignore this");
            }
        } else {
            Logger.info("AudioNegotiation", "broadcast session id is not match, ignore this");
        }
    }

    /**
     * initState is set to 1 before the posted task runs, so a second call returns at once, even
     * while native init is pending or after it has failed.
     */
    @SuppressWarnings("unused")
    public synchronized void initAudio(Context ctx) {
        Logger.info("AudioNegotiation", "initAudio");
        if (initState != 0) {
            Logger.error("AudioNegotiation", "repeat init");
            return;
        }

        if (ctx == null) {
            Logger.error("AudioNegotiation", "context is null");
            return;
        }

        this.initState = 1;
        synchronized (LOCK) {
            startTaskThread();
            taskHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Starts this worker's looper thread before the native callback can post into
                    // it through postMessage.
                    startThreadIfNeeded();
                    boolean ret = nativeAudio.initAudio(new AudioNativeCallback() {
                        @Override
                        public void onScanResult(byte[] result) {
                            postMessage(1, result);
                        }
                    });
                    if (!ret) {
                        Logger.info("AudioNegotiation", "init audio fail");
                        return;
                    }

                    advertiser.initContext(ctx);
                    scanner.initScanner(ctx);
                }
            });
        }
    }

    public final void startTaskThread() {
        taskThread = new HandlerThread("AudioNegotiationTask");
        taskThread.start();
        taskHandler = new Handler(taskThread.getLooper());
    }

    public void setListener(NegotiationListener listener) {
        this.listener = listener;
    }

    public void startAdvertise(NegotiationState nearbyCapacityInfo) {
        Logger.info("AudioNegotiation", "startAdvertise");

        if (initState == 0) {
            Logger.error("AudioNegotiation", "start advertise error, audio is not init");
            return;
        }
        
        if (nearbyCapacityInfo == null) {
            Logger.error("AudioNegotiation", "nearbyCapacityInfo is null");
            return;
        }
        
        // The posted task reads this field, not the argument, so a later startAdvertise or
        // startScan that runs first changes what gets encoded.
        localCapacityInfo = nearbyCapacityInfo;
        
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] advertiseInfo = protocol.encodeCapacity(localCapacityInfo);
                boolean success = advertiser.startAdvertising(advertiseInfo);
                if (!success && listener != null) {
                    listener.onCancel(1, null);
                } else if (listener != null) {
                    listener.onStart(0, null);
                }
                // Stops the advertiser and the scanner 2000 ms after this task, whether or not
                // advertising started.
                stopAudioDelayed(2000);
            }
        });
    }

    public void startScan(Context ctx, NegotiationState nearbyCapacityInfo) {
        Logger.info("AudioNegotiation", "startScan");

        if (initState == 0) {
            Logger.error("AudioNegotiation", "start scan error, audio is not init");
            return;
        }

        if (ctx == null || nearbyCapacityInfo == null) {
            Logger.error("AudioNegotiation", "context or nearbyCapacityInfo is null");
            return;
        }

        this.localCapacityInfo = nearbyCapacityInfo;
        this.context = ctx;

        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resetting here allows one new success report for this scan.
                reported = false;

                scanner.startScan();

                if (listener != null) {
                    // The listener gets onFailure(0, null) after every scan start, because
                    // scanner.startScan returns no result here.
                    listener.onFailure(0, null);
                }
            }
        });
    }

    public void stopAudio() {
        stopAudioDelayed(0);
    }

    /**
     * Posts to the task thread, so the stop runs after any advertise or scan task already queued;
     * stopAudio passes a delay of 0.
     */
    public final synchronized void stopAudioDelayed(long delay) {
        Logger.info("AudioNegotiation", "stopAudio");

        if (initState == 0) {
            Logger.error("AudioNegotiation", "audio is not init");
            return;
        }

        taskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                advertiser.stopAdvertising();
                scanner.stopScan();
            }
        }, delay);
    }
}
