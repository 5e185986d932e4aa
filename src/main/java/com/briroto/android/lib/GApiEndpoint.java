/*
 * Contract for one server API call: it writes its URL into a StringBuilder, supplies a post body
 * and a JSON handler, and exposes its result, error details and a retry decision.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandler;
import com.briroto.android.lib.json.GJsonHandlerStack;

public interface GApiEndpoint
{
    GJsonHandler getHandler(GJsonHandlerStack handler);
    String getError();
    String getErrorDetail();
    String getResult();
    String post();
    boolean shouldRetry(boolean pingAvail, int errorCode);
    boolean userAgent();
    int methodType();
    /**
     * Returns an int rather than a boolean, so a comparison with another endpoint can give more
     * than two outcomes.
     */
    int shouldAdd(GApiEndpoint otherEndpoint);
    long getTime();
    void cancel();
    boolean process();
    boolean url(StringBuilder sb);
}
