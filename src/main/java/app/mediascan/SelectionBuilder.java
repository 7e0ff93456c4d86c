/*
 * Builds the storage-root part of a MediaStore selection and collects file sizes under a
 * directory. buildSelection picks the primary or second-space prefix from StoragePaths.
 * buildPathLike then keeps rows under that prefix, and buildExcludeClause adds one NOT LIKE term
 * per exclusion pattern, with document categories using the longer list. collectFileSizes walks a
 * directory tree recursively into a path-to-length map.
 */
package app.mediascan;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util6.FileUtils;
import app.util6.StoragePaths;
import com.hihonor.android.backup.service.utils.BackupUtils;

/**
 * Multimedia file index preparation
 */
public class SelectionBuilder {

    /**
     * Built once at class load from BackupUtils.getRootFolderName(). Each pattern ends with its
     * own closing quote because buildExcludeClause opens the quote before the base prefix.
     */
    public static final String healthPathPattern = "/" + BackupUtils.getRootFolderName() + "/com.hihonor.health%'";

    public static final String betaClubPathPattern = "/" + BackupUtils.getRootFolderName() + "/BetaClub/%'";

    public static final String picFavoritePattern = "/" + BackupUtils.getRootFolderName() + "/CloudClone/pic_favorite.txt'";

    public static final String wifiPattern = "/" + BackupUtils.getRootFolderName() + "/CloudClone/wifi.txt'";

    /**
     * Exclusions for non-document categories; each entry follows the base prefix directly, so
     * "/log%'" with base P yields (_data NOT LIKE 'P/log%').
     */
    public static final List<String> excludedPaths = new ArrayList<>(
        Arrays.asList("/HonorBackup%'",
            "/honor/com.hihonor.health%'", healthPathPattern, "/log%'", "/BetaClub%'"));

    /**
     * Used for 506 and 515. Besides the general entries it drops root entries starting with a dot,
     * paths with a segment ending in log, logs or named cache, and single files matched exactly
     * because their patterns have no %.
     */
    public static final List<String> excludedDocumentPaths = new ArrayList<>(
        Arrays.asList("/HonorBackup%'",
            "/honor/com.hihonor.health%'", "/BetaClub%'",
            "/Honor/BetaClub/%'", "/Honor/CloudClone/pic_favorite.txt'",
            "/Honor/CloudClone/wifi.txt'", "/%log/%'", "/%logs/%'",
            "/.%'", "/%/cache/%'",
            "/RCS/.RCS_BACKUP/file_folder_map.txt'", healthPathPattern, betaClubPathPattern,
            picFavoritePattern, wifiPattern));

    /**
     * Returns an empty string for an empty list. Otherwise every term starts with " AND ", so the
     * result must follow a preceding condition such as buildPathLike's.
     */
    public static String buildExcludeClause(String base, List<String> exclusions) {
        StringBuilder builder = new StringBuilder();
        for (String pattern : exclusions) {
            builder.append(" AND ");
            builder.append('(')
                .append(MediaStore.Files.FileColumns.DATA)
                .append(" NOT LIKE '").append(base)
                .append(pattern).append(')');
        }
        return builder.toString();
    }

    public static String buildExcludeForCategory(String base, int category) {
        if (category == 506 || category == 515) {
            return buildExcludeClause(base, excludedDocumentPaths);
        } else {
            return buildExcludeClause(base, excludedPaths);
        }
    }

    /**
     * Example: base P gives (_data LIKE 'P%').
     */
    public static String buildPathLike(String base) {
        StringBuilder builder = new StringBuilder();
        builder.append("(").append(MediaStore.Files.FileColumns.DATA)
            .append(" LIKE '").append(base).append("%')");
        return builder.toString();
    }

    /**
     * get selection str for the category
     *
     * @param context context
     * @param category category
     * @return selection string
     */
    public static String buildSelection(Context context, int category) {
        // gets the storage path prefixes
        if (context == null) {
            // A null context or a null primary prefix yields null, which createSelectionByCategory
            // turns into a null selection for prefixed categories.
            return null;
        }
        String[] pathKeys = StoragePaths.getPathPrefixes(context);
        if (pathKeys[0] == null) {
            return null;
        }
        boolean isSecondSpace = CloneStatus.isSecondSpace();
        // Example: base P for a document category gives (_data LIKE 'P%') followed by one AND
        // (_data NOT LIKE 'P...') term per excludedDocumentPaths entry.
        String base = isSecondSpace ? pathKeys[1] : pathKeys[0];
        StringBuilder builder = new StringBuilder();
        builder.append(buildPathLike(base)).append(buildExcludeForCategory(base, category));
        return builder.toString();
    }

    /**
     * Obtain the full file path and length based on the folder
     *
     * @param dir dir
     * @return Map<String, Long>
     */
    public static Map<String, Long> collectFileSizes(File dir) {
        Map<String, Long> hashMap = new HashMap<String, Long>(16);
        if (dir == null) {
            // A null or missing directory yields an empty map, never null.
            return hashMap;
        }
        if (!dir.exists()) {
            return hashMap;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.exists()) {
                    continue;
                }
                if (file.isDirectory()) {
                    // Subdirectories are walked recursively and their entries merged in; only
                    // non-directory files become keys in this branch.
                    Map<String, Long> temp = collectFileSizes(file);
                    if (temp.size() > 0) {
                        hashMap.putAll(temp);
                    }
                } else {
                    hashMap.put(FileUtils.getFilePath(file), file.length());
                }
            }
        }
        // An empty directory adds nothing. listFiles returning null, because dir is not a
        // directory or cannot be listed, records dir itself with its own length, so passing a
        // regular file gives a one-entry map.
        if (files == null && dir.exists()) {
            hashMap.put(FileUtils.getFilePath(dir), dir.length());
        }
        return hashMap;
    }
}
