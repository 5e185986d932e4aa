/*
 * A platform-neutral description of an intent, made of an action, package, class, type, flags,
 * data URI and typed extras, which GInvocationAgent launches or broadcasts.
 */
package com.briroto.android.hal;

public interface GIntent
{
    void setAction(String action);
    void setPackage(String packageName);
    void setClassName(String className);
    void setType(String type);
    void setFlags(int flags);
    void setData(String uri);
    void putExtra(String name, int value);
    void putExtra(String name, long value);
    void putExtra(String name, float value);
    void putExtra(String name, double value);
    void putExtra(String name, boolean value);
    void putExtra(String name, String value);
}
