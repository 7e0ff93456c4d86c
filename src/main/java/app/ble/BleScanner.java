/*
 * Acts as the ScanCallback for a negotiation scan: it filters results by service data, decodes
 * matching records and reports the combined capacity once. startScan stores the local
 * NegotiationState and context and queues the scan on BleDevice. Results arriving on the platform
 * callback are RSSI-checked, then handed to this scanner's own handler thread for parsing. A
 * record whose decoded session id equals the local one stops the scan and yields onSuccess with
 * the capacity built by WifiUtils.buildCommonCapacity. The scanning and reported flags coordinate
 * stop requests and the single report.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import app.negotiation.NegotiationListener;
import app.negotiation.NegotiationState;
import wifi.util.WifiUtils;

/**
 * ble scanner
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class BleScanner extends ScanCallback {

    private static final String TAG = "BleScanner";

    /**
     * test RSSI threhold
     */
    public static final int rssiThreshold = BleConstants.getDefaultRssi();

    /**
     * scan window
     */
    public int scanWindowMillis = 0x0078;

    /**
     * scan interval
     */
    public int scanIntervalMillis = 0x0258;

    /**
     * The service's specific byte, used to filter packets
     */
    public byte[] serviceHeader = {3};

    /**
     * True from startScan until stopScan, or until a scan failure other than already-started. The
     * synchronized methods change it under this object's lock.
     */
    public boolean scanning = false;

    /**
     * Set after the first onSuccess. stopScan clears it only when it actually stops a running
     * scan.
     */
    public volatile boolean reported = false;

    /**
     * capacity
     */
    public NegotiationState capacityInfo;

    /**
     * context
     */
    public Context context;

    /**
     * The filters, null means no filtering
     */
    public List<ScanFilter> filters = null;

    /**
     * callback listener
     */
    public NegotiationListener listener;

    // handler for executing check logic
    public Handler handler;

    /**
     * The filter keeps only service data under serviceUuid that starts with serviceHeader.
     * BleProtocolStack writes the same header as its first byte.
     */
    public BleScanner() {
        ScanFilter filter = new ScanFilter.Builder()
            .setServiceData(BleApi.serviceUuid, serviceHeader)
            .build();
        filters = new ArrayList<>(0);
        filters.add(filter);
        Logger.info(TAG, "one filter");

        // start handle thread
        HandlerThread handlerThread = new HandlerThread("BleAdvStack Check");
        // Parsing runs on this thread rather than on the thread that delivers scan callbacks.
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public List<ScanFilter> getFilters() {
        return filters;
    }

    public int getScanWindowMillis() {
        return scanWindowMillis;
    }

    public int getScanIntervalMillis() {
        return scanIntervalMillis;
    }

    @Override
    public void onScanFailed(int errorCode) {
        Logger.error(TAG, this.toString() + " onScanFailed reason: " + errorCode);
        // An already-started error leaves the current scan and its state untouched. Any other
        // code, including BleApi's custom ones, clears scanning and reports onCancel with 30.
        if (errorCode != ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
            synchronized (this) {
                scanning = false;
            }
            if (listener != null) {
                listener.onCancel(30, "");
            }
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        parseScanResult(result);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            parseScanResult(result);
        }
    }

    public void setListener(NegotiationListener listener) {
        this.listener = listener;
    }

    /**
     * A null capacityInfo aborts before the scan is queued. The scan itself starts later on
     * BleDevice's thread, but onStart(0) is reported at once.
     */
    public synchronized void startScan(Context context, final NegotiationState capacityInfo) {
        Logger.info(TAG, "startScan");

        if (capacityInfo == null) {
            Logger.error(TAG, "nearbyCapacityInfo is null");
            return;
        }
        scanning = true;
        this.capacityInfo = capacityInfo;
        this.context = context;
        BleDevice.getInstance().startScan(this);
        //just directly report start event.
        if (listener != null) {
            listener.onStart(0, "");
        }
    }

    public synchronized void stopScan() {
        Logger.info(TAG, "stopScan");
        // Only a running scan is stopped and has its reported flag reset. onStart with 10 is sent
        // on every call, whether or not a scan was running.
        if (scanning) {
            scanning = false;
            reported = false;
            BleDevice.getInstance().stopScan(this);
        }

        if (listener != null) {
            listener.onStart(10, "");
        }
    }

    public synchronized void notifyWaiters() {
        notifyAll();
    }

    public final void parseScanResult(ScanResult result) {
        Logger.info(TAG, "parseScanResult result " + result);

        if (result == null) {
            return;
        }
        final ScanRecord record = result.getScanRecord();
        Logger.info(TAG, "device name  " + record.getDeviceName() + "service data " + record.getServiceData());


        int rssi = result.getRssi();
        // check the rssi is valid or not
        if (rssi < rssiThreshold) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                parseScanRecord(record);
            }
        });
    }


    public final void parseScanRecord(ScanRecord record) {
        byte[] data = record.getBytes();
        if (data == null) {
            return;
        }
        Logger.logBytes(TAG, "ScanRecord", data);

        // parse the broadcast information
        NegotiationState remoteCapacityInfo = new NegotiationState();
        // Service data under serviceUuid is decoded only when its first byte, read unsigned,
        // equals 3. Otherwise the fresh default state is what gets compared below.
        byte[] manufacturerData = record.getServiceData(BleApi.serviceUuid);
        if (manufacturerData != null && manufacturerData.length > 0) {
            int serviceType = manufacturerData[0] & 0x0FF;
            if (serviceType == 3) {
                remoteCapacityInfo = BleProtocolStack.decodeCapacityInfo(manufacturerData);
            }
        }
        String adRemoteSessionId = remoteCapacityInfo.getSessionId();
        // Only an advertisement carrying the same non-empty session id as the local state counts
        // as a match.
        if (TextUtils.isEmpty(adRemoteSessionId) || !adRemoteSessionId.equals(this.capacityInfo.getSessionId())) {
            Logger.info(TAG, "broadcast session id is not match, ignore this");
            return;
        }

        // stopScan runs first and sends onStart(10) before onSuccess, and it resets reported
        // because scanning was true. A second match already queued on the handler finds scanning
        // false, so reported stays set and that match is ignored below.
        stopScan();

        // build common
        NegotiationState commonCapacityInfo = WifiUtils.buildCommonCapacity(context,
            this.capacityInfo,
            remoteCapacityInfo);

        // report the common capacity only once
        if (listener != null) {
            if (!reported) {
                listener.onSuccess(20, "", commonCapacityInfo);
                reported = true;
            } else {
                Logger.info(TAG, "has report already, ignore this");
            }
        }
    }
}
