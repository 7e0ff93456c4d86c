package vcard;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact of a vCard: its name, phone numbers, e-mail addresses, organisation and note, and
 * the provider operations that insert it as a raw contact of the phone's local account.
 */
public class VCardEntry {
    public String formattedName;
    public String familyName;
    public String givenName;
    public String organization;
    public String note;
    public final List<String[]> phones = new ArrayList<>();
    public final List<String[]> emails = new ArrayList<>();

    public void addPhone(String number, int type) {
        if (!TextUtils.isEmpty(number)) {
            phones.add(new String[]{number, String.valueOf(type)});
        }
    }

    public void addEmail(String address, int type) {
        if (!TextUtils.isEmpty(address)) {
            emails.add(new String[]{address, String.valueOf(type)});
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(formattedName) && TextUtils.isEmpty(familyName) && TextUtils.isEmpty(givenName)
                && phones.isEmpty() && emails.isEmpty();
    }

    public String getDisplayName() {
        if (!TextUtils.isEmpty(formattedName)) {
            return formattedName;
        }
        String name = ((givenName == null ? "" : givenName) + " " + (familyName == null ? "" : familyName)).trim();
        if (!name.isEmpty()) {
            return name;
        }
        return phones.isEmpty() ? (emails.isEmpty() ? "" : emails.get(0)[0]) : phones.get(0)[0];
    }

    /** Appends this contact's operations to the list (a new list when null) and returns it. */
    public ArrayList<ContentProviderOperation> buildOperations(ArrayList<ContentProviderOperation> operations) {
        ArrayList<ContentProviderOperation> list = operations == null ? new ArrayList<>() : operations;
        int back = list.size();
        list.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .build());
        list.add(data(back, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getDisplayName())
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName)
                .build());
        for (String[] phone : phones) {
            list.add(data(back, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone[0])
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Integer.parseInt(phone[1]))
                    .build());
        }
        for (String[] email : emails) {
            list.add(data(back, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email[0])
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, Integer.parseInt(email[1]))
                    .build());
        }
        if (!TextUtils.isEmpty(organization)) {
            list.add(data(back, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization)
                    .build());
        }
        if (!TextUtils.isEmpty(note)) {
            list.add(data(back, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Note.NOTE, note)
                    .build());
        }
        return list;
    }

    private static ContentProviderOperation.Builder data(int back, String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
