/*
 * Serves two news items from the content server that expire a day from now. It also inserts a
 * third message, expired a minute ago, straight through the content resolver. It then goes to the
 * main menu and opens the stored notifications. The list must hold only the two server items, in
 * the order they were added. The test builds its own application and server, and tearDown stops
 * the server and resets the app.
 */
package com.rentatec.navigator_select.hmi.news;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.provider.NaviContract;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news job: the start fetches the content server's news, and the stored notifications of the
 * main menu list those that have not expired.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    private NaviApp app;
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset(app);
    }

    @Test
    public void theStoredNotificationsListTheUnexpiredNews() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new ContentServer(app);
        // 86,400,000 ms is one day, so both items stay valid for the whole run.
        server.addNews("7", "Speed cameras", "New cameras", System.currentTimeMillis() + 86400000L);
        server.addNews("8", "Fuel prices", "Prices by the hour", System.currentTimeMillis() + 86400000L);
        // a message an earlier start stored, expired since
        ContentValues expired = new ContentValues();
        expired.put("mid", "6");
        expired.put("title", "Old news");
        // The expiration is stored as a string of epoch milliseconds, here 60,000 ms in the past.
        expired.put("expiration", String.valueOf(System.currentTimeMillis() - 60000L));
        expired.put("display", 1);
        // The row goes in before the app is started, like a message a previous start left behind.
        app.getContentResolver().insert(NaviContract.NavigationOrigin.CONTENT_URI, expired);

        AppRunner runner = AppRunner.toMainMenu(app);
        runner.input(app.getString(R.string.TXT_STORED_NOTIFICATIONS));

        ListView list = (ListView) runner.top().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Column 2 of the cursor row is compared with the title. With the expired row left out,
        // the server items take positions 0 and 1.
        assertEquals("Speed cameras", ((Cursor) list.getAdapter().getItem(0)).getString(2));
        assertEquals("Fuel prices", ((Cursor) list.getAdapter().getItem(1)).getString(2));
    }
}
