/*
 * Rebuilds a source device's lock-screen and home-screen wallpapers from an extracted backup and
 * hands them to a wallpaper content provider on this device. doParse runs first, and
 * parseLockScreen must run before parseHomeScreen because the home-screen path reuses the
 * lockScreenFilePath and lockFile it leaves behind. On product versions below 16, the springboard
 * preferences plist decides which screens to keep, and the cpbitmap images are turned into PNG
 * files. Version 16 and later find the selected poster through a poster SQLite database or a
 * selection plist, then a providerInfo plist, then a contents plist naming the image. doParse
 * stores the chosen files and their count in fields, and doRestore streams them to provider URIs
 * and asks the provider to apply them.
 */
package wallpaper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.android.clone.veldetro.model.FileInfo;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.log.Logger;

import otg.restore.OtgBaseRestore;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.veldetro.BlacklistBlobWriter;
import app.veldetro.FileUtils;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgConstantUtils;
import app.veldetro.OtgMessenger;
import app.veldetro.PlistUtils;

import app.util6.BuildVersionUtils;

/**
 * iOS 壁纸恢复类。{@link OtgBaseRestore}
 */
public class WallpaperRestore extends OtgBaseRestore {
    private static final String TAG = "RestoreWallPaper";
    /**
     * Set to true only by parseWallpaperPlist, which runs only below version 16. While it stays
     * false there, doParse drops lockFile so it is neither converted nor counted.
     */
    public boolean needRestoreLock = false;
    /**
     * Home-screen counterpart of needRestoreLock, set by the same method. In the version-16 layout
     * branch it is also forced to true when the nested keys are incomplete.
     */
    public boolean needRestoreHome = false;
    /**
     * Staged lock-screen image produced by doParse and read by doRestore. It may be null or an
     * empty-path File, so readers check exists() and not only null.
     */
    public File lockFile;
    public File homeFile;
    /**
     * Incremented once per staged file that exists at the end of doParse, so one parse adds 0 to
     * 2. doParse uses it as both the parse and restore totals, and doRestore uses it to choose
     * failure reporting.
     */
    public int fileCount;
    /**
     * Local copy of the springboard preferences plist located by parseLockScreen. It stays null
     * when that plist's file id is missing or shorter than two characters.
     */
    public File springBoardFile;
    /**
     * Relative manifest path of the lock-screen providerInfo plist, set by parseLockScreen on
     * version 16 and later. parseHomeScreen reuses it when no home-screen providerInfo match is
     * found.
     */
    public String lockScreenFilePath;

    public WallpaperRestore(Context mContext, OtgModuleInfo otgModuleInfo) {
        super(mContext, otgModuleInfo);
    }

    /**
     * Boolean flags in the springboard plist. When true, the screen counts as user-set procedural
     * and is not marked for restore.
     */
    private static final String PROCEDURAL_WALLPAPER_HOME_KEY = "kSBProceduralWallpaperHomeUserSetKey";
    private static final String PROCEDURAL_WALLPAPER_LOCK_KEY = "kSBProceduralWallpaperLockUserSetKey";
    private static final String LIBRARY_PREFERENCES_SB_PLIST_DOMAIN = "HomeDomain";
    private static final String LIBRARY_PREFERENCES_SB_PLIST_PATH =
            "Library/Preferences/com.apple.springboard.plist";
    private static final String WALLPAPER_POSTER_DOMAIN = "AppDomain-com.apple.PosterBoard";
    private static final String SBLast_SYSTEM_VERSION_OS14 = "SBLastSystemVersion";
    private static final String LOCKBACKGROUND_HOME_PATH = "Library/SpringBoard/LockBackground.cpbitmap";
    private static final String HOMEBACKGROUND_HOME_PATH = "Library/SpringBoard/HomeBackground.cpbitmap";
    private static final String CPBITMAP = ".cpbitmap";
    /**
     * Name keys for the version-14 layout. An empty-string value, with the matching procedural
     * flag false, marks that screen for restore.
     */
    private static final String SB_WALLPAPER_LOCK_SCREEN_KEY = "SBWallpaperNameLockScreenKey";
    private static final String SB_WALLPAPER_HOME_SCREEN_KEY = "SBWallpaperNameHomeScreenKey";
    /**
     * Return codes of getWallpaperVersion that parseWallpaperPlist switches on. A return of 0
     * matches neither code and changes no flags.
     */
    private static final int WALLPAPER_VERSION_IOS16 = 2;
    private static final int WALLPAPER_VERSION_IOS14 = 1;
    private static final String WALLPAPER_PLISTFILENAME = "providerInfo.plist";
    /**
     * Poster database consulted first by getLockScreenUuid. When the manifest has no entry for it,
     * the selection plist below is read instead.
     */
    private static final String WALLPAPER_POSTERDATA_PATH =
            "Library/Application Support/PRBPosterExtensionDataStore/__/PBFPosterExtensionDataStoreSQLiteDatabase.sqlite3";
    private static final String WALLPAPER_SELECTED_CONIFG_PATH =
            "Library/Application Support/PRBPosterExtensionDataStore/__/SelectedConfigurationIdentifier.plist";
    /**
     * The configuration directory is left as %, and getHomeScreenFilePath loops over every
     * returned providerInfo file to pick the one whose embedded UUID matches the lock-screen UUID.
     */
    private static final String WALLPAPER_PROVIDERINFO_PATH =
            "Library/Application Support/PRBPosterExtensionDataStore/__/Extensions/com.apple.PhotosUIPrivate.PhotosPosterProvider/configurations/%/providerInfo.plist";
    /**
     * Appended verbatim to the directory captured by WALLPAPER_PROVIDER_INFO_REGEX_PATH in
     * checkHomeScreenConfig. The %% segments are not passed through String.format.
     */
    private static final String WALLPAPER_CONFIG_HOME_SUFFIX =
            "versions/%%/supplements/%%/com.apple.posterkit.provider.supplementURL.homescreenConfiguration.plist";
    /**
     * getFileType concatenates these three pieces into one suffix and looks it up under a poster
     * directory.
     */
    private static final String INPUT_SEGMENTATION = "/input.segmentation";
    private static final String ASSET_RESOURCE = "/asset.resource";
    private static final String CONTENT_PLIST = "/contents.plist";
    private static final String IMAGE_FILE = "imageFile";
    /**
     * Group 1 captures the configuration directory including its trailing slash, which
     * checkHomeScreenConfig extends into the homescreenConfiguration path. The data-store segment
     * must be exactly two digits for a match.
     */
    private static final String WALLPAPER_PROVIDER_INFO_REGEX_PATH =
            "^(Library/Application Support/PRBPosterExtensionDataStore/[0-9]{2}/Extensions/([\\w.]+)/configurations/([\\w-]+)/)providerInfo\\.plist$";
    private static final String WALLPAPER_HOMESCREEN_CONFIGURATION_FILENAME = "com.apple.posterkit.provider.supplementURL.homescreenConfiguration.plist";

    /**
     * Takes the leading run of digits of SBLastSystemVersion and subtracts 4. For "17.2" the split
     * gives "17", osVersion is 13, and the version-16 code is returned; "13.5" gives 9 and the
     * version-14 code; "11.0" gives 7 and 0. A missing key throws NullPointerException, and a
     * value starting with a non-digit yields an empty string and NumberFormatException;
     * parseWallpaperPlist catches both.
     */
    public static int getWallpaperVersion(NSDictionary allKeys) {
        String version = ((String) allKeys.objectForKey(SBLast_SYSTEM_VERSION_OS14).toJavaObject()).
                split("[^0-9]")[0];

        int osVersion = Integer.parseInt(version) - 4;

        if (osVersion >= 13) {
            return WALLPAPER_VERSION_IOS16;
        } else if (osVersion >= 8) {
            return WALLPAPER_VERSION_IOS14;
        } else {
            Logger.error(TAG, "Wallpaper can not be restored because the version of the iOS Device is low. (OSVersion : " + osVersion + ")");
            return 0;
        }
    }

    /**
     * 解析iOS壁纸信息
     *
     * @param handler 发送消息
     */
    @Override
    public void doParse(Handler handler) {
        Logger.info(TAG, "doParse.");
        long startTime = System.currentTimeMillis();

        // 分别复制锁屏和主屏壁纸到back文件夹
        lockFile = parseLockScreen();
        homeFile = parseHomeScreen();
        // 如果是16以下的版本要读取springboard plist来获取是否需要恢复文件,判断临时文件是否为空
        if (BuildVersionUtils.compareVersion(OtgConstantUtils.getProductVersion(), "16") < 0) {
            // parseWallpaperPlist may also set the homeFile field to lockFile when homeFile does
            // not exist, so the steps below see that replacement.
            parseWallpaperPlist(springBoardFile, lockFile, homeFile);

            Logger.info(TAG, "is need restore homewallpaper: " + needRestoreHome + ", is need restore lockwallpaper: " + needRestoreLock);
            // A screen not flagged for restore is dropped here, so it is neither converted nor
            // counted.
            if (!needRestoreHome) {
                homeFile = null;
            }
            if (!needRestoreLock) {
                lockFile = null;
            }
            if (homeFile != null && homeFile.exists()) {
                // 将cpbitmap转换为png
                homeFile = convertCpbitmapToPng(homeFile);

                if (homeFile == null || !homeFile.exists()) {
                    Logger.info(TAG, "home file convert fail");
                }
            }

            if (lockFile != null && lockFile.exists()) {
                // 将cpbitmap转换为png
                lockFile = convertCpbitmapToPng(lockFile);
                if (lockFile == null || !lockFile.exists()) {
                    Logger.info(TAG, "lock file convert fail");
                }
            }
        }
        // Counting happens after conversion, so only files that really exist count. An empty-path
        // File from the parse helpers never exists.
        if (lockFile != null && lockFile.exists()) {
            fileCount++;
        }
        if (homeFile != null && homeFile.exists()) {
            fileCount++;
        }

        mOtgModuleInfo.setParseTotalNumber(fileCount);
        mOtgModuleInfo.setRestoreTotalNumber(fileCount);
        mOtgModuleInfo.setState(17);
        long totalTime = System.currentTimeMillis() - startTime;
        mOtgModuleInfo.setParseTotalTime(totalTime);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    /**
     * 恢复壁纸数据
     *
     * @param handler handler 发送消息
     */
    @Override
    public void doRestore(Handler handler) {
        Logger.info(TAG, "doRestore.");
        mHandler = handler;
        onRestoreStart();

        //恢复
        if (fileCount == 0) {
            // Nothing was staged by doParse, so progress is reported as 0 of 0 and the restore
            // completes at once.
            Logger.info(TAG, "doRestore parsedTotalNum = 0.");
            this.restoreProgress(fileCount, fileCount);
            onRestoreComplete();
            return;
        }
        // Missing files are only logged here; startRestoreData skips them by its own checks.
        if (lockFile == null || !lockFile.exists()) {
            Logger.info(TAG, "doRestore lockFile is null or not exists.");
        }
        if (homeFile == null || !homeFile.exists()) {
            Logger.info(TAG, "doRestore homeFile is null or not exists.");
        }
        // Sizes are taken before the transfer. A null file counts as 0 bytes, and File.length() of
        // a missing file is also 0.
        long homefileLength = homeFile == null ? 0 : homeFile.length();
        long lockfileLength = lockFile == null ? 0 : lockFile.length();

        // Success is the provider's final answer from startRestoreData, not the result of the
        // individual file writes.
        boolean homefileSuc = startRestoreData(homeFile, lockFile);

        if (homefileSuc) {
            restoreSize(homefileLength + lockfileLength, homefileLength + lockfileLength);
            restoreProgress(fileCount, fileCount);
        } else {
            // On failure, each staged item is reported as failed: item 1 alone for one file, items
            // 1 and 2 for two.
            if (fileCount == 1) {
                this.restoreFailProgress(1, fileCount);
            } else {
                this.restoreFailProgress(1, fileCount);
                this.restoreFailProgress(2, fileCount);
            }
        }
        onRestoreComplete();
    }

    /**
     * The fileName argument becomes the path segment after the provider base, and authority
     * becomes the fileName query value. startRestoreData passes (homeScreen.PNG,
     * restore_otg_desktop_img), giving .../restore_otg_desktop_img?fileName=homeScreen.PNG.
     */
    public final Uri buildWallpaperUri(String authority, String fileName) {
        StringBuilder stringBuilder = new StringBuilder("content://com.hihonor.gallery.wallpaper.veldetro.WallpaperVeldeTroProvider/");
        stringBuilder.append(fileName);
        Uri.Builder builder = Uri.parse(stringBuilder.toString()).buildUpon();
        builder.appendQueryParameter("fileName", authority);
        return builder.build();
    }

    // 通过字符流的方式打开cpbitmap文件，解析之后写入到本地，返回解析之后的文件
    public final File convertCpbitmapToPng(File cpbitmapFile) {
        // Reads the whole file into memory, decodes it with decodeCpbitmap, and writes a PNG named
        // from the source path with its extension removed plus .PNG. It returns null for a missing
        // file or an unrecognised trailer. Any exception, such as a zero-height decode, is logged
        // and returns whatever pngFile holds at that point. writeBytesToFile swallows its own
        // errors, so the returned file may not exist, and doParse checks for that.
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        File pngFile = null;

        try {
            if (cpbitmapFile == null || !cpbitmapFile.exists()) {
                Logger.error(TAG, "cpbitmapFile is null or  not exist");
                return null; // 检查文件是否存在
            }

            // 打开文件输入流
            fileInputStream = new FileInputStream(cpbitmapFile);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;

            // 读取文件到字节流
            while ((len = fileInputStream.read(buf)) >= 0) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            byteArrayOutputStream.flush();

            // 将cpbitmap文件内容转换为PNG格式的字节数组
            byte[] decodePng = decodeCpbitmap(byteArrayOutputStream.toByteArray());
            if (decodePng == null) {
                // 解析失败时不生成PNG文件
                Logger.error(TAG, "convert cpbitmap to png decodeCPBitmap fail:" +
                        cpbitmapFile.getName());
                return null;
            }
            pngFile = new File(FileUtils.removeExtension(cpbitmapFile.getPath()) + ".PNG");

            // 将PNG数据写入新文件
            writeBytesToFile(decodePng, pngFile);
            return pngFile;
        } catch (Exception e) {
            Logger.error(TAG, "convert cpbitmap to png error: " + e.getMessage());
            return pngFile;
        } finally {
            // 关闭流
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "fileInputStream close error: " + e.getMessage());
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "byteArrayOutputStream close error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Copies a backup blob into the backup cache dir under a fixed name. The blob sits in a
     * subfolder named by the id's first two characters: id "3fa9c1d2" is read from <cache
     * root>3f/3fa9c1d2. The suffix is everything from fileType's first dot, so "photo.HEIC" gives
     * ".HEIC". Type 0 writes homeScreen<suffix> and any other type writes lockScreen<suffix>. Bad
     * arguments return new File(""), which never exists, so callers' exists() checks reject it.
     */
    public final File copyWallpaperFile(String fileId, int type, String fileType) {
        if (fileId == null || fileId.length() < 2) {
            Logger.info(TAG, "copyFile invalid parameters id.");
            return new File("");
        }

        if (fileType == null || !fileType.contains(".")) {
            Logger.info(TAG, "copyFile invalid parameters imageType.");
            return new File("");
        }

        String fileName = fileId.substring(0, 2) + "/" + fileId;
        String path = OtgConstantUtils.getCacheRootForTarget() + fileName;
        String suffix = fileType.substring(fileType.indexOf("."));

        File oldfile = new File(path);
        String backupFir = OtgConstantUtils.getBackupCacheDir();
        File tmpFile;
        if (type == 0) {
            tmpFile = new File(backupFir + "/homeScreen" + suffix);
        } else {
            tmpFile = new File(backupFir + "/lockScreen" + suffix);
        }
        return FileUtils.copyFile(oldfile, tmpFile);
    }

    // 将字节数组写入文件
    public final void writeBytesToFile(byte[] data, File file) {
        // Copies the array to the file in 32 KB chunks. Any exception, such as an unopenable path,
        // is logged and not rethrown, and the file is then deleted so no truncated image remains.
        // Callers learn of failure only by checking whether the file exists.
        ByteArrayInputStream byteArrayInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if (file == null || data == null || data.length < 0) {
                Logger.info(TAG, "generate file by bytes file null or bytes length 0");
            }
            byteArrayInputStream = new ByteArrayInputStream(data);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] bytes = new byte[32768];
            int length;
            while ((length = byteArrayInputStream.read(bytes)) != -1) {
                bufferedOutputStream.write(bytes, 0, length);
            }
            bufferedOutputStream.flush();
        } catch (Exception e) {
            Logger.error(TAG, "generate file by bytes error: " + e.getMessage());
            if (file != null && file.exists() && !file.delete()) {
                Logger.error(TAG, "generate file by bytes, delete incomplete file fail");
            }
        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "generate file by bytes, byteArrayInputStream close error: " + e.getMessage());
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "generate file by bytes, bufferedOutputStream close error: " + e.getMessage());
                }
            }
        }
    }

    // 解析cpBitmap文件
    public final byte[] decodeCpbitmap(byte[] data) {
        // Accepts the data only when its last 11 bytes equal one of two fixed trailers. Width and
        // height are little-endian 32-bit ints in the 8 bytes just before the trailer, at offsets
        // length-20 to length-13. Data shorter than 11 bytes throws from copyOfRange, and a zero
        // height throws ArithmeticException below; convertCpbitmapToPng catches both.
        byte[] otherTrailer = new byte[]{0, 0, 0, 1, 0, 0, 0, (byte) 0xa2, 0x43, (byte) 0xb5, (byte) 0xdc};
        byte[] bytes = Arrays.copyOfRange(data, data.length - 11, data.length);

        // 检查字节数组的结尾是否匹配预期的 cpbitmap 格式
        if (!Arrays.equals(bytes, new byte[]{0, 0, 0, 1, 0, 0, 0, (byte) 0x91, 0x32, (byte) 0xa4, (byte) 0xcb})
                && !Arrays.equals(bytes, otherTrailer)) {
            return null;
        }

        // 解析图片的宽度和高度
        int width = ((data[data.length - 20] & 0xff)) |
                ((data[data.length - 19] & 0xff) << 8) |
                ((data[data.length - 18] & 0xff) << 16) |
                ((data[data.length - 17] & 0xff) << 24);

        int height = ((data[data.length - 16] & 0xff)) |
                ((data[data.length - 15] & 0xff) << 8) |
                ((data[data.length - 14] & 0xff) << 16) |
                ((data[data.length - 13] & 0xff) << 24);

        // The row stride is derived from total size, not from width. With height 100 and 400,020
        // bytes, 400,020 / 400 gives 1000 pixels per row, and the integer division drops the
        // trailing bytes. The bitmap then takes the first width pixels of each 1000-pixel row.
        int finalWidth = data.length / (height * 4);
        int[] colors = new int[finalWidth * height];

        // 将字节数组转换为颜色数组
        ByteBuffer rgbBuffer = ByteBuffer.wrap(data, 0, colors.length * 4);
        // Little-endian ints from bytes b0 b1 b2 b3 become 0xb3b2b1b0. In ARGB_8888, b3 is
        // therefore alpha, b2 red, b1 green and b0 blue, so each pixel is stored as blue, green,
        // red, alpha.
        rgbBuffer.order(ByteOrder.LITTLE_ENDIAN);  // 设置字节顺序
        // Fills exactly finalWidth*height ints from the first colors.length*4 bytes of the data.
        rgbBuffer.asIntBuffer().get(colors);

        // 创建位图并返回为字节数组
        Bitmap bitmap = Bitmap.createBitmap(colors, 0, finalWidth, width, height, Bitmap.Config.ARGB_8888);

        // PNG is lossless, so the quality value has no effect. The bitmap is recycled after
        // compression to release its pixel memory before the bytes are returned.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            bitmap.recycle();
            return outputStream.toByteArray();
        } catch (IOException e) {
            Logger.error(TAG, "get byte array error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Finds the contents plist under the given poster directory and returns its imageFile value as
     * a string. It returns "" when the plist is absent or lacks the key, and only the first
     * matching file id is used. The result serves both as a lookup path for the image and as the
     * suffix source for copyWallpaperFile, which rejects values without a dot.
     */
    public final String getFileType(String uuid) {
        List<String> file = ManifestUtils.queryFileIdsByPaths(mContext, WALLPAPER_POSTER_DOMAIN, uuid,
                INPUT_SEGMENTATION + ASSET_RESOURCE + CONTENT_PLIST);
        if (file.size() == 0) {
            Logger.info(TAG, "getFileType fileNames.size() = 0.");
            return "";
        }

        // getPathById renames the cached blob with a .plist suffix before PlistUtils reads it.
        String path = getPathById(file.get(0), ".plist");

        // 获取Plist中的内容
        Object object = PlistUtils.readValueAtKeyPath(path, IMAGE_FILE);
        String fileType = "";
        if (object != null) {
            fileType = object.toString();
        }
        Logger.info(TAG, "getFileType str = " + uuid + ", fileType = " + fileType);
        return fileType;
    }

    // 获取主屏壁纸文件路径
    public final String getHomeScreenFilePath() {
        // Returns the relative path of the providerInfo plist that carries the same poster UUID as
        // the selected lock-screen configuration. It returns "" when no plist matches or none are
        // listed. Each candidate is renamed to .plist in the cache so the parser can read it, and
        // its UUID is stored base64-encoded inside.
        String lockScreenId = getLockScreenUuid(mContext);
        Logger.info(TAG, "getHomeScreenFilePath lockScreenFilePath = " + lockScreenId);
        // 获取到providerInfo.plist
        List<FileInfo> fileInfos = ManifestUtils.queryFilesInfo(mContext, WALLPAPER_POSTER_DOMAIN,
                WALLPAPER_PROVIDERINFO_PATH);
        if (fileInfos.size() == 0) {
            Logger.info(TAG, "getHomeScreenFilePath fileInfos.size() = 0.");
            return "";
        }
        Logger.info(TAG, "getHomeScreenFilePath fileInfos size = " + fileInfos.size());
        for (int i = 0; i < fileInfos.size(); i++) {
            // 解析这些plist，找到选择的壁纸
            String path = fileInfos.get(i).getFilePath();
            String relativePath = fileInfos.get(i).getRelativePath();
            File oldfile = new File(path);
            File newfile = new File(path + ".plist");
            ManifestUtils.renameFile(oldfile, newfile);

            String filename = path + ".plist";
            Logger.info(TAG, "getHomeScreenFilePath filename = " + filename);
            String lockScreenUuidBase = parseUuid(filename);
            if (lockScreenUuidBase == null || "".equals(lockScreenUuidBase)) {
                continue;
            }
            // The 16 decoded bytes are read as two big-endian longs, ByteBuffer's default order,
            // giving the most and least significant halves of the UUID. Fewer than 16 bytes would
            // throw BufferUnderflowException out of this method. The comparison ignores case
            // against the text from getLockScreenUuid.
            byte[] decodeInfo = Base64.decode(lockScreenUuidBase, Base64.NO_WRAP);
            ByteBuffer bb = ByteBuffer.wrap(decodeInfo);
            UUID uuid = new UUID(bb.getLong(), bb.getLong());
            Logger.info(TAG, "getHomeScreenFilePath uuid = " + uuid);
            if (String.valueOf(uuid).equalsIgnoreCase(lockScreenId)) {
                return relativePath;
            }
        }
        return "";
    }

    /**
     * Returns the first file id the manifest lists for this HomeDomain relative path, or "" when
     * there is none. Callers use the id's first two characters as a cache subfolder.
     */
    public final String getHomeFileId(String relativePath) {
        List<String> list = ManifestUtils.queryFileIds(mContext, LIBRARY_PREFERENCES_SB_PLIST_DOMAIN,
                relativePath);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return "";
    }

    // 获取锁屏壁纸文件路径
    public final String getLockScreenFilePath() {
        // Looks up the providerInfo plist inside the configuration directory named by the
        // lock-screen UUID, with the extension directory left as %. It returns the first match's
        // relative path, or "" when the manifest has none.
        Logger.info(TAG, "getLockScreenFilePath  = ");
        String configPath = "Library/Application Support/PRBPosterExtensionDataStore/__/Extensions/%/configurations/" +
                getLockScreenUuid(mContext) + "/" + WALLPAPER_PLISTFILENAME;
        List<FileInfo> fileInfos = ManifestUtils.queryFilesInfo(mContext, WALLPAPER_POSTER_DOMAIN, configPath);
        if (fileInfos.size() == 0) {
            Logger.info(TAG, "getFileType fileInfos.size() = 0.");
            return "";
        }
        String path = fileInfos.get(0).getFilePath();
        String relativePath = fileInfos.get(0).getRelativePath();
        Logger.info(TAG, "getLockScreenFilePath  = " + path + ", relativePath = " + relativePath);
        return relativePath;
    }

    /**
     * Finds the selected lock-screen poster UUID. It prefers the poster SQLite database, taking
     * posterUUID from the first lock-screen row whose SELECTED attribute payload is 1. If the
     * manifest has no such database, it reads selectedConfigurationIdentifier from the selection
     * plist. Any failure is logged and yields "", and the cursor, database and helper are closed
     * in finally. The annotation silences the lint check on getColumnIndex possibly returning -1.
     */
    @SuppressLint("Range")
    public final String getLockScreenUuid(Context context) {
        Logger.info(TAG, "getLockScreenUuid.");
        SQLiteDatabase sb = null;
        SQLiteOpenHelper helper = null;
        Cursor cursor = null;
        String lockScreenId = "";

        try {
            // 获取数据库 PBFPosterExtensionDataStoreSQLiteDatabase.sqlite3 中的锁屏信息
            List<FileInfo> fileInfos = ManifestUtils.queryFilesInfo(context, WALLPAPER_POSTER_DOMAIN, WALLPAPER_POSTERDATA_PATH);
            if (fileInfos.size() == 0) {
                Logger.info(TAG, "getLockScreenUuid fileInfos.size() = 0.");
                List<FileInfo> fileInfoSelect = ManifestUtils.queryFilesInfo(mContext,
                        WALLPAPER_POSTER_DOMAIN,
                        WALLPAPER_SELECTED_CONIFG_PATH);
                if (fileInfoSelect.size() > 0) {
                    NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(
                        getPathById(fileInfoSelect.get(0).getFileId(), ".plist"));
                    // 锁屏 UUID
                    if (rootDict.containsKey("selectedConfigurationIdentifier")) {
                        lockScreenId = rootDict.get("selectedConfigurationIdentifier").toString();
                    }
                }
                return lockScreenId;
            }
            String path = fileInfos.get(0).getFilePath();
            helper = new BlacklistBlobWriter(context, path);
            sb = helper.getReadableDatabase();

            cursor = sb.rawQuery("SELECT posterUUID FROM posterAttributes " +
                    "WHERE roleId == 'PRPosterRoleLockScreen' " +
                    "AND attributeIdentifier == 'SELECTED' " +
                    "AND attributePayload == 1", new String[0]);

            // Only the first matching row is read, so with several flagged posters the row order
            // decides.
            if (cursor != null && cursor.moveToNext()) {
                lockScreenId = cursor.getString(cursor.getColumnIndex("posterUUID"));
            }

        } catch (Exception e) {
            Logger.errorWithDetail(TAG, "queryFilesInfo: error occurred", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sb != null) {
                sb.close();
            }
            if (helper != null) {
                helper.close();
            }
        }

        return lockScreenId;
    }

    /**
     * Maps a manifest file id to its cached blob at <cache root><first two chars>/<id> and renames
     * it to that path plus suffix. It returns the suffixed path whether or not the rename
     * succeeded, so a blob already renamed by an earlier call is still found. Ids shorter than two
     * characters throw StringIndexOutOfBoundsException.
     */
    public final String getPathById(String id, String suffix) {
        String subStr = id.substring(0, 2) + "/";
        String path = OtgConstantUtils.getCacheRootForTarget() + subStr + id;

        File oldfile = new File(path);
        String filePath = path + suffix;
        File newfile = new File(filePath);
        boolean flag = ManifestUtils.renameFile(oldfile, newfile);
        Logger.info(TAG, "getPathById id = " + id + ", filePath = " + filePath + ", suc = " + flag);
        return filePath;
    }

    // 解析壁纸plist,获取需要恢复的壁纸
    public final void parseWallpaperPlist(File wallpaperPlistFile, File localbFile, File homebFile) {
        // Sets needRestoreLock and needRestoreHome from the springboard plist; homebFile is only
        // checked for existence. A screen is marked only when its procedural user-set flag is
        // false and its name key exists with an empty string. Every exception, including from a
        // null plist file or a missing version key, is caught and logged.
        try {
            if (!wallpaperPlistFile.exists()) {
                Logger.error(TAG, "ios16 age version plist is null");
                return;
            }
            final NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(wallpaperPlistFile.getPath());
            // 正确识别主屏到壁纸版本（iOS14和iOS16）
            int wallpaperVer = getWallpaperVersion(rootDict);
            switch (wallpaperVer) {
                // In the version-14 layout, both screens' keys sit at the plist root.
                case WALLPAPER_VERSION_IOS14: {
                    boolean valueOfLockUserSetKey = false;
                    boolean valueOfHomeUserSetKey = false;
                    if (rootDict.containsKey(PROCEDURAL_WALLPAPER_LOCK_KEY)) {
                        valueOfLockUserSetKey = (boolean) rootDict.objectForKey(PROCEDURAL_WALLPAPER_LOCK_KEY).toJavaObject();
                    }
                    String valueOfNameLockScreenKey = null;
                    if (rootDict.containsKey(SB_WALLPAPER_LOCK_SCREEN_KEY)) {
                        valueOfNameLockScreenKey = (String) rootDict.objectForKey(SB_WALLPAPER_LOCK_SCREEN_KEY).toJavaObject();
                    }
                    if (rootDict.containsKey(PROCEDURAL_WALLPAPER_HOME_KEY)) {
                        valueOfHomeUserSetKey = (boolean) rootDict.objectForKey(PROCEDURAL_WALLPAPER_HOME_KEY).toJavaObject();
                    }
                    String valueOfNameHomeScreenKey = null;
                    if (rootDict.containsKey(SB_WALLPAPER_HOME_SCREEN_KEY)) {
                        valueOfNameHomeScreenKey = (String) rootDict.objectForKey(SB_WALLPAPER_HOME_SCREEN_KEY).toJavaObject();
                    }
                    // 未设置程序化壁纸且壁纸名为空时需要恢复
                    if (!valueOfLockUserSetKey && valueOfNameLockScreenKey != null && valueOfNameLockScreenKey.isEmpty()) {
                        needRestoreLock = true;
                    }
                    if (!valueOfHomeUserSetKey && valueOfNameHomeScreenKey != null && valueOfNameHomeScreenKey.isEmpty()) {
                        needRestoreHome = true;
                    }
                    // Assigns the homeFile field, not the parameter. When the home copy is
                    // missing, the lock image is used for the home screen as well.
                    if (!homebFile.exists()) {
                        //如果没有主屏壁纸，默认和锁屏一样
                        homeFile = lockFile;
                    }
                    break;
                }
                // The version-16 layout keeps each screen's keys under a nested none dictionary.
                // When both none dictionaries and the home SBWallpaperNameKey exist, the flags are
                // decided as in the version-14 case and the inner break leaves the switch.
                case WALLPAPER_VERSION_IOS16: {
                    // 第一次解析
                    if (rootDict.containsKey("SBLockScreenWallpapers")) {
                        NSDictionary lockscreenwallpaperDict = (NSDictionary) rootDict.objectForKey("SBLockScreenWallpapers");
                        if (lockscreenwallpaperDict.containsKey("none")) {
                            NSDictionary noneDict = (NSDictionary) lockscreenwallpaperDict.objectForKey("none");
                            boolean valueOfLockUserSetKey = false;
                            if (noneDict.containsKey(PROCEDURAL_WALLPAPER_LOCK_KEY)) {
                                valueOfLockUserSetKey = (boolean) noneDict.objectForKey(PROCEDURAL_WALLPAPER_LOCK_KEY).toJavaObject();
                            }
                            Logger.info(TAG, "valueOfLockUserSetKey: " + valueOfLockUserSetKey);
                            String valueOfNameLockScreenKey = null;
                            if (noneDict.containsKey("SBWallpaperNameKey")) {
                                valueOfNameLockScreenKey = (String) noneDict.objectForKey("SBWallpaperNameKey").toJavaObject();
                            }
                            Logger.info(TAG, "valueOfNameLockScreenKey: " + valueOfNameLockScreenKey);
                            // 第二次解析
                            if (rootDict.containsKey("SBHomeScreenWallpapers")) {
                                NSDictionary homescreenswallpaperDict = (NSDictionary) rootDict.objectForKey("SBHomeScreenWallpapers");

                                if (homescreenswallpaperDict.containsKey("none")) {
                                    NSDictionary noneDictionary = (NSDictionary) homescreenswallpaperDict.objectForKey("none");
                                    boolean valueOfHomeUserSetKey = false;
                                    if (noneDictionary.containsKey(PROCEDURAL_WALLPAPER_HOME_KEY)) {
                                        valueOfHomeUserSetKey = (boolean) noneDictionary.objectForKey(PROCEDURAL_WALLPAPER_HOME_KEY).toJavaObject();
                                    }
                                    Logger.info(TAG, "valueOfHomeUserSetKey: " + valueOfHomeUserSetKey);
                                    if (noneDictionary.containsKey("SBWallpaperNameKey")) {
                                        String valueOfNameHomeScreenKey = (String) noneDictionary.objectForKey("SBWallpaperNameKey").toJavaObject();
                                        Logger.info(TAG, "valueOfNameHomeScreenKey: " + valueOfNameHomeScreenKey);
                                        if (!valueOfLockUserSetKey && valueOfNameLockScreenKey != null && valueOfNameLockScreenKey.isEmpty()) {
                                            needRestoreLock = true;
                                        }
                                        if (!valueOfHomeUserSetKey && valueOfNameHomeScreenKey != null && valueOfNameHomeScreenKey.isEmpty()) {
                                            needRestoreHome = true;
                                        }
                                        if (!homebFile.exists()) {
                                            //如果没有主屏壁纸，默认和锁屏一样
                                            homeFile = lockFile;
                                        }
                                        // This break exits the whole switch and skips the fallback
                                        // assignments below.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // 未取到完整配置时只恢复主屏
                    needRestoreLock = false;
                    // Reached when any nested dictionary or the home name key is missing. The lock
                    // flag is forced off and the home flag on, whatever values were read above.
                    needRestoreHome = true;
                    break;
                }
                default:
                    Logger.error(TAG, String.format("Unknown parsing version : %d", wallpaperVer));
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "exception: " + e.getMessage());
        }
    }

    /**
     * Decides whether the home screen should reuse the lock-screen image, deriving the
     * homescreenConfiguration plist path from the lock-screen providerInfo path. It returns true
     * only when that archive's $objects array has more than two entries, entry 1 has
     * selectedAppearanceType 0, and entry 2 does not set legibilityBlurEnabled to true. Missing
     * paths, files or keys return false, and any cast or parse exception is logged and returns
     * false.
     */
    public final boolean checkHomeScreenConfig(String providerInfoRelPath) {
        try {
            if (TextUtils.isEmpty(providerInfoRelPath)) {
                Logger.error(TAG, "is need restore homescreen path is empty:");
                return false;
            }
            Pattern pattern = Pattern.compile(WALLPAPER_PROVIDER_INFO_REGEX_PATH);
            Matcher matcher = pattern.matcher(providerInfoRelPath);
            if (!matcher.matches()) {
                // 路径格式不匹配
                Logger.errorWithDetail(TAG, "providerInfoRelPath string match fail:", providerInfoRelPath);
                return false;
            }
            // For
            // .../PRBPosterExtensionDataStore/61/Extensions/ext.id/configurations/AB-12/providerInfo.plist,
            // group 1 is the path up to .../configurations/AB-12/, and the supplement suffix is
            // appended to it.
            String homeScreenConfigPath = matcher.group(1) + WALLPAPER_CONFIG_HOME_SUFFIX;
            // 使用homescreenConfiguration plist判断
            List<FileInfo> fileInfos = ManifestUtils.queryFilesInfo(mContext, WALLPAPER_POSTER_DOMAIN, homeScreenConfigPath);
            if (fileInfos == null || fileInfos.size() == 0) {
                Logger.error(TAG, "wallPaper homescreenConfiguration fileInfos not exist");
                return false;
            }
            FileInfo mFileInfo = fileInfos.get(0);
            Logger.info(TAG, "homescreenConfiguration:" + mFileInfo.getFilePath());
            // 判断homescreenConfiguration plist文件路径
            String filePath = mFileInfo.getRelativePath();
            File tempFile = new File(filePath);
            // Only the first manifest match is used, and its relative path must end in the
            // homescreenConfiguration file name.
            if (!WALLPAPER_HOMESCREEN_CONFIGURATION_FILENAME.equals(tempFile.getName())) {
                return false;
            }
            // 解析homescreenConfiguration plist文件
            NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(
                getPathById(mFileInfo.getFileId(), ".plist"));
            if (rootDict != null) {
                if (rootDict.containsKey("$objects")) {
                    NSArray objects = (NSArray) rootDict.get("$objects");
                    // 在$objects数组的第二项中获取selectedAppearanceType
                    if (objects.count() > 2) {
                        NSDictionary appearanceDict = (NSDictionary) objects.objectAtIndex(1);
                        int selectedAppearanceType = -1;
                        if (appearanceDict != null && appearanceDict.containsKey("selectedAppearanceType")) {
                            NSNumber selectedAppearanceTypeNum = (NSNumber) appearanceDict.get("selectedAppearanceType");
                            selectedAppearanceType = selectedAppearanceTypeNum.intValue();
                            Logger.info(TAG, "homescreen wallpaper set result:" + selectedAppearanceType);
                        }
                        // 在$objects数组的第三项中获取legibilityBlurEnabled
                        NSDictionary blurDict = (NSDictionary) objects.objectAtIndex(2);
                        boolean blurEnabledFlag = false;
                        if (blurDict != null && blurDict.containsKey("legibilityBlurEnabled")) {
                            NSNumber blurEnabled = (NSNumber) blurDict.get("legibilityBlurEnabled");
                            blurEnabledFlag = blurEnabled.boolValue(); // 获取blur效果的开关状态
                            Logger.info(TAG, "homescreen wallpaper set blur enabled result:" + blurEnabledFlag);
                        }
                        // 外观类型为0且未开启模糊时返回true
                        if (selectedAppearanceType == 0 && !blurEnabledFlag) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "parseConfiguration fail:" + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Returns null instead of throwing when either argument is null or the resolver cannot open
     * the URI; restoreWallPaperInfo treats null as failure.
     */
    public final OutputStream openOutputStream(Context context, Uri uri) {
        if (context == null || uri == null) {
            Logger.error(TAG, "context or url is null");
            return null;
        } else {
            try {
                ContentResolver resolver = context.getContentResolver();
                return resolver.openOutputStream(uri);
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "openOutputStream error FileNotFoundException." + e.getMessage());
            } catch (Exception e) {
                Logger.error(TAG, "openOutputStream error." + e.getMessage());
            }
        }
        return null;
    }

    /**
     * On version 16 and later, resolves the home image from the providerInfo matched by
     * getHomeScreenFilePath and copies it to homeScreen<suffix>. With no match, it returns
     * lockFile when checkHomeScreenConfig approves the lock configuration, and an empty-path File
     * otherwise. When a match yields no image id, or below 16, it falls back to
     * HomeBackground.cpbitmap from HomeDomain. parseLockScreen must already have set
     * lockScreenFilePath, and its result must already be in lockFile.
     */
    public final File parseHomeScreen() {
        Logger.info(TAG, "parseHomeScreen");
        String version = OtgConstantUtils.getProductVersion();
        int versionOrder = BuildVersionUtils.compareVersion(version, "16");
        Logger.info(TAG, "parseHomeScreen = v = " + versionOrder);
        // 16及以上版本相关处理
        if (versionOrder >= 0) {
            // 主屏UUID文件路径
            String homeScreenConfig = getHomeScreenFilePath();

            // 壁纸是否是providerInfo.plist文件
            if (!homeScreenConfig.contains(WALLPAPER_PLISTFILENAME)) {
                boolean isNeedRestoreHome = checkHomeScreenConfig(lockScreenFilePath);
                if (isNeedRestoreHome) {
                    // 最终使用锁屏壁纸
                    return lockFile;
                }
                return new File("");
            }

            // 主屏壁纸路径整理
            String path = homeScreenConfig.substring(0, homeScreenConfig.indexOf(WALLPAPER_PLISTFILENAME));

            // 获取主屏壁纸资源ID
            String fileType = getFileType(path);

            // path is the configuration directory with its trailing slash kept, such as
            // .../configurations/AB-12/. The image is looked up under it by the type name read
            // from contents.plist.
            List<String> file = ManifestUtils.queryFileIdsByPaths(mContext, WALLPAPER_POSTER_DOMAIN, path, fileType);
            if (file != null && file.size() > 0) {
                // 复制壁纸文件到备份目录
                return copyWallpaperFile(file.get(0), 0, fileType);
            }
        }
        // 16以下版本：主屏壁纸固定存放在HomeDomain路径下的Library/SpringBoard/HomeBackground.cpbitmap
        // 通过指纹获取id。然后按id前两位目录获取文件
        String backgroundFileId = getHomeFileId(HOMEBACKGROUND_HOME_PATH);
        // Copied with a .cpbitmap suffix; doParse converts it to PNG only on versions below 16.
        if (!TextUtils.isEmpty(backgroundFileId)) {
            Logger.info(TAG, "parseHomeScreen id not null.");
            File backgroundFile = copyWallpaperFile(backgroundFileId, 0, CPBITMAP);
            if (backgroundFile != null && backgroundFile.exists()) {
                return backgroundFile;
            }
        }
        return new File("");
    }

    /**
     * On version 16 and later, records the lock-screen providerInfo path in lockScreenFilePath and
     * copies the image named by its contents.plist to lockScreen<suffix>. If no providerInfo path
     * is found, it returns an empty-path File at once and skips the springboard lookup. Below 16,
     * or when the image id is missing, it locates the springboard plist for parseWallpaperPlist
     * and copies LockBackground.cpbitmap.
     */
    public final File parseLockScreen() {
        Logger.info(TAG, "parseLockScreen");

        String version = OtgConstantUtils.getProductVersion();
        int versionOrder = BuildVersionUtils.compareVersion(version, "16");
        // 16及以上版本相关处理
        if (versionOrder >= 0) {
            //获取plist文件相对路径
            lockScreenFilePath = getLockScreenFilePath();
            Logger.info(TAG, "doParse lockScreenFilePath = " + lockScreenFilePath);
            // 壁纸是否是providerInfo.plist文件
            if (!lockScreenFilePath.contains(WALLPAPER_PLISTFILENAME)) {
                return new File("");
            }
            String path = lockScreenFilePath.substring(0, lockScreenFilePath.indexOf(WALLPAPER_PLISTFILENAME));
            // 获取锁屏壁纸资源类型
            String fileType = getFileType(path);

            List<String> file = ManifestUtils.queryFileIdsByPaths(mContext, WALLPAPER_POSTER_DOMAIN, path, fileType);
            if (file != null && file.size() > 0) {
                // 复制壁纸文件到备份目录
                return copyWallpaperFile(file.get(0), 1, fileType);
            }
        }

        // 锁屏壁纸固定存放在HomeDomain路径下的Library/SpringBoard/LockBackground.cpbitmap
        // 通过指纹获取id。然后按id前两位目录获取文件
        String sbFileId = getHomeFileId(LIBRARY_PREFERENCES_SB_PLIST_PATH);
        // springBoardFile is set only here, so below 16 a missing or short id leaves it null for
        // parseWallpaperPlist.
        if (sbFileId != null && sbFileId.length() >= 2) {
            String fileName = sbFileId.substring(0, 2) + "/" + sbFileId;
            String path = OtgConstantUtils.getCacheRootForTarget() + fileName;
            File plistFile = new File(path);
            // When the blob is absent under its bare name, the .plist-suffixed name that
            // getPathById produces is used instead. Otherwise the blob is copied to <cache
            // root>/<id>.plist and the original stays in place.
            if (!plistFile.exists()) {
                // 文件不存在时使用带 .plist后缀的路径
                springBoardFile = new File(path + ".plist");

            } else {
                File newFile = new File(OtgConstantUtils.getCacheRootForTarget() + "/" + sbFileId + ".plist");
                springBoardFile = FileUtils.copyFile(plistFile, newFile);
            }
        } else {
            Logger.info(TAG, "sbFileId invalid id.");
        }
        String backgroundFileId = getHomeFileId(LOCKBACKGROUND_HOME_PATH);
        if (!TextUtils.isEmpty(backgroundFileId)) {
            Logger.info(TAG, "parseLockScreen id not null.");
            File backgroundFile = copyWallpaperFile(backgroundFileId, 1, CPBITMAP);
            if (backgroundFile != null && backgroundFile.exists()) {
                return backgroundFile;
            }
        }
        return new File("");
    }

    // 解析plist获取uuid
    public final String parseUuid(String filename) {
        // Walks the archive's $objects array. Once the kConfigurationAssociatedPosterUUIDKey
        // string has been seen, the first dictionary holding NS.uuidbytes, at that index or later,
        // gives the result as base64 text. It returns "" for a null name, a missing file, no
        // match, or any parse or cast failure.
        String uuidString = "";
        if (filename == null) {
            Logger.error(TAG, "parseUuid: Invalid parameter - fileName is null.");
            return uuidString;
        }
        File file = new File(filename);
        if (!file.exists()) {
            Logger.error(TAG, "parseUuid: File does not exist - " + filename);
            return uuidString;
        }
        try {
            PropertyListParser.parse(file);
            NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(file);
            if (rootDict != null) {
                NSArray objects = (NSArray) rootDict.objectForKey("$objects");
                NSObject[] allObjs = objects.getArray();
                boolean flag = false;
                for (int i = 0; i < allObjs.length; i++) {
                    if ("kConfigurationAssociatedPosterUUIDKey".equals(allObjs[i].toString())) {
                        flag = true;
                    }
                    if (allObjs[i] instanceof NSDictionary) {
                        boolean hasUuid = ((NSDictionary) allObjs[i]).containsKey("NS.uuidbytes");
                        if (flag && hasUuid) {
                            NSDictionary uuidDict = (NSDictionary) objects.objectAtIndex(i);
                            NSData uuidData = (NSData) uuidDict.objectForKey("NS.uuidbytes");
                            uuidString = uuidData.getBase64EncodedData();
                            break;
                        }
                    }
                }
            } else {
                Logger.error(TAG, "parse is null");
            }
        } catch (IOException e) {
            Logger.error(TAG, "parseUuid: IOException occurred - " + e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, "parseUuid: Exception occurred - " + e.getMessage());
        }
        return uuidString;
    }

    // 复制指定路径的文件到另一个路径，并在相应位置进行恢复，还原壁纸
    public final boolean restoreWallPaperInfo(Context context, File file, Uri url) {
        // Streams the file into the URI through an 8 KB buffer and returns true once every byte is
        // written. try-with-resources skips closing a null resource, so a null stream from
        // openOutputStream reaches the explicit check instead of throwing. Any I/O failure during
        // the copy is logged and returns false.
        Logger.info(TAG, "restoreWallPaperInfo begin");
        // 确保 file、context 和 uri 都有效
        if (file == null || !file.exists() || context == null || url == null) {
            Logger.error(TAG, "file, context, or uri is null");
            return false;
        }
        // 使用 openOutputStream 的返回值，流在结束时自动关闭
        try (OutputStream outputStream = openOutputStream(context, url);
             FileInputStream fileInputStream = new FileInputStream(file)) {
            if (outputStream == null) {
                // 输出流为 null，返回 false
                Logger.error(TAG, "restoreWallPaperInfo outputStream is null");
                return false;
            }
            // 设置缓冲区大小
            byte[] buffer = new byte[8192];
            int bytesRead;
            // 读取文件并写入输出流
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return true; // 文件复制成功
        } catch (IOException e) {
            Logger.error(TAG, "restoreWallPaperInfo IOException: " + e.getMessage());
            return false; // 返回 false 表示出错
        } catch (Exception e) {
            Logger.error(TAG, "restoreWallPaperInfo Exception: " + e.getMessage());
            return false; // 返回 false 表示出错
        }
    }

    /**
     * desktopFile goes to the desktop slot and unlockFile to the unlock slot. Missing or empty files are
     * skipped, and the per-file results are only logged.
     */
    public final boolean startRestoreData(File desktopFile, File unlockFile) {
        // Each file is written only when it exists and is non-empty: the desktop file to
        // restore_otg_desktop_img and the unlock file to restore_otg_unlock_img. Both writes
        // happen before the provider call.
        Logger.info(TAG, "startRestoreData.");
        if (desktopFile != null && desktopFile.exists() && desktopFile.length() > 0) {
            Uri url = buildWallpaperUri(desktopFile.getName(), "restore_otg_desktop_img");
            boolean homefileSuc = restoreWallPaperInfo(mContext, desktopFile, url);
            Logger.info(TAG, "startRestoreData homefileSuc = " + homefileSuc);
        }

        if (unlockFile != null && unlockFile.exists() && unlockFile.length() > 0) {
            Uri url = buildWallpaperUri(unlockFile.getName(), "restore_otg_unlock_img");
            boolean lockfileSuc = restoreWallPaperInfo(mContext, unlockFile, url);
            Logger.info(TAG, "startRestoreData lockfileSuc = " + lockfileSuc);
        }
        try {
            // The final result is the boolean under "result" in the Bundle returned by the
            // provider's otg_clone_wallpaper method. A null Bundle or any exception from the call
            // returns false.
            Bundle result = mContext.getContentResolver().call(Uri.parse("content://com.hihonor.gallery.wallpaper.veldetro.WallpaperVeldeTroProvider"), "otg_clone_wallpaper", null, null);
            if (result == null) {
                Logger.error(TAG, "result is null");
                return false;
            }
            boolean booleanValue = result.getBoolean("result");

            Logger.info(TAG, "startRestoreData result = " + booleanValue);
            return booleanValue;
        } catch (Exception e) {
            Logger.errorWithDetail(TAG, "startRestoreData: error ", e.getMessage());
            return false;
        }
    }
}
