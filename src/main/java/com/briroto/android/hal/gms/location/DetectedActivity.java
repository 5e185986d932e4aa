package com.briroto.android.hal.gms.location;

import java.lang.reflect.Method;

///  An activity that Play Services detected (walking, driving, ...), reached by reflection.
public class DetectedActivity
{
    private static Method getTypeMethod;
    private static Method getConfidenceMethod;

    private final Object delegate;

    public DetectedActivity(Object delegate)
    {
        this.delegate = delegate;
    }

    public static boolean init()
    {
        try
        {
            Class<?> cls = Class.forName("com.google.android.gms.location.DetectedActivity");
            getTypeMethod = cls.getMethod("getType");
            getConfidenceMethod = cls.getMethod("getConfidence");
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    ///  The kind of activity; 4 (unknown) when it cannot be read.
    public int getType()
    {
        try
        {
            return (Integer) getTypeMethod.invoke(delegate);
        }
        catch (Throwable t)
        {
            return 4;
        }
    }

    ///  The confidence, 0 to 100; 0 when it cannot be read.
    public int getConfidence()
    {
        try
        {
            return (Integer) getConfidenceMethod.invoke(delegate);
        }
        catch (Throwable t)
        {
            return 0;
        }
    }
}
