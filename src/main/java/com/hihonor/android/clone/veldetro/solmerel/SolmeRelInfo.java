package com.hihonor.android.clone.veldetro.solmerel;

import com.dd.plist.NSDictionary;
import java.util.ArrayList;

/**
 * SolmeRelInfo
 *
 */
public class SolmeRelInfo {
    /**
     * iconStateDict
     */
    private NSDictionary iconStateDict;

    /**
     * appStateList
     */
    private ArrayList<AppInfo> appStateList;

    /**
     * get AppStateList
     *
     * @return AppStateList
     */
    public ArrayList<AppInfo> getAppStateList() {
        // Returns the stored list itself, so changes made by callers change this object; null
        // until set.
        return appStateList;
    }

    /**
     * get getIconStateDict
     *
     * @return iconStateDict
     */
    public NSDictionary getIconStateDict() {
        // Null until setIconStateDict is called.
        return iconStateDict;
    }

    /**
     * set AppStateList
     *
     * @param appStateList ArrayList<AppInfo>
     */
    public void setAppStateList(ArrayList<AppInfo> appStateList) {
        // Keeps the caller's list as given, with no copy and no null check.
        this.appStateList = appStateList;
    }

    /**
     * set setIconStateDict
     *
     * @param iconStateDict NSDictionary
     */
    public void setIconStateDict(NSDictionary iconStateDict) {
        this.iconStateDict = iconStateDict;
    }
}
