/*
 * Adds a sink to the vector only when the given listener is registered on that sink; a null sink
 * adds nothing.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

final class SinkListenerUtil {

    public static void addSinkIfListening(GVector<GEventSink> v, GEventSink sink, GEventListener listener)
    {
        // If this sink is not null
        if (null != sink)
        {
            // Walk the list looking for a match
            int i;
            int hc = listener.hashCode();
            GEventListener l;

            GArray<GEventListener> listeners = sink.getListeners();
            int len = listeners.length();

            for (i = 0; i < len; i++)
            {
                l = listeners.at(i);
                // The hash check is the cheap filter before equals(); the break adds the sink at
                // most once per call.
                if ((hc == l.hashCode()) && l.equals(listener))
                {
                    v.addElement(sink);
                    break;
                }
            }
        }
    }
}
