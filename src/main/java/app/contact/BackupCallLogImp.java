package app.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.hihonor.android.backup.service.utils.BackupUtils;

import provider.ProviderBackupBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The call log of an Android phone (module "calllog"): backup keeps each call of the phone's call
 * log in the columns below (with their types, 1 text, 2 int, 3 long), restore inserts each one
 * back and reports it (what 2: done, total).
 */
public class BackupCallLogImp extends ProviderBackupBase {
    public static final HashMap<String, Integer> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put(CallLog.Calls.NUMBER, 1);
        COLUMNS.put(CallLog.Calls.DATE, 3);
        COLUMNS.put(CallLog.Calls.DURATION, 3);
        COLUMNS.put(CallLog.Calls.TYPE, 2);
        COLUMNS.put(CallLog.Calls.NEW, 2);
        COLUMNS.put(CallLog.Calls.CACHED_NAME, 1);
        COLUMNS.put(CallLog.Calls.CACHED_NUMBER_TYPE, 2);
        COLUMNS.put(CallLog.Calls.CACHED_NUMBER_LABEL, 1);
        COLUMNS.put(CallLog.Calls.COUNTRY_ISO, 1);
        COLUMNS.put(CallLog.Calls.NUMBER_PRESENTATION, 2);
        COLUMNS.put(CallLog.Calls.IS_READ, 2);
    }

    @Override
    public ArrayList<String> getProviderUris(Context context, String contentType, String p2p) {
        return new ArrayList<>(Collections.singletonList(CallLog.Calls.CONTENT_URI.toString()));
    }

    @Override
    public boolean isSupported(Context context, String moduleName) {
        return BackupUtils.isProviderExist(context, CallLog.Calls.CONTENT_URI.toString());
    }

    @Override
    public ContentValues backupRow(Cursor cursor) {
        return BackupUtils.toContentValues(cursor, COLUMNS);
    }
}
