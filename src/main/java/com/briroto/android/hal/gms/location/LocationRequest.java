/*
 * Builds a Play Services LocationRequest by reflection. init() resolves the class and its create,
 * setPriority and setInterval methods into static fields. create() makes the library object, the
 * setters forward to it, and getRequest() hands it to code that passes it to the library. All
 * failures are swallowed, so a request made when the library or init is missing holds null and
 * ignores its setters.
 */
package com.briroto.android.hal.gms.location;

import java.lang.reflect.Method;

///  A Play Services location request, reached by reflection.
public class LocationRequest
{
    /**
     * This field is public so that other code can refer to the library class, for example when
     * looking up methods that take a request.
     */
    public static Class<?> _LocationRequest; // com.google.android.gms.location.LocationRequest

    private static Method createMethod;
    private static Method setPriorityMethod;
    private static Method setIntervalMethod;

    private final Object request;

    private LocationRequest(Object request)
    {
        this.request = request;
    }

    public static boolean init()
    {
        try
        {
            _LocationRequest = Class.forName("com.google.android.gms.location.LocationRequest");
            createMethod = _LocationRequest.getMethod("create");
            setPriorityMethod = _LocationRequest.getMethod("setPriority", int.class);
            setIntervalMethod = _LocationRequest.getMethod("setInterval", long.class);
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    ///  A new request; it holds no Play Services object when the library is missing.
    public static LocationRequest create()
    {
        Object request = null;
        try
        {
            // Before a successful init, createMethod is null, so this throws inside the try and
            // the request stays null.
            request = createMethod.invoke(null);
        }
        catch (Throwable t)
        {
        }
        return new LocationRequest(request);
    }

    public void setPriority(int priority)
    {
        try
        {
            // The int is boxed for invoke, and any object the library returns is discarded; this
            // wrapper keeps the same request object.
            setPriorityMethod.invoke(request, priority);
        }
        catch (Throwable t)
        {
        }
    }

    public void setInterval(long millis)
    {
        try
        {
            // A failure here, including a null request, leaves the interval unset without any
            // notice.
            setIntervalMethod.invoke(request, millis);
        }
        catch (Throwable t)
        {
        }
    }

    ///  The Play Services object.
    public Object getRequest()
    {
        // Null when create() could not make the library object.
        return request;
    }
}
