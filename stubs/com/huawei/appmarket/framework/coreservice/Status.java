// Stand-in for the app store SDK's call status (outside code): the status code and response of a call.
// A status that needs resolution opens the store app's page for it (the store answers the caller's
// onActivityResult); without the store app on the device it cannot be resolved. When its page answers
// that the person agreed (AGREED), the store keeps the agreement (AgdApi).
package com.huawei.appmarket.framework.coreservice;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;

public class Status<T> {
    public static final String STORE_PACKAGE = "com.hihonor.appmarket";

    public static final String ACTION_RESOLUTION = "com.hihonor.appmarket.intent.action.RESOLUTION";

    /** The result code of the store's page when the person agreed to its terms. */
    public static final int AGREED = 1001;
    private final int statusCode;

    private final T response;

    public Status(int statusCode, T response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getResponse() {
        return response;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        try {
            activity.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IntentSender.SendIntentException("no store app to resolve status " + statusCode);
        }
        activity.startActivityForResult(new Intent(ACTION_RESOLUTION).setPackage(STORE_PACKAGE)
            .putExtra("statusCode", statusCode), requestCode);
    }

    /** The store's page (an intent that startResolutionForResult sent) answered the caller with resultCode. */
    public static void pageAnswered(Intent page, int resultCode) {
        if (page != null && ACTION_RESOLUTION.equals(page.getAction()) && resultCode == AGREED) {
            com.huawei.appgallery.agd.api.AgdApi.keepAgreement();
        }
    }
}
