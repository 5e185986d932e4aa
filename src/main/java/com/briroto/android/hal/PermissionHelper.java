package com.briroto.android.hal;

import android.content.Context;

///  Whether the app holds a permission.
final class PermissionHelper
{
    static boolean hasPermission(Context context, String permission)
    {
        return ContextHolderImpl.hasPermission(context, permission);
    }
}
