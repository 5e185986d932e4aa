/*
 * A startable directions listener, attached to the engine, that holds tickets and reports one
 * destination.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLatLng;

interface RouteTracker extends GDirectionsListener
{
    void attach(GBrirotoPrivate briroto);
    void start();
    void stop();
    boolean isActive();

    void addTicket(GTicketPrivate ticket);
    void removeTicket(GTicketPrivate ticket);

    GLatLng getDestination();
}
