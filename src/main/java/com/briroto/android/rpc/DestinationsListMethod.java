package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GPlacePrivate;

final class DestinationsListMethod implements GRpcMethod
{
    @Override
    public String getName()
    {
        return Helpers.staticString("destinations_list");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> args)
    {
        // Every place from the places manager is sent. With no places, an empty body is still
        // sent.
        GBrirotoPrivate api = RpcMessages.providerUnpackBriroto(args);
        GPrimitive request = RpcMessages.createMessage(getName());
        GPrimitive placeArray = CoreFactory.createPrimitive(1);
        GArray<GPlace> places = api.getPlacesManager().getPlaces();
        int placeCount = places.length();
        for (int ii = 0; ii < placeCount; ++ii)
        {
            GPlace place = places.at(ii);
            GPrimitive placeMap = CoreFactory.createPrimitive(2);
            TicketCodec.writePlace(place, placeMap);
            placeArray.put(placeMap);
        }
        request.put(Helpers.staticString("body"), placeArray);
        gateway.sendData(connection, request);
    }

    @Override
    public void handle(GMessageGateway gateway,
                       GConnection connection,
                       GPrimitive in,
                       GArray<Object> consumers)
    {
        GEventSink consumer = RpcMessages.consumerUnpackSink(consumers);
        GVector<GPlace> places = new GVector<GPlace>();
        GPrimitive placeArray = in.get(Helpers.staticString("body"));
        if (null != placeArray)
        {
            int placeCount = placeArray.size();
            for (int ii = 0; ii < placeCount; ++ii)
            {
                GPrimitive placeMap = placeArray.get(ii);
                GPlacePrivate place = (GPlacePrivate)BrirotoFactory.createPlace(0, 0, null);
                // readPlace's error is ignored, so a map missing lat, lon or name still yields a
                // place at 0,0 with no name.
                TicketCodec.readPlace(place, placeMap);
                places.addElement(place);
            }
        }
        // This fires even when "body" is missing, with an empty list.
        consumer.eventsOccurred(null, 2, 64, places);
    }
}
