/*
 * Describes fb_event_table: each row holds an event name, a value to sum, a log time, ui text and
 * a parameters blob. DatabaseHelper uses its create and drop-and-recreate helpers.
 */
package com.ixridor.adformtrackingsdk.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

@Deprecated
public final class FbEventTable implements BaseColumns {

	public static final String[] columns = new String[] { _ID,
			"event_name", "value_to_sum",
			"log_time", "ui", "parameters" };

	public static void createTable(SQLiteDatabase db) {
		// event_name is the only required column besides _id; value_to_sum is declared as integer.
		db.execSQL("create table fb_event_table(" + _ID
				+ " integer primary key autoincrement, "
				+ "event_name text not null, "
				+ "value_to_sum integer, "
				+ "log_time integer, " + "ui text, "
				+ "parameters BLOB );");
	}

	public static void recreateTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS fb_event_table");
		createTable(db);
	}

}
