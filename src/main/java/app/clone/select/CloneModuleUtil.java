/*
 * Builds the ProgressModule entries for the clone selection screen and holds a few layout helpers.
 * Each factory fills in a display string, a state (10 when enabled, 14 otherwise), a numeric type,
 * usually a logic name, and an icon. isKnownType accepts exactly the eight type codes these
 * factories assign. containsLogicName checks a name against a fixed static set. dpToPx converts
 * density-independent pixels for setMarginStartDp.
 */
package app.clone.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.common.model.ProgressModule;

import app.util5.AppUtils;
import app.capacity.DataCache;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.StringIds;

import java.util.HashSet;

public class CloneModuleUtil {
    /**
     * Public, mutable static set, filled once by the static block below. It does not contain
     * "recorder", "other" or "gallery", which some factories in this class assign, so
     * containsLogicName returns false for those names.
     */
    public static HashSet<String> logicNames = new HashSet<>(30);

    static {
        logicNames.add("contact");
        logicNames.add("sms");
        logicNames.add("chatSms");
        logicNames.add("calllog");
        logicNames.add("alarm");
        logicNames.add("calendar");
        logicNames.add("notepad");
        logicNames.add("Memo");
        logicNames.add("video");
        logicNames.add("photo");
        logicNames.add("audio");
        logicNames.add("doc");
        logicNames.add("otherFile");
        logicNames.add("video_sd");
        logicNames.add("photo_sd");
        logicNames.add("audio_sd");
        logicNames.add("doc_sd");
        logicNames.add("otherFile_sd");
        logicNames.add("systemUI");
        logicNames.add("wechat_record");
        logicNames.add("parentcontrol");
        logicNames.add("vdriver");
        logicNames.add("sns");
    }

    /**
     * Scales by display density and truncates toward zero, so 10 dp at density 2.75 gives 27.5,
     * which becomes 27. A null context is logged and yields -1.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            Logger.error("AdapterUtil", "context is null");
            return -1;
        }

        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Only RelativeLayout and LinearLayout params are changed; any other params type, or none,
     * leaves the view as it was. The null guard keeps dpToPx's -1 from being used as a margin
     * here.
     */
    public static void setMarginStartDp(Context context, View view, int dpValue) {
        if (context == null || view == null) {
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The two param classes do not extend each other, so at most one of the two branches runs.
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            rlp.setMarginStart(dpToPx(context, dpValue));
            // Setting the params back on the view makes it pick up the new margin on the next
            // layout.
            view.setLayoutParams(rlp);
        }

        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
            llp.setMarginStart(dpToPx(context, dpValue));
            view.setLayoutParams(llp);
        }
    }

    public static ProgressModule createCalendarModule(boolean enable) {
        ProgressModule module = new ProgressModule();
        module.setDisplayNameStrId(StringIds.clone_calendar_new);
        // The calendar is also enabled when the data cache reports install type two, whatever the
        // caller passes.
        if (enable || DataCache.getInstance().isInstallTypeTwo()) {
            module.setState(10);
        } else {
            module.setState(14);
        }
        module.setType(521);
        module.setLogicName("calendar");
        module.setDrawableId(DrawableRes.ic_sys_app_calendar);
        return module;
    }

    public static ProgressModule createRecorderModule(boolean enable) {
        ProgressModule module = new ProgressModule();
        module.setDisplayNameStrId(StringIds.record);
        if (enable) {
            module.setState(10);
        } else {
            module.setState(14);
        }
        module.setType(523);
        module.setLogicName("recorder");
        module.setDrawableId(DrawableRes.ic_sys_app_audio);
        return module;
    }

    public static ProgressModule createSystemDataModule(boolean enable) {
        ProgressModule module = new ProgressModule();
        module.setDisplayNameStrId(StringIds.clone_system_data_group_optimization);
        if (enable) {
            module.setState(10);
        } else {
            module.setState(14);
        }
        module.setType(518);
        module.setLogicName("other");
        module.setDrawableId(DrawableRes.ic_sys_app_system_data);
        return module;
    }

    public static ProgressModule createPhotoVideoModule(boolean enable) {
        ProgressModule module = new ProgressModule();
        module.setDisplayNameStrId(StringIds.item_photo_and_video);
        if (enable) {
            module.setState(10);
        } else {
            module.setState(14);
        }
        // This module and the gallery module share the logic name "gallery". Only the type (525 vs
        // 524) and the label tell them apart.
        module.setLogicName("gallery");
        module.setType(525);
        module.setDrawableId(DrawableRes.ic_sys_app_pic);
        return module;
    }

    public static ProgressModule createGalleryModule(boolean enable) {
        ProgressModule module = new ProgressModule();
        module.setDisplayNameStrId(StringIds.item_gallery);
        if (enable) {
            module.setState(10);
        } else {
            module.setState(14);
        }
        module.setType(524);
        module.setLogicName("gallery");
        module.setDrawableId(DrawableRes.ic_sys_app_pic);
        return module;
    }

    public static ProgressModule createCallLogModule(boolean enable) {
        ProgressModule module = new ProgressModule();
        module.setDisplayNameStrId(StringIds.calllog);
        if (enable) {
            module.setState(10);
        } else {
            module.setState(14);
        }
        module.setType(501);
        module.setLogicName("calllog");
        module.setDrawableId(DrawableRes.ic_sys_app_calllog);
        return module;
    }

    /**
     * The label is looked up at runtime from the application object, and no logic name is set
     * here.
     */
    public static ProgressModule createAppDataModule(boolean enable) {
        ProgressModule module = new ProgressModule();
        module.setDisplayNameStrId(
            AppUtils.getAppGroupNameResId(AppActivityManager.getInstance().getApplication()));
        if (enable) {
            module.setState(10);
        } else {
            module.setState(14);
        }
        module.setType(510);
        module.setDrawableId(DrawableRes.ic_list_app_data);
        return module;
    }

    public static ProgressModule createSmsModule(boolean enable) {
        ProgressModule module = new ProgressModule();
        module.setDisplayNameStrId(StringIds.sms);
        if (enable) {
            module.setState(10);
        } else {
            module.setState(14);
        }
        module.setType(502);
        module.setLogicName("sms");
        module.setDrawableId(DrawableRes.ic_sys_app_sms);
        return module;
    }

    /**
     * Example: type 510 gives true, type 999 gives false, and a null module gives false.
     */
    public static boolean isKnownType(ProgressModule module) {
        if (module == null) {
            return false;
        }
        if (module.getType() == 502) {
            return true;
        }
        if (module.getType() == 510) {
            return true;
        }
        if (module.getType() == 518) {
            return true;
        }
        if (module.getType() == 523) {
            return true;
        }
        if (module.getType() == 521) {
            return true;
        }
        if (module.getType() == 501) {
            return true;
        }
        if (module.getType() == 524) {
            return true;
        }
        return module.getType() == 525;
    }

    /**
     * The match is exact and case-sensitive, so "Memo" matches and "memo" does not.
     */
    public static boolean containsLogicName(String module) {
        return logicNames.contains(module);
    }
}
