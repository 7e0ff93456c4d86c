/*
 * Holds one calendar table's content URI, its column projection, a field map from names to
 * integers, and the name of its backup table. The constructor and setters store the references as
 * given, and the getters return those same objects.
 */
package com.huawei.android.backup.service.logic.calendar;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 日历表属性类，保存了uri,以及要求的域
 */
public class CalendarTableType {
    public String backupTable;

    public Map<String, Integer> fields;

    public String[] projection;

    public Uri uri;

    public CalendarTableType(Uri uri, String[] projection, Map<String, Integer> fields, String backupTable) {
        this.backupTable = backupTable;
        this.uri = uri;
        this.fields = fields;
        this.projection = projection;
    }

    public String getBackupTable() {
        return this.backupTable;
    }

    public Map<String, Integer> getFields() {
        return this.fields;
    }

    public String[] getProjection() {
        return this.projection;
    }

    public Uri getUri() {
        return this.uri;
    }

    /**
     * Accepts only a HashMap, although the field and the constructor take any Map.
     */
    public void setFields(HashMap<String, Integer> fields) {
        this.fields = fields;
    }

    public void setProjection(String[] projection) {
        this.projection = projection;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
