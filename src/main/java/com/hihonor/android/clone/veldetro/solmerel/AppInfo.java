package com.hihonor.android.clone.veldetro.solmerel;

/**
 * App Info
 *
 */
public class AppInfo {
    /**
     * iosPackageName
     */
    private String iosPackageName;

    /**
     * androidPackageName
     */
    private String androidPackageName;

    /**
     * appState
     */
    private Integer appState;

    /**
     * get androidPackageName
     *
     * @return androidPackageName
     */
    public String getAndroidPackageName() {
        // Null until setAndroidPackageName is called; nothing here fills in a default.
        return androidPackageName;
    }

    /**
     * get appState
     *
     * @return appState
     */
    public Integer getAppState() {
        // May be null when never set, so unboxing it into an int throws NullPointerException.
        return appState;
    }

    /**
     * get getIospackageName
     *
     * @return iosPackageName
     */
    public String getIospackageName() {
        // The accessor spells the name "Iospackage"; callers must use this exact spelling.
        return iosPackageName;
    }

    /**
     * set AndroidPackageName
     *
     * @param androidPackageName androidPackageName string
     */
    public void setAndroidPackageName(String androidPackageName) {
        this.androidPackageName = androidPackageName;
    }

    /**
     * set appState
     *
     * @param appState appState instance
     */
    public void setAppState(Integer appState) {
        this.appState = appState;
    }

    /**
     * set setIospackageName
     *
     * @param iospackageName iosPackage string
     */
    public void setIospackageName(String iospackageName) {
        this.iosPackageName = iospackageName;
    }
}
