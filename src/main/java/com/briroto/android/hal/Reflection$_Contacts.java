/*
 * Static pass-throughs to the platform contacts table: its address, and a stream of one contact's
 * photo, the high-resolution one when preferHighres is set.
 */
package com.briroto.android.hal;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

///  The people in the device's contacts (android.provider.ContactsContract.Contacts).
final class Reflection$_Contacts
{
    static Uri CONTENT_URI()
    {
        return ContactsContract.Contacts.CONTENT_URI;
    }

    static InputStream openContactPhotoInputStream(ContentResolver resolver, Uri contactUri, boolean preferHighres)
    {
        // The platform returns null when the contact has no photo; the caller must close a
        // returned stream.
        return ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri, preferHighres);
    }
}
