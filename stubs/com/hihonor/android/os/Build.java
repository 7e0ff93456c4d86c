// Stand-in for the phone maker's framework extension Build (com.hihonor.android.os): the maker's SDK
// level, read from the ro.build.magic_api_level property (0 where the property is unset).
package com.hihonor.android.os;

import android.os.SystemProperties;

public class Build {
    public static class VERSION {
        public static final int MAGIC_SDK_INT = SystemProperties.getInt("ro.build.magic_api_level", 0);
    }
}
