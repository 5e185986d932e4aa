/*
 * Wraps a Play Services Geofence object; init() only loads the library class into the public
 * _Geofence field, and self() hands back the wrapped object for reflective calls.
 */
package com.briroto.android.hal.gms.location;

///  A Play Services geofence, reached by reflection.
public class Geofence
{
    public static Class<?> _Geofence; // com.google.android.gms.location.Geofence

    private final Object delegate;

    public Geofence(Object delegate)
    {
        this.delegate = delegate;
    }

    public static boolean init()
    {
        try
        {
            _Geofence = Class.forName("com.google.android.gms.location.Geofence");
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    ///  The Play Services object.
    public Object self()
    {
        return delegate;
    }
}
