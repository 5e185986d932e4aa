/*
 * Internal network manager that issues HTTP requests from a GPrimitive and takes requestCompleted
 * calls with a success flag.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GNetworkManager;
import com.briroto.android.core.GPrimitive;

public interface GNetworkManagerPrivate extends GNetworkManager
{
    boolean isInitialDataReceived();
    boolean issueHttpRequest(GPrimitive data);
    void requestCompleted(boolean success);
    void start(GBrirotoPrivate briroto);
    void stop();
}
