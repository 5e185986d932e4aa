package com.briroto.android.lib;

import com.briroto.android.api.GGeoTrigger;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTimeConstraint;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.Helpers;

/**
 * A trigger bound to a geographic region.
 */
final class GeoTriggerImpl implements GGeoTrigger
{
    /**
     * The details.
     */
    private TriggerImpl details;

    /**
     * The region.
     */
    private GRegion region;

    /**
     * The transition.
     */
    private int transition;

    /**
     * Default constructor.
     */
    public GeoTriggerImpl() {
        // No region is created here; region stays null unless decode finds one. The transition
        // defaults to 2.
        details = new TriggerImpl(1);
        transition = 2;
    }

    /**
     * Constructor based on parameters.
     *
     * @param type the trigger name
     * @param autoSend determines if the ticket should be auto sent when event occurs
     * @param ticket the ticket
     * @param center the center location
     * @param radius the size of the area
     * @param trans the transition
     */
    public GeoTriggerImpl(String type, boolean autoSend, GTicket ticket, GLatLng center, double radius, int trans) {
        details = new TriggerImpl(1, type, autoSend, ticket);
        // center must not be null. The region is given this trigger's id.
        region = CoreFactory.createRegion(center.getLatitude(), center.getLongitude(), radius, details.getId());
        transition = trans;
    }
 
    /**
     * Get the trigger id.
     *
     * @return the trigger id
     */
    @Override
    public final String getId() {
        return details.getId();
    }


    /**
     * Get the trigger name.
     *
     * @return the trigger name
     */
    @Override
    public final String getName() {
        return details.getName();
    }

    /**
     * The trigger type.
     *
     * @return the type
     */
    @Override
    public final int getType() {
        return details.getType();
    }

    /**
     * Time constraint.
     *
     * @return the time constraint object
     */
    @Override
    public final GTimeConstraint getTimeConstraint() {
        return details.getTimeConstraint();
    }

    /**
     * Auto send flag.
     *
     * @return true if it should auto send the ticket when the event occurs, false otherwise
     */
    @Override
    public final boolean autoSend() {
        return details.autoSend();
    }

    /**
     * A ticket required for auto send.
     *
     * @return the ticket to send when the event occurs
     */
    @Override
    public final GTicket getTicket() {
        return details.getTicket();
    }

    /**
     * The radial region for the event to occur.
     *
     * @return the region
     */
    @Override
    public final GRegion getRegion() {
        return region;
    }

    /**
     * Transition to signal event.
     *
     * @return the transition
     */
    @Override
    public final int getTransition()
    {
        return transition;
    }

    @Override
    public final void encode(GPrimitive primitive, int format)
    {
        // The trigger details write into the same primitive, so the "rgn" and "trns" keys sit
        // beside them.
        details.encode(primitive, format);

        // With no region the "rgn" key is left out, and decode then keeps the current region.
        if (region != null) {
            GPrimitive region_primitive = CoreFactory.createPrimitive(2);
            region.encode(region_primitive, format);
            primitive.put(Helpers.staticString("rgn"), region_primitive);
        }

        primitive.put(Helpers.staticString("trns"), transition);
    }

    @Override
    public final void decode(GPrimitive primitive)
    {
        details.decode(primitive);

        GPrimitive region_primitive = primitive.get(Helpers.staticString("rgn"));
        if (region_primitive != null) {
            // The NaN fields and null id exist only so decode has an object to fill from the
            // stored primitive.
            region = CoreFactory.createRegion(Double.NaN, Double.NaN, Double.NaN, null);
            region.decode(region_primitive);
        }

        // The stored long is narrowed to int.
        transition = (int)primitive.getLong(Helpers.staticString("trns"));
    }
}
