/*
 * Describes the datatable layout: an array of its column names for projections, and helpers that
 * create the table or drop and recreate it.
 */
package com.ixridor.adformtrackingsdk.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

@Deprecated
public final class DatatableSchema implements BaseColumns {

	/**
	 * This order is the projection order and is independent of the column order in the CREATE
	 * statement.
	 */
	public static final String[] columns = new String[] { 
		_ID,
		"data_name",
		"track_point_id", 
		"type",
		"app_name", 
		"section_name", 
		"parameters_name", 
		"log_time", 
		"ui",
		"parameters"};

	public static void createTable(SQLiteDatabase db) {
		// Besides the generated _id, track_point_id is the only required column, so an insert
		// without it fails; every other column may be null.
		db.execSQL("create table datatable(" + _ID
				+ " integer primary key autoincrement, "
				+ "track_point_id text not null, "
				+ "data_name text, "
				+ "type integer, "
				+ "app_name text, "
				+ "section_name text, "
				+ "parameters_name text, "
				+ "log_time integer, "
				+ "ui text, "
				+ "parameters blob" + " );");
	}

	public static void recreateTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS datatable");
		createTable(db);
	}
}
