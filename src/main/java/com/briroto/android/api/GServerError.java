/*
 * A server error, with a type, an error text, details and an extra parameter.
 */
package com.briroto.android.api;

public interface GServerError
{
    Object getExtraParam();
    String getError();
    String getErrorDetails();
    int getType();
}
