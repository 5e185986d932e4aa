package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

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

    @Test
    public void aContactWithoutAnAddressIsNotFound() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.android.contacts/data/5"),
                "vnd.android.cursor.item/postal-address_v2"));
        runner.input("Accept");
        assertEquals(ConfirmScreen.class, runner.top().getClass());
        assertEquals(app.getString(R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND),
                ((TextView) runner.top().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aDirectionsLinkToSouthernAndWesternCoordinatesOpensThatPlace() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?daddr=-33.87,-70.5")));
        runner.input("Accept");
        assertEquals(DestinationOverviewActivity.class, runner.top().getClass());
        assertEquals("-33.87000, -70.50000", ((TextView) runner.top().findViewById(R.id.text)).getText().toString());
    }

    /** A contact whose postal row holds no formatted address is not found either. */
    @Test
    public void aContactWhosePostalRowHasNoFormattedAddressIsNotFound() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                final MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[] { null });
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.android.contacts/data/5"),
                "vnd.android.cursor.item/postal-address_v2"));
        runner.input("Accept");
        assertEquals(ConfirmScreen.class, runner.top().getClass());
        assertEquals(app.getString(R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND),
                ((TextView) runner.top().findViewById(R.id.message)).getText().toString());
    }
}
