/*
 * Holds one alarm taken from iOS data for cloning. It stores an id, a title, enabled and snooze
 * flags, hour and minute, a sound tone id, three long date values and an int repeat rule, and
 * gives plain getters and setters plus a toString for logging.
 */
package com.hihonor.android.clone.veldetro.alarm;

/**
 * ios闹钟数据bean
 *
 */
public class IosAlarmInfo {

    /**
     * 闹钟info alarmInfo
     */
    private String alarmId; // 闹钟id
    /**
     * Until a setter runs, the strings are null, the booleans are false and the numbers are 0.
     */
    private String alarmTitle; // 闹钟标题
    private boolean alarmEnabled; // 闹钟状态
    private boolean alarmSoonze; // 闹钟贪睡
    /**
     * Setters do no range checks, so hour and minute hold any int they are given.
     */
    private int alarmHour;  // 闹钟hour
    private int alarmMinute; // 闹钟Minute
    private String alarmSoundToneId; // 闹钟toneId
    private long alarmFireDate; // 闹钟fire数据日期
    private long alarmDismissDate; // 闹钟dismiss数据日期
    private long alarmLastModifyDate; // 闹钟最后修改日期
    /**
     * Kept as the raw int it was set to; this class gives its values no meaning.
     */
    private int alarmRepeatSchedule; // 闹钟重复规则

    /**
     * 闹钟info
     */
    @Override
    public String toString() {
        // The fields appear in a different order from their declarations: the repeat rule and
        // dates come before hour, minute and tone, and null strings print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("alarmId: ").append(alarmId)
            .append(",alarmTitle: ").append(alarmTitle)
            .append(",alarmEnabled: ").append(alarmEnabled)
            .append(",alarmSoonze: ").append(alarmSoonze)
            .append(",alarmRepeatSchedule: ").append(alarmRepeatSchedule)
            .append(",alarmFireDate: ").append(alarmFireDate)
            .append(",alarmDismissDate: ").append(alarmDismissDate)
            .append(",alarmLastModifyDate: ").append(alarmLastModifyDate)
            .append(",alarmHour: ").append(alarmHour)
            .append(",alarmMinute: ").append(alarmMinute)
            .append(",alarmSoundToneId: ").append(alarmSoundToneId);
        return sb.toString();
    }

    public long getAlarmDismissDate() {
        return alarmDismissDate;
    }

    /**
     * Boolean getters use the get prefix, not is.
     */
    public boolean getAlarmEnabled() {
        return alarmEnabled;
    }

    public long getAlarmFireDate() {
        return alarmFireDate;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public long getAlarmLastModifyDate() {
        return alarmLastModifyDate;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public int getAlarmRepeatSchedule() {
        return alarmRepeatSchedule;
    }

    public boolean getAlarmSoonze() {
        return alarmSoonze;
    }

    public String getAlarmSoundToneId() {
        return alarmSoundToneId;
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }

    /**
     * Each setter stores its argument without checking it.
     */
    public void setAlarmDismissDate(long newDismissDate) {
        this.alarmDismissDate = newDismissDate;
    }

    public void setAlarmEnabled(boolean newEnabled) {
        this.alarmEnabled = newEnabled;
    }

    public void setAlarmFireDate(long newFireDate) {
        this.alarmFireDate = newFireDate;
    }

    public void setAlarmHour(int newHour) {
        this.alarmHour = newHour;
    }

    public void setAlarmId(String newId) {
        this.alarmId = newId;
    }

    public void setAlarmLastModifyDate(long newModifyDate) {
        this.alarmLastModifyDate = newModifyDate;
    }

    public void setAlarmMinute(int newMinute) {
        this.alarmMinute = newMinute;
    }

    public void setAlarmRepeatSchedule(int newRepeatSchedule) {
        this.alarmRepeatSchedule = newRepeatSchedule;
    }

    public void setAlarmSoonze(boolean newSoonze) {
        this.alarmSoonze = newSoonze;
    }

    public void setAlarmSoundToneId(String newSoundToneId) {
        this.alarmSoundToneId = newSoundToneId;
    }

    public void setAlarmTitle(String newTitle) {
        this.alarmTitle = newTitle;
    }
}
