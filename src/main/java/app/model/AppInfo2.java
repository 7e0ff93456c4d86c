/*
 * Serializable value holder describing one app by package name, display name, icon URL and size,
 * with getters and a toString for logging.
 */
package app.model;

import java.io.Serializable;

public class AppInfo2 implements Serializable {
    public String packageName;
    public String appName;
    public String iconUrl;
    /**
     * The size is kept as a String, so it is carried as given and not converted or checked here.
     */
    public String appSize;

    public AppInfo2(String packageName, String appName, String iconUrl, String appSize) {
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.appSize = appSize;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppSize() {
        return appSize;
    }

    @Override
    public String toString() {
        return "package name: " + packageName + ", app name:" + appName + ", icon Url:" + iconUrl + ", app size:"
                + appSize;
    }
}
