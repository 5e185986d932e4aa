/*
 * Wraps a Play Services ActivityRecognitionResult object that it reaches by reflection. init()
 * must succeed first, because it fills the static Method fields that every other call uses.
 * hasResult and extractResult call static library methods on an intent. getMostProbableActivity
 * calls the wrapped object and wraps the answer in a DetectedActivity. Every failure, including
 * calls made before init, is caught and turned into false or null.
 */
package com.briroto.android.hal.gms.location;

import android.content.Intent;

import java.lang.reflect.Method;

///  The activities that Play Services detected, carried by an intent, reached by reflection.
public class ActivityRecognitionResult
{
    /**
     * These fields are shared by all instances and stay null until init() succeeds.
     */
    private static Method hasResultMethod;
    private static Method extractResultMethod;
    private static Method getMostProbableActivityMethod;

    private final Object delegate;

    private ActivityRecognitionResult(Object delegate)
    {
        this.delegate = delegate;
    }

    public static boolean init()
    {
        try
        {
            // If the library class or a method is absent, this throws and init() returns false.
            Class<?> cls = Class.forName("com.google.android.gms.location.ActivityRecognitionResult");
            hasResultMethod = cls.getMethod("hasResult", Intent.class);
            extractResultMethod = cls.getMethod("extractResult", Intent.class);
            getMostProbableActivityMethod = cls.getMethod("getMostProbableActivity");
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    public static boolean hasResult(Intent intent)
    {
        try
        {
            // The null receiver is used because hasResult is static in the library.
            return (Boolean) hasResultMethod.invoke(null, intent);
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    public static ActivityRecognitionResult extractResult(Intent intent)
    {
        try
        {
            // If the library returns null, this still returns a wrapper around null; its
            // getMostProbableActivity then fails inside the catch and returns null.
            return new ActivityRecognitionResult(extractResultMethod.invoke(null, intent));
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    public DetectedActivity getMostProbableActivity()
    {
        try
        {
            // The DetectedActivity accessors also need DetectedActivity.init() to have succeeded,
            // or they return their defaults.
            return new DetectedActivity(getMostProbableActivityMethod.invoke(delegate));
        }
        catch (Throwable t)
        {
            return null;
        }
    }
}
