/*
 * Receives new fixes and provider state changes.
 */
package com.briroto.android.core;

public interface GLocationListener
{
    void locationChanged(GLocation location);
    void stateChanged(int state);
}
