// Stand-in for the phone maker's framework extension HwCfgFilePolicy (com.hihonor.android.cust): finds
// configuration files pushed by the maker's over-the-air updates. Looks under the directories named
// by the system property hw.cfg.download.dir (":"-separated; none by default).
package com.hihonor.android.cust;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.io.File;

public class HwCfgFilePolicy {
    protected HwCfgFilePolicy() {
    }

    /** Returns the file found as {path, version} or null. */
    public static String[] getDownloadCfgFile(String type, String relativePath) {
        String dirs = SystemProperties.get("hw.cfg.download.dir", "");
        if (TextUtils.isEmpty(dirs)) {
            return null;
        }
        for (String dir : dirs.split(":")) {
            File file = new File(dir, relativePath);
            if (file.isFile()) {
                return new String[] {file.getPath(), dir};
            }
        }
        return null;
    }
}
