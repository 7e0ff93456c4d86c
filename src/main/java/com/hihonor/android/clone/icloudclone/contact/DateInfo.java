/*
 * Pairs a date string with its label and maps that label to an integer type code by keyword.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import app.log.Logger;

public class DateInfo {
    private static final String TAG = "DateInfo";
    private String field = "";
    private String label = "";

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns null for an empty date. Like ContactInfo.getBirthday, it rewrites "1604" to "1904"
     * in the stored field, so "1604-12-01" becomes "1904-12-01".
     */
    public String getField() {
        if (TextUtils.isEmpty(this.field)) {
            return null;
        }
        if (this.field.contains("1604")) {
            this.field = this.field.replace("1604", "1904");
        }
        return this.field;
    }

    public void setField(String field) {
        this.field = field;
    }

    /**
     * Matches lower-cased keywords in order: birthday, anniversary, other, custom. An empty label,
     * "other" and any unmatched label all give 2, while "Custom" gives 0 and "Birthday Party"
     * gives 3.
     */
    public int getType() {
        if (TextUtils.isEmpty(this.label)) {
            Logger.e(TAG, "label is null");
            return 2;
        }
        String lowerCase = this.label.toLowerCase();
        if (lowerCase.contains("birthday")) {
            return 3;
        }
        if (lowerCase.contains("anniversary")) {
            return 1;
        }
        if (lowerCase.contains("other")) {
            return 2;
        }
        return lowerCase.contains("custom") ? 0 : 2;
    }
}
