/*
 * Pairs an email address with its label and maps the label to an integer type code by keyword.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import app.log.Logger;

public class EmailAddressInfo {
    private static final String TAG = "EmailAddressInfo";
    private String field = "";
    private String label = "";

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getField() {
        return this.field;
    }

    public void setField(String field) {
        this.field = field;
    }

    /**
     * Checks keywords in the order home, mobile, other, work, and the first match wins, so "Work
     * Home" yields 1, not 2. Empty or unmatched labels yield 0.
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
        if (lowerCase.contains("mobile")) {
            return 4;
        }
        if (lowerCase.contains("other")) {
            return 3;
        }
        return lowerCase.contains("work") ? 2 : 0;
    }
}
