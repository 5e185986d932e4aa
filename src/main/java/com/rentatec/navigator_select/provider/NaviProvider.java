/*
 * Maps content URIs to three database tables by their first path segment, then runs each query,
 * insert, update or delete on the shared helper's database and tells observers of that URI about
 * the change. Tables outside the three, such as contentlist, are refused.
 */
package com.rentatec.navigator_select.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the tables of {@link NaviContract}: content://AUTHORITY/table.
 */
public class NaviProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        return true;
    }

    private static String table(Uri uri)
    {
        final String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!table.equals(NaviContract.NavigationOrigin.TABLE) && !table.equals(NaviContract.Products.TABLE)
                && !table.equals(NaviContract.GooglePurchases.TABLE))
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        final Cursor cursor = DataBaseHelper.getInstance(getContext()).getReadableDatabase()
                .query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the cursor refresh when notifyChange is later called for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        final long id = DataBaseHelper.getInstance(getContext()).getWritableDatabase().insert(table(uri), null, values);
        // Notifies after each write, whether or not a row was affected.
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLite's insert returns -1 on failure, giving null; otherwise the row id is appended,
        // e.g. .../products/7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        final int count = DataBaseHelper.getInstance(getContext()).getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        final int count = DataBaseHelper.getInstance(getContext()).getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        // E.g. vnd.android.cursor.dir/vnd.rentatec.products; unknown tables throw here too.
        return "vnd.android.cursor.dir/vnd.rentatec." + table(uri);
    }
}
