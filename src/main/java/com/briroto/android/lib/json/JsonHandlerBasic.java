/*
 * Each method returns true, which is what lets the parser go on. An override that returns false
 * ends the parse at that event, while the events left alone keep the parse going.
 */
package com.briroto.android.lib.json;

///  A handler that ignores every event; subclasses override those they need.
public class JsonHandlerBasic implements GJsonHandler
{
    public boolean startObject(int depth)
    {
        return true;
    }

    public boolean endObject(int depth)
    {
        return true;
    }

    public boolean startArray(int depth)
    {
        return true;
    }

    public boolean endArray(int depth)
    {
        return true;
    }

    public boolean startPair(int depth, String name)
    {
        return true;
    }

    public boolean endPair(int depth)
    {
        return true;
    }

    public boolean primitive(int depth, GJsonPrimitive primitive)
    {
        return true;
    }
}
