package contacts;

import android.provider.ContactsContract.CommonDataKinds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of contact data rows, by their mimetype.
 */
public final class ContactDataTypes {
    private ContactDataTypes() {
    }

    /**
     * Maps each contact data mimetype to the code the contact parsers switch on: 1 name, 2 phone,
     * 3 e-mail, 4 postal address, 5 organization (title), 6 instant messaging, 7 nickname, 8 note,
     * 9 photo, 10 group, 11 website, 12 event, 13 relation, 14 SIP address.
     */
    public static final class MimeTypeMap {
        private static final Map<String, Integer> MIME_TYPES;

        static {
            Map<String, Integer> map = new HashMap<>();
            map.put(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, 1);
            map.put(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, 2);
            map.put(CommonDataKinds.Email.CONTENT_ITEM_TYPE, 3);
            map.put(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, 4);
            map.put(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, 5);
            map.put(CommonDataKinds.Im.CONTENT_ITEM_TYPE, 6);
            map.put(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, 7);
            map.put(CommonDataKinds.Note.CONTENT_ITEM_TYPE, 8);
            map.put(CommonDataKinds.Photo.CONTENT_ITEM_TYPE, 9);
            map.put(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, 10);
            map.put(CommonDataKinds.Website.CONTENT_ITEM_TYPE, 11);
            map.put(CommonDataKinds.Event.CONTENT_ITEM_TYPE, 12);
            map.put(CommonDataKinds.Relation.CONTENT_ITEM_TYPE, 13);
            map.put(CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, 14);
            MIME_TYPES = Collections.unmodifiableMap(map);
        }

        private MimeTypeMap() {
        }

        public static Map<String, Integer> getMimeTypes() {
            return MIME_TYPES;
        }
    }
}
