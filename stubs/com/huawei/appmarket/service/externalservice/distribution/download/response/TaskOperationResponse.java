// Stand-in for the app store SDK's task operation response (outside code).
package com.huawei.appmarket.service.externalservice.distribution.download.response;

public class TaskOperationResponse {
    private final int result;

    public TaskOperationResponse(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
