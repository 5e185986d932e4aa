/*
 * The task walks the given places on the background thread, skipping any without an image URL or
 * whose URL is already cached. It downloads the rest over HttpURLConnection, stores each decoded
 * bitmap in the shared ImageManager and publishes progress after every success. The UI-thread
 * progress callback then redraws the adapter's list, unless the activity is finishing.
 */
package com.rentatec.navigator_select.hmi.foursquare.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.rentatec.navigator_select.hmi.foursquare.attributes.CategoryAttrs;
import com.rentatec.navigator_select.hmi.foursquare.location.Place;
import com.rentatec.navigator_select.util.image.ImageManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the category images of a list of places into the ImageManager cache and refreshes the
 * list after each image that arrives. The handler is the list's host handler; the list itself
 * reports the end of its load there.
 */
public class ImageLoaderTask extends AsyncTask<Place, Void, Void> {

    private final Activity activity;
    private final BaseAdapter adapter;

    public ImageLoaderTask(Activity activity, BaseAdapter adapter, Handler handler) {
        this.activity = activity;
        this.adapter = adapter;
        // Runs on the creating thread, so the cache exists before doInBackground calls getBitmap
        // and putBitmap.
        ImageManager.getInstance().ensureCache(activity);
    }

    @Override
    protected Void doInBackground(Place... places) {
        ImageManager images = ImageManager.getInstance();
        for (Place place : places) {
            // Cancellation is checked only between places, so a download already under way runs to
            // its end.
            if (isCancelled()) {
                break;
            }
            String url = CategoryAttrs.getImageUrl(place);
            // A URL that appears twice is fetched once, because the second check finds the bitmap
            // the first pass cached.
            if (url == null || images.getBitmap(url) != null) {
                continue;
            }
            Bitmap bitmap = download(url);
            // A failed download caches nothing and triggers no redraw, so a later run tries that
            // URL again.
            if (bitmap != null) {
                images.putBitmap(url, bitmap);
                publishProgress();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (!activity.isFinishing()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Any failure, from a malformed URL through I/O to a decode error, ends in null. The finally
     * block disconnects whether decoding succeeded or not.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
