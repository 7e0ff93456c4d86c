/*
 * Holds one alarm record's type, guid, pGuid, location flag and a MeasurementInfo offset, and
 * turns that offset into a single reminder value. getAlarmReminderTime reads the week, day, hour,
 * minute and second parts of the measurement. It totals them with
 * ICloudCloneUtils.calcTotalMinutes, then moves the base value 540 up or down according to the
 * measurement's isBefore flag.
 */
package com.hihonor.android.clone.icloudclone.calendar;

import app.log.Logger;

import app.icloud.ICloudCloneUtils;

/**
 * @FileName: AlarmInfo
 */
public class AlarmInfo {
    private static final String TAG = "AlarmInfo";
    /**
     * Base value that getAlarmReminderTime adds the measured offset to or subtracts it from.
     */
    private static final int SAME_DAY_ZERO_TIME = 540;
    private String messageType = "";
    private String pGuid = "";
    private String guid = "";
    private boolean isLocationBased = false;
    /**
     * Starts non-null and becomes null only through setMeasurement(null); getAlarmReminderTime
     * answers that case with 0.
     */
    private MeasurementInfo measurement = new MeasurementInfo();

    /**
     * get reminder time which use by iCloud set alarm
     *
     * @return reminder time
     */
    public int getAlarmReminderTime() {
        if (measurement == null) {
            Logger.e(TAG, "getAlarmReminderTime measurement is null");
            return 0;
        }
        // For example, if calcTotalMinutes returns 15, a before-alarm gives 540 + 15 = 555 and any
        // other gives 540 - 15 = 525; a total above 540 makes the second case negative.
        int nSecond =
                ICloudCloneUtils.calcTotalMinutes(
                        measurement.getWeeks(),
                        measurement.getDays(),
                        measurement.getHours(),
                        measurement.getMinutes(),
                        measurement.getSeconds());

        // 提前提醒加上偏移量，否则从基准值中减去
        if (measurement.isBefore()) {
            return SAME_DAY_ZERO_TIME + nSecond;
        } else {
            return SAME_DAY_ZERO_TIME - nSecond;
        }
    }

    public String getGuid() {
        return guid;
    }

    public MeasurementInfo getMeasurement() {
        return measurement;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPGuid() {
        return pGuid;
    }

    public boolean isLocationBased() {
        return isLocationBased;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLocationBased(boolean locationBased) {
        isLocationBased = locationBased;
    }

    public void setMeasurement(MeasurementInfo measurement) {
        this.measurement = measurement;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setPGuid(String pguid) {
        this.pGuid = pguid;
    }
}
