/*
 * Defers one event dispatch: it stores the list, the lite SDK, the event type and two payload
 * objects, and when run passes them to dispatchEventNow as they are.
 */
package com.briroto.android.lib;

import com.briroto.android.lite.GBrirotoLite;

///  Hands an event to a listener list later, on the handler's thread.
final class ListenerDispatchTask implements Runnable
{
    private final ListenerList m_list;
    private final GBrirotoLite m_briroto;
    private final int m_type;
    private final Object m_event1;
    private final Object m_event2;

    ListenerDispatchTask(ListenerList list, GBrirotoLite briroto, int type, Object event1, Object event2)
    {
        m_list = list;
        m_briroto = briroto;
        m_type = type;
        m_event1 = event1;
        m_event2 = event2;
    }

    public void run()
    {
        // The references were fixed at construction, so this dispatches the very objects given
        // when the task was made.
        m_list.dispatchEventNow(m_briroto, m_type, m_event1, m_event2);
    }
}
