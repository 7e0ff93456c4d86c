// Stand-in for the phone maker's routing service SDK's request info (outside code).
package com.hihonor.framework.network.grs;

public class GrsBaseInfo {
    private String appName;

    private String issueCountry;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }
}
