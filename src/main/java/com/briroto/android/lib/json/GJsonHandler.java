package com.briroto.android.lib.json;

///  Receives the events of the JSON parser. Depths count objects and arrays from the root (1); a
///  pair or primitive has the depth of its container. Returning false stops the parse.
public interface GJsonHandler
{
    boolean startObject(int depth);
    boolean endObject(int depth);
    boolean startArray(int depth);
    boolean endArray(int depth);
    boolean startPair(int depth, String name);
    boolean endPair(int depth);
    boolean primitive(int depth, GJsonPrimitive primitive);
}
