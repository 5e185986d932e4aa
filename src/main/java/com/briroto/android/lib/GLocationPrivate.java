/*
 * Writable location: time, speed and bearing setters, and GPrimitive encode and decode, with
 * encode taking a mode.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

public interface GLocationPrivate extends GLocation
{
    void setTime(long time);
    void setSpeed(float speed);
    void setBearing(float bearing);
    void encode(GPrimitive container, int mode);
    void decode(GPrimitive container);
}
