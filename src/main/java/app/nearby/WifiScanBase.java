/*
 * Turns Wi-Fi scan broadcasts into lists of "SSID%BSSID%hidden" strings and hands them to the
 * subclass's onScanResults. The constructor registers a receiver for the scan-results broadcast,
 * and requestScan starts a scan. When results arrive, the receiver reads them from the WifiManager
 * and takes one of two paths, chosen by mReportAll. reportAllResults sends every network,
 * strongest signal first. reportCloneResults sends only SSIDs that match the clone suffixes,
 * newest first. mApList keeps the previous clone list, so a network seen before keeps its earlier
 * timestamp across scans. unregisterScanReceiver releases the receiver.
 */
package app.nearby;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.log.CloneTypeUtil;
import app.log.Logger;
import app.util6.BuildVersionUtils;

/**
 * base class for WifiScanUtils
 */
public abstract class WifiScanBase extends WifiUnit {
    private static final String TAG = "WifiScanUtils";

    /**
     * Shared by every instance; matches only the scan-results-available action.
     */
    public static final IntentFilter SCAN_RESULTS_FILTER =
            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    /**
     * Clone list from the previous report, in the same newest-first order; null until the first
     * clone report. reportCloneResults reads it to carry timestamps forward, then replaces it.
     */
    public List<WifiUnit.NetworkKey> mApList = null;

    /**
     * Picks the report path in WifiScanReceiver and is passed unchanged to onScanResults.
     */
    public boolean mReportAll;

    /**
     * Null while unregistered; registerScanReceiver reuses an existing instance rather than
     * creating a second one.
     */
    public BroadcastReceiver mReceiver;

    /**
     * the abstraction for report scan result
     *
     * @param apList   scan result list
     * @param reportAll flag to report all wifi in scan result or report clone wifi
     */
    public abstract void onScanResults(List<String> apList, boolean reportAll);

    /**
     * Registers straight away, so each instance stays registered until unregisterScanReceiver is
     * called.
     */
    public WifiScanBase(Context context, boolean reportAll) {
        this.mReportAll = reportAll;
        registerScanReceiver();
    }

    /**
     * Sorts in place, newest first: timestamps 5, 9, 7 become 9, 7, 5; equal timestamps keep their
     * relative order because Collections.sort is stable.
     */
    public static void sortByTimestamp(List<WifiUnit.NetworkKey> apList) {
        Collections.sort(apList, new Comparator<WifiUnit.NetworkKey>() {
            @Override
            public int compare(WifiUnit.NetworkKey node1, WifiUnit.NetworkKey node2) {
                long ts1 = node1.timestamp;
                long ts2 = node2.timestamp;
                if (ts1 < ts2) {
                    return 1;
                } else if (ts1 > ts2) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Sorts in place, strongest first: level -40 comes before -70; Integer.compare avoids the
     * overflow a subtraction could hit.
     */
    public static void sortByLevel(List<ScanResult> scanResultList) {
        Collections.sort(scanResultList, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult rst1, ScanResult rst2) {
                return Integer.compare(rst2.level, rst1.level);
            }
        });
    }

    /**
     * Each matcher needs both the type suffix and a '%' somewhere in the SSID, then a
     * CloneTypeUtil flag; this one passes only while the cloud-clone flag is off.
     */
    public final boolean isCloudClone(String ssid) {
        return ssid.endsWith("CloudClone")
                && ssid.contains("%")
                && !CloneTypeUtil.isCloudCloneEnabled();
    }

    public final boolean isParaClone(String ssid) {
        return ssid.endsWith("ParaClone")
                && ssid.contains("%")
                && CloneTypeUtil.isParaCloneEnabled();
    }

    public final boolean isSpaceClone(String ssid) {
        return ssid.endsWith("SpaceClone")
                && ssid.contains("%")
                && CloneTypeUtil.isSpaceCloneEnabled();
    }

    public final boolean isSubClone(String ssid) {
        // subClone仅在云备份可用且不支持空间备份和无线备份的情况下才上报
        return ssid.endsWith("SubClone")
                && ssid.contains("%")
                && CloneTypeUtil.isCloudCloneEnabled()
                && !CloneTypeUtil.isParaCloneEnabled()
                && !CloneTypeUtil.isSpaceCloneEnabled();
    }

    @SuppressLint("WrongConstant")
    public void registerScanReceiver() {
        if (mReceiver == null) {
            mReceiver = new WifiScanReceiver(this);
        }
        // Android 13 and later take an explicit export flag; older releases use the overload
        // without it.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            context.registerReceiver(mReceiver, SCAN_RESULTS_FILTER, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, SCAN_RESULTS_FILTER);
        }
    }

    /**
     * Sorts the caller's list in place before building entries. hidden is true only when
     * capabilities is exactly "[ESS]"; an SSID "Home" with BSSID "b1" and capabilities
     * "[WPA2-PSK][ESS]" yields "Home%b1%false".
     */
    public final void reportAllResults(List<ScanResult> scanResults) {
        sortByLevel(scanResults);

        List<String> apList = new ArrayList<String>(scanResults.size());
        StringBuilder apNode = new StringBuilder();
        for (ScanResult scanResult : scanResults) {
            boolean isHidden = "[ESS]".equals(scanResult.capabilities) ? true : false;
            apNode.append(scanResult.SSID);
            apNode.append("%");
            apNode.append(scanResult.BSSID);
            apNode.append("%");
            apNode.append(isHidden);
            apList.add(apNode.toString());
            // Empties the builder so the next entry does not carry this one's text.
            apNode.delete(0, apNode.length());
        }
        onScanResults(apList, mReportAll);
    }

    public final void reportCloneResults(List<ScanResult> scanResults) {
        List<WifiUnit.NetworkKey> apList = new ArrayList<WifiUnit.NetworkKey>();
        for (ScanResult scanResult : scanResults) {
            String ssid = scanResult.SSID;
            if (isCloudClone(ssid) || isSpaceClone(ssid) || isSubClone(ssid) || isParaClone(ssid)) {
                // Removes every double quote anywhere in the SSID before it is stored and
                // reported.
                if (ssid.contains("\"")) {
                    ssid = ssid.replace("\"", "");
                }
                String bssid = scanResult.BSSID;
                long timestamp;
                // Some platform builds lack the timestamp field and throw NoSuchFieldError; the
                // wall clock is used instead so the entry is still reported.
                try {
                    timestamp = scanResult.timestamp;
                } catch (NoSuchFieldError nsfe) {
                    timestamp = System.currentTimeMillis();
                    Logger.error(TAG, "setCloneWifiApList NoSuchFieldError");
                }
                boolean isHidden = "[ESS]".equals(scanResult.capabilities) ? true : false;
                WifiUnit.NetworkKey networkKey =
                        new WifiUnit.NetworkKey(ssid, timestamp, bssid, isHidden);

                // A key equal to one from the previous report takes the older timestamp, so the
                // newest-first order reflects when the network was first seen rather than this
                // scan.
                if (mApList != null) {
                    for (WifiUnit.NetworkKey item : mApList) {
                        if (item.equals(networkKey)) {
                            networkKey.timestamp = item.timestamp;
                            break;
                        }
                    }
                }
                apList.add(networkKey);
            }
        }

        // Sorted before it is stored, so mApList keeps the same order as the reported list.
        sortByTimestamp(apList);
        mApList = apList;

        List<String> apEntries = new ArrayList<String>(apList.size());
        for (WifiUnit.NetworkKey node : apList) {
            // Same entry format as reportAllResults, so onScanResults parses both lists the same
            // way.
            String nodeStr = node.ssid + "%" + node.bssid + "%" + node.hidden;
            apEntries.add(nodeStr);
        }
        onScanResults(apEntries, mReportAll);
    }

    /**
     * Returns only whether the scan request was accepted; results arrive later through
     * WifiScanReceiver.
     */
    public boolean requestScan() {
        WifiUnit.getInstance().loadLastConnSize();
        super.openWifi();
        return wifiManager.startScan();
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * logged; the field is cleared either way, so the next registerScanReceiver creates a new
     * receiver.
     */
    public void unregisterScanReceiver() {
        if (mReceiver != null) {
            try {
                context.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignore) {
                Logger.error(TAG, "unregisterWifiScanReceiver IllegalArgumentException");
            }
            mReceiver = null;
        }
    }

    /**
     * Holds the scanner weakly, so the registered receiver does not keep it alive; once it is
     * collected, broadcasts are ignored.
     */
    public static class WifiScanReceiver extends BroadcastReceiver {
        public WeakReference<WifiScanBase> weakReference;

        public WifiScanReceiver(WifiScanBase wifiScanBase) {
            weakReference = new WeakReference<WifiScanBase>(wifiScanBase);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            Logger.log(TAG, "WifiScanBroadcastReceiver receive broadcast : ", intent.getAction());

            if (weakReference == null || weakReference.get() == null) {
                return;
            }

            WifiScanBase wifiScanBase = weakReference.get();
            if (wifiScanBase == null) {
                return;
            }

            // Results are fetched on each broadcast rather than taken from the intent; null means
            // there is nothing to report.
            List<ScanResult> scanResults = wifiScanBase.wifiManager.getScanResults();
            if (scanResults == null) {
                return;
            }

            if (wifiScanBase.mReportAll) {
                wifiScanBase.reportAllResults(scanResults);
            } else {
                wifiScanBase.reportCloneResults(scanResults);
            }
        }
    }
}
