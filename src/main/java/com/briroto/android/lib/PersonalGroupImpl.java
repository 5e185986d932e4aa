/*
 * Implements a local group whose members are the standalone users that a GroupMembershipListener
 * mirrors in while an instance is set through setBriroto. Most identity, invite and merge methods
 * return fixed values or do nothing. The working parts are the member vector, a lazy sort flag, a
 * tracking flag and a CommonSink. Membership changes and sort requests are reported on that sink
 * as type 10 events with bits 16, 32 and 64, and the listener forwards per-user changes as type 10
 * with bits 512 and 1024.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GGroupMember;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Comparator;
import java.util.Enumeration;

final class PersonalGroupImpl implements GGroupPrivate
{
    public PersonalGroupImpl()
    {
        m_members = new GVector<GGroupMember>();
        m_comparator = new GroupMemberComparator();
        m_sortPending = false;

        m_tracking = false;

        m_sink = new CommonSink(Helpers.staticString("Group"));
    }

    public final String getId()
    {
        return null;
    }

    public final int getState()
    {
        return 4;
    }

    public final String getName()
    {
        return null;
    }

    public final GImage getAvatar()
    {
        return null;
    }

    public final GArray<GGroupMember> getMembers()
    {
        return getMembers(true);
    }

    /**
     * Sorting is lazy: requestSort only sets m_sortPending, and the first getMembers(true) after
     * that sorts once with m_comparator and clears the flag. The vector itself is returned, not a
     * copy, so callers share later changes. getMembers(false) skips sorting, and the listener uses
     * it while scanning.
     */
    public final GArray<GGroupMember> getMembers(boolean sort)
    {
        if (sort && m_sortPending)
        {
            m_sortPending = false;
            m_members.sort(m_comparator);
        }
        return m_members;
    }

    public final GArray<GInvite> getInvites()
    {
        return null;
    }

    public final void clearInvites()
    {
    }

    /**
     * Linear scan comparing ids with equals, where the first match in current order wins. An empty
     * id, or no match, returns null, and members whose own id is empty never match.
     */
    public final GGroupMember findMemberByUserId(String id)
    {
        GGroupMemberPrivate result = null;

        if (!Helpers.isEmpty(id))
        {
            int size = m_members.size();
            for (int ii=0; ii<size; ++ii)
            {
                GGroupMemberPrivate member = (GGroupMemberPrivate)m_members.elementAt(ii);
                String mid = member.getUserId();
                if (!Helpers.isEmpty(mid) && id.equals(mid))
                {
                    result = member;
                    break;
                }
            }
        }

        return result;
    }

    public final void modify(String name, GImage avatar)
    {
    }

    public final boolean send(GInvite invite, String comment)
    {
        return true;
    }

    public final void leave()
    {
        if (m_briroto != null)
        {
        }
    }

    public final boolean isPublic()
    {
        return false;
    }

    /**
     * A non-null instance builds a new listener and attaches it, which adds every standalone user
     * as a member, and null detaches and drops it. m_briroto is assigned first, so the member
     * events fired during attach already carry it. The null branch calls detach on
     * m_brirotoListener, so a null call must follow a non-null one.
     */
    public final void setBriroto(GBrirotoPrivate briroto)
    {
        m_briroto = briroto;

        if (m_briroto != null)
        {
            m_brirotoListener = new GroupMembershipListener(Helpers.wrapThis(this));
            m_brirotoListener.attach(m_briroto);
        }
        else
        {
            m_brirotoListener.detach();
            m_brirotoListener = null;
        }
    }

    public final GBrirotoPrivate getBriroto()
    {
        return m_briroto;
    }

    public final void setId(String id)
    {
    }

    public final void setCode(String code)
    {
    }

    public final String getCode()
    {
        return null;
    }

    public final void setState(int state)
    {
    }

    public final void setName(String name)
    {
    }

    public final void setEventsNext(long eventsNext)
    {
    }

    public final long getEventsNext()
    {
        return 0L;
    }
    
    /**
     * Type 10, bit 16. Fires with whatever m_briroto holds, including null.
     */
    public final void addMember(GGroupMemberPrivate member)
    {
        m_members.addElement(member);

        eventsOccurred(m_briroto, 10, 16, member);
    }

    /**
     * The bit 32 event fires even if member was not in the vector. Neither add nor remove sets
     * m_sortPending, so a new member stays at the end until requestSort runs.
     */
    public final void removeMember(GGroupMemberPrivate member)
    {
        m_members.removeElement(member);

        eventsOccurred(m_briroto, 10, 32, member);
    }

    public final void mergeMembers(GVector<GGroupMemberPrivate> members)
    {
    }

    public final void mergeMember(GGroupMemberPrivate copied, GGroupMemberPrivate merged)
    {
    }

    public final void mergeMember(GGroupMemberPrivate member, String id)
    {
    }

    public final void clearMembers()
    {
    }

    public final void startTracking(int mask)
    {
        // Only a mask of exactly 1 with an instance set turns tracking on, for all users at once,
        // and other masks such as 3 are ignored. m_tracking then makes the listener start tracking
        // each newly added user.
        if ((1 == mask) && (m_briroto != null))
        {
            m_tracking = true;

            m_briroto.getUserManager().startTrackingAll();
        }
    }

    public final void stopTracking(int mask)
    {
        // Only a mask of 0 with an instance set stops tracking all users. Any other mask leaves
        // m_tracking unchanged.
        if ((0 == mask) && (m_briroto != null))
        {
            m_tracking = false;

            m_briroto.getUserManager().stopTrackingAll(false);
        }
    }

    public final boolean isTracking()
    {
        return m_tracking;
    }

    public final void requestSort()
    {
        // The bit 64 event fires only on the change from no pending sort to pending, and only with
        // an instance set. Further calls before the next sorted getMembers do nothing. Without an
        // instance the flag is still set, so the next sorted read sorts.
        if (!m_sortPending)
        {
            m_sortPending = true;

            if (m_briroto != null)
            {
                eventsOccurred(m_briroto, 10, 64, null);
            }
        }
    }

    public final void encode(GPrimitive data, int level)
    {
    }

    public final void decode(GPrimitive data)
    {
    }

    @Override
    public final boolean addListener(GEventListener listener)
    {
        return m_sink.addListener(listener);
    }
    @Override
    public final boolean removeListener(GEventListener listener)
    {
        return m_sink.removeListener(listener);
    }
    @Override
    public final GArray<GEventListener> getListeners()
    {
        return m_sink.getListeners();
    }
    @Override
    public final void eventsOccurred(GBriroto briroto, int type, int events, Object data)
    {
        // The group itself is passed to the sink as the event source, alongside the given
        // instance.
        m_sink.eventsOccurred(Helpers.wrapThis(this), briroto, type, events, data);
    }
    @Override
    public final boolean hasContext(long handle)
    {
        return m_sink.hasContext(handle);
    }
    @Override
    public final void associateContext(long handle, Object context)
    {
        m_sink.associateContext(handle, context);
    }
    @Override
    public final Object getContext(long handle)
    {
        return m_sink.getContext(handle);
    }
    @Override
    public final void clearContext(long handle)
    {
        m_sink.clearContext(handle);
    }
    @Override
    public final Enumeration<Long> getContextKeys()
    {
        return m_sink.getContextKeys();
    }
    @Override
    public final void deriveContext(GEventSink parent)
    {
        m_sink.deriveContext(parent);
    }

    private GBrirotoPrivate m_briroto;

    /**
     * Exists only while an instance is set: created in setBriroto and dropped there.
     */
    private GroupMembershipListener m_brirotoListener;

    private GVector<GGroupMember> m_members;
    private Comparator<GGroupMember> m_comparator;
    /**
     * True from requestSort until the next getMembers(true).
     */
    private boolean m_sortPending;

    private boolean m_tracking;

    private CommonSink m_sink;
}
