/*
 * Turns activity-recognition broadcasts into calls on every listener registered with the owning
 * ActivityProvider, passing a remapped activity code and the confidence. The provider registers
 * this receiver when its first listener arrives and unregisters it when the last one leaves. The
 * receiver reads the provider's m_listeners directly, so results reach listeners only while at
 * least one registration exists.
 */
package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briroto.android.hal.gms.location.ActivityRecognitionResult;
import com.briroto.android.hal.gms.location.DetectedActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class ActivityResultReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Any exception, including one thrown by a listener, is swallowed; it ends delivery for
        // this broadcast, so the remaining listeners are skipped.
        try
        {
            // Broadcasts that carry no recognition result are ignored.
            if (ActivityRecognitionResult.hasResult(intent))
            {
                // Get the result
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
                DetectedActivity activity = result.getMostProbableActivity();
                if (activity != null)
                {
                    // Translate to abstracted interface
                    int abstractedActivity = 0;
                    int rawActivity = activity.getType();
                    // Raw types 0, 1, 2 and 3 map to 1, 2, 3 and 4, and type 5 maps to 5. Any
                    // other type, such as 4, leaves the code at 0, and listeners still receive
                    // that 0.
                    switch (rawActivity)
                    {
                    case 0:
                        abstractedActivity = 1;
                        break;
                    case 1:
                        abstractedActivity = 2;
                        break;
                    case 2:
                        abstractedActivity = 3;
                        break;
                    case 3:
                        abstractedActivity = 4;
                        break;
                    case 5:
                        abstractedActivity = 5;
                        break;
                    };

                    // Gather the other details
                    int confidence = activity.getConfidence();

                    // Forward to listeners
                    Set<Map.Entry<GActivityListener, ActivityListenerEntry>> set = m_owner.m_listeners.entrySet();
                    Iterator<Map.Entry<GActivityListener, ActivityListenerEntry>> iter = set.iterator();
                    // Every registered listener gets the same code and confidence, whatever
                    // interval it asked for.
                    while (iter.hasNext())
                    {
                        GActivityListener listener  = iter.next().getKey();
                        listener.activityRecognized(abstractedActivity, confidence);
                    }
                }
            }
        }
        catch (Throwable ignore)
        {
        }
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    final ActivityProvider              m_owner;

    ///// Constructor /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ActivityResultReceiver(ActivityProvider owner)
    {
        m_owner = owner;
    }
}
