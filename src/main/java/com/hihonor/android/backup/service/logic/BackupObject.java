package com.hihonor.android.backup.service.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.backup.service.utils.BackupUtils;

import d5.BackupSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The base of the data modules. A module backs up what its provider or files hold into a
 * BackupSession and restores it from one; progress goes to the Handler.Callback as messages
 * (what: 0 one item backed up, 2 one item restored, 3 import parsed, 5 some items failed; arg1
 * the count done, arg2 the total). The statics are the service's shared state (the execute
 * parameters of the running clone, abort) and which kind each module is.
 */
public abstract class BackupObject {
    public static final Set<String> MEDIA_MODULES = new HashSet<>(Arrays.asList(
            "photo", "video", "audio", "doc", "photo_sd", "video_sd", "audio_sd", "doc_sd", "wechat_record"));
    public static final Set<String> RECORD_MODULES = new HashSet<>(Arrays.asList(
            "soundrecorder", "callRecorder"));
    public static final Set<String> SHOW_TRANS_SYS_MODULES = new HashSet<>(Arrays.asList(
            "galleryData", "Medialibrary"));
    public static final Set<String> TWIN_APPS = new HashSet<>(Arrays.asList(
            "com.tencent.mm", "com.tencent.mobileqq", "com.whatsapp"));
    public static final int MSG_BACKUP_ONE = 0;
    public static final int MSG_RESTORE_ONE = 2;

    public static Bundle executeParameter = new Bundle();
    public static volatile boolean abort;
    public static int lastBackupSession;

    public String moduleName;
    public Context context;

    public static synchronized Bundle getExecuteParameter() {
        return executeParameter;
    }

    public static synchronized void setExecuteParameter(Bundle bundle) {
        executeParameter = bundle == null ? new Bundle() : bundle;
    }

    public static boolean isAbort() {
        return abort;
    }

    public static void setAbort(boolean isAbort) {
        abort = isAbort;
    }

    public static int getLastBackupSession() {
        return lastBackupSession;
    }

    public static void setLastBackupSession(int session) {
        lastBackupSession = session;
    }

    public static boolean isLeagueDataBackup() {
        return getExecuteParameter().getBoolean("isLeague", false);
    }

    public static boolean isMediaModule(String moduleName) {
        return moduleName != null && MEDIA_MODULES.contains(moduleName);
    }

    public static boolean isMediaModuleExceptWechatRecord(String moduleName) {
        return isMediaModule(moduleName) && !"wechat_record".equals(moduleName);
    }

    /** Media restored by the media restorer: the media modules and the recordings. */
    public static boolean isMediaRestoreModule(String moduleName) {
        return isMediaModuleExceptWechatRecord(moduleName) || isRecordModule(moduleName);
    }

    public static boolean isSdCardModule(String moduleName) {
        return moduleName != null && moduleName.endsWith("_sd");
    }

    /** The module types of media on the SD card (photo, audio, video, document). */
    public static boolean isSdCardMediaModule(int moduleType) {
        return moduleType >= 512 && moduleType <= 515;
    }

    public static boolean isRecordModule(String moduleName) {
        return moduleName != null && RECORD_MODULES.contains(moduleName);
    }

    /** Modules whose files are many and small, so they are sent packed together. */
    public static boolean isSupportSmallFileModule(String moduleName) {
        return isMediaModule(moduleName) || isRecordModule(moduleName);
    }

    /** Modules whose progress is the system's own transfer, shown without counting items. */
    public static boolean isShowTransSysModule(String moduleName) {
        return moduleName != null && SHOW_TRANS_SYS_MODULES.contains(moduleName);
    }

    public static boolean isTwinApp(String packageName) {
        return packageName != null && TWIN_APPS.contains(packageName);
    }

    /** The hash of the row's values of the given columns, as restores compare rows by it. */
    public static int hashOf(ContentValues values, String[] keys) {
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            Object value = values.get(key);
            builder.append(value == null ? "" : value.toString()).append(';');
        }
        return BackupUtils.computeHash(builder.toString());
    }

    /**
     * The hashes of the given columns of every row the uri holds now, so that a restore can
     * skip rows that are already there.
     */
    public static HashSet<Integer> buildCurrHashSet(Context context, Uri uri, Map<String, Integer> columnTypes,
            String where, String[] keys) {
        HashSet<Integer> result = new HashSet<>();
        if (context == null || uri == null || keys == null) {
            return result;
        }
        Map<String, Integer> types = new HashMap<>();
        for (String key : keys) {
            Integer type = columnTypes == null ? null : columnTypes.get(key);
            types.put(key, type == null ? 1 : type);
        }
        try (Cursor cursor = context.getContentResolver().query(uri, keys, where, null, null)) {
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                ContentValues values = BackupUtils.toContentValues(cursor, types);
                if (values != null) {
                    result.add(hashOf(values, keys));
                }
            }
        } catch (RuntimeException e) {
            return result;
        }
        return result;
    }

    public static boolean containsKeys(ContentValues values, String[] keys, Set<Integer> hashes) {
        return values != null && hashes != null && hashes.contains(hashOf(values, keys));
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    /** Whether this phone holds the module's provider; modules with a provider check it. */
    public boolean isSupported(Context context, String moduleName) {
        return true;
    }

    public abstract int onBackup(Context context, BackupSession session, Handler.Callback callback, Object callbackData,
            String moduleName);

    public abstract int onRestore(Context context, BackupSession session, Handler.Callback callback,
            Object callbackData, String moduleName);

    /**
     * The item count and size of the module, as the selection screens show them; null when the
     * module does not count its items.
     */
    public Bundle onBackupModulesDataItemTotal(Context context, Long total, int current, String moduleName) {
        return null;
    }

    public void onAbort() {
        setAbort(true);
    }

    public void sendMsg(int what, int arg1, int arg2, Handler.Callback callback, Object callbackData) {
        if (callback == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = callbackData;
        callback.handleMessage(message);
    }
}
