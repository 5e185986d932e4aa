/*
 * Converts invite types between their int codes and their names, in both directions, by passing
 * each call straight to LibFactory.
 */
package com.briroto.android.api;

import com.briroto.android.lib.LibFactory;

///  Names of the invite types ("sms", "email", ...).
public class BrirotoTools
{
    public static String inviteTypeEnumToString(int type)
    {
        return LibFactory.getInviteTypeName(type);
    }

    public static int inviteTypeStringToEnum(String name)
    {
        return LibFactory.parseInviteType(name);
    }
}
