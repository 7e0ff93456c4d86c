/*
 * Parses a JSON text with a clientConfig array into DeviceSupportInfo entries and picks the first
 * entry that fits the running device. parseConfigs builds the entries and uses parsePropertyList
 * for both property-group lists. findMatchingConfig then checks each entry's SDK bounds, server
 * package name and property groups. hasMatchingProperty tests one group against live values from
 * SystemPropertyReader.
 */
package backup.support;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
    private static final String TAG = "ConfigParser";

    /**
     * Returns true at the first pair whose two parts are both non-empty and whose property value
     * matches the second part as a regex. Pairs with an empty part are skipped, so an empty group
     * gives false.
     */
    public static boolean hasMatchingProperty(ArrayList<Pair<String, String>> properties) {
        for (Pair<String, String> property : properties) {
            if (!TextUtils.isEmpty(property.first) && !TextUtils.isEmpty(property.second)) {
                // An unset or empty property reads as "none", so a pattern such as ".*" or "none"
                // also matches a device that lacks the property.
                String value = SystemPropertyReader.getProperty(property.first, "none");
                // The whole value must match: pattern "abc" rejects "abcd", while "abc.*" accepts
                // it.
                if (Pattern.matches(property.second, value)) {
                    Log.i(TAG, "checkPropListHaveMatch match,  prop: " + property.first);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns the first entry in list order that passes every check, or null for an empty list or
     * no match.
     */
    public static DeviceSupportInfo findMatchingConfig(List<DeviceSupportInfo> configs) {
        for (DeviceSupportInfo config : configs) {
            int supportMinSDKVersion = config.supportMinSdkVersion;
            // Zero, which optInt gives for a missing key, means no bound; with min 26, a device on
            // SDK 24 skips the entry.
            if (supportMinSDKVersion != 0 && Build.VERSION.SDK_INT < supportMinSDKVersion) {
                Log.i(TAG,"curret device sdk below minSDK configed");
                continue;
            }
            int supportMaxSDKVersion = config.supportMaxSdkVersion;
            if (supportMaxSDKVersion != 0 && Build.VERSION.SDK_INT > supportMaxSDKVersion) {
                Log.i(TAG,"current device sdk version is too high");
                continue;
            }
            if (TextUtils.isEmpty(config.serverPackageName)) {
                Log.i(TAG,"invalid serverPackageName");
                continue;
            }
            if (!config.supportProperties.isEmpty()) {
                boolean isValid = true;
                // Every support group needs a matching pair, so an empty group rejects the entry.
                for (ArrayList<Pair<String, String>> propPropList : config.supportProperties) {
                    if (!hasMatchingProperty(propPropList)) {
                        isValid = false;
                        break;
                    }
                }
                if (!isValid) {
                    continue;
                }
            }

            if (!config.unSupportProperties.isEmpty()) {
                boolean isSupport = true;
                // A match in any single unsupport group excludes the entry.
                for (ArrayList<Pair<String, String>> unSuppportPropList : config.unSupportProperties) {
                    if (hasMatchingProperty(unSuppportPropList)) {
                        Log.i(TAG,"unSupportSystemProperties match, manufacturer = " + config.manufacturer);
                        isSupport = false;
                        break;
                    }
                }
                if (!isSupport) {
                    continue;
                }
            }
            Log.i(TAG,"device matched, " + config);
            return config;
        }
        return null;

    }

    /**
     * Each array element becomes one group of key/value pairs, and a non-object element adds an
     * empty group. The group count therefore equals the array length; a null or empty array gives
     * an empty list.
     */
    public static List<ArrayList<Pair<String, String>>> parsePropertyList(JSONArray jsonArray) {
        List<ArrayList<Pair<String, String>>> systemProperties = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ArrayList<Pair<String, String>> props = new ArrayList<>();
                JSONObject propJson = jsonArray.optJSONObject(i);
                if (propJson != null) {
                    Iterator<String> it = propJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = propJson.optString(key);
                        props.add(new Pair<>(key, value));
                    }
                }
                systemProperties.add(props);
            }
        }
        return systemProperties;
    }

    /**
     * Only the JSONObject constructor can throw here, because the opt getters return defaults.
     * Malformed text therefore yields an empty list, as does a missing clientConfig.
     */
    public static List<DeviceSupportInfo> parseConfigs(String config) {
        List<DeviceSupportInfo> result = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray jsonArray = jsonObject.optJSONArray("clientConfig");
            if (jsonArray == null) {
                return result;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                DeviceSupportInfo info = new DeviceSupportInfo();
                info.manufacturer = obj.optString("manufacturer");
                info.manufacturerEnglish = obj.optString("manufacturerEN");
                // A missing English name falls back to the local one; installAppNameEN below falls
                // back to installAppNameCN the same way.
                if (TextUtils.isEmpty(info.manufacturerEnglish)) {
                    info.manufacturerEnglish = info.manufacturer;
                }
                info.serverPackageName = obj.optString("serverPackageName");
                info.installLink = obj.optString("installLink");
                info.supportMinSdkVersion = obj.optInt("supportMinSDKVersion");
                info.supportMaxSdkVersion = obj.optInt("supportMaxSDKVersion");
                info.installAppNameCN = obj.optString("installAppNameCN");
                info.installAppNameEN = obj.optString("installAppNameEN");
                if (TextUtils.isEmpty(info.installAppNameEN)) {
                    info.installAppNameEN = info.installAppNameCN;
                }
                info.supportProperties.addAll(parsePropertyList(obj.optJSONArray("supportProperties")));
                info.unSupportProperties.addAll(parsePropertyList(obj.optJSONArray("unSupportProperties")));

                result.add(info);
            }
        } catch (JSONException e) {
            Log.e(TAG,"parseConfig error", e);
        }
        return result;
    }
}
