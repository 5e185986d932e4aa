/*
 * Static string, number and array utilities, each a thin wrapper over a Java or Android library
 * call that handles bad input in its own way. Some map null to the empty string, the parsers map
 * malformed text to zero, and the substring helpers clamp the end index to the string's length.
 * The class keeps no state; only log and logTODO reach outside, to the library's Debug logger, and
 * formatDuration uses DateUtils.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.text.format.DateUtils;

import com.briroto.android.core.GArray;
import com.briroto.android.lib.Debug;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Helpers
{
    ///  Marks a string that the code keeps as it is: the string is returned unchanged.
    public static String staticString(String str)
    {
        return str;
    }

    ///  Hands out a reference to the given object (itself), typed as the caller needs it.
    public static <T> T wrapThis(T self)
    {
        return self;
    }

    public static boolean isEmpty(String str)
    {
        // Null and the empty string both count as empty; a string of spaces does not.
        return null == str || 0 == str.length();
    }

    public static String emptyString()
    {
        return "";
    }

    public static String safeStr(String str)
    {
        return null == str ? "" : str;
    }

    public static String safeTrim(String str)
    {
        return null == str ? "" : str.trim();
    }

    public static boolean safeEquals(String a, String b)
    {
        // Two nulls are equal; null and any non-null string are not.
        return null == a ? null == b : a.equals(b);
    }

    public static boolean safeEqualsIgnoreCase(String a, String b)
    {
        return null == a ? null == b : a.equalsIgnoreCase(b);
    }

    public static String urlEncode(String str)
    {
        try
        {
            // Null is encoded as the empty string; URLEncoder turns spaces into plus signs and
            // escapes other reserved characters, e.g. "a b&c" gives "a+b%26c".
            return URLEncoder.encode(safeStr(str), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Only reached if the runtime lacks UTF-8, which every Java platform must provide; the
            // raw input, possibly null, is returned.
            return str;
        }
    }

    ///  Escapes a string for use inside a JSON string literal (without the quotes).
    public static String jsonEncode(String str)
    {
        // Unlike urlEncode, a null str throws here; the extra capacity of 8 leaves room for a few
        // escapes before the builder grows.
        StringBuilder sb = new StringBuilder(str.length() + 8);
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            switch (c)
            {
                // Quote, backslash and the five named control characters get their two-character
                // escapes, e.g. a newline becomes backslash followed by n.
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    // Other characters below 0x20 become a six-character escape with four hex
                    // digits, e.g. char 1 ends in 0001; characters from 0x20 up, including
                    // non-ASCII, pass unchanged.
                    if (c < 0x20)
                    {
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                    else
                    {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    ///  Turns any string (an URL) into a name that is safe as a file name.
    public static String filenameEncode(String str)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            // Letters and digits per Character.isLetterOrDigit, which includes non-ASCII letters,
            // stay as they are, as do dot and hyphen; everything else becomes an underscore plus
            // its code in unpadded lowercase hex, e.g. '/' (47) gives _2f and ':' gives _3a.
            if (Character.isLetterOrDigit(c) || '.' == c || '-' == c)
            {
                sb.append(c);
            }
            else
            {
                sb.append('_').append(Integer.toHexString(c));
            }
        }
        return sb.toString();
    }

    public static String substr(String str, int start)
    {
        // Only start is clamped: a start past the end gives the empty string, while a negative
        // start still throws.
        return str.substring(Math.min(start, str.length()));
    }

    public static String substrend(String str, int start, int end)
    {
        // The end is clamped to the length, e.g. substrend("abc", 1, 10) gives "bc"; start is not
        // checked, so a start beyond the clamped end throws.
        return str.substring(start, Math.min(end, str.length()));
    }

    public static String substrlen(String str, int start, int length)
    {
        if (null == str)
        {
            return null;
        }
        // Null passes through as null here, unlike substr and substrend; the length becomes an end
        // index, e.g. start 2 and length 3 read indices 2 to 4, clamped to the string's end.
        return substrend(str, start, start + length);
    }

    public static GVector<String> split(String str, String separator)
    {
        GVector<String> parts = new GVector<String>();
        int start = 0;
        int index;
        // The separator is matched literally, not as a regex, and the part after the last match is
        // always added, so "a,,b," on "," gives "a", "", "b", "" and text without the separator
        // gives one element.
        while (-1 != (index = str.indexOf(separator, start)))
        {
            parts.addElement(str.substring(start, index));
            start = index + separator.length();
        }
        parts.addElement(str.substring(start));
        return parts;
    }

    public static GVector<String> strSplit(String str, char separator)
    {
        return split(str, String.valueOf(separator));
    }

    public static String replaceAll(String str, String regex, String replacement)
    {
        // regex is a Java regular expression and the replacement may refer to groups with a dollar
        // sign, so literal dots or dollars must be escaped by the caller.
        return str.replaceAll(regex, replacement);
    }

    public static String toString(long value)
    {
        return Long.toString(value);
    }

    public static String toString(Object value)
    {
        return String.valueOf(value);
    }

    ///  The number with the given count of decimals.
    public static String toString(double value, int decimals)
    {
        // The US locale keeps the decimal mark a dot on every device, e.g. (3.14159, 2) gives
        // "3.14".
        return String.format(java.util.Locale.US, "%." + decimals + "f", value);
    }

    public static long toLong(String str)
    {
        try
        {
            // Surrounding whitespace is trimmed; malformed text, a decimal point or a value beyond
            // the long range gives 0, while a null str throws from trim.
            return Long.parseLong(str.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public static int parseInt(String str)
    {
        // Narrowing keeps the low 32 bits, so values beyond the int range wrap instead of failing,
        // e.g. "4294967297" gives 1.
        return (int) toLong(str);
    }

    public static double toDouble(String str)
    {
        try
        {
            // Same rules as toLong: trimmed text, 0 for malformed input, and a throw for null.
            return Double.parseDouble(str.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public static byte[] toByteArray(String str)
    {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static char[] toCharArray(String str)
    {
        return str.toCharArray();
    }

    public static String fromCharArray(char[] chars)
    {
        return new String(chars);
    }

    public static boolean isDigit(char c)
    {
        return Character.isDigit(c);
    }

    public static boolean isLetter(char c)
    {
        return Character.isLetter(c);
    }

    ///  Keeps only the digits (and a leading plus) of a phone number.
    public static String getDigitsString(String str)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            // A plus is kept only while nothing has been kept yet, so "+1 (234) 56-7" gives
            // "+1234567" and "1+2" gives "12".
            if (Character.isDigit(c) || ('+' == c && 0 == sb.length()))
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void copyByteArray(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length)
    {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    public static String formatDuration(Context context, long millis, boolean rounded)
    {
        // Milliseconds are cut to whole seconds first; with rounded set, the seconds go up to the
        // next whole minute, e.g. 61500 ms gives 61 s and then 120 s. The context argument is not
        // used.
        long seconds = millis / 1000;
        if (rounded)
        {
            seconds = (seconds + 59) / 60 * 60;
        }
        return DateUtils.formatElapsedTime(seconds);
    }

    public static <T> GArray<T> emptyIfNull(GArray<T> array)
    {
        // Null becomes a new empty vector so callers can iterate without a null check; a non-null
        // array is returned as is.
        return null == array ? new GVector<T>() : array;
    }

    public static void log(int level, String message)
    {
        Debug.log(level, message);
    }

    public static void logTODO()
    {
        Debug.log(2, "TODO: " + new Throwable().getStackTrace()[1]);
    }
}
