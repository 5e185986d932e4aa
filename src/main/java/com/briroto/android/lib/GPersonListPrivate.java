/*
 * Internal person list and event sink: it searches a vector of people, takes found people with a
 * percentage, and can be aborted.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

public interface GPersonListPrivate extends GPersonList, GEventSink
{
    GArray<GPerson> getPeople();
    int getPercentage();
    void abort();
    void search(GVector<GPerson> people);
    void setPeopleFound(GVector<GPerson> peopleFound, int percentage);
}
