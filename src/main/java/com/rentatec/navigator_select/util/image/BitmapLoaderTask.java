package com.rentatec.navigator_select.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.rentatec.navigator_select.hmi.widget.BackgroundView;

import java.lang.ref.WeakReference;

/**
 * Decodes an image file in the background, reduced by the sampling factor, keeps it in the cache
 * under its path and shows it: as the image of an ImageView, as the background of any other view,
 * and also in the background view if one is set.
 */
public class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap> {

    private final WeakReference<View> viewReference;
    private final LruCache<String, Bitmap> cache;
    private final int samplingFactor;
    private BackgroundView backgroundView;

    public BitmapLoaderTask(View view, LruCache<String, Bitmap> cache, int samplingFactor) {
        this.viewReference = new WeakReference<View>(view);
        this.cache = cache;
        this.samplingFactor = samplingFactor;
    }

    public void setBackgroundView(BackgroundView backgroundView) {
        this.backgroundView = backgroundView;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, samplingFactor);
        Bitmap bitmap = BitmapFactory.decodeFile(paths[0], options);
        if (bitmap != null && cache != null) {
            cache.put(paths[0], bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        View view = viewReference.get();
        if (bitmap == null || view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
        if (backgroundView != null) {
            backgroundView.setBitmap(bitmap);
        }
    }
}
