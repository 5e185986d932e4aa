/*
 * Reads and writes app-wide flags and values in two private preference files, one holding the
 * error-message display flag and the other holding trip log, registration, street parking,
 * activation and logged-time data. Each accessor opens its file by name on every call, so callers
 * only need a Context. Adding to the logged-time total is a read-modify-write that the static lock
 * serializes within the process.
 */
package com.rentatec.navigator_select.hmi.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
  
  /**
   * Key shared by the trip log getter and setter, both in the helper file.
   */
  private static String tripLogStatusKey = "tripLogStatus";

  public static boolean isDisplayErrorMessage(final Context context) {
    final SharedPreferences preferences = context.getSharedPreferences("ciqSharedPreferences", Context.MODE_PRIVATE);
    // Defaults to true, so error messages show until turned off.
    return preferences.getBoolean("ciqDisplayErrorMessage", true);
    
  }
  
  public static void setDisplayErrorMessage(final Context context, boolean enabled) {
    final SharedPreferences preferences = context.getSharedPreferences("ciqSharedPreferences", Context.MODE_PRIVATE);
    // commit writes synchronously on the calling thread, unlike the apply used by most setters
    // below.
    preferences.edit().putBoolean("ciqDisplayErrorMessage", enabled).commit();
  }
  
  public static boolean isTripLogEnabled(final Context context) {
    final SharedPreferences preferences = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    // Trip logging counts as enabled when it was never set.
    return preferences.getBoolean(tripLogStatusKey, true);
    
  }
  
  public static void setTripLogEnabled(final Context context, final boolean enabled) {
    final SharedPreferences preferences = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    preferences.edit().putBoolean(tripLogStatusKey, enabled).commit();
  }
  
  /**
   * Preference keys
   */
  public static String streetParkingCountriesKey = "street_parking_available_countries_list";
  
  public static String getStreetParkingCountries(final Context context) {
    final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    // Returns an empty string when nothing is stored; the text is whatever the setter last
    // received.
    return prefs.getString(streetParkingCountriesKey, "");
  }

	public static boolean isAlreadyRegistered(final Context context) {
	  final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    // False until setAlreadyRegistered stores true.
    return prefs.getBoolean("already_registered", false);
	}

	public static void setAlreadyRegistered(final Context context, final boolean b) {
	  final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
	  // apply updates the in-memory value at once and writes to disk in the background, so a read
	  // right after sees the new value.
	  prefs.edit().putBoolean("already_registered", b).apply();
	}
  
  public static void setStreetParkingCountries(final Context context, String countries) {
    final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    prefs.edit().putString(streetParkingCountriesKey, countries).apply();
  }

  public static void setAmazonUndergroundActivated(final Context context, final boolean activated) {
    final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    prefs.edit().putBoolean("amazon_underground_activated", activated).apply();
  }

  public static boolean isAmazonUndergroundActivated(final Context context) {
    final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    // Treated as activated when never set.
    return prefs.getBoolean("amazon_underground_activated", true);
  }

  public static void setAmazonUndergroundExpiration(final Context context, final long expiration) {
    final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    prefs.edit().putLong("expirationDateAmazonUnderground", expiration).apply();
  }

  public static long getAmazonUndergroundExpiration(final Context context) {
    final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
    // Zero when no expiration has been saved.
    return prefs.getLong("expirationDateAmazonUnderground", 0);
  }
  
  /**
   * Guards the logged-time counter; both the adder and the getter lock on it.
   */
  private static Object lock = new Object();
  
  public static void addAmazonLoggedTime(final Context context, final long time) {
    // Without the lock, two concurrent calls could read the same old total and one addition would
    // be lost, e.g. 100 plus 5 and plus 7 could end as 105 instead of 112.
    synchronized (lock) {
      final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
      // This key, space included, must match the one in getAmazonLoggedTime exactly, or the two
      // would use different entries.
      long newTime = prefs.getLong("amazon_logged _time", 0);
      newTime += time;
      prefs.edit().putLong("amazon_logged _time", newTime).apply();
    }
  }
  
  public static long getAmazonLoggedTime(final Context context) {
    synchronized (lock) {
      final SharedPreferences prefs = context.getSharedPreferences("helperSharedPreferences", Context.MODE_PRIVATE);
      return prefs.getLong("amazon_logged _time", 0);
    }
  }
}
