/*
 * Serves the two SDK tables, datatable and fb_event_table, through a ContentProvider backed by
 * DatabaseHelper. onCreate reads the authority from a string resource, publishes it in
 * ProviderAuthority, and registers one table URI and one row URI per table. Each operation takes
 * the table name from the first path segment; for row URIs it also restricts by the _id taken from
 * the last segment. insert, update and delete then notify observers of the URI, so cursors
 * returned by query can refresh.
 */
package com.ixridor.adformtrackingsdk.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

@Deprecated
public class AdformContentProvider extends ContentProvider {

	private static final UriMatcher uriMatcher;
	private DatabaseHelper dbHelper;

	static {
		// Starts empty; URIs are added in onCreate once the authority is known.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	}

	@Override
	public boolean onCreate() {
		boolean isOk = true;
		try {
			String packageName = getContext().getPackageName();
			// The resource is looked up by name at run time so the host app supplies the
			// authority. A missing resource yields id 0, getString then throws, and control lands
			// in the catch.
			int stringIdentifiers = getContext().getResources().getIdentifier(
					"adform_content_provider_authorities", "string",
					packageName);
			ProviderAuthority.authority = getContext().getString(
					stringIdentifiers);

			// Odd codes match whole tables, even codes match single rows
			uriMatcher.addURI(ProviderAuthority.authority, "datatable",
					1);
			uriMatcher.addURI(ProviderAuthority.authority, "datatable/#",
					2);
			uriMatcher.addURI(ProviderAuthority.authority,
					"fb_event_table", 3);
			uriMatcher.addURI(ProviderAuthority.authority,
					"fb_event_table/#", 4);
			dbHelper = new DatabaseHelper(getContext());
		} catch (Exception e) {
			Log.e("AdformTrackingSdk",
					"adform_content_provider_authorities is not found in string.xml");
			// Returning false reports a failed start, and dbHelper stays unset.
			isOk = false;
		}

		return isOk;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int uriType = uriMatcher.match(uri);
		if (uriType != UriMatcher.NO_MATCH) {
			// A row URI such as datatable/7 adds _id=7 to the WHERE clause, which the builder
			// combines with any caller selection.
			if (uriType % 2 == 0) {
				qb.appendWhere("_id=" + uri.getLastPathSegment());
			}
			qb.setTables(uri.getPathSegments().get(0));
		} else {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = qb.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		// The cursor watches this URI, so notifyChange from insert, update or delete refreshes it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;

	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		long id = 0;
		// Only table URIs accept inserts; a row URI such as datatable/7 is rejected with
		// IllegalArgumentException.
		if (uriType != UriMatcher.NO_MATCH && uriType % 2 == 1) {
			id = sqlDb.insert(uri.getPathSegments().get(0), null, values);
			getContext().getContentResolver().notifyChange(uri, null);
		} else {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Appends the new row id, so .../datatable with id 12 becomes .../datatable/12. When
		// SQLiteDatabase.insert fails it returns -1, which then becomes the last segment.
		return Uri.parse(uri + "/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		String tableName = uri.getPathSegments().get(0);

		int rowsDeleted = 0;
		if (uriType != UriMatcher.NO_MATCH) {
			if (uriType % 2 == 0) {
				String id = uri.getLastPathSegment();
				// For datatable/5 with selection type=1, the clause becomes _id=5 and type=1, and
				// selectionArgs fill the caller's placeholders.
				if (TextUtils.isEmpty(selection)) {
					rowsDeleted = sqlDb.delete(tableName, DatatableSchema._ID
							+ "=" + id, null);
				} else {
					rowsDeleted = sqlDb.delete(tableName, DatatableSchema._ID
							+ "=" + id + " and " + selection, selectionArgs);
				}
			} else {
				rowsDeleted = sqlDb.delete(uri.getPathSegments().get(0),
						selection, selectionArgs);
			}
		} else {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers are notified even when no row was removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		String tableName = uri.getPathSegments().get(0);

		int rowsUpdated = 0;
		if (uriType != UriMatcher.NO_MATCH) {
			// Row URIs combine the _id with the caller selection the same way delete does.
			if (uriType % 2 == 0) {
				String id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					rowsUpdated = sqlDb.update(tableName, values,
							DatatableSchema._ID + "=" + id, null);
				} else {
					rowsUpdated = sqlDb.update(tableName, values,
							DatatableSchema._ID + "=" + id + " and "
									+ selection, selectionArgs);
				}
			} else {
				rowsUpdated = sqlDb.update(uri.getPathSegments().get(0),
						values, selection, selectionArgs);
			}
		} else {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}
}
