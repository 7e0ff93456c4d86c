/*
 * Pairs a StreetAddressFieldInfo with a label. The address is exposed as that object's string form
 * and the label as an integer type code.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import app.log.Logger;

public class StreetAddressInfo {
    private static final String TAG = "StreetAddressInfo";
    private StreetAddressFieldInfo field = new StreetAddressFieldInfo();
    private String label = "";

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Calls toString on the stored field, so setField(null) makes this throw NullPointerException.
     */
    public String getField() {
        return this.field.toString();
    }

    public void setField(StreetAddressFieldInfo field) {
        this.field = field;
    }

    /**
     * Tries home, work and other in that order; empty or unmatched labels give 0.
     */
    public int getType() {
        if (TextUtils.isEmpty(this.label)) {
            Logger.e(TAG, "label is null");
            return 0;
        }
        String lowerCase = this.label.toLowerCase();
        if (lowerCase.contains("home")) {
            return 1;
        }
        if (lowerCase.contains("work")) {
            return 2;
        }
        return lowerCase.contains("other") ? 3 : 0;
    }
}
