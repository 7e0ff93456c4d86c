/*
 * Drives Wi-Fi for a device-to-device link: one side starts an encrypted hotspot on a chosen band,
 * and the other scans for that SSID, joins it and returns the gateway IPv4 address as the host's
 * address. Hosting runs switchWifiAp, startEncryptedAp, setTethering, then waitForWifiApOpened.
 * Joining runs connectWifiHost, scanForSsid with matchScanResults, createWifiConfig, addNetwork,
 * waitForWifiConnected, then waitForIpv4. addNetwork uses either legacy WifiManager calls or a
 * NetworkRequest with a WifiNetworkSpecifier, chosen by SDK level and install permission. Long
 * waits use wait() on the shared instance's monitor, so the synchronized stop methods can set
 * forceStop and call notifyAll to end them early.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.DhcpInfo;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiSsid;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.SparseIntArray;
import android.view.WindowManager;

import app.util.HwNearbyUtil;
import app.log.Logger;

import channel.ChannelHelper;
import reflect.wifi.WifiApReflect;
import wifi.util.WifiUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class WifiApManager {
	/**
	 * Eagerly built when the class loads, so WifiUtil.getAppContext() must already return a
	 * context by then.
	 */
	public static WifiApManager sInstance = new WifiApManager();
	/**
	 * Stays null until saveWifiState records whether station Wi-Fi was on before the first hotspot
	 * start; it is static, so it is recorded once per process.
	 */
	public static Boolean wifiStateInitialOn = null;

	/**
	 * Holds the max-clients value that createApConfig reads before it forces 1; closeWifiApHost
	 * writes it back. 8 matches the default that getApMaxConnections uses.
	 */
	public static int maxScb = 8;

	private static final String TAG = "WIFIUnit";

	public Class<?> wifiManagerExClass = null;

	public Class<?> connectivityExClass = null;

	/**
	 * Candidate scan results for the SSID being joined. The strongest same-band hit sits at the
	 * head. connectWifiHost clears the list before each scan because matchScanResults only
	 * appends.
	 */
	public final LinkedList<ScanResult> scanMatchResults = new LinkedList<>();

	/**
	 * Written from the ConnectivityManager callback thread and polled by waitAddNetworkResult, so
	 * it is volatile.
	 */
	public volatile boolean addNetworkSuccess = false;

	public WifiManager wifiManager;
	public Context context;

	public WifiConfiguration apConfig;

	public boolean apEnabled = false;

	/**
	 * Checked by the monitor-based waits (scan, AP open, connect). It is separate from
	 * forceStopFlag, which only waitAddNetworkResult reads.
	 */
	public volatile boolean forceStop = false;
	public boolean initialized = false;

	/**
	 * Scan hit whose BSSID requestSpecifiedNetwork pins. It is set by matchScanResults and cleared
	 * by unregisterBindCallback.
	 */
	public ScanResult matchedResult = null;

	/**
	 * Set by the request callback's onUnavailable so waitAddNetworkResult stops polling before its
	 * 30 s limit.
	 */
	public AtomicBoolean forceStopFlag = new AtomicBoolean(false);

	public static final boolean is24GHz(int frequency) {
		// Both bounds are exclusive: 2412 gives true and 5180 gives false. Callers treat every
		// other value, including 2400 itself, as not 2.4 GHz.
		return frequency > 2400 && frequency < 2500;
	}

	/**
	 * Returns the value of the IP= field in a space separated line, or null if there is none.
	 */
	public static String parseIpField(String line) {
		if (line == null) {
			return null;
		}

		String result = null;
		String[] splits = line.split(" ");
		for (int i = 0; i < splits.length; i++) {
			String token = splits[i];
			if (token != null && token.startsWith("IP=")) {
				result = splits[i].substring(3);
			}
		}

		return result;
	}

	public static void setMaxScb(int maxScb) {
		WifiApManager.maxScb = maxScb;
	}

	public volatile boolean bindSuccess;
	public NetworkCallback bindCallback = null;

	public static void clearBoundNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only clears a binding that exists. Passing null to bindProcessToNetwork lets the process
		// use the default network again.
		if (connManager.getBoundNetworkForProcess() != null) {
			Logger.d(TAG, "clearBoundNetwork");
			connManager.bindProcessToNetwork(null);
		}
	}

	public WifiApManager() {
		context = WifiUtil.getAppContext();
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	public static WifiApManager getInstance() {
		return sInstance;
	}

	public synchronized Class<?> getWifiManagerExClass() {
		if (wifiManagerExClass == null) {
			try {
				// Loaded once and cached under the instance lock. If both class names fail, the
				// field stays null and every call retries the lookup.
				wifiManagerExClass = Class.forName("com.hihonor.android.net.wifi.WifiManagerEx");
			} catch (ClassNotFoundException e) {
				Logger.e(TAG, "get wifimanagerex failed: hn");
				try {
					// Second candidate package, built from a char-code string by HwNearbyUtil.
					wifiManagerExClass = Class.forName("com."
							+ HwNearbyUtil.parseCharCodes("104,117,97,119,101,105")
							+ ".android.net.wifi.WifiManagerEx");
				} catch (ClassNotFoundException e1) {
					Logger.e(TAG, "get wifimanagerex failed: hw");
				}
			}
		}

		return wifiManagerExClass;
	}

	public final int getWpa2KeyIndex() {
		// Looks up the position of "WPA2_PSK" in the platform's KeyMgmt name table, because the
		// bit index for allowedKeyManagement is that position. When the name is missing, it falls
		// back to 4 and logs it.
		int index = Arrays.asList(WifiConfiguration.KeyMgmt.strings).indexOf(
				"WPA2_PSK");
		if (index == -1) {
			Logger.w(TAG, "wpa2 not found");
			index = 4;
		}
		if (index != 4) {
			Logger.w(TAG, "wpa2 index is not the stander index, get: " + index);
		}

		return index;
	}

	public final boolean waitAddNetworkResult(final Context context) {
		int threadSleeptCnt = 0;
		// Polls addNetworkSuccess every 100 ms. The counter is checked before each sleep, so at
		// most 300 sleeps (about 30 s) run unless onUnavailable sets forceStopFlag or the sleep is
		// interrupted.
		while (!forceStopFlag.get()) {
			Logger.d(TAG, "mforceStop: " + forceStopFlag);
			if (threadSleeptCnt++ >= 300) {
				//waiting 30s , timeout, break out
				Logger.w(TAG, "wait network request callback timeout!");
				break;
			}
			try {
				Thread.sleep(100);
				Logger.d(TAG, "wait add network, retry times: " + threadSleeptCnt);
			} catch (InterruptedException e) {
				Logger.e(TAG, "isAddNetworkSuccess thread sleep fail");
				break;
			}
			if (addNetworkSuccess) {
				// Consumes the success flag so a later request does not see a stale true.
				addNetworkSuccess = false;
				return true;
			}
		}

		// Reached only on failure. Resets the flag for the next request, then drops the process
		// binding and the network callback that requestSpecifiedNetwork registered.
		forceStopFlag.set(false);
		//add network failed
		clearBoundNetwork(context);
		unregisterBindCallback();
		return false;
	}

	public Boolean getApBand() {
		if (wifiManager == null) {
			return null;
		}

		WifiConfiguration config;
		try {
			config = wifiManager.getWifiApConfiguration();
		} catch (Throwable t) {
			Logger.e(TAG, "WifiManager getWifiApConfiguration ERROR:"
					+ t.getLocalizedMessage());
			return null;
		}

		int apBand = -1;
		try {
			// Reads the hidden apBand field by reflection. On SDK above 23 the public field is
			// read directly afterwards and overrides it.
			Field f = config.getClass().getDeclaredField("apBand");
			f.setAccessible(true);
			apBand = (Integer) (f.get(config));
		} catch (Throwable t) {
			Logger.e(TAG, "WifiConfiguration apBand get ERROR:"
					+ t.getLocalizedMessage());
		}

		if (Build.VERSION.SDK_INT > 23) {
			apBand = config.apBand;
		}

		// -1 means neither read succeeded. 1 is what setApBandAndWidth writes for 5 GHz, so true
		// means 5 GHz and any other value means false.
		if (apBand == -1) {
			return null;
		} else if (apBand == 1) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isNewHotspotConfigIncomplete(WifiConfiguration config) {
		if (config.SSID == null) {
			Logger.d(TAG, "new device hotspot SSID is null");
			return true;
		}
		// A BSSID from the earlier scan is required because requestSpecifiedNetwork pins the
		// specifier to it.
		if (matchedResult == null || matchedResult.BSSID == null) {
			Logger.d(TAG, "new device hotspot scan result is null");
			return true;
		}

		if (config.preSharedKey == null) {
			Logger.d(TAG, "new device hotspot preShareKey is null");
			return true;
		}
		return false;
	}

	public final boolean isConnectedTo(String ssid, NetworkInfo mWifi) {
		Logger.d(TAG, "check isConnect wifi start " + HwNearbyUtil.middleSegment(ssid));

		if (mWifi == null || ssid == null) {
			Logger.d(TAG, "check isConnect wifi,the mWifi is null");
			return false;
		}
		Logger.d(TAG, "getState = " + mWifi.getState() + " : isConnected = "
				+ mWifi.isConnected() + " : isAvailable = "
				+ mWifi.isAvailable());

		// Compares SSIDs only when the Wi-Fi NetworkInfo is both connected and available. A
		// CONNECTING state is logged and still yields false.
		if (mWifi.isConnected() && mWifi.isAvailable()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String wifiSSID = wifiInfo == null ? null : wifiInfo.getSSID();
			Logger.d(TAG, "check the connected wifi ssid : "
					+ HwNearbyUtil.middleSegment(wifiSSID));

			if (wifiSSID != null) {
				// Strips quotes on both sides, so the quoted form "\"abc\"" matches the reported
				// form either with or without quotes.
				boolean result = ssid.replace("\"", "").equals(
						wifiSSID.replace("\"", ""));
				Logger.d(TAG, "check isConnect wifi end,result:" + result);
				return result;
			}
		} else if (mWifi.getState() == NetworkInfo.State.CONNECTING) {
			Logger.d(TAG, "check isConnect wifi, wifi isConnecting!");
		}

		Logger.d(TAG, "check isConnect wifi end,connect result false");

		return false;
	}

	public final boolean isConnectedToSsid(String ssid) {
		// Looks up the first Wi-Fi-type NetworkInfo and checks it against the SSID. With no Wi-Fi
		// network at all, it returns false.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = getWifiNetworkInfo(connManager);
		if (mWifi == null) {
			Logger.d(TAG, "networkInfo is null");
			return false;
		}

		return isConnectedTo(ssid, mWifi);
	}

	public enum CipherType {
		  WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID;

		public static CipherType[] getAllCiphers() {
			return new CipherType[]{WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID};
		}
	}

	public WifiConfiguration findExistingConfig(String ssidToFind) {

		List<WifiConfiguration> existingConfigs = wifiManager
				.getConfiguredNetworks();
		if (existingConfigs == null) {
			return null;
		}
		WifiConfiguration configReturn = null;

		// Exact, case-sensitive comparison against the stored SSID, which is usually quoted, so
		// callers pass the quoted form. The first match wins.
		for (WifiConfiguration existingConfig : existingConfigs) {

			if (existingConfig.SSID == null) {
				continue;
			}

			if (existingConfig.SSID.equals(ssidToFind)) {
				configReturn = existingConfig;
				Logger.d(TAG, "existingConfig SSID:"
						+ HwNearbyUtil.middleSegment(existingConfig.SSID));
				break;
			}
		}

		return configReturn;
	}

	public boolean hasInstallPermission() {

		if (context == null) {
			Logger.e(TAG, "Context is null");
			return false;
		}

		boolean hasPermission = false;

		try {
			PackageManager pm = context.getPackageManager();
			// Checks whether this package holds INSTALL_PACKAGES. The rest of the class uses the
			// result to choose between the system-level connect paths and the public
			// NetworkRequest path.
			if (pm.checkPermission(
					"android.permission.INSTALL_PACKAGES",
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

				hasPermission = true;
				Logger.d(TAG, "permission checked");
			}

		} catch (WindowManager.BadTokenException t) {
			Logger.e(TAG, "permission check failed.");
		}
		return hasPermission;
	}

	public final boolean requestSpecifiedNetwork(WifiConfiguration mynetconfig) {
		Logger.d(TAG, "isAddNetworkAndConnectedSuccess, ssid: " + HwNearbyUtil.middleSegment(mynetconfig.SSID.replaceAll("\"", "")));
		if (isNewHotspotConfigIncomplete(mynetconfig)) {
			return false;
		}
		WifiNetworkSpecifier.Builder wifiNetworkSpecifierBuilder = new WifiNetworkSpecifier.Builder();
		// The specifier wants raw strings, so the quotes added by createWifiConfig are removed
		// from both the SSID and the passphrase.
		wifiNetworkSpecifierBuilder.setSsid(mynetconfig.SSID.replaceAll("\"", ""));
		wifiNetworkSpecifierBuilder.setBssid(MacAddress.fromString(matchedResult.BSSID));
		wifiNetworkSpecifierBuilder.setWpa2Passphrase(mynetconfig.preSharedKey.replaceAll("\"",""));
		Logger.d(TAG, "specifier build complete");

		NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
		networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		// Dropping the internet capability lets a peer hotspot without upstream access satisfy the
		// request.
		networkRequestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		networkRequestBuilder.setNetworkSpecifier(wifiNetworkSpecifierBuilder.build());
		NetworkRequest request = networkRequestBuilder.build();
		Logger.d(TAG, "request to string " + request.toString());
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The callback must exist before requestNetwork, because requestNetwork registers exactly
		// this bindCallback instance.
		initBindCallback(connManager);

		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			Logger.e(TAG, "requestNetwork delay error");
		}
		// Clears any earlier process binding so that the binding made in onAvailable is the one in
		// force.
		clearBoundNetwork(context);

		Logger.d(TAG, "requestNetwork");
		connManager.requestNetwork(request, bindCallback);
		Logger.d(TAG, "wait add network");

		// Blocks this thread for up to about 30 s while the callback reports availability.
		boolean result = waitAddNetworkResult(context);
		Logger.d(TAG, "add network result: " + result);
		return result;
	}

	public final boolean isHonorQ() {
		// True only on SDK 30 when the WifiUtil device check passes. In that case isQPlus answers
		// true without looking at permissions.
		return (android.os.Build.VERSION.SDK_INT == 30) && WifiUtil.isOnePlus();
	}

	public final boolean isQPlus() {
		// At SDK 28 or lower it is always false. Above that, it is true for the SDK 30 case just
		// described, or when the app lacks install permission and the WifiUtil device check fails.
		if (android.os.Build.VERSION.SDK_INT <= 28) {
			return false;
		}
		if (isHonorQ()) {
			return true;
		}

		return !hasInstallPermission() && !WifiUtil.isOnePlus();
	}

	public final boolean isAndroidAboveQ(){
		return (android.os.Build.VERSION.SDK_INT > 28) && WifiUtil.isOnePlus();
	}

	public final boolean isWifiApEnabled() {
		return WifiManager.WIFI_AP_STATE_ENABLED == wifiManager
				.getWifiApState();
	}

	public Boolean isWifiBand5G() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int frequency = -1;
		// Above SDK 21 the connection info reports the frequency directly. Older releases look it
		// up in the scan list by SSID.
		if (Build.VERSION.SDK_INT > 21) {
			frequency = wifiInfo.getFrequency();
		} else {
			String targetSsid = wifiInfo.getSSID();
			if (targetSsid != null && targetSsid.length() > 2) {
				// Drops the surrounding quotes: "\"abc\"" becomes "abc", which is the form
				// ScanResult.SSID uses.
				targetSsid = targetSsid.substring(1, targetSsid.length() - 1);
				List<ScanResult> scanResultList = wifiManager.getScanResults();
				for (ScanResult scanResult : scanResultList) {
					if (scanResult.SSID == null) {
						continue;
					}
					if (scanResult.SSID.equals(targetSsid)) {
						frequency = scanResult.frequency;
						break;
					}
				}
			}
		}

		Boolean is5G = null;
		// -1 means the frequency is unknown, so null is returned. Any other frequency outside the
		// 2.4 GHz window counts as 5G; for example, 5745 gives true.
		if (frequency != -1) {
			is5G = !is24GHz(frequency);
		}

		Logger.d(TAG, "isWifiBand5G=" + is5G);
		return is5G;
	}

	public boolean isDualBandSupported() {
		if (wifiManager == null) {
			return false;
		}

		boolean isDubleWifiBandSuppported = WifiApReflect.isDualBandSupported(wifiManager);
		Logger.d(TAG, "isWifiDualBandSupported isDualBandSupported=" + isDubleWifiBandSuppported);
		if (Build.VERSION.SDK_INT > 21) {
			boolean is5GSupported = wifiManager.is5GHzBandSupported();
			// Dual band is assumed if either the reflected check or is5GHzBandSupported says so.
			isDubleWifiBandSuppported =
					((isDubleWifiBandSuppported || is5GSupported) ? true : false);
			Logger.e(TAG, "isWifiDualBandSupported: " + isDubleWifiBandSuppported +
					", is5GHzBandSupported: " + is5GSupported);
		}

		if (WifiUtil.hasInstallPermission(WifiUtil.getAppContext())) {
			//check if 5G channel list is same with Android device list
			if (null != ChannelHelper.getChannelManager()) {
				int[] channels = ChannelHelper.getChannelListFor5G();
				// With install permission, the vendor 5 GHz channel list is checked. An empty list
				// while dual band is claimed hands the decision to
				// WifiUtils.isPlatformSupported().
				if ((channels == null || channels.length == 0) && isDubleWifiBandSuppported) {
					Logger.e(TAG, "isDualBandSupported and getChannelListFor5G is not match");
					isDubleWifiBandSuppported = WifiUtils.isPlatformSupported();
				}
			} else {
				Logger.e(TAG, "get channel list failed");
			}
		}

		return isDubleWifiBandSuppported;
	}

	public final boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public final boolean matchScanResults(List<ScanResult> scanResults,
			String ssidToConnect, boolean shouldBe5G) {
		if (scanResults != null) {

			int rssi = Integer.MIN_VALUE;
			for (ScanResult sr : scanResults) {
				// Wraps the scan SSID in quotes so it compares with the quoted ssidToConnect.
				// Every hit overwrites matchedResult, so the last hit of any band is kept.
				String ssid = "\"" + sr.SSID + "\"";
				if (ssid.equals(ssidToConnect)) {
					matchedResult = sr;
					long timestamp = sr.timestamp;
					Logger.d(TAG, "ssid match success: "
							+ HwNearbyUtil.middleSegment(ssidToConnect)
							+ " frequency="
							+ sr.frequency + " isApBand5G=" + shouldBe5G
							+ " bSsid=" + HwNearbyUtil.secondHalf(sr.BSSID)
							+ " timestamp=" + timestamp + " level=" + sr.level);
					boolean is5G = !is24GHz(sr.frequency);
					// A hit on the wrong band is dropped if it is 2.4 GHz and queued at the tail
					// if it is 5 GHz. A 5 GHz hit alone therefore makes the method return true
					// even when 2.4 GHz was asked for.
					if (is5G != shouldBe5G) {
						if (is5G) {
							scanMatchResults.addLast(sr);
						}
						continue;
					} else if (sr.level > rssi) {
						rssi = sr.level;
						scanMatchResults.addFirst(sr);
					} else {
						scanMatchResults.addLast(sr);
					}
				}
			}

			return !scanMatchResults.isEmpty();
		}

		return false;
	}

	public final boolean openWifi() {
		Logger.d(TAG, "begin openWifi");
		// Any running hotspot is shut down before station Wi-Fi is turned on.
		closeWifiApHost();
		if (!wifiManager.isWifiEnabled()) {
			Logger.d(TAG, "wifi state: disabled");
			// Blocks up to about 20 s for the enabled state. The method returns true whether or
			// not enabling worked.
			if (wifiManager.setWifiEnabled(true)) {
				Logger.d(TAG, "openWifi, setWifiEnabled:success");
				waitForWifiOpened();

			} else {
				Logger.d(TAG, "openWifi, setWifiEnabled:fail");
			}
		} else {
			Logger.d(TAG, "openWifi, isWifiEnabled:true");
		}
		Logger.d(TAG, "finish openWifi");
		return true;
	}

	/**
	 * Callback passed to startTethering that only logs the outcome. Success is judged separately
	 * by polling the AP state.
	 */
	public static class TetheringStartCallback extends ConnectivityManager.OnStartTetheringCallback {

		public TetheringStartCallback() {
		}

		@Override
		public void onTetheringFailed() {
			Logger.d(TAG, "onTetheringFailed");
		}

		@Override
		public void onTetheringStarted() {
			Logger.d(TAG, "onTetheringStarted");
		}
	}

	public final void adjustTxPower() {
		Class<?> wifiManExClass = getWifiManagerExClass();
		if (wifiManExClass == null) {
			Logger.e(TAG, "adjust wifi tx power failed");
			return;
		}
		try {
			// Both extension methods are static and are invoked with a null receiver. Transmit
			// power is lowered only when the reported bandwidth value equals 8.
			Method getApBandwidthMethod = wifiManExClass.getMethod("getApBandwidth");
			int bandwidth = (Integer) getApBandwidthMethod.invoke(null);
			Logger.d(TAG, "Wifi bandwidth is " + bandwidth);
			if (bandwidth == 8) {
				Method reduceTxPowerMethod = wifiManExClass
						.getMethod("reduceTxPower", boolean.class);
				Object result = reduceTxPowerMethod.invoke(null, true);
				if (!(Boolean) result) {
					Logger.e(TAG, "reduce FEM TX power, failed");
				} else {
					Logger.d(TAG, "reduce FEM TX power, successed");
				}
			}
		} catch (NoSuchMethodException e) {
			Logger.e(TAG, "NoSuchMethodException, failed " + e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Logger.e(TAG, "IllegalAccessException, failed " + e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			Logger.e(TAG, "InvocationTargetException, failed " + e.getLocalizedMessage());
		}
	}

	/**
	 * unregister bind callback
	 */
	public void unregisterBindCallback() {
		if (bindCallback != null) {
			// Clearing matchedResult forces the next specifier request to rely on a fresh scan.
			matchedResult = null;

			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			connManager.bindProcessToNetwork(null);
			try {
				// onLost and onUnavailable unregister the callback themselves, so a second
				// unregister can throw IllegalArgumentException, which is caught here. The field
				// is not nulled, so NetworkBinder later reuses this same callback object.
				connManager.unregisterNetworkCallback(bindCallback);
			} catch (IllegalArgumentException e) {
				Logger.w(TAG, "bind callback already unregistered");
			}
			Logger.d(TAG, "unregisterNetworkCallback");
		}
	}

	public final boolean removeWifiConfig(int id) {
		// Disables the network before removing it. Only the removal result is returned.
		boolean mdisabled = wifiManager.disableNetwork(id);
		boolean removeResult = wifiManager.removeNetwork(id);
		Logger.d(TAG, "disableNetwork " + mdisabled
				+ " remove wifiConfig result : " + removeResult);
		return removeResult;
	}

	public void saveWifiState() {
		// Only the first call records the state. Later calls keep the original value so it
		// reflects Wi-Fi before any hotspot session.
		if (wifiStateInitialOn != null) {
			return;
		}

		wifiStateInitialOn = isWifiEnabled();
		Logger.d(TAG, "saveWifiState: " + wifiStateInitialOn);
	}

	public final void setApBandAndWidth(WifiConfiguration config, boolean is5G, int bandwidth) {
		try {
			// apBand is hidden, so it is written by reflection: 1 for 5 GHz, 0 otherwise. This
			// matches how getApBand reads it.
			Field f = config.getClass().getDeclaredField("apBand");
			f.setAccessible(true);
			f.set(config, (is5G) ? 1 : 0);
		} catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException | SecurityException t) {
			Logger.e(TAG, "WifiConfiguration apBand set ERROR:" + t.getLocalizedMessage());
		}

		// A bandwidth of 0 or less leaves apBandwidth untouched.
		if (bandwidth > 0) {
			try {
				Field f = config.getClass().getDeclaredField("apBandwidth");
				f.set(config, bandwidth);
				Logger.d(TAG, "set apBandwidth is " + bandwidth);
			} catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException t) {
				Logger.e(TAG, "WifiConfiguration apBandwidth set ERROR:" + t.getLocalizedMessage());
			}
		}
	}

	public final void setApIpv4Fixed() {
		// Runs only when HwNearbyUtil.isAndroidP() is true; on other releases it is a no-op.
		if (!HwNearbyUtil.isAndroidP()) {
			return;
		}

		Logger.d(TAG, "Start to setApIpv4AddressFixed...");

		Class<?> connMgrExClass = getConnectivityExClass();
		if (connMgrExClass != null) {
			try {
				// getDefault is static and supplies the receiver for the instance method
				// setApIpv4AddressFixed(true).
				Object connMgrExObject =
						connMgrExClass.getMethod("getDefault").invoke(null);
				Method setApIpv4AddressFixed = connMgrExClass.getMethod(
						"setApIpv4AddressFixed",
						boolean.class);
				setApIpv4AddressFixed.invoke(connMgrExObject, true);
			} catch (NoSuchMethodException e) {
				Logger.e(TAG, "NoSuchMethodException, info = " + e.getMessage());
			} catch (InvocationTargetException e) {
				Logger.e(TAG, "InvocationTargetException, info = " + e.getMessage());
			} catch (IllegalAccessException e) {
				Logger.e(TAG, "IllegalAccessException, info = " + e.getMessage());
			} catch (Exception e) {
				Logger.e(TAG, "Exception, info = " + e.getMessage());
			}
		} else {
			Logger.e(TAG, "set ap ip address failed");
		}

		Logger.d(TAG, "setApIpv4AddressFixed end...");

	}

	public final void setMaxConnections(int maxConnections) {
		Logger.d(TAG, "set wifi_ap_maxscb to " + maxConnections);

		try {
			// Writing a secure setting needs a system permission. Failures are caught and logged,
			// so the value may silently stay unchanged.
			Settings.Secure.putInt(context.getContentResolver(), "wifi_ap_maxscb", maxConnections);
		} catch (Throwable t) {
			Logger.e(TAG, "setMaxConnections Settings.Secure.putInt ERROR:"
					+ t.getLocalizedMessage());
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public final void initBindCallback(final ConnectivityManager connectivityManager) {
		bindCallback = new NetworkCallback() {

			@Override
			public void onAvailable(Network network) {
				// Binding the process sends this app's sockets over the peer network even though
				// it has no internet. The success flag then releases waitAddNetworkResult.
				connectivityManager.bindProcessToNetwork(network);
				Logger.d(TAG, "Q+ connect clone");
				setAddNetworkSuccess(WifiApManager.this, true);
			}

			@Override
			public void onLost(Network network) {
				setAddNetworkSuccess(WifiApManager.this, false);
				connectivityManager.bindProcessToNetwork(null);
				connectivityManager.unregisterNetworkCallback(this);
				Logger.d(TAG, "Q+ connect onLost");
			}

			@Override
			public void onUnavailable() {
				setAddNetworkSuccess(WifiApManager.this, false);
				// Raising forceStopFlag ends waitAddNetworkResult early instead of letting it wait
				// out the full 30 s.
				getForceStopFlag(WifiApManager.this).set(true);
				Logger.d(TAG, "force stop onUnavailable, mforceStop: " + getForceStopFlag(WifiApManager.this).get());
				connectivityManager.bindProcessToNetwork(null);
				connectivityManager.unregisterNetworkCallback(this);
				Logger.d(TAG, "Q+ connect onUnavailable");
			}
		};
	}

	public void setApEnabled(boolean apEnabled) {
		this.apEnabled = apEnabled;
	}

	public final void setApChannel(boolean shouldBe5G) {
		// Without WRITE_SECURE_SETTINGS the channel setting is skipped and the system picks the
		// channel.
		if (!supportsApChannelSettings()) {
			return;
		}

		SecureRandom random;
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException ne) {
			random = new SecureRandom();
		}

		// Picks 1, 6 or 11 (nextInt 0, 1, 2 give 1, 6, 11). For 5 GHz it writes 0.
		int channel = random.nextInt(3) * 5 + 1;
		if (shouldBe5G) {
			channel = 0;
		}
		Settings.Secure.putInt(context.getContentResolver(), "wifi_ap_channel", channel);
	}

	public final boolean addNetwork(WifiConfiguration config, boolean needConnect) {
		Logger.d(TAG, "start add network");
		boolean connectedNetwork = true;
		int connectedNetworkId = -1;

		// Three cases. For Q+ no legacy addNetwork is done. Above SDK 28 with install permission
		// it is skipped as well. Otherwise it goes through WifiManager.addNetwork, and a negative
		// id means failure.
		if (isQPlus()) {
			Logger.d(TAG, "Q version no need execute addNetwork()");
		} else if (Build.VERSION.SDK_INT > 28 && hasInstallPermission()) {
			Logger.d(TAG, "Honor Q version no need execute addNetwork()");
		} else {
			// pre Q
			connectedNetworkId = wifiManager.addNetwork(config);
			Logger.d(TAG, "below Q add network finish, connectedNetworkId: "
					+ connectedNetworkId);
			if (connectedNetworkId < 0) {
				// When the legacy add fails above SDK 28 on devices matched by the WifiUtil check,
				// it falls back to the specifier request and returns that result directly.
				if (WifiUtil.isOnePlus() && Build.VERSION.SDK_INT > 28) {
					connectedNetwork = requestSpecifiedNetwork(config);
					Logger.d(TAG, "add network result in Q version: " + connectedNetwork);
					return connectedNetwork;
				}
				return false;
			}
		}

		if (needConnect) {
			// Connecting follows the same split: the specifier request for Q+, enableNetwork with
			// the new id for the WifiUtil-matched devices above SDK 28, and otherwise the hidden
			// connect call with the whole config.
			if (isQPlus()) {
				connectedNetwork = requestSpecifiedNetwork(config);
				Logger.d(TAG, "add network result for Q+ version: " + connectedNetwork);
			} else {
				if (isAndroidAboveQ()) {
					useLegacyConnectApi(connectedNetworkId);
				} else {
					Logger.d(TAG, "honor device add network");
					wifiManager.connect(config, null);
				}
			}
		}

		return connectedNetwork;
	}

	public final void setTethering(WifiConfiguration config, boolean enable) {
		// Above SDK 24 tethering goes through ConnectivityManager, which ignores config and uses
		// whatever AP configuration was stored beforehand. Older releases pass config to the
		// reflective setWifiApEnabled.
		if (Build.VERSION.SDK_INT > 24) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (enable) {
				Logger.d(TAG, "startTethering");
				// The fixed-IPv4 request is made before tethering starts so it applies to the new
				// hotspot.
				setApIpv4Fixed();
				connectivityManager.startTethering(
						ConnectivityManager.TYPE_MOBILE,
						false, new TetheringStartCallback());
			} else {
				Logger.d(TAG, "stopTethering");
				connectivityManager.stopTethering(
						ConnectivityManager.TYPE_MOBILE);
			}
		} else {
			if (enable) {
				WifiApReflect.setWifiApEnabled(wifiManager, config, true);
			} else {
				WifiApReflect.setWifiApEnabled(wifiManager, null, false);
			}
		}
	}

	public void checkWifiState() {
		if (wifiStateInitialOn == null) {
			Logger.d(TAG, "checkWifiState: mWifiStateInitialOn not initialize");
		}
	}

	public final boolean startEncryptedAp(String ssid, String pwd, boolean apBand5G,
			int bandwidth, int targetARFCN) {
		Logger.d(TAG, "startEncryptedWifiAp start!");

		// Station Wi-Fi and any running hotspot are both shut down, each waiting up to about 20 s,
		// before the new AP is configured.
		closeWifi();

		closeWifiApHost();

		int version = Build.VERSION.SDK_INT;
		Logger.d(TAG, "version:" + version);

		boolean startResult = false;
		if (version > 30) {
			try {
				Class<?> softApConfigBuilderClass;
				Object softApConfigurationBuilder;
				Class<?> softApConfigClass = Class.forName("android.net.wifi.SoftApConfiguration");
				Constructor<?> softApCons;
				Object softApConfiguration = null;
				// SDK 34 and up use the SoftApConfiguration.Builder. SDK 33 uses a hidden
				// 24-argument constructor, and SDK 31–32 use a hidden 16-argument one. All three
				// map the band onto the same one-entry channel table.
				if (version > 32) {
					if (version > 33) {
						// band key 2 for 5 GHz, 1 for 2.4 GHz
						SparseIntArray freq = new SparseIntArray(1);
						if (apBand5G) {
							freq.put(2, 0);
						} else {
							freq.put(1, 0);
						}
						softApConfigBuilderClass = Class.forName("android.net.wifi.SoftApConfiguration$Builder");
						softApConfigurationBuilder = softApConfigBuilderClass.getDeclaredConstructor().newInstance();
						softApConfigBuilderClass.getDeclaredMethod("setSsid", new Class[]{String.class})
								.invoke(softApConfigurationBuilder, ssid);
						softApConfigBuilderClass.getDeclaredMethod("setPassphrase", new Class[]{String.class, int.class})
								.invoke(softApConfigurationBuilder, pwd, 1);
						softApConfigBuilderClass.getDeclaredMethod("setChannels", new Class[]{SparseIntArray.class})
								.invoke(softApConfigurationBuilder, freq);
						softApConfiguration = softApConfigBuilderClass.getDeclaredMethod("build").invoke(softApConfigurationBuilder);
					} else {
						softApCons = softApConfigClass.getDeclaredConstructor(
								WifiSsid.class,
								MacAddress.class,
								String.class,
								boolean.class,
								SparseIntArray.class,
								int.class,
								int.class,
								boolean.class,
								long.class,
								boolean.class,
								List.class,
								List.class,
								int.class,
								boolean.class,
								boolean.class,
								boolean.class,
								boolean.class,
								long.class,
								List.class,
								MacAddress.class,
								Set.class,
								Set.class,
								Set.class,
								int.class);
						softApCons.setAccessible(true);
						SparseIntArray freq = new SparseIntArray(1);
						if (apBand5G) {
							freq.put(2, 0);
						} else {
							freq.put(1, 0);
						}
						// The SSID goes in as a WifiSsid built from the raw string bytes. The
						// remaining arguments are fixed defaults for the hidden constructor's
						// slots, in positional order.
						softApConfiguration = softApCons.newInstance(
								WifiSsid.fromBytes(ssid.getBytes()),
								null,
								pwd,
								false,
								freq,
								1,
								0,
								true,
								0,
								false,
								new ArrayList<Integer>(),
								new ArrayList<>(),
								0,
								true,
								true,
								true,
								true,
								0,
								new ArrayList<String>(),
								null,
								new HashSet<Integer>(),
								new HashSet<Integer>(),
								new HashSet<Integer>(),
								-1);
					}
				} else {
					softApCons = softApConfigClass.getDeclaredConstructor(
							String.class,
							MacAddress.class,
							String.class,
							boolean.class,
							SparseIntArray.class,
							int.class,
							int.class,
							boolean.class,
							long.class,
							boolean.class,
							List.class,
							List.class,
							int.class,
							boolean.class,
							boolean.class,
							boolean.class);
					softApCons.setAccessible(true);
					SparseIntArray freq = new SparseIntArray(1);
					if (apBand5G) {
						freq.put(2, 0);
					} else {
						freq.put(1, 0);
					}
					softApConfiguration = softApCons.newInstance(ssid,
							null,
							pwd,
							false,
							freq,
							1,
							0,
							true,
							0,
							false,
							new ArrayList<Integer>(),
							new ArrayList<Integer>(),
							0,
							true,
							true,
							true);
				}
				Logger.d(TAG, "softApConfiguration construct complete!");
				Class<?> channelHelperClass = ChannelHelper.getChannelClass();
				Object channHelper = channelHelperClass.getDeclaredMethod("getDefaultManager")
						.invoke(channelHelperClass);
				// The vendor channel helper applies the configuration. Its boolean is overwritten
				// below by the AP-state wait, which alone decides the returned result.
				startResult = (boolean) channelHelperClass.getDeclaredMethod("invokeSetSoftApConfiguration", SoftApConfiguration.class)
						.invoke(channHelper, softApConfiguration);
				setTethering(null, true);
			} catch (InstantiationException e) {
				Logger.e(TAG, "instantiation failed" + e.getMessage());
			} catch (ClassNotFoundException e) {
				Logger.e(TAG, "class not found" + e.getMessage());
			} catch (NoSuchMethodException e) {
				Logger.e(TAG, "method not found" + e.getMessage());
			} catch (IllegalAccessException e) {
				Logger.e(TAG, "illegal access" + e.getMessage());
			} catch (InvocationTargetException e) {
				Logger.e(TAG, "invocation exception, " + e.getMessage());
			}
			Logger.d(TAG, "start tethered hotspot result: " + startResult);
		} else {
			// SDK 30 and below use a WifiConfiguration. It is stored first so that setTethering
			// starts the AP with it.
			WifiConfiguration config = createApConfig(ssid, pwd, apBand5G, bandwidth, targetARFCN);
			try {
				wifiManager.setWifiApConfiguration(config);
			} catch (Throwable t) {
				Logger.e(TAG, "WifiManager setWifiApConfiguration ERROR:"
						+ t.getLocalizedMessage());

			}
			setTethering(config, true);
			wifiManager.saveConfiguration();
		}


		int extWaitTime = 0;
		// A non-zero bandwidth adds 60 s, which waitForWifiApOpened turns into 600 extra 100 ms
		// polls: 800 in all, about 80 s.
		if (bandwidth > 0) {
			extWaitTime = 60000;
		}
		startResult = waitForWifiApOpened(extWaitTime);

		Logger.d(TAG, "startEncryptedWifiAp end!start result:" + startResult);
		return startResult;
	}

	/**
	 * Synchronized so that wait() can be used: it releases the monitor, and stopConnect or
	 * disconnect calls can enter and notifyAll to cut any wait short.
	 */
	public final synchronized void scanForSsid(String ssidToConnect, boolean is5G) {

		long startScanTick = System.currentTimeMillis();
		int sleepTme = 0;
		boolean intoOverTimeSleep = false;
		// Without install permission the code first gives the peer time to raise its AP: 1.5 s for
		// 2.4 GHz, or 11 s for 5 GHz. Only the 2.4 GHz case arms the one-time extra wait after the
		// first scan round.
		if (!hasInstallPermission()) {
			intoOverTimeSleep = true;

			if (!is5G) {
				sleepTme = 1500;
			} else {
				sleepTme = 11000;
				intoOverTimeSleep = false;
			}

			try {
				Logger.d(TAG, "wait a moment for ap start: " + sleepTme + "ms");
				wait(sleepTme);
			} catch (InterruptedException e) {
				Logger.e(TAG, "sleep fail");
			}
		}

		int startScanRetryCnt = 0;
		//retry max 33 times
		while (startScanRetryCnt++ < 33) {
			Logger.d(TAG, "scan retry times: " + startScanRetryCnt + " ret="
					+ wifiManager.startScan());
			int waitScanResultTime = 0;
			//wait max (35*100) ms for get the scan results
			while (waitScanResultTime++ < 35) {
				if (matchScanResults(getScanResults(), ssidToConnect, is5G)) {
					Logger.d(
							TAG,
							"scan finish, elapse "
									+ (System.currentTimeMillis() - startScanTick)
									+ "ms");
					return;
				}

				// Stops on a stop request or when Wi-Fi turns off. The caller then sees an empty
				// scanMatchResults.
				if (forceStop || !wifiManager.isWifiEnabled()) {
					Logger.w(TAG, "startScan force stop!");
					return;
				}
				try {
					wait(100);
				} catch (InterruptedException e) {
					Logger.e(TAG, "thread sleep fail");
				}
			}

			if (intoOverTimeSleep) {
				intoOverTimeSleep = false;
				// 境内，wait for overtime start ap
				if (WifiUtils.isChinaRegion()) {
					try {
						Logger.d(TAG, "wait for overtime start 2.4g ap");
						// 9.5 s extra, taken once, only when WifiUtils.isChinaRegion() is true.
						wait(9500);
					} catch (InterruptedException e) {
						Logger.e(TAG, "thread sleep fail");
					}

				} else {
					// 海外跳过这次等待
					Logger.d(TAG, "skip sleep for oversea version");
				}
			}
		}

		Logger.w(TAG, "scan wifi hotspot timeout!");
	}

	public final void closeWifi() {
		Logger.d(TAG, "closeWifi start!");
		if (wifiManager.isWifiEnabled()) {
			// Polls up to 40 × 500 ms, about 20 s, for the disabled state.
			wifiManager.setWifiEnabled(false);
			waitForWifiClosed();
		}

		Logger.d(TAG, "closeWifi complete!");
	}

	public synchronized void stopConnect() {
		Logger.d(TAG, "stopConnect for connect abort");
		// Sets forceStop for the monitor waits and wakes them. The specifier wait instead ends
		// through its own flag or its timeout.
		forceStop = true;
		unregisterBindCallback();
		this.notifyAll();
	}

	public final boolean closeWifiApHost() {
		Logger.d(TAG, "closeWifiApHost start");

		boolean closeResult = true;
		// Acts only while getWifiApState reports 12 or 13. Otherwise nothing is running and the
		// method reports success.
		if ((13 == wifiManager.getWifiApState()) || (12 == wifiManager.getWifiApState())) {
			closeResult = false;
			try {

				// Restores the max-clients value that createApConfig saved, and reapplies
				// apConfig, before tethering is stopped.
				setMaxConnections(maxScb);
				wifiManager.setWifiApConfiguration(apConfig);
				setTethering(null, false);
				closeResult = waitForWifiApClosed();
			} catch (Throwable t) {
				Logger.e(TAG, "WifiManager setWifiApConfiguration ERROR:"
						+ t.getLocalizedMessage());

			}
		}

		Logger.d(TAG, "closeWifiApHost end,close success:" + closeResult);
		return closeResult;
	}

	public synchronized void stopEnableWifiAp() {
		Logger.d(TAG, "stopEnableWifiAp for enable WifiAp timeout");
		forceStop = true;
		this.notifyAll();
	}

	public final ResultMessage connectWifiHost(final String ssid, final String pwd,
							   final boolean isApBand5G) {
		// Clears any stop left over from a previous attempt, since the waits below check
		// forceStop.
		forceStop = false;
		Logger.d(TAG, "time test --- connect to wifi begin");
		openWifi();
		final String ssidToConnect = "\"" + ssid + "\"";
		scanMatchResults.clear();
		// Both outcomes are built with true. Failure differs only in the null address.
		ResultMessage failureResult = new ResultMessage(true, null);
		Logger.d(TAG, "connectWifiHostAndReturnHostIP start: "
				+ HwNearbyUtil.middleSegment(ssidToConnect) + ", isApBand5G: " + isApBand5G);
		scanForSsid(ssidToConnect, isApBand5G);
		if (scanMatchResults.isEmpty()) {
			Logger.e(TAG, "scan match result false");
		}

		WifiConfiguration config = findExistingConfig(ssidToConnect);
		// Already joined to this SSID: the config and connect steps are skipped and the flow goes
		// straight to the IP wait.
		if (!isConnectedToSsid(ssidToConnect)) {
			if (config != null) {
				Logger.d(TAG, "delete exist Config SSID");
				// forgetNetwork takes the unquoted SSID and adds the quotes itself.
				forgetNetwork(ssid);
			} else {
				Logger.d(TAG, "not exist Config SSID");
			}

			WifiConfiguration mynetconfig = null;
			if (pwd != null && !"".equals(pwd)) {
				mynetconfig = createWifiConfig(ssidToConnect, pwd,
						CipherType.WIFICIPHER_WPA);
			} else {
				mynetconfig = createWifiConfig(ssidToConnect, null,
						CipherType.WIFICIPHER_NOPASS);
			}


			// The BSSID is pinned to the head result only when more than one candidate exists. A
			// single candidate leaves the config unpinned.
			if (scanMatchResults.size() > 1) {
				Logger.d(TAG,
						"connectWifiHostAndReturnHostIP scanMatchResult.getFirst().BSSID="
								+ HwNearbyUtil.secondHalf(scanMatchResults.getFirst().BSSID));
				mynetconfig.BSSID = scanMatchResults.getFirst().BSSID;
			}

			boolean isAddNetworkAndConnectedSuccess = addNetwork(mynetconfig, true);

			if (!isAddNetworkAndConnectedSuccess) {
				// On Q+ a failed specifier request is final. Other paths restart Wi-Fi and retry
				// the add and connect once.
				if (isQPlus()) {
					Logger.d(TAG, "add network, no need to restart");
				} else {
					Logger.d(TAG, "restart network");
					closeWifi();
					openWifi();
					// retry add network
					isAddNetworkAndConnectedSuccess = addNetwork(mynetconfig, true);
				}
			}

			if ((mynetconfig == null)
					|| !isAddNetworkAndConnectedSuccess
					|| !waitForWifiConnected(ssidToConnect)) {
				Logger.e(TAG, "connectWifiHostAndReturnHostIP fail! " + isWifiBand5G());
				return failureResult;
			}

			Logger.d(TAG, "connectWifiHostAndReturnHostIP success! "
					+ isWifiBand5G());
		}

		Logger.d(TAG, "time test --- connect to wifi end");
		// Up to about 3 s for a usable gateway address, which is then returned as the host IP.
		if (!waitForIpv4()) {
			Logger.e(TAG, "connectWifiHostAndReturnHostIp success but getIP fail!");
			return failureResult;
		}

		return new ResultMessage(true, getGatewayIp());
	}

	public final boolean supportsApChannelSettings() {
		Logger.d(TAG, "check supprotApChannelSettings start!");
		boolean hasPermission = WifiUtil.hasPermission(context, "android.permission.WRITE_SECURE_SETTINGS");
		Logger.d(TAG, "check supprotApChannelSettings end,result: " + hasPermission);
		return hasPermission;
	}

	public final WifiConfiguration createApConfig(String ssid, String pwd,
			boolean apBand5G, int bandwidth, int targetARFCN) {
		// Order matters: the current max-clients value is saved into maxScb before being forced to
		// 1, so closeWifiApHost can restore it.
		setApChannel(apBand5G);
		setMaxScb(getApMaxConnections());
		setMaxConnections(1);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;

		// A null password makes an open AP. Any other value, even "", makes a WPA2-PSK AP with
		// that passphrase.
		if (pwd == null) {
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else {
			config.preSharedKey = pwd;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedKeyManagement.set(getWpa2KeyIndex());
		}

		config.status = WifiConfiguration.Status.ENABLED;

		setApBandAndWidth(config, apBand5G, bandwidth);

		if (Build.VERSION.SDK_INT > 23) {
			config.apBand = ((apBand5G) ? 1 : 0);
		}

		config.apChannel = 0;

		return config;
	}

	public synchronized boolean switchWifiAp(boolean open, String ssid, String pwd,
									  boolean apBand5G, int bandwidth, int targetARFCN) {
		boolean result;
		// Opening resets forceStop, records the initial Wi-Fi state, then blocks until the AP is
		// up, fails or is stopped. A null SSID returns false before anything changes.
		if (open) {
			forceStop = false;
			if (ssid == null) {
				return false;
			}
			saveWifiState();
			result = startEncryptedAp(ssid, pwd, apBand5G, bandwidth, targetARFCN);
			if (result) {
				setApEnabled(true);
			}
		} else {
			// Closing first wakes any thread waiting on this monitor so that an AP start still in
			// progress gives up.
			forceStop = true;
			this.notifyAll();
			result = closeWifiApHost();
			if (result) {
				checkWifiState();
				setApEnabled(false);
				clearBoundNetwork(context);
			}
		}
		return result;
	}

	public final WifiConfiguration createWifiConfig(String ssid, String password,
			CipherType cipherType) {
		Logger.d(TAG, "createWifiConf start!");
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.SSID = ssid;

		// On SDK above 28 with install permission, the hidden noInternetAccessExpected flag is set
		// so the peer network is accepted without upstream access.
		if ((Build.VERSION.SDK_INT > 28) && hasInstallPermission()) {
			try {
				Field f = WifiConfiguration.class.getDeclaredField("noInternetAccessExpected");
				f.set(config, true);
			} catch (NoSuchFieldException nse) {
				Logger.e(TAG, "NoSuchFiled:noInternetAccessExpected!");
			} catch (IllegalAccessException iae) {
				Logger.e(TAG, "IllegalAccessException:noInternetAccessExpected!");
			}
		}

		// The SSID must be in quoted form here. Any saved profile with the same SSID is removed
		// first so that only this one stays.
		WifiConfiguration staleConfig = this.findExistingConfig(ssid);
		if (staleConfig != null) {
			wifiManager.removeNetwork(staleConfig.networkId);
		}

		switch (cipherType) {
			case WIFICIPHER_NOPASS:
				config.wepKeys[0] = "";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.status = WifiConfiguration.Status.ENABLED;
				break;
			case WIFICIPHER_WEP:
				config.wepKeys[0] = password;
				config.status = WifiConfiguration.Status.ENABLED;
				config.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.SHARED);
				config.allowedKeyManagement
						.set(WifiConfiguration.KeyMgmt.NONE);
				config.wepTxKeyIndex = 0;
				break;
			case WIFICIPHER_WPA:
				// preSharedKey must be quoted for a passphrase. Both TKIP and CCMP are allowed so
				// the peer AP can use either cipher.
				config.preSharedKey = "\"" + password + "\"";
				config.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedKeyManagement
						.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.TKIP);
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.CCMP);
				config.status = WifiConfiguration.Status.ENABLED;
				break;
			// WIFICIPHER_INVALID falls through to here and yields null.
			default:
				return null;
		}
		Logger.d(TAG, "createWifiConf end!");
		return config;
	}

	public final void useLegacyConnectApi(int connectedNetworkId) {
		Logger.d(TAG, "use old wifi connect api");
		// true disables the other saved networks so the device associates with this one.
		if (!wifiManager.enableNetwork(connectedNetworkId, true)) {
			Logger.d(TAG, "enableNetwork return false");
		}
		if (!wifiManager.saveConfiguration()) {
			Logger.d(TAG, "saveConfiguration return false");
		}
	}

	public synchronized void disconnectFromWifi(String ssid, boolean syncCtrlResult) {
		Logger.d(TAG, "disconnectFromWifi ssid=" + HwNearbyUtil.middleSegment(ssid) + " isNeedClose=" + syncCtrlResult);
		// Wakes any pending wait, removes every saved profile for the unquoted SSID, and turns
		// Wi-Fi off only when syncCtrlResult is true.
		forceStop = true;
		this.notifyAll();
		String ssidToConnect = ssid;
		forgetNetwork(ssidToConnect);

		if (syncCtrlResult) {
			closeWifi();
		}
	}

	public final boolean waitForIpv4() {
		Pattern IP_ADDRESS = Pattern.compile(
				"^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}"
						+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

		boolean isIpReady = false;
		int threadSleeptCnt = 0;
		while (true) {
			String hostIp = getGatewayIp();
			if (hostIp != null && IP_ADDRESS.matcher(hostIp).matches()) {
				Logger.d(TAG, "host ip ready");
				isIpReady = true;
				break;
			}
			// Checks first and sleeps after, so up to 61 checks with 60 sleeps of 50 ms, about 3
			// s.
			if (threadSleeptCnt++ < 60) {
				try {
					Logger.d(TAG, "hi i am waiting ipv4 address!");
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Logger.e(TAG, "wait ipv4 thread sleep fail");
					break;
				}
			} else {
				Logger.d(TAG, "get ipv4 timeout!");
				break;
			}
		}

		// With install permission the process is also bound to the Wi-Fi network through
		// NetworkBinder, which may block up to 3 s more.
		if (isIpReady && hasInstallPermission()) {
			Logger.d(TAG, "has connected! send bind net request!");
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			new NetworkBinder(connectivityManager,
					true).bindNetwork().isBound();
		}
		Logger.d(TAG, "waitIp4Address()");

		return isIpReady;
	}

	public synchronized void forgetFromWifi(String ssid) {
		Logger.d(TAG, "forgetFromWifi ssid=" + HwNearbyUtil.middleSegment(ssid));
		// Unlike disconnectFromWifi, Wi-Fi stays on: saved profiles are removed and only the
		// current association is dropped.
		forceStop = true;
		this.notifyAll();
		forgetNetwork(ssid);
		if (wifiManager.isWifiEnabled()) {
			wifiManager.disconnect();
		}
	}

	public final boolean waitForWifiApClosed() {
		Logger.d(TAG, "waitingForWifiApClosed close start!");
		int threadSleepCnt = 0;
		boolean closeResult = false;

		// Sleeps before the first check, so it takes at least 500 ms and at most about 20 s (40 ×
		// 500 ms).
		while (!closeResult) {

			if (threadSleepCnt++ < 40) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Logger.e(TAG, "waitingForWifiApClosed error", e);
					break;
				}
			} else {
				Logger.e(TAG, "waitingForWifiApClosed timeout!!");
				break;
			}

			if (WifiManager.WIFI_AP_STATE_DISABLED == wifiManager.getWifiApState()) {
				closeResult = true;
			}
		}
		Logger.d(TAG, "waitingForWifiApClosed close complete!");
		return closeResult;
	}

	public final void forgetNetwork(String ssid) {
		if(ssid == null){
			return;
		}

		// Adds the quotes here, so callers pass the bare SSID.
		String ssidToConnect = "\"" + ssid + "\"";
		String mcurrentSSID = ssidToConnect;
		Logger.d(TAG, "forgetNetworkConnect start, SSID:" + HwNearbyUtil.middleSegment(ssidToConnect));
		List<WifiConfiguration> mWifiConfigurations = wifiManager.getConfiguredNetworks();

		if (mWifiConfigurations != null) {
			int length = mWifiConfigurations.size();
			int netId = -1;
			// Every saved profile with this SSID is removed. netId keeps the id of the last match,
			// and -1 after the loop means none was found.
			for (int i = 0; i < length; i++) {
				if (mcurrentSSID.equals(mWifiConfigurations.get(i).SSID)) {
					netId = mWifiConfigurations.get(i).networkId;
					if (-1 != netId) {
						removeWifiConfig(netId);
					}
				}
			}

			if (-1 == netId) {
				Logger.e(TAG, "forgetNetworkConnect end, not geted SSID:" + HwNearbyUtil.middleSegment(mcurrentSSID));
			}
		} else {
			Logger.d(TAG, "mWifiConfigurations is null");
		}

	}

	/**
	 * Polls every 100 ms for up to 200 rounds, about 20 s, plus extWaitTime / 100 more rounds,
	 * using this.wait() so notifyAll() from a stop call ends it early. After ENABLED it waits 1 s more, then adjusts transmit power.
	 */
	public final synchronized boolean waitForWifiApOpened(int extWaitTime) {
		Logger.d(TAG, "waitingForWifiApOpened open start!");
		boolean openResult = false;
		int threadSleepCnt = 0;

		int extraWaitCount = 0;
		if (extWaitTime > 0) {
			extraWaitCount = extWaitTime / 100;
			Logger.d(TAG, "extra wait time is " + extWaitTime);
		}

		while (!openResult) {
			if (threadSleepCnt++ < 200 + extraWaitCount) {
				if (forceStop) {
					Logger.w(TAG, "waitingForWifiApOpened: force stop!");
					break;
				}
				try {
					this.wait(100);

					if (WifiManager.WIFI_AP_STATE_ENABLED == wifiManager.getWifiApState()) {
						openResult = true;
						// A stop request that arrives as the AP comes up skips the 1 s settle and
						// the power adjustment. openResult is still true.
						if (forceStop) {
							Logger.w(TAG, "waitingForWifiApOpened: force stop2!");
							break;
						}
						this.wait(1000);

						//adjust tx power
						adjustTxPower();
					}
				} catch (InterruptedException e) {
					Logger.e(TAG, "waitingForWifiApOpened error", e);
					break;
				}
			} else {
				Logger.e(TAG, "waitingForWifiApOpened timeout!! can not enable ap!");
				break;
			}
		}

		Logger.d(TAG, "waitingForWifiApOpened open complete!result:" + openResult);
		return openResult;
	}

	/**
	 * get all connected STAs
	 */
	public List<String> getConnectedStaList() {
		if (!isWifiApEnabled()) {
			return null;
		}

		List<String> apConnectedStaList = null;

		// The static extension method returns one string per client. getConnectedStaIps pulls the
		// IP= field out of each. null comes back when the AP is off or the method cannot be
		// reached.
		Class<?> manager = getWifiManagerExClass();
		if (manager != null) {
			try {
				Method getBssid = manager.getMethod("getApLinkedStaList",
						WifiManager.class);
				apConnectedStaList = (List<String>) getBssid.invoke(null,
						wifiManager);
			} catch (NoSuchMethodException e) {
				Logger.e(TAG, "WifiManagerEx.getApLinkedStaList is not implemented ERROR:" + e.getLocalizedMessage());
			} catch (NoClassDefFoundError e) {
				Logger.e(TAG, "WifiManagerEx.getApLinkedStaList class not found");
			} catch (IllegalAccessException e) {
				Logger.e(TAG, "WifiManagerEx.getApLinkedStaList illegal access");
			} catch (InvocationTargetException e) {
				Logger.e(TAG, "WifiManagerEx.getApLinkedStaList InvocationTargetException");
			}
		} else {
			Logger.d(TAG, "getApLinkedStaList failed");
		}

		return apConnectedStaList;
	}

	public final void waitForWifiClosed() {
		Logger.d(TAG, "waitingForWifiClosed close start!");
		boolean closeResult = false;
		int threadSleepCnt = 0;

		while (!closeResult) {
			// Same 40 × 500 ms shape as waitForWifiApClosed, but it checks station Wi-Fi state,
			// and the caller cannot see the result.
			if (threadSleepCnt++ < 40) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Logger.e(TAG, "waitingForWifiClosed error", e);
					break;
				}
			} else {
				Logger.e(TAG, "waitingForWifiClosed timeout!!");
				break;
			}

			if (WifiManager.WIFI_STATE_DISABLED == wifiManager.getWifiState()) {
				closeResult = true;
			}
		}

		Logger.d(TAG, "waitingForWifiClosed close complete!result:" + closeResult);
		return;
	}

	public List<String> getConnectedStaIps() {
		List<String> staList;
		List<String> apConnectedStaList = getConnectedStaList();
		if (null == apConnectedStaList) {
			return null;
		}

		staList = new ArrayList<>();

		for (String elem : apConnectedStaList) {
			String ip = parseIpField(elem);
			if (ip != null) {
				staList.add(ip);
			}
		}

		return staList;
	}

	public final synchronized boolean waitForWifiConnected(String ssid) {
		Logger.d(TAG, "waitingForWifiConneted connect start!");
		boolean connectResult = false;
		// On Q+ the connection was already confirmed by the request callback, so true is returned
		// without polling.
		if (isQPlus()) {
			Logger.d(TAG, "waitingForWifiConnected, this is Q+ version");
			return true;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = getWifiNetworkInfo(connectivityManager);

		// Records which network the Wi-Fi info named before waiting. A change to some other name
		// later means the device joined a different network.
		String beforeSsid = "";
		if (mWifi != null && mWifi.getExtraInfo() != null) {
			beforeSsid = mWifi.getExtraInfo();
		}
		Logger.d(TAG, "saved beforeSsid is: " + HwNearbyUtil.middleSegment(beforeSsid));

		int threadSleepCnt = 0;
		while (!connectResult) {
			// Up to 13 waits of 500 ms, about 6.5 s, each ended early by notifyAll.
			if (threadSleepCnt++ < 13) {
				if (forceStop) {
					Logger.w(TAG, "waitingForWifiConneted: force stop!");
					break;
				}
				try {
					this.wait(500);
				} catch (InterruptedException e) {
					Logger.e(TAG, "waitingForWifiConneted error", e);
					break;
				}
			} else {
				Logger.e(TAG, "waitingForWifiConneted timeout!!");
				break;
			}

			mWifi = getWifiNetworkInfo(connectivityManager);

			if (isConnectedTo(ssid, mWifi)) {
				Logger.d(TAG, "is Connect");
				connectResult = true;
			} else {
				// A missing or CONNECTING Wi-Fi state is still in progress, so polling goes on.
				if (mWifi == null
						|| mWifi.getState() == NetworkInfo.State.CONNECTING) {
					continue;
				}
				if (mWifi.getExtraInfo() != null
						&& !beforeSsid.equals(mWifi.getExtraInfo())) {
					Logger.w(TAG, "wait to conn " + HwNearbyUtil.middleSegment(ssid) + " but conn to "
							+ HwNearbyUtil.middleSegment(mWifi.getExtraInfo()));
					break;
				}
			}
		}

		Logger.d(TAG, "waitingForWifiConneted connect end!connected:"
				+ connectResult);
		return connectResult;

	}

	public synchronized Class<?> getConnectivityExClass() {
		if (connectivityExClass == null) {
			try {
				// Cached like getWifiManagerExClass. The second name comes from the same char-code
				// string.
				connectivityExClass = Class.forName("hihonor.android.net.HwConnectivityExManager");
			} catch (ClassNotFoundException e) {
				Logger.e(TAG, "get connectivityex manager failed: hn");

				try {
					connectivityExClass = Class.forName(HwNearbyUtil.parseCharCodes("104,117,97,119,101,105")
							+ ".android.net.HwConnectivityExManager");
				} catch (ClassNotFoundException t) {
					Logger.e(TAG, "get connectivityex manager failed: hw");
				}
			}
		}

		return connectivityExClass;
	}

	public final void waitForWifiOpened() {
		Logger.d(TAG, "waitingForWifiOpened open start!");
		boolean openResult = false;
		int threadSleepCnt = 0;

		while (!openResult) {
			// Up to about 20 s for the station Wi-Fi enabled state. It is called only after
			// setWifiEnabled(true) succeeds.
			if (threadSleepCnt++ < 40) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Logger.e(TAG, "waitingForWifiOpened error", e);
					break;
				}
			} else {
				Logger.e(TAG, "waitingForWifiOpened timeout!!");
				break;
			}

			if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
				openResult = true;
			}
		}

		Logger.d(TAG, "waitingForWifiOpened open complete!result:" + openResult);
		return;
	}

	public String getGatewayIp() {
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null) {
			return null;
		}

		String gatewayWifiInfo = Formatter.formatIpAddress(dhcpInfo.gateway);
		if ("0.0.0.0".equals(gatewayWifiInfo)) {
			gatewayWifiInfo = null;
		}

		return gatewayWifiInfo;
	}

	public final String getIpAddress() {
		Logger.d(TAG, "open wifiApHost getIpAddress start");
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		String ipAddress = dhcpInfo == null ? null : Formatter.formatIpAddress(dhcpInfo.ipAddress);
		Logger.d(TAG, "open wifiApHost getIpAddress end");
		return ipAddress;
	}

	public final int getApMaxConnections() {
		// Falls back to 8 when the secure setting has never been written.
		int maxCnt = Settings.Secure.getInt(
				context.getContentResolver(), "wifi_ap_maxscb", 8);
		Logger.d(TAG, "get wifi_ap_maxscb is " + maxCnt);
		return maxCnt;
	}

	public final NetworkInfo getWifiNetworkInfo(ConnectivityManager connectivityManager) {
		NetworkInfo mWifi = null;
		// Returns the first network whose NetworkInfo is of Wi-Fi type, or null when there is
		// none.
		for (Network network : connectivityManager.getAllNetworks()) {
			mWifi = connectivityManager.getNetworkInfo(network);
			if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
				Logger.d(TAG, "get clone wifi networkInfo:" + mWifi);
				return mWifi;
			}
			mWifi = null;
		}
		return mWifi;
	}

	public final List<ScanResult> getScanResults() {
		List<ScanResult> scanResults = wifiManager.getScanResults();
		// Turns a null list into an empty one so matchScanResults and its loop need no null check.
		if (null == scanResults) {
			scanResults = new ArrayList<ScanResult>(0);
		}
		return scanResults;
	}

	/**
	 * Binds the whole process to a Wi-Fi network without internet after the IP is known. It shares
	 * bindCallback and bindSuccess with the outer instance.
	 */
	public class NetworkBinder {

		public boolean shouldBind;
		public ConnectivityManager connectivityManager;

		public NetworkBinder(ConnectivityManager connectivityManager, boolean shouldBind) {
			this.connectivityManager = connectivityManager;
			this.shouldBind = shouldBind;
		}

		public NetworkBinder bindNetwork() {
			// Cleared first so the poll below only reacts to a bind made after this request.
			setBindSuccess(WifiApManager.this, false);
			if (shouldBind && Build.VERSION.SDK_INT >= 26) {
				Logger.d(TAG, "NetworkBind invoke");

				final ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
				requestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
				requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
				final NetworkRequest request = requestBuilder.build();

				// Reuses an existing callback, such as the one from initBindCallback, and creates
				// a new one only when none was ever set.
				if (getBindCallback(WifiApManager.this) == null) {
					setBindCallback(WifiApManager.this, new ConnectivityManager.NetworkCallback() {
						@Override
						public void onAvailable(Network network) {
							Logger.d(TAG, "NetworkBind onAvailable: " + network);
							boolean result = manager.bindProcessToNetwork(network);
							Logger.d(TAG, "bindProcessToNetwork result is " + result);
							setBindSuccess(WifiApManager.this, result);
						}

						@Override
						public void onUnavailable() {
							Logger.d(TAG, "NetworkBind onUnavailable");
							manager.unregisterNetworkCallback(this);
							manager.bindProcessToNetwork(null);
						}
					});
				}

				connectivityManager.requestNetwork(request,
						getBindCallback(WifiApManager.this));
				int threadSleeptCnt = 0;
				// Up to 60 polls of 50 ms, about 3 s, waiting for onAvailable to bind.
				while (true) {
					if (threadSleeptCnt++ >= 60) {
						Logger.d(TAG, "wait bind network callback timeout!");
						setBindSuccess(WifiApManager.this, false);
						break;
					}

					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						Logger.e(TAG, "wait bind network thread sleep fail");
						setBindSuccess(WifiApManager.this, false);
						break;
					}

					if (isBindSuccess(WifiApManager.this)) {
						break;
					}
				}

				// On timeout or interruption the request is withdrawn so the callback does not
				// bind later without anyone waiting.
				if (!isBindSuccess(WifiApManager.this)) {
					manager.unregisterNetworkCallback(getBindCallback(WifiApManager.this));
					Logger.w(TAG, "bind network fail, unregisterNetworkCallback");
				}
			}

			return this;
		}

		public boolean isBound() {
			return isBindSuccess(WifiApManager.this);
		}
	}

	/**
	 * Static accessors that the anonymous callbacks and NetworkBinder use to read and write the
	 * outer instance's fields.
	 */
	public static boolean isBindSuccess(WifiApManager wifiApManager) {
		return wifiApManager.bindSuccess;
	}

	public static boolean setBindSuccess(WifiApManager wifiApManager, boolean bindSuccess) {
		wifiApManager.bindSuccess = bindSuccess;
		return bindSuccess;
	}

	public static NetworkCallback getBindCallback(WifiApManager wifiApManager) {
		return wifiApManager.bindCallback;
	}

	public static NetworkCallback setBindCallback(WifiApManager wifiApManager, NetworkCallback bindCallback) {
		wifiApManager.bindCallback = bindCallback;
		return wifiApManager.bindCallback;
	}

	public static boolean setAddNetworkSuccess(WifiApManager wifiApManager, boolean addNetworkSuccess) {
		wifiApManager.addNetworkSuccess = addNetworkSuccess;
		return wifiApManager.addNetworkSuccess;
	}

	public static AtomicBoolean getForceStopFlag(WifiApManager wifiApManager) {
		return wifiApManager.forceStopFlag;
	}
}
