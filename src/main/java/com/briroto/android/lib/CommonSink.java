/*
 * Keeps the listeners and the long-keyed contexts of one event source. Listeners sit in a vector
 * that every method here reads or changes only while holding its lock. eventsOccurred takes a copy
 * of that vector and calls each listener outside the lock, logging a RuntimeException so the
 * remaining listeners still run. Contexts live in a Hashtable where a null context means the key
 * is removed, and deriveContext copies another sink's contexts into this one.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

import java.util.Enumeration;
import java.util.Hashtable;

///  The listeners and the contexts of one event source; raises its events to the listeners.
public class CommonSink
{
    private final String _name;
    /**
     * Always used while synchronized on this vector; the name is used only in log messages.
     */
    private final GVector<GEventListener> _listeners = new GVector<GEventListener>();
    /**
     * Long keys are boxed, so key 5 and 5L find the same entry.
     */
    private final Hashtable<Long, Object> _contexts = new Hashtable<Long, Object>();

    public CommonSink(String name)
    {
        _name = name;
    }

    ///  Removes every listener from the given sink.
    public static void removeAllListeners(GEventSink sink)
    {
        // For a CommonSink this is a copy, so removals inside the loop do not shift the indices
        // being read.
        GArray<GEventListener> listeners = sink.getListeners();
        for (int i = 0; i < listeners.length(); i++)
        {
            sink.removeListener(listeners.at(i));
        }
    }

    public boolean addListener(GEventListener listener)
    {
        synchronized (_listeners)
        {
            // Adding the same listener twice returns false the second time, so each listener gets
            // each event once.
            if (null == listener || _listeners.contains(listener))
            {
                return false;
            }
            _listeners.addElement(listener);
            return true;
        }
    }

    public boolean removeListener(GEventListener listener)
    {
        synchronized (_listeners)
        {
            // Returns false when the listener was not registered.
            return _listeners.removeElement(listener);
        }
    }

    public void removeAllListeners()
    {
        synchronized (_listeners)
        {
            _listeners.removeAllElements();
        }
    }

    ///  A copy of the listeners, so listeners may come and go while an event is raised.
    public GArray<GEventListener> getListeners()
    {
        synchronized (_listeners)
        {
            return _listeners.clone();
        }
    }

    public void eventsOccurred(GBriroto briroto, int type, int code, Object extra)
    {
        eventsOccurred(null, briroto, type, code, extra);
    }

    ///  Raises an event of the given source to each listener.
    public void eventsOccurred(Object source, GBriroto briroto, int type, int code, Object extra)
    {
        // The copy is taken once, so a listener added during the loop misses this event and a
        // listener removed during it still gets the event.
        GArray<GEventListener> listeners = getListeners();
        for (int i = 0; i < listeners.length(); i++)
        {
            try
            {
                listeners.at(i).eventsOccurred(briroto, type, code, extra);
            }
            catch (RuntimeException e)
            {
                Debug.log(5, "[" + _name + ".eventsOccurred] listener failed on event " + type);
                Debug.ex(e, false);
            }
        }
    }

    public boolean hasContext(long key)
    {
        return _contexts.containsKey(key);
    }

    public void associateContext(long key, Object context)
    {
        if (null == context)
        {
            // A null context removes the key, so the table never holds a null value, which
            // Hashtable would reject.
            _contexts.remove(key);
        }
        else
        {
            _contexts.put(key, context);
        }
    }

    public Object getContext(long key)
    {
        // Null when no context is held under the key.
        return _contexts.get(key);
    }

    public void clearContext(long key)
    {
        _contexts.remove(key);
    }

    public Enumeration<Long> getContextKeys()
    {
        return _contexts.keys();
    }

    ///  Takes over the contexts of the given sink.
    public void deriveContext(GEventSink sink)
    {
        // Existing keys here are overwritten by the other sink's contexts.
        Enumeration<Long> keys = sink.getContextKeys();
        while (keys.hasMoreElements())
        {
            long key = keys.nextElement();
            // If the other sink's context is gone by the time it is read, null comes back and the
            // key is removed here instead.
            associateContext(key, sink.getContext(key));
        }
    }
}
