/*
 * Holds a trigger's type, id, name, auto-send flag, time constraint and optional ticket. It writes
 * them into a Primitive and reads them back, with the time constraint and ticket nested under
 * their own keys.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTimeConstraint;
import com.briroto.android.api.GTrigger;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

final class TriggerImpl implements GTrigger
{
    private int type;
    private String deviceId;
    private String name;
    private boolean autoSend;
    private GTimeConstraint timeConstraint;
    private GTicket ticket;

    public TriggerImpl(int type)
    {
        // Both constructors give the trigger a freshly generated device id. decode later replaces
        // it with the stored id.
        this.deviceId = Platform.generateDeviceId();
        this.type = type;
    }

    public TriggerImpl(int type, String name, boolean autoSend, GTicket ticket)
    {
        this.type = type;
        this.deviceId = Platform.generateDeviceId();
        this.name = name;
        this.autoSend = autoSend;
        this.ticket = ticket;
    }

    public String getId()
    {
        return this.deviceId;
    }

    public String getName()
    {
        return this.name;
    }

    public int getType()
    {
        return this.type;
    }

    public GTimeConstraint getTimeConstraint()
    {
        return timeConstraint;
    }

    public boolean autoSend()
    {
        return autoSend;
    }

    public GTicket getTicket()
    {
        return ticket;
    }

    @Override
    public void encode(GPrimitive prim, int format)
    {
        prim.put(Helpers.staticString("type"), this.type);
        prim.put(Helpers.staticString("asnd"), autoSend);
        // "type" and "asnd" are always written. The id and name are written only when non-empty,
        // so decoding an encoded trigger can yield a null name where it was empty before.
        if (!Helpers.isEmpty(deviceId))
        {
            prim.put(Helpers.staticString("id"), deviceId);
        }
        if (!Helpers.isEmpty(name))
        {
            prim.put(Helpers.staticString("name"), name);
        }
        if (null != timeConstraint)
        {
            GPrimitive tmc = CoreFactory.createPrimitive(2);
            timeConstraint.encode(tmc, format);
            prim.put(Helpers.staticString("tmc"), tmc);
        }
        if (null != ticket)
        {
            GTicketPrivate ticketPriv = (GTicketPrivate)ticket;
            GPrimitive tckt = CoreFactory.createPrimitive(2);
            ticketPriv.encode(tckt, format);
            prim.put(Helpers.staticString("tckt"), tckt);
        }
    }

    @Override
    public void decode(GPrimitive prim)
    {
        this.type = (int)prim.getLong(Helpers.staticString("type"));
        this.autoSend = prim.getBool(Helpers.staticString("asnd"));
        // The id and name are read back with getString, replacing the id generated by the
        // constructor.
        this.deviceId = prim.getString(Helpers.staticString("id"));
        this.name = prim.getString(Helpers.staticString("name"));
        prim.get(Helpers.staticString("tmc"));
        GPrimitive tckt = prim.get(Helpers.staticString("tckt"));
        if (null != tckt)
        {
            // The stored ticket is rebuilt by creating a blank ticket through the factory and
            // filling it from the nested "tckt" value. Without that key, the current ticket is
            // kept as it is.
            GTicketPrivate ticketPriv = (GTicketPrivate)BrirotoFactory.createTicket(0, null, null);
            ticketPriv.decode(tckt);
            this.ticket = ticketPriv;
        }
    }
}
