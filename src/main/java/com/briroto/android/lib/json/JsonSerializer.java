package com.briroto.android.lib.json;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

///  Converts between JSON text and GPrimitive trees.
public class JsonSerializer
{
    public static String toString(GPrimitive primitive)
    {
        StringBuilder builder = new StringBuilder();
        writeValue(builder, primitive);
        return builder.toString();
    }

    ///  The JSON text of the value; sizeHint is the expected length.
    public static String toString(GPrimitive primitive, int sizeHint)
    {
        StringBuilder builder = new StringBuilder(Math.max(16, sizeHint));
        writeValue(builder, primitive);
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

    /**
     * Appends the JSON form of a GPrimitive tree to the caller's builder, recursing once per level of
     * nesting.
     */
    public static void writeValue(StringBuilder builder, GPrimitive prim)
    {
        if (prim == null)
        {
            builder.append("null");
        }
        else
        {
            // Type codes other than the ones handled below append nothing.
            switch (prim.type())
            {
                case 2: // dictionary
                    builder.append('{');
                    Enumeration<String> keys = prim.getKeys();
                    // hasMoreElements is re-read after each entry, so a comma goes only between
                    // entries and an empty dictionary gives "{}".
                    for (boolean hasMoreElements = keys.hasMoreElements(); hasMoreElements;)
                    {
                        String key = keys.nextElement();
                        builder.append('"');
                        builder.append(Helpers.jsonEncode(key));
                        builder.append("\":");
                        writeValue(builder, prim.get(key));
                        hasMoreElements = keys.hasMoreElements();
                        if (hasMoreElements)
                        {
                            builder.append(',');
                        }
                    }
                    builder.append('}');
                    break;

                case 32: // string
                    String value = prim.getString();
                    // An empty value and an empty encoding both give "", so a string type always
                    // ends up as a quoted string.
                    if (Helpers.isEmpty(value))
                    {
                        builder.append("\"\"");
                    }
                    else
                    {
                        String jsonEncodedValue = Helpers.jsonEncode(value);
                        if (Helpers.isEmpty(jsonEncodedValue))
                        {
                            builder.append("\"\"");
                        }
                        else
                        {
                            builder.append('"');
                            builder.append(jsonEncodedValue);
                            builder.append('"');
                        }
                    }
                    break;

                case 8: // integer
                    builder.append(prim.getLong());
                    break;

                case 4: // floating point
                    double d = prim.getDouble();
                    // NaN has no JSON literal, so it is written as null.
                    if (Double.isNaN(d))
                    {
                        builder.append("null");
                    }
                    else
                    {
                        builder.append(d);
                    }
                    break;

                case 16: // boolean
                    if (prim.getBool())
                    {
                        builder.append("true");
                    }
                    else
                    {
                        builder.append("false");
                    }
                    break;

                case 64: // null
                    builder.append("null");
                    break;

                case 1: // array
                    builder.append('[');
                    int size = prim.size();
                    for (int ii = 0; ii < size; ++ii)
                    {
                        writeValue(builder, prim.get(ii));
                        // A comma is written after every element except the last, so size 0 gives
                        // "[]".
                        if (ii < (size - 1))
                        {
                            builder.append(',');
                        }
                    }
                    builder.append(']');
                    break;
            }
        }
    }
}
