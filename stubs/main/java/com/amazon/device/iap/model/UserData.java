// Stand-in for the Amazon Appstore SDK's data of the signed-in Appstore user (the SDK is not served here).
package com.amazon.device.iap.model;

public final class UserData {

    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
