/*
 * Keeps process-wide navigation settings as int values in a static map keyed by SettingKey, filled
 * lazily from the static default fields on the first getSetting or setSetting call. Callers read
 * values with getSetting and can only overwrite keys that the defaults created. Screen size is
 * held separately as a Dimensions reference, and the icon and colour methods pass their work on to
 * MapModeStyles.
 */
package com.garmin.android.display.style;

import java.util.HashMap;
import java.util.Map;

public final class NavSettings {

  /**
   * Stays null until the first getSetting or setSetting call; after that it holds exactly the nine
   * keys put by initDefaults, since setSetting never adds a key.
   */
  private static Map<SettingKey,Object> settings;
  
  private static int defaultAvoidances;
  
  private static int defaultDistanceUnit;
  
  private static int defaultLimitWalking;
  
  private static int defaultRoutePreference;
  
  private static int defaultTransitTypes;
  
  private static int defaultVehicle;
  
  private static int defaultUseTraffic;
  
  private static int defaultMaxSegmentLength;

  private static int defaultMapSet;

  /**
   * Starts as 0 by 0 and is replaced, not changed in place, by setScreenSize.
   */
  private static Dimensions screenSize;

  public static final class Dimensions {

    public int width = 0;

    public int height = 0;

    public Dimensions(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }
  }

  static {
    defaultAvoidances = 0;
    defaultDistanceUnit = 0;
    defaultLimitWalking = 900;
    defaultRoutePreference = 0;
    defaultTransitTypes = 2044;
    defaultVehicle = 0;
    defaultUseTraffic = 1;
    defaultMaxSegmentLength = 1609;
    defaultMapSet = 1;
    screenSize = new Dimensions(0, 0);
  }
  
  /**
   * Builds a fresh map on each call, so running it again would drop every value stored by
   * setSetting; the null checks in the callers keep it to one run.
   */
  private static void initDefaults() {
    settings = new HashMap<SettingKey,Object>();
    settings.put(SettingKey.SETTINGS_KEY_AVOIDANCES, new Integer(defaultAvoidances));
    settings.put(SettingKey.SETTINGS_KEY_DISTANCE_UNIT, new Integer(defaultDistanceUnit));
    settings.put(SettingKey.SETTINGS_KEY_LIMIT_WALKING_VALUE, new Integer(defaultLimitWalking));
    settings.put(SettingKey.SETTINGS_KEY_ROUTE_PREFERENCE_VALUE, new Integer(defaultRoutePreference));
    settings.put(SettingKey.SETTINGS_KEY_TRANSIT_TYPES_VALUE, new Integer(defaultTransitTypes));
    settings.put(SettingKey.SETTINGS_KEY_VEHICLE_VALUE, new Integer(defaultVehicle));
    settings.put(SettingKey.SETTINGS_KEY_USE_TRAFFIC_VALUE, new Integer(defaultUseTraffic));
    settings.put(SettingKey.SETTINGS_KEY_MAX_ROUTE_SEGMENT_LENGTH, new Integer(defaultMaxSegmentLength));
    settings.put(SettingKey.SETTINGS_KEY_MAP_SET, new Integer(defaultMapSet));
  }
  
  /**
   * Returns -1 for any key not in the map, so SETTINGS_KEY_SCREEN_SIZE and SETTING_KEY_UNKNOWN
   * always read as -1, and a stored -1 can't be told apart from a missing key.
   */
  public static int getSetting(final SettingKey key) {
    if (settings == null) {
      initDefaults();
    }
    if (!settings.containsKey(key)) {
      return -1;
    }
    return (Integer)settings.get(key);
  }
  
  public static MapModeStyles.RgbColor getStoredSetting(final int iconIndex) {
    return MapModeStyles.getColor(iconIndex);
  }
  
  /**
   * Returns false for a key outside the defaults and leaves the map unchanged; for a known key the
   * stored value is never null, so remove succeeds and the call returns true.
   */
  public static boolean setSetting(final SettingKey key, final int value) {
    if (settings == null) {
      initDefaults();
    }
    // the key was removed just before, so put() returns null on success
    return settings.containsKey(key)&& null !=  settings.remove(key) && null == settings.put(key, new Integer(value));
  }

  public static Dimensions getScreenSize() {
    return screenSize;
  }

  /**
   * Stores the caller's object itself, so later changes to its width or height show through
   * getScreenSize.
   */
  public static void setScreenSize(Dimensions screenSize) {
    NavSettings.screenSize = screenSize;
  }
  
  public static void setProfileName(String currentProfile) {
    MapModeStyles.setDefaultIconPath(currentProfile);
  }

  public static void setStoreEntry(int iconIndex, String urlPath) {
    MapModeStyles.setIconPath(iconIndex, urlPath);
  }

  public enum SettingKey {
    SETTINGS_KEY_AVOIDANCES,
    SETTINGS_KEY_DISTANCE_UNIT,
    SETTINGS_KEY_LIMIT_WALKING_VALUE,
    SETTINGS_KEY_ROUTE_PREFERENCE_VALUE,
    SETTINGS_KEY_TRANSIT_TYPES_VALUE,
    SETTINGS_KEY_VEHICLE_VALUE,
    SETTINGS_KEY_USE_TRAFFIC_VALUE,
    SETTINGS_KEY_MAX_ROUTE_SEGMENT_LENGTH,
    SETTINGS_KEY_MAP_SET,
    SETTINGS_KEY_SCREEN_SIZE,
    SETTING_KEY_UNKNOWN
  }
}
