package com.rentatec.navigator_select.hmi.news;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;
import com.rentatec.navigator_select.provider.NaviContract;

import com.rentatec.navigator_select.service.zipxml.ParseResult;
import com.rentatec.navigator_select.service.zipxml.ZipXmlParser;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

import java.io.IOException;

/**
 * Fetches the messages the content server pushes ("news") into the provider, where the news
 * screen shows them.
 */
public final class NewsManager
{
    private final NaviApp app;

    public NewsManager(NaviApp app)
    {
        this.app = app;
    }

    /** News can be fetched: the user allows internet use and a connection is up. */
    public boolean hasNewNews()
    {
        return !app.isNewsCheckDisabled() && app.isDataConnectionAvailable();
    }

    /** Fetches the news in the background, stores the new ones and records the time of the check. */
    public void loadNews()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final ChromiumResult result = new ChromiumSession(new DefaultHttpClient(), app).get2(new ChromiumRequest("news"));
                if (!result.isOk())
                {
                    return;
                }
                try
                {
                    store(new ZipXmlParser().parse(result.getResult()));
                    app.getSharedPreferences("install_preferences", Context.MODE_PRIVATE).edit().putLong("news_last_check", System.currentTimeMillis()).apply();
                }
                catch (SAXException e)
                {
                    // an unreadable answer leaves the stored news as they are
                }
                catch (IOException e)
                {
                    // as above
                }
            }
        }, "NewsManager").start();
    }

    /** Each message is an element with mid, title, text, html_text and expiration (ms). */
    private void store(ParseResult news)
    {
        final ContentResolver resolver = app.getContentResolver();
        for (ParseResult.Item item : news.getItems())
        {
            final String mid = item.get("mid");
            final Cursor known = resolver.query(NaviContract.NavigationOrigin.CONTENT_URI, new String[] { "_id" }, "mid = ?", new String[] { mid }, null);
            final boolean stored = known != null && known.moveToFirst();
            if (known != null)
            {
                known.close();
            }
            if (!stored)
            {
                final ContentValues values = new ContentValues();
                values.put("mid", mid);
                values.put("title", item.get("title"));
                values.put("text", item.get("text"));
                values.put("html_text", item.get("html_text"));
                values.put("expiration", item.get("expiration"));
                values.put("display", 1);
                resolver.insert(NaviContract.NavigationOrigin.CONTENT_URI, values);
            }
        }
    }
}
