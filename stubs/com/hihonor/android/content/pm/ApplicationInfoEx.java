// Stand-in for the phone maker's framework extension ApplicationInfoEx (com.hihonor.android.content.pm):
// an app's split dependencies, from Android's hidden ApplicationInfo.splitDependencies.
package com.hihonor.android.content.pm;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

public class ApplicationInfoEx {
    protected ApplicationInfoEx() {
    }

    public static SparseArray<int[]> getSplitDependencies(ApplicationInfo info) {
        return info == null ? null : info.splitDependencies;
    }
}
