/*
 * Holds the app context and resource gateway, and checks that the app is configured for the full
 * or lite SDK.
 */
package com.briroto.android.hal;

import android.content.Context;

import com.briroto.android.api.GBriroto;

public interface GContextHolder
{
    Context getContext();
    GResourceGateway getResourceGateway();
    void setContext(Context context);
    void setResourceGateway(GResourceGateway gateway);
    void verifyFullConfiguration(GBriroto briroto);
    void verifyLiteConfiguration(GBriroto briroto);
}
