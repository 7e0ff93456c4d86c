/*
 * Loads a JSON clone configuration, chosen from a device file or a bundled asset by its "version"
 * field, and hands it to UniversalBackupManager. From that JSON it derives static state that the
 * rest of the class reads: package-to-signature lists for caller checks, feature switches, region
 * allow-lists and model prefixes without OTG support. initLeagueConfig or initIosCloneConfig must
 * run first, because they store the application context that the region, OTG and backup-session
 * methods need. Backup calls go through a session fetched from UniversalBackupManager, with
 * backupStarted tracking whether a task is running. A few flags and the caller package are kept in
 * the "config_info" shared preferences.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.backup.BackupListener;
import app.log.Logger;
import app.log.OtaVersionFileReader;
import java.io.FileInputStream;
import app.util6.IoUtils;
import backup.support.ConfigParser;
import backup.support.DeviceSupportInfo;
import backup.support.UniversalBackupManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenTransferUtil {
    /**
     * Raw league config text chosen by selectConfigJson; empty until an init method has loaded it.
     * Several methods use its emptiness to decide whether to load it.
     */
    public static String configJson = "";
    /**
     * Text chosen for the OTG app mapping by initOtgAppMappingJson; stays empty until that method
     * runs.
     */
    public static String otgAppMappingJson = "";
    /**
     * Maps a server package name to its accepted signature strings. Null means the league config
     * has not been parsed yet, and initLeagueConfig and isCallerLegal use that to load it lazily.
     */
    public static HashMap<String, List<String>> signatureMap;
    /**
     * Cached region code, filled on first use by isCnRegion and reused until a forced refresh.
     */
    public static String regionCode;
    /**
     * Application context saved by the init methods. The region, OTG and backup-session methods
     * refuse to work while it is null.
     */
    public static volatile Context appContext;
    public static volatile OpenTransferUtil instance;
    /**
     * True only after startBackupTask got a true result from the session, so stopBackupTask knows
     * whether there is a task to stop.
     */
    public static boolean backupStarted;
    /**
     * Set with supportResult the first time isDeviceSupportLeague runs, so later calls return the
     * stored answer without checking again.
     */
    public static boolean supportChecked;
    public static boolean supportResult;
    public static boolean supportIcloudClone;
    public static boolean supportVeldeTro;
    /**
     * Model-name prefixes without OTG support; null until parseOtgDevices finds the array. Reads
     * and replacement both hold otgDeviceLock.
     */
    public static Set<String> notSupportOtgDevices;
    /**
     * Region codes for the VeldeTro feature. Null or empty means no region limit, as
     * isSupportVeldeTroRegion shows.
     */
    public static Set<String> veldeTroRegions;
    public static Set<String> icloudCloneRegions;
    /**
     * Guards the double-checked reload of configJson and signatureMap in the two config init
     * methods.
     */
    public static final Object configLock = new Object();
    public static final Object otgDeviceLock = new Object();

    public OpenTransferUtil() {
    }

    /**
     * Creates the shared instance on the first call and returns the same object after that. All
     * state lives in static fields, so every instance sees the same data.
     */
    public static OpenTransferUtil getInstance() {
        if (instance == null) {
            instance = new OpenTransferUtil();
        }

        return instance;
    }

    /**
     * With no saved context the method assumes the CN region and returns true. Otherwise it reads
     * the code once and caches it, asking RegionProvider again only when forceRefresh is set or
     * the cache is empty.
     */
    public static boolean isCnRegion(boolean forceRefresh) {
        if (appContext == null) {
            return true;
        } else {
            if (forceRefresh || TextUtils.isEmpty(regionCode)) {
                regionCode = RegionProvider.from(appContext).getRegionCode();
            }

            return "CN".equals(regionCode);
        }
    }

    public static String getOtgAppMappingJson() {
        return otgAppMappingJson;
    }

    /**
     * Checks whether the current model name begins with any configured prefix. For example, a
     * prefix "ABC" matches the model "ABC-L29". With no context, an empty or missing list, or an
     * empty model name, it reports the device as supported.
     */
    public static boolean isUnsupportedOtgDevice() {
        if (appContext == null) {
            Logger.error("OpenTransferUtil", "isUnSupportOtgDevice, mContext null");
            return false;
        } else if (notSupportOtgDevices != null && !notSupportOtgDevices.isEmpty()) {
            String productName = Build.MODEL;
            Logger.info("OpenTransferUtil", "productName:" + productName);
            if (TextUtils.isEmpty(productName)) {
                return false;
            } else {
                // The lock keeps parseOtgDevices from replacing the set while this loop iterates
                // over it.
                synchronized(otgDeviceLock) {
                    Iterator deviceIterator = notSupportOtgDevices.iterator();

                    String deviceName;
                    // Walks the prefixes until one matches. If the iterator runs out first, it
                    // returns false from inside the loop; leaving the loop means a match was
                    // found.
                    do {
                        if (!deviceIterator.hasNext()) {
                            return false;
                        }

                        deviceName = (String)deviceIterator.next();
                    } while(!productName.startsWith(deviceName));

                    Logger.info("OpenTransferUtil", "current device is not support otg function.");
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean isSupportIcloudClone() {
        return supportIcloudClone;
    }

    public static boolean isSupportVeldeTro() {
        return supportVeldeTro;
    }

    /**
     * An unset or empty region list means the feature is open in every region, so it returns true.
     * When a list exists, the current region code must be non-empty and listed: with {"CN"},
     * region "CN" gives true and any other code gives false.
     */
    public static boolean isSupportIcloudCloneRegion(Context context) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "isSupportIcloudCloneRegion, context null");
            return false;
        } else if (icloudCloneRegions != null && !icloudCloneRegions.isEmpty()) {
            String curRegionCode = RegionProvider.from(context).getRegionCode();
            return !TextUtils.isEmpty(curRegionCode) && icloudCloneRegions != null && icloudCloneRegions.contains(curRegionCode);
        } else {
            return true;
        }
    }

    /**
     * Same rule as isSupportIcloudCloneRegion, applied to the veldeTroRegions list parsed from
     * "supported_otg_clone_regions".
     */
    public static boolean isSupportVeldeTroRegion(Context context) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "isSupportVeldeTroRegion, context null");
            return false;
        } else if (veldeTroRegions != null && !veldeTroRegions.isEmpty()) {
            String curRegionCode = RegionProvider.from(context).getRegionCode();
            return !TextUtils.isEmpty(curRegionCode) && veldeTroRegions != null && veldeTroRegions.contains(curRegionCode);
        } else {
            return true;
        }
    }

    /**
     * Passes on the SDK's install-state code as it is, logging it for diagnosis.
     */
    public int getBackupSupported() {
        int ret = UniversalBackupManager.getInstance().checkInstallState();
        Logger.info("OpenTransferUtil", "call SDK getBackupSupported ret:" + ret);
        return ret;
    }

    public String getInstallLink() {
        String ret = UniversalBackupManager.getInstance().getInstallLink();
        Logger.info("OpenTransferUtil", "call SDK getInstallLink ret:" + ret);
        return ret;
    }

    public String getInstallAppName() {
        String ret = UniversalBackupManager.getInstance().getAppName();
        Logger.info("OpenTransferUtil", "call SDK getInstallAppName ret:" + ret);
        return ret;
    }

    public String getServerPackageName() {
        String ret = UniversalBackupManager.getInstance().getServerPackageName();
        Logger.info("OpenTransferUtil", "call SDK getServerPackageName ret:" + ret);
        return ret;
    }

    /**
     * Saves the failure code in "config_info" with mode 4, the same value as the
     * Context.MODE_MULTI_PROCESS constant that getLeagueFailReason uses. apply() writes in the
     * background, so a read right after it in another process may still see the old value.
     */
    public void setLeagueFailReason(Context context, int failReason) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "setLeagueFailReason context is null.");
        } else {
            Logger.info("OpenTransferUtil", "setLeagueFailReason:" + failReason);
            context.getSharedPreferences("config_info", 4).edit().putInt("open_transfer_fail_reason", failReason).apply();
        }

    }

    /**
     * Returns 0 when there is no context or no stored value, so 0 stands for no recorded failure.
     */
    public int getLeagueFailReason(Context context) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "getLeagueFailReason context is null.");
            return 0;
        } else {
            return context.getSharedPreferences("config_info", Context.MODE_MULTI_PROCESS).getInt("open_transfer_fail_reason", 0);
        }
    }

    public void setLeagueCallPackage(Context context, String callPackage) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "setLeagueCallPackage context is null.");
        } else {
            context.getSharedPreferences("config_info", 4).edit().putString("open_transfer_call_package", callPackage).apply();
        }

    }

    /**
     * Returns an empty string when there is no context or no package has been stored.
     */
    public String getLeagueCallPackage(Context context) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "getLeagueCallPackage context is null.");
            return "";
        } else {
            return context.getSharedPreferences("config_info", 4).getString("open_transfer_call_package", "");
        }
    }

    /**
     * Any running backup task is stopped before the config is reloaded. On the very first call
     * appContext is still null, so that stop only logs. The config is parsed again only when
     * forced or when signatureMap is still null. The SDK init runs on every call, using whichever
     * configJson is current.
     */
    public boolean initLeagueConfig(Context context, boolean forceRefresh) {
        stopBackupTask();
        if (context == null) {
            Logger.error("OpenTransferUtil", "initLeagueConfig context is null.");
            return false;
        } else {
            appContext = context.getApplicationContext();
            // Double-checked test: the outer check skips the lock in the common case, and the
            // inner one stops a second thread from parsing again after the first has finished.
            if (forceRefresh || signatureMap == null) {
                synchronized (configLock) {
                    if (forceRefresh || signatureMap == null) {
                        Logger.info("OpenTransferUtil", "initLeagueConfig ing");
                        // Both the device-file path and the asset path point at the same
                        // league_config.json, so selectConfigJson can compare their versions.
                        File localConfig = OtaVersionFileReader.getConfigFile("deviceclone/league_config.json", "/system/magic/base/deviceclone/league_config.json");
                        configJson = selectConfigJson(context, localConfig, "configParam/league_config.json");
                        // Signatures and feature switches are both derived from the same selected
                        // text, so they always describe the same config version.
                        signatureMap = this.parseSignatureInfo(configJson);
                        this.parseIcloudCloneSwitch(configJson);
                    }
                }
            }

            boolean ret = UniversalBackupManager.getInstance().init(context, configJson);
            Logger.info("OpenTransferUtil", "call SDK initConfig ret:" + ret);
            return ret;
        }
    }

    /**
     * Loads the same league config but refreshes only configJson and the feature switches, not
     * signatureMap. Its trigger is an empty configJson rather than a null map, so after this runs,
     * initLeagueConfig will still parse signatures on its next call.
     */
    public void initIosCloneConfig(Context context, boolean forceRefresh) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "initIosCloneConfig, context is null.");
        } else {
            Logger.info("OpenTransferUtil", "initIosCloneConfig");
            appContext = context.getApplicationContext();
            if (forceRefresh || TextUtils.isEmpty(configJson)) {
                synchronized (configLock) {
                    if (forceRefresh || TextUtils.isEmpty(configJson)) {
                        Logger.info("OpenTransferUtil", "initIosCloneConfig ing");
                        File localConfig = OtaVersionFileReader.getConfigFile("deviceclone/league_config.json", "/system/magic/base/deviceclone/league_config.json");
                        configJson = selectConfigJson(context, localConfig, "configParam/league_config.json");
                        this.parseIcloudCloneSwitch(configJson);
                    }
                }

            }
        }
    }

    /**
     * Unlike the league config, this has no lock or cache check and reads both sources again on
     * every call.
     */
    public void initOtgAppMappingJson(Context context) {
        if (context == null) {
            Logger.info("OpenTransferUtil", "initOtgAppMappingJson context is null.");
        } else {
            File localAppMappingFile = OtaVersionFileReader.getConfigFile("deviceclone/otg_app_mapping.json", "/system/magic/base/deviceclone/otg_app_mapping.json");
            otgAppMappingJson = selectConfigJson(context, localAppMappingFile, "configParam/otg_app_mapping.json");
        }
    }

    // Picks the cloud or the bundled asset config, preferring the asset one unless the cloud version is newer.
    public final String selectConfigJson(Context context, File configFile, String assetPath) {
        // A version of 0 also stands for a missing, empty or unversioned source, so such a source
        // loses to any source with a positive version.
        int cloudVersion = 0;
        int assetsVersion = 0;
        // The empty asset path means this read gives an empty string when the device file is
        // missing, rather than falling back to the asset.
        String cloudConfigJson = this.readJsonFile(context, configFile, "", "cloud");
        String assetsConfigJson = this.readJsonFile(context, (File)null, assetPath, "asset");
        cloudVersion = this.getConfigVersion(cloudConfigJson);
        assetsVersion = this.getConfigVersion(assetsConfigJson);
        Logger.info("OpenTransferUtil", "parseJson: cloudVersion = " + cloudVersion + ", assetsVersion = " + assetsVersion);
        // A tie goes to the bundled asset. For example, cloud 5 against asset 5 picks the asset,
        // and cloud 6 against asset 5 picks the cloud text. If both are 0, the asset text is
        // returned even if it is empty.
        return cloudVersion <= assetsVersion ? assetsConfigJson : cloudConfigJson;
    }

    /**
     * Reads the top-level "version" string as a decimal integer. An empty input, a missing field
     * or malformed JSON gives 0.
     */
    public final int getConfigVersion(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                String version = jsonObject.optString("version");
                return TextUtils.isEmpty(version) ? 0 : Integer.parseInt(version);
            } catch (JSONException e) {
                Logger.error("OpenTransferUtil", "getConfigVersion JSONException.");
                return 0;
            }
        }
    }

    /**
     * Reads the whole stream into one string. A file that exists takes priority over the asset
     * path. Lines are joined without their line breaks, which JSON parsing does not need.
     */
    public final String readJsonFile(Context context, File configFile, String assetPath, String configType) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "parseJson context is error, tag: " + configType);
            return "";
        } else {
            StringBuilder content = new StringBuilder();
            InputStream inputStream = null;
            BufferedReader buffReader = null;

            String line;
            try {
                if (configFile != null && configFile.exists()) {
                    inputStream = new FileInputStream(configFile);
                } else if (!TextUtils.isEmpty(assetPath)) {
                    inputStream = context.getAssets().open(assetPath);
                }

                // Happens when the file is missing and no asset path was given; the caller gets an
                // empty string.
                if (inputStream == null) {
                    Logger.error("OpenTransferUtil", "parseJson inputStream is null, tag: " + configType);
                    return "";
                }

                buffReader = new BufferedReader(new InputStreamReader(inputStream));

                while((line = buffReader.readLine()) != null) {
                    content.append(line);
                }
            } catch (IOException e) {
                Logger.error("OpenTransferUtil", "parseJson exception:" + e.getMessage() + ", tag: " + configType);
            } finally {
                // Closing happens in finally, so the stream is released on success, on early
                // return and on IOException.
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(buffReader);
            }

            return content.toString();
        }
    }

    /**
     * Only the first object of "featureConfig" is read. Empty text or a missing or empty array
     * turns both switches off. A region array or the OTG device array that is absent leaves the
     * set from an earlier parse in place instead of clearing it.
     */
    public final void parseIcloudCloneSwitch(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            Logger.error("OpenTransferUtil", "getIcloudCloneSwithState empty config.");
            supportIcloudClone = false;
            supportVeldeTro = false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                JSONArray featureConfigs = jsonObject.optJSONArray("featureConfig");
                // An absent "featureConfig" and an empty one are handled the same way: both
                // switches go off.
                if (featureConfigs != null && featureConfigs.length() > 0) {
                    JSONObject config = featureConfigs.optJSONObject(0);
                    // optBoolean gives false when the key is missing, so a feature is off unless
                    // the config turns it on.
                    supportIcloudClone = config.optBoolean("is_support_icloud_clone");
                    supportVeldeTro = config.optBoolean("is_support_otg_clone");
                    Logger.info("OpenTransferUtil", "isSupportIcloudClone: " + supportIcloudClone + ", isSupportVeldeTro: " + supportVeldeTro);
                    JSONArray icloudRegionArray = config.optJSONArray("supported_icloud_regions");
                    if (icloudRegionArray != null) {
                        // A new set is built and then assigned, so each parse replaces the region
                        // list instead of adding to it.
                        icloudCloneRegions = new HashSet();

                        for(int i = 0; i < icloudRegionArray.length(); ++i) {
                            icloudCloneRegions.add(icloudRegionArray.getString(i));
                        }

                        StringBuilder info = new StringBuilder();
                        Iterator icloudRegionIterator = icloudCloneRegions.iterator();

                        while(icloudRegionIterator.hasNext()) {
                            String icloudRegion = (String)icloudRegionIterator.next();
                            info.append(icloudRegion + " ");
                        }

                        Logger.info("OpenTransferUtil", "mIcloudRegionsSet: " + info.append(", size: " + icloudCloneRegions.size()));
                    } else {
                        Logger.error("OpenTransferUtil", "icloudRegionArray null");
                    }

                    JSONArray veldeTroRegionArray = config.optJSONArray("supported_otg_clone_regions");
                    if (veldeTroRegionArray != null) {
                        veldeTroRegions = new HashSet();

                        for(int i = 0; i < veldeTroRegionArray.length(); ++i) {
                            veldeTroRegions.add(veldeTroRegionArray.getString(i));
                        }

                        StringBuilder info = new StringBuilder();
                        Iterator otgRegionIterator = veldeTroRegions.iterator();

                        while(otgRegionIterator.hasNext()) {
                            String veldeTroRegion = (String)otgRegionIterator.next();
                            info.append(veldeTroRegion + " ");
                        }

                        Logger.info("OpenTransferUtil", "mVeldeTroRegionsSet: " + info.append(", size: " + veldeTroRegions.size()));
                    } else {
                        Logger.error("OpenTransferUtil", "veldeTroRegionArray null");
                    }

                    // OTG exclusions are parsed only here, so a config without a usable
                    // featureConfig leaves notSupportOtgDevices as it was.
                    this.parseOtgDevices(config);
                } else {
                    Logger.error("OpenTransferUtil", "parsefeatureConfig error json config.");
                    supportIcloudClone = false;
                    supportVeldeTro = false;
                }
            } catch (JSONException e) {
                Log.e("OpenTransferUtil", "getIcloudCloneSwithState JSONException.");
            }

        }
    }

    /**
     * Builds the full set of excluded model prefixes and then swaps it in under otgDeviceLock, so
     * isUnsupportedOtgDevice never iterates over a set that is being filled. An entry that throws
     * JSONException is skipped and the rest are still read.
     */
    public final void parseOtgDevices(JSONObject config) {
        if (config == null) {
            Logger.error("OpenTransferUtil", "parseOtgDevice jsonObject null");
        } else {
            JSONArray otgDeviceArray = config.optJSONArray("not_support_otg_device");
            if (otgDeviceArray != null) {
                Set<String> otgDevices = new HashSet();
                StringBuilder info = new StringBuilder();
                synchronized(otgDeviceLock) {
                    for(int i = 0; i < otgDeviceArray.length(); ++i) {
                        try {
                            otgDevices.add(otgDeviceArray.getString(i));
                            info.append(otgDeviceArray.getString(i) + " ");
                        } catch (JSONException e) {
                            Log.e("OpenTransferUtil", "parseOtgDevice JSONException:" + e.getMessage());
                        }
                    }

                    notSupportOtgDevices = otgDevices;
                }

                // Reading the size outside the lock is fine here, because the set was just
                // assigned on this path and is not null.
                Logger.info("OpenTransferUtil", "parseOtgDevice mOtgDeviceSet: " + info.append(", size: " + notSupportOtgDevices.size()));
            } else {
                Logger.error("OpenTransferUtil", "parseOtgDevice mOtgDeviceSet null");
            }

        }
    }

    /**
     * Always returns a map, never null, and empty on bad input. That way signatureMap counts as
     * loaded even when the config has no signatures. Each clientConfig with signatures adds one
     * entry keyed by its "serverPackageName".
     */
    public final HashMap<String, List<String>> parseSignatureInfo(String configJson) {
        HashMap<String, List<String>> signatures = new HashMap();
        if (TextUtils.isEmpty(configJson)) {
            Logger.error("OpenTransferUtil", "getSignatureInfo empty config.");
            return signatures;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                JSONArray clientConfigs = jsonObject.optJSONArray("clientConfig");
                if (clientConfigs != null && clientConfigs.length() > 0) {
                    for(int i = 0; i < clientConfigs.length(); ++i) {
                        JSONObject clientConfig = clientConfigs.optJSONObject(i);
                        JSONArray signatureProperties = clientConfig.optJSONArray("signatureProperties");
                        // Clients without signatureProperties are left out of the map, so
                        // isCallerLegal rejects their packages.
                        if (signatureProperties != null && signatureProperties.length() > 0) {
                            String pkg = clientConfig.optString("serverPackageName");
                            List<String> signatureList = new ArrayList();

                            for(int j = 0; j < signatureProperties.length(); ++j) {
                                JSONObject signatureProperty = signatureProperties.optJSONObject(j);
                                if (signatureProperty != null) {
                                    // Every value of every key in each property object goes into
                                    // the list. For example, {"s1":"A","s2":"B"} gives the list
                                    // [A, B]; the key names are ignored.
                                    Iterator keySet = signatureProperty.keys();

                                    while(keySet.hasNext()) {
                                        String key = (String)keySet.next();
                                        String item = signatureProperty.optString(key);
                                        signatureList.add(item);
                                    }
                                }
                            }

                            // If two clients share a package name, the later one replaces the
                            // earlier one's list.
                            signatures.put(pkg, signatureList);
                        }
                    }

                    return signatures;
                } else {
                    Logger.error("OpenTransferUtil", "getSignatureInfo error json config.");
                    return signatures;
                }
            } catch (JSONException e) {
                Log.e("OpenTransferUtil", "getSignatureInfo JSONException.");
                return signatures;
            }
        }
    }

    /**
     * Loads the config lazily when no signatures are cached. The caller passes if its package has
     * a preset list and at least one preset signature is in the caller's list. For example, preset
     * [A, B] and caller [C, B] pass on B; caller [C] fails.
     */
    public boolean isCallerLegal(Context context, String callerPackage, List<String> callerSignature) {
        String curCallerSignature;
        if (signatureMap == null) {
            this.initLeagueConfig(context, false);
        }

        if (!TextUtils.isEmpty(callerPackage) && signatureMap != null && signatureMap.containsKey(callerPackage)) {
            if (callerSignature != null && !callerSignature.isEmpty()) {
                List<String> presetSignature = (List)signatureMap.get(callerPackage);
                if (presetSignature != null && !presetSignature.isEmpty()) {
                    Iterator signatureIterator = presetSignature.iterator();

                    // The loop exits only when a preset signature is found in the caller's list;
                    // running out of presets returns false from inside the loop.
                    do {
                        if (!signatureIterator.hasNext()) {
                            Logger.error("OpenTransferUtil", "isCallerLegal check signature failed:" + callerPackage);
                            return false;
                        }

                        curCallerSignature = (String)signatureIterator.next();
                    } while(!callerSignature.contains(curCallerSignature));

                    return true;
                } else {
                    Logger.error("OpenTransferUtil", "isCallerLegal error presetSignature:" + callerSignature);
                    return false;
                }
            } else {
                Logger.error("OpenTransferUtil", "isCallerLegal error signature:" + callerSignature);
                return false;
            }
        } else {
            Logger.error("OpenTransferUtil", "isCallerLegal error pkgName:" + callerPackage);
            return false;
        }
    }

    /**
     * The result is worked out once and then reused. supportChecked is set before the check runs,
     * and no method shown resets it, so a result computed without a context stays until the
     * process restarts.
     */
    public boolean isDeviceSupportLeague(Context context) {
        if (supportChecked) {
            return supportResult;
        } else {
            supportChecked = true;
            supportResult = this.isCheckDeviceSupportLeague(context);
            return supportResult;
        }
    }

    /**
     * The device must be a vendor phone and have a matching manufacturer entry in the config. Its
     * SDK level must fall within that entry's range, every supportProperties group must match, and
     * no unSupportProperties group may match.
     */
    public final boolean isCheckDeviceSupportLeague(Context context) {
        if (!SysVersionUtil.isVendorPhone()) {
            return false;
        } else {
            DeviceSupportInfo deviceSupportInfo = this.findVendorConfig(context);
            if (deviceSupportInfo == null) {
                Logger.error("OpenTransferUtil", "isCheckDeviceSupportLeague no acme device info in config.");
                return false;
            } else {
                // A bound of 0 means no limit on that side. With min 28 and max 0, SDK 33 passes
                // and SDK 26 fails. With max 30, SDK 33 fails.
                if (deviceSupportInfo.supportMinSdkVersion != 0 && Build.VERSION.SDK_INT < deviceSupportInfo.supportMinSdkVersion || deviceSupportInfo.supportMaxSdkVersion != 0 && Build.VERSION.SDK_INT > deviceSupportInfo.supportMaxSdkVersion) {
                    Log.e("OpenTransferUtil", "isCheckDeviceSupportLeague: current device sdk version is not match config.");
                    return false;
                } else {
                    Iterator property;
                    ArrayList properties;
                    if (!deviceSupportInfo.supportProperties.isEmpty()) {
                        property = deviceSupportInfo.supportProperties.iterator();

                        while(property.hasNext()) {
                            properties = (ArrayList)property.next();
                            // Each group is required, so one group that does not match makes the
                            // whole device unsupported.
                            if (!ConfigParser.hasMatchingProperty(properties)) {
                                return false;
                            }
                        }
                    }

                    if (!deviceSupportInfo.unSupportProperties.isEmpty()) {
                        property = deviceSupportInfo.unSupportProperties.iterator();

                        while(property.hasNext()) {
                            properties = (ArrayList)property.next();
                            // One matching exclusion group is enough to reject the device, even
                            // when every required group matched.
                            if (ConfigParser.hasMatchingProperty(properties)) {
                                Log.e("OpenTransferUtil", "unSupportSystemProperties match, manufacturer = " + deviceSupportInfo.manufacturer);
                                return false;
                            }
                        }
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Forces a full config load if none is present, then parses every device entry and returns the
     * first whose upper-cased manufacturer equals the fixed name in this method. It returns null
     * when there is no context, no config text or no such entry.
     */
    public final DeviceSupportInfo findVendorConfig(Context context) {
        if (context == null) {
            return null;
        } else {
            if (TextUtils.isEmpty(configJson)) {
                this.initLeagueConfig(context, true);
            }

            if (TextUtils.isEmpty(configJson)) {
                Logger.error("OpenTransferUtil", "isCheckDeviceSupportLeague no config info.");
                return null;
            } else {
                List<DeviceSupportInfo> deviceSupportInfos = ConfigParser.parseConfigs(configJson);
                DeviceSupportInfo deviceSupportInfo = null;
                Iterator infoIterator = deviceSupportInfos.iterator();

                while(infoIterator.hasNext()) {
                    DeviceSupportInfo info = (DeviceSupportInfo)infoIterator.next();
                    // Upper-casing the manufacturer makes the match ignore case, so the config may
                    // spell the name in any case.
                    if (info != null && !TextUtils.isEmpty(info.manufacturer) && TextUtils.equals(info.manufacturer.toUpperCase(), "HONOR")) {
                        deviceSupportInfo = info;
                        break;
                    }
                }

                return deviceSupportInfo;
            }
        }
    }

    /**
     * Calls the session stop only when a start succeeded. The flag is cleared afterwards in every
     * case where a context exists, so repeated calls do nothing.
     */
    public void stopBackupTask() {
        if (appContext == null) {
            Logger.info("OpenTransferUtil", "stopBackupTask context is null.");
        } else {
            if (backupStarted) {
                UniversalBackupManager.getInstance().getSession(appContext).stopBackupTask();
            }

            Logger.info("OpenTransferUtil", "call SDK BackupEngine.stopBackupTask done.mIsServiceStart:" + backupStarted);
            backupStarted = false;
        }
    }

    public boolean startBackupTask() {
        if (appContext == null) {
            Logger.error("OpenTransferUtil", "startBackupTask context is null.");
            return false;
        } else {
            // Keeps the SDK's result as the running flag, so a failed start leaves stopBackupTask
            // with nothing to stop.
            backupStarted = UniversalBackupManager.getInstance().getSession(appContext).startBackupTask();
            Logger.info("OpenTransferUtil", "call SDK BackupEngine.startBackupTask ret:" + backupStarted);
            return backupStarted;
        }
    }

    /**
     * Needs appContext from an earlier init as well as the activity and intent. The detailed log
     * records the intent's parts to help trace launch problems.
     */
    public boolean acquire(Activity activity, Intent backIntent, String deviceTitle, String appTitle) {
        if (activity != null && backIntent != null && appContext != null) {
            Logger.info("OpenTransferUtil", "acquire activity:" + activity.getClass() + " intent Action: " + backIntent.getAction() + "Intent Data: " + backIntent.getDataString() + "Intent Categories: " + backIntent.getCategories() + "Intent Type: " + backIntent.getType() + " deviceTitle:" + deviceTitle + " appTitle:" + appTitle);
            boolean ret = UniversalBackupManager.getInstance().getSession(appContext).startAcquire(activity, backIntent, deviceTitle, appTitle);
            Logger.info("OpenTransferUtil", "call SDK BackupEngine.acquire ret:" + ret);
            return ret;
        } else {
            Logger.error("OpenTransferUtil", "acquire activity or backIntent is null.");
            return false;
        }
    }

    /**
     * A userId of -1 and an empty package name are both rejected. Results come only through
     * backupListener, and nothing is reported to it when the request is rejected here.
     */
    public void backupApp(String pkgName, int userId, BackupListener backupListener) {
        if (appContext == null) {
            Logger.error("OpenTransferUtil", "backupApp context is null.");
        } else if (!TextUtils.isEmpty(pkgName) && userId != -1) {
            Logger.info("OpenTransferUtil", "backupApp begin pkgName:" + pkgName);
            UniversalBackupManager.getInstance().getSession(appContext).backupPackage(pkgName, userId, backupListener);
        } else {
            Logger.error("OpenTransferUtil", "backupApp error pkgName:" + pkgName + " userId:" + userId);
        }
    }

    /**
     * Returns 0 for rejected input or a missing context, so callers cannot tell those cases from
     * an app with no data.
     */
    public long getAppDataSize(String pkgName, int userId) {
        if (appContext == null) {
            Logger.error("OpenTransferUtil", "getAppDataSize context is null.");
            return 0L;
        } else if (!TextUtils.isEmpty(pkgName) && userId != -1) {
            long size = UniversalBackupManager.getInstance().getSession(appContext).getAppDataSize(pkgName, userId);
            Logger.info("OpenTransferUtil", "getAppDataSize pkgName:" + pkgName + " userId:" + userId + " Size:" + size);
            return size;
        } else {
            Logger.error("OpenTransferUtil", "getAppDataSize error pkgName:" + pkgName + " userId:" + userId);
            return 0L;
        }
    }

    public void setIsUseLeagueClone(Context context, boolean bSupport) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "setIsUseLeagueClone context is null.");
        } else {
            Logger.info("OpenTransferUtil", "setIsUseLeagueClone:" + bSupport);
            // commit() writes synchronously and returns whether it succeeded, but the result is
            // not used here.
            context.getSharedPreferences("config_info", 4).edit().putBoolean("open_transfer_ability", bSupport).commit();
        }

    }

    public boolean isUseLeagueClone(Context context) {
        if (context == null) {
            Logger.error("OpenTransferUtil", "isUseLeagueClone context is null.");
            return false;
        } else {
            return context.getSharedPreferences("config_info", 4).getBoolean("open_transfer_ability", false);
        }
    }

    /**
     * Builds a JSON object with packageName, versionName and versionCode for the SDK's server
     * package. If that package is not installed or the lookup throws, the map stays empty and an
     * empty string is returned.
     */
    public String getOvmClonePkgInfo(Context context) {
        String packageName = getServerPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Logger.error("OpenTransferUtil", "getOvmClonePkgInfo packageName empty.");
            return "";
        } else {
            String jsonString = "";
            HashMap<String, Object> packageInfoMap = new HashMap();

            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                // The map is filled only after getPackageInfo succeeds, so a failed lookup leaves
                // it empty and the method returns an empty string.
                packageInfoMap.put("packageName", packageName);
                packageInfoMap.put("versionName", packageInfo.versionName);
                packageInfoMap.put("versionCode", packageInfo.versionCode);
                Logger.info("OpenTransferUtil", "packageName: " + packageName + " versionName: " + packageInfo.versionName + " versionCode: " + packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("OpenTransferUtil", "getOvmClonePkgInfo NameNotFoundException");
            } catch (Exception e) {
                Logger.error("OpenTransferUtil", "getOvmClonePkgInfo Exception");
            }

            if (!packageInfoMap.isEmpty()) {
                Gson gson = new Gson();
                jsonString = gson.toJson(packageInfoMap);
            }

            return jsonString;
        }
    }
}
