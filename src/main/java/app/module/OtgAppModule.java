/*
 * Holds one app's data for a selectable list: display name, icon, size, Android and iOS package
 * names, a state code and two flags. The fields are public, so they can be read directly or
 * through the accessors. The class is Serializable, so an entry can be passed whole between
 * components.
 */
package app.module;

import java.io.Serializable;

public class OtgAppModule implements Serializable {
    public String appIcon;
    public String appName;
    public String packageName;
    public String iosPackageName;
    public int state;
    public boolean isChecked;
    /**
     * Starts true, so a new entry counts as contained until setContains(false) is called.
     */
    public boolean isContains = true;
    public String appSize;

    /**
     * Only the three names are set here; icon, size, state and isChecked keep the Java defaults
     * (null, 0, false) until their setters run.
     */
    public OtgAppModule(String appName, String packageName, String iosPackageName) {
        this.appName = appName;
        this.packageName = packageName;
        this.iosPackageName = iosPackageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isContains() {
        return isContains;
    }

    public void setContains(boolean contains) {
        isContains = contains;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getIosPackageName() {
        return iosPackageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Builds a debug string of the fields; appIcon and appSize print without quotes and show as
     * null when unset.
     */
    @Override
    public String toString() {
        return "OtgAppModule{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", iosPackageName='" + iosPackageName + '\'' +
                ", appIcon=" + appIcon +
                ", state=" + state +
                ", isChecked =" + isChecked +
                ", isContains =" + isContains +
                ", appSize =" + appSize +
                ", isContains =" + isContains +
                '}';
    }
}
