/*
 * Fetches an image over HTTP on the background thread and, back on the UI thread, sets it on the
 * given ImageView. Only the first URL passed to execute is used. An empty argument list, a null
 * URL, any exception or an undecodable stream yields a null bitmap, and the view is left
 * unchanged.
 */
package com.rentatec.navigator_select.hmi.syvirel.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a user's avatar from its URL and shows it in the given view; a failed load leaves the view
 * as it is.
 */
public class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final Activity activity;
    private final ImageView imageView;

    public AvatarLoadTask(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        if (urls.length == 0 || urls[0] == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try {
                InputStream in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs in finally, so the connection is released whether decoding returns a
                // bitmap, returns null or throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Skips the update while the activity is finishing, so a closing screen's view is not
        // touched.
        if (bitmap != null && !activity.isFinishing()) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
