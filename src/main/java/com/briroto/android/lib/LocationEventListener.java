/*
 * Callback interface for named primitive events, refresh requests and location changes;
 * implementers supply all three methods.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

public interface LocationEventListener extends GCommon
{
    public void onPrimitiveEvent(String eventName, GPrimitive data, boolean isLocation);
    public void onRefresh();
    public void locationChanged(GLocation location);
}
