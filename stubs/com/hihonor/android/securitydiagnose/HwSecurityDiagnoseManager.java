// Stand-in for the phone maker's framework extension HwSecurityDiagnoseManager
// (com.hihonor.android.securitydiagnose): reports package lists to the system's anti-malware
// service. Android has none, so a report is not taken (false).
package com.hihonor.android.securitydiagnose;

import android.os.Bundle;

public class HwSecurityDiagnoseManager {
    private static final HwSecurityDiagnoseManager INSTANCE = new HwSecurityDiagnoseManager();

    public enum AntiMalDataSrcType {
        DEFAULT, CLONE
    }

    protected HwSecurityDiagnoseManager() {
    }

    public static HwSecurityDiagnoseManager getInstance() {
        return INSTANCE;
    }

    public boolean setMalData(int srcType, Bundle data) {
        return false;
    }
}
