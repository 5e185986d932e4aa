/*
 * Base for API request endpoints. It assembles request URLs, supplies permissive defaults, and
 * routes the result, error and timing getters to the handler in the response field. A subclass
 * must set that field before getHandler or any of those getters is called.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandler;
import com.briroto.android.lib.json.GJsonHandlerStack;

abstract class BaseApiEndpoint implements GApiEndpoint
{
    public static String buildUrl(boolean secure, String host, GApiEndpoint endpoint) {
        StringBuilder result = new StringBuilder(256);
        appendUrl(result, secure, host, endpoint);
        return result.toString();
    }

    /**
     * With a null host, only the endpoint's path is written. The return value says whether a query
     * string is open. At debug level 2 or below, "warnings=true" is added with '?' or '&', and the
     * result becomes true.
     */
    public static boolean appendUrl(StringBuilder result, boolean secure, String host, GApiEndpoint endpoint) {
        if (null != host) {
            String proto = (secure) ? StaticConfig.HTTPS() : StaticConfig.HTTP();
            result.append(proto);
            result.append(host);
        }
        boolean params = endpoint.url(result);
        if (Debug.getLevel() <= 2) {
            result.append((params) ? '&' : '?');
            result.append("warnings=true");
            params = true;
        }
        return params;
    }

    public boolean userAgent() {
        return false;
    }

    public String post() {
        return null;
    }

    public int methodType() {
        return 0;
    }

    public int shouldAdd(GApiEndpoint otherEndpoint) {
        return 0;
    }

    public GJsonHandler getHandler(GJsonHandlerStack handler) {
        // The stack is stored on the response object, so each call replaces the stack set by the
        // previous call.
        response.jsonHandlerStack = handler;
        return response;
    }

    public boolean shouldRetry(boolean pingAvail, int errorCode) {
        return true;
    }

    public long getTime() {
        return response._time;
    }

    public String getResult() {
        return response.result;
    }

    public String getError() {
        return response.error;
    }

    public String getErrorDetail() {
        return response.errorDetail;
    }

    public BaseResponseHandler response;
}
