/*
 * Restores three device settings from a migrated backup and then asks a settings content provider
 * to apply them. startParseProcess loads the manifest file list for the settings module and looks
 * up each source plist by its relative path. It converts each one to JSON, writes the JSON into
 * the backup cache directory and streams that file into a per-setting provider URI.
 * restoreSettings then makes one provider call and turns its boolean result into progress
 * callbacks with fixed counts and sizes. The counters and callback live on a process-wide
 * instance, so reset must run between uses.
 */
package otg.restore2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.clone.veldetro.model.FileInfo;

import app.log.Logger;

import app.veldetro.ManifestUtils;
import app.veldetro.OtgConstantUtils;
import app.veldetro.PlistUtils;

import app.transfer.callback.RestoreCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class SettingOperator {
    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    public static volatile SettingOperator instance;

    public Context context;

    public RestoreCallback callback;

    /**
     * readPlistContent iterates this list, so it must be loaded before any lookup.
     */
    public List<FileInfo> files;

    public int successCount = 0;

    public int failCount = 0;

    public int skippedCount = 0;

    public long totalSize = 0L;

    public long restoredSize = 0L;

    public long failedSize = 0L;
    public SettingOperator(Context context) {
        this.context = context;
    }

    public static SettingOperator getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            instance = new SettingOperator(context);
            return instance;
        }
    }

    public void startParseProcess() {
        Logger.info("SettingOperator", "startParseSettingProcess");
        // Each run reloads the list, so lookups see the current manifest.
        loadFileList();
        String screenOffTime = "screen_off_time";
        String filePathTime = "Library/UserConfigurationProfiles/EffectiveUserSettings.plist";
        // A null result means the plist was not found in the manifest; that setting is then
        // skipped and the other two still run.
        String screenOffTimeJson = readPlistContent("settings", filePathTime);
        if(screenOffTimeJson != null) {
            // The JSON is saved in the cache as screen_off_time.txt and then copied byte for byte
            // to the matching provider path.
            File crtimeFile = saveJsonToFile(screenOffTimeJson, screenOffTime + ".txt");
            Uri timeUri = Uri.parse("content://com.hihonor.android.backup.settings/screen_off_time");
            restoreWallpaper(context, crtimeFile, timeUri);
        }
        Logger.info("SettingOperator", "screenOffTimeJson:" + screenOffTimeJson);

        String blueMode = "blue_mode";
        String filePathBlue = "Library/Preferences/com.apple.CoreBrightness.plist";
        String blueModeJson = readPlistContent("settings", filePathBlue);
        if(blueModeJson != null) {
            File mtimeFile = saveJsonToFile(blueModeJson, blueMode + ".txt");
            Uri blueUri = Uri.parse("content://com.hihonor.android.backup.settings/blue_mode");
            restoreWallpaper(context, mtimeFile, blueUri);
        }
        Logger.info("SettingOperator", "blueModeJson:" + blueModeJson);

        String darkMode = "dark_mode";
        String filePathDark = "Library/Preferences/com.apple.uikitservices.userInterfaceStyleMode.plist";
        String darkModeJson = readPlistContent("settings", filePathDark);
        if(darkModeJson != null) {
            File ctimeFile = saveJsonToFile(darkModeJson, darkMode + ".txt");
            Uri darkUri = Uri.parse("content://com.hihonor.android.backup.settings/dark_mode");
            restoreWallpaper(context, ctimeFile, darkUri);
        }
        Logger.info("SettingOperator", "darkModeJson:" + darkModeJson);
    }

    public final String readPlistContent(String moduleName, String plistFilePath) {
        Logger.info("SettingOperator", "module name:" + moduleName + " plistFilePath:" + plistFilePath);
        String settingPlistPath = "";
        // Scans every entry without stopping; if several entries match the relative path, the last
        // one wins.
        for (FileInfo fileInfo : files) {
            String filePath = fileInfo.getFilePath();
            String relativePath = fileInfo.getRelativePath();
            Logger.info("SettingOperator", "fileInfo:" + filePath);
            if (plistFilePath.equals(relativePath)) {
                Logger.info("SettingOperator", "plistFilePath equals relativePath");
                Logger.info("SettingOperator", "settingPlistPath:" + filePath);
                settingPlistPath = filePath;
            }

        }
        // When nothing matched, the path stays empty, so null is returned without parsing.
        if (TextUtils.isEmpty(settingPlistPath)) {
            Logger.e("SettingOperator", plistFilePath + " file not found");
            return null;
        }
        // 读取 plist 文件并解析为 JSON
        String jsonResult = PlistUtils.parseToJson(settingPlistPath);

        return jsonResult;
    }

    public void restoreSettings() {
        Logger.info("SettingOperator", "doRestore");
        // Every use of the callback is guarded, so a restore without a callback still calls the
        // provider.
        if (callback != null) {
            callback.onRestoreStart();
        }

        ContentProviderClient providerClient = null;
        try {
            Uri uri = Uri.parse("content://com.hihonor.android.backup.settings");
            // A null client or a null result bundle throws NullPointerException, which the catch
            // below handles like a failed restore.
            providerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            Bundle resultBundle = providerClient.call("otg_backup_recover_start", null, null);
            boolean isSuccess = resultBundle.getBoolean("otg_clone_restore_result");
            // Success reports one of one item and 10240 of 10240 bytes. Failure reports one failed
            // item and 0 of 10240 bytes. In both cases onRestoreComplete follows.
            if (isSuccess) {
                if (callback != null) {
                    callback.restoreProgress(1, 1);
                    callback.restoreSize(10 * 1024, 10 * 1024);
                    callback.onRestoreComplete();
                }
            } else {
                if (callback != null) {
                    callback.restoreFailProgress(1, 1);
                    callback.restoreSize(0, 10 * 1024);
                    callback.onRestoreComplete();
                }
            }
        } catch (RemoteException | NullPointerException remoteException) {
            Logger.e("SettingOperator", "doRestore error: " + remoteException.getMessage());
            if (callback != null) {
                callback.restoreFailProgress(1, 1);
                callback.restoreSize(0, 10 * 1024);
                callback.onRestoreComplete();
            }
        } finally {
            // The client is released on every path, including after an exception.
            if (providerClient != null) {
                providerClient.release();
            }
        }
    }

    public final void loadFileList() {
        files = ManifestUtils.getFilesInfos(this.context, "settings");
    }

    /**
     * Copies the file into the provider stream in 8 KB chunks and returns true only when the whole
     * copy finishes. A missing file, a null argument, a stream that cannot be opened or any
     * exception yields false.
     */
    public final boolean restoreWallpaper(Context context, File wallPaperFile, Uri uri) {
        Logger.info("SettingOperator", "restoreWallPaperInfo begin");
        if (wallPaperFile != null && wallPaperFile.exists() && context != null && uri != null) {
            // Try-with-resources closes both streams on every exit, including the early return
            // when the stream is null.
            try (OutputStream outputStream = openOutputStream(context, uri);
                 FileInputStream fileInputStream = new FileInputStream(wallPaperFile)) {
                if (outputStream == null) {
                    Logger.e("SettingOperator", "restoreWallPaperInfo outputStream is null");
                    return false;
                }

                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                return true;
            } catch (IOException ex) {
                Logger.e("SettingOperator", "restoreWallPaperInfo IOException: " + ex.getMessage());
                return false;
            } catch (Exception e) {
                Logger.e("SettingOperator", "restoreWallPaperInfo Exception: " + e.getMessage());
                return false;
            }
        } else {
            Logger.e("SettingOperator", "file, context, or uri is null");
            return false;
        }
    }

    public final OutputStream openOutputStream(Context context, Uri uri) {
        // Returns null instead of throwing, so the caller checks for null before copying.
        if(context == null || uri == null) {
            Logger.e("SettingOperator", "context or url is null");
            return null;
        }

        try {
            return context.getContentResolver().openOutputStream(uri);
        } catch (FileNotFoundException e) {
            Logger.e("SettingOperator", "openOutputStream error FileNotFoundException." + e.getMessage());
            return null;
        } catch (Exception e) {
            Logger.e("SettingOperator", "openOutputStream error." + e.getMessage());
            return null;
        }

    }

    public void setCallback(RestoreCallback callback) {
        this.callback = callback;
    }

    public void reset() {
        // Clears the callback along with all counters and sizes, so the next restore sends no
        // events until setCallback runs again.
        this.callback = null;
        this.successCount = 0;
        this.totalSize = 0L;
        this.failCount = 0;
        this.skippedCount = 0;
        this.restoredSize = 0L;
        this.failedSize = 0L;
    }

    public final File saveJsonToFile(String jsonContent, String fileName) {
        Logger.info("SettingOperator", "saveJsonToFile.");
        // Writes into the backup cache directory and replaces any earlier file with the same name.
        File file = new File(OtgConstantUtils.getBackupCacheDir(), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The bytes use the platform default charset.
            fos.write(jsonContent.getBytes());
            fos.flush();
        } catch (IOException e) {
            Logger.e("SettingOperator", "saveJsonToFile exception ," + e.getMessage());
            // On a write error the partial file is deleted but still returned; restoreWallpaper
            // then finds it missing and returns false.
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.e("SettingOperator", "saveJsonToFile IOException ," + e.getMessage());
                }
            }
        }
        return file;
    }
}
