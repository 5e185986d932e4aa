package com.briroto.android.lib;

///  One extra that an app is launched with: its type, name and value (as text).
final class LaunchArgument implements GMethodArgument
{
    private final int _type;
    private final String _name;
    private final String _value;

    LaunchArgument(int type, String name, String value)
    {
        _type = type;
        _name = name;
        _value = value;
    }

    public int getType()
    {
        return _type;
    }

    public String getName()
    {
        return _name;
    }

    public String getValue()
    {
        return _value;
    }
}
