package org.syvirel.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.syvirel.common.core.BaseContext;
import org.syvirel.common.map.GeoCoordinate;

public class Utils {

	public static String logPrefix = "Syvirel";
	/**
	 * This is computed once at class load, so later changes to logPrefix do not affect TAG.
	 */
	protected static String TAG = getTag(Utils.class);

	/**
	 * Nested classes are chained with "$" under the prefix, for example "Syvirel.Utils$Inner".
	 * Anonymous classes use their superclass name plus "*".
	 */
	public static String getTag(Class<?> clazz) {
		String enclosing = null;
		Class<?> enclosingClass = clazz.getEnclosingClass();
		if(enclosingClass != null) {
			enclosing = getTag(enclosingClass) + "$";
		}
		if(enclosing == null) {
			enclosing = logPrefix + ".";
		}
		if(clazz.isAnonymousClass()) {
			return enclosing + clazz.getSuperclass().getSimpleName() + "*";
		} else {
			return enclosing + clazz.getSimpleName();
		}
	}

	public static String getTag(Object object) {
		return getTag((Class<?>) object.getClass());
	}

	public static void logContentView(View view) {
		logContentView(view, "");
	}

	private static void logContentView(View view, String indent) {
		// Each nesting level adds one space of indent, and the id is printed in hex.
		CommonLogger.i(TAG, indent + view.getClass().getName() + "(0x" + Integer.toHexString(view.getId()) + ")");
		if(view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for(int i = 0; i < vg.getChildCount(); i++) {
				logContentView(vg.getChildAt(i), indent + " ");
			}
		}
	}

	public static int getPositionOfElement(Object object, Collection<? extends Object> collection) {
		// A null object returns -1 without walking the collection. Positions follow the
		// collection's iteration order.
		if(object != null) {
			int i = -1;
			for(Object obj : collection) {
				++i;
				if(object.equals(obj)) {
					return i;
				}
			}
		}
		return -1;
	}

	public static void hideKeyboard(Activity activity) {
		if(activity != null) {
			InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			View focusedView = activity.getCurrentFocus();
			// Without a focused view there is no window token, so nothing is hidden.
			if(focusedView != null) {
				inputMgr.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void hideKeyboard(Fragment fragment) {
		if(fragment != null) {
			hideKeyboard(fragment.getActivity());
		}
	}

	public static void showKeyboard(Activity activity, View focusedView) {
		if(activity != null) {
			InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMgr.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static NumberFormat getCurrencyNumberFormat() {
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
		// Exactly two fraction digits are used in the default locale, so 3.5 formats as "3.50". No
		// currency symbol is added.
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		return numberFormat;
	}

	public static int dipToPx(Context ctx, float dipValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel, for example 3 dp at density 1.5
		// gives 4.5 + 0.5, which becomes 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Converts the android API version code supplied by {@link android.os.Build.VERSION#SDK_INT} to a human-readable version.
	 */
	public static String convertAPIToAndroidVersion(Integer apiVersion) {
		// The Integer is unboxed, so null throws. Codes without a case, such as 5, 6 or above 16,
		// produce "API n".
		switch(apiVersion) {
			case 3:
				return "Cupcake 1.5";
			case 4:
				return "Donut 1.6";
			case 7:
				return "Eclair 2.1";
			case 8:
				return "Froyo 2.2";
			case 9:
				return "Gingerbread 2.3-2.3.2";
			case 10:
				return "Gingerbread 2.3.3-2.3.7";
			case 11:
				return "Honeycomb 3.0";
			case 12:
				return "Honeycomb 3.1";
			case 13:
				return "Honeycomb 3.2";
			case 14:
				return "Ice Cream Sandwich 4.0 - 4.0.2";
			case 15:
				return "Ice Cream Sandwich 4.0.3 - 4.0.4";
			case 16:
				return "Jelly Bean 4.1";
			default:
				return "API " + apiVersion;
		}
	}

	/**
	 * Launches the Intent to a browser window with the URL to call.
	 */
	public static void openUrl(Context context, String url) {
		CommonLogger.i(TAG, "opening: " + url);
		Uri uriToWeb = Uri.parse(url);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uriToWeb));
	}

	/**
	 * Launches the Intent to the phone app to call the number to call.
	 */
	public static void call(Context context, String number) {
		CommonLogger.i(TAG, "calling: " + number);
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + number)));
	}

	public static String base64Encode(Bitmap bitmap) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel, and quality 100 is the highest setting. The result is a
		// data URI rather than bare Base64.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		final StringBuilder sb = new StringBuilder();
		sb.append("data:image/jpeg;base64,");
		sb.append(base64forData(bos.toByteArray()));
		return sb.toString();
	}

	public static Bitmap resizeKeepRatio(Bitmap bitmap, int maxWidth, int maxHeight, boolean maintainOriginal) {
		float ratioWidth = (float) maxWidth / (float) bitmap.getWidth();
		float ratioHeight = (float) maxHeight / (float) bitmap.getHeight();
		// The bitmap is returned untouched when both sides fit within their maximums.
		// Otherwise it is scaled with the smaller ratio so both fit.
		if(ratioWidth >= 1 && ratioHeight >= 1) {
			CommonLogger.d(TAG, "bitmap not scaled (" + bitmap.getWidth() + "/" + bitmap.getHeight() + "), " + "max scale (" + maxWidth + "/" + maxHeight + ")");
			return bitmap;
		} else {
			float adjustFactor = Math.min(ratioWidth, ratioHeight);
			Matrix matrix = new Matrix();
			matrix.postScale(adjustFactor, adjustFactor);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			CommonLogger.d(TAG, "bitmap scaled (" + bitmap.getWidth() + "/" + bitmap.getHeight() + ") -> " + "(" + resizedBitmap.getWidth() + "/" + resizedBitmap.getHeight() + "), max scale (" + maxWidth + "/" + maxHeight + "),"
					+ " factor " + adjustFactor);
			// the original is recycled unless the flag is set
			if(!maintainOriginal && bitmap != resizedBitmap) {
				bitmap.recycle();
			}
			return resizedBitmap;
		}
	}

	static final char[] base64Table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

	public static String base64forData(byte[] data) {
		int dataLength = data.length;
		// The output always holds 4 characters per started 3-byte group, so 5 input bytes give (5
		// + 2) / 3 * 4 = 8 characters.
		char[] chars = new char[(dataLength + 2) / 3 * 4];
		// 3 bytes in 4 characters, and padding
		for(int i = 0; i < dataLength; i += 3) {
			// grab a 3 byte chunk
			int value = 0;
			// Missing bytes past the end are shifted in as zeros, so every chunk is 24 bits wide
			// and the shifts below stay the same.
			for(int j = i; j < i + 3; j++) {
				value <<= 8;
				if(j < dataLength) {
					value |= (0xff & data[j]);
				}
			}
			// set 4 values from the 3 bytes
			int index = i / 3 * 4;
			chars[index + 0] = base64Table[(value >> 18) & 0x3f];
			chars[index + 1] = base64Table[(value >> 12) & 0x3f];
			// Positions past the data become '=', so 1 leftover byte ends in "==" and 2 leftover
			// bytes end in one "=". The table's own '=' is never reached, because the mask stops
			// at index 63.
			chars[index + 2] = (i + 1) < dataLength ? base64Table[(value >> 6) & 0x3f] : '=';
			chars[index + 3] = (i + 2) < dataLength ? base64Table[(value >> 0) & 0x3f] : '=';
		}
		return new String(chars);
	}

	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
			"\\@" +
			"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
			"(" +
			"\\." +
			"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
			")+");

	/**
	 * Checks if the passed String is an eMail-address.
	 * 
	 * @return <code>true</code> if the String matches the pattern, <code>false</code> otherwise.
	 */
	public static boolean checkEmail(String email) {
		// Strings shorter than 5 characters are rejected before any pattern runs.
		if (email != null && email.length() >= 5) {
			try {
				// From API 8 on the platform pattern is used. Older versions fall back to the
				// local pattern.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? checkEmailAPI8(email) : EMAIL_ADDRESS_PATTERN.matcher(email).matches();
			} catch (NullPointerException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks if the passed String is an eMail-address by using {@link android.util.Patterns#EMAIL_ADDRESS}.
	 */
	private static boolean checkEmailAPI8(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Nulls, objects of different classes and unequal non-Comparable objects are ordered by hash
	 * code. Only identical, equal or compareTo-equal values give 0.
	 */
	public static int compareObjectValue(Object e1, Object e2) {
		if(e1 == e2) {
			return 0;
		} else if((e1 == null && e2 != null) || (e2 == null && e1 != null)) {
			int h1 = e1 != null ? e1.hashCode() : 0, h2 = e2 != null ? e2.hashCode() : 0;
			return h1 > h2 ? -1 : 1;
		} else {
			Class<? extends Object> clazz1 = e1.getClass(), clazz2 = e2.getClass();
			if(clazz1 != clazz2) {
				return clazz1.hashCode() > clazz2.hashCode() ? -1 : 1;
			} else if(e1 instanceof Comparable) {
				return ((Comparable) e1).compareTo((Comparable) e2);
			} else if(!e1.equals(e2)) {
				return e1.hashCode() > e2.hashCode() ? -1 : 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Converts a drawable to a bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if(drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables with no intrinsic size report -1, which createBitmap rejects.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public static void stripUnderlines(TextView textView) {
		// The text must already be a Spannable, or this cast fails.
		Spannable s = (Spannable) textView.getText();
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for(URLSpan span : spans) {
			// Start and end are read before removal, because a removed span no longer has a
			// position in the text.
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	/**
	 * Definition of URLSpan that draws its link without underline.
	 * 
	 * Use stripUnderlines(TextView) to replace all URLSpans with URLSpanNoUnderline.
	 */
	private static class URLSpanNoUnderline extends URLSpan {

		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

	}

	public static String getStringForName(Context ctx, String name, int apostropheFormatString, int defaultFormatString) {
		String key = null;
		if (name == null) {
			return null;
		} else if (ctx.getResources().getString(BaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_name_endings_for_apostroph")).contains((name.length() > 0) ? String.valueOf(name.charAt(name.length() - 1)) : " ")) {
			key = ctx.getString(apostropheFormatString);
		} else {
			key = ctx.getString(defaultFormatString);
		}
		return String.format(key, name);
	}

	public static boolean isAppInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Computes the intermediate waypoints for a list of waypoints for given step distance.
	 * 
	 * @param waypoints
	 *            the list of waypoints
	 * @param stepDistance
	 *            the step distance
	 * @param addBoundaryLocations
	 *            set <code>true</code> if the boundary locations should be embedded into the resulting list, <code>false</code> to only include the actual intermediate locations.
	 * @return the list of intermediate waypoints. May be empty if no intermediate waypoints are determined.
	 */
	public static List<GeoCoordinate> getIntermediateWaypoints(List<GeoCoordinate> waypoints, double stepDistance, boolean addBoundaryLocations) {
		List<GeoCoordinate> interpolatedPoints = new ArrayList<GeoCoordinate>();
		// check if we have waypoints
		if(waypoints == null || waypoints.size() < 2) {
			return interpolatedPoints;
		}

		// resolve intermediate waypoints for waypoints list
		for(int i = 0; i < waypoints.size() - 1; i++) {
			GeoCoordinate left = waypoints.get(i);
			GeoCoordinate right = waypoints.get(i + 1);
			// resolve interpolated intermediate steps for this pair
			List<GeoCoordinate> pointsForPair = getIntermediateWaypointsForStepDistance(left, right, stepDistance);
			// handle special case: a single pair without boundary locations
			if(!addBoundaryLocations && waypoints.size() == 2) {
				return pointsForPair;
			}
			// append this pair's points to the compound set
			if(addBoundaryLocations && i == 0) {
				interpolatedPoints.add(left);
			}
			interpolatedPoints.addAll(pointsForPair);
			if(addBoundaryLocations) {
				interpolatedPoints.add(right);
			}
		}
		return interpolatedPoints;
	}

	/**
	 * Computes the intermediate waypoints for given left and right waypoint for given step distance.
	 * 
	 * @param left
	 *            the left waypoint (will not be included in the resulting list).
	 * @param right
	 *            the right waypoint (will not be included in the resulting list).
	 * @param stepDistance
	 *            the step distance
	 * @return the list of intermediate waypoints. May be empty if no intermediate waypoints are determined.
	 */
	public static List<GeoCoordinate> getIntermediateWaypointsForStepDistance(GeoCoordinate left, GeoCoordinate right, double stepDistance) {
		List<GeoCoordinate> waypointsForPair;
		if(left == null || right == null || left.isNullLocation() || right.isNullLocation()) {
			waypointsForPair = new ArrayList<GeoCoordinate>();
		} else {
			float[] results = new float[3];
			Location.distanceBetween(left.getLatitude(), left.getLongitude(), right.getLatitude(), right.getLongitude(), results);
			double distance = results[0];
			// The segment count is rounded up, so 2500 m with a step of 1000 m gives 3 segments
			// and 2 intermediate points. Identical points give 0 segments and no points.
			waypointsForPair = getIntermediateWaypointsForInterpolations(left, right, (int) Math.ceil(distance / stepDistance));
		}
		return waypointsForPair;
	}

	/**
	 * Computes the intermediate waypoints for given left and right waypoint for given number of interpolations.
	 * By calling this method with <code>interpolations = 2</code> on a list with 2 waypoints will result in one additional
	 * waypoint in the middle.
	 * 
	 * @param left
	 *            the left waypoint (will not be included in the resulting list).
	 * @param right
	 *            the right waypoint (will not be included in the resulting list).
	 * @param interpolations
	 *            the number of segments the distance is divided into
	 * @return the list of intermediate waypoints. May be empty if no intermediate waypoints are determined.
	 */
	public static List<GeoCoordinate> getIntermediateWaypointsForInterpolations(GeoCoordinate left, GeoCoordinate right, int interpolations) {
		List<GeoCoordinate> waypointsForPair;
		if(left == null || right == null || left.isNullLocation() || right.isNullLocation()) {
			waypointsForPair = new ArrayList<GeoCoordinate>();
		} else {
			// intermediate points along the great circle between both locations
			final double lat0 = Math.toRadians(left.getLatitude());
			final double lon0 = Math.toRadians(left.getLongitude());
			final double lat1 = Math.toRadians(right.getLatitude());
			final double lon1 = Math.toRadians(right.getLongitude());

			final double sinLat0 = Math.sin(lat0);
			final double sinLat1 = Math.sin(lat1);
			final double cosLat0 = Math.cos(lat0);
			final double cosLat1 = Math.cos(lat1);
			final double aLon = lon1 - lon0;
			final double cosaLon = Math.cos(aLon);
			// dsigma is the central angle between both points, and theta is the initial bearing
			// from left toward right.
			final double dsigma = Math.acos(sinLat0 * sinLat1 + cosLat0 * cosLat1 * cosaLon);
			final double theta = Math.atan2(Math.sin(aLon) * cosLat1, sinLat1 * cosLat0 - cosLat1 * sinLat0 * cosaLon);

			waypointsForPair = new ArrayList<GeoCoordinate>(interpolations);
			// Starting at 1 and stopping before interpolations leaves both endpoints out. An
			// interpolations value of 0 or 1 gives an empty list.
			for(int i = 1; i < interpolations; i++) {
				final double alpha = i * (1d / interpolations) * dsigma;
				final double sinAlpha = Math.sin(alpha);
				final double cosAlpha = Math.cos(alpha);
				final double latI = Math.asin(sinLat0 * cosAlpha + cosLat0 * sinAlpha * Math.cos(theta));
				final double lonI = lon0 + Math.atan2(sinAlpha * Math.sin(theta) * cosLat0, cosAlpha - Math.sin(latI) * sinLat0);
				// prepare coordinates for new location
				int latE6 = (int) Math.round(Math.toDegrees(latI) * 1E6);
				int lonE6 = (int) Math.round(Math.toDegrees(lonI) * 1E6);
				// Latitude is clamped to [-90, 90], and longitude below is wrapped into (-180,
				// 180].
				if(latE6 > 90 * 1E6) {
					latE6 = (int) (90 * 1E6);
				}
				if(latE6 < -90 * 1E6) {
					latE6 = (int) (-90 * 1E6);
				}
				while(lonE6 > 180 * 1E6) {
					lonE6 -= 360 * 1E6;
				}
				while(lonE6 <= -180 * 1E6) {
					lonE6 += 360 * 1E6;
				}
				Double lat = latE6 / 1E6;
				Double lon = lonE6 / 1E6;
				GeoCoordinate latLonIntermediate = new GeoCoordinate(lat, lon);
				waypointsForPair.add(latLonIntermediate);
			}
		}
		return waypointsForPair;
	}

	/**
	 * Convert a String to an {@link InputStream}.
	 */
	public static InputStream toInputStream(String s) {
		// This uses the platform default charset, as does the reader in toString.
		return new ByteArrayInputStream(s.getBytes());
	}

	/**
	 * Reads an {@link InputStream} to a String.
	 */
	public static String toString(InputStream is) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String line;
			StringBuilder sb = new StringBuilder();

			// readLine drops line terminators, so "a\nb" becomes "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			reader.close();

			return sb.toString();
		} catch (Exception e) {
			CommonLogger.w(TAG, "Conversion failed", e);
			try {
				is.close();
			} catch (Exception ignored) {
			}
			return null;
		}
	}

}
