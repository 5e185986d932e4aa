package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GHandler;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lite.GBrirotoLite;
import com.briroto.android.lite.GListenerLite;

import java.util.Enumeration;

/**
 * Listener registry that tolerates changes made by listeners during dispatch: while dispatching,
 * adds and removals are queued and applied afterward, so the enumeration is never modified
 * mid-loop.
 */
final class ListenerList implements GCommon {

    public ListenerList(GHandler handler) {
        m_handler = handler;
        m_listeners = new GVector<GListenerLite>();
        m_dispatching = false;
        m_pendingAdds = new GVector<GListenerLite>();
        m_pendingRemovals = new GVector<GListenerLite>();
    }

    /**
     * Compares hashCode first, then equals. Returns false and leaves the list unchanged for a
     * listener already present.
     */
    private boolean addListenerIfAbsent(GListenerLite listener)
    {
        boolean added = true;
        int hc = listener.hashCode();
        GListenerLite existing;
        int i;
        int len = m_listeners.size();

        // Check for existing instance
        for (i = 0; i < len; i++)
        {
            existing = m_listeners.elementAt(i);
            if ((hc == existing.hashCode()) && existing.equals(listener))
            {
                // Already exists
                added = false;
                break;
            }
        }

        // If not already present
        if (added)
        {
            // Store it
            m_listeners.addElement(listener);
        }

        return added;
    }

    /**
     * Null is rejected. During dispatch, true only means queued; a duplicate is dropped later
     * without notice.
     */
    public final boolean addListener(GListenerLite listener)
    {
        // If nothing was passed in
        boolean added = false;
        if (null == listener)
        {
            added = false;
        }
        // If the list is being iterated
        else if (m_dispatching)
        {
            // Add to pending additions
            m_pendingAdds.addElement(listener);
            added = true;
        }
        else
        {
            // Otherwise just register immediately
            added = addListenerIfAbsent(listener);
        }

        return added;
    }

    /**
     * During dispatch, true only means queued, even if the listener was never registered.
     */
    public final boolean removeListener(GListenerLite listener)
    {
        // If nothing was passed in
        boolean removed = false;
        if (null == listener)
        {
            removed = false;
        }
        // If the list is being iterated
        else if (m_dispatching)
        {
            // Add to pending removals
            m_pendingRemovals.addElement(listener);
            removed = true;
        }
        else
        {
            // Otherwise just remove immediately
            removed = m_listeners.removeElement(listener);
        }

        return removed;
    }

    /**
     * Returns the live vector itself, not a copy.
     */
    public final GArray<GListenerLite> getListeners()
    {
        return m_listeners;
    }

    /**
     * With no listeners the event is dropped. Off the main thread, or re-entrantly from inside a
     * listener, it is posted to the handler and dispatched later, so nested events arrive after
     * the current round.
     */
    public final void dispatchEvent(GBrirotoLite briroto, int type, Object event1, Object event2)
    {
        // If listeners have been added
        if (m_listeners.size() != 0)
        {
            // Check to make sure we are running on the main thread
            if (!m_handler.isMainThread())
            {
                m_handler.post(new ListenerDispatchTask(Helpers.wrapThis(this), briroto, type, event1, event2));
            }
            // If we are running on the main thread but already dispatching
            else if (m_dispatching)
            {
                m_handler.post(new ListenerDispatchTask(Helpers.wrapThis(this), briroto, type, event1, event2));
            }
            // We are running on the main thread and we are not already dispatching
            else
            {
                dispatchEventNow(briroto, type, event1, event2);
            }
        }
    }

    /**
     * Pending adds are applied before pending removals, so a listener added and removed during the
     * same dispatch ends up removed. A listener queued for removal still receives the rest of this
     * event.
     */
    public final void dispatchEventNow(GBrirotoLite briroto, int type, Object event1, Object event2)
    {
        m_dispatching = true;

        // For each listener
        Enumeration<GListenerLite> listeners = m_listeners.elements();
        while (listeners.hasMoreElements())
        {
            // Pass the event along
            listeners.nextElement().eventsOccurred(briroto, type, event1, event2);
        }

        m_dispatching = false;

        // If new listeners have been added
        if (m_pendingAdds.size() > 0)
        {
            // Add them into the main listener array
            listeners = m_pendingAdds.elements();
            while (listeners.hasMoreElements())
            {
                addListenerIfAbsent(listeners.nextElement());
            }

            // Clear out the pending additions since they've been transfered
            m_pendingAdds.removeAllElements();
        }

        // If listeners have been removed
        if (m_pendingRemovals.size() > 0)
        {
            // Check to see if they are in the main listener array
            listeners = m_pendingRemovals.elements();
            while (listeners.hasMoreElements())
            {
                GListenerLite listener = listeners.nextElement();
                m_listeners.removeElement(listener);
            }

            // Clear out the pending removals since they have been removed
            m_pendingRemovals.removeAllElements();
        }
    }

    private GHandler m_handler;
    private GVector<GListenerLite> m_listeners;
    private boolean m_dispatching;
    private GVector<GListenerLite> m_pendingAdds;
    private GVector<GListenerLite> m_pendingRemovals;
}
