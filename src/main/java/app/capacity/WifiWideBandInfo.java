/*
 * Describes one device's Wi-Fi wide band capability: a support flag, an AP bandwidth, and two
 * channel sets. queryDeviceInfo fills it from the local device, with the sender side and receiver
 * side reading different properties. toString and parseFromJson use the same four keys, so a
 * string written by one can be read back by the other.
 */
package app.capacity;

import android.content.Context;
import android.text.TextUtils;

import app.clone.WifiManagerExUtil;

import app.log.Logger;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util5.AppUtils;
import wifi.util.WifiUtils;

public class WifiWideBandInfo {
    public boolean supportWideBand;

    public int apBandWidth;
    public Set<Integer> band160Channels;
    public Set<Integer> band5gChannels;

    public WifiWideBandInfo() {
    }

    public boolean isSupportWideBand() {
        return supportWideBand;
    }

    public Set<Integer> getBand160Channels() {
        return band160Channels;
    }

    public Set<Integer> getBand5gChannels() {
        return band5gChannels;
    }

    public int getApBandWidth() {
        return apBandWidth;
    }

    public static WifiWideBandInfo queryDeviceInfo(boolean isSenderSide, Context context) {
        WifiWideBandInfo wideBandInfo = new WifiWideBandInfo();
        if (isSenderSide) {
            wideBandInfo.supportWideBand = WifiUtils.isApWideBandSupported(context);
            // The sender side does not query AP bandwidth and stores -1 instead.
            wideBandInfo.apBandWidth = -1;
        } else {
            // On the receiver side, support needs both station wide band support and DataCache
            // reporting an Honor device.
            wideBandInfo.supportWideBand = WifiUtils.isStaWideBandSupported(context) && DataCache.getInstance().isHonorDevice();
            wideBandInfo.apBandWidth = WifiManagerExUtil.getApBandwidth();
            // AppUtils.checkVerticalInwardFold overrides the receiver's support to false, whatever
            // the checks above returned.
            if (AppUtils.checkVerticalInwardFold()) {
                wideBandInfo.supportWideBand = false;
            }
        }
        // Both channel sets are queried the same way for either side.
        wideBandInfo.band160Channels = WifiUtils.getWideBandChannelSet();
        wideBandInfo.band5gChannels = WifiUtils.getSupported5GChannelSet();
        return wideBandInfo;
    }

    public static WifiWideBandInfo parseFromJson(String jsonContent) {
        WifiWideBandInfo wideBandInfo = new WifiWideBandInfo();
        // Null or empty input returns defaults: unsupported, bandwidth 0, and null channel sets.
        if (TextUtils.isEmpty(jsonContent)) {
            Logger.e("WifiWideBandInfo", "parseFromJson jsonContent is empty");
            return wideBandInfo;
        }

        try {
            JSONObject wifiContent = new JSONObject(jsonContent);
            // Each key is optional, and an absent key leaves that field at its default.
            if (wifiContent.has("isSupportWideBand")) {
                wideBandInfo.supportWideBand = wifiContent.getBoolean("isSupportWideBand");
            }
            if (wifiContent.has("apBandWidth")) {
                wideBandInfo.apBandWidth = wifiContent.getInt("apBandWidth");
            }
            if (wifiContent.has("band160ChannelsSet")) {
                JSONArray convert = wifiContent.getJSONArray("band160ChannelsSet");
                int channelArraySize = convert.length();
                // A TreeSet sorts and removes duplicates. For example, [149, 36, 36] becomes {36,
                // 149}.
                wideBandInfo.band160Channels = new TreeSet<>();
                for (int i = 0; i < channelArraySize; ++i) {
                wideBandInfo.band160Channels.add(convert.getInt(i));
                }
            }
            if (wifiContent.has("band5gChannelsSet")) {
                JSONArray convert = wifiContent.getJSONArray("band5gChannelsSet");
                int channelArraySize = convert.length();
                wideBandInfo.band5gChannels = new TreeSet<>();
                for (int i = 0; i < channelArraySize; ++i) {
                    wideBandInfo.band5gChannels.add(convert.getInt(i));
                }
            }
        } catch (JSONException e) {
            Logger.e("WifiWideBandInfo", "parseFromJson JSONException");
        }
        return wideBandInfo;
    }

    @Override
    public String toString() {
        // Each call logs the produced JSON before returning it.
        JSONObject wifiContent = new JSONObject();
        try {
            wifiContent.put("isSupportWideBand", supportWideBand);
            wifiContent.put("apBandWidth", apBandWidth);
            wifiContent.put("band160ChannelsSet", new JSONArray(band160Channels));
            wifiContent.put("band5gChannelsSet", new JSONArray(band5gChannels));
        } catch (JSONException e) {
            Logger.e("WifiWideBandInfo", "toString JSONException");
        }
        Logger.i("WifiWideBandInfo", "toString ", wifiContent.toString());
        return wifiContent.toString();
    }
}
