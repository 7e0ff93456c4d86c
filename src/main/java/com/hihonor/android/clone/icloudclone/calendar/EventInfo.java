/*
 * Holds one calendar event's fields, mostly strings, flags and dates kept as lists of integers,
 * and derives a few values from them. Start and end times become timestamps through
 * ICloudCloneUtils.parseDateListToTimestamp, using the raw tz field and a caller-supplied type.
 * For an all-day event that type is shifted by one for the end time only. getDescription puts the
 * url in front of the description, getTz falls back to "UTC", and hasAlarms and isAllDay report
 * flags as the ints 1 and 0 rather than booleans. Setters store list and string references as
 * given.
 */
package com.hihonor.android.clone.icloudclone.calendar;

import android.text.TextUtils;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import app.icloud.ICloudCloneUtils;

/**
 * @FileName: EventInfo
 */
// CHECKSTYLE:OFF
public class EventInfo {
    private static final String TAG = "EventInfo";
    /**
     * hasAlarms and isAllDay return these two values instead of a boolean.
     */
    private static final int FALSE = 0;
    private static final int TRUE = 1;
    private String title = "";
    private String tz = "";
    private int duration = 0;
    private boolean allDay = false;
    private String pGuid = "";
    private String guid = "";
    private String description = "";
    private String url = "";
    private String location = "";
    private String locationSnapShotImageUrl = "";
    private String appleMapsLocationLink = "";
    private String recurrence = "";
    private boolean hasAttachments = false;
    private boolean birthdayIsYearlessBday = false;
    private boolean readOnly = false;
    private boolean extendedDetailsAreIncluded = false;
    private boolean birthdayShowAsCompany = false;
    private boolean recurrenceMaster = false;
    private boolean transparent = false;
    private boolean shouldShowJunkUIWhenAppropriate = false;
    /**
     * hasAlarms checks only whether this list is non-null and non-empty; its entries are never
     * read in this class.
     */
    private List<String> alarms = new ArrayList<String>();
    private List<Integer> localEndDate = new ArrayList<Integer>();
    private List<Integer> localStartDate = new ArrayList<Integer>();
    /**
     * getStartDate, getEndDate and getStartDateDay read startDate and endDate; the other date
     * lists are only stored and returned.
     */
    private List<Integer> startDate = new ArrayList<Integer>();
    private List<Integer> endDate = new ArrayList<Integer>();
    private List<Integer> masterStartDate = new ArrayList<Integer>();
    private List<Integer> masterEndDate = new ArrayList<Integer>();
    private List<Integer> createdDate = new ArrayList<Integer>();
    private List<Integer> lastModifiedDate = new ArrayList<Integer>();

    // 描述中包含url
    public String getDescription() {
        // An empty or null url leaves the description as it is; otherwise the result is the url, a
        // CRLF, then the description, so url "u" and description "d" give "u\r\nd".
        if (TextUtils.isEmpty(url)) {
            return description;
        }
        return url + "\r\n" + description;
    }

    /**
     * get end date of event(时间戳)
     * 全天事件且 type 大于 0 时，type 加 1 后再计算结束时间
     *
     * @param type 控制是否需要进行结束时间的处理
     * @return 日程结束时间
     */
    public long getEndDate(int type) {
        int tempType = type;
        // Only an all-day event with a positive type is shifted: type 1 becomes 2 for the end
        // date. A type of 0 or below, or any timed event, passes through unchanged, and
        // getStartDate never shifts.
        if (allDay && type > 0) {
            tempType = type + 1;
        }
        // Passes the tz field as stored, so an empty zone reaches the parser empty rather than as
        // the "UTC" that getTz returns.
        return ICloudCloneUtils.parseDateListToTimestamp(endDate, tz, tempType);
    }

    /**
     * get start date of event(时间戳)
     *
     * @param type 控制时间的处理方式
     * @return 日程开始时间
     */
    public long getStartDate(int type) {
        return ICloudCloneUtils.parseDateListToTimestamp(startDate, tz, type);
    }

    /**
     * get start date day of event
     *
     * @return day of startDate
     */
    public int getStartDateDay() {
        // The list needs at least seven elements. A null or shorter list is logged and yields 0;
        // otherwise the element at index 3 is returned.
        if (startDate == null || startDate.size() < 7) {
            Logger.e(TAG, "getStartDateDay startDate is error");
            return 0;
        }
        return startDate.get(3);
    }

    /**
     * get time zone of event
     *
     * @return time zone
     */
    public String getTz() {
        // A null or empty zone is reported as "UTC", and this fallback applies only to this
        // getter.
        if (TextUtils.isEmpty(tz)) {
            return "UTC";
        }
        return tz;
    }

    /**
     * event is exits alarms
     *
     * @return has alarms
     */
    public int hasAlarms() {
        // A null list and an empty list both give FALSE (0); any list with one or more entries
        // gives TRUE (1).
        return alarms != null && !alarms.isEmpty() ? TRUE : FALSE;
    }

    public List<String> getAlarms() {
        return alarms;
    }

    public String getAppleMapsLocationLink() {
        return appleMapsLocationLink;
    }

    public List<Integer> getCreatedDate() {
        return createdDate;
    }

    public int getDuration() {
        return duration;
    }

    public String getGuid() {
        return guid;
    }

    public List<Integer> getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * 获取本地日程结束时间
     *
     * @return 本地日程结束时间
     */
    public List<Integer> getLocalEndDate() {
        return localEndDate;
    }

    /**
     * 获取本地日程开始时间
     *
     * @return 本地日程开始时间
     */
    public List<Integer> getLocalStartDate() {
        return localStartDate;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationSnapShotImageUrl() {
        return locationSnapShotImageUrl;
    }

    public List<Integer> getMasterEndDate() {
        return masterEndDate;
    }

    public List<Integer> getMasterStartDate() {
        return masterStartDate;
    }

    public String getPGuid() {
        return pGuid;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasAttachments() {
        return hasAttachments;
    }

    /**
     * Returns 1 for an all-day event and 0 otherwise, matching the int style of hasAlarms.
     */
    public int isAllDay() {
        return allDay ? TRUE : FALSE;
    }

    public boolean isBirthdayIsYearLessDay() {
        return birthdayIsYearlessBday;
    }

    public boolean isBirthdayShowAsCompany() {
        return birthdayShowAsCompany;
    }

    public boolean isExtendedDetailsAreIncluded() {
        return extendedDetailsAreIncluded;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRecurrenceMaster() {
        return recurrenceMaster;
    }

    public boolean isShouldShowJunkUIWhenAppropriate() {
        return shouldShowJunkUIWhenAppropriate;
    }

    public boolean isTransparent() {
        return transparent;
    }

    /**
     * Stores the reference; a null list is accepted and makes hasAlarms return 0.
     */
    public void setAlarms(List<String> alarms) {
        this.alarms = alarms;
    }

    /**
     * Also changes how getEndDate treats a positive type.
     */
    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setAppleMapsLocationLink(String appleMapsLocationLink) {
        this.appleMapsLocationLink = appleMapsLocationLink;
    }

    public void setBirthdayIsYearLessDay(boolean birthdayIsYearLessDay) {
        this.birthdayIsYearlessBday = birthdayIsYearLessDay;
    }

    public void setBirthdayShowAsCompany(boolean birthdayShowAsCompany) {
        this.birthdayShowAsCompany = birthdayShowAsCompany;
    }

    public void setCreatedDate(List<Integer> createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * getEndDate parses this list directly, on each call, without copying it.
     */
    public void setEndDate(List<Integer> endDate) {
        this.endDate = endDate;
    }

    public void setExtendedDetailsAreIncluded(boolean extendedDetailsAreIncluded) {
        this.extendedDetailsAreIncluded = extendedDetailsAreIncluded;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public void setLastModifiedDate(List<Integer> lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * 设置本地日程结束时间
     *
     * @param localEndDate 本地日程结束时间
     */
    public void setLocalEndDate(List<Integer> localEndDate) {
        this.localEndDate = localEndDate;
    }

    /**
     * 设置本地日程开始时间
     *
     * @param localStartDate 本地日程开始时间
     */
    public void setLocalStartDate(List<Integer> localStartDate) {
        this.localStartDate = localStartDate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationSnapShotImageUrl(String locationSnapShotImageUrl) {
        this.locationSnapShotImageUrl = locationSnapShotImageUrl;
    }

    public void setMasterEndDate(List<Integer> masterEndDate) {
        this.masterEndDate = masterEndDate;
    }

    public void setMasterStartDate(List<Integer> masterStartDate) {
        this.masterStartDate = masterStartDate;
    }

    public void setPGuid(String pGuid) {
        this.pGuid = pGuid;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public void setRecurrenceMaster(boolean recurrenceMaster) {
        this.recurrenceMaster = recurrenceMaster;
    }

    public void setShouldShowJunkUIWhenAppropriate(boolean shouldShowJunkUIWhenAppropriate) {
        this.shouldShowJunkUIWhenAppropriate = shouldShowJunkUIWhenAppropriate;
    }

    /**
     * Replacing this list also changes getStartDateDay, which needs seven or more entries.
     */
    public void setStartDate(List<Integer> startDate) {
        this.startDate = startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * getStartDate and getEndDate use this value as stored; only getTz substitutes "UTC".
     */
    public void setTz(String tz) {
        this.tz = tz;
    }

    /**
     * getDescription puts a non-empty url in front of the description, followed by a CRLF.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
// CHECKSTYLE:ON
