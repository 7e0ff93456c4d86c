/*
 * Holds one reminders record: its name, type, created and modified info, zone, deleted flag and a
 * map of named fields. Each typed getter reads one fixed key from that map and turns the stored
 * value into a string, reference, list, number, flag, recurrence name or formatted date.
 * getDecryptedInfo goes further and unpacks a compressed protobuf document into escaped text. The
 * field map is the state all these getters share, and setFields can replace it, so every getter
 * first checks it for null.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.hihonor.android.clone.icloudclone.protobuf.DocumentInfo;
import com.hihonor.android.clone.icloudclone.protobuf.TextInfo;

import app.icloud.ICloudCloneUtils;
import app.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class RemindersRecordInfo {
    private static final String TAG = "RemindersRecordInfo";

    private String recordName = "";

    private String recordType = "";

    /**
     * Every typed getter reads one fixed key from this map, such as "Title", "DueDate" or
     * "Frequency"; setFields may store null here.
     */
    private HashMap<String, RemindersFieldInfo> fields = new HashMap<>();

    private RemindersRecordTimeInfo created = new RemindersRecordTimeInfo();

    private RemindersRecordTimeInfo modified = new RemindersRecordTimeInfo();

    private RemindersZoneIdInfo zoneID = new RemindersZoneIdInfo();

    private boolean deleted = false;

    /**
     * Returns the raw bytes of the named field, or null when the map is null, the key is empty, or
     * the key is absent or mapped to null; getDecryptedInfo is its only caller.
     */
    private byte[] getDocumentEncrypted(String key) {
        if (this.fields == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "fields or key is null");
            return null;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get(key);
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return null;
        }

        return remindersFieldInfo.getByte();
    }

    /**
     * Returns the string of the "Title" field, or "" when the map, the key or its value is
     * missing.
     */
    public String getAddress() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return "";
        }

        // Checking containsKey before get separates an absent key, which returns quietly, from a
        // key mapped to null, which is logged as an error.
        if (!this.fields.containsKey("Title")) {
            return "";
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("Title");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return "";
        }

        return remindersFieldInfo.getString();
    }

    /**
     * Reads the "Alarm" field as a reference; unlike the string getters, every failure here
     * returns null rather than "", so callers must null-check.
     */
    public String getAlarmID() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return null;
        }

        if (!this.fields.containsKey("Alarm")) {
            return null;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("Alarm");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return null;
        }

        return remindersFieldInfo.getReference();
    }

    /**
     * Returns the "AlarmIDs" field as a string list, or null when anything along the way is
     * missing.
     */
    public List<String> getAlarmIDs() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return null;
        }

        if (!this.fields.containsKey("AlarmIDs")) {
            return null;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("AlarmIDs");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return null;
        }

        return remindersFieldInfo.getStringList();
    }

    /**
     * Returns the "AttachmentIDs" field as a string list, or null when it can't be read.
     */
    public List<String> getAttachmentIDs() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return null;
        }

        if (!this.fields.containsKey("AttachmentIDs")) {
            return null;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("AttachmentIDs");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return null;
        }

        return remindersFieldInfo.getStringList();
    }

    /**
     * Builds the text in four stages: fetch the field's bytes, decompress them with
     * ICloudCloneUtils.decompressBytes, parse the result as a DocumentInfo.Document, then parse
     * the data of its first version as a TextInfo.TopTextString. An empty result or parse failure
     * at any stage is logged and gives "", so "" means both "no text" and "failed".
     */
    public String getDecryptedInfo(String key) {
        byte[] encryptedInfo = getDocumentEncrypted(key);
        if (encryptedInfo == null || encryptedInfo.length <= 0) {
            Logger.error(TAG, "encryptedInfo is null");
            return "";
        }
        byte[] decodeBytes = ICloudCloneUtils.decompressBytes(encryptedInfo);
        if (decodeBytes == null || decodeBytes.length <= 0) {
            Logger.error(TAG, "decodeBytes is null");
            return "";
        }

        DocumentInfo.Document reminderData = null;
        try {
            reminderData = DocumentInfo.Document.parseFrom(decodeBytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.error(TAG, "InvalidProtocolBufferException");
            return "";
        } catch (Exception e) {
            Logger.error(TAG, "Exception");
            return "";
        }
        if (reminderData == null || reminderData.getVersionList() == null
            || reminderData.getVersionList().isEmpty()) {
            Logger.error(TAG, "reminderData is null");
            return "";
        }
        // Only version 0 is read; any later versions in the list are ignored.
        ByteString data = reminderData.getVersion(0).getData();
        if (data == null || data.isEmpty()) {
            Logger.error(TAG, "data is null");
            return "";
        }
        try {
            TextInfo.TopTextString textData = TextInfo.TopTextString.parseFrom(data);
            // An empty string inside a message that parsed correctly is treated like a failure and
            // gives "".
            if (textData == null || TextUtils.isEmpty(textData.getString())) {
                Logger.error(TAG, "parseFrom or textData is null");
                return "";
            }
            // "&" is replaced first so that the "&" of the inserted "&lt;" and "&gt;" is not
            // escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
            String decryptedInfo = textData.getString().replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;");
            Logger.info(TAG, "getDecryptedInfo decryptedInfo " + decryptedInfo);

            return decryptedInfo;
        } catch (IOException e) {
            Logger.error(TAG, "Reminder parse JSONException");
            return "";
        } catch (Exception e) {
            Logger.error(TAG, "Reminder parse Exception");
            return "";
        }
    }

    /**
     * Returns the "DueDate" timestamp, or 0 when it can't be read. Day 0 or below returns the
     * stored value unchanged, while a positive day rebuilds the date with that day of the month.
     */
    public long getDueDate(int day) {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return 0L;
        }

        if (!this.fields.containsKey("DueDate")) {
            return 0L;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("DueDate");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return 0L;
        }

        long original = remindersFieldInfo.getLong();
        if (day <= 0) {
            return original;
        }

        // Replace the day-of-month digits of the formatted date with the given day
        String utc = ICloudCloneUtils.formatTimestampToUtc(original);
        // Characters 6 and 7 hold the day, the same positions getDueDateDay reads; for day 5 they
        // become "05" and all other characters are kept before the string is parsed back to a
        // timestamp.
        utc = utc.substring(0, 6) + String.format("%02d", day)
            + utc.substring(8);

        return ICloudCloneUtils.parseUtcDateToTimestamp(utc);
    }

    /**
     * Returns the day of the month of "DueDate" by parsing characters 6 and 7 of the formatted
     * timestamp, so "05" gives 5; a missing field gives 0, which getDueDate treats as "keep the
     * stored date".
     */
    public int getDueDateDay() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return 0;
        }

        if (!this.fields.containsKey("DueDate")) {
            return 0;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("DueDate");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return 0;
        }

        String utc = ICloudCloneUtils.formatTimestampToUtc(remindersFieldInfo.getLong());

        return Integer.parseInt(utc.substring(6, 8));
    }

    /**
     * Maps the integer "Frequency" field to a recurrence name: 0 DAILY, 1 WEEKLY, 2 MONTHLY, 3
     * YEARLY. Any other value is logged and, like a missing field, gives "".
     */
    public String getFrequency() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return "";
        }

        if (!this.fields.containsKey("Frequency")) {
            return "";
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("Frequency");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return "";
        }

        int frequency = remindersFieldInfo.getInt();
        switch (frequency) {
            case 0:
                return "DAILY";
            case 1:
                return "WEEKLY";
            case 2:
                return "MONTHLY";
            case 3:
                return "YEARLY";
            default:
                Logger.error(TAG, "unknown frequency " + frequency);
                return "";
        }
    }

    /**
     * Returns the "Interval" field as an int; every failure also gives 0, so a stored zero looks
     * the same as a missing field.
     */
    public int getInterval() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return 0;
        }

        if (!this.fields.containsKey("Interval")) {
            return 0;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("Interval");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return 0;
        }

        return remindersFieldInfo.getInt();
    }

    /**
     * Returns the "DaysOfTheMonth" field as an integer list, or null when it can't be read.
     */
    public List<Integer> getMonthDays() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return null;
        }

        if (!this.fields.containsKey("DaysOfTheMonth")) {
            return null;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("DaysOfTheMonth");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return null;
        }

        return remindersFieldInfo.getIntegerList();
    }

    public int getPriority() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return 0;
        }

        if (!this.fields.containsKey("Priority")) {
            return 0;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("Priority");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return 0;
        }

        // Collapses the stored priority to two results: a stored 1 returns 2, and any other value
        // returns 0, so a stored 5 also gives 0.
        int priority = remindersFieldInfo.getInt();
        Logger.debug(TAG, "reminders priority = ",  priority);
        return priority == 1 ? 2 : 0;
    }

    /**
     * Reads the "Reminder" field as a reference, returning null on every failure in the same way
     * as getAlarmID.
     */
    public String getReminderID() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return null;
        }

        if (!this.fields.containsKey("Reminder")) {
            return null;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("Reminder");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return null;
        }

        return remindersFieldInfo.getReference();
    }

    /**
     * Returns the "Type" field string, or "" when it can't be read.
     */
    public String getType() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return "";
        }

        if (!this.fields.containsKey("Type")) {
            return "";
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("Type");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return "";
        }

        return remindersFieldInfo.getString();
    }

    /**
     * Returns the "URL" field string, or "" when it can't be read.
     */
    public String getURL() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return "";
        }

        if (!this.fields.containsKey("URL")) {
            return "";
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("URL");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return "";
        }

        return remindersFieldInfo.getString();
    }

    /**
     * Formats the "EndDate" timestamp with ICloudCloneUtils.formatTimestampToUtc; a missing field
     * gives "" instead of a formatted zero.
     */
    public String getUntil() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return "";
        }

        if (!this.fields.containsKey("EndDate")) {
            return "";
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("EndDate");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return "";
        }

        return ICloudCloneUtils.formatTimestampToUtc(remindersFieldInfo.getLong());
    }

    /**
     * Returns the "ALLDAY" field as a boolean, with false when the field can't be read.
     */
    public boolean isAllDay() {
        if (this.fields == null) {
            Logger.error(TAG, "fields is null");
            return false;
        }

        if (!this.fields.containsKey("ALLDAY")) {
            return false;
        }

        RemindersFieldInfo remindersFieldInfo = this.fields.get("ALLDAY");
        if (remindersFieldInfo == null) {
            Logger.error(TAG, "remindersFieldInfo is null");
            return false;
        }

        return remindersFieldInfo.getBoolean();
    }

    public RemindersRecordTimeInfo getCreated() {
        return created;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by every getter above.
     */
    public HashMap<String, RemindersFieldInfo> getFields() {
        return fields;
    }

    public RemindersRecordTimeInfo getModified() {
        return modified;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getRecordType() {
        return recordType;
    }

    public RemindersZoneIdInfo getZoneID() {
        return zoneID;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setCreated(RemindersRecordTimeInfo created) {
        this.created = created;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Null is accepted here; every field getter then logs and returns its default.
     */
    public void setFields(HashMap<String, RemindersFieldInfo> fields) {
        this.fields = fields;
    }

    public void setModified(RemindersRecordTimeInfo modified) {
        this.modified = modified;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setZoneID(RemindersZoneIdInfo zoneID) {
        this.zoneID = zoneID;
    }
}
