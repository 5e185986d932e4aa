package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GHandoffProviderPrivate extends GHandoffProvider
{
    void activateProvider();
    void deactivateProvider();
    GPrimitive getConfig();
    String getProviderId();
    boolean isForceable();
    void setActive(boolean active);
    void setProfile(GPrimitive profile);
    void start(GBrirotoPrivate briroto);
    void stop();
    boolean isHandoffAllowed();
    boolean isHandoffAvailable();
    String getActionUri(int view);
    int getDisabledTicketFields();
    void allowHandoff();
}
