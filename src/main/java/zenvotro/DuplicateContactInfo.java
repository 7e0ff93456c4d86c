/*
 * Builds a normalized fingerprint of a contact so that two contacts can be compared for
 * duplicates. Data arrives either from a parsed contact object through parseContactInfo, or one
 * data row at a time through parseContentValues, which sends each row to a per-field setter based
 * on its mimetype code. Both paths fill the same fields. Name, title and nickname are overwritten
 * by each setter, while phones, emails and urls accumulate. toKeyString then joins the non-empty
 * fields into a labeled, line-separated string, sorting each list so that entry order does not
 * change the key.
 */
package zenvotro;

import android.content.ContentValues;
import android.text.TextUtils;

import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.icloudclone.contact.ContactInfo;
import com.hihonor.android.clone.icloudclone.contact.EmailAddressInfo;
import com.hihonor.android.clone.icloudclone.contact.PhoneInfo;
import com.hihonor.android.clone.icloudclone.contact.UrlInfo;

import contacts.ContactDataTypes;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 用于联系人重复功能
 */
public class DuplicateContactInfo {

    public static final String[] telPrefix = {
        "TEL;X-", "TEL;HOME:", "TEL;CELL:", "TEL;WORK:",
        "TEL;WORK;FAX:", "TEL;HOME;FAX:", "TEL;PAGER:",
        "TEL;OTHER:", "TEL;CALLBACK:","TEL;CAR:",
        "TEL;COMPANY-MAIN:","TEL;ISDN:","TEL;PREF:",
        "TEL;OTHER-FAX:", "TEL;RADIO:", "TEL;TLX:",
        "TEL;TTY-TDD:", "TEL;WORK;CELL:", "TEL;WORK;PAGER:",
        "TEL;ASSISTANT:", "TEL;MSG:"};

    public static final String[] mailPrefix = {"EMAIL;X-", "EMAIL;HOME:",
        "EMAIL;WORK:", "EMAIL:", "EMAIL;CELL:"};

    public String contactName = "";

    public String title = "";

    public String name = "";

    public String nickName = "";

    /**
     * Phones are stored with spaces and dashes removed, so "138 0000-1111" and "13800001111"
     * produce the same key entry.
     */
    public final List<String> phones = new ArrayList<>();

    /**
     * Emails are stored as given, with no normalization, so differences in case or spacing produce
     * different keys.
     */
    public final List<String> emails = new ArrayList<>();

    public final List<String> urls = new ArrayList<>();

    /**
     * Builds the key string used to compare contacts for duplicates.
     *
     * @return key string
     */
    public String toKeyString() {
        // Example: name "AB" and a single phone "138-0000 1111", with every other field empty,
        // yield "NAME:AB\r\nPHONE:13800001111\r\n".
        StringBuffer sb = new StringBuffer();

        // The order of these appends fixes the key layout, so reordering them changes every key
        // produced and two keys built in different orders will not match.
        appendIfNotEmpty(sb, "TITLE:", title);
        appendIfNotEmpty(sb, "NAME:", name);
        appendIfNotEmpty(sb, "NICK:", nickName);
        appendIfNotEmpty(sb, "PHONE:", convertListToString(phones));
        appendIfNotEmpty(sb, "EMAIL:", convertListToString(emails));
        appendIfNotEmpty(sb, "URL:", convertListToString(urls));

        return sb.toString();
    }

    public static void appendIfNotEmpty(StringBuffer sb, String prefix, String content) {
        // An empty field contributes nothing, not even its label, so a contact with only a name
        // yields a single "NAME:" line.
        if (!(BackupUtils.isNullOrEmpty(content))) {
            sb.append(prefix).append(content).append("\r\n");
        }
    }

    public static String convertListToString(List<String> list) {
        // An empty list yields "", which appendIfNotEmpty then drops. The error is logged even in
        // this ordinary empty case.
        if (list == null || list.isEmpty()) {
            Logger.e("ContactInfoForDuplicate", "convertListToString list is null");
            return "";
        }
        // Sorts the caller's list in place, so the owner's list stays sorted afterwards. Sorting
        // makes the key independent of entry order: ["b", "a"] and ["a", "b"] both give "a" and
        // "b" joined by a line break.
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        String separator = "";
        for (String s : list) {
            sb.append(separator).append(s);
            // The separator is "" for the first element and "\n" afterwards, so there is no
            // leading or trailing break: ["a","b","c"] gives "a\nb\nc". Items inside a field use
            // "\n", while each field ends with "\r\n".
            separator = "\n";
        }
        return sb.toString();
    }

    /**
     * Removes spaces and dashes.
     */
    public final String containStr(String str) {
        // Only the plain space and '-' are removed, so "+86 (10) 1-2" becomes "+86(10)12".
        // Parentheses, dots and tabs are kept.
        return str.replace(" ", "").replace("-", "");
    }

    public final boolean isMatchedContentType(ContentValues params) {
        // Both checks must pass before parseContentValues unboxes the looked-up code in its
        // switch. Without them, a missing mapping would reach the switch as a null Integer.
        return (params.get("mimetype") != null)
            && (ContactDataTypes.MimeTypeMap.getMimeTypes().get(params.get("mimetype")) != null);
    }

    /**
     * parseContactInfo
     *
     * @param info 联系人
     */
    public void parseContactInfo(ContactInfo info) {
        if (info == null) {
            Logger.e("ContactInfoForDuplicate", "parseContactInfoAndSetParam contact is null");
            return;
        }

        // The setters run independently. Lists gain entries rather than being reset, so parsing
        // the same contact twice doubles the phones, emails and urls.
        setNameFromInfo(info);
        setPhonesFromInfo(info);
        setEmailsFromInfo(info);
        setTitleFromInfo(info);
        setNickNameFromInfo(info);
        setUrlsFromInfo(info);
    }

    /**
     * parseContentValues
     *
     * @param params 数据
     */
    public void parseContentValues(ContentValues params) {
        if (params == null) {
            Logger.e("ContactInfoForDuplicate", "parseContentValuesAndSetParam dataContent is null");
            return;
        }
        // Rows whose mimetype is absent or not in the map are ignored without logging. Mapped
        // codes that have no case below fall to default and are logged.
        if (isMatchedContentType(params)) {
            // The code selects one setter: 1 name, 2 phone, 3 email, 5 title, 7 nickname, 11 url.
            // Name, title and nickname are overwritten, so the last such row wins, while phone,
            // email and url rows accumulate.
            switch (ContactDataTypes.MimeTypeMap.getMimeTypes().get(params.get("mimetype"))) {
                case 1:
                    setNameFromData(params);
                    break;
                case 2:
                    setPhoneFromData(params);
                    break;
                case 3:
                    setEmailFromData(params);
                    break;
                case 5:
                    setTitleFromData(params);
                    break;
                case 7:
                    setNickNameFromData(params);
                    break;
                case 11:
                    setUrlFromData(params);
                    break;
                default:
                    Logger.e("ContactInfoForDuplicate", "unknown type");
                    break;
            }
        }
    }

    public final void setNameFromData(ContentValues dataContent) {
        if (dataContent == null) {
            Logger.e("ContactInfoForDuplicate", "setContactName dataContent is null");
            return;
        }

        // Columns are joined with no separator in the order data4, data3, data5, data2, data6,
        // with nulls taken as "". trim only strips the outer whitespace. Example: data3 "Smith"
        // and data2 "Ann", with the rest null, gives "SmithAnn".
        name = ((dataContent.get("data4") == null ? "" : dataContent.get("data4").toString())
            + (dataContent.get("data3") == null ? "" : dataContent.get("data3").toString())
            + (dataContent.get("data5") == null ? "" : dataContent.get("data5").toString())
            + (dataContent.get("data2") == null ? "" : dataContent.get("data2").toString())
            + (dataContent.get("data6") == null ? "" : dataContent.get("data6").toString())).trim();
    }

    public final void setNameFromInfo(ContactInfo contactInfo) {
        if (contactInfo == null) {
            Logger.e("ContactInfoForDuplicate", "setContactName contactInfo is null");
            return;
        }
        // The pieces are concatenated directly with no spaces between them: prefix "Dr", last
        // "Lee", first "Kim" and the rest empty give "DrLeeKim". Spaces inside a piece are kept.
        name = (contactInfo.getPrefix() + contactInfo.getLastName() + contactInfo.getMiddleName()
                    + contactInfo.getFirstName() + contactInfo.getSuffix()).trim();
    }

    public final void setEmailFromData(ContentValues dataContent) {
        if (dataContent == null) {
            Logger.e("ContactInfoForDuplicate", "setEmail dataContent is null");
            return;
        }
        try {
            if (dataContent.get("data1") != null) {
                String originEmailContent = dataContent.get("data1").toString();

                // Null values are screened out above and empty strings by setMail, so only
                // non-empty values reach the list.
                this.setMail(originEmailContent);
            }
        } catch (NumberFormatException e) {
            Logger.e("ContactInfoForDuplicate", "setEmail NumberFormatException");
        } catch (Exception e) {
            Logger.e("ContactInfoForDuplicate", "setEmail Exception");
        }
    }

    public final void setEmailsFromInfo(ContactInfo contactInfo) {
        if (contactInfo == null || contactInfo.getEmailAddresses() == null || contactInfo.getEmailAddresses().isEmpty()) {
            Logger.e("ContactInfoForDuplicate", "setEmail contactInfo or contactInfoEmailAddresses is null");
            return;
        }

        for (EmailAddressInfo emailAddressInfo : contactInfo.getEmailAddresses()) {
            String originEmailContent = emailAddressInfo.getField();
            this.setMail(originEmailContent);
        }
    }

    public final void setMail(String originEmailContent) {
        String validEmailContent = "";
        // TextUtils.isEmpty rejects both null and "". A whitespace-only string passes and is
        // stored.
        if (!TextUtils.isEmpty(originEmailContent)) {
            validEmailContent = originEmailContent;
        } else {
            Logger.e("ContactInfoForDuplicate", "email is null");
            return;
        }

        emails.add(validEmailContent);
    }

    public final void setNickNameFromData(ContentValues dataContent) {
        if (dataContent == null) {
            Logger.e("ContactInfoForDuplicate", "setNickName dataContent is null");
            return;
        }

        nickName = (dataContent.get("data1") == null ? "" : dataContent.get("data1").toString());
    }

    public final void setNickNameFromInfo(ContactInfo contactInfo) {
        if (contactInfo == null) {
            Logger.e("ContactInfoForDuplicate", "setNickName contactInfo is null");
            return;
        }

        // The value is assigned directly, with no null substitution, unlike setNickNameFromData,
        // which maps a missing column to "".
        nickName = (contactInfo.getNickName());
    }

    public final void setPhoneFromData(ContentValues dataContent) {
        if (dataContent == null) {
            Logger.e("ContactInfoForDuplicate", "setPhone dataContent is null");
            return;
        }

        if (dataContent.get("data1") != null) {
            String originPhoneContent = dataContent.get("data1").toString();

            this.setPhone(originPhoneContent);
        }
    }

    public final void setPhonesFromInfo(ContactInfo contactInfo) {
        if (contactInfo == null || contactInfo.getPhones() == null || contactInfo.getPhones().isEmpty()) {
            Logger.e("ContactInfoForDuplicate", "setPhone contactInfo or contactInfoPhones is null");
            return;
        }

        for (PhoneInfo phoneInfo : contactInfo.getPhones()) {
            String originPhoneContent = phoneInfo.getField();
            this.setPhone(originPhoneContent);
        }
    }

    public final void setPhone(String originPhoneContent) {
        String validPhoneContent = "";
        if (!TextUtils.isEmpty(originPhoneContent)) {
            validPhoneContent = originPhoneContent;
        } else {
            Logger.e("ContactInfoForDuplicate", "phone is null");
            return;
        }

        // Normalizing before storing keeps formatting differences between sources from splitting
        // otherwise equal phone numbers.
        String phoneWithMark = containStr(validPhoneContent);

        phones.add(phoneWithMark);
    }

    public final void setTitleFromData(ContentValues dataContent) {
        if (dataContent == null) {
            Logger.e("ContactInfoForDuplicate", "setTitle dataContent is null");
            return;
        }

        // The title comes only from data4 and is "" when that column is absent.
        title = (dataContent.get("data4") == null ? "" : dataContent.get("data4").toString());
    }

    public final void setTitleFromInfo(ContactInfo contactInfo) {
        if (contactInfo == null) {
            Logger.e("ContactInfoForDuplicate", "setTitle contactInfo is null");
            return;
        }

        title = contactInfo.getJobTitle();
    }

    public final void setUrlFromData(ContentValues dataContent) {
        if (dataContent == null) {
            Logger.e("ContactInfoForDuplicate", "setWebsite dataContent is null");
            return;
        }

        if (dataContent.get("data1") != null) {
            String originWebsiteContent = dataContent.get("data1").toString();
            String validWebsiteContent = originWebsiteContent;

            // URLs are stored unchanged. Unlike phones and emails, an empty data1 string is not
            // filtered out and is added as an empty entry.
            urls.add(validWebsiteContent);
        }
    }

    public final void setUrlsFromInfo(ContactInfo contactInfo) {
        if (contactInfo == null || contactInfo.getUrls() == null || contactInfo.getUrls().isEmpty()) {
            Logger.e("ContactInfoForDuplicate", "setWebsite contactInfo or contactInfoUrls is null");
            return;
        }

        for (UrlInfo urlInfo : contactInfo.getUrls()) {
            String originWebsiteContent = urlInfo.getField();
            // There is no emptiness check here either, so each field value is added exactly as
            // returned.
            String validWebsiteContent = originWebsiteContent;

            urls.add(validWebsiteContent);
        }
    }

    /**
     * Maps each data column name to an integer code: 3 for raw_contact_id, 2 for the two primary
     * flags, 4 for data15, and 1 for every other column.
     */
    public static class ContentTypeMap {
        public static final HashMap<String, Integer> columnTypes = new HashMap<>(20);

        static {
            columnTypes.put("raw_contact_id", 3);
            columnTypes.put("is_primary", 2);
            columnTypes.put("is_super_primary", 2);
            columnTypes.put("mimetype", 1);
            columnTypes.put("data1", 1);
            columnTypes.put("data2", 1);
            columnTypes.put("data3", 1);
            columnTypes.put("data4", 1);
            columnTypes.put("data5", 1);
            columnTypes.put("data6", 1);
            columnTypes.put("data7", 1);
            columnTypes.put("data8", 1);
            columnTypes.put("data9", 1);
            columnTypes.put("data10", 1);
            columnTypes.put("data11", 1);
            columnTypes.put("data12", 1);
            columnTypes.put("data13", 1);
            columnTypes.put("data14", 1);
            columnTypes.put("data15", 4);
            columnTypes.put("photo_uri", 1);
        }

        public static HashMap<String, Integer> getColumnTypes() {
            // Returns the shared static map itself rather than a copy, so any change a caller
            // makes is seen by every other user.
            return columnTypes;
        }
    }
}
