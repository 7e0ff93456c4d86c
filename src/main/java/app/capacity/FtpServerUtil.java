/*
 * Shared holder for the receive-side FTP layout: a location type, a cached storage root, and a
 * lazily generated receiver directory name. Once getFtpDir has fixed that name, getRootPath,
 * getApkPath and createAllLocations all use the same folder. cleanupOldFiles clears leftovers from
 * earlier sessions on a background thread.
 */
package app.capacity;

import android.content.Context;

import app.applock.AppLockConstants;
import crypto.RandomKeyUtil;
import app.prefs.DeviceInfoStore;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.storage.PreferenceStore;
import app.util6.FileUtils;
import app.util6.RuntimePermissionUtils;
import app.util6.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final public class FtpServerUtil {

    private static final String MODUEL_NAME = "FtpServerUtil";

    /**
     * Created when the class loads and never replaced.
     */
    private static FtpServerUtil INSTANCE = new FtpServerUtil();

    private int serverPort;

    private String deviceWifiName;

    private int locationType;

    private String ftpBaseDir;

    private String cachedRootPath = null;

    /**
     * Lets getLocationType run initLocationType only once, until refreshRootPath clears this flag.
     */
    private boolean locationResolved = false;

    private boolean ftpReady = false;

    private FtpServerUtil() {

    }

    public static FtpServerUtil getInstance() {
        return INSTANCE;
    }

    public String getFtpDirName() {
        String mDirName = getFtpDir();
        // Keeps the text after the last separator, e.g. "/receiverXXXXXXXX_FTP" becomes
        // "receiverXXXXXXXX_FTP".
        return mDirName.substring(mDirName.lastIndexOf(File.separator) + 1);
    }

    public void clearServerCallback() {
        DataCache.getInstance().setCloneResult(null);
    }

    /**
     * Each call produces a new name from eight random characters. getFtpDir calls it once and
     * caches the result.
     */
    public String buildFtpDirName() {
        return File.separator + "receiver" + RandomKeyUtil.randomString(8) + "_FTP";
    }

    /**
     * Covers the FTP subpath on storage roots 2 and 3 (root 3 only with all-files access), the
     * receive path, a fixed app-private clone directory and the temp path. Null roots are skipped.
     * The thread deletes the contents of these directories and keeps the directories themselves.
     */
    public static void cleanupOldFiles(Context context, boolean deletePic) {
        Logger.info(MODUEL_NAME, "Delete old Files of clone on external and internal card.");
        List<String> cleanupPaths = new ArrayList<>();
        String tmpPath = StoragePaths.getStorageRoot(context, 2);
        String sPath = StoragePaths.getStorageRoot(context, 3);
        if (tmpPath != null) {
            cleanupPaths.add(tmpPath + AppLockConstants.FtpPath.ftpPath);
        }

        if (RuntimePermissionUtils.hasAllFilesAccess(context) && sPath != null) {
            cleanupPaths.add(sPath + AppLockConstants.FtpPath.ftpPath);
        }

        cleanupPaths.add(StoragePaths.getReceivePath(context, 2, deletePic));
        cleanupPaths.add("/data/data/com.hihonor.android.clone/files/clone/");
        tmpPath = StoragePaths.getTempPath(context);
        if (tmpPath != null) {
            cleanupPaths.add(tmpPath);
        }
        new FileCleanupThread(context, cleanupPaths).start();
    }

    /**
     * fillPictures selects the receive path; otherwise the base is the storage root cached on
     * first use plus the FTP subpath. The receiver directory is created under that base, then the
     * fixed subfolders inside it, and permissions are fixed on it. An IOException stops at the
     * failing folder and returns false. A null base creates nothing and still returns true.
     */
    public boolean createAllLocations(int cloneDesign, boolean fillPictures) {
        String loc;
        if (fillPictures) {
            loc = StoragePaths.getReceivePath(
                    AppActivityManager.getInstance().getApplication(), getLocationType(), true);
        } else {
            if (cachedRootPath == null) {
                cachedRootPath = StoragePaths.getStorageRoot(
                    AppActivityManager.getInstance().getApplication(), getLocationType());
            }
            loc = cachedRootPath == null ? null : cachedRootPath + AppLockConstants.FtpPath.ftpPath;
        }
        if (loc != null) {
            try {
                String[] pathArr =  {
                    loc, getFtpDir()
                };
                createDirectory(pathArr);
                loc = loc + getFtpDir();
                Logger.debugMessage(MODUEL_NAME, "createAllLocation(i)");
                String[] pathAudio =  {
                    loc, "/audio" };
                createDirectory(pathAudio);

                String[] pathVideo = {
                        loc, "/video" };
                createDirectory(pathVideo);

                String[] pathPhoto = {
                        loc, "/photo" };
                createDirectory(pathPhoto);

                String[] pathDoc = {
                        loc, "/doc" };
                createDirectory(pathDoc);

                String[] pathSound = {
                        loc, "/soundrecorder" };
                createDirectory(pathSound);

                String[] pathCallRecord = {
                        loc, "/callRecorder" };
                createDirectory(pathCallRecord);

                String[] pathOther = {
                        loc, "/otherFile" };
                createDirectory(pathOther);

                String[] pathAudioSd = {
                        loc, "/audio_sd" };
                createDirectory(pathAudioSd);

                String[] pathVideoSd = {loc,
                        "/video_sd" };
                createDirectory(pathVideoSd);

                String[] pathPhotoSd = {
                        loc, "/photo_sd" };
                createDirectory(pathPhotoSd);

                String[] pathDocSd = { loc,
                        "/doc_sd" };
                createDirectory(pathDocSd);

                String[] pathOtherSd = {
                        loc, "/otherFile_sd" };
                createDirectory(pathOtherSd);

                String[] pathWechat = {
                        loc, "/wechat_record" };
                createDirectory(pathWechat);

                String[] pathSmartCare = {
                        loc, "/smartcare" };
                createDirectory(pathSmartCare);

                String[] pathChatSms = {
                        loc, "/chatSms" };
                createDirectory(pathChatSms);
                FileUtils.fixPermissions(loc);
            } catch (IOException e) {
                Logger.e(MODUEL_NAME, "createAllLocation IOException ");
                return false;
            }
        }
        return true;
    }

    private String createDirectory(String[] pathList) throws IOException {
        return FileUtils.createPath(pathList, null);
    }

    /**
     * Returns the receive path for the current location type followed by getFtpDir().
     */
    public String getRootPath(boolean fillReceiverPath) {
        String loc = StoragePaths.getReceivePath(
                AppActivityManager.getInstance().getApplication(), getLocationType(), true);
        return new StringBuilder(loc).append(getFtpDir()).toString();
    }

    /**
     * Uses the stored device_name, or the model if that is empty, with the stored device_icon as
     * the middle field. The result is also cached in deviceWifiName.
     */
    public String getDeviceWifiName() {
        String wifiName;
        DeviceInfoStore deviceStore = new PreferenceStore(
                AppActivityManager.getInstance().getApplication(), "deviceInfo");
        String deviceName = deviceStore.getString("device_name", "");
        if ("".equals(deviceName)) {
            deviceName = CloneUiUtil.getDeviceModel();
        }
        String iconName = deviceStore.getString("device_icon", "");
        wifiName = CloneUiUtil.buildWifiName(deviceName, iconName);
        deviceWifiName = wifiName;
        return (deviceWifiName);
    }

    /**
     * Synchronized so two first callers cannot generate two different names.
     */
    public synchronized String getFtpDir() {
            if (ftpBaseDir == null) {
                    ftpBaseDir = buildFtpDirName();
            }

            return ftpBaseDir;
    }

    public int getLocationType() {
        ensureLocationType(AppActivityManager.getInstance().getApplication());
        Logger.d(MODUEL_NAME, " getLocationType(): locationType= ", locationType);
        return locationType;
    }

    private void ensureLocationType(Context context) {
        if (!locationResolved) {
        initLocationType(context);
        }
    }

    /**
     * Clearing locationResolved makes getLocationType run initLocationType again before the root
     * is re-read. Always returns true.
     */
    public boolean refreshRootPath(Context context) {
        ftpReady = false;
        locationResolved = false;
        cachedRootPath = StoragePaths.getStorageRoot(context, getLocationType());
        ftpReady = true;
        return ftpReady;
    }

    public void setServerPort(int port) {
        serverPort = port;
    }

    /**
     * Always sets type 2, so getLocationType always returns 2.
     */
    public void initLocationType(Context context) {
        locationType = 2;
        locationResolved = true;
    }
}
