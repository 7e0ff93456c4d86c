/*
 * Deletes files under a list of paths on a background thread, then notifies the media system. When
 * directFiles is false, each path's children are the targets and the path itself remains; when it
 * is true, each path is a target. run() collects the targets, deletes each one except a file with
 * the reserved name, optionally removes the roots, and always ends in finish().
 */
package app.capacity;

import android.content.Context;
import android.content.Intent;

import app.clone.CloneUtil;
import app.log.Logger;
import app.util6.FileUtils;
import android.media.MediaScannerConnection;
import app.util6.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileCleanupThread extends Thread {

    private static final String TAG = "c9.e";

    private Context context;

    private List<String> paths;

    /**
     * Filled by collectFiles. finish() notifies the media system only when this list is non-empty.
     */
    private List<File> pendingFiles = new ArrayList<>();

    private boolean directFiles;

    private boolean deleteRootPaths;

    public FileCleanupThread(Context context, List<String> paths) {
        this(context, paths, false, false);
    }

    public FileCleanupThread(Context context, List<String> paths, boolean directFiles) {
        this(context, paths, directFiles, false);
    }

    public FileCleanupThread(Context context, List<String> paths,
                             boolean directFiles, boolean deleteRootPaths) {
        this.context = context;
        this.paths = paths;
        this.directFiles = directFiles;
        this.deleteRootPaths = deleteRootPaths;
    }

    public static void sendMediaMountedBroadcast(Context context) {
        if (context == null) {
            return;
        }

        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_MEDIA_MOUNTED);
        mIntent.putExtra("filemanager.flag", true);
        context.sendBroadcast(mIntent);
    }

    /**
     * Empties the caller's own list and nulls every field, so this object cannot be reused
     * afterwards.
     */
    public void clearState() {
        paths.clear();
        paths = null;
        pendingFiles.clear();
        pendingFiles = null;
        context = null;
    }

    /**
     * Returns true for null or missing targets. Directories are emptied depth-first, ignoring each
     * child's result. The return value reflects only the target's own delete, which fails if any
     * child remained.
     */
    public boolean deleteRecursively(File target) {
        if (target == null || !target.exists()) {
            return true;
        }

        if (target.isFile()) {
            long start = System.currentTimeMillis();
            long fileLen = target.length();
            String fileName = target.getName();
            FileUtils.prepareForDelete(target);
            boolean res = target.delete();
            // log only files larger than 1 GB
            if (fileLen > 1073741824L) {
                Logger.warnValues(TAG, "deleteFile result:" + res + " fileName:" + fileName, " length: " + fileLen,
                        " time: " + (System.currentTimeMillis() - start));
            }
            return res;
        }

        File[] files = target.listFiles();
        if (files != null && files.length > 0) {
            for (File item : files) {
                deleteRecursively(item);
            }
        }

        return target.delete();
    }

    /**
     * With the feature enabled, each root path goes to the media scanner; otherwise a
     * media-mounted broadcast is sent.
     */
    public void finish() {
        if (!pendingFiles.isEmpty()) {
            if (CloneUtil.isFeatureEnabled()) {
                for (String path : paths) {
                    MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
                }
            } else {
                FileCleanupThread.sendMediaMountedBroadcast(context);
            }
        }
        clearState();
    }

    @Override
    public void run() {
        // After clearState() paths is null, so calling run() again returns here.
        if (paths == null) {
            return;
        }

        collectFiles(paths);

        if (pendingFiles.size() < 1) {
            finish();
            return;
        }

        for (File file : pendingFiles) {
            // The reserved name is checked only at this top level. A file with that name inside a
            // directory is still deleted.
            if (file != null && file.getName().equals(StoragePaths.getReservedFileName())) {
                continue;
            }

            if (!deleteRecursively(file)) {
                Logger.info(TAG, "Fail when delete file");
            }
        }

        // File.delete() removes a root only when it is a file or an empty directory.
        if (deleteRootPaths) {
            deletePaths(paths);
        }
        finish();
    }

    private void collectFiles(List<String> pathList) {
        for (String path : pathList) {
            File targetFile = new File(path);
            if (!directFiles) {
                File[] files = targetFile.listFiles();
                if (files != null) {
                    pendingFiles.addAll(Arrays.asList(files));
                }
            } else {
                pendingFiles.add(targetFile);
            }
        }
    }

    private void deletePaths(List<String> pathList) {
        for (String path : pathList) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                Logger.errorValues(TAG, file.getPath(), " delete fail!");
            }
        }
    }
}
