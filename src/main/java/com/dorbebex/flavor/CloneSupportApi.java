/*
 * Gathers constants for cross-app clone integration, a helper that opens an account login screen
 * for a result, and getters that return StringIds resource ids for the hos and other-Android
 * prompts.
 */
package com.dorbebex.flavor;

import android.app.Activity;
import android.content.Intent;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.StringIds;

import app.util5.SafeActivityUtils;

public class CloneSupportApi {

    /**
     * Result codes held as plain ints; 1001 marks protocol agreement and 1002 refusal.
     */
    public static int RESULTCODE_AGREE_PROTOCOL = 1001;

    public static int RESULTCODE_NOT_AGREE_PROTOCOL = 1002;

    public static final String BROADCAST_PERMISSION = "com.hihonor.permission.MIGRATE_DATA";

    public static final String HONOR_CLOUD_WELCOME_CLASS
            = "com.hihonor.android.honorcloud.ui.activity.WelcomeToBackupMainActivity";

    public static final String MEMO_BROADCAST_ACTION
            = "com.hihonor.android.clone.intent.action.RESTORE_MEMO";

    public static final String MEMO_BROADCAST_PERMISSION
            = "com.hihonor.android.clone.permission.BROADCAST_MEMO_RECEIVER";

    public static int PROTOCOL_ERROR = 15;

    private static final String PLACE_HOLDER = "##";

    private static final String HID_ACTION = "com.hihonor.hwid.ACTION_MAIN_SETTINGS";

    private static final String HID_PACKAGE = "com.hihonor.hwid";

    private static final String HID_COMPONENT
            = "com.hihonor.h##ms.runtimekit.stubexplicit.HwIDStartUpGuideLoginActivity";

    /**
     * gotoLoginHId
     *
     * @param activity activity
     * @param code request code
     * @param tag log tag
     */
    public static void gotoLoginHId(Activity activity, int code, String tag) {
        Logger.info(tag, "gotoLoginHId code: " + code);
        Intent startIntent = new Intent();
        // The "##" placeholder is stripped first. Then the action, package and class each pass
        // through MagicSDKApiAdapter.replaceHiHonorAboutHwid, so the final names depend on that
        // adapter and not on these constants alone.
        String replacedHomeComponent = HID_COMPONENT.replace(PLACE_HOLDER, "");
        startIntent.setAction(MagicSDKApiAdapter.replaceHiHonorAboutHwid(HID_ACTION));
        startIntent.setClassName(MagicSDKApiAdapter.replaceHiHonorAboutHwid(HID_PACKAGE),
                MagicSDKApiAdapter.replaceHiHonorAboutHwid(replacedHomeComponent));
        // The caller's request code passes through unchanged, letting the caller match the result.
        SafeActivityUtils.startActivityForResultSafely(activity, startIntent, code, tag);
    }

    /**
     * Each getter returns an int resource id, not text; callers resolve it against resources.
     */
    public static int getHosContent() {
        return StringIds.clone_hos_phone_content;
    }

    public static int getHosInstallTips() {
        return StringIds.clone_hos_phone_version_tips_new;
    }

    public static int getHosTitle() {
        return StringIds.clone_hos_phone;
    }

    public static int getHosOsContent() {
        return StringIds.clone_hos_phone_next_sub_content1;
    }

    public static int getHosNextContent() {
        return StringIds.clone_hos_phone_next_sub_content2;
    }

    public static int getHosOsTitle() {
        return StringIds.clone_hos_phone_os;
    }

    public static int getHosNextTitle() {
        return StringIds.clone_hos_phone_next;
    }

    public static int getOtherAndroidCOntent() {
        return StringIds.clone_other_android_phone_content_hw;
    }

}
