package com.rentatec.navigator_select.util.contacts;

import android.app.Activity;
import android.net.Uri;

/**
 * Reads a contact's postal address; the subclass for the system's contacts API is loaded by name.
 */
public abstract class ViewContactAccessor
{
    protected Activity activity;

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /** The contact's first postal address as one line, or null. */
    public abstract String getAdressFromPublicIntent(Uri contactUri);
}
