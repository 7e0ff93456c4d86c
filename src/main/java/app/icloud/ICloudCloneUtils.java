/*
 * Static helpers for staging JSON, converting dates, decoding Base64 and compressed payloads, and
 * calling content providers. The one piece of shared state is a temp directory under the app's
 * files directory, found by getPhoneCloneDir through the application singleton. saveJsonFile,
 * readJsonFile and deleteJsonFile each address a bare name plus ".json" inside it, and
 * clearCloneTempDir removes the directory, which the next saveJsonFile recreates. Byte payloads
 * flow from decodeBase64 into decompressBytes, which picks inflateZlib or gunzip by the leading
 * bytes. Most methods log and return a neutral value (null, 0, false, "" or an empty array)
 * instead of throwing.
 */
package app.icloud;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util4.BundleUtils;
import com.hihonor.android.backup.service.utils.BackupUtils;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.util6.UriUtils;

public class ICloudCloneUtils {
    /**
     * Computed once when the class is initialised and fixed afterwards, since it is static final.
     */
    public static final int CLONE_TYPE = CloneTypeUtil.getCloneType();
    /**
     * Subdirectory under the app's private files directory where the JSON helpers keep their
     * files; getPhoneCloneDir appends it.
     */
    private static final String PHONE_CLONE_TEMP_DIR = "ICloudCloneTemp";

    /**
     * Applies a modification time in epoch milliseconds. A null file, a missing file or a zero
     * time is only logged and leaves the file untouched. A negative time makes
     * File.setLastModified throw IllegalArgumentException, which is caught here.
     */
    public static void setFileLastModified(File file, long lastModified) {
        if (file == null) {
            Logger.e("ICloudCloneUtils", "file is null");
        } else if (!file.exists()) {
            Logger.e("ICloudCloneUtils", "setLastModified file is non-existent");
        } else if (lastModified == 0) {
            Logger.e("ICloudCloneUtils", "dateModified is 0");
        } else {
            try {
                file.setLastModified(lastModified);
            } catch (IllegalArgumentException e) {
                Logger.e("ICloudCloneUtils", "saveFileProperties IllegalArgumentException");
            } catch (Exception e) {
                Logger.e("ICloudCloneUtils", "saveFileProperties Exception");
            }
        }
    }

    /**
     * Writes jsonString to <temp dir>/<fileName>.json and reports success. An empty name or
     * content, a missing application context, or a directory that cannot be made all return false
     * before anything is written.
     */
    public static boolean saveJsonFile(String fileName, String jsonString) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("ICloudCloneUtils", "fileName is null");
            return false;
        } else if (TextUtils.isEmpty(jsonString)) {
            Logger.e("ICloudCloneUtils", "jsonString is null");
            return false;
        } else {
            String phoneCloneDir = getPhoneCloneDir(AppActivityManager.getInstance().getApplication());
            if (TextUtils.isEmpty(phoneCloneDir)) {
                Logger.e("ICloudCloneUtils", "phoneCloneDir is null");
                return false;
            }
            File file = new File(phoneCloneDir);
            // mkdir creates only the last level; the app files directory above it is expected to
            // exist. Modules restore in parallel, so a directory that another module made at the
            // same moment counts as there. An existing file of the same name is overwritten.
            if (file.mkdir() || file.isDirectory()) {
                // The ".json" is appended here, as in readJsonFile and deleteJsonFile, so callers
                // pass the bare name.
                String filePath = phoneCloneDir + File.separator + fileName + ".json";
                // FileWriter uses the platform default charset, which is UTF-8 on Android.
                // Try-with-resources closes and flushes the writer before the true result leaves
                // the method.
                try (FileWriter fileWriter = new FileWriter(filePath)) {
                    fileWriter.write(jsonString);
                    return true;
                } catch (IOException e) {
                    Logger.e("ICloudCloneUtils", "saveJsonFile IOException");
                    return false;
                } catch (Exception e) {
                    Logger.e("ICloudCloneUtils", "saveJsonFile Exception");
                    return false;
                }
            } else {
                Logger.e("ICloudCloneUtils", "saveJsonFile mkdir error");
                return false;
            }
        }
    }

    /**
     * Returns the whole content of <temp dir>/<fileName>.json, or null for an empty name or any
     * read error.
     */
    public static String readJsonFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("ICloudCloneUtils", "fileName is null");
            return null;
        }
        String phoneCloneDir = getPhoneCloneDir(AppActivityManager.getInstance().getApplication());
        StringBuilder sb = new StringBuilder();
        // A missing file surfaces as FileNotFoundException, which is an IOException, and yields
        // null.
        try (FileReader fileReader = new FileReader(new File(phoneCloneDir, fileName + ".json"));
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Lines are joined without separators. Valid JSON cannot hold a raw line break
                // inside a string, so the joined text parses to the same value.
                sb.append(readLine);
            }
            return sb.toString();
        } catch (IOException e) {
            Logger.e("ICloudCloneUtils", "readJsonFile IOException");
            return null;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "readJsonFile Exception");
            return null;
        }
    }

    /**
     * Goes through deleteRecursively, so a file that is already absent still yields true.
     */
    public static boolean deleteJsonFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("ICloudCloneUtils", "fileName is null");
            return false;
        }
        String phoneCloneDir = getPhoneCloneDir(AppActivityManager.getInstance().getApplication());
        if (TextUtils.isEmpty(phoneCloneDir)) {
            Logger.e("ICloudCloneUtils", "phoneCloneDir is null");
            return false;
        }
        return deleteRecursively(new File(phoneCloneDir + File.separator + fileName + ".json"));
    }

    /**
     * Returns the text after the last dot of the final path segment, without the dot. Example:
     * "photo.JPG" gives "JPG". With separator '/', "a.b/c" has its dot at 1 and its separator at
     * 3, so it gives "". "name." gives "".
     */
    public static String getFileSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("ICloudCloneUtils", "fileName is null");
            return "";
        }
        int lastSeparatorIndex = fileName.lastIndexOf(File.separatorChar);
        int lastDotIndex = fileName.lastIndexOf(".");
        return lastDotIndex > lastSeparatorIndex ? fileName.substring(lastDotIndex + 1) : "";
    }

    /**
     * Looks the lower-cased type up in FileTypeFilters.FILE_TYPE_MAP and returns the mapped value
     * as stored or upper-cased. An unknown type or an empty mapping gives "".
     */
    public static String getFileExtension(String fileType, boolean upperCase) {
        if (TextUtils.isEmpty(fileType)) {
            Logger.e("ICloudCloneUtils", "fileType is null");
            return "";
        }
        String lowerCase = fileType.toLowerCase();
        if (!FileTypeFilters.FILE_TYPE_MAP.containsKey(lowerCase)) {
            Logger.e("ICloudCloneUtils", "FILE_TYPE_MAP is not containsKey " + lowerCase);
            return "";
        }
        String fileExtension = FileTypeFilters.FILE_TYPE_MAP.get(lowerCase);
        if (TextUtils.isEmpty(fileExtension)) {
            Logger.e("ICloudCloneUtils", "fileExtension is null");
            return "";
        } else if (upperCase) {
            return fileExtension.toUpperCase();
        } else {
            return fileExtension;
        }
    }

    /**
     * Whether a field has no text to write: null, empty or only blanks.
     */
    public static boolean tranString(String field) {
        // isEmpty is checked first, so trim is never called on null.
        return TextUtils.isEmpty(field) || field.trim().isEmpty();
    }

    /**
     * Strips the text from the last dot onward. A dot at index 0 is kept, so ".nomedia" stays
     * whole, and "a.tar.gz" becomes "a.tar". Null or empty input is returned unchanged.
     */
    public static String removeFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("ICloudCloneUtils", "fileName is null");
            return fileName;
        }
        int lastIndexOf = fileName.lastIndexOf(".");
        return lastIndexOf > 0 ? fileName.substring(0, lastIndexOf) : fileName;
    }

    /**
     * Moves newFile into oldFile's directory in place of oldFile and removes every "_live_photo"
     * from its name. Example: old /d/IMG.jpg and new /t/IMG_live_photo.jpg give /d/IMG.jpg; if
     * that name is still taken, getUniqueFile picks /d/IMG(1).jpg.
     */
    public static boolean replaceFile(File oldFile, File newFile) {
        if (oldFile == null || newFile == null) {
            Logger.e("ICloudCloneUtils", "param is null");
            return false;
        }
        String newName = newFile.getName().replace("_live_photo", "");
        String parent = oldFile.getParent();
        // A missing old file is accepted, but an existing one must delete first. Deletion happens
        // before the rename, so a false result can come back after the old file is already gone.
        if (!oldFile.exists() || oldFile.delete()) {
            File targetFile = new File(parent, newName);
            if (targetFile.exists()) {
                targetFile = getUniqueFile(targetFile);
            }
            if (targetFile == null) {
                Logger.e("ICloudCloneUtils", "rename new file error file is null");
                return false;
            } else if (newFile.renameTo(targetFile)) {
                return true;
            } else {
                Logger.e("ICloudCloneUtils", "rename new file error");
                return false;
            }
        } else {
            Logger.e("ICloudCloneUtils", "delete old file error");
            return false;
        }
    }

    /**
     * Returns file itself if it is absent, otherwise the first free name(i) variant in the same
     * directory, counting from 1. Example: with a.jpg and a(1).jpg present, the result is
     * a(2).jpg. Each candidate is built from the original base name, so the suffixes never stack.
     */
    public static File getUniqueFile(File file) {
        if (file == null) {
            Logger.e("ICloudCloneUtils", "file is null");
            return null;
        }
        String name = file.getName();
        int lastIndexOf = name.lastIndexOf(".");
        String suffix = "";
        // lastIndexOf > 0 treats a leading dot as part of the name, so ".cfg" becomes ".cfg(1)".
        if (lastIndexOf > 0) {
            suffix = name.substring(lastIndexOf);
            name = name.substring(0, lastIndexOf);
        }
        int i = 1;
        while (file.exists()) {
            file = new File(file.getParent(), name + "(" + i + ")" + suffix);
            i++;
        }
        return file;
    }

    /**
     * Returns String.hashCode, and 0 for null, which is also the hash of "".
     */
    public static int getStringHash(String value) {
        if (value == null) {
            Logger.e("ICloudCloneUtils", "value is null");
            return 0;
        }
        return value.hashCode();
    }

    /**
     * Free bytes available to the app on the data partition: the available block count times the
     * block size.
     */
    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * True only when free space would still exceed 410000000 bytes after requiredBytes are used.
     * Example: 500000000 free and 90000000 required leave exactly 410000000, which is not more, so
     * the result is false.
     */
    public static boolean isSpaceSufficient(long requiredBytes) {
        return getAvailableStorageBytes() - requiredBytes > 410000000;
    }

    public static boolean isNoteSupportICloudClone() {
        try {
            // Reads meta-data from another installed app's manifest. Flag 128 is
            // PackageManager.GET_META_DATA; without it metaData would be null.
            Object supportValue = BundleUtils.getValue(AppActivityManager.getInstance().getApplication().getPackageManager().getApplicationInfo("com.hihonor.notepad", 128).metaData, "honor.support_icloud_restore");
            Logger.info("ICloudCloneUtils", "memoSupportValue " + supportValue);
            if (supportValue == null) {
                return false;
            }
            // Compares the string form with "1", so both an integer 1 and the string "1" pass. A
            // missing package, a missing key or any error gives false.
            return TextUtils.equals(supportValue.toString(), "1");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("ICloudCloneUtils", "isNoteSupportICloudClone NameNotFoundException");
            return false;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "isNoteSupportICloudClone Exception");
            return false;
        }
    }

    /**
     * True when value contains at least one % and every non-empty piece between percent signs is
     * exactly two hex digits. Example: "%41%7e" splits into "", "41", "7e" and passes; "%41x"
     * fails on "41x"; "a%41" fails on "a". value must not be null.
     */
    public static boolean isPercentEncoded(String value) {
        if (!value.contains("%")) {
            return false;
        }
        // The first piece is empty when value starts with %, and split drops trailing empty
        // pieces, which is why empty pieces are skipped.
        for (String part : value.split("%")) {
            if (!part.isEmpty() && !part.matches("[0-9A-Fa-f]{2}")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes a file or a directory tree depth first. Null or absent input counts as success. The
     * result comes only from the final delete; a child that could not be removed leaves its parent
     * non-empty, so that delete returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return true;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when access is denied. The loop is then
            // skipped and the directory's own delete decides the result.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Removes the whole temp directory, including the directory itself.
     */
    public static boolean clearCloneTempDir() {
        String phoneCloneDir = getPhoneCloneDir(AppActivityManager.getInstance().getApplication());
        if (TextUtils.isEmpty(phoneCloneDir)) {
            Logger.e("ICloudCloneUtils", "phoneCloneDir is null");
            return false;
        }
        return deleteRecursively(new File(phoneCloneDir));
    }

    /**
     * Builds <files dir>/ICloudCloneTemp as a string without touching the file system. Only a null
     * context yields null.
     */
    public static String getPhoneCloneDir(Context context) {
        if (context == null) {
            Logger.e("ICloudCloneUtils", "context is null");
            return null;
        }
        return context.getFilesDir() + "/" + PHONE_CLONE_TEMP_DIR;
    }

    /**
     * Turns a list of at least seven integers into yyyyMMdd'T'HHmmss'Z'. Index 0 is ignored;
     * indexes 1 to 6 are year, month counted from 1, day, hour, minute and second. The fields are
     * read in the device's default time zone and written in UTC, so they shift by the zone offset.
     */
    public static String formatDateList(List<Integer> list) {
        if (list != null && list.size() >= 7) {
            Calendar instance = Calendar.getInstance();
            // Calendar months start at 0, hence the minus one. Calendar.set keeps the current
            // milliseconds, which the seconds-level output drops.
            instance.set(list.get(1).intValue(), list.get(2).intValue() - 1, list.get(3).intValue(), list.get(4).intValue(), list.get(5).intValue(), list.get(6).intValue());
            return formatCalendar(instance);
        }
        Logger.e("ICloudCloneUtils", "date is null");
        return "";
    }

    /**
     * Parses fields 1 to 5 as year, month, day, hour and minute in timeZone, with seconds fixed at
     * 00; indexes 0 and 6 are not read. A positive day replaces the list's day. Example: month 5,
     * day 7, hour 9 and minute 3 give a string ending "0507090300", and day 12 makes it end
     * "0512090300". A short list gives 0.
     */
    public static long parseDateListToTimestamp(List<Integer> list, String timeZone, int day) {
        if (list == null || list.size() < 7) {
            Logger.e("ICloudCloneUtils", "parseDateToTimeStamp date is null");
            return 0;
        }
        return parseDateToLong(day <= 0 ? String.format("%d%02d%02d%02d%02d00", list.get(1), list.get(2), list.get(3), list.get(4), list.get(5)) : String.format("%d%02d%02d%02d%02d00", list.get(1), list.get(2), Integer.valueOf(day), list.get(4), list.get(5)), timeZone);
    }

    public static long parseIsoDateToTimestamp(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            Logger.e("ICloudCloneUtils", "dateString is null");
            return 0;
        }
        // A new SimpleDateFormat per call avoids sharing that class, which is not thread-safe,
        // across callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The Z is a literal, so fractional seconds or an offset such as +01:00 fail to parse
            // and give 0. DateFormat.parse need not consume the whole string, so text after the Z
            // is ignored.
            Date parsedDate = simpleDateFormat.parse(dateString);
            if (parsedDate == null) {
                Logger.e("ICloudCloneUtils", "date is null");
                return 0;
            }
            return parsedDate.getTime();
        } catch (ParseException e) {
            Logger.e("ICloudCloneUtils", "convertToTimestamp ParseException");
            return 0;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "convertToTimestamp Exception");
            return 0;
        }
    }

    /**
     * Parses a yyyyMMddHHmmss string in timeZone, using UTC when timeZone is empty.
     * TimeZone.getTimeZone falls back to GMT for an unknown ID, so an unrecognised zone reads as
     * UTC rather than failing.
     */
    public static long parseDateToLong(String date, String timeZone) {
        if (TextUtils.isEmpty(date)) {
            Logger.e("ICloudCloneUtils", "date is null");
            return 0;
        }
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = "UTC";
        }
        // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
        // into the next year instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        try {
            Date parsedDate = simpleDateFormat.parse(date);
            if (parsedDate != null) {
                Logger.info("ICloudCloneUtils", "parse " + parsedDate.getTime());
                return parsedDate.getTime();
            }
            return 0L;
        } catch (ParseException e) {
            Logger.e("ICloudCloneUtils", "convertDateToLong ParseException");
            return 0L;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "convertDateToLong Exception");
            return 0L;
        }
    }

    /**
     * Reads the format that formatCalendar and formatTimestampToUtc write, yyyyMMdd'T'HHmmss'Z',
     * as UTC and returns epoch milliseconds, or 0 on empty input or failure.
     */
    public static long parseUtcDateToTimestamp(String dateToTZ) {
        if (TextUtils.isEmpty(dateToTZ)) {
            Logger.e("ICloudCloneUtils", "dateToTZ is null");
            return 0;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsedDate = simpleDateFormat.parse(dateToTZ);
            if (parsedDate != null) {
                Logger.info("ICloudCloneUtils", "parse " + parsedDate.getTime());
                return parsedDate.getTime();
            }
            return 0L;
        } catch (ParseException e) {
            Logger.e("ICloudCloneUtils", "convertDateTZToTimestamp ParseException");
            return 0L;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "convertDateTZToTimestamp Exception");
            return 0L;
        }
    }

    public static String formatCalendar(Calendar calendar) {
        if (calendar == null) {
            Logger.e("ICloudCloneUtils", "calendar is null");
            return "";
        }
        // The Z is written as a literal; the formatter is set to UTC, so the text is a real UTC
        // time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatTimestampToUtc(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so passing the
        // Long formats the same instant as the Date.
        return simpleDateFormat.format(Long.valueOf(date.getTime()));
    }

    /**
     * True if the array is null or any element is null or "". Blank strings such as " " count as
     * filled, and a call with no arguments returns false.
     */
    public static boolean anyStringEmpty(String... values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums a duration in whole minutes: 10080 per week, 1440 per day, 60 per hour, with seconds
     * truncated by integer division. Example: 1 week, 2 days, 3 hours, 4 minutes and 150 seconds
     * give 10080 + 2880 + 180 + 4 + 2 = 13146.
     */
    public static int calcTotalMinutes(int weeks, int days, int hours, int minutes, int seconds) {
        return (weeks * 10080) + (days * 1440) + (hours * 60) + minutes + (seconds / 60);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length <= 0;
    }

    /**
     * Returns null for a null object, an empty key, a missing key or a value that is not an array,
     * so callers need only one null check.
     */
    public static JSONArray getJsonArrayFromJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            Logger.e("ICloudCloneUtils", "getJSONArray param is null");
            return null;
        }
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            Logger.e("ICloudCloneUtils", "getJSONArray JSONException");
            return null;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "getJSONArray Exception");
            return null;
        }
    }

    /**
     * Same contract as getJsonArrayFromJson, for a nested object.
     */
    public static JSONObject getJsonObjectFromJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            Logger.e("ICloudCloneUtils", "getJSONObject param is null");
            return null;
        }
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            Logger.e("ICloudCloneUtils", "getJSONObject JSONException");
            return null;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "getJSONObject Exception");
            return null;
        }
    }

    /**
     * Bounds are checked before the call, so an out-of-range index logs and returns null. An
     * element that is not an object returns null through the JSONException.
     */
    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int index) {
        if (jsonArray == null || index < 0 || index >= jsonArray.length()) {
            Logger.e("ICloudCloneUtils", "getJSONObject param is null");
            return null;
        }
        try {
            return jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            Logger.e("ICloudCloneUtils", "getJSONObject JSONException");
            return null;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "getJSONObject Exception");
            return null;
        }
    }

    /**
     * org.json coerces numbers and numeric strings and truncates doubles, so 2.9 gives 2. A
     * missing key or a non-numeric value returns 0, the same as a stored 0.
     */
    public static int getIntFromJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            Logger.e("ICloudCloneUtils", "getInt param is null");
            return 0;
        }
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            Logger.e("ICloudCloneUtils", "getInt JSONException");
            return 0;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "getInt Exception");
            return 0;
        }
    }

    /**
     * org.json getString turns non-string values such as numbers into their text. A missing key
     * gives null.
     */
    public static String getStringFromJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            Logger.e("ICloudCloneUtils", "getString param is null");
            return null;
        }
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            Logger.e("ICloudCloneUtils", "getString JSONException");
            return null;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "getString Exception");
            return null;
        }
    }

    /**
     * The result is boxed so that null can mean missing or not a boolean. org.json also accepts
     * the strings "true" and "false" in any case.
     */
    public static Boolean getBooleanFromJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            Logger.e("ICloudCloneUtils", "getBoolean param is null");
            return null;
        }
        try {
            return Boolean.valueOf(jsonObject.getBoolean(key));
        } catch (JSONException e) {
            Logger.e("ICloudCloneUtils", "getBoolean JSONException");
            return null;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "getBoolean Exception");
            return null;
        }
    }

    /**
     * Returns true once value is put under key. With org.json a null value removes any existing
     * mapping for key instead of storing one.
     */
    public static boolean putStringIntoJsonObject(String key, String value, JSONObject jsonObject) {
        if (TextUtils.isEmpty(key) || jsonObject == null) {
            Logger.e("ICloudCloneUtils", "putStringIntoJsonObject param is null");
            return false;
        }
        try {
            jsonObject.put(key, value);
            return true;
        } catch (JSONException e) {
            Logger.e("ICloudCloneUtils", "putStringIntoJsonObject JSONException");
            return false;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "putStringIntoJsonObject Exception");
            return false;
        }
    }

    /**
     * A null jsonArray removes the key, as in putStringIntoJsonObject.
     */
    public static boolean putJsonArrayIntoJsonObject(String key, JSONArray jsonArray, JSONObject jsonObject) {
        if (TextUtils.isEmpty(key) || jsonObject == null) {
            Logger.e("ICloudCloneUtils", "putJsonArrayIntoJsonObject param is null");
            return false;
        }
        try {
            jsonObject.put(key, jsonArray);
            return true;
        } catch (JSONException e) {
            Logger.e("ICloudCloneUtils", "putJsonArrayIntoJsonObject JSONException");
            return false;
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "putJsonArrayIntoJsonObject Exception");
            return false;
        }
    }

    /**
     * Decodes Base64 text into a UTF-8 string. Invalid Base64 becomes an empty array inside
     * decodeBase64, so most failures reach the empty check rather than the catch. Malformed UTF-8
     * bytes become replacement characters. Input that decodes to nothing also returns "".
     */
    public static String decodeBase64String(String encryptedInfo) {
        String decodedInfo;
        if (TextUtils.isEmpty(encryptedInfo)) {
            Logger.e("ICloudCloneUtils", "encryptedInfo is null");
            return "";
        }
        try {
            decodedInfo = new String(decodeBase64(encryptedInfo), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "decode error");
            decodedInfo = null;
        }
        if (TextUtils.isEmpty(decodedInfo)) {
            Logger.e("ICloudCloneUtils", "decodedInfo is null");
            return "";
        }
        return decodedInfo;
    }

    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            Logger.e("ICloudCloneUtils", "encryptedInfo is null");
            return "";
        }
        try {
            // Flag 2 is Base64.NO_WRAP, so the result is one line with no line breaks. An empty
            // array encodes to "".
            return Base64.encodeToString(bytes, 2);
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "decodeBase64 error");
            return "";
        }
    }

    public static byte[] decodeBase64(String encryptedInfo) {
        if (TextUtils.isEmpty(encryptedInfo)) {
            Logger.e("ICloudCloneUtils", "encryptedInfo is null");
            return new byte[0];
        }
        try {
            // Flag 0 is Base64.DEFAULT, which tolerates line breaks in the input. Bad input makes
            // Base64.decode throw IllegalArgumentException, which becomes an empty array here.
            return Base64.decode(encryptedInfo, 0);
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "decodeBase64 error");
            return new byte[0];
        }
    }

    /**
     * Picks the decompressor from the first bytes. Input that is not zlib and is no longer than
     * four bytes yields an empty array without trying gunzip. Longer input that is not valid gzip
     * also ends empty, inside gunzip.
     */
    public static byte[] decompressBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            Logger.e("ICloudCloneUtils", "bytes is null");
            return new byte[0];
        } else if (bytes.length > 1 && bytes[0] == 120 && bytes[1] == -100) {
            // 0x78 0x9C is the zlib header; anything else long enough is treated as gzip
            return inflateZlib(bytes);
        } else {
            if (bytes.length > 4) {
                return gunzip(bytes);
            }
            return new byte[0];
        }
    }

    /**
     * Reads the gzip stream in 1024-byte chunks until end of stream. The GZIPInputStream
     * constructor already reads the header, so non-gzip input fails there with an IOException. Any
     * failure returns an empty array and drops what was read.
     */
    public static byte[] gunzip(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            Logger.e("ICloudCloneUtils", "bytes is null");
            return new byte[0];
        }
        try (GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = gzipInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Logger.e("ICloudCloneUtils", "decodeGZip IOException");
            return new byte[0];
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "decodeGZip Exception");
            return new byte[0];
        }
    }

    /**
     * URL-decodes with UTF-8, so both "+" and "%20" become a space. A malformed escape such as
     * "%zz" makes URLDecoder throw IllegalArgumentException, which returns "".
     */
    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.e("ICloudCloneUtils", "decodeUrl is null");
            return "";
        }
        try {
            return URLDecoder.decode(url, StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "decodeUrl error");
            return "";
        }
    }

    public static byte[] inflateZlib(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            Logger.e("ICloudCloneUtils", "bytes is null");
            return new byte[0];
        }
        // A default Inflater expects the zlib header and trailer, the format decompressBytes
        // routes here. end() releases its native memory, so it is called on every exit path.
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            // The loop ends once the inflater has consumed all input, reached the stream end or
            // needs a dictionary. Any DataFormatException or other failure returns an empty array
            // rather than partial output.
            while (!inflater.needsInput() && !inflater.finished() && !inflater.needsDictionary()) {
                byteArrayOutputStream.write(buffer, 0, inflater.inflate(buffer));
            }
            inflater.end();
            return byteArrayOutputStream.toByteArray();
        } catch (DataFormatException e) {
            Logger.e("ICloudCloneUtils", "decodeZLib DataFormatException");
            inflater.end();
            return new byte[0];
        } catch (Exception e) {
            Logger.e("ICloudCloneUtils", "decodeZLib Exception");
            inflater.end();
            return new byte[0];
        }
    }

    /**
     * Creates dir and any missing ancestors top down through recursion, and returns whether the
     * last mkdir succeeded. Example: with /a present, /a/b/c first recurses to create /a/b, then
     * makes c. A path that does not exist and has a null parent returns false, because
     * ensureDirExists(null) is false.
     */
    public static boolean ensureDirExists(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            return true;
        }
        File parentFile = dir.getParentFile();
        return (parentFile != null && parentFile.exists()) ? dir.mkdir() : ensureDirExists(parentFile) && dir.mkdir();
    }

    /**
     * Calls a provider method by URI and returns the provider's Bundle. A null context, url or
     * method returns null before any provider is touched; arg and extras may be null and pass
     * through. The client is released on every path, including after a successful call.
     */
    public static Bundle callContentResolver(Context context, String url, String method, String arg, Bundle extras) {
        if (context == null) {
            Logger.e("ICloudCloneUtils", "callContentResolver context is null");
            return null;
        } else if (url == null) {
            Logger.e("ICloudCloneUtils", "callContentResolver url is null");
            return null;
        } else if (method == null) {
            Logger.e("ICloudCloneUtils", "callContentResolver method is null");
            return null;
        } else {
            Logger.info("ICloudCloneUtils", "callContentResolver " + method + "arg " + arg);
            Uri uri = UriUtils.parse(url);
            ContentProviderClient contentProviderClient = null;
            try {
                contentProviderClient = getContentProviderClient(context, uri);
                if (contentProviderClient != null) {
                    // The client is unstable, so a crashed provider process shows up here as a
                    // RemoteException, which is caught below and gives null.
                    Bundle call = contentProviderClient.call(method, arg, extras);
                    contentProviderClient.release();
                    return call;
                }
                Logger.e("ICloudCloneUtils", "callContentResolver contentProvider is null");
                if (contentProviderClient != null) {
                    contentProviderClient.release();
                }
                return null;
            } catch (IllegalArgumentException e) {
                Logger.e("ICloudCloneUtils", "catch IllegalArgumentException when callContentResolver");
                if (contentProviderClient != null) {
                    contentProviderClient.release();
                }
                return null;
            } catch (RemoteException e) {
                Logger.e("ICloudCloneUtils", "catch RemoteException when callContentResolver");
                if (contentProviderClient != null) {
                    contentProviderClient.release();
                }
                return null;
            } catch (Exception e) {
                Logger.e("ICloudCloneUtils", "catch Exception when callContentResolver");
                if (contentProviderClient != null) {
                    contentProviderClient.release();
                }
                return null;
            } catch (Throwable th) {
                if (contentProviderClient != null) {
                    contentProviderClient.release();
                }
                throw th;
            }
        }
    }

    /**
     * Returns an unstable client that the caller owns and must release, as callContentResolver
     * does. Null comes back for null arguments, when BackupUtils.isContentProviderExist reports no
     * provider, on a SecurityException, or when the resolver yields none. An unstable client lets
     * the caller survive the provider's process dying.
     */
    public static ContentProviderClient getContentProviderClient(Context context, Uri uri) {
        ContentProviderClient contentProviderClient;
        if (context == null || uri == null) {
            Logger.e("ICloudCloneUtils", "getContentProviderClient parameter is null");
            return null;
        } else if (!BackupUtils.isContentProviderExist(context, uri.toString())) {
            Logger.e("ICloudCloneUtils", "getContentProviderClient: uri: " + uri + " is not exist");
            return null;
        } else {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    Logger.info("ICloudCloneUtils", "getContentProviderClient uri is:" + uri);
                    contentProviderClient = contentResolver.acquireUnstableContentProviderClient(uri);
                } else {
                    Logger.e("ICloudCloneUtils", "contentResolver is null");
                    contentProviderClient = null;
                }
                if (contentProviderClient != null) {
                    return contentProviderClient;
                }
                Logger.e("ICloudCloneUtils", "getContentProviderClient: unstableProvider result is null");
                return contentProviderClient;
            } catch (SecurityException e) {
                Logger.e("ICloudCloneUtils", "getContentProviderClient: occurred SecurityException");
                Logger.e("ICloudCloneUtils", "getContentProviderClient: unstableProvider result is null");
                return null;
            } catch (Throwable th) {
                Logger.e("ICloudCloneUtils", "getContentProviderClient: unstableProvider result is null");
                throw th;
            }
        }
    }

    /**
     * Returns 1 for a connected Wi-Fi network (type 1 is ConnectivityManager.TYPE_WIFI), 0 for
     * mobile (type 0 is TYPE_MOBILE), and -1 for no connection or any other type. A null context
     * also returns 0. "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
     */
    public static int getCurrentNetworkType(Context context) {
        if (context == null) {
            Logger.e("ICloudCloneUtils", "getCurrentNetworkType context is null");
            return 0;
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return -1;
        }
        if (activeNetworkInfo.getType() == 1) {
            return 1;
        }
        return activeNetworkInfo.getType() == 0 ? 0 : -1;
    }

    /**
     * Hashes the integers in order as unsigned big-endian bytes, each left-padded with zeros to
     * length when shorter. Longer values go in unchanged, and length <= 0 turns padding off.
     * Example: length 4 and the value 255 feed 00 00 00 FF. The digest is read as a non-negative
     * BigInteger, and digest() resets messageDigest for reuse.
     */
    public static BigInteger digestIntegers(MessageDigest messageDigest, int length, BigInteger... bigIntegers) {
        if (messageDigest == null) {
            Logger.e("ICloudCloneUtils", "messageDigest is null");
            return null;
        }
        for (BigInteger bigInteger : bigIntegers) {
            byte[] bigIntegerToBytes = bigIntegerToBytes(bigInteger);
            if (length > 0 && bigIntegerToBytes.length < length) {
                byte[] padded = new byte[length];
                // Copying into the end of the zero-filled array keeps the value right-aligned,
                // which is what makes the padding big-endian. A null integer becomes an empty
                // array and so contributes length zero bytes.
                System.arraycopy(bigIntegerToBytes, 0, padded, length - bigIntegerToBytes.length, bigIntegerToBytes.length);
                bigIntegerToBytes = padded;
            }
            messageDigest.update(bigIntegerToBytes);
        }
        return new BigInteger(1, messageDigest.digest());
    }

    /**
     * Drops the sign byte that toByteArray prepends when the top bit of the magnitude is set.
     * Example: 255 gives 00 FF and is returned as FF, 127 gives 7F and is kept, and 0 gives 00 and
     * so an empty array. Negative values keep their two's-complement bytes.
     */
    public static byte[] bigIntegerToBytes(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger.e("ICloudCloneUtils", "bigInteger is null");
            return new byte[0];
        }
        byte[] byteArray = bigInteger.toByteArray();
        return byteArray[0] != 0 ? byteArray : Arrays.copyOfRange(byteArray, 1, byteArray.length);
    }

    /**
     * Encodes with the given charset. Null or "" returns null rather than an empty array.
     */
    public static byte[] toBytes(String value, Charset charset) {
        if (TextUtils.isEmpty(value)) {
            Logger.e("ICloudCloneUtils", "str is null");
            return null;
        }
        return value.getBytes(charset);
    }
}
