package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

/**
 * Queues diagnostic rows per ticket id in _pending and saves them after each row. While _uploading
 * is set, no second upload starts.
 */
final class DiagnosticsManager
    implements GEventListener, GDiagnosticsManager, ListenerCallbacks
{

    private static final int MAX_EVENTS_PER_INVITE = 256;

    public DiagnosticsManager()
    {
    }

    //=========================================================================
    // GEventListener Interface
    //=========================================================================

    @Override
    public final void eventsOccurred(
        GBriroto briroto,
        int type,
        int code,
        Object extra)
    {
        // Only type 1 with bit 0x8 set, and type 5 with 0x2 or 0x20 set, reach uploadPending; every
        // other case returns first.
        if (1 == type)
        {
            if (0 == (code & 0x8))
            {
                // The branches are exclusive, so a call with 0x80 set never handles 0x20000 or
                // 0x40000.
                if (0 != (code & 0x80))
                {
                    // Log that the platform has started
                    logEvent(
                        Helpers.staticString("platform"),
                        Helpers.staticString("state"),
                        Helpers.staticString("started"));

                    // Replay the added events so that existing tickets are listened to as well
                    briroto.getHistoryManager().simulateAddedEvents(Helpers.wrapThis(this));
                }
                else if (0 != (code & 0x20000))
                {
                    // Listen for ticket events of newly added tickets
                    GTicket ticket = (GTicket)extra;
                    ticket.addListener(Helpers.wrapThis(this));
                }
                else if (0 != (code & 0x40000))
                {
                    // No longer listen for ticket events of this one
                    GTicket ticket = (GTicket) extra;
                    ticket.removeListener(Helpers.wrapThis(this));
                }
                return;
            }
        }
        else if (4 == type)
        {
            // Battery level is logged for either bit, the expired row only for 0x2; this path
            // never uploads.
            if (0 != (code & 0x3))
            {
                GTicket ticket = (GTicket) extra;

                // Battery level
                ((GBatteryManagerPrivate)_briroto.getBatteryManager()).logBatteryEvent(ticket);

                if (0 != (code & 0x2))
                {
                    logEvent(ticket, Helpers.staticString("ticket"), Helpers.staticString("state"), Helpers.staticString("expired"));
                }
            }
            return;
        }
        else if (5 == type) {
            if (0 == (code & (0x2 | 0x20))) {
                return;
            }
        }
        else {
            return;
        }
        // If anything else changes attempt to upload any new diagnostic events...
        uploadPending();
    }

    //=========================================================================
    // GDiagnosticsManager Interface
    //=========================================================================

    @Override
    public final void logEvent(String event)
    {
        if (!Helpers.isEmpty(event))
        {
            // An empty type-2 primitive passes the type check below, so the row carries just the
            // "e" key.
            logEvent(null, event, new Primitive(2));
        }
    }

    @Override
    public final void logEvent(
        String event,
        String key,
        String value)
    {
        // An empty key or value drops the whole event silently.
        if (!Helpers.isEmpty(key) && !Helpers.isEmpty(value))
        {
            GPrimitive values = new Primitive(2);
            values.put(key, value);
            logEvent(null, event, values);
        }
    }

    @Override
    public final void logEvent(
        String event,
        GPrimitive values)
    {
        logEvent(null, event, values);
    }

    @Override
    public final void logEvent(
        GTicket ticket,
        String event,
        String key,
        String value)
    {
        if (!Helpers.isEmpty(key) && !Helpers.isEmpty(value))
        {
            GPrimitive values = new Primitive(2);
            values.put(key, value);
            logEvent(ticket, event, values);
        }
    }

    @Override
    public final void logEvent(
        GTicket ticket,
        String event,
        GPrimitive values)
    {
        // Before start() and after stop() _briroto is null, so every event is dropped. Values must
        // be a type-2 primitive.
        if (Helpers.isEmpty(event) || (null == values) || (2 != values.type())
            || (null == _briroto))
        {
            // No event, event not formatted correctly, no platform...
            return;
        }

        // First, add the event's key to the values
        values.put(Helpers.staticString("e"), event);

        // Now, record the event...
        if (null == ticket)
        {
            // Record the event against each active ticket
            GArray<GTicket> tickets = _briroto.getHistoryManager().getTickets();
            // The same values object, already holding "e", goes into the row of every active
            // ticket.
            int size = tickets.length();
            for (int i = 0; i < size; i++)
            {
                ticket = tickets.at(i);
                // Assumes active tickets come first in the list; an active ticket after an
                // inactive one gets no row.
                if (!ticket.isActive())
                {
                    // Stop at the first inactive ticket
                    break;
                }

                // Post the event to this ticket
                recordTicketEvent(ticket, values);
            }
        }
        else
        {
            recordTicketEvent(ticket, values);
        }
    }

    //=========================================================================
    // GDiagnosticsManager Private Methods
    //=========================================================================

    private void recordTicketEvent(
        GTicket ticket,
        GPrimitive values)
    {
        // Events are queued up in a map keyed by ticket id until they are uploaded
        if (!_briroto.getHistoryManager().isSynced())
        {
            // Don't bother trying to record anything if we aren't synced yet with the server
            return;
        }

        String ticketId = ticket.getId();
        if (Helpers.isEmpty(ticketId))
        {
            // For safety reasons, don't even bother...
            return;
        }
        else if (!ticket.isMine())
        {
            // Only record events for our own tickets
            return;
        }

        // Find the ticket's batch...
        GPrimitive batch = _pending.get(ticketId);
        if (null == batch)
        {
            // Type-1 primitive used as a list: rows are appended with put and read by index in
            // saveState and uploadPending.
            batch = new Primitive(1);
            _pending.put(ticketId, batch);
        }

        // Clamp the event time to the ticket's expiry
        long time = Math.min(_briroto.getTime(), ticket.getExpireTime());

        // Build the row: time, partner id, name and value
        GPrimitive breakdown = new Primitive(2);
        // t is clamped, e.g. time 1000 and expiry 900 give 900, so rows logged after expiry carry
        // the expiry time.
        breakdown.put(Helpers.staticString("t"), time);
        breakdown.put(Helpers.staticString("pid"), 42L);
        breakdown.put(Helpers.staticString("n"), Helpers.staticString("diag"));
        breakdown.put(Helpers.staticString("v"), values);

        // Drop it into the batch
        batch.put(breakdown);

        saveState();
    }

    /**
     * Sends at most one batch at a time; each ticket becomes one DiagnosticsEndpoint, and _pending
     * is emptied whether or not anything is sent.
     */
    private void uploadPending()
    {
        // If we aren't up and running yet, we won't post for diagnostics...
        if (_briroto.getServerPost().getAuthState() != 3) {
            return;
        }
        else if (!_briroto.getHistoryManager().isSynced()) {
            return;
        }
        else if (_briroto.getNetworkManager().isNetworkError()) {
            return;
        }
        else if (!_briroto.getBatteryManager().isBatteryOk()) {
            return;
        }
        else if (null != _uploading) {
            return;
        }
        else if (0 == _pending.size()) {
            return;
        }

        _uploading = new Primitive(2);

        // Compute the list of endpoints to post...
        GVector<GApiEndpoint> endpoints = new GVector<>(_pending.size());
        long currTime = _briroto.getTime();
        long lifetime = _briroto.getConfig().getInviteLifetime();

        // Only post for our own tickets that have not been expired for longer
        // than the invite lifetime.  Data of all other tickets is dropped.
        Enumeration<String> e = _pending.getKeys();
        while (e.hasMoreElements()) {
            String ticketId = e.nextElement();
            GTicket ticket = _briroto.getHistoryManager().findTicketByTicketId(ticketId);
            // Expiry 1000 with lifetime 500 is sent up to time 1500. Rows of unknown, foreign or
            // older tickets are discarded when _pending is reset.
            if ((ticket != null) && ticket.isMine() && (currTime <= ticket.getExpireTime() + lifetime)) {
                GPrimitive events = _pending.get(ticketId);
                int num = events.size();
                boolean firedEvent = false;
                // Keep at most 256 events per ticket, dropping those beyond that
                while (num > MAX_EVENTS_PER_INVITE) {
                    // Removes from the end, so the first 256 rows are kept: 300 rows lose the last
                    // 44.
                    events.remove(num - 1);
                    firedEvent = true;
                    --num;
                }
                if (firedEvent) {
                    logEvent(ticket, Helpers.staticString("diagnostics"), Helpers.staticString("state"), Helpers.staticString("truncated"));
                }
                endpoints.addElement(new DiagnosticsEndpoint(_briroto, ticketId, events));
                _uploading.put(ticketId, events);
            }
        }

        // Reset the pending map
        _pending = new Primitive(2);

        // Any endpoints?
        if (endpoints.size() > 0) {
            // Nothing is saved here; the store keeps the rows taken out of _pending until the next
            // saveState.
            BatchRequest batch = new BatchRequest(_briroto, Helpers.wrapThis(this), endpoints);
            _briroto.getJobQueue().addJob(new DiagnosticsUploadJob(_briroto, batch));
        } else {
            // If nothing in the call just go ahead and move forward
            _uploading = null;
        }
    }

    private GPrimitive loadState()
    {
        // Load the stored pending events
        GPrimitive state = _store.load();
        if (null == state)
        {
            state = new Primitive(2);
        }
        logState(state);
        return state;
    }

    private void saveState()
    {
        GPrimitive state = null;

        if (null == _uploading)
        {
            // If we aren't uploading anything, then just store away the list of
            // pending events...
            state = _pending;
        }
        else
        {
            // In case we are in the middle of uploading, we need to grab any new
            // events that have occurred and tuck them into the pending...
            state = new Primitive(2);
            // In-flight rows are written too, so they survive a restart until the upload succeeds.
            Enumeration<String> e = _uploading.getKeys();
            while (e.hasMoreElements()) {
                String key = e.nextElement();
                GPrimitive events = _uploading.get(key);
                state.put(key, events);
            }
            // Now, add the pending events, merging them into existing ticket ids...
            e = _pending.getKeys();
            while (e.hasMoreElements()) {
                String key = e.nextElement();
                GPrimitive existing = state.get(key);
                GPrimitive toAdd = _pending.get(key);
                if (null == existing) {
                    // Brand new, just drop it into the state...
                    state.put(key, toAdd);
                } else {
                    // Not brand new, so merge in the new events
                    GPrimitive merged = new Primitive(1);
                    int count = existing.size();
                    for (int i = 0; i < count; i++) {
                        merged.put(existing.get(i));
                    }
                    int num = toAdd.size();
                    for (int i = 0; i < num; i++) {
                        // New rows for a ticket already in flight go after its in-flight rows.
                        merged.put(toAdd.get(i));
                    }
                    state.put(key, merged);
                }
            }
        }

        // Finally, save the state...
        if (null != state)
        {
            logState(state);
            _store.save(state);
        }
    }

    private void logState(GPrimitive state)
    {
        if (Debug.getLevel() <= 2)
        {
            Debug.log(2, JsonSerializer.toString(state));
        }
    }

    @Override
    public final void onEvent(BatchRequest batch)
    {
        // Clearing _uploading first makes saveState write only _pending, which removes the sent
        // rows from the store.
        _uploading = null;
        saveState();
    }

    @Override
    public final void onUpdate(BatchRequest batch)
    {
        // Reloads the last saved state, which includes the in-flight rows and any logged
        // meanwhile, so they are queued again.
        _pending = loadState();
        _uploading = null;
    }

    @Override
    public final void onError(String error)
    {
        // Same recovery as onUpdate.
        _pending = loadState();
        _uploading = null;
    }

    @Override
    public final void start(GBriroto briroto)
    {
        // Keep around the briroto
        _briroto = (GBrirotoPrivate)briroto;

        _store.openDirectory(
            _briroto.getContextHolder(),
            _briroto.getPrefix(),
            null,
            Helpers.staticString("diag_v2"));

        // Listen for platform and ticket related events
        _briroto.addListener(Helpers.wrapThis(this));

        // Listen for network events (failure, for instance)
        _briroto.getNetworkManager().addListener(Helpers.wrapThis(this));

        // Now, load the pending state data
        _pending = loadState();
    }

    @Override
    public final void stop()
    {
        // Stop listening for network events
        _briroto.getNetworkManager().removeListener(Helpers.wrapThis(this));

        // Stop listening for platform and ticket related events
        _briroto.removeListener(Helpers.wrapThis(this));

        // Null out state
        _pending = null;

        // Close off store
        _store.close();
        // Cleared last, so logEvent drops events from here on.
        _briroto = null;
    }

    //=========================================================================
    // Private Data
    //=========================================================================

    private GBrirotoPrivate _briroto;
    private GPrimitive _pending;
    private GPrimitive _uploading;
    private FileStorageUnit _store = new FileStorageUnit();
}
