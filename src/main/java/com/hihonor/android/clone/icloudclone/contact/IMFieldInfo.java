/*
 * Holds the service name and user name of one IM entry, both starting as empty strings; IMInfo
 * wraps one of these per entry.
 */
package com.hihonor.android.clone.icloudclone.contact;

public class IMFieldInfo {
    private String IMService = "";
    private String userName = "";

    public String getIMService() {
        return this.IMService;
    }

    public void setIMService(String service) {
        this.IMService = service;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
