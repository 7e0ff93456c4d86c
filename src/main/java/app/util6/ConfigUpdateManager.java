/*
 * Reads a bundled XML asset of named string lists into a two-level map and exposes it through one
 * lazily created shared instance. The constructor calls loadConfig, which opens the asset and has
 * readVersion read the root tag's version. If that version sorts above the stored one,
 * parseConfigFile walks the remaining tags into a fresh map. That map replaces configs only when
 * the walk finishes without a parser or I/O exception. Callers then read one inner map at a time
 * with getConfig.
 */
package app.util6;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.log.Logger;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigUpdateManager {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance to another thread.
     */
    public static volatile ConfigUpdateManager instance;
    /**
     * Starts empty, so getConfig returns null rather than failing before a load succeeds or when
     * the asset is missing.
     */
    public HashMap<String, HashMap<String, ArrayList<String>>> configs = new HashMap<String, HashMap<String, ArrayList<String>>>(2);
    /**
     * Stays null until a parse succeeds, and compareVersions sorts null below any string, so the
     * first readable version always loads.
     */
    public String version;

    public ConfigUpdateManager(Context context) {
        loadConfig(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static ConfigUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigUpdateManager.class) {
                if (instance == null) {
                    instance = new ConfigUpdateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Nulls sort lowest, and two non-null versions compare as plain strings rather than numbers,
     * so "10" sorts below "9". For example ("1.2", null) gives 1, while (null, null) gives 0.
     */
    public final int compareVersions(String v1, String v2) {
        if (v1 == null && v2 == null) {
            return 0;
        }
        if (v1 == null) {
            return -1;
        }
        if (v2 == null) {
            return 1;
        }
        return v1.compareTo(v2);
    }

    /**
     * Expects the parser to sit just past the root tag. Each list tag names an outer key, each
     * array tag names an inner key, and each item's text is appended to the current array.
     */
    public final boolean parseConfigFile(XmlPullParser xmlPullParser) {
        boolean parseConfigResult;
        HashMap<String, HashMap<String, ArrayList<String>>> configs = new HashMap<String, HashMap<String, ArrayList<String>>>(2);
        String oemType = null;
        String configType = null;
        HashMap<String, ArrayList<String>> configMap = null;
        ArrayList<String> configList = null;
        while (true) {
            try {
                XmlParserUtils.advanceToNextStartTag(xmlPullParser);
                String tag = xmlPullParser.getName();
                if (tag != null) {
                    if ("item".equals(tag)) {
                        // An item outside a list, or inside a list before any array, is skipped
                        // without error.
                        if (oemType != null && configType != null) {
                            configMap = getOrCreateItemMap(oemType, configs, configMap);
                            configList = getOrCreateList(configType, configMap, configList);
                            configList.add(xmlPullParser.nextText());
                        }
                    } else if ("array".equals(tag)) {
                        if (oemType != null) {
                            // Takes the first attribute whatever its name. A repeated array name
                            // within one list replaces the earlier list, because getOrCreateList
                            // puts a new one.
                            configType = xmlPullParser.getAttributeValue(0);
                            configList = null;
                        }
                    }  else if ("list".equals(tag)) {
                        // a new list starts a fresh map and array for its entries
                        oemType = xmlPullParser.getAttributeValue(0);
                        configType = null;
                        configMap = null;
                        configList = null;
                    } else {
                        Logger.debug(TAG, "unknown xml tag");
                    }
                    continue;
                } else {
                    // The new map is swapped in whole, so readers never see a half-parsed result.
                    this.configs = configs;
                    parseConfigResult = true;
                    break;
                }
            } catch (XmlPullParserException e) {
                Logger.error(TAG, "doParseConfigFile XmlPullParserException");
            } catch (IOException e) {
                Logger.error(TAG, "doParseConfigFile IOException");
            }
            // On any exception the partly built map is dropped, and configs and version keep their
            // earlier values.
            parseConfigResult = false;
            break;

        }
        return parseConfigResult;
    }

    /**
     * The key is the first attribute of a list tag; the result is that list's array-name-to-items
     * map, or null if absent.
     */
    public HashMap<String, ArrayList<String>> getConfig(String configType) {
        if (!configs.containsKey(configType)) {
            return null;
        }
        return configs.get(configType);
    }

    /**
     * Returns null when the context is null or the asset cannot be opened; otherwise the caller
     * must close the stream.
     */
    public final InputStream openLocalConfigStream(Context context) {
        InputStream xmlConfig = null;
        if (getConfigSourceType() == 0) {
            if (context == null) {
                return null;
            }
            AssetManager assetManager = context.getAssets();
            try {
                xmlConfig = assetManager.open(CLONE_OEM_CONFIG_LIST);
            } catch (IOException e) {
                Logger.warn(TAG, "getLocalConfigStream error");
            }
        }
        return xmlConfig;
    }

    public final int getConfigSourceType() {
        return 0;
    }

    public final String readVersion(XmlPullParser xmlPullParser) {
        if (xmlPullParser == null) {
            return null;
        }
        String version = null;
        try {
            // If the root tag is not clone_config_list, the exception is logged and null is
            // returned, which then blocks the load in compareVersions.
            XmlParserUtils.assertStartTag(xmlPullParser, "clone_config_list");
            version = xmlPullParser.getAttributeValue(null, VERSION);
        } catch (XmlPullParserException e) {
            Logger.error(TAG, "found version error:XmlPullParserException");
        } catch (IOException e) {
            Logger.error(TAG, "found version error");
        }
        Logger.info(TAG, "Success to get config version: " + version);
        return version;
    }

    /**
     * The new map goes into configs at once, so items added later through the returned reference
     * land in configs too.
     */
    public final HashMap<String, ArrayList<String>> getOrCreateItemMap(String oemType, HashMap<String, HashMap<String, ArrayList<String>>> configs, HashMap<String, ArrayList<String>> itemMap) {
        if (itemMap == null) {
            itemMap = new HashMap<String, ArrayList<String>>();
            configs.put(oemType, itemMap);
        }
        return itemMap;
    }

    public final ArrayList<String> getOrCreateList(String configType, HashMap<String, ArrayList<String>> itemMap, ArrayList<String> configList) {
        if (configList == null) {
            configList = new ArrayList<String>();
            itemMap.put(configType, configList);
        }
        return configList;
    }

    public final void loadConfig(Context context) {
        InputStream xmlConfig = openLocalConfigStream(context);
        if (xmlConfig == null) {
            return;
        }
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            if (xmlPullParser != null) {
                xmlPullParser.setInput(xmlConfig, "UTF-8");
                String newVersion = readVersion(xmlPullParser);
                // A version that does not sort above the stored one skips parsing entirely.
                if (compareVersions(newVersion, version) > 0) {
                    Logger.info(TAG, "Try to load config, version: " + newVersion);
                    if (parseConfigFile(xmlPullParser)) {
                        version = newVersion;
                        Logger.info(TAG, "Success to load config, version: " + version);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            Logger.error(TAG, "parseConfigFile error:XmlPullParserException");
        } finally {
            // Runs on every path after the stream opens, including a failed setInput.
            IoUtils.close(xmlConfig);
        }
    }

    private static final String TAG = "ConfigUpdateManager";

    private static final String CLONE_OEM_CONFIG_LIST = "clone_config_list.xml";

    private static final String VERSION = "version";

}
