/*
 * Helps keep the gallery in step with backup and restore. One method decides from an intent's
 * action whether a photo broadcast should be added. The other sends the photo-restore-complete
 * broadcast to three media and gallery packages. Both return quietly on null input.
 */
package app.util4;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.Logger;

/**
 * 备份过程中或者恢复过程中，通知媒体库更新图库的工具类
 */
public class PhotoBroadcastUtil {
    /**
     * 判断intent的action是否需要添加图片广播
     *
     * @param intent 广播意图
     * @return 是否需要添加广播
     */
    public static boolean isNeedAddPhotoCast(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Stays false for a null or empty action, and the result is logged in every case,
        // including a null action.
        boolean isNeedPhotoPkg = false;
        String itAction = intent.getAction();
        if (!TextUtils.isEmpty(itAction)) {
            // Exactly five actions qualify, compared by case-sensitive equality.
            isNeedPhotoPkg = TextUtils.equals(itAction, "com.hihonor.KoBackup.intent.action.RESTORE_ALL_COMPLETE")
                    || TextUtils.equals(itAction, "com.hihonor.KoBackup.intent.action.RESTORE_ALL_BEGIN")
                    || TextUtils.equals(itAction, "com.hihonor.medialibrary.intent.action.CLONE_TIME_CORRECTION")
                    || TextUtils.equals(itAction, "com.hihonor.KoBackup.intent.action.RESTORE_PHOTO_COMPLETE")
                    || TextUtils.equals(itAction,
                    "hihonor.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
        }
        Logger.info("PhotoBroadCastUtil", "isNeedAddPhotoCast, " + " itAction: " + itAction + ", isNeedPhotoPkg: "
                + isNeedPhotoPkg);
        return isNeedPhotoPkg;
    }

    /**
     * 发送图库恢复完成广播
     *
     * @param context 上下文
     */
    public static void sendPhotoBroadcast(Context context) {
        if (context == null) {
            return;
        }
        // One intent is reused, and setPackage replaces its target before each send. Each
        // broadcast therefore reaches one package, and only receivers holding the named permission
        // get it.
        Intent intentMedia = new Intent("com.hihonor.KoBackup.intent.action.RESTORE_PHOTO_COMPLETE");
        // 发送广播指定目标包
        intentMedia.setPackage("com.hihonor.medialibrary");
        context.sendBroadcast(intentMedia, "com.hihonor.permission.RECV_HICLONE_BROADCAST");
        intentMedia.setPackage("com.android.providers.media.module");
        context.sendBroadcast(intentMedia, "com.hihonor.permission.RECV_HICLONE_BROADCAST");
        intentMedia.setPackage("com.hihonor.photos");
        context.sendBroadcast(intentMedia, "com.hihonor.permission.RECV_HICLONE_BROADCAST");
    }

}
