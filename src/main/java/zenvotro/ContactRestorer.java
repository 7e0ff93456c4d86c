package zenvotro;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.clone.icloudclone.contact.ContactInfo;
import com.hihonor.android.clone.icloudclone.contact.ContactParseInfo;
import com.hihonor.android.clone.icloudclone.contact.EmailAddressInfo;
import com.hihonor.android.clone.icloudclone.contact.PhoneInfo;
import com.hihonor.android.clone.icloudclone.contact.StreetAddressInfo;
import com.hihonor.android.clone.icloudclone.contact.UrlInfo;

import app.clone.sync.ICloudHttpManager;
import app.icloud.ICloudCloneUtils;
import app.icloud.ICloudItemRestorer;
import app.icloud.ModuleDataCache;
import app.log.Logger;
import app.restore.RestoreModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Restores the iCloud contacts saved by ICloudHttpManager.queryContactsData into the phone's
 * contacts provider, one raw contact each, skipping contacts the phone already holds.
 */
public class ContactRestorer extends ICloudItemRestorer<ContactInfo> {
    private static final String TAG = "ContactRestorer";

    private static final String MODULE = "contact";

    public ContactRestorer() {
        super(TAG, MODULE);
    }

    /** The contacts module's entry, as DownloadAndRestoreManager calls it. */
    public void onRestore(Context context) {
        restore(context);
    }

    @Override
    protected int query() {
        ModuleDataCache.getInstance().setContactParseInfo(new ContactParseInfo());
        return ICloudHttpManager.getInstance().queryContactsData();
    }

    @Override
    protected List<String> getFileList() {
        ContactParseInfo parseInfo = ModuleDataCache.getInstance().getContactParseInfo();
        return parseInfo == null ? null : parseInfo.getFileList();
    }

    @Override
    protected int getTotalNumber() {
        return ModuleDataCache.getInstance().getContactParseInfo().getTotalNumber();
    }

    @Override
    protected List<ContactInfo> readItems(String fileName) {
        return readContacts(fileName);
    }

    /** Once every record is read, the screen moves on to the restore stage (2). */
    @Override
    protected void onParsed(int parseIndex) {
        if (parseIndex >= totalNum) {
            reporter.sendMsgToUi(2, new RestoreModuleInfo(curIndex, totalNum, MODULE, 0L));
        }
    }

    private List<ContactInfo> readContacts(String fileName) {
        String json = ICloudCloneUtils.readJsonFile(fileName);
        List<ContactInfo> contacts = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                contacts = new Gson().fromJson(json, new TypeToken<List<ContactInfo>>() {
                }.getType());
            } catch (RuntimeException e) {
                Logger.e(TAG, "readContacts parse failed");
            }
        }
        return contacts == null ? new ArrayList<>() : contacts;
    }

    /**
     * Reads the phone's contact data rows and keeps one duplicate key per raw contact.
     */
    @Override
    protected void loadLocalKeys() {
        Map<Long, DuplicateContactInfo> locals = new HashMap<>();
        String[] projection = {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, "data1", "data2",
            "data3", "data4", "data5", "data6"};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, null,
            null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("mimetype", cursor.getString(1));
                for (int i = 2; i < projection.length; i++) {
                    values.put(projection[i], cursor.getString(i));
                }
                DuplicateContactInfo local = locals.get(cursor.getLong(0));
                if (local == null) {
                    local = new DuplicateContactInfo();
                    locals.put(cursor.getLong(0), local);
                }
                local.parseContentValues(values);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "loadLocalKeys failed: " + e.getMessage());
        }
        for (DuplicateContactInfo local : locals.values()) {
            knownKeys.add(local.toKeyString());
        }
    }

    @Override
    protected void restoreItem(ContactInfo contact) {
        DuplicateContactInfo duplicate = new DuplicateContactInfo();
        duplicate.parseContactInfo(contact);
        if (!knownKeys.add(duplicate.toKeyString())) {
            // Already on the phone (or earlier in this restore): counted as brought over.
            reporter.sendMsgToUi(4, new RestoreModuleInfo(++curIndex, totalNum, MODULE, 0L));
            return;
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, buildOperations(contact));
            reporter.sendMsgToUi(4, new RestoreModuleInfo(++curIndex, totalNum, MODULE, 0L));
        } catch (Exception e) {
            Logger.e(TAG, "insert contact failed: " + e.getMessage());
            reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, MODULE, 0L));
        }
    }

    private ArrayList<ContentProviderOperation> buildOperations(ContactInfo contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
            .build());
        addData(ops, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data2",
            contact.getFirstName(), "data3", contact.getLastName(), "data4", contact.getPrefix(), "data5",
            contact.getMiddleName(), "data6", contact.getSuffix(), "data7", contact.getPhoneticFirstName(), "data9",
            contact.getPhoneticLastName());
        for (PhoneInfo phone : contact.getPhones()) {
            addData(ops, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", phone.getField(),
                "data2", String.valueOf(phone.getType()));
        }
        for (EmailAddressInfo email : contact.getEmailAddresses()) {
            addData(ops, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "data1", email.getField(),
                "data2", String.valueOf(email.getType()));
        }
        for (StreetAddressInfo address : contact.getStreetAddresses()) {
            addData(ops, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "data1",
                address.getField(), "data2", String.valueOf(address.getType()));
        }
        for (UrlInfo url : contact.getUrls()) {
            addData(ops, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, "data1", url.getField());
        }
        addData(ops, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "data1",
            contact.getCompanyName(), "data4", contact.getJobTitle(), "data5", contact.getDepartment());
        addData(ops, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, "data1", contact.getNickName());
        addData(ops, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, "data1", contact.getNotes());
        if (!TextUtils.isEmpty(contact.getBirthday())) {
            addData(ops, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "data1", contact.getBirthday(),
                "data2", String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY));
        }
        return ops;
    }

    /**
     * Adds one data row of the given kind when any of its values is not empty (a name with only a
     * last name too). The values come in column, value pairs.
     */
    private static void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String... pairs) {
        boolean empty = true;
        for (int i = 1; i < pairs.length; i += 2) {
            empty &= TextUtils.isEmpty(pairs[i]);
        }
        if (empty) {
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, mimeType);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (!TextUtils.isEmpty(pairs[i + 1])) {
                builder.withValue(pairs[i], pairs[i + 1]);
            }
        }
        ops.add(builder.build());
    }
}
