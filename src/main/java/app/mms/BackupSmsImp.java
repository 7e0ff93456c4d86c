package app.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import columns.SmsColumns;

import d5.BackupSession;

import mms.RestoreSms;

import provider.ProviderBackupBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The text messages of an Android phone (module "sms"): backup keeps each row of the phone's sms
 * table in the columns of SmsColumns, but its id and its thread (the new phone gives each message
 * the thread of its address); restore hands the rows to RestoreSms, which leaves out the messages
 * that the phone already holds and reports the messages written (what 2: done, total).
 */
public class BackupSmsImp extends ProviderBackupBase {
    public static final HashMap<String, Integer> COLUMNS = new HashMap<>(SmsColumns.getColumnTypes());

    static {
        COLUMNS.remove("_id");
        COLUMNS.remove("thread_id");
    }

    @Override
    public ArrayList<String> getProviderUris(Context context, String contentType, String p2p) {
        return new ArrayList<>(Collections.singletonList(SmsColumns.contentUri.toString()));
    }

    @Override
    public boolean isSupported(Context context, String moduleName) {
        return BackupUtils.isProviderExist(context, SmsColumns.contentUri.toString());
    }

    @Override
    public ContentValues backupRow(Cursor cursor) {
        return BackupUtils.toContentValues(cursor, COLUMNS);
    }

    @Override
    public int onRestore(Context context, BackupSession session, Handler.Callback callback, Object callbackData,
            String moduleName) {
        if (context == null || session == null) {
            return 5;
        }
        ContentValues[] rows = session.readAll(tableOf(SmsColumns.contentUri.toString()));
        if (rows == null) {
            return 4;
        }
        RestoreSms restore = new RestoreSms(context, new OtgModuleInfo(moduleName)) {
            @Override
            public void restoreProgress(int current, int total) {
                sendMsg(2, current, rows.length, callback, callbackData);
            }
        };
        restore.writeSmsIntoDatabase(Arrays.asList(rows));
        return 4;
    }
}
