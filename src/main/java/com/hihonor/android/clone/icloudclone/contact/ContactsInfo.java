/*
 * Groups a list of parsed contacts with a list of order strings and two tokens, all starting as
 * empty values rather than null. The two lists are independent: nothing here keeps contactsOrder
 * in step with contacts. The getters return the stored lists themselves, so changes made through
 * them change this object.
 */
package com.hihonor.android.clone.icloudclone.contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsInfo {
    private List<ContactInfo> contacts = new ArrayList<>();
    private List<String> contactsOrder = new ArrayList<>();
    private String prefToken = "";
    private String syncToken = "";

    public List<ContactInfo> getContacts() {
        return this.contacts;
    }

    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    public List<String> getContactsOrder() {
        return this.contactsOrder;
    }

    public void setContactsOrder(List<String> contactsOrder) {
        this.contactsOrder = contactsOrder;
    }

    public String getSyncToken() {
        return this.syncToken;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public String getPrefToken() {
        return this.prefToken;
    }

    public void setPrefToken(String prefToken) {
        this.prefToken = prefToken;
    }
}
