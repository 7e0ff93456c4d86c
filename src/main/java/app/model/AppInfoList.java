/*
 * Serializable result wrapper pairing an error code and message with a list of AppInfo2 entries.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class AppInfoList implements Serializable {
    public int errorCode;
    public String message;
    public List<AppInfo2> appList;

    public AppInfoList(int errorCode, String message, List<AppInfo2> appList) {
        this.errorCode = errorCode;
        this.message = message;
        this.appList = appList;
    }

    public List<AppInfo2> getAppList() {
        return appList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The app list is left out of the string form, so logs show only the code and message.
        return "AppInfoList{" + "errorCode=" + errorCode + " msg=" + message + "}";
    }
}
