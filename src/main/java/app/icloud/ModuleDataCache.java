/*
 * Holds one shared set of per-module parse results (calendar, contact, document, gallery, notes,
 * reminder) behind a single eagerly built instance. Parsing code writes totals and file paths
 * through the save methods. Each save method stores data only when its count is positive and its
 * path non-empty, and otherwise just logs. Readers get either the whole parse-info objects or, for
 * notes and documents, individual totals. Those total getters return 0 or false when the object is
 * null. The setters can swap any object for another one, or for null, and the save methods then
 * write to whatever object is held.
 */
package app.icloud;

import android.text.TextUtils;

import app.log.Logger;
import com.hihonor.android.clone.icloudclone.calendar.CalendarParseInfo;
import com.hihonor.android.clone.icloudclone.contact.ContactParseInfo;
import com.hihonor.android.clone.icloudclone.document.DocumentParseInfo;
import com.hihonor.android.clone.icloudclone.gallery.GalleryParseInfo;
import com.hihonor.android.clone.icloudclone.notes.NotesParseInfo;
import com.hihonor.android.clone.icloudclone.reminders.ReminderParseInfo;

/**
 * 云升级数据类
 *
 */
public final class ModuleDataCache {

    private static final String TAG = "ICloudModuleDataCache";

    /**
     * 单例
     */
    public static final ModuleDataCache INSTANCE = new ModuleDataCache();

    /**
     * Each field starts with a fresh object, but the public field and its setter can replace it
     * with any value, including null. The null checks in the total getters exist for that case.
     */
    public CalendarParseInfo calendarParseInfo = new CalendarParseInfo();

    public ContactParseInfo contactParseInfo = new ContactParseInfo();

    public DocumentParseInfo documentParseInfo = new DocumentParseInfo();

    public GalleryParseInfo galleryParseInfo = new GalleryParseInfo();

    public NotesParseInfo notesParseInfo = new NotesParseInfo();

    public ReminderParseInfo reminderParseInfo = new ReminderParseInfo();

    public static ModuleDataCache getInstance() {
        return INSTANCE;
    }

    public CalendarParseInfo getCalendarParseInfo() {
        return this.calendarParseInfo;
    }

    public ContactParseInfo getContactParseInfo() {
        return this.contactParseInfo;
    }

    public DocumentParseInfo getDocumentParseInfo() {
        return this.documentParseInfo;
    }

    public GalleryParseInfo getGalleryParseInfo() {
        return this.galleryParseInfo;
    }

    public NotesParseInfo getNotesParseInfo() {
        return this.notesParseInfo;
    }

    public ReminderParseInfo getReminderParseInfo() {
        return this.reminderParseInfo;
    }

    public void setReminderParseInfo(ReminderParseInfo reminderParseInfo) {
        this.reminderParseInfo = reminderParseInfo;
    }

    public void setContactParseInfo(ContactParseInfo contactParseInfo) {
        this.contactParseInfo = contactParseInfo;
    }

    public void setCalendarParseInfo(CalendarParseInfo calendarParseInfo) {
        this.calendarParseInfo = calendarParseInfo;
    }

    public void setGalleryParseInfo(GalleryParseInfo galleryParseInfo) {
        this.galleryParseInfo = galleryParseInfo;
    }

    public void setDocumentParseInfo(DocumentParseInfo documentParseInfo) {
        this.documentParseInfo = documentParseInfo;
    }

    public void setNotesParseInfo(NotesParseInfo notesParseInfo) {
        this.notesParseInfo = notesParseInfo;
    }

    /**
     * A null notesParseInfo gives 0 plus an error log instead of an exception;
     * getNotesFoldersTotal follows the same rule.
     */
    public int getNotesTotal() {
        if (this.notesParseInfo == null) {
            Logger.e(TAG, "notesParseInfo is null");
            return 0;
        }
        return this.notesParseInfo.getNotesTotalNum();
    }

    public int getNotesFoldersTotal() {
        if (this.notesParseInfo == null) {
            Logger.e(TAG, "notesParseInfo is null");
            return 0;
        }
        return this.notesParseInfo.getFoldersTotalNum();
    }

    /**
     * Returns false, not an exception, when the notes object has been cleared to null.
     */
    public boolean isNotesParsed() {
        if (this.notesParseInfo == null) {
            Logger.e(TAG, "notesParseInfo is null");
            return false;
        }
        return this.notesParseInfo.isHasParsed();
    }

    /**
     * Writes all three values without a null check, so it requires notesParseInfo to be non-null.
     * Unlike saveNotesParseInfo, it also accepts zero or negative totals as given.
     */
    public void saveNotesState(int notesTotal, int foldersTotal, boolean hasParsed) {
        this.notesParseInfo.setNotesTotalNum(notesTotal);
        this.notesParseInfo.setFoldersTotalNum(foldersTotal);
        this.notesParseInfo.setHasParsed(hasParsed);
    }

    /**
     * Both guards must pass before anything is stored. For example, (5, "") or (0, "a.db") only
     * logs and leaves the previous count and file info untouched. The count is set before
     * saveFileInfo is called with the path.
     */
    public void saveNotesParseInfo(int recordNum, String notesPath) {
        if (recordNum <= 0 || TextUtils.isEmpty(notesPath)) {
            Logger.e(TAG, "saveNotesParseInfo is null");
        } else {
            this.notesParseInfo.setParseTotalNum(recordNum);
            this.notesParseInfo.saveFileInfo(notesPath);
            Logger.i(TAG, "saveNotesParseInfo " + this.notesParseInfo.getParseTotalNum());
        }
    }

    /**
     * Same guard as the notes variant. The record count goes to setTotalNumber, and getTotalNumber
     * reads it back for the log.
     */
    public void saveContactParseInfo(int records, String contactPath) {
        if (records <= 0 || TextUtils.isEmpty(contactPath)) {
            Logger.e(TAG, "saveContactParseInfo is null");
        } else {
            this.contactParseInfo.setTotalNumber(records);
            this.contactParseInfo.saveFileInfo(contactPath);
            Logger.i(TAG, "saveContactParseInfo " + this.contactParseInfo.getTotalNumber());
        }
    }

    /**
     * For calendars the count is stored as the event number; an invalid pair leaves the earlier
     * event number in place.
     */
    public void saveCalendarParseInfo(int records, String calendarPath) {
        if (records <= 0 || TextUtils.isEmpty(calendarPath)) {
            Logger.e(TAG, "saveCalendarParseInfo is null");
        } else {
            this.calendarParseInfo.setEventNumber(records);
            this.calendarParseInfo.saveFileInfo(calendarPath);
            Logger.i(TAG, "saveCalendarParseInfo " + this.calendarParseInfo.getEventNumber());
        }
    }

    /**
     * The gallery count is stored as the records number, under the same positive-count and
     * non-empty-path rule.
     */
    public void saveGalleryParseInfo(int records, String galleryPath) {
        if (records <= 0 || TextUtils.isEmpty(galleryPath)) {
            Logger.e(TAG, "saveGalleryParseInfo is null");
        } else {
            this.galleryParseInfo.setRecordsNumber(records);
            this.galleryParseInfo.saveFileInfo(galleryPath);
            Logger.i(TAG, "saveGalleryParseInfo " + this.galleryParseInfo.getRecordsNumber());
        }
    }

    /**
     * calendarType is stored only when the count and path pass the guard. A rejected call
     * therefore leaves the old type, count and file info together.
     */
    public void saveReminderParseInfo(int records, String reminderPath, int calendarType) {
        if (records <= 0 || TextUtils.isEmpty(reminderPath)) {
            Logger.e(TAG, "saveReminderParseInfo is null");
        } else {
            this.reminderParseInfo.setRecordsNumber(records);
            this.reminderParseInfo.saveFileInfo(reminderPath);
            this.reminderParseInfo.setType(calendarType);
            Logger.i(TAG, "saveReminderParseInfo " + this.reminderParseInfo.getRecordsNumber());
        }
    }

    /**
     * Returns 0 when documentParseInfo is null. Otherwise it returns the file total last stored by
     * saveDocumentFileParseInfo, or the object's own initial value.
     */
    public int getDocumentFileTotal() {
        if (this.documentParseInfo == null) {
            Logger.e(TAG, "documentParseInfo is null");
            return 0;
        }
        return this.documentParseInfo.getFileTotalNumber();
    }

    /**
     * Folder totals are kept apart from file totals, so this can be non-zero while
     * getDocumentFileTotal is 0.
     */
    public int getDocumentFolderTotal() {
        if (this.documentParseInfo == null) {
            Logger.e(TAG, "documentParseInfo is null");
            return 0;
        }
        return this.documentParseInfo.getFolderTotalNumber();
    }

    /**
     * Sets the file total and the file path on the same document object that
     * saveDocumentFolderParseInfo updates, so the two calls together fill in both halves.
     */
    public void saveDocumentFileParseInfo(int totalNum, String filePath) {
        if (totalNum <= 0 || TextUtils.isEmpty(filePath)) {
            Logger.e(TAG, "saveDocumentFileParseInfo is null");
        } else {
            this.documentParseInfo.setFileTotalNumber(totalNum);
            this.documentParseInfo.saveFileInfo(filePath);
            Logger.i(TAG, "saveDocumentFileParseInfo " + this.documentParseInfo.getFileTotalNumber());
        }
    }

    /**
     * Stores the folder total, and passes the path to savFolderInfo rather than saveFileInfo, so
     * file and folder paths stay separate.
     */
    public void saveDocumentFolderParseInfo(int totalNum, String filePath) {
        if (totalNum <= 0 || TextUtils.isEmpty(filePath)) {
            Logger.e(TAG, "saveDocumentFolderParseInfo is null");
        } else {
            this.documentParseInfo.setFolderTotalNumber(totalNum);
            this.documentParseInfo.savFolderInfo(filePath);
            Logger.i(TAG, "saveDocumentFolderParseInfo " + this.documentParseInfo.getFolderTotalNumber());
        }
    }
}
