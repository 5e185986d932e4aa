/*
 * Turns push-notification JSON into events on its own CommonSink and into work on the attached
 * GBrirotoPrivate, and keeps a bitmask of deferred syncs in shared preferences. handle parses the
 * payload, picks a branch by its type string, does that type's side work, then fires one type
 * 65542 event whose bits and data depend on the branch. sync and the n_sync branch either run
 * refresh work at once or OR bits into the stored mask. start and setActive(true) read and clear
 * that mask and run it through applySyncFlags. Mask bits 1, 2 and 4 map to a self-user refresh, an
 * invites refresh and a linked-accounts refresh.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GSharedPreferences;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

final class NotificationCenterImpl implements GNotificationCenter
{
    public NotificationCenterImpl(GContextHolder ctx, String name)
    {
        // The pending-sync mask lives in these preferences under m_syncFlagsKey rather than in a
        // field, so every read and write of it goes through m_prefs.
        m_prefs = HalFactory.openSharedPreferences(ctx.getContext(), name);
        m_sink = new CommonSink(Helpers.staticString("Notifications"));
        m_syncFlagsKey = Helpers.staticString("sync_flags_v2");
    }

    /**
     * m_briroto must be set before applying flags, because applySyncFlags dereferences it for any
     * non-zero mask.
     */
    @Override
    public final void start(GBrirotoPrivate briroto)
    {
        m_briroto = briroto;
        int flags = takePendingFlags();
        applySyncFlags(flags);
    }

    @Override
    public final void stop()
    {
        // Only the reference is dropped. The stored mask stays, and later sync calls queue into it
        // because m_briroto is null.
        m_briroto = null;
    }

    /**
     * Becoming active runs any queued syncs. Becoming inactive changes nothing. Queued flags need
     * m_briroto to be set.
     */
    @Override
    public final void setActive(boolean active)
    {
        if (active)
        {
            int flags = takePendingFlags();
            applySyncFlags(flags);
        }
    }

    @Override
    public final void handle(String json)
    {
        // Same as the two-argument form with a null address, which the decoded invite then
        // carries.
        handle(json, null);
    }

    @Override
    public final void handle(String json, String address)
    {
        // type, events and data keep these defaults unless a branch sets them. If events is still
        // 0 at the end, nothing is fired, as with an empty or unparsable payload, an unknown type,
        // or n_group.
        String type = null;
        int events = 0;
        Object data = null;

        if (!Helpers.isEmpty(json))
        {
            GPrimitive root = JsonSerializer.toPrimitive(json);
            if (root != null)
            {
                type = root.getString(Helpers.staticString("type"));
                if (!Helpers.isEmpty(type))
                {
                    if (type.equals("n_invite"))
                    {
                        String code = root.getString(Helpers.staticString("code"));
                        if (!Helpers.isEmpty(code))
                        {
                            // Without an instance the code is still reported in the bit 1 event,
                            // but no invite is decoded.
                            if (m_briroto != null)
                            {
                                // The invite carries the whole raw JSON as its text plus the
                                // sender address, and goes to decodeInvite together with the code.
                                GInvitePrivate invite = new Invite(6, null, null, null);
                                invite.setText(json);
                                invite.setAddress(address);
                                m_briroto.decodeInvite(code, 1, invite);
                            }
                            data = code;
                        }
                        events = (data != null) ? 1 : 0;
                    }
                    else if (type.equals("n_group"))
                    {
                        // Group notifications are not handled
                    }
                    else if (type.equals("n_viewer"))
                    {
                        // The post runs only when attached and okToPost allows it, with invites
                        // refreshed first when the instance is not active. Either way the event
                        // goes out with bit 4 and null data.
                        if ((m_briroto != null) && m_briroto.okToPost())
                        {
                            if (!m_briroto.isActive())
                            {
                                // Trigger invites refresh as well
                                m_briroto.getTicketProtocol().refreshInvites();
                            }
                            m_briroto.getServerPost().doPost();
                        }
                        events = 4;
                    }
                    else if (type.equals("n_data_value"))
                    {
                        String id = root.getString(Helpers.staticString("id"));
                        GPrimitive att = root.get(Helpers.staticString("data"));
                        // id, the data object, a non-zero t, n and v must all be present.
                        // Otherwise data stays null and no event fires.
                        if (!Helpers.isEmpty(id) && (att != null))
                        {
                            long timestamp = att.getLong(Helpers.staticString("t"));
                            long pid = att.getLong(Helpers.staticString("pid"));
                            String name = att.getString(Helpers.staticString("n"));
                            GPrimitive value = att.get(Helpers.staticString("v"));
                            if ((0L != timestamp) && (name != null) && (value != null))
                            {
                                DataRowImpl typed = new DataRowImpl(timestamp, pid, name, value);
                                // When attached, the user must come from the user manager's cache,
                                // and the message is also fired on the instance as type 65538 bit
                                // 4096. A cache miss leaves data null, so no bit 8 event fires.
                                // When detached, a new UserImpl with only the id set is used.
                                if (m_briroto != null)
                                {
                                    GUserManagerPrivate manager = (GUserManagerPrivate)m_briroto.getUserManager();
                                    GUserPrivate user = manager.extractFromCache(id, true);
                                    if (user != null)
                                    {
                                        data = new UserMessageImpl(user, typed);
                                        m_briroto.eventsOccurred(m_briroto, 65538, 4096, data);
                                    }
                                }
                                else
                                {
                                    GUserPrivate user = new UserImpl();
                                    user.setId(id);
                                    data = new UserMessageImpl(user, typed);
                                }
                            }
                        }
                        events = (data != null) ? 8 : 0;
                    }
                    else if (type.equals("n_refresh"))
                    {
                        String flags = root.getString(Helpers.staticString("flags"));
                        if (!Helpers.isEmpty(flags))
                        {
                            // Tokens are compared with equals, and unknown tokens are skipped.
                            // Example: "user,linked_accounts" gives 1|4 = 5, sync(5) runs, and the
                            // event carries 5L with bit 16. A list with no known token fires
                            // nothing.
                            GVector<String> list = Helpers.split(flags, ",");
                            int count = 0;
                            int size = list.size();
                            for (int ii=0; ii<size; ++ii)
                            {
                                String str = list.elementAt(ii);
                                if (str.equals("user"))
                                {
                                    count |= 1;
                                }
                                else if (str.equals("history"))
                                {
                                    count |= 2;
                                }
                                else if (str.equals("linked_accounts"))
                                {
                                    count |= 4;
                                }
                            }
                            if (0 != count)
                            {
                                sync(count);
                                data = (long)count;
                            }
                        }
                        events = (data != null) ? 16 : 0;
                    }
                    else if (type.equals("n_echo"))
                    {
                        String text = root.getString(Helpers.staticString("data"));
                        if (!Helpers.isEmpty(text))
                        {
                            // The echo request is sent only when started and echoing is enabled,
                            // but any non-empty text is reported in the bit 32 event.
                            if ((m_briroto != null) && m_briroto.isStarted() && m_briroto.isPushEchoingEbabled())
                            {
                                m_briroto.getServerPost().invokeEndpoint(new EchoRequest(text), true);
                            }
                            data = text;
                        }
                        events = (data != null) ? 32 : 0;
                    }
                    else if (type.equals("n_sync"))
                    {
                        // Bit 64 fires with the whole parsed root even when favorites is empty. A
                        // non-empty favorites version is checked at once when started. Otherwise
                        // bit 1 is queued, which applySyncFlags later turns into a self-user
                        // refresh.
                        String favs = root.getString(Helpers.staticString("favorites"));
                        if (!Helpers.isEmpty(favs))
                        {
                            if ((m_briroto != null) && m_briroto.isStarted())
                            {
                                GFavoritesManagerPrivate manager = (GFavoritesManagerPrivate)m_briroto.getFavoritesManager();
                                manager.checkFavoritesVersion(favs);
                            }
                            else
                            {
                                addPendingFlags(1);
                            }
                        }
                        events = 64;
                        data = root;
                    }
                    
                    if (events != 0)
                    {
                        // Fired on this center's sink, with m_briroto as the instance argument
                        // even when it is null.
                        eventsOccurred(m_briroto, 65542, events, data);
                    }
                }
            }
        }
    }

    @Override
    public final void sync(int flags)
    {
        // Queuing is the default, so with no instance or a stopped one the bits wait for start or
        // setActive(true). When started, the work runs now if a forced refresh is configured, the
        // instance is active, or any history entry is active, and it is queued only when all three
        // are false. Example: inactive, no forced refresh and no active history, so sync(2) ORs 2
        // into the stored mask.
        boolean queue = true;
        if ((m_briroto != null) && m_briroto.isStarted())
        {
            GConfigPrivate config = m_briroto.getConfigPrivate();
            queue = (!config.shouldForceRefresh() &&
                     !m_briroto.isActive() &&
                     !m_briroto.getHistoryManager().anyActive(false));
        }

        if (queue)
        {
            addPendingFlags(flags);
        }
        else
        {
            // Actually do the sync now
            applySyncFlags(flags);
        }
    }

    @Override
    public final void skipSync(int flags)
    {
        // Clears only the given bits from the stored mask: pending 7 with skipSync(2) leaves 5.
        // Bits not yet queued are unaffected.
        int pending = (int)m_prefs.getLong(m_syncFlagsKey, 0L);
        pending &= ~flags;
        m_prefs.putLong(m_syncFlagsKey, (long)pending);
    }

    private int takePendingFlags()
    {
        // Fetch last used flags
        int flags = (int)m_prefs.getLong(m_syncFlagsKey, 0L);
        // Remove last used flags
        m_prefs.putLong(m_syncFlagsKey, 0L);
        return flags;
    }

    private void addPendingFlags(int pending)
    {
        // ORing makes repeated queuing idempotent: queuing 1 then 4 stores 5, and queuing 1 again
        // still stores 5.
        int flags = (int)m_prefs.getLong(m_syncFlagsKey, 0L);
        flags |= pending;
        m_prefs.putLong(m_syncFlagsKey, (long)flags);
    }

    private void applySyncFlags(int flags)
    {
        // Bits are tested independently and run in the order user, invites, linked accounts, and
        // bits other than 1, 2 and 4 are ignored. A mask of 0 touches nothing, which makes it the
        // only mask that does not need m_briroto.
        if (0 != (flags & 1))
        {
            GUserManagerPrivate manager = (GUserManagerPrivate)m_briroto.getUserManager();
            GUserPrivate self = (GUserPrivate)manager.getSelf();
            manager.refreshUser(self);
        }

        if (0 != (flags & 2))
        {
            // Trigger invites refresh as well
            m_briroto.getTicketProtocol().refreshInvites();
        }

        if (0 != (flags & 4))
        {
            m_briroto.getLinkedAccountsManager().refresh();
        }
    }

    @Override
    public final boolean addListener(GEventListener listener)
    {
        // These listener and context methods all forward to m_sink unchanged. Unlike
        // PersonalGroupImpl, eventsOccurred passes no source object.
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
        m_sink.eventsOccurred(briroto, type, events, data);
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

    private CommonSink m_sink;

    /**
     * Set by start and cleared by stop. Each use in handle and sync is guarded by a null check,
     * while applySyncFlags assumes it is set.
     */
    private GBrirotoPrivate m_briroto;

    private GSharedPreferences m_prefs;
    private String m_syncFlagsKey;
}
