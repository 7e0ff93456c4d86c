// Stand-in for the phone maker's older framework extension HwSecurityDiagnoseManager
// (android.securitydiagnose): the same as com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager.
package android.securitydiagnose;

public class HwSecurityDiagnoseManager extends com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager {
    protected HwSecurityDiagnoseManager() {
    }
}
