/*
 * Gives the current travel mode as an int.
 */
package com.briroto.android.api;

public interface GDirectionsManager
{
    int getTravelMode();
}
