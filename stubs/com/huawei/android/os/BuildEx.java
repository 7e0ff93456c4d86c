// Stand-in for the phone maker's older framework extension BuildEx (com.huawei.android.os): the older
// SDK level, read from the ro.build.hw_emui_api_level property (0 where the property is unset).
package com.huawei.android.os;

import android.os.SystemProperties;

public class BuildEx {
    public static class VERSION {
        public static final int EMUI_SDK_INT = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
    }
}
