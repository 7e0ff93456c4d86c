/*
 * Mutable data holder for one calendar event: identifiers, title, location, description, start and
 * end values, all-day flag, color, time zone, owner, recurrence rule, visibility, status, access
 * level, last-modified value and an attached CalendarSyncOptions. It is filled field by field
 * through setters or copied from another event, and it is read through its getters, for example by
 * CalendarDuplicateInfo.copyFromEvent.
 */
package app.calendar;

/**
 * CalendarEvent
 */
public class CalendarEvent {
    /**
     * The event id is kept as a String while calendarId is an int, so comparing the two needs a
     * conversion.
     */
    public String id;
    /**
     * Reference fields other than timeZone and owner default to null, so toString prints "null"
     * for any of them whose setter was never called.
     */
    public String title;
    public String location;
    public String description;
    /**
     * The setters store start and end values as given; no ordering between start and end is
     * enforced.
     */
    public long startDate;
    public long endDate;
    public int calendarId;

    /**
     * 是否是全天
     */
    public int allDay;
    public String eventColor;
    /**
     * timeZone and owner start as empty strings, so they are non-null on a fresh event, though
     * their setters accept null.
     */
    public String timeZone = "";
    public String owner = "";
    public String recurrenceRule;
    /**
     * visibility and the other numeric fields default to 0 until set.
     */
    public int visibility = 0;
    public int status;
    public int accessLevel;
    public long lastModified;

    /**
     * 同步过滤
     */
    public CalendarSyncOptions filter;

    /**
     * Leaves every field at its default, for an event built up through setters.
     */
    public CalendarEvent() {
    }

    /**
     * setId
     *
     * @param id id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * setLocation
     *
     * @param location location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * setStatus
     *
     * @param status status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * setRecurrenceRule
     *
     * @param recurrenceRule recurrenceRule
     */
    public void setRecurrenceRule(String recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    /**
     * setStartDate
     *
     * @param startDate startDate
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * setTitle
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setTimeZone
     *
     * @param timeZone timeZone
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * getAllDay
     *
     * @return int
     */
    public int getAllDay() {
        // allDay is an int rather than a boolean, so callers compare it against numbers.
        return allDay;
    }

    /**
     * getFilter
     *
     * @return CalendarSyncOptions
     */
    public CalendarSyncOptions getFilter() {
        return filter;
    }

    /**
     * getCalendarId
     *
     * @return int
     */
    public int getCalendarId() {
        return calendarId;
    }

    /**
     * getDescription
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * getLastModified
     *
     * @return long
     */
    public long getLastModified() {
        // lastModified is stored and copied but not shown by toString.
        return lastModified;
    }

    /**
     * getEndDate
     *
     * @return long
     */
    public long getEndDate() {
        return endDate;
    }

    /**
     * getAccessLevel
     *
     * @return int
     */
    public int getAccessLevel() {
        return accessLevel;
    }

    /**
     * getEventColor
     *
     * @return String
     */
    public String getEventColor() {
        return eventColor;
    }

    /**
     * getOwner
     *
     * @return String
     */
    public String getOwner() {
        return owner;
    }

    /**
     * getVisibility
     *
     * @return int
     */
    public int getVisibility() {
        return visibility;
    }

    /**
     * 获取事件ID
     *
     * @return String
     */
    public String getId() {
        // Returns the String id set by setId or copied in; it is null on a fresh event.
        return id;
    }

    /**
     * getLocation
     *
     * @return String
     */
    public String getLocation() {
        return location;
    }

    /**
     * getStatus
     *
     * @return int
     */
    public int getStatus() {
        return status;
    }

    /**
     * getRecurrenceRule
     *
     * @return String
     */
    public String getRecurrenceRule() {
        return recurrenceRule;
    }

    /**
     * getStartDate
     *
     * @return long
     */
    public long getStartDate() {
        return startDate;
    }

    /**
     * getTitle
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * getTimeZone
     *
     * @return String
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * setAllDay
     *
     * @param allDay allDay
     */
    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    /**
     * setFilter
     *
     * @param calendarSyncOptions calendarSyncOptions
     */
    public void setFilter(CalendarSyncOptions calendarSyncOptions) {
        // Stores the given options object itself, not a copy, so later changes to it are visible
        // through getFilter.
        this.filter = calendarSyncOptions;
    }

    /**
     * setCalendarId
     *
     * @param calendarId calendarId
     */
    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    /**
     * setDescription
     *
     * @param description description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * setLastModified
     *
     * @param lastModified lastModified
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * setEndDate
     *
     * @param endDate endDate
     */
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * setAccessLevel
     *
     * @param accessLevel accessLevel
     */
    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    /**
     * setOwner
     *
     * @param owner owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * setVisibility
     *
     * @param visibility visibility
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public String toString() {
        // Prints only id, title, location, description, start and end, calendarId, allDay and
        // eventColor; the remaining fields are left out of the text.
        return "CalendarEvent{"
                + "id='" + id + '\''
                + ", title='" + title + '\''
                + ", location='" + location + '\''
                + ", description='" + description + '\''
                + ", startDate=" + startDate
                + ", endDate=" + endDate
                + ", calendarId='" + calendarId + '\''
                + ", allDay=" + allDay
                + ", eventColor='" + eventColor + '\''
                + '}';
    }

    /**
     * CalendarEvent
     *
     * @param other other
     */
    public CalendarEvent(CalendarEvent other) {
        // A null other leaves the new event at its defaults, matching the no-argument constructor.
        if (other != null) {
            this.id = other.getId();
            this.title = other.getTitle();
            this.location = other.getLocation();
            this.description = other.getDescription();
            this.startDate = other.getStartDate();
            this.endDate = other.getEndDate();
            this.calendarId = other.getCalendarId();
            this.allDay = other.getAllDay();
            // eventColor is a String, not an int like CalendarAccount.color, so values move
            // between the two only with a conversion.
            this.eventColor = other.getEventColor();
            this.timeZone = other.getTimeZone();
            this.recurrenceRule = other.getRecurrenceRule();
            this.visibility = other.getVisibility();
            // filter is copied by reference, so the copy and the source share one
            // CalendarSyncOptions; the other values are Strings or primitives.
            this.filter = other.getFilter();
            this.status = other.getStatus();
            this.accessLevel = other.getAccessLevel();
            this.lastModified = other.getLastModified();
        }
    }
}
