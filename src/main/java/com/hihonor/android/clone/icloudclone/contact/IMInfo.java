/*
 * Wraps one IM entry: an IMFieldInfo with service and user name, plus a label that getType maps to
 * an integer code. getUserName reads through the wrapped field and decodes percent-encoded names
 * before returning them.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import app.icloud.ICloudCloneUtils;
import app.log.Logger;

public class IMInfo {
    private static final String TAG = "IMInfo";
    private IMFieldInfo field = new IMFieldInfo();
    private String label = "";

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public IMFieldInfo getField() {
        return this.field;
    }

    public void setField(IMFieldInfo field) {
        this.field = field;
    }

    /**
     * Returns null only when setField stored null. Otherwise the user name is passed through
     * ICloudCloneUtils.decodeUrl when ICloudCloneUtils.isPercentEncoded reports it as encoded, and
     * is returned unchanged if not.
     */
    public String getUserName() {
        IMFieldInfo fieldInfo = this.field;
        if (fieldInfo == null) {
            Logger.e(TAG, "field is null");
            return null;
        }
        String userName = fieldInfo.getUserName();
        return ICloudCloneUtils.isPercentEncoded(userName) ? ICloudCloneUtils.decodeUrl(userName) : userName;
    }

    /**
     * Unlike the other label mappers here, an empty or unmatched label yields -1. Keywords are
     * tried in a fixed order and the first substring hit wins; for example, "GoogleTalk" becomes
     * "googletalk" and returns 5.
     */
    public int getType() {
        if (TextUtils.isEmpty(this.label)) {
            Logger.e(TAG, "label is null");
            return -1;
        }
        String lowerCase = this.label.toLowerCase();
        if (lowerCase.contains("jabber")) {
            return 7;
        }
        if (lowerCase.contains("googletalk")) {
            return 5;
        }
        if (lowerCase.contains("skype")) {
            return 3;
        }
        if (lowerCase.contains("yahoo")) {
            return 2;
        }
        if (lowerCase.contains("aim")) {
            return 0;
        }
        if (lowerCase.contains("msn")) {
            return 1;
        }
        if (lowerCase.contains("icq")) {
            return 6;
        }
        if (lowerCase.contains("qq")) {
            return 4;
        }
        return lowerCase.contains("netmeeting") ? 8 : -1;
    }
}
