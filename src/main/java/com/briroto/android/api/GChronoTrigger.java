/*
 * A trigger that adds a name and a time to GTrigger.
 */
package com.briroto.android.api;

public interface GChronoTrigger extends GTrigger
{
    String getName();
    long getTime();
}
