// Stand-in for the Amazon Appstore SDK's logger interface (the SDK is not served here).
package com.amazon.device.iap.internal;

public interface Logger {

    boolean isDebugEnabled();

    boolean isErrorEnabled();

    void debug(String tag, String message);

    void error(String tag, String message);
}
