// Stand-in for the phone maker's UI kit (hwsubtab): told when a sub tab is selected, left or
// selected again.
package com.hihonor.uikit.hwsubtab.widget;

public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab);

    void onSubTabUnselected(HwSubTab subTab);

    void onSubTabReselected(HwSubTab subTab);
}
