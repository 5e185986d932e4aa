/*
 * Applies one ticket property update at a time, using the timestamp, property id and key held by
 * TicketUpdateHandler. Every usable value is first stored on the ticket as a DataRowImpl. For
 * property id 0, certain keys are also turned into typed ticket fields such as the message,
 * destination, owner app, travel mode and ETA. Keys without a branch are only stored as raw data.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandlerStack;

final class TicketPropertyHandler extends TicketUpdateHandler
{
    private GTicketPrivate ticket;

    public TicketPropertyHandler(GJsonHandlerStack stack, GTicketPrivate ticket)
    {
        // Initialize
        this.jsonHandlerStack = stack;
        this.ticket = ticket;
    }

    @Override
    public void processItem(GPrimitive prop)
    {
        // A null value or a value of type 64 is dropped before anything is stored.
        if ((prop == null) || (64 == prop.type())) {
            return;
        }

        // Create property data
        DataRowImpl propData = new DataRowImpl(this._timestamp, this._propertyId, this._key, prop);
        // The raw row is stored for every key and every property id, before the typed handling
        // below.
        this.ticket.setPropertyData(propData);

        if (0 == this._propertyId) {
            // Parse the object based on the key
            if (this._key.equals("message")) {
                // Set the _meessage_ attribute
                this.ticket.setMessage(prop.getString());
            } else if (this._key.equals("destination")) {
                // Set the _destination_ object in the ticket by parsing the nodes
                double lat = prop.getDouble(Helpers.staticString("lat"));
                double lng = prop.getDouble(Helpers.staticString("lng"));
                String name = prop.getString(Helpers.staticString("name"));
                // The destination is rebuilt from the lat, lng and name members of the value.
                PlaceImpl ctx = new PlaceImpl(lat, lng, name);
                this.ticket.setDestination(ctx);
            } else if (this._key.equals("app")) {
                // App info
                String id = prop.getString(Helpers.staticString("id"));
                String name = prop.getString(Helpers.staticString("name"));
                String icon = prop.getString(Helpers.staticString("icon"));
                // The owner is an app profile built from the id, name and icon members.
                this.ticket.setOwner(new AppProfile(id, name, icon));
            } else if (this._key.equals("travel_mode")) {
                // Travel mode info
                int transportation = TravelModeImpl.parseMode(prop.getString(Helpers.staticString("type")));
                GPrimitive options = prop.get(Helpers.staticString("settings"));
                TravelModeImpl mode = new TravelModeImpl(transportation, options);
                this.ticket.setTravelMode(mode);
            } else if (this._key.equals("eta")) {
                // ETA info
                long eta = prop.getLong(Helpers.staticString("eta"));
                long etaChange = prop.getLong(Helpers.staticString("eta_ts"));
                // setEta takes the eta_ts value first and the eta value second.
                this.ticket.setEta(etaChange, eta);
            } else if (this._key.equals("completed")) {
                // For "completed" and "visibility", the value itself is not read; the key's
                // presence alone triggers the call.
                this.ticket.setCompleted();
            } else if (this._key.equals("visibility")) {
                this.ticket.visibilityChanged();
            }
        }
    }
}
