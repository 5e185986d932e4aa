/*
 * Fetches calendar events once on request and sends them over a connection. start builds a
 * calendar provider from briroto's context, attaches a new listener and asks for a refresh. The
 * first calendarChanged callback reads the provider's events, stops the provider, and passes any
 * non-empty list to CalendarEventsListMethod.call on the same gateway and connection.
 */
package com.briroto.android.rpc;

import com.briroto.android.hal.GCalendarListener;
import com.briroto.android.hal.GCalendarProvider;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.lib.GCalendarEvent;
import com.briroto.android.lib.GBrirotoPrivate;

final class CalendarSyncListener implements GCalendarListener {
  private GMessageGateway gateway;
  private GConnection connection;
  private GBrirotoPrivate briroto;
  private GCalendarProvider provider;

  private CalendarSyncListener(GMessageGateway gateway, GConnection connection, GBrirotoPrivate briroto, GCalendarProvider provider) {
    this.gateway = gateway;
    this.connection = connection;
    this.briroto = briroto;
    this.provider = provider;
  }

  public static void start(GMessageGateway gateway, GConnection connection, GBrirotoPrivate briroto) {
    GCalendarProvider provider = HalFactory.createCalendarProvider(briroto.getContextHolder().getContext());
    CalendarSyncListener listener = new CalendarSyncListener(gateway, connection, briroto, provider);
    // The listener is attached, with briroto's handler, before refresh is requested, so a change
    // reported by the refresh reaches it.
    provider.start(listener, briroto.getHandler());
    provider.refresh();
  }

  @Override
  public final long getSnapshotDuration() {
    // (16 hours)
    return 57600000L;
  }

  @Override
  public final long getSnapshotLookback() {
    // (60 minutes)
    return 60 * 60 * 1000;
  }

  @Override
  public final void calendarChanged(GCalendarProvider calendarProvider) {
    // The provider is stopped on the first change whatever it returned, so a null or empty event
    // list ends the sync without any message being sent.
    GVector<GCalendarEvent> events = provider.getEvents();
    provider.stop();
    if (events != null && events.size() != 0) {
      new CalendarEventsListMethod().call(gateway, connection, RpcMessages.packParameters(briroto, events));
    }
  }
}
