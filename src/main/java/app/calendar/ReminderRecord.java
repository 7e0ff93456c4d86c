/*
 * Mutable data holder for one reminder: id, title, notes, priority, all-day flag, due date,
 * completion status and the parts of a recurrence rule (frequency, interval, end date, day, month
 * and weekday lists, week number and start, content and summary). Values are set through setters
 * or public fields, read through getters, and duplicated by a shallow copy constructor.
 */
package app.calendar;

import java.util.List;

/**
 * ReminderRecord
 */
public class ReminderRecord {
    /**
     * reminderId has a setter but is read only through the public field, as in the copy
     * constructor and toString.
     */
    public int reminderId;
    public String reminderTitle;
    public String reminderNotes;
    /**
     * Numeric fields default to 0 and isAllDay to false; reference fields start null until set.
     */
    public int priority;
    public boolean isAllDay;
    public long reminderDueDate;
    public long ruleEndDate;
    public int ruleFrequency;
    public int ruleInterval;
    public String url;
    /**
     * The three lists are stored as given by their setters and returned as is by their getters, so
     * the record and its callers share the same list objects.
     */
    public List<Integer> dayOfMonth;
    public List<Integer> monthOfYear;
    public List<Integer> dayOfWeek;
    public int weekNumber;
    public int weekStart;
    public String ruleContent;
    public String ruleSummary;
    public int completeStatus = 0;

    /**
     * Leaves every field at its default for filling through setters.
     */
    public ReminderRecord() {
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }

    public void setRuleEndDate(long ruleEndDate) {
        this.ruleEndDate = ruleEndDate;
    }

    public void setRuleFrequency(int ruleFrequency) {
        this.ruleFrequency = ruleFrequency;
    }

    public void setRuleInterval(int ruleInterval) {
        this.ruleInterval = ruleInterval;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public void setWeekStart(int weekStart) {
        this.weekStart = weekStart;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public List<Integer> getDayOfMonth() {
        return dayOfMonth;
    }

    public List<Integer> getDayOfWeek() {
        return dayOfWeek;
    }

    public String getRuleSummary() {
        return ruleSummary;
    }

    public List<Integer> getMonthOfYear() {
        return monthOfYear;
    }

    public int getPriority() {
        return priority;
    }

    public long getReminderDueDate() {
        return reminderDueDate;
    }

    public String getReminderNotes() {
        return reminderNotes;
    }

    /**
     * Returns the title that ReminderDuplicateInfo.copyFromReminder uses as its only key field; it
     * may be null on a fresh record.
     */
    public String getReminderTitle() {
        return reminderTitle;
    }

    public String getRuleContent() {
        return ruleContent;
    }

    public long getRuleEndDate() {
        return ruleEndDate;
    }

    public int getRuleFrequency() {
        return ruleFrequency;
    }

    public int getRuleInterval() {
        return ruleInterval;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The boolean getter uses the is-prefix while the setter is setAllDay, both backed by the
     * isAllDay field.
     */
    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public void setDayOfMonth(List<Integer> dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(List<Integer> dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setRuleSummary(String ruleSummary) {
        this.ruleSummary = ruleSummary;
    }

    public void setMonthOfYear(List<Integer> monthOfYear) {
        this.monthOfYear = monthOfYear;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Stores the due date as given; no relation to ruleEndDate is checked.
     */
    public void setReminderDueDate(long reminderDueDate) {
        this.reminderDueDate = reminderDueDate;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }

    public void setReminderNotes(String reminderNotes) {
        this.reminderNotes = reminderNotes;
    }

    public void setReminderTitle(String reminderTitle) {
        this.reminderTitle = reminderTitle;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, so a null list appears as "null"; ruleSummary is
        // not included in the text.
        return "Reminder{"
                + "reminderId=" + reminderId
                + ", reminderTitle='" + reminderTitle + '\''
                + ", reminderNotes='" + reminderNotes + '\''
                + ", priority=" + priority
                + ", isAllDay=" + isAllDay
                + ", reminderDueDate=" + reminderDueDate
                + ", ruleEndDate=" + ruleEndDate
                + ", ruleFrequency=" + ruleFrequency
                + ", ruleInterval=" + ruleInterval
                + '\''
                + ", Url='" + url + '\''
                + ", dayOfMonth=" + dayOfMonth
                + ", monthOfYear=" + monthOfYear
                + ", dayOfTheWeek=" + dayOfWeek
                + ", weekNumber=" + weekNumber
                + ", weekStart=" + weekStart
                + ", ruleContent=" + ruleContent
                + ", completeStatus=" + completeStatus
                + '}';
    }

    /**
     * ReminderRecord
     *
     * @param other other
     */
    public ReminderRecord(ReminderRecord other) {
        // other must not be null: its fields are read directly with no check, so a null argument
        // throws NullPointerException.
        this.reminderId = other.reminderId;
        this.reminderTitle = other.reminderTitle;
        this.reminderNotes = other.reminderNotes;
        this.priority = other.priority;
        this.isAllDay = other.isAllDay;
        this.reminderDueDate = other.reminderDueDate;
        this.ruleEndDate = other.ruleEndDate;
        this.ruleFrequency = other.ruleFrequency;
        this.ruleInterval = other.ruleInterval;
        this.url = other.url;
        // Lists are copied by reference, so the copy and the source share dayOfMonth, monthOfYear
        // and dayOfWeek; adding a day to one record's list changes the other's.
        this.dayOfMonth = other.dayOfMonth;
        this.monthOfYear = other.monthOfYear;
        this.dayOfWeek = other.dayOfWeek;
        this.weekNumber = other.weekNumber;
        this.weekStart = other.weekStart;
        this.ruleContent = other.ruleContent;
        this.ruleSummary = other.ruleSummary;
        this.completeStatus = other.completeStatus;
    }
}
