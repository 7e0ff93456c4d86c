/*
 * Builds the list of OTG transfer modules and splits such a list into three ordered groups. Each
 * module is an OtgModuleInfo with a fixed name key, a title string resource, an icon resource and
 * a support flag. buildModuleList computes the support flags at call time and includes "sms" only
 * when smsEnabled is set, so setSmsEnabled must run before building. The filter methods pick
 * entries by name key in the order of their name array, not in the order of the input list.
 */
package app.otg.adapter;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.clone.CloneUtil;
import app.veldetro.OtgUtils;
import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.StringIds;
import app.uiutil.UiUtil;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class OtgModuleListBuilder {
    /**
     * Name keys and display order for filterMainModules. Each must equal a name given to
     * OtgModuleInfo in buildModuleList to be matched, and "sms" matches only if smsEnabled was
     * true at build time.
     */
    public static final String[] mainModuleNames = {
        "contact", "sms", "notes", "recorder", "calendarGroup", "gallery",
        "audio", "document", "settingGroup", "appGroup"
    };

    public static final String[] calendarModuleNames = {"calendar", "reminders"};

    /**
     * Keys must match the names used in buildModuleList exactly, including "lanucher".
     */
    public static final String[] toolModuleNames = {
        "clock", "lanucher", "harassment", "wallPaper", "settings", "rings"
    };

    /**
     * When false, buildModuleList leaves the "sms" entry out entirely rather than adding it with a
     * false support flag.
     */
    public boolean smsEnabled;

    /**
     * Returns a new list on each call, with 17 entries or 18 when smsEnabled is true. Seven flags
     * come from platform or package checks made here: notes, recorder, lanucher, harassment,
     * wallPaper, settings and rings. All other entries are marked supported.
     */
    public List<OtgModuleInfo> buildModuleList() {
        List<OtgModuleInfo> finalModuleList = new ArrayList<>();

        // 桌面布局
        Integer[] deskSettingArray = new Integer[]{
            StringIds.home_layout, DrawableRes.homesetting,
            508
        };

        // app HARASSMENT
        Integer[] appHarassment = new Integer[]{
            StringIds.otg_select_settings_harassment, DrawableRes.harassment,
            508
        };

        Integer[] otherSettingArray = new Integer[]{
            StringIds.other_setting_items, DrawableRes.ic_sys_app_system_data,
            508
        };

        // Each array below holds the title string resource at index 0 and the icon resource at
        // index 1, which become the label and icon of the OtgModuleInfo built from it.
        Integer[] contactArray = new Integer[]{
            StringIds.contact, DrawableRes.ic_sys_app_contacts,
            500
        };

        Integer[] smsArray = new Integer[]{
            StringIds.sms, DrawableRes.ic_sys_app_sms,
            502
        };

        // 日历
        Integer[] calendarGroup = new Integer[]{
            StringIds.clone_calendar_new, DrawableRes.ic_sys_app_calendar
        };

        // 日历
        Integer[] calendarArray = new Integer[]{
            StringIds.calendar, DrawableRes.ic_sys_app_calendar
        };

        // 日历-提醒
        Integer[] remindersArray = new Integer[]{
            StringIds.clone_ios_icloud_calendar_reminders, DrawableRes.ic_sys_app_calendar
        };

        // The notes title depends on UiUtil.useNotesName(); the icon is the same either way.
        Integer notesStr = UiUtil.useNotesName() ? StringIds.notes : StringIds.notepad;
        Integer[] notesArray = new Integer[]{
            notesStr, DrawableRes.ic_sys_app_memo,
            522
        };

        Integer[] musicArray = new Integer[]{
            StringIds.media_music, DrawableRes.ic_sys_app_music,
            504
        };

        Integer[] docArray = new Integer[]{StringIds.doc, DrawableRes.ic_list_doc,
            506};

        Integer[] audioArray = new Integer[]{
            StringIds.recodering, DrawableRes.ic_sys_app_audio,
            523
        };

        Integer[] photoArray = new Integer[]{
            StringIds.item_gallery, DrawableRes.ic_sys_app_pic,
            503
        };


        Integer[] settingOptiGroup = new Integer[]{
            StringIds.clone_system_data_group_optimization,
            DrawableRes.ic_sys_app_system_data,
            508
        };


        Integer[] appGroupArray = new Integer[]{
            StringIds.item_app_group, DrawableRes.ic_list_app_data,
            507
        };

        Integer[] clockArray = new Integer[]{
            StringIds.clock, DrawableRes.ic_sys_app_alarm,
            508
        };

        Integer[] wallPaperArray = new Integer[]{
            StringIds.clone_thememanager, DrawableRes.ic_sys_app_wall_paper,
            508
        };

        Integer[] toneArray = new Integer[]{
            StringIds.clone_ios_otg_ringtones_title,
            DrawableRes.ic_sys_app_music, 508
        };

        finalModuleList.add(
            new OtgModuleInfo("contact", contactArray[0],
                contactArray[1], true));

        // Supported only when BuildVersionUtils.isAndroid9OrLater() and the OtgUtils check for the
        // notepad package both return true.
        finalModuleList.add(
            new OtgModuleInfo("notes", notesArray[0],
                notesArray[1],
                BuildVersionUtils.isAndroid9OrLater()
                    && OtgUtils.isModuleSupportVeldeTro("com.hihonor.notepad")));

        // The calendar group and its "calendar" and "reminders" children all go into this one flat
        // list; the filters separate them again by name.
        finalModuleList.add(
            new OtgModuleInfo("calendarGroup", calendarGroup[0],
                calendarGroup[1], true));

        finalModuleList.add(
            new OtgModuleInfo("calendar", calendarArray[0],
                calendarArray[1], true));

        finalModuleList.add(
            new OtgModuleInfo("recorder", audioArray[0], audioArray[1],
                CloneUtil.isRecorderVeldeTroSupported()));

        finalModuleList.add(
            new OtgModuleInfo("reminders", remindersArray[0],
                remindersArray[1], true));

        finalModuleList.add(new OtgModuleInfo("gallery", photoArray[0],
            photoArray[1], true));

        finalModuleList.add(new OtgModuleInfo("audio", musicArray[0],
            musicArray[1], true));

        finalModuleList.add(
            new OtgModuleInfo("document", docArray[0], docArray[1], true));

        if (smsEnabled) {
            finalModuleList.add(
                new OtgModuleInfo("sms", smsArray[0], smsArray[1],
                    true));
        }

        finalModuleList.add(
            new OtgModuleInfo("settingGroup", settingOptiGroup[0],
                settingOptiGroup[1], true));

        finalModuleList.add(
            new OtgModuleInfo("appGroup", appGroupArray[0], appGroupArray[1],
                true));

        finalModuleList.add(
            new OtgModuleInfo("clock", clockArray[0], clockArray[1],
                true));

        finalModuleList.add(new OtgModuleInfo("lanucher",
            deskSettingArray[0], deskSettingArray[1],
            CloneUtil.isSolmeRelVeldeTroSupported(
                AppActivityManager.getInstance().getApplication())));

        finalModuleList.add(
            new OtgModuleInfo("harassment", appHarassment[0],
                appHarassment[1],
                OtgUtils.isModuleSupportValue("com.hihonor.systemmanager",
                    "ios_blacklist_support")));
        finalModuleList.add(
            new OtgModuleInfo("wallPaper", wallPaperArray[0],
                wallPaperArray[1],
                OtgUtils.isModuleSupportValue("com.hihonor.wallpapereditor",
                    "support_ios_restore")));
        finalModuleList.add(
            new OtgModuleInfo("settings", otherSettingArray[0],
                otherSettingArray[1],
                OtgUtils.isSettingsSupportVeldeTro(
                    AppActivityManager.getInstance().getApplication())));
        finalModuleList.add(
            new OtgModuleInfo("rings", toneArray[0], toneArray[1],
                OtgUtils.isSupportIosClone()));
        return finalModuleList;
    }

    /**
     * Matching is by name only, so entries with a false support flag are kept. Example: for a list
     * built with smsEnabled false, the result is contact, notes, recorder, calendarGroup, gallery,
     * audio, document, settingGroup and appGroup. That makes nine entries, since "sms" finds no
     * match.
     */
    public List<OtgModuleInfo> filterMainModules(List<OtgModuleInfo> allModules) {
        List<OtgModuleInfo> result = new ArrayList<>();

        // An input that EmptyCheckUtils judges empty gives a fresh empty list.
        if (EmptyCheckUtils.isCollectionEmpty(allModules)) {
            return result;
        }

        // 按要求顺序添加模块
        for (String moduleName : mainModuleNames) {
            // The break keeps only the first entry with each name, so a duplicate in allModules
            // never appears twice.
            for (OtgModuleInfo module : allModules) {
                if (module.getModuleName().equals(moduleName)) {
                    result.add(module);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * For a list from buildModuleList this yields calendar then reminders, even though recorder
     * sits between them in the input.
     */
    public List<OtgModuleInfo> filterCalendarModules(List<OtgModuleInfo> allModules) {
        List<OtgModuleInfo> result = new ArrayList<>();

        if (EmptyCheckUtils.isCollectionEmpty(allModules)) {
            return result;
        }

        for (String moduleName : calendarModuleNames) {
            for (OtgModuleInfo module : allModules) {
                if (module.getModuleName().equals(moduleName)) {
                    result.add(module);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Yields at most six entries, in toolModuleNames order.
     */
    public List<OtgModuleInfo> filterToolModules(List<OtgModuleInfo> allModules) {
        List<OtgModuleInfo> result = new ArrayList<>();

        if (EmptyCheckUtils.isCollectionEmpty(allModules)) {
            return result;
        }

        for (String moduleName : toolModuleNames) {
            for (OtgModuleInfo module : allModules) {
                if (module.getModuleName().equals(moduleName)) {
                    result.add(module);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Affects only later buildModuleList calls; lists already built keep or lack "sms" as they
     * were.
     */
    public void setSmsEnabled(boolean enabled) {
        smsEnabled = enabled;
    }
}
