/*
 * Pairs a related person's name with its label and maps the label to an integer relation code by
 * keyword.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import app.log.Logger;

public class RelatedNameInfo {
    private static final String TAG = "RelatedNameInfo";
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
     * Lower-cases the label and checks assistant, then brother, before the child group. An empty
     * label, or one matching none of the keywords, returns 0.
     */
    public int getType() {
        if (TextUtils.isEmpty(this.label)) {
            Logger.e(TAG, "label is null");
            return 0;
        }
        String lowerCase = this.label.toLowerCase();
        if (lowerCase.contains("assistant")) {
            return 1;
        }
        if (lowerCase.contains("brother")) {
            return 2;
        }
        // A label containing "child", "son" or "daughter" anywhere returns 3, so "Grandson" and
        // "Stepdaughter" both give 3. Only other labels go on to the father-through-spouse tests,
        // where the first hit wins; for example, "Grandmother" gives 8.
        if (!lowerCase.contains("child") && !lowerCase.contains("son") && !lowerCase.contains("daughter")) {
            if (lowerCase.contains("father")) {
                return 5;
            }
            if (lowerCase.contains("friend")) {
                return 6;
            }
            if (lowerCase.contains("manager")) {
                return 7;
            }
            if (lowerCase.contains("mother")) {
                return 8;
            }
            if (lowerCase.contains("parent")) {
                return 9;
            }
            if (lowerCase.contains("partner")) {
                return 10;
            }
            if (lowerCase.contains("sister")) {
                return 13;
            }
            // Three words share code 14, so "Wife" and "Husband" map the same as "Spouse".
            if (lowerCase.contains("spouse") || lowerCase.contains("wife") || lowerCase.contains("husband")) {
                return 14;
            }
            return 0;
        }
        return 3;
    }
}
