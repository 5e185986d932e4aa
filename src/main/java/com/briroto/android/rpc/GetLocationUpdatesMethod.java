/*
 * Subscribes a connection to location updates for one user or ticket, and cancels that
 * subscription. call builds the request from a command plus a code and an id, each included only
 * when non-empty. handle keeps the subscriptions in a static table keyed by code or id, shared by
 * every instance, together with a count of them. register attaches a LocationUpdateListener and
 * starts tracking or location. unregister detaches the listener and stops them. briroto is set
 * active on each successful register and inactive once the count falls to zero.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserManager;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetLocationUpdatesMethod implements GRpcMethod {
    /**
     * Created on the first register and null until then, so an unregister before any register is
     * ignored. Invite codes and user ids share this one table as keys.
     */
    private static GHashtable<String, GEventListener> listeners;

    /** Number of entries currently held in listeners. */
    private static int listenerCount;

    @Override
    public final String getName() {
        return Helpers.staticString("get_location_updates");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
        // Parameters are positional: command at 0, code at 1, id at 2, each cast to GPrimitive.
        GPrimitive command = (GPrimitive) parameters.at(0);
        GPrimitive code = (GPrimitive) parameters.at(1);
        GPrimitive id = (GPrimitive) parameters.at(2);


        GPrimitive message = RpcMessages.createMessage(this.getName());
        GPrimitive arguments = CoreFactory.createPrimitive(2);
        arguments.put(Helpers.staticString("command"), command);
        // A null or empty code or id is left out, so handle reads null for it and falls back to
        // the other key.
        if (code != null && !Helpers.isEmpty(code.getString())) {
            arguments.put(Helpers.staticString("code"), code);
        }
        if (id != null && !Helpers.isEmpty(id.getString())) {
            arguments.put(Helpers.staticString("id"), id);
        }
        message.put(Helpers.staticString("arguments"), arguments);
        gateway.sendData(connection, message);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
        boolean listenerCreated = false;
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
        GUserManager userManager = briroto.getUserManagerPrivate();

        GPrimitive arguments = data.get(Helpers.staticString("arguments"));
        if (arguments != null) {
            // Either invite code or userId needs to be there
            String code = arguments.getString(Helpers.staticString("code"));
            String id = arguments.getString(Helpers.staticString("id"));
            String command = arguments.getString(Helpers.staticString("command"));

            if (command != null) {
                if (Helpers.safeEquals(command, Helpers.staticString("register"))) {
                    if (listeners == null) {
                        listeners = new GHashtable<>();
                    }

                    // The listener is built before any lookup and is discarded if the key is
                    // already present or no ticket or user is found.
                    LocationUpdateListener listener =
                            new LocationUpdateListener(gateway, connection, briroto, id, code);
                    // A code takes precedence. When both code "abc" and id "u1" are sent, the
                    // listener is registered under "abc" only.
                    if (code != null) {
                        // find ticket
                        if (listeners.get(code) == null) {
                            GTicket ticket = userManager.findTicketByInviteCode(code);
                            if (ticket != null) {
                                ticket.addListener(listener);
                                listeners.put(code, listener);
                                userManager.startTracking(ticket.getUser());
                                listenerCreated = true;
                            }
                        }
                    } else if (id != null) {
                        if (listeners.get(id) == null) {
                            // find user
                            GUser user = userManager.findUserByUserId(id);

                            // For the current user, the listener goes on briroto itself and
                            // location is started. Any other user needs an active ticket to listen
                            // on.
                            if (user != null && user.isSelf()) {
                                briroto.addListener(listener);
                                listeners.put(id, listener);
                                briroto.getLocationManager().startLocation();
                                listenerCreated = true;
                            } else if (user != null) {
                                GTicket ticket = user.getActive();
                                if (ticket != null) {
                                    ticket.addListener(listener);
                                    listeners.put(id, listener);
                                    userManager.startTracking(user);
                                    listenerCreated = true;
                                }
                            }
                        }
                    }
                    // briroto is marked active only when a listener was actually attached.
                    if (listenerCreated) {
                        listenerCount++;
                        briroto.setActive(true);
                    }
                } else if (Helpers.safeEquals(command, Helpers.staticString("unregister"))) {
                    // if there are no listeners, ignore the command
                    if (listeners != null) {
                        GUser user;
                        // Unregister checks id before code, the reverse of register's order.
                        if (id != null) {
                            user = userManager.findUserByUserId(id);

                            GEventListener listener = listeners.get(id);
                            // An id with no matching user leaves the table unchanged, even if an
                            // entry exists under that id.
                            if (user == null) {
                                // no such user - nothing to unregister
                            } else if (user.isSelf() && listener != null) {
                                briroto.removeListener(listener);
                                listeners.remove(id);
                                briroto.getLocationManager().stopLocation(false);
                                listenerCreated = true;
                            } else if (listener != null) {
                                // The table entry is dropped and tracking stopped even when the
                                // user has no active ticket right now.
                                GTicket ticket = user.getActive();
                                if (ticket != null) {
                                    ticket.removeListener(listener);
                                }
                                listeners.remove(id);
                                userManager.stopTracking(user);
                                listenerCreated = true;
                            }
                        } else if (code != null) {
                            GTicket ticket = userManager.findTicketByInviteCode(code);

                            GEventListener listener = listeners.get(code);
                            // If the code's ticket can no longer be found, its entry stays in the
                            // table.
                            if (ticket != null && listener != null) {
                                user = ticket.getUser();
                                ticket.removeListener(listener);
                                listeners.remove(code);
                                userManager.stopTracking(user);
                                listenerCreated = true;
                            }
                        }
                        // Here the flag means a listener was removed. setActive(false) follows
                        // only the removal of the last entry in listeners.
                        if (listenerCreated) {
                            // Example: two registers bring the count to 2. One unregister leaves 1
                            // and briroto stays active. The second brings it to 0 and calls
                            // setActive(false). The clamp keeps the count from going negative.
                            listenerCount--;
                            if (listenerCount <= 0) {
                                listenerCount = 0;
                                briroto.setActive(false);
                            }
                        }
                    }
                }
            }
        }
    }
}
