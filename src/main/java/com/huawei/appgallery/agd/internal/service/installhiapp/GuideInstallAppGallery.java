/*
 * Builds a one-shot PendingIntent that opens this activity, which only forwards to
 * MarketDownloadActivity and then closes itself. With FLAG_ACTIVITY_FORWARD_RESULT, a result
 * expected by this activity's caller is returned by MarketDownloadActivity instead. With
 * REORDER_TO_FRONT, an existing instance of that activity in the task is brought forward rather
 * than stacked again.
 */
package com.huawei.appgallery.agd.internal.service.installhiapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;

import com.huawei.appgallery.agd.internal.framework.download.MarketDownloadActivity;
import com.huawei.secure.android.common.intent.IntentUtils;

/**
 * 引导启动到应用商店
 */
public class GuideInstallAppGallery extends Activity {
    /**
     * Returns null for a null context; request code 90001 with FLAG_ONE_SHOT means the intent can
     * fire only once.
     */
    public static PendingIntent a(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, GuideInstallAppGallery.class);
        return PendingIntent.getActivity(context, 90001, intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("GuideInstallAppGallery", "onCreate");
        Intent intent = new Intent(this, MarketDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        IntentUtils.safeStartActivity(this, intent);

        // Finishing right after the launch keeps this activity from staying on screen; a failure
        // here is only logged.
        try {
            finish();
        } catch (Exception exception) {
            Logger.error("GuideInstallAppGallery", "activity finish exception:" + exception.getMessage());
        }
    }
}
