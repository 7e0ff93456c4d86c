/*
 * Reads an iOS app list XML file and maps each iOS app id to an Android package name for the clone
 * flow. The constructor runs loadConfig, which parses the file through parseAppList and
 * parseAppTag into appInfos. It then reads the ios_to_android entries of the
 * package_name_mapping_list config to fill packageNameMap. getUninstalledAppList compares the
 * mapped names with installed packages, while getProgressModules builds one ProgressModule for
 * each listed app that JudgeAppInstallUtil does not find installed. If parsing or the config
 * lookup fails, the maps stay empty or partly filled, and both query methods return fewer entries.
 */
package app.clone.progress;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.hihonor.android.common.model.ProgressModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.clone.JudgeAppInstallUtil;
import app.log.LogUtil;
import app.ui.CloneModuleCache;
import app.util4.CryptoException;
import app.util6.ConfigUpdateManager;
import app.util6.EmptyCheckUtils;
import app.util6.IoUtils;
import app.util6.XmlParserUtils;
import app.icon.AppIconLoader;

public class IosAppConfigParser {
    private static final String TAG = "IOSAppConfigParser";

    /**
     * iOS app id, taken from the package-name text, mapped to its parsed details; replaced as a
     * whole only when parseAppList succeeds.
     */
    public Map<String, AppInfo2> appInfos = new HashMap<String, AppInfo2>();

    /**
     * iOS app id mapped to an Android package name; ids without a configured mapping map to
     * themselves.
     */
    public Map<String, String> packageNameMap = new HashMap<String, String>();

    public IosAppConfigParser(Context context, File appList) {
        loadConfig(context, appList);
    }

    public List<String> getUninstalledAppList(Context context) {
        // A null context gives an empty list.
        if (context == null) {
            return new ArrayList<String>(0);
        }

        List<PackageInfo> installApps =
            context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        // A set makes each membership test constant time instead of a scan of the installed list.
        Set<String> appSet = new HashSet<String>(installApps.size());
        for (PackageInfo pkgInfo: installApps) {
            appSet.add(pkgInfo.packageName);
        }
        List<String> appList = new ArrayList<String>(packageNameMap.size());
        // Counts installed apps for the log only, whether or not they were added with '#'.
        long count = 0;
        for (Map.Entry<String, String> entry: packageNameMap.entrySet()) {
            // Packages that are not installed are always returned. Installed ones are returned
            // with a trailing '#' while CloneModuleCache reports no storage check and are left out
            // once it does; for example, installed com.a becomes com.a# before the check.
            if (!appSet.contains(entry.getValue())) {
                appList.add(entry.getValue());
            } else {
                // installed apps are added with a trailing '#' until the storage check is done
                if (!CloneModuleCache.getInstance().hasStorageCheck()) {
                    appList.add(entry.getValue() + "#");
                }
                LogUtil.d(TAG, "The app has been installed: ", entry.getValue());
                count++;
            }
        }
        LogUtil.info(TAG, "Success to get all android app list, size: ", appList.size(), ", total app count in ios: ",
                appInfos.size(), ", installed app count: ", count);
        return appList;
    }

    /**
     * get progress modules from appInfos
     *
     *
     * @param context app context
     * @return list of ProgressModule
     */
    public List<ProgressModule> getProgressModules(Context context) {
        // An empty or missing map gives an immutable empty list.
        if (EmptyCheckUtils.isMapEmpty(appInfos)) {
            LogUtil.i(TAG, "iosAppInfoMap is empty");
            return Collections.emptyList();
        }

        List<ProgressModule> modules = new ArrayList<>(appInfos.size());
        List<String> appList = AppIconLoader.getAppList(context);
        for (Map.Entry<String, AppInfo2> entry : appInfos.entrySet()) {
            // Install state is checked by the iOS key itself, not by its packageNameMap value.
            if (JudgeAppInstallUtil.isModuleInstalled(appList, entry.getKey())) {
                LogUtil.info(TAG, "app installed name:", entry.getKey());
                continue;
            }
            ProgressModule module = new ProgressModule();
            module.setLogicName(entry.getKey());
            module.setAppName(entry.getValue().appName);
            modules.add(module);
        }
        LogUtil.info(TAG, "Success to get all android app list, resultListSize: ", modules.size() + " iosAppInfoMapSize " + appInfos.size());
        return modules;
    }

    /**
     * Expects an 'app' root followed by 'node' elements whose children are package-name, app-name,
     * version, vendor or other. Each 'node' start saves the previous record if it had a
     * package-name, and the end of input saves the last one. A child tag before any 'node', an
     * unknown tag, or a parser error returns false and leaves appInfos unchanged. A package-name
     * seen twice keeps the later record.
     */
    public final boolean parseAppList(XmlPullParser parser) {
        Map<String, AppInfo2> appMap = new HashMap<String, AppInfo2>();
        AppInfo2 appInfo = null;
        String key = null;
        try {
            // check 'app' root tag
            XmlParserUtils.assertStartTag(parser, "app");
            String tag;
            while (true) {
                // move to the next start tag
                XmlParserUtils.advanceToNextStartTag(parser);
                tag = parser.getName();
                // advanceToNextStartTag leaves a null name once no start tag remains.
                if (tag == null) { // end of app list file
                    if (appInfo != null && key != null) {
                        appMap.put(key, appInfo);
                    }
                    break;
                }
                if ("node".equals(tag)) {
                    if (appInfo != null && key != null) {
                        appMap.put(key, appInfo);
                        LogUtil.d(TAG, "Success to get app info: ", appInfo);
                        // Clears key so the next record cannot reuse this package name; a node
                        // without its own package-name is then dropped.
                        key = null;
                    }
                    appInfo = new AppInfo2();
                    continue;
                }
                if (appInfo == null) {
                    LogUtil.e(TAG, "The app list file format is invalid.");
                    return false;
                }
                key = parseAppTag(parser, appInfo, key, tag);
            }
            appInfos = appMap;
            return true;
        } catch (XmlPullParserException e) {
            LogUtil.error(TAG, "XmlPullParserException occurred when do parse app list file, msg: ",
                    e.getMessage());
        } catch (IOException e) {
            LogUtil.error(TAG, "IOException occurred when do parse app list file, msg: ", key);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception occurred when do parse app list file");
        }
        return false;
    }

    /**
     * Stores the text of one child tag into appInfo and returns the key, which changes only for
     * package-name. An unknown tag throws CryptoException, which parseAppList's general catch
     * turns into false.
     */
    public final String parseAppTag(XmlPullParser parser, AppInfo2 appInfo, String key, String tag)
            throws XmlPullParserException, IOException, CryptoException {
        if ("package-name".equals(tag)) {
            key = parser.nextText();
        } else if ("app-name".equals(tag)) {
            appInfo.appName = parser.nextText();
        } else if ("version".equals(tag)) {
            appInfo.version = parser.nextText();
        } else if ("vendor".equals(tag)) {
            appInfo.vendor = parser.nextText();
        } else if ("other".equals(tag)) {
            appInfo.other = parser.nextText();
        } else {
            throw new CryptoException("The app list file tag is invalid.");
        }
        return key;
    }

    /**
     * Every failing step logs and returns early, so packageNameMap is filled only when the file
     * parses and both config levels exist. The stream is closed in finally on every path.
     */
    public final void loadConfig(Context context, File appList) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(appList);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            if (!parseAppList(parser)) {
                LogUtil.e(TAG, "Fail to parse app list file.");
                return;
            }
            HashMap<String, ArrayList<String>> configs =
                    ConfigUpdateManager.getInstance(context)
                            .getConfig("package_name_mapping_list");
            if (configs == null) {
                LogUtil.e(TAG, "Fail to get package_name_mapping_list from clone config file.");
                return;
            }
            List<String> appInfoList = configs.get("ios_to_android");
            if (appInfoList == null) {
                LogUtil.e(TAG, "Fail to get ios_to_android from package_name_mapping_list.");
                return;
            }
            Map<String, String> iosToAndroid = new HashMap<String, String>(appInfoList.size());
            for (String info : appInfoList) {
                // Each entry has the form 'iosId|androidPackage'. An entry without '|' is skipped,
                // and fields after the second are ignored; for example, 'a.ios|a.droid|x' maps
                // a.ios to a.droid. A repeated iOS id keeps its later mapping.
                String[] splits = info.split("\\|");
                if (splits.length > 1) {
                    iosToAndroid.put(splits[0], splits[1]);
                }
            }
            for (String ios : appInfos.keySet()) {
                if (iosToAndroid.containsKey(ios)) {
                    packageNameMap.put(ios, iosToAndroid.get(ios));
                } else {
                    packageNameMap.put(ios, ios);
                    LogUtil.d(TAG, "unknown app: ", ios);
                }
            }
            LogUtil.i(TAG, "Success to parse app list file.");
        } catch (FileNotFoundException e) {
            LogUtil.error(TAG, "FileNotFoundException occurred when parse app list file, msg: ",
                    appList.getName());
        } catch (XmlPullParserException e) {
            LogUtil.error(TAG, "XmlPullParserException occurred when parse app list file, msg: ",
                    e.getMessage());
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    /**
     * Holds the text of one node's child tags; toString feeds the debug log in parseAppList.
     */
    public static class AppInfo2 {
        public String appName;

        public String version;

        public String vendor;

        public String other;

        @Override
        public String toString() {
            return "appName: " + appName
                    + ", version:" + version
                    + ", vendor: " + vendor
                    + ", other: " + other;
        }
    }
}
