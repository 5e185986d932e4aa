/*
 * An event sink that lists groups, pending groups and tracked groups.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;

import java.util.Enumeration;

public interface GGroupManager extends GEventSink
{
    /**
     * Tracked groups come back as an Enumeration, while the other lists come back as GArray.
     */
    Enumeration<GGroup> getTracking();
    GArray<GGroup> getGroups();
    GArray<GGroup> getPendingGroups();
    GGroup viewGroup(String name);
    boolean anyActiveTracked();
}
