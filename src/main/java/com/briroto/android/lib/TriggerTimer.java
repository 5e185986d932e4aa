package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/*package*/ interface TriggerTimer extends GCommon
{
    void start(GBrirotoPrivate briroto, TriggersManager manager);
    void stop();

    /**
     * when is an absolute time on the Briroto clock, not a delay.
     */
    void schedule(long when, String triggerId);
    void cancel(String triggerId);
}
