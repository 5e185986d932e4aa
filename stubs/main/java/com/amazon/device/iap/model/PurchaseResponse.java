// Stand-in for the Amazon Appstore SDK's answer to a purchase request (the SDK is not served here).
package com.amazon.device.iap.model;

public final class PurchaseResponse {

    public enum RequestStatus {
        SUCCESSFUL, NOT_SUPPORTED
    }

    private final RequestStatus requestStatus;

    public PurchaseResponse(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }
}
