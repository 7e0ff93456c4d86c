/*
 * Reads contacts out of an address-book SQLite database built from ABPerson, ABMultiValue,
 * ABMultiValueEntry and related tables, plus a separate image database, and turns each person row
 * into a ContactPerson. readContacts drives the work: it loads the label and entry-key name maps
 * once, then for each ABPerson row fills names and organization fields, the starred flag, group
 * memberships and photo bytes, and finally calls readMultiValues for phones, emails, dates, URLs,
 * relations, addresses and IM accounts. Text labels become integer types through matchLabelType
 * and the static tables. Address and IM results are cached per parent id on the instance. Each
 * query logs its own failure and keeps whatever it had gathered.
 */
package contact.restore;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.log.Logger;
import app.veldetro.OtgUtils;
import app.veldetro.PlistUtils;
import app.util6.EmptyCheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 联系人构建
 */
public class ConstructContactsData {
    /**
     * Source for every query except the photo lookup; both constructors set it.
     */
    public SQLiteDatabase database;
    /**
     * Only readPhoto queries this; the one-argument constructor leaves it null, so readPhoto then
     * throws inside its try, logs the error and returns an empty array.
     */
    public SQLiteDatabase imageDatabase;
    /**
     * Passed to PlistUtils.parseArrayToJson by getStarredIds; the one-argument constructor leaves
     * it null.
     */
    public String accountId;

    /**
     * Phone label substrings to phone type numbers; "custom" shares 0 with the fallback used by
     * getPhoneLabelType, so an unknown label and a custom one give the same type.
     */
    public static final Map<String, Integer> phoneLabels = new HashMap<>();

    /**
     * Several aliases share one protocol number: "hangouts" and "googletalk" both give 5, and
     * "windowsLive" and "msn" both give 1; "custom" gives -1, the same as no match.
     */
    public static final Map<String, Integer> imServices = new HashMap<>();

    /**
     * Only two keys; any date label that contains neither, such as a birthday label, falls back to
     * 2, the same as "other".
     */
    public static final Map<String, Integer> dateLabels = new HashMap<>();

    /**
     * "son" and "daughter" give 3 like "child", and "husband" and "wife" give 14 like "spouse";
     * substring matching also sends "stepmother" to 8.
     */
    public static final Map<String, Integer> relatedNameLabels = new HashMap<>();

    /**
     * "school", "icloud" and "other" all give 3, which is also the fallback in getEmailLabelType,
     * so only home (1) and work (2) differ from the default.
     */
    public static final Map<String, Integer> emailLabels = new HashMap<>();

    /**
     * Keyed by the ABMultiValue UID, which is the parent_id of the entry rows; filled by
     * readAddresses and never cleared, so a repeated UID returns the same ContactAddress instance.
     */
    public Map<Integer, ContactAddress> addressCache = new HashMap<>();
    /**
     * Same scheme as addressCache, filled by readImInfo for IM values.
     */
    public Map<Integer,ContactIm> imCache = new HashMap<>();

    /**
     * Label index to label text, loaded lazily by getLabelNames; readMultiValues takes a parameter
     * of the same name that hides this field.
     */
    public Map<Integer, String> labelNames = new HashMap<>();

    /**
     * Entry-key index to key name, loaded lazily by getEntryKeyNames and used to decide which
     * address or IM field an entry row fills.
     */
    public Map<Integer, String> entryKeyNames = new HashMap<>();

    /**
     * Row ids tested by isStarred; getStarredIds returns it unchanged whenever it is non-empty.
     */
    public List<Integer> starredIds = new ArrayList<>();


    static {
        // matchLabelType lower-cases these keys before comparing, so mixed-case keys such as
        // "workFax" still match lower-cased labels.
        phoneLabels.put("home", 1);
        phoneLabels.put("mobile", 2);
        phoneLabels.put("work", 3);
        phoneLabels.put("workFax", 4);
        phoneLabels.put("pager", 6);
        phoneLabels.put("other", 7);
        phoneLabels.put("callback", 8);
        phoneLabels.put("representative", 12);
        phoneLabels.put("custom", 0);

        imServices.put("whatsApp", 9);
        imServices.put("facebook", 10);
        imServices.put("hangouts", 5);
        imServices.put("googletalk", 5);
        imServices.put("qq", 4);
        imServices.put("skype", 3);
        imServices.put("yahoo", 2);
        imServices.put("aim", 0);
        imServices.put("icq", 6);
        imServices.put("jabber", 7);
        imServices.put("windowsLive", 1);
        imServices.put("msn", 1);
        imServices.put("custom", -1);

        dateLabels.put("anniversary", 1);
        dateLabels.put("other", 2);

        relatedNameLabels.put("assistant", 1);
        relatedNameLabels.put("brother", 2);
        relatedNameLabels.put("child", 3);
        relatedNameLabels.put("son",3);
        relatedNameLabels.put("daughter",3);
        relatedNameLabels.put("father", 5);
        relatedNameLabels.put("manager", 7);
        relatedNameLabels.put("mother", 8);
        relatedNameLabels.put("parent", 9);
        relatedNameLabels.put("sister", 13);
        relatedNameLabels.put("spouse", 14);
        relatedNameLabels.put("husband",14);
        relatedNameLabels.put("wife",14);
        relatedNameLabels.put("friend", 6);
        relatedNameLabels.put("partner", 10);
        relatedNameLabels.put("custom", 0);

        emailLabels.put("home", 1);
        emailLabels.put("work", 2);
        emailLabels.put("school", 3);
        emailLabels.put("icloud", 3);
        emailLabels.put("other", 3);



    }

    /**
     * Full form, needed for readPhoto and getStarredIds, which use imageDatabase and accountId.
     */
    public ConstructContactsData(SQLiteDatabase database,SQLiteDatabase imageDatabase,String accountId) {
        this.database = database;
        this.imageDatabase = imageDatabase;
        this.accountId = accountId;
    }

    /**
     * Enough for getContactCount, the group queries and the label maps; the image database and
     * account id stay null.
     */
    public ConstructContactsData(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * getColumnIndex can return -1 for a missing column; this suppresses the lint check for that
     * on each lookup.
     */
    @SuppressLint("Range")
    public final void readMultiValues(int record_id, ContactPerson contactPerson, Map<Integer, String> labelNames, Map<Integer, String> entryKeyNames) {
        // 初始化各个集合
        ArrayList<ContactPhone> phones = new ArrayList<>();
        // All lists are created before the query so that the setters below always receive lists,
        // empty ones if nothing matched or the query failed.
        ArrayList<ContactEmail> emails = new ArrayList<>();
        ArrayList<ContactEvent> events = new ArrayList<>();
        // Nothing in this method adds to customFields, so the person always gets an empty list
        // here.
        ArrayList<Object> customFields = new ArrayList<>();
        ArrayList<ContactAddress> addresses = new ArrayList<>();
        ArrayList<ContactUrl> urls = new ArrayList<>();
        ArrayList<ContactIm> ims = new ArrayList<>();
        ArrayList<ContactRelation> relations = new ArrayList<>();

        // One row per stored value of the person; record_id is bound as a parameter rather than
        // concatenated.
        try (Cursor cursor = database.rawQuery("SELECT * FROM ABMultiValue WHERE record_id = ?", new String[]{String.valueOf(record_id)})) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    int uid = cursor.getInt(cursor.getColumnIndex("UID"));
                    cursor.getString(cursor.getColumnIndex("record_id"));
                    // An index into labelNames, whose keys are 1-based positions assigned by
                    // getLabelNames.
                    int label = cursor.getInt(cursor.getColumnIndex("label"));
                    // Chooses the kind of value: 3 phone, 4 email, 5 address, 12 date, 13 or 46
                    // IM, 22 URL, 23 related name; any other property is skipped.
                    int property = cursor.getInt(cursor.getColumnIndex("property"));

                    // 根据 property 处理不同的多值属性

                    switch (property) {
                        case 3:
                            ContactPhone contactPhone = new ContactPhone();
                            contactPhone.setNumber(value);
                            // A label index with no entry gives null; it becomes "" so toLowerCase
                            // cannot throw, and "" matches no key, so the type is 0.
                            String phoneLabel = labelNames.get(label);
                            if (TextUtils.isEmpty(phoneLabel)) {
                                phoneLabel = "";
                            }
                            // Example: "Work Fax" lower-cases to "work fax", which contains "work"
                            // but not "workfax", so the type is 3, not 4.
                            contactPhone.setType(getPhoneLabelType(phoneLabel.toLowerCase(Locale.ROOT)));
                            phones.add(contactPhone);
                            break;
                        case 4:
                            ContactEmail contactEmail = new ContactEmail();
                            String emailLabel = labelNames.get(label);
                            if (TextUtils.isEmpty(emailLabel)) {
                                emailLabel = "";
                            }
                            // The numeric type is stored as text: "iCloud" becomes "icloud",
                            // matches 3 and is set as "3".
                            contactEmail.setType(String.valueOf(getEmailLabelType(emailLabel.toLowerCase(Locale.ROOT))));
                            contactEmail.setAddress(value);
                            emails.add(contactEmail);
                            break;
                        case 5:
                            // Address parts live in ABMultiValueEntry rows whose parent_id is this
                            // value's UID, so the value column is not used for addresses.
                            readAddresses(uid, addresses, entryKeyNames);
                            break;
                        case 12:
                            ContactEvent contactEvent = new ContactEvent();
                            String dateLabel = labelNames.get(label);
                            if (TextUtils.isEmpty(dateLabel)) {
                                dateLabel = "";
                            }
                            // The label is kept in its original case while the type comes from the
                            // lower-cased copy; "Anniversary" gives type 1 and label
                            // "Anniversary".
                            int labelType = getDateLabelType(dateLabel.toLowerCase(Locale.ROOT));
                            // formatDate reads the value as a number; non-numeric text gives an
                            // empty date.
                            contactEvent.setDate(formatDate(value));
                            contactEvent.setLabel(dateLabel);
                            contactEvent.setType(labelType);
                            events.add(contactEvent);
                            break;
                        case 13:
                        case 46:
                            // Both IM properties go through the same entry lookup keyed by the
                            // value's UID.
                            readImInfo(uid,ims,entryKeyNames);
                            break;
                        case 22:
                            ContactUrl contactUrl = new ContactUrl();
                            contactUrl.setUrl(value);
                            urls.add(contactUrl);
                            break;
                        case 23:
                            ContactRelation contactRelation = new ContactRelation();
                            String relationLabel = labelNames.get(label);
                            if (TextUtils.isEmpty(relationLabel)) {
                                relationLabel = "";
                            }
                            contactRelation.setType(getRelatedNameType(relationLabel.toLowerCase(Locale.ROOT)));
                            contactRelation.setName(value);
                            relations.add(contactRelation);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop; values read before it are still assigned below.
            Logger.e("ConstructContactsData", "constructABMultiValue exception ," + e.getMessage());
        }

        // 设置联系人信息
        contactPerson.setPhones(phones);
        contactPerson.setEmails(emails);
        contactPerson.setCustomFields(customFields);
        contactPerson.setAddresses(addresses);
        contactPerson.setUrls(urls);
        contactPerson.setEvents(events);
        contactPerson.setIms(ims);
        contactPerson.setRelations(relations);
    }

    /**
     * Builds one address from the entry rows of a multi-value and appends it to the caller's list;
     * entries whose key name is not one of the seven cases are ignored.
     */
    @SuppressLint("Range")
    public final void readAddresses(int parentId,ArrayList<ContactAddress> addresses,Map<Integer, String> entryKeyNames){
        // A cached UID adds the same object again without querying.
        if(addressCache.containsKey(parentId)){
            addresses.add(addressCache.get(parentId));
            return;
        }
        ContactAddress contactAddress = new ContactAddress();
        try (Cursor cursor = database.rawQuery("SELECT * FROM ABMultiValueEntry WHERE parent_id = ?", new String[]{String.valueOf(parentId)})) {
            if(cursor !=null){
                while(cursor.moveToNext()){
                    int key = cursor.getInt(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    String entryKeyName = entryKeyNames.get(key);
                    // Switching on a null String throws NullPointerException, so a key missing
                    // from entryKeyNames ends the loop through the catch below, leaving the
                    // address partly filled.
                    switch (entryKeyName) {
                        case "Street":
                            contactAddress.setStreet(value);
                            break;
                        case "SubLocality":
                            contactAddress.setSubLocality(value);
                            break;
                        case "State":
                            contactAddress.setState(value);
                            break;
                        case "ZIP":
                            contactAddress.setZip(value);
                            break;
                        case "CountryCode":
                            contactAddress.setCountryCode(value);
                            break;
                        case "Country":
                            contactAddress.setCountry(value);
                            break;
                        case "City":
                            contactAddress.setCity(value);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "constructAddressInfo exception ," + e.getMessage());
        }

        //只保存一个
        addressCache.put(parentId,contactAddress);
        addresses.add(contactAddress);

    }

    /**
     * Returns the data blob of the first ABFullSizeImage row for the person; the loop returns on
     * its first pass. No row or any exception gives an empty array.
     */
    @SuppressLint("Range")
    public final byte[] readPhoto(int record_id) {
        byte[] photoFullData;
        try (Cursor cursor = imageDatabase.rawQuery("SELECT * FROM ABFullSizeImage WHERE record_id = ?", new String[]{String.valueOf(record_id)})) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // getBlob can yield null for a NULL column; readContacts replaces that with an
                    // empty array.
                    photoFullData = cursor.getBlob(cursor.getColumnIndex("data"));
                    return photoFullData;
                }
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "constructContactPhoto exception ," + e.getMessage());
        }
        return new byte[0];
    }

    /**
     * Builds one IM account from the entry rows of a multi-value and appends it, using the same
     * caching and null-key behaviour as readAddresses.
     */
    @SuppressLint("Range")
    public final void readImInfo(int parentId,ArrayList<ContactIm> ims,Map<Integer, String> entryKeyNames){
        if(imCache.containsKey(parentId)){
            ims.add(imCache.get(parentId));
            return;
        }
        ContactIm contactIm = new ContactIm();
        try (Cursor cursor = database.rawQuery("SELECT * FROM ABMultiValueEntry WHERE parent_id = ?", new String[]{String.valueOf(parentId)})) {
            if(cursor !=null){
                while(cursor.moveToNext()){
                    int key = cursor.getInt(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    String entryKeyName = entryKeyNames.get(key);
                    switch (entryKeyName) {
                        case "service":
                            // Example: "WhatsApp" lower-cases to "whatsapp" and matches 9; "Google
                            // Talk" becomes "google talk", which contains none of the keys, so the
                            // protocol is -1.
                            contactIm.setProtocol(getImType(value.toLowerCase(Locale.ROOT)));
                            break;
                        case "username":
                            contactIm.setImHandle(value);
                            break;
                        case "url":
                            // The "url" entry is stored as the custom protocol, not as a handle.
                            contactIm.setCustomProtocol(value);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "constructImInfo exception ," + e.getMessage());
        }

        //只保存一个
        imCache.put(parentId,contactIm);
        ims.add(contactIm);
    }

    /**
     * Counts ABPerson rows with a ROWID; an empty table or a failed query gives 0.
     */
    public int getContactCount() {
        int count = 0;
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM ABPerson WHERE ROWID IS NOT NULL", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0); // 获取第一列的总数
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "getContactCout exception ," + e.getMessage());
        }
        return count;
    }

    /**
     * Parses the text as a double and hands it to OtgUtils to convert and format. Text such as
     * "abc" is logged and gives ""; only NumberFormatException is caught, so a null argument
     * raises NullPointerException from Double.valueOf in the caller.
     */
    public final String formatDate(String cocoaCoreDataTimestamp){
        String date;
        try {
            date = OtgUtils.formatTime(OtgUtils.toTimestamp(Double.valueOf(cocoaCoreDataTimestamp)));
        }catch (NumberFormatException e){
            Logger.e("ConstructContactsData", "getDate NumberFormatException ," + e.getMessage());
            date = "";
        }
        return date;
    }

    /**
     * Default 2: "birthday" matches neither key and gives 2.
     */
    public final int getDateLabelType(String dateLabel) {
        return matchLabelType(dateLabel, dateLabels, 2);
    }

    /**
     * Default 3, which equals the school, icloud and other values.
     */
    public final int getEmailLabelType(String emailLabel){
        return matchLabelType(emailLabel,emailLabels,3);
    }

    /**
     * One membership object per ABGroup row; column indexes are looked up once before the loop. A
     * missing table or failed query gives whatever was built so far, often an empty list.
     */
    public ArrayList<ContactGroupMembership> getGroups() {
        ArrayList<ContactGroupMembership> groups = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT * FROM ABGroup", null)) {
            if (cursor != null) {
                int groupRowIdIndex = cursor.getColumnIndex("ROWID");
                int groupNameIndex = cursor.getColumnIndex("Name");
                while (cursor.moveToNext()) {
                    ContactGroupMembership group = new ContactGroupMembership();
                    String rowId = cursor.getString(groupRowIdIndex);
                    String groupName = cursor.getString(groupNameIndex);
                    group.setGroupName(rowId);
                    group.setGroupSourceId(groupName);
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "getGroupInfo exception ," + e.getMessage());
        }
        return groups;
    }

    /**
     * memberId is an ABPerson ROWID as text; each matching row yields a membership carrying only
     * the group_id text as its group name. readContacts calls this once per person.
     */
    public final ArrayList<ContactGroupMembership> getGroupsForMember(String memberId) {
        ArrayList<ContactGroupMembership> groups = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT * FROM ABGroupMembers WHERE member_id = ?", new String[]{memberId})) {
            if (cursor != null) {
                int groupIdIndex = cursor.getColumnIndex("group_id");
                int memberIdIndex = cursor.getColumnIndex("member_id");
                while (cursor.moveToNext()) {
                    ContactGroupMembership  group = new ContactGroupMembership();
                    String groupId = cursor.getString(groupIdIndex);
                    cursor.getString(memberIdIndex);
                    group.setGroupName(groupId);
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "getGroupMember exception ," + e.getMessage());
        }
        return groups;
    }

    /**
     * Default -1, which is also the "custom" value.
     */
    public final int getImType(String imService){
        return matchLabelType(imService,imServices,-1);
    }

    /**
     * Keys are 1-based positions in cursor order, not values of any id column; the key column of
     * ABMultiValueEntry is looked up against them. If the table yields no rows the map stays empty
     * and the next call queries again.
     */
    public final Map<Integer, String> getEntryKeyNames() {
        if(!entryKeyNames.isEmpty()){
            return  entryKeyNames;
        }
        try (Cursor cursor = database.rawQuery("SELECT * FROM ABMultiValueEntryKey", null)) {
            if (cursor != null) {
                int value_id = cursor.getColumnIndex("value");
                int index = 1;
                while (cursor.moveToNext()) {
                    String value = cursor.getString(value_id);
                    entryKeyNames.put(index,value);
                    index++;
                }
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "getMultiValueEntryKey exception ," + e.getMessage());
        }
        return entryKeyNames;
    }

    /**
     * Same loading scheme as getEntryKeyNames: label text stored under 1-based cursor positions,
     * which the label column of ABMultiValue indexes into.
     */
    public final Map<Integer, String> getLabelNames() {
        if(!labelNames.isEmpty()){
            return  labelNames;
        }
        try (Cursor cursor = database.rawQuery("SELECT * FROM ABMultiValueLabel", null)) {
            if (cursor != null) {
                int value_id = cursor.getColumnIndex("value");
                int index = 1;
                while (cursor.moveToNext()) {
                    String value = cursor.getString(value_id);
                    labelNames.put(index,value);
                    index++;
                }
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "getMultiValueLabel exception ," + e.getMessage());
        }
        return labelNames;
    }

    /**
     * Default 0, the same as "custom"; "mobile" gives 2 and "iPhone" gives 0.
     */
    public final int getPhoneLabelType(String phoneLabel) {
        return matchLabelType(phoneLabel, phoneLabels, 0);
    }

    /**
     * Default 0, the same as "custom"; "Mother" lower-cases to "mother" and gives 8.
     */
    public final int getRelatedNameType(String labelType) {
        return matchLabelType(labelType, relatedNameLabels, 0);
    }

    /**
     * Returns the cached list when non-empty; otherwise converts the account plist to JSON and
     * parses it with Gson into StarredResponse, returning the list unchanged when the response or
     * its item list is empty.
     */
    public final List<Integer> getStarredIds() {
        if(!starredIds.isEmpty()){
            return starredIds;
        }
        try {
            String accountPlistJson = PlistUtils.parseArrayToJson(accountId);
            Gson gson = new Gson();
            StarredResponse response = gson.fromJson(accountPlistJson, StarredResponse.class);
            if(response == null){
                return starredIds;
            }
            List<StarredResponse.StarredItem> items = response.getItems();
            if(EmptyCheckUtils.isCollectionEmpty(items)){
                return starredIds;
            }
            // a non-empty list ends in a NullPointerException, which is logged below
            if (items.size() > 0) {
                items.get(0).getId();
                throw null;
            }
        } catch (Exception e) {
            Logger.e("ConstructContactsData", "getStarredList exception ," + e.getMessage());
        }
        return starredIds;
    }

    /**
     * Matching is by substring, not equality: the longest lower-cased key that occurs anywhere in
     * the input wins, so "workfax" gives the "workFax" value rather than the "work" one. Among keys
     * of equal length, HashMap iteration order, which is unspecified, decides. An empty input
     * matches no key and returns defaultValue. A null input throws NullPointerException, so
     * callers substitute "" first.
     */
    public final int matchLabelType(String inputString, Map<String, Integer> labelMap, int defaultValue) {
        // Starting at -1 lets the first matching key of any length win; result starts at the
        // default so no match returns it.
        int bestLength = -1;
        int result = defaultValue;
        for (Map.Entry<String, Integer> entry : labelMap.entrySet()) {
            // labels arrive lower-cased, so keys are compared lower-cased too
            String key = entry.getKey().toLowerCase(Locale.ROOT);
            if (key.length() > bestLength && inputString.contains(key)) {
                bestLength = key.length();
                result = entry.getValue();
            }
        }
        return result;
    }
    /**
     * Gives 1 for a listed row id, else 0; while the list is empty each call runs the plist
     * parsing in getStarredIds again.
     */
    public final int isStarred(int rowId){
        return getStarredIds().contains(rowId) ? 1 : 0;
    }

    /**
     * Label and entry-key maps are loaded before the person query so readMultiValues gets them
     * filled. Photo, groups, starred flag and multi-values each catch their own errors, so only a
     * failure in this loop ends it early, returning the contacts already added.
     */
    @SuppressLint("Range")
    public  List<ContactPerson> readContacts(){
        List<ContactPerson> contactList = new ArrayList<>();
        Map<Integer, String> labelNames = getLabelNames();
        Map<Integer, String> entryKeyNames = getEntryKeyNames();
        try(Cursor cursor = database.rawQuery("select * from ABPerson",null)) {
            if(cursor !=null){
                while (cursor.moveToNext()){
                    ContactPerson contactPerson = new ContactPerson();
                    int rowId = cursor.getInt(cursor.getColumnIndex("ROWID"));
                    String first = cursor.getString(cursor.getColumnIndex("First"));
                    String middle = cursor.getString(cursor.getColumnIndex("Middle"));
                    String last = cursor.getString(cursor.getColumnIndex("Last"));
                    String firstPhonetic = cursor.getString(cursor.getColumnIndex("FirstPhonetic"));
                    cursor.getString(cursor.getColumnIndex("MiddlePhonetic"));
                    String lastPhonetic = cursor.getString(cursor.getColumnIndex("LastPhonetic"));
                    String organization = cursor.getString(cursor.getColumnIndex("Organization"));
                    String department = cursor.getString(cursor.getColumnIndex("Department"));
                    String jobTitle = cursor.getString(cursor.getColumnIndex("JobTitle"));
                    String note = cursor.getString(cursor.getColumnIndex("Note"));
                    String birthday = cursor.getString(cursor.getColumnIndex("Birthday"));
                    String nickName = cursor.getString(cursor.getColumnIndex("Nickname"));
                    String prefix = cursor.getString(cursor.getColumnIndex("Prefix"));
                    String suffix = cursor.getString(cursor.getColumnIndex("Suffix"));
                    // Every text column is replaced with "" when NULL, so the person never holds
                    // null names or organization fields.
                    first = first == null ? "" : first;
                    contactPerson.setFirstName(first);
                    middle = middle == null ? "" : middle;
                    contactPerson.setMiddleName(middle);
                    last = last == null ? "" : last;
                    contactPerson.setLastName(last);
                    firstPhonetic = firstPhonetic == null ? "" : firstPhonetic;
                    contactPerson.setFirstPhonetic(firstPhonetic);
                    lastPhonetic = lastPhonetic == null ? "" : lastPhonetic;
                    contactPerson.setLastPhonetic(lastPhonetic);
                    // Only a non-null birthday is formatted; a non-numeric one becomes "" inside
                    // formatDate.
                    birthday = birthday == null ? "" : formatDate(birthday);
                    contactPerson.setBirthday(birthday);
                    prefix = prefix == null ? "" : prefix;
                    contactPerson.setPrefix(prefix);
                    suffix = suffix == null ? "" : suffix;
                    contactPerson.setSuffix(suffix);
                    organization = organization == null ? "" : organization;
                    contactPerson.setOrganization(organization);
                    department = department == null ? "" : department;
                    contactPerson.setDepartment(department);
                    jobTitle = jobTitle == null ? "" : jobTitle;
                    contactPerson.setJobTitle(jobTitle);
                    note = note == null ? "" : note;
                    contactPerson.setNote(note);
                    nickName = nickName == null ? "" : nickName;
                    contactPerson.setNickname(nickName);
                    contactPerson.setStarred(isStarred(rowId));
                    contactPerson.setGroups(getGroupsForMember(String.valueOf(rowId)));
                    byte[] photo = readPhoto(rowId);
                    // readPhoto already returns an empty array on failure, but the blob itself can
                    // be null.
                    photo = photo == null ? new byte[0]:photo;
                    contactPerson.setPhoto(photo);
                    // Runs last and replaces the person's multi-value lists; each address or IM
                    // value may issue one more query unless its UID is cached.
                    readMultiValues(rowId,contactPerson,labelNames,entryKeyNames);
                    contactList.add(contactPerson);
                }
            }
        }catch (Exception e) {
            Logger.e("ConstructContactsData", "readABPerson exception ," + e.getMessage());
        }
        return contactList;
    }

}
