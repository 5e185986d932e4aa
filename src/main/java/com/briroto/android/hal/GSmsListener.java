/*
 * Told the result of a finished SMS operation, with its error code and message, or that the
 * service is no longer available.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

public interface GSmsListener
{
    void complete(boolean success, int errCode, String errMsg, GCommon suffix);
    void serviceNoLongerAvailable();
}
