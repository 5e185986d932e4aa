package com.briroto.android.lib.json;

import com.briroto.android.core.GPrimitive;

///  Converts between JSON text and GPrimitive trees.
public class JsonSerializer
{
    public static String toString(GPrimitive primitive)
    {
        StringBuilder builder = new StringBuilder();
        JsonSerializer2.writeValue(builder, primitive);
        return builder.toString();
    }

    ///  The JSON text of the value; sizeHint is the expected length.
    public static String toString(GPrimitive primitive, int sizeHint)
    {
        StringBuilder builder = new StringBuilder(Math.max(16, sizeHint));
        JsonSerializer2.writeValue(builder, primitive);
        return builder.toString();
    }

    ///  The value of the JSON text, or null if it does not parse.
    public static GPrimitive toPrimitive(String json)
    {
        JsonParser parser = new JsonParser();
        LoggingJsonHandler handler = new LoggingJsonHandler(parser, 0);
        parser.pushHandler(handler, 0);
        return parser.parse(json) ? handler.getPrimitive() : null;
    }
}
