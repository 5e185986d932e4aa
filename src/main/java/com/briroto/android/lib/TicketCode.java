package com.briroto.android.lib;

import java.util.Locale;

///  Invite codes: numbers written in base 32 (digits and letters without I, L, O and U).
public class TicketCode
{
    private static final String ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";

    ///  The code in its normal form (upper case, no separators, look-alike letters replaced), or
    ///  null if it is no code.
    public static String cleanupInviteCode(String input)
    {
        if (null == input)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(input.length());
        for (char c : input.trim().toUpperCase(Locale.US).toCharArray())
        {
            if ('-' == c || ' ' == c)
            {
                continue;
            }
            if ('O' == c)
            {
                c = '0';
            }
            else if ('I' == c || 'L' == c)
            {
                c = '1';
            }
            if (ALPHABET.indexOf(c) < 0)
            {
                return null;
            }
            sb.append(c);
        }
        return (0 == sb.length() || sb.length() > 12) ? null : sb.toString();
    }

    ///  The number of a code in normal form, or 0 if it is none.
    public static long base32ToLong(String code)
    {
        if (null == code || 0 == code.length() || code.length() > 12)
        {
            return 0;
        }
        long value = 0;
        for (int i = 0; i < code.length(); i++)
        {
            int digit = ALPHABET.indexOf(code.charAt(i));
            if (digit < 0)
            {
                return 0;
            }
            value = (value << 5) | digit;
        }
        return value;
    }

    ///  The number of any code, or 0 if it is none.
    public static long toLong(String code)
    {
        return base32ToLong(cleanupInviteCode(code));
    }

    ///  What a code stands for, held in its lowest three bits.
    public static int getInviteAspect(long id)
    {
        return (int) (id & 7);
    }
}
