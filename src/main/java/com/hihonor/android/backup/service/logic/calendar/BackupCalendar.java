package com.hihonor.android.backup.service.logic.calendar;

import android.content.Context;
import android.provider.CalendarContract;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;

/**
 * The calendar module: events of the calendar provider. Supported where the provider answers.
 */
public abstract class BackupCalendar extends BackupObject {
    @Override
    public boolean isSupported(Context context, String moduleName) {
        return BackupUtils.isProviderExist(context, CalendarContract.CONTENT_URI.toString());
    }
}
