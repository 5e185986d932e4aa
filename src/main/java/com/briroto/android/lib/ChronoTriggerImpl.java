/*
 * A chrono trigger that hands id, name, ticket, time constraint and auto-send to a TriggerImpl
 * built with type 2, and adds one absolute time that TriggersManager passes to the scheduler.
 * encode and decode let the base write or read its fields first, then the time under the time key
 * in the same primitive.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GChronoTrigger;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTimeConstraint;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/*package*/ final class ChronoTriggerImpl implements GChronoTrigger
{
    /**
     * Used when loading stored triggers; _time stays 0 until decode reads it.
     */
    public ChronoTriggerImpl()
    {
        // 2 is the chrono trigger type
        _base = new TriggerImpl(2);
    }

    public ChronoTriggerImpl(String name, boolean autoSend, GTicket ticket, long time)
    {
        _base = new TriggerImpl(2, name, autoSend, ticket);

        _time = time;
    }

    @Override
    public String getId()
    {
        return _base.getId();
    }

    @Override
    public String getName()
    {
        return _base.getName();
    }

    @Override
    public int getType()
    {
        return _base.getType();
    }

    @Override
    public GTimeConstraint getTimeConstraint()
    {
        return _base.getTimeConstraint();
    }

    @Override
    public boolean autoSend()
    {
        return _base.autoSend();
    }

    @Override
    public GTicket getTicket()
    {
        return _base.getTicket();
    }

    @Override
    public long getTime()
    {
        return _time;
    }

    @Override
    public void encode(GPrimitive primitive, int encodeFlags)
    {
        _base.encode(primitive, encodeFlags);
        primitive.put(Helpers.staticString("time"), _time);
    }

    @Override
    public void decode(GPrimitive primitive)
    {
        _base.decode(primitive);
        _time = primitive.getLong(Helpers.staticString("time"));
    }

    private TriggerImpl _base;
    private long _time;
}
