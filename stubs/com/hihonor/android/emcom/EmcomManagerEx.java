// Stand-in for the phone maker's framework extension EmcomManagerEx (com.hihonor.android.emcom): the
// network tuning service. The app reaches its methods by reflection; this one has none, so such
// calls find no method and the app goes on without tuning.
package com.hihonor.android.emcom;

public class EmcomManagerEx {
    private static final EmcomManagerEx INSTANCE = new EmcomManagerEx();

    protected EmcomManagerEx() {
    }

    public static EmcomManagerEx getInstance() {
        return INSTANCE;
    }
}
