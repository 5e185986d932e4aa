package com.briroto.android.lib.json;

///  A scalar value met by the JSON parser. Types: 1 boolean, 2 integer, 3 real, 4 string, 5 null.
public interface GJsonPrimitive
{
    int getType();
    long getLong();
    double getDouble();
    boolean getBool();
    ///  The value as text; unescape resolves escapes of a string (always done here).
    String getString(boolean unescape);
    ///  The value as a new string that the caller keeps.
    String ownString(boolean unescape);
}
