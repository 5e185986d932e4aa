package com.briroto.android.hal.android.provider;

import android.net.Uri;

///  The contacts' full-size photos (set by ContactsContract.init).
public class ContactsContract$DisplayPhoto
{
    public static Uri CONTENT_URI;
}
