package com.briroto.android.hal.utils;

///  Base64 text of bytes. Option 16 gives the URL-safe alphabet; other options the standard one.
public class Base64
{
    public static final int URL_SAFE = 16;

    public static String encodeBytes(byte[] data)
    {
        return encodeBytes(data, 0);
    }

    public static String encodeBytes(byte[] data, int options)
    {
        return encode(data, data.length, options);
    }

    public static String encode(byte[] data, int length, int options)
    {
        java.util.Base64.Encoder encoder = (0 != (options & URL_SAFE)) ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        byte[] bytes = data;
        if (length != data.length)
        {
            bytes = new byte[length];
            System.arraycopy(data, 0, bytes, 0, length);
        }
        return encoder.encodeToString(bytes);
    }

    ///  The bytes of standard or URL-safe Base64 text; spaces and line breaks are skipped.
    public static byte[] decode(String text)
    {
        String clean = text.replaceAll("\\s", "");
        if (clean.indexOf('-') >= 0 || clean.indexOf('_') >= 0)
        {
            return java.util.Base64.getUrlDecoder().decode(clean);
        }
        return java.util.Base64.getDecoder().decode(clean);
    }
}
