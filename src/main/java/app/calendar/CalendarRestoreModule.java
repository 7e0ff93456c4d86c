/*
 * Restores calendar events in two phases run by the OTG base class. doParse counts modified events
 * and their file size, reports them to the shared CalendarRestoreManager and sends message 2
 * through the handler. doRestore reads the events and passes them, with the count and size, to
 * that manager. doRestore rebuilds the manager and size if parsing did not set them.
 */
package app.calendar;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.log.Logger;
import app.veldetro.OtgMessenger;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import otg.restore.OtgBaseRestore;

import java.util.List;

public class CalendarRestoreModule extends OtgBaseRestore
{
    public CalendarRestoreManager calendarRestoreManager;

    public long mTotalSize;

    public CalendarRestoreModule(Context mContext, OtgModuleInfo otgModuleInfo)
    {
        super(mContext, otgModuleInfo);
    }

    @Override
    public void doParse(Handler handler)
    {
        long currentTime = System.currentTimeMillis();
        CalendarDataReader calendarDataReader = new CalendarDataReader(mContext);
        int calendarCount = calendarDataReader.countModifiedEvents();
        mOtgModuleInfo.setParseTotalNumber(calendarCount);
        Log.i("RestoreCalendar", "doParse getCalendarData" + calendarCount);
        mTotalSize = calendarDataReader.getFileSize();
        // A zero count forces the reported size to zero, even when the reader reports a nonzero
        // file size.
        if (calendarCount == 0)
        {
            mTotalSize = 0;
        }
        calendarRestoreManager = CalendarRestoreManager.getInstance(mContext);
        calendarRestoreManager.setCallback(this);
        // Reports starting progress of 0 out of mTotalSize through this module, registered as
        // callback just above.
        calendarRestoreManager.getCallback().restoreSize(0, mTotalSize);
        mOtgModuleInfo.setRestoreTotalNumber(calendarCount);
        mOtgModuleInfo.setState(17);
        mOtgModuleInfo.setParseTotalTime(System.currentTimeMillis() - currentTime);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler)
    {
        Logger.e("RestoreCalendar", "doRestore calendar.");
        this.mHandler = handler;
        CalendarDataReader reader = new CalendarDataReader(mContext);
        List<CalendarEvent> readContacts = reader.queryEvents();
        int calendarCount = reader.countModifiedEvents();
        if (calendarRestoreManager == null)
        {
            calendarRestoreManager = CalendarRestoreManager.getInstance(mContext);
            calendarRestoreManager.setCallback(this);
        }
        // Zero means the size was never set, or the count was zero, so it is read again. A zero
        // count below still resets it.
        if (mTotalSize == 0)
        {
            mTotalSize = reader.getFileSize();
        }
        if (calendarCount == 0)
        {
            mTotalSize = 0;
        }
        calendarRestoreManager.restore(readContacts, calendarCount, mTotalSize);
    }
}
