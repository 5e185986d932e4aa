/*
 * Opens one SQLite file through a single helper per application context and creates its five
 * tables on first open; the provider and the content service both reach it through getInstance.
 */
package com.rentatec.navigator_select.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the provider's tables, the downloadable content list and the driving
 * statistics.
 */
public final class DataBaseHelper extends SQLiteOpenHelper
{
    /** The content list columns read for the size still to download: size, map id, installed. */
    public static final String[] columns = { "size", "map_id", "installed" };

    private static DataBaseHelper instance;
    private final Context context;

    private DataBaseHelper(Context context)
    {
        // Schema version 1 of navi.db: onCreate runs only when the file does not exist yet, and
        // onUpgrade only when this number rises above the stored one.
        super(context, "navi.db", null, 1);
        this.context = context;
    }

    /** One helper per application instance. */
    public static synchronized DataBaseHelper getInstance(Context context)
    {
        // An activity and its application yield the same application context, so they share one
        // helper; only a different application context builds a new one.
        if (instance == null || instance.context != context.getApplicationContext())
        {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE push_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid TEXT, title TEXT, text TEXT, html_text TEXT, expiration TEXT, display INTEGER)");
        // google_state starts at -1 when an insert leaves it out.
        db.execSQL("CREATE TABLE products (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, product_key TEXT, name TEXT, expiration TEXT, activation_state TEXT, google_state INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE google_purchases (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, google_state INTEGER DEFAULT -1)");
        // installed is text with default '0'; ChromiumService fills compressed_size from size when
        // the server omits it.
        db.execSQL("CREATE TABLE contentlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, map_id TEXT, path TEXT, size INTEGER, compressed_size INTEGER, installed TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE statistics_infos (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
