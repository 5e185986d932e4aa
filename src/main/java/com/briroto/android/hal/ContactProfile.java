package com.briroto.android.hal;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.briroto.android.core.GDrawable;
import com.briroto.android.hal.android.provider.ContactsContract;
import com.briroto.android.hal.android.provider.ContactsContract$DisplayPhoto;
import com.briroto.android.hal.android.provider.ContactsContract$Profile;
import com.briroto.android.lib.Debug;

import java.io.BufferedInputStream;
import java.io.InputStream;

final class ContactProfile implements GUserProfile
{
    @Override
    public final boolean fetch()
    {
        // If everything is initialized properly...
        ContactsContract.init();
        Uri profileUri = ContactsContract$Profile.CONTENT_URI;
        if (profileUri != null)
        {
            // Look for name at least
            return readProfile(profileUri);
        }

        // Default means no access or no support
        return false;
    }

    @Override
    public final String getName()
    {
        return m_name;
    }

    @Override
    public final GDrawable getAvatar()
    {
        return m_avatar;
    }

    ///// Internal Methods ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Given a URI that should point to a single user/contact, attempt to extract some primary information.
     * @return true if some information could be extracted successfully
     */
    private boolean readProfile(Uri profileUri)
    {
        boolean result = false;
        try
        {
            // First make sure we have permission to query contacts
            String requiredPermission = "android.permission.READ_CONTACTS";
            if ((ContextHolderImpl.hasPermission(m_context, requiredPermission)) &&
               (ContextHolderImpl.hasPermission(m_context, "android.permission.READ_PROFILE")))
            {
                // Query the user's info
                android.content.ContentResolver contentResolver = m_context.getContentResolver();
                Cursor profileCursor = contentResolver.query(profileUri, null, null, null, null);
                if (profileCursor == null)
                {
                    return false;
                }

                // Move to the first record
                if (!profileCursor.moveToFirst())
                {
                    profileCursor.close();
                    return false;
                }
                try
                {
                    // Try to get name
                    int index = profileCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    if (index >= 0)
                    {
                        m_name = profileCursor.getString(index);
                        if (Helpers.isEmpty(m_name))
                        {
                            m_name = null;
                        }
                    }
                    else
                    {
                        m_name = null;
                    }

                    // Try to get profile photo
                    m_avatar = loadAvatar(m_context, profileCursor);
                }
                catch (Throwable ex)
                {
                    // Ignore
                }

                // Close the cursor
                profileCursor.close();
                result = true;
            }
        }
        catch (Throwable ignore)
        {
        }

        // Return result
        return result;
    }

    /**
     * Attempt to load a profile avatar from the available information.
     * @return the drawable if possible, else null
     */
    private static GDrawable loadAvatar(Context context, Cursor profileCursor)
    {
        Uri contactUri = null;
        InputStream avatarStream = null;
        GDrawable avatar = null;
        try
        {
            // Get access to the content resolver
            ContentResolver contentResolver = context.getContentResolver();

            // Attempt to get a stream to the avatar in decreasing desirability
            // First try to get the photo thumb uri
            int index = profileCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
            if ((index >= 0) && (avatarStream == null))
            {
                String photoThumbUri = profileCursor.getString(index);
                if (!Helpers.isEmpty(photoThumbUri))
                {
                    try
                    {
                        avatarStream = contentResolver.openInputStream(Uri.parse(photoThumbUri));
                    }
                    catch (Throwable ex)
                    {
                        Debug.ex(ex, false);
                    }
                }
            }

            // Next try to get the full photo uri
            if (avatarStream == null)
            {
                index = profileCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                if (index >= 0)
                {
                    String photoUri = profileCursor.getString(index);
                    if (!Helpers.isEmpty(photoUri))
                    {
                        try
                        {
                            avatarStream = contentResolver.openInputStream(Uri.parse(photoUri));
                        }
                        catch (Throwable ex)
                        {
                            Debug.ex(ex, false);
                        }
                    }
                }
            }

            // Try by contact ID
            if (avatarStream == null)
            {
                index = profileCursor.getColumnIndex(android.provider.ContactsContract.Data.CONTACT_ID);
                if ((index >= 0) && (!profileCursor.isNull(index)))
                {
                    // Build content URI for the contact
                    long id = profileCursor.getLong(index);
                    contactUri = ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, id);
                    try
                    {
                        // Open the input stream for the contact's avatar
                        avatarStream = android.provider.ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);
                    }
                    catch (Throwable ex)
                    {
                        Debug.ex(ex, false);
                    }
                }
            }

            // If we still don't have a stream but we do have a contact URI, try the contact's photo directory
            if ((avatarStream == null) && (contactUri != null))
            {
                Uri contactPhotoUri = Uri.withAppendedPath(contactUri, android.provider.ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                try
                {
                    avatarStream = contentResolver.openInputStream(contactPhotoUri);
                }
                catch (Throwable ex)
                {
                    Debug.log(1, ex.toString());
                }
            }

            // If we still don't have anything, try by file
            if (avatarStream == null)
            {
                index = profileCursor.getColumnIndex(android.provider.ContactsContract.Data.PHOTO_FILE_ID);
                if ((index >= 0) && (!profileCursor.isNull(index)))
                {
                    // Build content URI for the avatar
                    int id = profileCursor.getInt(index);
                    Uri photoFileUri = ContentUris.withAppendedId(ContactsContract$DisplayPhoto.CONTENT_URI, id);
                    try
                    {
                        avatarStream = contentResolver.openInputStream(photoFileUri);
                    }
                    catch (Throwable ex)
                    {
                        Debug.log(1, ex.toString());
                    }
                }
            }

            // If we got a stream, create a drawable
            if (avatarStream != null)
            {
                // Buffer the stream
                BufferedInputStream bufferedStream = new BufferedInputStream(avatarStream);
                try
                {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bufferedStream);
                    avatar = new BitmapImage(drawable);
                }
                catch (Throwable ex)
                {
                    Debug.ex(ex, false);
                }

                // Close the streams
                try
                {
                    avatarStream.close();
                    bufferedStream.close();
                }
                catch (Throwable ig)
                {
                    Debug.ex(ig, false);
                }
            }
        }
        catch (Throwable ex)
        {
            Debug.ex(ex, false);
        }

        // Return null on error
        return avatar;
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private Context m_context;
    private String m_name;
    private GDrawable m_avatar;

    ///// Constructor /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a profile based on the specified context. Call fetch() to read the profile.
     */
    public ContactProfile(Context context)
    {
        m_context = context;
    }
}
