/*
 * Builds lists of the apps recorded in a backup's AppInfo.plist that are not installed on this
 * device. getAppDataList loads a JSON mapping from iOS app identifiers to Android package names.
 * It parses the plist's Applications dictionary and drops apps whose mapped package appears in
 * getInstalledPackageNames. The rest are split into two caller-owned lists by whether a mapping
 * exists. Display names come from each app's iTunesMetadata and are shortened by trimToAppName,
 * which stops at the first character isSeparatorChar rejects. Icons are collected under those
 * names and written to cache once the scan completes; getAppLabel is a separate label lookup.
 */
package app.clone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.xml.sax.SAXException;

import app.log.Logger;
import app.module.OtgAppModule;
import app.veldetro.FileUtils;
import app.veldetro.OtgConstantUtils;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;

public class AppDataListUtils {

    private static final String TAG = "AppDataListUtils";

    /**
     * 从AppInfo.plist中提取有用数据，把手机上没有安装的存储到一个列表中
     *
     * @param context                      context
     * @param checkStatus                  initial checked state of the created modules
     * @param mContainedAppDataList        receives apps that have an Android package mapping
     * @param mNotContainedAppDataList     receives apps without an Android package mapping
     */
    public static void getAppDataList(Context context,
                                      boolean checkStatus,
                                      List<OtgAppModule> mContainedAppDataList,
                                      List<OtgAppModule> mNotContainedAppDataList) {
        // Keyed by trimmed app name, so two apps whose names trim to the same text keep only the
        // later icon.
        HashMap<String, byte[]> imageByteMap = new HashMap<>();

        // When the plist is missing, the method returns before touching either list or the icon
        // cache.
        String filePath = OtgConstantUtils.getBackupCacheDir() + "/AppInfo.plist";
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.e(TAG, "file does not exist. ");
            return;
        }

        String iosPkg;
        HashMap<String, String> appMapping = new HashMap<>();
        try {
            String otgMappingJson = OpenTransferUtil.getOtgAppMappingJson();
            if (!TextUtils.isEmpty(otgMappingJson)) {
                JSONObject jsonObj = new JSONObject(otgMappingJson);
                Logger.info(TAG, "Version = " + jsonObj.optString("version"));
                // The region check picks which mapping object is read; a missing key makes
                // optString return an empty string, which Gson turns into a null map and so into
                // the empty-mapping exit below.
                String appMappingJson = SysVersionUtil.isChinaVersion() ?
                        jsonObj.optString("app_mapping") : jsonObj.optString("app_mapping_oversea");
                Gson gsonTemp = new Gson();
                appMapping = gsonTemp.fromJson(appMappingJson, HashMap.class);
            }

            // Without a mapping nothing is listed, not even apps that would have gone to the
            // not-contained list, because this returns before the plist is read.
            if (null == appMapping || appMapping.isEmpty()) {
                Logger.e(TAG, "appMapping is null or empty.");
                return;
            }

            NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(file);
            if (null == rootDict) {
                Logger.e(TAG, "rootDic is null");
                return;
            }

            NSDictionary applications = (NSDictionary) rootDict.get("Applications");
            // Keys of this map are the iOS app identifiers; each value is expected to be a nested
            // map holding raw byte fields.
            HashMap appDicMap = (HashMap) applications.toJavaObject();

            Iterator<String> appItr = appDicMap.keySet().iterator();
            OtgAppModule appModule;

            // Fetched once before the loop; each app then does a linear contains over this list.
            List<String> packageList = getInstalledPackageNames(context);
            while (appItr.hasNext()) {
                iosPkg = appItr.next();
                // An app whose mapped Android package is already installed goes into neither list;
                // for an unmapped identifier the lookup yields null.
                if (packageList.contains(appMapping.get(iosPkg))) {
                    Logger.info(TAG, "current device already installed the app.");
                    continue;
                }

                Object obj = appDicMap.get(iosPkg);
                // Entries that did not convert to a map are ignored without logging.
                if (obj instanceof HashMap) {

                    HashMap appDetailMap = (HashMap<String, byte[]>) appDicMap.get(iosPkg);
                    byte[] iconByteArr = (byte[]) appDetailMap.get("PlaceholderIcon");
                    byte[] metaByteArr = (byte[]) appDetailMap.get("iTunesMetadata");

                    NSObject rootObj = PropertyListParser.parse(metaByteArr);
                    // This and the null itemName check skip only this app; the scan goes on
                    // with the remaining apps.
                    if (rootObj == null) {
                        Logger.e(TAG, "body is null");
                        continue;
                    }
                    HashMap body = (HashMap) rootObj.toJavaObject();
                    String itemName = (String) body.get("itemName");
                    String appNameTemp = itemName;
                    if (appNameTemp == null) {
                        Logger.e(TAG, "appNameTemp is null");
                        continue;
                    }
                    Logger.info(TAG, "appNameTemp = " + appNameTemp + ", iosPkg = " + iosPkg);
                    // Example: an itemName of "My App: Pro" becomes "My App", and "Notes - Daily"
                    // becomes "Notes " with the space kept, since the cut happens at the first
                    // separator.
                    appNameTemp = AppDataListUtils.trimToAppName(appNameTemp);
                    appModule = new OtgAppModule(appNameTemp, "", iosPkg);
                    appModule.setChecked(checkStatus);
                    imageByteMap.put(appNameTemp, iconByteArr);
                    // Mapped apps carry the Android package name; unmapped ones keep the iOS
                    // identifier as their package name.
                    if (appMapping.containsKey(iosPkg)) {
                        appModule.setPackageName(appMapping.get(iosPkg));
                        mContainedAppDataList.add(appModule);
                    } else {
                        appModule.setPackageName(iosPkg);
                        mNotContainedAppDataList.add(appModule);
                    }
                }
            }
            Logger.e(TAG, "mContainedAppDataList size:" + mContainedAppDataList.size());
            Logger.e(TAG, "mNotContainedAppDataList size:" + mNotContainedAppDataList.size());
            // Reached only if the whole scan finished; an exception earlier skips the icon save
            // but leaves any modules already added in the caller's lists.
            FileUtils.saveMapToCache(imageByteMap, context);
        } catch (PropertyListFormatException | ParseException | ParserConfigurationException | SAXException
            | IOException e) {
            // Failures are logged and swallowed, so the caller cannot tell a failed parse from a
            // backup with no eligible apps.
            Logger.e(TAG, "getAppDataList exception: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getAppDataList other exception: " + e.getMessage());
        }
    }

    /**
     * Returns an empty string when the package is not installed, otherwise the label the package
     * manager resolves for it.
     */
    public static String getAppLabel(Context context, String pkg) {
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            String packageName = pkg;
            ApplicationInfo appInfo = packageManager.getPackageInfo(packageName
                    , 0).applicationInfo;
            appName = appInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getAppLabel error NameNotFoundException, name = " + pkg);
        }
        return appName;
    }

    /**
     * Collects the name of every package the package manager reports, logging each one;
     * getAppDataList uses this to filter out installed apps.
     */
    public static List<String> getInstalledPackageNames(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(64);
        List<String> packageNames = new ArrayList<>();

        for (PackageInfo packageInfo : packageInfos) {
            Logger.e(TAG, "info packageName" + packageInfo.packageName);
            packageNames.add(packageInfo.packageName);
        }

        return packageNames;
    }

    /**
     * Keeps the leading run of characters up to the first separator; if the first character is a
     * separator, or the string is empty, the input comes back unchanged, e.g. "(Beta) Maps" stays
     * "(Beta) Maps".
     */
    public static String trimToAppName(String nameStr) {
        StringBuilder appName = new StringBuilder();
        for (int i = 0; i < nameStr.length(); i++) {
            Character charTemp = nameStr.charAt(i);
            if (!isSeparatorChar(charTemp)) {
                appName.append(charTemp);
            } else {
                break;
            }
        }
        if (0 == appName.length()) {
            return nameStr;
        }
        return appName.toString();
    }

    /**
     * define separator character rule: non-letter, non-numeric, non-Chinese and non-space characters
     *
     * @param character character
     * @return isSeparator
     */
    public static boolean isSeparatorChar(Character character) {
        boolean isLetter = false;
        // Only ASCII letters qualify here, so an accented letter ends the name: "Café Bar" trims
        // to "Caf".
        if ((character >= 'A' && character <= 'Z') || (character >= 'a' && character <= 'z')) {
            isLetter = true;
        }

        boolean isDigit = false;
        if (character >= '0' && character <= '9') {
            isDigit = true;
        }

        boolean isChinese = false;
        // Only this CJK ideograph range counts, so full-width punctuation and other scripts are
        // treated as separators.
        if (character >= '\u4E00' && character <= '\u9FA5') {
            isChinese = true;
        }

        boolean isSpace = false;
        if (character == ' ') {
            isSpace = true;
        }
        return !(isLetter || isDigit || isChinese || isSpace);
    }
}
