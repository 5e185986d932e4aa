package com.rentatec.navigator_select.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

/**
 * Runs the lists' provider queries and deletions off the UI thread.
 */
public class AsyncQueryHelper extends AsyncQueryHandler
{
    public AsyncQueryHelper(ContentResolver resolver)
    {
        super(resolver);
    }
}
