/*
 * Keeps the local triggers both in an ordered vector and in a map by id, stores them in a file and
 * fires them. start picks a proximity monitor from the config, starts the chrono scheduler and
 * reloads stored triggers. Registering a trigger starts region monitoring for a geo trigger or
 * schedules a chrono trigger, and unregistering undoes that. Region events and timer expiries lead
 * to fireTrigger, which checks the time constraint, broadcasts a type 15 event and may send the
 * trigger's ticket. Events go out through a CommonSink, and this class also forwards listener and
 * context calls to it.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GChronoTrigger;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GGeoTrigger;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTimeConstraint;
import com.briroto.android.api.GTrigger;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/*package*/ final class TriggersManager implements GTriggersManagerPrivate
{
    public TriggersManager()
    {
        _triggers = new GVector<GTrigger>();
        _triggersById = new GHashtable<String, GTrigger>();
        _storage = new FileStorageUnit();
        _sink = new CommonSink(Helpers.staticString("TriggersManager"));
    }

    @Override
    public void addLocalTrigger(GTrigger trigger)
    {
        // Calls made before start or after stop are dropped, because isStarted only checks
        // _briroto.
        if ((null == trigger)
            || !isStarted())
        {
            return;
        }

        // A trigger with a null or empty id is ignored, since the id keys the map, the scheduler
        // entries and the region lookups.
        String id = trigger.getId();
        if (Helpers.isEmpty(id))
        {
            return;
        }

        // The first trigger registered for an id wins; a second object with the same id is dropped
        // and nothing is saved.
        if (_triggersById.containsKey(id))
        {
            // Already registered
            return;
        }

        registerTrigger(trigger);

        // Each successful add rewrites the whole stored list.
        saveTriggers();
    }

    @Override
    public void removeLocalTrigger(GTrigger trigger)
    {
        if ((null == trigger)
            || !isStarted())
        {
            return;
        }

        String id = trigger.getId();
        // The lookup is by id, so a different object with a registered id removes the registered
        // one.
        GTrigger existing = _triggersById.get(id);
        if (null == existing)
        {
            // Already unregistered
            return;
        }

        unregisterTrigger(existing);

        saveTriggers();
    }

    @Override
    public GArray<GTrigger> getLocalTriggers()
    {
        return _triggers;
    }

    @Override
    public void start(GBrirotoPrivate briroto)
    {
        // _briroto is set first, and the monitor and scheduler are created before loading, because
        // registerTrigger calls both and may fire triggers through _briroto.
        _briroto = briroto;

        // Start monitoring
        if (_briroto.getConfigPrivate().useBrirotoProximity())
        {
            _proximityMonitor = new ProviderProximityMonitor();
        }
        else
        {
            _proximityMonitor = new LocationProximityMonitor();
        }
        _proximityMonitor.start(_briroto, Helpers.wrapThis(this));

        // Start scheduler
        _chronoScheduler = new ChronoTimerScheduler();
        // The scheduler gets this manager so it can look up triggers in _triggersById, fire them
        // and remove them.
        _chronoScheduler.start(_briroto, Helpers.wrapThis(this));

        // Load previous triggers
        _storage.openDirectory(_briroto.getContextHolder(), _briroto.getPrefix(), null, Helpers.staticString("triggers_v2"));
        // When load returns null or the root has no triggers array, start ends with no triggers
        // loaded.
        GPrimitive root = _storage.load();
        if (null != root)
        {
            GPrimitive array = root.get(Helpers.staticString("triggers"));
            if (null != array)
            {
                // Loaded triggers are registered but not saved back unless one is removed while
                // loading. Entries of unknown type, and triggers whose id is empty after decoding,
                // are skipped.
                _loading = true;
                for (int ii = 0, length = array.size(); ii < length; ++ii)
                {
                    // Grab the primitive
                    GPrimitive primitive = array.get(ii);

                    // Parse primitive based on object type
                    GTrigger trigger;
                    // The type key chooses the class, matching the types 1 and 2 that
                    // registerTrigger handles.
                    int type = (int)primitive.getLong(Helpers.staticString("type"));
                    switch (type) {
                        case 1: // geo trigger
                            trigger = new GeoTriggerImpl();
                            break;
                        case 2: // chrono trigger
                            trigger = new ChronoTriggerImpl();
                            break;
                        default:
                            continue;
                    }
                    trigger.decode(primitive);

                    String id = trigger.getId();
                    if (!Helpers.isEmpty(id))
                    {
                        registerTrigger(trigger);
                    }
                }
                _loading = false;
                // A stored chrono trigger whose time has passed fires and is removed during
                // registration. That removal only sets _saveSkipped, and the list is saved once
                // here after the loop.
                if (_saveSkipped)
                {
                    _saveSkipped = false;
                    saveTriggers();
                }
            }
        }
    }

    @Override
    public void stop()
    {
        // Each pass unregisters the first trigger, which also removes it from the vector, so the
        // loop ends when the vector is empty. Nothing is saved, so the stored triggers remain for
        // the next start, and a removal event is still sent for each trigger.
        while (_triggers.length() > 0)
        {
            unregisterTrigger(_triggers.elementAt(0));
        }

        _storage.close();

        // The monitor and scheduler are stopped only after every trigger is unregistered, because
        // unregisterTrigger still calls them.
        _proximityMonitor.stop();
        _proximityMonitor = null;

        _chronoScheduler.stop();
        _chronoScheduler = null;

        // Once _briroto is null, isStarted is false and add and remove calls do nothing.
        _briroto = null;
    }

    @Override
    public void regionEntered(GRegion region)
    {
        // A region event finds its trigger by using the region's id as a trigger id; a region with
        // no matching trigger is ignored.
        GTrigger trigger = _triggersById.get(region.getId());
        if (null != trigger)
        {
            // Transition flag for entering a region
            checkTransition(trigger, 1);
        }
    }

    @Override
    public void regionLeft(GRegion region)
    {
        GTrigger trigger = _triggersById.get(region.getId());
        if (null != trigger)
        {
            // Transition flag for leaving a region
            checkTransition(trigger, 2);
        }
    }

    //--------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------

    private boolean isStarted()
    {
        return null != _briroto;
    }

    /**
     * The trigger goes into both collections before scheduling, because a chrono trigger that is
     * already due is looked up by id and removed again inside schedule.
     */
    private void registerTrigger(GTrigger trigger)
    {
        _triggers.addElement(trigger);
        _triggersById.put(trigger.getId(), trigger);

        int type = trigger.getType();
        switch (type)
        {
            case 1: // geo trigger
            {
                GGeoTrigger geoTrigger = (GGeoTrigger)trigger;
                _proximityMonitor.startMonitoring(geoTrigger.getRegion());
                break;
            }

            case 2: // chrono trigger
            {
                GChronoTrigger chronoTrigger = (GChronoTrigger)trigger;
                _chronoScheduler.schedule(chronoTrigger.getTime(), trigger.getId());
                break;
            }
        }

        // Trigger added
        eventsOccurred(_briroto, 15, 1, trigger);
    }

    private void unregisterTrigger(GTrigger trigger)
    {
        int type = trigger.getType();
        switch (type)
        {
            case 1: // geo trigger
            {
                GGeoTrigger geoTrigger = (GGeoTrigger)trigger;
                _proximityMonitor.stopMonitoring(geoTrigger.getRegion());
                break;
            }

            case 2: // chrono trigger
            {
                _chronoScheduler.cancel(trigger.getId());
                break;
            }
        }

        _triggers.removeElement(trigger);
        _triggersById.remove(trigger.getId());

        // Trigger removed
        eventsOccurred(_briroto, 15, 2, trigger);
    }

    private void checkTransition(GTrigger iTrig, int transition)
    {
        GGeoTrigger trigger = (GGeoTrigger)iTrig;
        // getTransition is a bit mask tested against the transition. With a mask of 3, both
        // entering (1) and leaving (2) fire; with a mask of 1, only entering does.
        if ((null == trigger)
            || ((trigger.getTransition() & transition) == 0))
        {
            // Wrong direction (ex. no entry)
            return;
        }

        // Geo triggers are fired but kept, so they can fire again; only chrono triggers are
        // removed after firing.
        fireTrigger(iTrig);
    }

    /*package*/ void fireTrigger(GTrigger trigger)
    {
        GTimeConstraint timeConstraint = trigger.getTimeConstraint();
        // A trigger with no time constraint always passes. One whose constraint fails validate is
        // neither broadcast nor sent.
        if ((null == timeConstraint)
            || timeConstraint.validate())
        {
            // Broadcast the fact that a trigger has fired
            eventsOccurred(_briroto, 15, 4, trigger);

            // Check if we should send ticket
            if (trigger.autoSend())
            {
                GTicket ticket = trigger.getTicket();
                if (null != ticket)
                {
                    ticket = ticket.clone();
                    _briroto.sendTicket(ticket);
                }
            }
        }
    }

    /*package*/ void chronoTriggerFired(String triggerId)
    {
        // Fire the trigger once and drop it
        GTrigger trigger = _triggersById.get(triggerId);
        // An id that is no longer registered is ignored.
        if (null != trigger)
        {
            fireTrigger(trigger);
            removeLocalTrigger(trigger);
        }
    }

    private void saveTriggers()
    {
        // While loading, a save is put off by setting _saveSkipped, and start saves once when
        // loading ends.
        if (_loading)
        {
            _saveSkipped = true;
            return;
        }

        // Build array of triggers
        GPrimitive root = new Primitive(2);
        // The stored form is a root holding a triggers array with each trigger's encoding, in
        // vector order, written with encode flags 0.
        int length = _triggers.length();
        GPrimitive triggers = new Primitive(1);
        for (int ii =0; ii < length; ++ii)
        {
            GTrigger trigger = _triggers.elementAt(ii);
            GPrimitive primitive = new Primitive(2);
            trigger.encode(primitive, 0);
            triggers.put(primitive);
        }
        root.put(Helpers.staticString("triggers"), triggers);

        // Save triggers
        _storage.save(root);
    }

    private GBrirotoPrivate _briroto;
    /*package*/ GHashtable<String, GTrigger> _triggersById;
    private GVector<GTrigger> _triggers;

    private TriggerTimer _chronoScheduler;
    private ProximityMonitor _proximityMonitor;

    private FileStorageUnit _storage;
    private CommonSink _sink;
    private boolean _loading;
    private boolean _saveSkipped;

    //--------------------------------------------------------------------------
    // GEventSink Methods
    //--------------------------------------------------------------------------

    @Override
    public boolean addListener(GEventListener listener)
    {
        return _sink.addListener(listener);
    }

    @Override
    public boolean removeListener(GEventListener listener)
    {
        return _sink.removeListener(listener);
    }

    @Override
    public GArray<GEventListener> getListeners()
    {
        return _sink.getListeners();
    }

    @Override
    public void eventsOccurred(GBriroto briroto, int type, int code, Object details)
    {
        // Every event, including the trigger events raised in this class, goes out with this
        // manager as its source.
        _sink.eventsOccurred(Helpers.wrapThis(this), briroto, type, code, details);
    }

    /**
     * The context methods all hand their calls to _sink unchanged.
     */
    @Override
    public boolean hasContext(long category)
    {
        return _sink.hasContext(category);
    }

    @Override
    public void associateContext(long category, Object context)
    {
        _sink.associateContext(category, context);
    }

    @Override
    public Object getContext(long category)
    {
        return _sink.getContext(category);
    }

    @Override
    public void clearContext(long category)
    {
        _sink.clearContext(category);
    }

    @Override
    public Enumeration<Long> getContextKeys()
    {
        return _sink.getContextKeys();
    }

    @Override
    public void deriveContext(GEventSink sink)
    {
        _sink.deriveContext(sink);
    }
}
