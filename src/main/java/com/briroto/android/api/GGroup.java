/*
 * A group that is an event sink, with an avatar, id, state and members.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;

public interface GGroup extends GEventSink
{
    GImage getAvatar();
    String getId();
    GArray<GGroupMember> getMembers();
    /**
     * Both getMembers overloads return GArray; this one takes a sorted flag.
     */
    GArray<GGroupMember> getMembers(boolean sorted);
    int getState();
}
