/*
 * Downloads an image in the background through AbstractTask and decodes the response body into a
 * BitmapDrawable. A null URL yields a null result without opening any connection.
 */
package org.syvirel.common.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.syvirel.common.util.CommonLogger;

/**
 * Task to load an image from a web server.
 * 
 */
public class TaskImageGet extends AbstractTask<BitmapDrawable> {

	/** Image URL. */
	private final String mImageUrl;

	/**
	 * Create new task to load an image.
	 * 
	 * @param imageUrl
	 *            image URL
	 */
	public TaskImageGet(final String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	/**
	 * Get image URL.
	 * 
	 * @return image URL
	 */
	public String getImageUrl() {
		return this.mImageUrl;
	}

	@SuppressWarnings("resource")
	@Override
	protected BitmapDrawable doExecute() throws Exception {
		final BitmapDrawable result;
		if (this.mImageUrl == null) {
			result = null;
		} else {
			CommonLogger.d(this.TAG, "loading URL: " + this.mImageUrl);
			// The cast throws for URL schemes that do not open an HTTP connection. Any exception
			// here is recorded by doInBackground and reported through onError.
			final HttpURLConnection con = (HttpURLConnection) new URL(this.mImageUrl).openConnection();
			final Bitmap bitmap;
			try {
				con.setDoInput(true);
				con.connect();
				final InputStream is = con.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				con.disconnect();
			}
			// decodeStream returns null for data it cannot decode. This line then throws, which
			// makes the task finish with an error.
			CommonLogger.d(this.TAG, "loaded URL: " + this.mImageUrl + ", result: " + bitmap.getWidth() + "/" + bitmap.getHeight());
			result = new BitmapDrawable(bitmap);
		}
		return result;
	}

}
