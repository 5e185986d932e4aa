package com.briroto.android.hal;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import android.content.Context;
import java.util.Enumeration;
import java.util.Iterator;

public interface GContextHolder
{
    Context getContext();
    GResourceGateway getResourceGateway();
    void setContext(Context context);
    void setResourceGateway(GResourceGateway gateway);
    void verifyFullConfiguration(GBriroto briroto);
    void verifyLiteConfiguration(GBriroto briroto);
}
