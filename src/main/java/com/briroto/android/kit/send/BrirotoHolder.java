/*
 * Process-wide singleton that passes objects to a screen under a string key. A caller holds a
 * briroto, ticket or control listener under the key and starts the screen with that key;
 * SendWizardActivity reads the ticket and listener back with the key from its intent. Entries stay
 * until a clear method removes them. Hashtable synchronizes each call and throws
 * NullPointerException on a null key or value.
 */
package com.briroto.android.kit.send;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.GUiControlListener;
import com.briroto.android.lite.GBrirotoLite;

import java.util.Hashtable;

///  Holds, under a key, what a send or modify screen works on while it is shown.
public class BrirotoHolder
{
    /**
     * Created eagerly when the class loads, so instance() needs no locking.
     */
    private static final BrirotoHolder INSTANCE = new BrirotoHolder();

    private final Hashtable<String, GBrirotoLite> _lites = new Hashtable<String, GBrirotoLite>();
    private final Hashtable<String, GBriroto> _brirotos = new Hashtable<String, GBriroto>();
    private final Hashtable<String, GTicket> _tickets = new Hashtable<String, GTicket>();
    private final Hashtable<String, GUiControlListener> _listeners = new Hashtable<String, GUiControlListener>();

    public static BrirotoHolder instance()
    {
        return INSTANCE;
    }

    public void holdBriroto(String key, GBriroto briroto)
    {
        // A second put under the same key replaces the first entry.
        _brirotos.put(key, briroto);
    }

    public void holdTicket(String key, GTicket ticket)
    {
        _tickets.put(key, ticket);
    }

    public void holdControlListener(String key, GUiControlListener listener)
    {
        _listeners.put(key, listener);
    }

    public GBriroto getBriroto(String key)
    {
        // Returns null when nothing is held under the key, and throws on a null key.
        return _brirotos.get(key);
    }

    public GTicket getTicket(String key)
    {
        return _tickets.get(key);
    }

    public GUiControlListener getControlListener(String key)
    {
        // SendWizardActivity calls the result without a null check, so a listener must be held
        // before that screen starts.
        return _listeners.get(key);
    }

    public void clearBrirotoLite(String key)
    {
        _lites.remove(key);
    }

    public void clearBriroto(String key)
    {
        // Removing a key that is not held does nothing.
        _brirotos.remove(key);
    }

    public void clearTicket(String key)
    {
        _tickets.remove(key);
    }

    public void clearControlListener(String key)
    {
        _listeners.remove(key);
    }
}
