package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GCalendarListener;
import com.briroto.android.hal.GCalendarProvider;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Caches calendar events from a GCalendarProvider and posts changes through the "Calendar" sink.
 * Readers get the last snapshot delivered to calendarChanged.
 */
final class CalendarManagerImpl
    implements GCalendarListener, GCalendarManager
{
    private CommonSink sink;
    private GBrirotoPrivate briroto;
    private GCalendarProvider calendarProvider;
    /**
     * Zero means no snapshot yet, so the first getEvents after start always asks for a refresh.
     */
    private long lastRefreshTime = 0;
    private GVector<GCalendarEvent> events;

    public CalendarManagerImpl()
    {
        events = new GVector<GCalendarEvent>();
        sink = new CommonSink(Helpers.staticString("Calendar"));
    }

    //NOTE Interface implementation

    /**
     * @see GCalendarManager#start
     */
    public void start(GBriroto briroto)
    {
        // The provider is created and started here on the Briroto handler, so refresh and
        // getEvents do nothing before start.
        this.briroto = (GBrirotoPrivate)briroto;
        this.calendarProvider = HalFactory.createCalendarProvider(this.briroto.getContextHolder().getContext());
        this.calendarProvider.start(Helpers.wrapThis(this), this.briroto.getHandler());
    }

    public void stop()
    {
        // The provider is stopped before references are dropped. A null briroto then makes refresh
        // and getEvents skip the provider.
        this.calendarProvider.stop();
        this.calendarProvider = null;
        this.briroto = null;
    }

    public void setActive(boolean active)
    {
        // Going inactive clears the refresh time, so the next getEvents refreshes regardless of
        // the ten-minute window.
        if (!active) {
            this.lastRefreshTime = 0;
        }
    }

    public void refresh()
    {
        // A null briroto means start has not run or stop has, and calendarProvider is then null
        // too.
        if (this.briroto != null) {
            this.calendarProvider.refresh();
        }
    }

    /**
     * @see GCalendarManager#getEvents()
     */
    public GArray<GCalendarEvent> getEvents()
    {
        // Refresh when the snapshot is older than 10 * 60 * 1000 = 600,000 ms. The refresh is not
        // awaited: this call returns the old snapshot, and the new one arrives through
        // calendarChanged.
        if ((this.briroto != null) && ((Concurrent.getTime() - this.lastRefreshTime) > 10 * 60 * 1000)) {
            this.calendarProvider.refresh();
        }
        return this.events;
    }

    public long getSnapshotDuration()
    {
        // 16 hours: 16 * 60 * 60 * 1000 = 57,600,000 ms.
        return 16 * 60 * 60 * 1000;
    }

    public long getSnapshotLookback()
    {
        // One hour: 60 * 60 * 1000 = 3,600,000 ms.
        return 60 * 60 * 1000;
    }

    /**
     * Updates that arrive while Briroto is stopped are dropped, so the snapshot and the refresh
     * time stay unchanged.
     */
    public void calendarChanged(GCalendarProvider provider)
    {
        // Ensure Briroto is running
        if ((this.briroto != null) && (this.briroto.isStarted())) {
            // Copy references
            this.events = provider.getEvents();
            // Stamped on delivery, not on request, so the ten-minute window counts from the last
            // snapshot actually received.
            this.lastRefreshTime = Concurrent.getTime();
            // Post event
            this.eventsOccurred(this.briroto, 65540, 0x0001, Helpers.wrapThis(this));
        }
    }

    //NOTE Interface implementation

    /**
     * @see GEventSink#addListener
     */
    public boolean addListener(GEventListener listener)
    {
        return this.sink.addListener(listener);
    }

    /**
     * @see GEventSink#removeListener
     */
    public boolean removeListener(GEventListener listener)
    {
        return this.sink.removeListener(listener);
    }

    /**
     * @see GEventSink#getListeners
     */
    public GArray<GEventListener> getListeners()
    {
        return this.sink.getListeners();
    }

    /**
     * @see GEventSink#eventsOccurred
     */
    public void eventsOccurred(GBriroto briroto, int eventCode, int param, Object referenceObj)
    {
        this.sink.eventsOccurred(Helpers.wrapThis(this), briroto, eventCode, param, referenceObj);
    }

    /**
     * @see GEventSink#hasContext
     */
    public boolean hasContext(long uniqueId)
    {
        return this.sink.hasContext(uniqueId);
    }

    /**
     * @see GEventSink#associateContext
     */
    public void associateContext(long uniqueId, Object context)
    {
        this.sink.associateContext(uniqueId, context);
    }

    /**
     * @see GEventSink#getContext
     */
    public Object getContext(long uniqueId)
    {
        return this.sink.getContext(uniqueId);
    }

    /**
     * @see GEventSink#clearContext
     */
    public void clearContext(long uniqueId)
    {
        this.sink.clearContext(uniqueId);
    }

    /**
     * @see GEventSink#getContextKeys
     */
    public Enumeration<Long> getContextKeys()
    {
        return this.sink.getContextKeys();
    }

    /**
     * @see GEventSink#deriveContext
     */
    public void deriveContext(GEventSink sink)
    {
        this.sink.deriveContext(sink);
    }
}
