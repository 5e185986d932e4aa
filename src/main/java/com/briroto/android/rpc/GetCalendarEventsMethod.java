/*
 * Requests calendar events. call sends a bare request, and handle answers it by starting a
 * CalendarSyncListener for the same gateway and connection, which sends the events later, once its
 * provider reports a change.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetCalendarEventsMethod implements GRpcMethod {
    @Override
    public final String getName() {
        return Helpers.staticString("get_calendar_events");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
        // The request carries no arguments, so handle reads nothing from data.
        gateway.sendData(connection, RpcMessages.createMessage(this.getName()));
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
        CalendarSyncListener.start(gateway, connection, briroto);  // don't keep reference - the listener stops its provider once the events are received
    }
}
