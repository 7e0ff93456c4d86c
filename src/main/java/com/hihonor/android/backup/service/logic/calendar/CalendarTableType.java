/*
 * Holds the description of one calendar table: its content Uri, the columns to query, a map from
 * field names to integers, and a backup table name. The values are stored and returned as given,
 * with no copying or checks.
 */
package com.hihonor.android.backup.service.logic.calendar;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CalendarTableType {
    private String backupTable;
    private Map<String, Integer> fields;
    private String[] projection;
    private Uri uri;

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
     * Only accepts a HashMap, while the constructor takes any Map.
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
