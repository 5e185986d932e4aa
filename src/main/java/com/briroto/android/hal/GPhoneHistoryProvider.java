/*
 * Gives the call log as invites, reaching back as far as the lookback that was set.
 */
package com.briroto.android.hal;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;

public interface GPhoneHistoryProvider
{
    void setLookback(long millis);
    GArray<GInvite> getCallLog();
}
