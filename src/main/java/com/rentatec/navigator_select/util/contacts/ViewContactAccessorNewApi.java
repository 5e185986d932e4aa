package com.rentatec.navigator_select.util.contacts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Contact addresses through ContactsContract. The URI is a contact or one of its postal rows.
 */
public class ViewContactAccessorNewApi extends ViewContactAccessor
{
    @Override
    public String getAdressFromPublicIntent(Uri contactUri)
    {
        final String contactId = contactUri.getLastPathSegment();
        // A data URI names the postal row itself, any other the contact.
        final String idColumn = contactUri.toString().startsWith(ContactsContract.Data.CONTENT_URI.toString())
                ? ContactsContract.Data._ID : ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID;
        final Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS },
                idColumn + " = ?",
                new String[] { contactId }, null);
        if (cursor == null)
        {
            return null;
        }
        try
        {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0).replace('\n', ' ') : null;
        }
        finally
        {
            cursor.close();
        }
    }
}
