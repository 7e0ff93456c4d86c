/*
 * Pairs a URL with its label and maps the label to an integer type code by keyword.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import app.log.Logger;

public class UrlInfo {
    private static final String TAG = "UrlInfo";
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
     * Tries home (4), work (5) and other (7) in that order, so "Home Work" gives 4. An empty label
     * logs an error and, like an unmatched one, gives 0.
     */
    public int getType() {
        if (TextUtils.isEmpty(this.label)) {
            Logger.e(TAG, "label is null");
            return 0;
        }
        String lowerCase = this.label.toLowerCase();
        if (lowerCase.contains("home")) {
            return 4;
        }
        if (lowerCase.contains("work")) {
            return 5;
        }
        if (lowerCase.contains("other")) {
            return 7;
        }
        return 0;
    }
}
