/*
 * Turns incoming guidance notifications into events for a wrapped NK_IGuidanceListener.
 * createEvent reads an int event id from the stream and, for ids that carry data, reads the
 * payload with the matching factory right after it. The inner event classes then call the
 * corresponding listener callback in doFire and name this GuidanceListener as their target.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IGuidanceListener;

import java.io.DataInputStream;
import java.io.IOException;

public class GuidanceListener extends Listener<NK_IGuidanceListener>
{
    public GuidanceListener(int uId, NK_IGuidanceListener listener)
    {
        super(uId, listener);
    }

    public Event createEvent(ClientControl cc, DataInputStream stream) throws IOException
    {
        Event event;
        // The id comes first in the stream; each payload factory reads from the same stream
        // directly after it, so this read order must match the order the data was written in.
        int eventId = stream.readInt();

        // Ids 0 and 3 carry no payload; ids 1, 2, 4 and 5 read a GuidanceResult, ReroutingInfo,
        // AdviceContext or TrafficBox, e.g. id 4 reads an AdviceContext and yields an
        // AdviceUpdated event.
        switch (eventId) {
            case 0:
                event = new GuidanceStarted();
                break;
            case 1:
                event = new GuidanceStopped(GuidanceResult.factory.create(cc, stream));
                break;
            case 2:
                event = new RecalculationStarted(ReroutingInfo.factory.create(cc, stream));
                break;
            case 3:
                event = new RecalculationFinished();
                break;
            case 4:
                event = new AdviceUpdated(AdviceContext.factory.create(cc, stream));
                break;
            case 5:
                event = new TrafficBoxUpdated(TrafficBox.factory.create(cc, stream));
                break;
            // An unknown id yields null and reads no further bytes from the stream.
            default:
                event = null;
        }

        return event;
    }

    
    /**
     * Each event class reaches the wrapped listener through getListener() and returns the
     * enclosing GuidanceListener as its target, which works because they are inner, not static,
     * classes.
     */
    private class GuidanceStarted extends Event
    {
        public void doFire()
        {
            getListener().guidanceStarted();
        }

        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    };

    
    private class GuidanceStopped extends ParamEvent<GuidanceResult>
    {
        public GuidanceStopped(GuidanceResult result)
        {
            super(result);
        }

        public void doFire()
        {
            // getParam holds the GuidanceResult read for id 1.
            getListener().guidanceStopped(getParam());
        }

        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    };

    
    private class RecalculationStarted extends ParamEvent<ReroutingInfo>
    {
        public RecalculationStarted(ReroutingInfo reroutingInfo)
        {
            super(reroutingInfo);
        }

        public void doFire()
        {
            getListener().recalculationStarted(getParam());
        }

        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    };

    
    private class RecalculationFinished extends Event
    {
        public void doFire()
        {
            getListener().recalculationFinished();
        }

        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    };

    
    private class AdviceUpdated extends ParamEvent<AdviceContext>
    {
        public AdviceUpdated(AdviceContext adviceContext)
        {
            super(adviceContext);
        }

        public void doFire()
        {
            getListener().adviceUpdated(getParam());
        }

        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    };

    
    /**
     * Unlike the other five event classes, this one is public.
     */
    public class TrafficBoxUpdated extends ParamEvent<TrafficBox>
    {
        public TrafficBoxUpdated(TrafficBox trafficBox)
        {
            super(trafficBox);
        }

        public void doFire()
        {
            getListener().trafficBoxUpdated(getParam());
        }

        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    };

}
