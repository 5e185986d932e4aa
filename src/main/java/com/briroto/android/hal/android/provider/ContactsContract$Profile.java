package com.briroto.android.hal.android.provider;

import android.net.Uri;

///  The user's own contact (set by ContactsContract.init).
public class ContactsContract$Profile
{
    public static Uri CONTENT_URI;
}
