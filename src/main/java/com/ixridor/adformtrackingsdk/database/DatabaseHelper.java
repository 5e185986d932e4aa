/*
 * Opens AdformTrackingSdk.db at schema version 3 and creates both SDK tables the first time the
 * database is used.
 */
package com.ixridor.adformtrackingsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@Deprecated
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();

	public DatabaseHelper(Context context) {
		super(context, "AdformTrackingSdk.db", null,
				3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DatatableSchema.createTable(db);
		FbEventTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops and rebuilds both tables, so stored rows are discarded rather
		// than migrated.
		DatatableSchema.recreateTable(db);
		FbEventTable.recreateTable(db);
	}

}
