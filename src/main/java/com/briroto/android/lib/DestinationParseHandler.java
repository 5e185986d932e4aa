/*
 * Parser handler that collects a destination's name, lat and lng from primitives at nesting id 1.
 * When that object closes, it sets a place built from them on the sink's ticket and pops itself
 * off the handler stack.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Handler which is responsible for parsing destination
 */
final class DestinationParseHandler extends BaseResponseHandler {
    /**
     * Reference to the ticket handler
     */
    TicketJsonHandler sink;

    /**
     * Destination name
     */
    String name;

    /**
     * Latitude
     */
    double latitude;

    /**
     * Longitude
     */
    double longitude;

    /**
     * Constructor
     */
    public DestinationParseHandler(GJsonHandlerStack jsonHandlerStack, TicketJsonHandler sink) {
        this.jsonHandlerStack = jsonHandlerStack;
        this.sink = sink;
    }

    @Override
    public final boolean endObject(int id) {
        switch (id) {
            case 1:
                {
                    sink.ticket.setDestination(new PlaceImpl(latitude, longitude, name));
                    // Popping returns later parse events to the handler beneath. Without it this
                    // handler would keep receiving events after the destination object.
                    jsonHandlerStack.popHandler(); // Pop handler
                    break;
                }
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean primitive(int id, GJsonPrimitive jsonPrimitive) {
        switch (id) {
            case 1:
                {
                    // Keys other than name, lat and lng are ignored. A missing key leaves its
                    // field at the Java default, for example 0.0 for a coordinate.
                    if (currentName.equals("name")) {
                        name = jsonPrimitive.ownString(true);
                    } else if (currentName.equals("lat")) {
                        latitude = jsonPrimitive.getDouble();
                    } else if (currentName.equals("lng")) {
                        longitude = jsonPrimitive.getDouble();
                    }
                }
                break;
        default:
            break;
        }
        return true;
    }
}
