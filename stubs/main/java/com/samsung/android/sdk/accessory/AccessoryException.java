// Stand-in for the Samsung Accessory SDK's error type (the SDK is not served here).
package com.samsung.android.sdk.accessory;

public class AccessoryException extends Exception {

    private final int errorCode;

    public AccessoryException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AccessoryException(Throwable cause) {
        super(cause);
        this.errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
