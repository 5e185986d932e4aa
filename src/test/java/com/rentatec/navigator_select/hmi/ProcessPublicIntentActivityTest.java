/*
 * Hands contact addresses and a directions link to the app as public VIEW intents and checks where
 * each one ends up. Some tests leave the contacts lookup empty or give it a cursor of nulls, and
 * those reach the not-found message. One test registers a small contacts provider of its own to
 * check which postal row is read. Each test builds its own AppRunner, and tearDown resets the
 * shared application afterwards.
 */
package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/**
 * A contact's address handed to the app by the contacts app.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessPublicIntentActivityTest {

    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    /** A contact's postal address handed to the app ends on the not-found message. */
    private void assertAContactsAddressIsNotFound() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        // This is the URI and item type the contacts app sends for one postal-address data row,
        // here the row with id 5.
        runner.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.android.contacts/data/5"),
                "vnd.android.cursor.item/postal-address_v2"));
        runner.input("Accept");
        // The intent is still accepted, but it lands on a confirm screen instead of a destination.
        assertEquals(ConfirmScreen.class, runner.top().getClass());
        assertEquals(app.getString(R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND),
                ((TextView) runner.top().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aContactWithoutAnAddressIsNotFound() throws Exception {
        // Nothing is set up for the contacts authority or the postal content URI here, so the
        // handed-over row has no address to read.
        assertAContactsAddressIsNotFound();
    }

    @Test
    public void aDirectionsLinkToSouthernAndWesternCoordinatesOpensThatPlace() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        // Both coordinates in the daddr parameter are negative, which means south and west.
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?daddr=-33.87,-70.5")));
        runner.input("Accept");
        assertEquals(DestinationOverviewActivity.class, runner.top().getClass());
        // The signs are kept, and each value is shown with five decimals: -33.87 becomes
        // -33.87000.
        assertEquals("-33.87000, -70.50000", ((TextView) runner.top().findViewById(R.id.text)).getText().toString());
    }

    /** A contact whose postal row holds no formatted address is not found either. */
    @Test
    public void aContactWhosePostalRowHasNoFormattedAddressIsNotFound() throws Exception {
        // This cursor reports one row, because moveToFirst succeeds, but every column is null and
        // getString returns null for any index. Its close does nothing.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public boolean isNull(int column) {
                return true;
            }

            @Override
            public String getString(int column) {
                return null;
            }

            @Override
            public void close() {
            }
        });
        assertAContactsAddressIsNotFound();
    }

    /** The contacts app's postal rows: _id, contact_id and the formatted address. */
    public static class Contacts extends ContentProvider {
        /**
         * Each provider instance gets its own in-memory database, since SQLite create(null) backs
         * it with no file.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
            // Row _id 3 belongs to contact 5 and row _id 5 belongs to contact 9. So a 5 in the URI
            // picks a different address depending on whether it is read as a row id or as a
            // contact id.
            db.execSQL("INSERT INTO data VALUES (3, 5, 'Marienplatz 1 Munich'), (5, 9, 'Unter den Linden 1 Berlin')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The uri is ignored. Every query runs on the data table with the caller's columns,
            // selection, arguments and order.
            return db.query("data", columns, selection, args, null, null, order);
        }

        /**
         * Only queries are served; getType returns null, and insert, delete and update change
         * nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A postal row handed over is searched, not the address of the contact whose id the row's id equals. */
    @Test
    public void aPostalRowHandedOverIsSearchedByItsOwnId() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.android.contacts/data/5"),
                "vnd.android.cursor.item/postal-address_v2"));
        runner.input("Accept");
        // Row _id 5 gives this address, while reading 5 as contact_id would have returned row 3's.
        // The address reaches the next screen as the free_text_address extra.
        assertEquals("Unter den Linden 1 Berlin", runner.top().getIntent().getStringExtra("free_text_address"));
    }
}
