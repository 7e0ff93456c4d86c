/*
 * Holds one contact's parsed data. Name parts, phonetic names, organization fields, notes,
 * nickname, birthday and photo are single values; phone, email, IM, street address, URL,
 * related-name and date entries are kept in lists. Every field starts non-null, so a freshly built
 * instance can be read without null checks until a setter stores null. The list getters hand back
 * the stored lists themselves, so callers fill a contact either by adding entries to them or by
 * replacing a whole list through its setter. Only the birthday getter does more than return a
 * field.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import java.util.ArrayList;

public class ContactInfo {
    private static final String TAG = "ContactInfo";
    private String birthday;
    private String companyName;
    private ArrayList<DateInfo> dates;
    private String department;
    private ArrayList<EmailAddressInfo> emailAddresses;
    private String firstName;
    private ArrayList<IMInfo> IMs;
    private String jobTitle;
    private String lastName;
    private String middleName;
    private String nickName;
    private String notes;
    private PhotoInfo photo;
    private ArrayList<PhoneInfo> phones;
    private String phoneticFirstName;
    private String phoneticLastName;
    private String prefix;
    private ArrayList<RelatedNameInfo> relatedNames;
    private ArrayList<StreetAddressInfo> streetAddresses;
    private String suffix;
    private ArrayList<UrlInfo> urls;

    /**
     * Gives each string field an empty value, each list an empty ArrayList and the photo a new
     * PhotoInfo, so every getter except getBirthday returns non-null until a setter passes null.
     */
    public ContactInfo() {
        this.photo = new PhotoInfo();
        this.prefix = "";
        this.lastName = "";
        this.middleName = "";
        this.firstName = "";
        this.suffix = "";
        this.companyName = "";
        this.department = "";
        this.jobTitle = "";
        this.notes = "";
        this.nickName = "";
        this.birthday = "";
        this.phoneticFirstName = "";
        this.phoneticLastName = "";
        this.phones = new ArrayList<>();
        this.emailAddresses = new ArrayList<>();
        this.IMs = new ArrayList<>();
        this.streetAddresses = new ArrayList<>();
        this.urls = new ArrayList<>();
        this.relatedNames = new ArrayList<>();
        this.dates = new ArrayList<>();
    }

    public PhotoInfo getPhoto() {
        return this.photo;
    }

    /**
     * Stores the given object directly, so passing null replaces the PhotoInfo created by the
     * constructor.
     */
    public void setPhoto(PhotoInfo info) {
        this.photo = info;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobTitle() {
        return this.jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns null when the birthday is null or empty, so callers see null rather than "" for the
     * default value. Otherwise every occurrence of "1604" is replaced with "1904" and written back
     * into the field before returning. For example, "1604-03-15" is stored and returned as
     * "1904-03-15", and later calls find nothing left to replace.
     */
    public String getBirthday() {
        if (TextUtils.isEmpty(this.birthday)) {
            return null;
        }
        if (this.birthday.contains("1604")) {
            this.birthday = this.birthday.replace("1604", "1904");
        }
        return this.birthday;
    }

    /**
     * Stores the value as given; any "1604" substitution happens only when getBirthday is next
     * called.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoneticFirstName() {
        return this.phoneticFirstName;
    }

    public void setPhoneticFirstName(String phoneticFirstName) {
        this.phoneticFirstName = phoneticFirstName;
    }

    public String getPhoneticLastName() {
        return this.phoneticLastName;
    }

    public void setPhoneticLastName(String phoneticLastName) {
        this.phoneticLastName = phoneticLastName;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this contact; the same
     * holds for each list getter below.
     */
    public ArrayList<PhoneInfo> getPhones() {
        return this.phones;
    }

    /**
     * Replaces the list reference; passing null makes getPhones return null, and the same holds
     * for every list setter below.
     */
    public void setPhones(ArrayList<PhoneInfo> phones) {
        this.phones = phones;
    }

    public ArrayList<EmailAddressInfo> getEmailAddresses() {
        return this.emailAddresses;
    }

    public void setEmailAddresses(ArrayList<EmailAddressInfo> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    public ArrayList<IMInfo> getIMs() {
        return this.IMs;
    }

    public void setIMs(ArrayList<IMInfo> list) {
        this.IMs = list;
    }

    public ArrayList<StreetAddressInfo> getStreetAddresses() {
        return this.streetAddresses;
    }

    public void setStreetAddresses(ArrayList<StreetAddressInfo> streetAddresses) {
        this.streetAddresses = streetAddresses;
    }

    public ArrayList<UrlInfo> getUrls() {
        return this.urls;
    }

    public void setUrls(ArrayList<UrlInfo> urls) {
        this.urls = urls;
    }

    public ArrayList<RelatedNameInfo> getRelatedNames() {
        return this.relatedNames;
    }

    public void setRelatedNames(ArrayList<RelatedNameInfo> relatedNames) {
        this.relatedNames = relatedNames;
    }

    public ArrayList<DateInfo> getDates() {
        return this.dates;
    }

    public void setDates(ArrayList<DateInfo> dates) {
        this.dates = dates;
    }
}
