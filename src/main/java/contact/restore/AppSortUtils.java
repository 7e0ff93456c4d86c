package contact.restore;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.ContactsContract;

import com.hihonor.android.clone.veldetro.model.FileInfo;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.log.Logger;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgMessenger;
import otg.restore.OtgBaseRestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Restores the iPhone's contacts: reads ABPerson and its phone numbers and e-mail addresses
 * (ABMultiValue property 3 and 4) from AddressBook.sqlitedb and inserts them as raw contacts.
 */
public class AppSortUtils extends OtgBaseRestore {
    private static final String TAG = "OtgContactRestore";

    private static final String ADDRESS_BOOK = "Library/AddressBook/AddressBook.sqlitedb";

    private long addressBookSize;

    public AppSortUtils(Context context, OtgModuleInfo otgModuleInfo) {
        super(context, otgModuleInfo);
    }

    private SQLiteDatabase openAddressBook() {
        for (FileInfo info : ManifestUtils.getFilesInfos(mContext, "contact")) {
            if (ADDRESS_BOOK.equals(info.getRelativePath())) {
                addressBookSize = info.getFileSize();
                return SQLiteDatabase.openDatabase(info.getFilePath(), null, SQLiteDatabase.OPEN_READONLY);
            }
        }
        return null;
    }

    @Override
    public void doParse(Handler handler) {
        long parseStartTime = System.currentTimeMillis();
        int count = 0;
        SQLiteDatabase db = openAddressBook();
        if (db != null) {
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM ABPerson", null)) {
                count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                db.close();
            }
        }
        Logger.info(TAG, "doParse contact totalNum:" + count);
        mOtgModuleInfo.setParseTotalNumber(count);
        mOtgModuleInfo.setRestoreTotalNumber(count);
        mOtgModuleInfo.setState(17);
        mOtgModuleInfo.setParseTotalTime(System.currentTimeMillis() - parseStartTime);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        this.mHandler = handler;
        onRestoreStart();
        SQLiteDatabase db = openAddressBook();
        if (db == null) {
            onRestoreComplete();
            return;
        }
        List<long[]> people = new ArrayList<>();
        List<String[]> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ROWID, First, Last, Organization FROM ABPerson", null)) {
            while (cursor.moveToNext()) {
                people.add(new long[]{cursor.getLong(0)});
                names.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3)});
            }
        }
        int total = people.size();
        int done = 0;
        for (int i = 0; i < total; i++) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            String[] name = names.get(i);
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name[0])
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, name[1]).build());
            if (name[2] != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, name[2]).build());
            }
            try (Cursor values = db.rawQuery("SELECT property, value FROM ABMultiValue WHERE record_id = ?",
                new String[]{String.valueOf(people.get(i)[0])})) {
                while (values.moveToNext()) {
                    int property = values.getInt(0);
                    if (property == 3) {
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, values.getString(1)).build());
                    } else if (property == 4) {
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, values.getString(1)).build());
                    }
                }
            }
            try {
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                done++;
                restoreProgress(done, total);
            } catch (Exception e) {
                Logger.error(TAG, "insert contact failed: " + e.getMessage());
                restoreFailProgress(i + 1, total);
            }
        }
        db.close();
        restoreSize(total == 0 ? 0 : addressBookSize * done / total, addressBookSize);
        onRestoreComplete();
    }
}
