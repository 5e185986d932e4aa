/*
 * Internal handoff provider with activate and deactivate, a GPrimitive profile and config, and
 * handoff checks. getActionUri gives a URI for a view code, and getDisabledTicketFields gives an
 * int of fields.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GHandoffProvider;
import com.briroto.android.core.GPrimitive;

public interface GHandoffProviderPrivate extends GHandoffProvider
{
    void activateProvider();
    void deactivateProvider();
    GPrimitive getConfig();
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
