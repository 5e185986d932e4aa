package com.briroto.android.lib.json;

///  One token of a JSON text: its type and where it stands in the buffer (_end is exclusive; a
///  string token spans its contents without the quotes).
public class JsonToken
{
    public static final int NONE = 0;
    public static final int OBJECT_START = 1;
    public static final int OBJECT_END = 2;
    public static final int ARRAY_START = 3;
    public static final int ARRAY_END = 4;
    public static final int COLON = 5;
    public static final int STRING = 6;
    public static final int INTEGER = 7;
    public static final int DOUBLE = 8;
    public static final int TRUE = 9;
    public static final int FALSE = 10;
    public static final int NULL = 11;
    public static final int COMMA = 12;
    public static final int ERROR = 13;

    public int _type;
    public int _start;
    public int _end;
    ///  True when the string token holds escapes.
    public boolean _escaped;
}
