package app.contact;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;

import d5.BackupSession;

import app.contact.vcard.RestoreVCardEntryCommitter;
import app.log.Logger;

import provider.ProviderBackupBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts of an Android phone (module "contact"): backup keeps each raw contact that is not
 * deleted (table raw_contacts, its _id) with its data rows (table data: raw_contact_id, mimetype
 * and values) and reports each contact (what 0); restore adds each contact with its data rows to
 * the phone's local account in one batch (RestoreVCardEntryCommitter) and reports it (what 2: done,
 * total). The selection screen counts the contacts as the phone's account (ContactType 0).
 */
public class BackupContactImp extends BackupObject {
    public static final String TAG = "BackupContactImp";
    public static final String RAW_CONTACTS = "raw_contacts";
    public static final String DATA = "data";
    public static final String[] DATA_COLUMNS = {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE,
        ContactsContract.Data.IS_PRIMARY, ContactsContract.Data.IS_SUPER_PRIMARY, "data1", "data2", "data3", "data4",
        "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14", "data15"};

    @Override
    public boolean isSupported(Context context, String moduleName) {
        return BackupUtils.isProviderExist(context, ContactsContract.AUTHORITY_URI.toString());
    }

    /** The ids of the phone's raw contacts that are not deleted; null when they cannot be read. */
    public static List<Long> rawContactIds(Context context) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.DELETED + " = 0", null,
                null)) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "raw contacts not read");
            return null;
        }
        return ids;
    }

    /** The phone's contact data rows by their raw contact; null when they cannot be read. */
    public static Map<Long, List<ContentValues>> dataRows(Context context) {
        Map<Long, List<ContentValues>> rows = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, DATA_COLUMNS,
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.computeIfAbsent(cursor.getLong(0), id -> new ArrayList<>()).add(row);
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "contact data not read");
            return null;
        }
        return rows;
    }

    @Override
    public int onBackup(Context context, BackupSession session, Handler.Callback callback, Object callbackData,
            String moduleName) {
        if (context == null || session == null) {
            return 2;
        }
        List<Long> ids = rawContactIds(context);
        Map<Long, List<ContentValues>> rows = dataRows(context);
        if (ids == null || rows == null) {
            return 2;
        }
        int done = 0;
        for (Long id : ids) {
            if (isAbort()) {
                return 2;
            }
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.RawContacts._ID, id);
            session.write(RAW_CONTACTS, contact);
            for (ContentValues row : rows.getOrDefault(id, new ArrayList<>())) {
                session.write(DATA, row);
            }
            sendMsg(0, ++done, ids.size(), callback, callbackData);
        }
        return 1;
    }

    @Override
    public int onRestore(Context context, BackupSession session, Handler.Callback callback, Object callbackData,
            String moduleName) {
        if (context == null || session == null) {
            return 5;
        }
        ContentValues[] contacts = session.readAll(RAW_CONTACTS);
        if (contacts == null) {
            return 4;
        }
        RestoreVCardEntryCommitter committer = new RestoreVCardEntryCommitter(context.getContentResolver());
        int done = 0;
        for (ContentValues contact : contacts) {
            if (isAbort()) {
                return 5;
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).build());
            ContentValues[] rows = session.query(DATA, null, ContactsContract.Data.RAW_CONTACT_ID + " = ?",
                    new String[] {contact.getAsString(ContactsContract.RawContacts._ID)}, null);
            for (ContentValues row : rows == null ? new ContentValues[0] : rows) {
                row.remove(ContactsContract.Data.RAW_CONTACT_ID);
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(row)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0).build());
            }
            if (committer.applyOperations(operations) != null) {
                sendMsg(2, ++done, contacts.length, callback, callbackData);
            }
        }
        return 4;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, Long total, int current, String moduleName) {
        List<Long> ids = rawContactIds(context);
        Map<Long, List<ContentValues>> rows = dataRows(context);
        long size = total == null ? 0L : total;
        for (Long id : rows == null || ids == null ? new ArrayList<Long>() : ids) {
            for (ContentValues row : rows.getOrDefault(id, new ArrayList<>())) {
                size += ProviderBackupBase.sizeOf(row);
            }
        }
        Bundle account = new Bundle();
        account.putInt("ContactType", 0);
        account.putInt("ModuleCount", ids == null ? 0 : ids.size());
        account.putLong("ModuleSize", size);
        Bundle bundle = new Bundle();
        bundle.putBundle("phone", account);
        return bundle;
    }
}
