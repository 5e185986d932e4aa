package com.briroto.android.hal.android.provider;

///  The parts of the platform's contacts provider that came with later Android versions: the
///  user's own profile and display photos.
public class ContactsContract
{
    ///  Fills in the addresses from the platform; they are null where it lacks them.
    public static void init()
    {
        ContactsContract$Profile.CONTENT_URI = android.provider.ContactsContract.Profile.CONTENT_URI;
        ContactsContract$DisplayPhoto.CONTENT_URI = android.provider.ContactsContract.DisplayPhoto.CONTENT_URI;
    }
}
