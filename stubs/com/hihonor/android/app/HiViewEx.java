// Stand-in for the phone maker's framework extension HiViewEx (com.hihonor.android.app): the system
// event log. Reports go to android.util.Log under the tag HiViewEx.
package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

public class HiViewEx {
    protected HiViewEx() {
    }

    public static HiEvent byJson(int eventId, String json) {
        return new HiEvent(eventId, json);
    }

    public static void report(HiEvent event) {
        if (event != null) {
            Log.i("HiViewEx", "event " + event.eventId + " " + event.json
                    + (event.packageName == null ? "" : " from " + event.packageName));
        }
    }

    public static class HiEvent {
        final int eventId;
        final String json;
        String packageName;

        HiEvent(int eventId, String json) {
            this.eventId = eventId;
            this.json = json;
        }

        public HiEvent putAppInfo(Context context) {
            if (context != null) {
                packageName = context.getPackageName();
            }
            return this;
        }
    }
}
