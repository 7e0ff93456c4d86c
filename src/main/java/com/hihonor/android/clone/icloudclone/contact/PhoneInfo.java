/*
 * Pairs a phone number with its label and maps the label to an integer type code by keyword.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import app.log.Logger;

public class PhoneInfo {
    private static final String TAG = "PhoneInfo";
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
     * Lower-cases the label and returns the code for the first keyword it contains. The tests run
     * in this order: assistant, callback, car, home, isdn, main, mms, mobile, other, pager, radio,
     * telex, work. Because the order decides ties, "Work Mobile" returns 2 from the mobile test
     * before work is reached, and "Home Fax" returns 1. An empty label, or one with none of these
     * words, returns 0.
     */
    public int getType() {
        if (TextUtils.isEmpty(this.label)) {
            Logger.e(TAG, "label is null");
            return 0;
        }
        String lowerCase = this.label.toLowerCase();
        if (lowerCase.contains("assistant")) {
            return 19;
        }
        if (lowerCase.contains("callback")) {
            return 8;
        }
        if (lowerCase.contains("car")) {
            return 9;
        }
        if (lowerCase.contains("home")) {
            return 1;
        }
        if (lowerCase.contains("isdn")) {
            return 11;
        }
        if (lowerCase.contains("main")) {
            return 12;
        }
        if (lowerCase.contains("mms")) {
            return 20;
        }
        if (lowerCase.contains("mobile")) {
            return 2;
        }
        if (lowerCase.contains("other")) {
            return 7;
        }
        if (lowerCase.contains("pager")) {
            return 6;
        }
        if (lowerCase.contains("radio")) {
            return 14;
        }
        if (lowerCase.contains("telex")) {
            return 15;
        }
        return lowerCase.contains("work") ? 3 : 0;
    }
}
