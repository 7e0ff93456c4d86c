package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

/**
 * Parts of a contact's street address as the cloud gives them.
 */
public class StreetAddressFieldInfo {
    private String street = "";

    private String city = "";

    private String state = "";

    private String postalCode = "";

    private String country = "";

    /**
     * The address as one line, its non-empty parts joined by spaces.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[] {street, city, state, postalCode, country}) {
            if (!TextUtils.isEmpty(part)) {
                builder.append(builder.length() == 0 ? "" : " ").append(part);
            }
        }
        return builder.toString();
    }
}
