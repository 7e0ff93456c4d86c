/*
 * Builds a fixed catalogue of restore modules and filters parsed module lists into a fixed display
 * order. buildModules makes seven RestoreModuleInfo entries, each holding a key, a string id, a
 * drawable id and a boolean flag. Most entries have the flag set to true, but the notes and
 * reminders flags depend on platform checks. The two filter methods only read the static key
 * arrays, and no state is shared between calls.
 */
package clone.module;

import app.icloud.ICloudCloneUtils;
import app.restore.RestoreModuleInfo;
import app.resources.DrawableRes;
import app.resources.StringIds;
import app.uiutil.UiUtil;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class CloneModuleCatalog {
    /**
     * "calendar" and "reminders" are not listed here, so filterByOrder drops them and only
     * filterCalendarKeys returns them.
     */
    public static final String[] ORDERED_KEYS = {
            "contact",
            "notes",
            "calendarGroup",
            "gallery",
            "document"
    };
    public static final String[] CALENDAR_KEYS = {
            "calendar",
            "reminders"
    };

    /**
     * Each local array holds the string id at index 0 and the drawable id at index 1, and those
     * values go into the constructor in that order.
     */
    public List<RestoreModuleInfo> buildModules() {
        List<RestoreModuleInfo> list = new ArrayList<>();

        Integer[] contact = {StringIds.contact,
                       DrawableRes.ic_sys_app_contacts};
        Integer[] notes = {UiUtil.useNotesName() ? StringIds.notes : StringIds.notepad, //便签 笔记
                        DrawableRes.ic_sys_app_memo};
        Integer[] calendar = {StringIds.clone_calendar_new,
                       DrawableRes.ic_sys_app_calendar};
        Integer[] calendarEvent = {StringIds.calendar,
                            DrawableRes.ic_sys_app_calendar};
        Integer[] reminder = {StringIds.clone_ios_icloud_calendar_reminders,
                        DrawableRes.ic_sys_app_calendar};
        Integer[] gallery = {StringIds.item_gallery,
                        DrawableRes.ic_sys_app_pic};
        Integer[] document = {StringIds.doc,
                        DrawableRes.ic_list_doc};

        list.add(new RestoreModuleInfo("contact", contact[0], contact[1], true));
        // Both the Android 9 check and the iCloud note check must hold for this flag to be true.
        list.add(new RestoreModuleInfo("notes", notes[0], notes[1],
                BuildVersionUtils.isAndroid9OrLater() && ICloudCloneUtils.isNoteSupportICloudClone()));
        list.add(new RestoreModuleInfo("calendarGroup", calendar[0], calendar[1], true));
        list.add(new RestoreModuleInfo("calendar", calendarEvent[0], calendarEvent[1], true));
        // Unlike notes, the reminders flag depends only on the Android 9 check.
        list.add(new RestoreModuleInfo("reminders", reminder[0], reminder[1], BuildVersionUtils.isAndroid9OrLater()));
        list.add(new RestoreModuleInfo("gallery", gallery[0], gallery[1], true));
        list.add(new RestoreModuleInfo("document", document[0], document[1], true));

        return list;
    }

    // Picks the first module for each key in ORDERED_KEYS, keeping the key order
    public List<RestoreModuleInfo> filterByOrder(List<RestoreModuleInfo> parsed) {
        List<RestoreModuleInfo> ordered = new ArrayList<>();
        // When the helper reports the input as empty, a new empty list is returned rather than
        // null.
        if (EmptyCheckUtils.isCollectionEmpty(parsed)) {
            return ordered;
        }
        // The outer loop fixes the output order, and the break keeps only the first match per key.
        // For example, parsed [gallery, contact, gallery] gives [contact, gallery], and absent
        // keys are skipped.
        for (String key : ORDERED_KEYS) {
            for (RestoreModuleInfo item : parsed) {
                if (item.getModuleName().equals(key)) {
                    ordered.add(item);
                    break;
                }
            }
        }
        return ordered;
    }

    // Picks the first module for each key in CALENDAR_KEYS, keeping the key order
    public List<RestoreModuleInfo> filterCalendarKeys(List<RestoreModuleInfo> parsed) {
        List<RestoreModuleInfo> ordered = new ArrayList<>();
        if (EmptyCheckUtils.isCollectionEmpty(parsed)) {
            return ordered;
        }
        // Same first-match rule as filterByOrder, limited to the two calendar keys.
        for (String key : CALENDAR_KEYS) {
            for (RestoreModuleInfo item : parsed) {
                if (item.getModuleName().equals(key)) {
                    ordered.add(item);
                    break;
                }
            }
        }
        return ordered;
    }

}
