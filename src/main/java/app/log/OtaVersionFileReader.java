/*
 * Chooses between a downloaded configuration file and a built-in system path by comparing version
 * numbers read from two version.txt files. Each version file's text is flattened, the part between
 * "version=" and "type" is taken as a dotted version, and that is turned into one integer by
 * padding every part to three digits. getConfigFile uses the downloaded file only when its version
 * is at least the system one. A missing platform class, missing files or unparsable text all give
 * version 0 and lead to the system path.
 */
package app.log;

import android.text.TextUtils;

import com.hihonor.android.cust.HwCfgFilePolicy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class OtaVersionFileReader {
    public static int parseVersionCode(String version) {
        Logger.info("CloudOtaFileManager", "getCode version:" + version);
        int result = 0;
        if (!TextUtils.isEmpty(version) && version.contains(".")) {
            String[] versionSplit = version.split("\\.");
            StringBuilder builder = new StringBuilder();
            try {
                int index = 0;
                while (true) {
                    if (index >= versionSplit.length) {
                        break;
                    }
                    versionSplit[index] = String.format(Locale.ROOT, "%03d", Integer.valueOf(Integer.parseInt(versionSplit[index])));
                    builder.append(versionSplit[index]);
                    index++;
                }
                Logger.info("CloudOtaFileManager", "getCode builder:" + builder);
                if (builder.length() > 0) {
                    result = Integer.parseInt(builder.toString());
                }
            } catch (NumberFormatException e) {
                Logger.warn("CloudOtaFileManager", "getCode NumberFormatException.");
            }
        }
        return result;
    }

    public static int getDataPathVersion() {
        String[] downloadFiles;
        File configFile;
        try {
            downloadFiles = HwCfgFilePolicy.getDownloadCfgFile("deviceclone", "deviceclone/version.txt");
        } catch (NoClassDefFoundError e) {
            Logger.error("CloudOtaFileManager", "getDataPathVersion, HwCfgFilePolicy NoClassDefFoundError.");
            return 0;
        }
        if (downloadFiles == null || downloadFiles.length <= 0) {
            configFile = null;
        } else {
            // Only the first path returned is read.
            configFile = new File(downloadFiles[0]);
        }
        return parseVersionCode(readVersionString(configFile));
    }

    public static String readVersionString(File file) {
        String type;
        if (file == null || !file.exists()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            StringBuilder fileContent = new StringBuilder();
            // Lines are joined with no separator, so the two markers may sit on different lines of
            // the file.
            while (line != null) {
                fileContent.append(line);
                line = reader.readLine();
            }
            String content = fileContent.toString();
            if (!TextUtils.isEmpty(content) && content.contains("version=") && content.contains("type")) {
                // Example: "version=1.0.2type=x" yields "1.0.2". If "type" appears before
                // "version=", substring throws and the catch below returns "".
                type = content.substring(content.indexOf("version=") + 8, content.indexOf("type"));
                return type;
            }
            return "";
        } catch (IOException e) {
            Logger.error("CloudOtaFileManager", "parseVersionString IOException.");
            return "";
        } catch (IndexOutOfBoundsException e) {
            Logger.error("CloudOtaFileManager", "parseVersionString IndexOutOfBoundsException.");
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error("CloudOtaFileManager", "reader close IOException.");
                }
            }
        }
    }

    public static File getConfigFile(String dataPathConfig, String systemPath) {
        int dataPathVersion = getDataPathVersion();
        // Zero means no readable downloaded version, so the system path is used without reading
        // the bundled version file.
        if (dataPathVersion == 0) {
            Logger.info("CloudOtaFileManager", "getConfigFile use default file.");
            return new File(systemPath);
        }
        // Ties favour the downloaded file; if the bundled version file is missing its version
        // parses as 0, so any positive downloaded version wins.
        if (dataPathVersion >= parseVersionCode(readVersionString(new File("/system/magic/base/deviceclone/version.txt")))) {
            try {
                String[] dataPathFiles = HwCfgFilePolicy.getDownloadCfgFile("deviceclone", dataPathConfig);
                if (dataPathFiles != null && dataPathFiles.length > 0) {
                    Logger.info("CloudOtaFileManager", "getConfigFile use data file.");
                    return new File(dataPathFiles[0]);
                }
            } catch (NoClassDefFoundError e) {
                Logger.error("CloudOtaFileManager", "getConfigFile, HwCfgFilePolicy NoClassDefFoundError.");
            }
        }
        Logger.info("CloudOtaFileManager", "getConfigFile use default file.");
        return new File(systemPath);
    }
}
