// Stand-in for the phone maker's framework extension IntentExEx (com.hihonor.android.content): the
// maker's own intent flags, kept in the intent's extras (Android's Intent has no field for them).
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    public static final String EXTRA_HW_FLAGS = "com.hihonor.android.content.extra.HW_FLAGS";

    protected IntentExEx() {
    }

    public static void addHwFlags(Intent intent, int flags) {
        if (intent != null) {
            intent.putExtra(EXTRA_HW_FLAGS, intent.getIntExtra(EXTRA_HW_FLAGS, 0) | flags);
        }
    }

    public static int getHwFlags(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(EXTRA_HW_FLAGS, 0);
    }
}
