/*
 * Builds the in-app shop's product list for the running build by combining the products the server
 * offers with those the user already owns. A static initializer fills shared lookup tables that
 * map a product key to its icon, title, list page and detail page. Those entries vary by app
 * package name and by a few NaviApp flags, all read once when the class loads. The singleton,
 * obtained through getInstance, runs mergeProducts or prepareProductList on a server list. Each
 * walks the list once to drop or rename offers, then walks the owned products and inserts them as
 * activated at the top, recording every offer's description in the shared descriptions table on
 * the way. Bonus and subscription rows are added through separate calls on the same instance.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.vending.billing.GoogleInAppPurchaseActivity;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.hud.HudSettings;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Contains all static data for products such as titles and descriptions
 */
public final class ProductCatalog
{
	/**
	 * Maps a product key to the drawable resource id of its shop icon. It is filled once in the
	 * static block, and a key put twice keeps the last value, as with
	 * RENTATEC_ANDROID_SELECT_MN7_EU_FULL, whose icon the _at operator block replaces. A key with
	 * no entry returns null from get, so callers unboxing the result must check for that first.
	 */
	public static final HashMap<String, Integer> iconIds;
	/**
	 * Maps a product key to the string resource id of its title. The owned-product loops in this
	 * class do not read it; they pass their own title strings straight to updateProductInfo.
	 * Build-specific entries exist only when their condition held at class load.
	 */
	public static final HashMap<String, Integer> titleIds;
	/**
	 * Maps a product key to the page name used for its list view. A key may have a list page, a
	 * detail page, both or neither, so lookups in one table say nothing about the other. Several
	 * conditional blocks overwrite defaults for particular builds.
	 */
	public static final HashMap<String, String> listPages;
	/**
	 * Starts empty and is filled at run time by mergeProducts and prepareProductList from each
	 * server offer's description. Entries are only added or overwritten here, never removed, and
	 * they persist across calls for the life of the process.
	 */
	public static final HashMap<String, String> descriptions;
	/**
	 * Maps a product key to the page name used for its detail view. The region-selecting block at
	 * the end of the static initializer overwrites several defaults, so the value seen depends on
	 * the build.
	 */
	public static final HashMap<String, String> detailPages;

	/**
	 * Always the application context, taken in the constructor. It supplies strings, shared
	 * preferences and the argument to the purchase helper calls.
	 */
	private final Context context;

	/**
	 * Lazily created singleton, assigned only inside the synchronized getInstance.
	 */
	private static ProductCatalog instance;

	/**
	 * Creates the catalog on the first call and returns the same object afterwards, so a context
	 * passed on any later call is ignored. Because the method is static synchronized, two threads
	 * that make the first call together still share one instance. A null context on the first call
	 * throws NullPointerException in the constructor.
	 */
	public static synchronized ProductCatalog getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ProductCatalog(context);
		}

		return instance;
	}

	// Checks whether the given product list contains the product with the given key
	public static boolean hasProduct(List<ChromiumProductInfo> userProducts, String product)
	{
		// A null list counts as owning nothing. Matching is exact and case-sensitive on the short
		// owned key, so "LIVE_MOBILE_TRAFFIC_CONTROLS" does not match an entry keyed
		// "LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM". An entry with a null key throws
		// NullPointerException, since getKey() is the receiver of equals.
		if (userProducts != null)
		{
			for (ChromiumProductInfo userProd : userProducts)
			{
				// if user have this product
				if (userProd.getKey().equals(product))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Uses the same exact key match as hasProduct, but an entry counts only when its expiration
	 * date is null, so any dated entry is ignored. The method has no null check on the list, so
	 * callers must pass a non-null list. When several entries share a key, one undated entry is
	 * enough to return true.
	 */
	public static boolean hasUnexpiredProduct(List<ChromiumProductInfo> userProducts, String product)
	{
		for (ChromiumProductInfo userProd : userProducts)
		{
			if (userProd.getKey().equals(product) && userProd.getExpirationDate() == null)
			{
				return true;
			}
		}

		return false;
	}

	// Checks the product key without its prefix against the map, guide and content products
	public static boolean isDataProduct(String productKey)
	{
		// Drops everything up to and including the last dot before comparing.
		// "pac.RENTATEC_ANDROID_SELECT_MN7_3D" becomes "RENTATEC_ANDROID_SELECT_MN7_3D". In a key
		// with no dot, lastIndexOf gives -1, so substring(0) keeps the whole key. A null key
		// throws NullPointerException.
		String key = productKey.substring(productKey.lastIndexOf(".") + 1);
		// The comparison is exact and case-sensitive against the stripped key. A prefixed key such
		// as "EU40.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU" reduces to its unprefixed form and
		// counts as a data product. A CHEAP. key reduces to its unprefixed form in the same way.
		// Live traffic, the premium and bonus bundles and the subscription keys are absent from
		// the list and return false.
		return "RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX".equals(key) || "RENTATEC_ANDROID_SELECT_MN7_EU_20_MAP".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_EU_MAP".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".equals(key)
				|| "CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_ADAC_CARAVAN_GUIDE".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_VM_GREEN_GUIDE".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_VM_RED_GUIDE".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_NATURAL_GAS_STATIONS".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_OSM_FULL_GUIDE".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_ZAGAT_GUIDE".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM".equals(key)
				|| "CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(key)
				|| "RENTATEC_ANDROID_SELECT_MN7_3D".equals(key) || "RENTATEC_ANDROID_SELECT_MN7_EU_FULL".equals(key);
	}

	/**
	 * Runs once, when the class is first used, and fills every table except descriptions. The
	 * branches read NaviApp.getAppPackageName(), isHudVersion(), isFullVersion() and, for some
	 * pages, NaviApp.selectedRegion at that moment. If any of these change later, the tables keep
	 * their load-time values. HashMap.put replaces an existing value, so a later put for the same
	 * key wins, and several conditional blocks use that to override a default put earlier.
	 */
	static
	{
		// Plain HashMaps with no locking. All writes in this class happen in this block or in the
		// two list-building methods, and those write descriptions without synchronization.
		iconIds = new HashMap<String, Integer>();
		titleIds = new HashMap<String, Integer>();
		listPages = new HashMap<String, String>();
		descriptions = new HashMap<String, String>();
		detailPages = new HashMap<String, String>();

		// Define icon drawable ID's, titles and details page links
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES", R.drawable.select_free_package);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_PREMIUM", R.drawable.select_enhanced_package);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN", R.drawable.select_sound_fun);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX", R.drawable.select_safety_package);
		// Several keys share one drawable. Both EU maps and the Benelux map use
		// select_map_upgrade, and each fresh map region has its own icon.
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_20_MAP", R.drawable.select_map_upgrade);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_MAP", R.drawable.select_map_upgrade);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.drawable.select_traffic_live);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_BENELUX_MAP", R.drawable.select_map_upgrade);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_ADAC_CARAVAN_GUIDE", R.drawable.package_adac);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_VM_RED_GUIDE", R.drawable.package_michelin_red);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_VM_GREEN_GUIDE", R.drawable.package_michelin_green);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_OSM_FULL_GUIDE", R.drawable.package_osm_poi);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_NATURAL_GAS_STATIONS", R.drawable.package_natural_gas);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_COCKPIT", R.drawable.package_cockpit);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_ZAGAT_GUIDE", R.drawable.package_zagat);

		// The CHEAP.-prefixed key is a separate map entry with the same icon, so lookups by either
		// key succeed. prepareProductList rewrites the EU fresh map key to this form in the _at
		// operator build when the full package is owned.
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", R.drawable.package_fresh_maps_usa);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", R.drawable.package_fresh_maps_eur);
		iconIds.put("CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", R.drawable.package_fresh_maps_eur);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC", R.drawable.package_fresh_maps_aus);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.drawable.package_mobile_alert);

		// Upgrade and premium mobile alert get their own icons. The plain and CHEAP. mobile alert
		// keys share package_mobile_alert.
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", R.drawable.select_mal_upgrade);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", R.drawable.select_mal_premium);

		iconIds.put("CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.drawable.package_mobile_alert);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_UK_POSTCODES", R.drawable.package_ukpostcode);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_NA_APK", R.drawable.package_na_apk);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_EPK", R.drawable.package_europe_apk);

		// Default icon for the full EU package in every build. The _at operator block below puts
		// this key again and replaces the icon in that build only.
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_FULL", R.drawable.select_prime);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_STARTER", R.drawable.select_economy);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_3D", R.drawable.package_panorama);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", R.drawable.package_mmr);
		iconIds.put("RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", R.drawable.package_panorama_cockpit);

		// The _at operator build (package ending in select_orange_at) adds its operator starter
		// and upgrade keys here and replaces the EU_FULL icon put above. Other builds get none of
		// these three entries from this block.
		if ("com.rentatec.navigator_select_orange_at".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND", R.drawable.package_autonavi_orange_at);
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_AUTONAVI_TO_EU_FULL", R.drawable.package_autonavi_upgrade_orange_at);
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_FULL", R.drawable.package_premium_orange_at);
		}

		// HUD builds add a combined sound and 3D package. Its title and detail page are added
		// under the same isHudVersion() test further down.
		if (NaviApp.isHudVersion())
		{
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_SOUND_3D", R.drawable.package_sound_and_3d);
		}

		// Only the region-selecting build, the one package that later reads
		// NaviApp.selectedRegion, registers the subscription keys and the na., sam., pac. and zaf.
		// variants. prepareProductList renames offered and owned products to these prefixed keys
		// by region, so each prefixed key needs its own entry. Two subscription keys carry a com.
		// prefix and three do not, and lookups must use each key exactly as written.
		if ("com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			iconIds.put("com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION", R.drawable.package_subscription);
			iconIds.put("com.RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION", R.drawable.package_subscription);
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION", R.drawable.package_subscription);
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION", R.drawable.package_subscription);
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION", R.drawable.package_subscription);

			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_TO_PREMIUM", R.drawable.package_upgrade_sony);
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.drawable.package_base_sony);
			iconIds.put("na.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.drawable.package_base_sony);
			iconIds.put("sam.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.drawable.package_base_sony);
			iconIds.put("pac.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.drawable.package_base_sony);
			iconIds.put("zaf.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.drawable.package_base_sony);
			
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.drawable.package_premium_sony);
			iconIds.put("na.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.drawable.package_premium_sony);
			iconIds.put("sam.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.drawable.package_premium_sony);
			iconIds.put("zaf.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.drawable.package_premium_sony);
			iconIds.put("pac.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.drawable.package_premium_sony);

			// Live traffic has regional variants only for pac. and na., matching the only two
			// regions for which prepareProductList renames that key.
			iconIds.put("pac.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.drawable.select_traffic_live);
			iconIds.put("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.drawable.select_traffic_live);

			// The South America and southern Africa fresh maps reuse the EU fresh map icon.
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTH_AMERICA", R.drawable.package_fresh_maps_eur);
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTHERN_AFRICA", R.drawable.package_fresh_maps_eur);

			iconIds.put("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.drawable.package_mobile_alert);
		}

		// Smartwatch entries exist for the plain select package, or for any full version other
		// than the two hud_plus packages. The same condition guards the smartwatch title and
		// detail page below, so all three tables gain the key together.
		if ("com.rentatec.navigator_select".equalsIgnoreCase(NaviApp.getAppPackageName()) || 
			(NaviApp.isFullVersion() && !"com.rentatec.navigator_hud_plus_eu".equalsIgnoreCase(NaviApp.getAppPackageName()) && !"com.rentatec.navigator_hud_plus_na".equalsIgnoreCase(NaviApp.getAppPackageName())))
		{
			iconIds.put("RENTATEC_ANDROID_SELECT_MN7_SMARTWATCH", R.drawable.icon_smartwatch);
		}

		// The prefixed store builds form one if/else chain, so at most one of these sets is added.
		// mergeProducts renames server keys to exactly these prefixed forms for the same four
		// packages, which is what lets icon lookups find the renamed products.
		if ("com.rentatec.navigator_amazon_na".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			// In this store build, four keys share one prefix, but mobile alert uses the uppercase
			// NA. prefix. This matches the renames in mergeProducts.
			iconIds.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.drawable.select_traffic_live);
			iconIds.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", R.drawable.package_fresh_maps_usa);
			iconIds.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", R.drawable.package_mmr);
			iconIds.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", R.drawable.package_panorama_cockpit);
			iconIds.put("NA.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.drawable.package_mobile_alert);
		}
		else if("com.rentatec.navigator_amazon_eu40".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			// The eu40 store build has seven prefixed keys, including the premium and upgrade
			// mobile alert packages that reuse the unprefixed icons.
			iconIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.drawable.select_traffic_live);
			iconIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", R.drawable.package_fresh_maps_eur);
			iconIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", R.drawable.package_mmr);
			iconIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", R.drawable.package_panorama_cockpit);
			iconIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.drawable.package_mobile_alert);
			iconIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", R.drawable.select_mal_premium);
			iconIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", R.drawable.select_mal_upgrade);
		}
		else if("com.rentatec.navigator_amazon_eu10".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			// The eu10 store build prefixes only the three mobile alert keys, the same three that
			// mergeProducts renames for it.
			iconIds.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.drawable.package_mobile_alert);
			iconIds.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", R.drawable.select_mal_premium);
			iconIds.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", R.drawable.select_mal_upgrade);
		}
		else if("com.rentatec.navigator_amazon_brasil".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			// The brasil store build prefixes only the panorama cockpit key.
			iconIds.put("BRASIL.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", R.drawable.package_panorama_cockpit);
		}

		// Titles follow the icon table key for key in most places. NORTH_AMERICA_MAP and
		// SOUND_COCKPIT get titles but no icon, so an icon lookup for either returns null.
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES", R.string.TXT_ANDROID_SELECT_BONUS_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_PREMIUM", R.string.TXT_ANDROID_SELECT_PREMIUM_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN", R.string.TXT_ANDROID_SELECT_SOUND_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX", R.string.TXT_ANDROID_SELECT_SAFETY_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_20_MAP", R.string.TXT_ANDROID_SELECT_EU20_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_MAP", R.string.TXT_ANDROID_SELECT_EU40_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.string.TXT_ANDROID_SELECT_TRAFFIC_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_BENELUX_MAP", R.string.TXT_ANDROID_SELECT_BENELUX_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_ADAC_CARAVAN_GUIDE", R.string.TXT_ANDROID_SELECT_ADAC_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_VM_RED_GUIDE", R.string.TXT_MICHELIN_RED_OVERMAP_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_VM_GREEN_GUIDE", R.string.TXT_MICHELIN_GREEN_OVERMAP_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_OSM_FULL_GUIDE", R.string.TXT_ANDROID_SELECT_OSM_POI_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_NATURAL_GAS_STATIONS", R.string.TXT_ANDROID_SELECT_AUTOGAS_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_COCKPIT", R.string.TXT_ANDROID_SELECT_COCKPIT_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_ZAGAT_GUIDE", R.string.TXT_ANDROID_SELECT_ZAGAT_TITLE);

		// All fresh map regions share one title resource here. When prepareProductList shows an
		// owned fresh map, it passes TXT_FRESHMAPS_TITLE instead, so the two can differ.
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", R.string.TXT_ANDROID_SELECT_FRESH_TITLE);
		titleIds.put("CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", R.string.TXT_ANDROID_SELECT_FRESH_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", R.string.TXT_ANDROID_SELECT_FRESH_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC", R.string.TXT_ANDROID_SELECT_FRESH_TITLE);

		// prepareProductList shows an owned NORTH_AMERICA_MAP as activated only outside the
		// checkout_na package and when FRESH_MAP_NORTH_AMERICA is not owned.
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_NORTH_AMERICA_MAP", R.string.TXT_ANDROID_SELECT_NA_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID);

		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", R.string.TXT_MAL_UPGRADE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", R.string.TXT_MAL_PREMIUM);

		titleIds.put("CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_UK_POSTCODES", R.string.TXT_PRODUCT_UK_POSTCODES);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_NA_APK", R.string.TXT_ANDROID_SELECT_NA_APK_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_EPK", R.string.TXT_ANDROID_SELECT_EU_APK_TITLE);

		// The _at operator block below puts this key again with its own premium title, matching
		// the icon override.
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_FULL", R.string.TXT_ANDROID_FULLVERSION_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_STARTER", R.string.TXT_ANDROID_SELECT_ECONOMY_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_3D", R.string.TXT_ANDROID_SELECT_3D_TITLE);
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", R.string.TXT_URBAN_GUIDANCE);
		
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_SOUND_COCKPIT", R.string.TXT_ANDROID_SELECT_SOUND_AND_COCKPIT_TITLE);

		// Operator-only titles, plus an override of the EU_FULL title put above. Other builds have
		// no title for the starter or upgrade keys.
		if ("com.rentatec.navigator_select_orange_at".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND", R.string.TXT_ANDROID_SELECT_AUTO_NAVI_TITLE);
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_AUTONAVI_TO_EU_FULL", R.string.TXT_ANDROID_SELECT_UPGRADE_TITLE);
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_EU_FULL", R.string.TXT_ANDROID_SELECT_AUTO_NAVI_PREMIUM_TITLE);
		}

		// Put outside every condition, so every build has a panorama cockpit title, just as every
		// build has its icon and list page.
		titleIds.put("RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", R.string.TXT_ANDROID_SELECT_PANORAMA_COCKPIT_TITLE);

		if (NaviApp.isHudVersion())
		{
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_SOUND_3D", R.string.TXT_ANDROID_SELECT_SOUND_AND_3D_TITLE);
		}

		// All five subscription keys share one title, and each regional prefix of a package reuses
		// the title of its unprefixed form.
		if ("com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			titleIds.put("com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION", R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE);
			titleIds.put("com.RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION", R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE);
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION", R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE);
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION", R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE);
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION", R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE);

			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_TO_PREMIUM", R.string.TXT_ANDROID_SELECT_UPGRADE_SONY_TITLE);

			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.string.TXT_ANDROID_SELECT_BASE_SONY_TITLE);
			titleIds.put("na.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.string.TXT_ANDROID_SELECT_BASE_SONY_TITLE);
			titleIds.put("pac.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.string.TXT_ANDROID_SELECT_BASE_SONY_TITLE);
			titleIds.put("sam.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.string.TXT_ANDROID_SELECT_BASE_SONY_TITLE);
			titleIds.put("zaf.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", R.string.TXT_ANDROID_SELECT_BASE_SONY_TITLE);			

			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.string.TXT_ANDROID_SELECT_PREMIUM_SONY_TITLE);
			titleIds.put("na.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.string.TXT_ANDROID_SELECT_PREMIUM_SONY_TITLE);
			titleIds.put("pac.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.string.TXT_ANDROID_SELECT_PREMIUM_SONY_TITLE);
			titleIds.put("sam.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.string.TXT_ANDROID_SELECT_PREMIUM_SONY_TITLE);
			titleIds.put("zaf.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", R.string.TXT_ANDROID_SELECT_PREMIUM_SONY_TITLE);

			titleIds.put("pac.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.string.TXT_ANDROID_SELECT_TRAFFIC_TITLE);
			titleIds.put("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.string.TXT_ANDROID_SELECT_TRAFFIC_TITLE);

			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTHERN_AFRICA", R.string.TXT_ANDROID_SELECT_FRESH_TITLE);
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTH_AMERICA", R.string.TXT_ANDROID_SELECT_FRESH_TITLE);

			titleIds.put("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID);
		}

		// Same condition as the smartwatch icon, so the icon and title exist together.
		if ("com.rentatec.navigator_select".equalsIgnoreCase(NaviApp.getAppPackageName()) || 
			(NaviApp.isFullVersion() && !"com.rentatec.navigator_hud_plus_eu".equalsIgnoreCase(NaviApp.getAppPackageName()) && !"com.rentatec.navigator_hud_plus_na".equalsIgnoreCase(NaviApp.getAppPackageName())))
		{
			titleIds.put("RENTATEC_ANDROID_SELECT_MN7_SMARTWATCH", R.string.TXT_SMARTWATCH_PACKAGE_NAME);
		}

		// Same store-build chain as for icons. Each prefixed key gets the title of its unprefixed
		// form.
		if ("com.rentatec.navigator_amazon_na".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			titleIds.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", R.string.TXT_URBAN_GUIDANCE);
			titleIds.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.string.TXT_ANDROID_SELECT_TRAFFIC_TITLE);
			titleIds.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", R.string.TXT_ANDROID_SELECT_PANORAMA_COCKPIT_TITLE);
			titleIds.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", R.string.TXT_ANDROID_SELECT_FRESH_TITLE);
			titleIds.put("NA.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID);
		}
		else if("com.rentatec.navigator_amazon_eu40".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			titleIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", R.string.TXT_URBAN_GUIDANCE);
			titleIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", R.string.TXT_ANDROID_SELECT_TRAFFIC_TITLE);
			titleIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", R.string.TXT_ANDROID_SELECT_FRESH_TITLE);
			titleIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", R.string.TXT_ANDROID_SELECT_PANORAMA_COCKPIT_TITLE);
			titleIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID);
			titleIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", R.string.TXT_MAL_UPGRADE);
			titleIds.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", R.string.TXT_MAL_PREMIUM);
		}
		else if("com.rentatec.navigator_amazon_eu10".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			titleIds.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID);
			titleIds.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", R.string.TXT_MAL_UPGRADE);
			titleIds.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", R.string.TXT_MAL_PREMIUM);
		}
		else if("com.rentatec.navigator_amazon_brasil".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			titleIds.put("BRASIL.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", R.string.TXT_ANDROID_SELECT_PANORAMA_COCKPIT_TITLE);
		}

		// detail pages
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_ADAC_CARAVAN_GUIDE", "shop_adac_details.gmn");
		// Only some products have detail pages. The guides have both a detail and a list page,
		// while packages such as SAFETY_RELAX have only a list page, so a lookup of the other kind
		// returns null for them.
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_VM_GREEN_GUIDE", "shop_michelin_green_details.gmn");
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_VM_RED_GUIDE", "shop_michelin_red_details.gmn");
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "shop_traffic_map.gmn");

		// US and Amazon NA versions use the US mobile alert details page
		if (NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_us") || "com.rentatec.navigator_hud_plus_na".equals(NaviApp.getAppPackageName()) || NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_na") || 	
			(NaviApp.getAppPackageName().equals("com.rentatec.navigator_select_sony_eu") && NaviApp.selectedRegion.equals("na_selected")) ||	NaviApp.getAppPackageName().equalsIgnoreCase("com.rentatec.navigator_amazon_na"))
		{
			// The US-type condition also covers the region-selecting build when
			// NaviApp.selectedRegion was "na_selected" at class load. selectedRegion is read only
			// in that build, and must be non-null then or equals throws. In that build, the na.
			// entry put here is later replaced by the put at the end of this block.
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mal_us_detail.gmn");
			detailPages.put("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mal_us_detail.gmn");
		}
		else
		{
			// All other builds use the mobile alert map page for the unprefixed key and get no na.
			// entry here.
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mobile_alert_map.gmn");
		}

		// The CHEAP. variant always uses the map page, whichever branch ran above.
		detailPages.put("CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mobile_alert_map.gmn");
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_OSM_FULL_GUIDE", "shop_osm_map.gmn");
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_NATURAL_GAS_STATIONS", "shop_bio_diesel_list.gmn");

		// FRESH_MAP_PACIFIC maps to shop_fresh_maps_all_details.gmn here, but in the
		// region-selecting build a put near the end replaces it with shop_fresh_maps_aus.gmn.
		// North America is replaced there in the same way.
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", "shop_fresh_maps_all_details.gmn");
		detailPages.put("CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", "shop_fresh_maps_all_details.gmn");
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", "shop_fresh_maps_all_details_us.gmn");
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC", "shop_fresh_maps_all_details.gmn");

		// The cockpit has both a detail page and a list page, and the region-selecting block later
		// replaces only the list page.
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_COCKPIT", "shop_cockpit_offroad.gmn");
		if (NaviApp.isHudVersion())
		{
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_SOUND_3D", "select_sound_3d_details.gmn");
		}
		// Same smartwatch condition as for icons and titles.
		if ("com.rentatec.navigator_select".equalsIgnoreCase(NaviApp.getAppPackageName()) || 
			(NaviApp.isFullVersion() && !"com.rentatec.navigator_hud_plus_eu".equalsIgnoreCase(NaviApp.getAppPackageName()) && !"com.rentatec.navigator_hud_plus_na".equalsIgnoreCase(NaviApp.getAppPackageName())))
		{
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_SMARTWATCH", "shop_smartwatch_sony.gmn");
		}
		
		// Only the _na store build gets detail pages for its prefixed keys. The eu40 and eu10
		// builds get theirs in the list page section below.
		if("com.rentatec.navigator_amazon_na".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			detailPages.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "shop_traffic_map.gmn");
			detailPages.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", "shop_fresh_maps_all_details_us.gmn");
		}

		// list pages
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_PREMIUM", "select_enhanced_package_details.gmn");
		// SOUND_FUN uses a page name ending in _de in every build.
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES", "select_free_package_details.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX", "select_safety_package_details.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_EU_20_MAP", "select_map_upgrade_details.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_EU_MAP", "select_eu40_details.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_NA_APK", "shop_na_apk.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_EU_EPK", "shop_eu_apk.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN", "select_sound_and_fun_details_de.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_ADAC_CARAVAN_GUIDE", "shop_adac_list.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_VM_GREEN_GUIDE", "shop_michelin_green_list.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_VM_RED_GUIDE", "shop_michelin_red_list.gmn");

		// The region-selecting block later replaces this live traffic list page with its own.
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "shop_traffic_list.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_OSM_FULL_GUIDE", "shop_osm_list.gmn");

		// US versions use the US mobile alert details page instead of the report list page
		if(NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_us") || "com.rentatec.navigator_hud_plus_na".equals(NaviApp.getAppPackageName()) || NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_na") || 
		  (NaviApp.getAppPackageName().equals("com.rentatec.navigator_select_sony_eu") && NaviApp.selectedRegion.equals("na_selected")))
		{
			// This condition matches the US-type one above, except that it leaves out the _na
			// store package. In the builds it covers, the put repeats the detail entry made
			// earlier, and no list page is added for the unprefixed mobile alert key, so a list
			// page lookup returns null there.
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mal_us_detail.gmn");
		}
		else
		{
			// Every other build, the _na store package included, gets the report page as the
			// mobile alert list page.
			listPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mobile_alert_report.gmn");
		}

		// Upgrade and premium mobile alert share one detail page in every build. The EU40 and EU10
		// copies get the same page further down.
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", "shop_mal_premium_detail.gmn");
		detailPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", "shop_mal_premium_detail.gmn");

		// The CHEAP. variant always gets the report list page, independent of the branch above.
		listPages.put("CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mobile_alert_report.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_NATURAL_GAS_STATIONS", "shop_bio_diesel_overview.gmn");

		listPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", "shop_fresh_maps_eu.gmn");
		listPages.put("CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", "shop_fresh_maps_eu.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", "shop_fresh_maps_na.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC", "shop_fresh_maps_aus.gmn");

		// The region-selecting block replaces this cockpit list page with its own.
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_COCKPIT", "shop_cockpit_horizon.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_UK_POSTCODES", "shop_ukpostcode1.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_3D", "select_panorama_3d_details.gmn");
		// These list pages are put in every build. The operator starter and AUTONAVI_TO_EU_FULL
		// keys have icons and titles only in the _at operator build, and EU_FULL shares its page
		// with the upgrade.
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND", "select_autonavi_details.gmn");

		listPages.put("RENTATEC_ANDROID_SELECT_MN7_EU_FULL", "select_autonavi_premium_details.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_AUTONAVI_TO_EU_FULL", "select_autonavi_premium_details.gmn");
		listPages.put("RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", "shop_panorama_cockpit.gmn");

		// Chooses one multimodal routing list page by package: the EU page for the packages listed
		// here, the NA page for the US, NA and hud_plus_na packages, and the AU page for
		// checkout_aus. Any other package gets no list page for this key. The region-selecting
		// build gets a detail page for it at the end instead.
		if("com.rentatec.navigator_checkout_eu40".equalsIgnoreCase(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_dach".equalsIgnoreCase(NaviApp.getAppPackageName()) 
			|| "com.rentatec.navigator_checkout_france".equalsIgnoreCase(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_italy".equalsIgnoreCase(NaviApp.getAppPackageName()) 
			|| "com.rentatec.navigator_checkout_uk".equalsIgnoreCase(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_nordics".equalsIgnoreCase(NaviApp.getAppPackageName())
			|| "com.rentatec.navigator_checkout_een".equalsIgnoreCase(NaviApp.getAppPackageName()) || "com.rentatec.navigator_select".equalsIgnoreCase(NaviApp.getAppPackageName())
			|| "com.rentatec.navigator_select_orange_at".equalsIgnoreCase(NaviApp.getAppPackageName())
			|| "com.rentatec.navigator_checkout_eu23".equalsIgnoreCase(NaviApp.getAppPackageName())
			|| "com.rentatec.navigator_amazon_eu10".equalsIgnoreCase(NaviApp.getAppPackageName())
			|| "com.rentatec.navigator_hud_plus_eu".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{    
			listPages.put("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", "select_mmr_details_eu.gmn");
		}
		else if("com.rentatec.navigator_checkout_us".equalsIgnoreCase(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_na".equalsIgnoreCase(NaviApp.getAppPackageName())
		|| "com.rentatec.navigator_hud_plus_na".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			listPages.put("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", "select_mmr_details_na.gmn");
		}
		else if("com.rentatec.navigator_checkout_aus".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			listPages.put("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", "select_mmr_details_au.gmn");
		}
		// Store-build chain for pages. Each prefixed key gets the same page as its unprefixed
		// form.
		if("com.rentatec.navigator_amazon_na".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{    
			listPages.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", "shop_fresh_maps_na.gmn");
			listPages.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "shop_traffic_list.gmn");
			listPages.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", "select_mmr_details_na.gmn");
			listPages.put("AMAZON.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", "shop_panorama_cockpit.gmn");
			// This goes into detailPages, not listPages. The uppercase NA. key differs from the
			// lowercase na. key put earlier, because HashMap keys are case-sensitive, and it
			// matches the rename mergeProducts uses in this build.
			detailPages.put("NA.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mal_us_detail.gmn");
		}
		else if("com.rentatec.navigator_amazon_eu40".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			listPages.put("EU40.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", "shop_fresh_maps_eu.gmn");
			listPages.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "shop_traffic_list.gmn");
			listPages.put("EU40.RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", "select_mmr_details_eu.gmn");
			listPages.put("EU40.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", "shop_panorama_cockpit.gmn");
			// eu40 gets list pages for its five main prefixed keys and detail pages for its
			// upgrade and premium mobile alert keys.
			listPages.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mobile_alert_report.gmn");
			detailPages.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", "shop_mal_premium_detail.gmn");
			detailPages.put("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", "shop_mal_premium_detail.gmn");
		}
		else if("com.rentatec.navigator_amazon_eu10".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			// eu10 follows the eu40 pattern but only for its three mobile alert keys.
			listPages.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mobile_alert_report.gmn");
			detailPages.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE", "shop_mal_premium_detail.gmn");
			detailPages.put("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM", "shop_mal_premium_detail.gmn");
		}
		else if("com.rentatec.navigator_amazon_brasil".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			listPages.put("BRASIL.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT", "shop_panorama_cockpit.gmn");
		}

		// Runs last among the page puts, so its values override the defaults above for this build.
		// The EU fresh map, live traffic, cockpit and 3D list pages change here, as do the pacific
		// and North America fresh map detail pages. The subscription and regional package keys get
		// only detail pages.
		if ("com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName()))
		{
			detailPages.put("com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION", "shop_subscription.gmn");
			detailPages.put("com.RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION", "shop_subscription.gmn");
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION", "shop_subscription.gmn");
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION", "shop_subscription.gmn");
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION", "shop_subscription.gmn");
			
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_TO_PREMIUM", "shop_premium.gmn");
			
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", "shop_base.gmn");
			detailPages.put("pac.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", "shop_base.gmn");
			detailPages.put("na.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", "shop_base.gmn");
			detailPages.put("sam.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", "shop_base.gmn");
			detailPages.put("zaf.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY", "shop_base.gmn");
			
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", "shop_premium.gmn");
			detailPages.put("na.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", "shop_premium.gmn");
			detailPages.put("pac.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", "shop_premium.gmn");
			detailPages.put("zaf.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", "shop_premium.gmn");
			detailPages.put("sam.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY", "shop_premium.gmn");			

			// Only the EU fresh map gets a list page here. The other fresh map regions get detail
			// pages, so the table holding a page depends on the key.
			listPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU", "shop_fresh_sony.gmn");
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC", "shop_fresh_maps_aus.gmn");
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA", "shop_fresh_maps_na.gmn");
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTH_AMERICA", "shop_fresh_maps_sam.gmn");
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTHERN_AFRICA", "shop_fresh_maps_zaf.gmn");
			listPages.put("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "shop_traffic_sony.gmn");

			detailPages.put("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "shop_traffic_sony.gmn");
			detailPages.put("pac.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "shop_traffic_sony.gmn");

			listPages.put("RENTATEC_ANDROID_SELECT_MN7_COCKPIT", "shop_cockpit_sony.gmn");
			listPages.put("RENTATEC_ANDROID_SELECT_MN7_3D", "shop_panorama_sony.gmn");

			// In this build multimodal routing has a detail page, while the list page chain above
			// gives it no list page.
			detailPages.put("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING", "shop_mmr_sony.gmn");

			// Overwrites any na. entry from the US-type branch, so in this build the na. mobile
			// alert key always maps to the map page.
			detailPages.put("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", "shop_mobile_alert_map.gmn");
		}
	}

	// merges the products from the server with the products purchased by the user
	public List<ChromiumProductInfo> mergeProducts(List<ChromiumProductInfo> productFromServer)
	{
		// Owned products are read fresh on each call. A null result is tolerated, because
		// hasProduct treats null as nothing owned and the final loop is guarded.
		List<ChromiumProductInfo> userFBProducts = NaviApp.getProductInfos(context);
		// Not a copy: removals, renames and inserts below change the caller's list, and the same
		// object is returned.
		List<ChromiumProductInfo> packages = productFromServer;
		// Computed once before any loop. It decides whether an owned TERRAIN_MODEL is shown as the
		// panorama cockpit.
		boolean hasCockpit = hasProduct(userFBProducts, "COCKPIT");

		// Runs before filtering, so the one-time 3D default is stored even when the server list is
		// empty.
		applyDefault3dMode(userFBProducts);

		// An explicit iterator lets entries be removed while walking. Calling packages.remove
		// inside the loop would make the next iterator.next() throw
		// ConcurrentModificationException.
		for (Iterator<ChromiumProductInfo> iterator = packages.iterator(); iterator.hasNext();)
		{
			ChromiumProductInfo productFromServer2 = iterator.next();
			// The description is stored under the key as the server sent it, before any prefix
			// rewrite below. A product later renamed to EU40.X therefore keeps its description
			// under X, and a duplicate key keeps the last description.
			descriptions.put(productFromServer2.getKey(), productFromServer2.getDescription());

			// Remove mobile alert offers when the premium mobile alert package is owned
			if (productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS")
					|| productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE"))
			{
				// The three mobile alert rules run before the store prefixes are applied, so they
				// compare unprefixed server keys. If the user owns the premium package, this check
				// drops both the plain and upgrade offers. If the user owns only the plain
				// package, the upgrade stays and the premium offer is dropped. If the user owns
				// neither, the next check drops the upgrade.
				if (hasProduct(userFBProducts, "LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"))
				{
					iterator.remove();
					// continue skips the renames and the activation check. Without it, the
					// activation check could call iterator.remove a second time on the same
					// element, which throws IllegalStateException.
					continue;
				}
			}

			// Worked case: the server offers the upgrade, and the user has neither the plain
			// package nor the premium. The first check passed it, and this one removes it.
			if (productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE"))
			{
				if (!hasProduct(userFBProducts, "LIVE_MOBILE_TRAFFIC_CONTROLS"))
				{
					iterator.remove();
					continue;
				}
			}
			
			if (productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"))
			{
				if (hasProduct(userFBProducts, "LIVE_MOBILE_TRAFFIC_CONTROLS"))
				{
					iterator.remove();
					continue;
				}
			}

			// Store-specific renames rewrite a server key to the prefixed form registered for that
			// build in the static tables, so icon, title and page lookups by the new key succeed.
			// equalsIgnoreCase lets differently cased server keys match, but the new key is always
			// written exactly as shown.
			if (NaviApp.getAppPackageName().equals("com.rentatec.navigator_amazon_eu10"))
			{
				if (productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"))
				{
					productFromServer2.setKey("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE"))
				{
					productFromServer2.setKey("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS"))
				{
					productFromServer2.setKey("EU10.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS");
				}
			}
			
			// In the _na store build, mobile alert takes the uppercase NA. prefix while the other
			// four keys share one prefix, matching the keys the static block registered.
			if (NaviApp.getAppPackageName().equals("com.rentatec.navigator_amazon_na"))
			{
				if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC"))
				{
					productFromServer2.setKey("AMAZON.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT"))
				{
					productFromServer2.setKey("AMAZON.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING"))
				{
					productFromServer2.setKey("AMAZON.RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA"))
				{
					productFromServer2.setKey("AMAZON.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS"))
				{
					productFromServer2.setKey("NA.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS");
				}
			}
			
			// eu40 renames seven keys, including the premium and upgrade mobile alert offers that
			// survived the checks above.
			if (NaviApp.getAppPackageName().equals("com.rentatec.navigator_amazon_eu40"))
			{
				if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC"))
				{
					productFromServer2.setKey("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT"))
				{
					productFromServer2.setKey("EU40.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING"))
				{
					productFromServer2.setKey("EU40.RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU"))
				{
					productFromServer2.setKey("EU40.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"))
				{
					productFromServer2.setKey("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE"))
				{
					productFromServer2.setKey("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE");
				}
				else if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS"))
				{
					productFromServer2.setKey("EU40.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS");
				}
			}

			// brasil renames only the panorama cockpit key.
			if (NaviApp.getAppPackageName().equals("com.rentatec.navigator_amazon_brasil"))
			{
				if(productFromServer2.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT"))
				{
					productFromServer2.setKey("BRASIL.RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT");
				}
			}

			// remove already activated
			if ("activated".equals(productFromServer2.getActivationState()) || "notavailable".equals(productFromServer2.getActivationState())
					|| ("RENTATEC_ANDROID_SELECT_MN7_3D".equalsIgnoreCase(productFromServer2.getKey()) && !NaviApp.isPanoramaSupported()))
			{
				// Removes offers the server marks activated or notavailable, and the 3D module on
				// devices where NaviApp.isPanoramaSupported() is false. The 3D test sees the key
				// after renaming, but no rename above touches that key.
				iterator.remove();
			}
			// smartwatch is never offered here
			else if ("RENTATEC_ANDROID_SELECT_MN7_SMARTWATCH".equals(productFromServer2.getKey()))
			{
				// Matched exactly and case-sensitively, so only the unprefixed smartwatch key is
				// dropped.
				iterator.remove();
			}

		}

		// Each owned product is inserted at index 0, so owned rows sit above every server offer in
		// reverse of their order in the owned list. For example, owning LIVE_TRAFFIC and then
		// SELECT_MMR puts MMR first and live traffic second. Owned keys not named below are not
		// added. The list must accept add, or it throws.
		if (userFBProducts != null)
		{
			for (ChromiumProductInfo userFBProduct : userFBProducts)
			{
				if (userFBProduct.getKey().equals("LIVE_TRAFFIC"))
				{
					// updateProductInfo receives the full key, the live traffic title and
					// "activated". The same object is then inserted, so the shop list and the
					// owned-products list share it.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC",
							context.getString(R.string.TXT_ANDROID_SELECT_TRAFFIC_TITLE), "activated");

					packages.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("TERRAIN_MODEL") && hasCockpit)
				{
					// TERRAIN_MODEL appears as the panorama cockpit only when COCKPIT is also
					// owned, as checked once before the loop. Otherwise it is not added at all.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_PANORAMA_COCKPIT",
							context.getString(R.string.TXT_ANDROID_SELECT_PANORAMA_COCKPIT_TITLE), "activated");

					packages.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("SELECT_MMR"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING",
							context.getString(R.string.TXT_URBAN_GUIDANCE), "activated");

					packages.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("FRESH_MAP_EU"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU",
							context.getString(R.string.TXT_ANDROID_SELECT_FRESH_TITLE), "activated");

					packages.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("FRESH_MAP_NORTH_AMERICA"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA",
							context.getString(R.string.TXT_ANDROID_SELECT_FRESH_TITLE), "activated");

					packages.add(0, userFBProduct);
				}
				// owned live mobile traffic package is shown as activated
				else if (userFBProduct.getKey().equals("LIVE_MOBILE_TRAFFIC_CONTROLS"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS",
							context.getString(R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID), "activated");

					// because this product should be on the top of purchase list
					packages.add(0, userFBProduct);
				}
				else if(userFBProduct.getKey().equals("LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM",
							context.getString(R.string.TXT_MAL_PREMIUM), "activated");

					// because this product should be on the top of purchase list
					packages.add(0, userFBProduct);
				}
				
			}
		}

		// Returns the caller's own list, now filtered, renamed and with owned rows on top.
		return packages;
	}

	// filters the products from the server and adds the products purchased by the user
	public List<ChromiumProductInfo> prepareProductList(List<ChromiumProductInfo> productsFromServer)
	{
		// Owned products are read fresh on each call. hasProduct and the guarded second loop
		// accept null.
		List<ChromiumProductInfo> userFBProducts = NaviApp.getProductInfos(context);

		// The four ownership flags are computed once, before either loop. They drive both the
		// removal of superseded map offers and whether an owned older map is still shown.
		final boolean hasMapEU = hasProduct(userFBProducts, "EU_MAP");
		final boolean hasMapEU2 = hasProduct(userFBProducts, "EU_20_MAP");
		final boolean hasMapNorthAmerica = hasProduct(userFBProducts, "FRESH_MAP_NORTH_AMERICA");
		final boolean hasMapFW = hasProduct(userFBProducts, "FRESH_MAP_EU");

		// Runs before filtering, as in mergeProducts, so the 3D default is stored regardless of
		// what the server sent.
		applyDefault3dMode(userFBProducts);

		// An explicit iterator allows removal during the walk without
		// ConcurrentModificationException.
		for (Iterator<ChromiumProductInfo> iterator = productsFromServer.iterator(); iterator.hasNext();)
		{
			ChromiumProductInfo productFromServer = iterator.next();

			// The description is keyed by the server key before the CHEAP. rewrites below.
			descriptions.put(productFromServer.getKey(), productFromServer.getDescription());

			// Orange: offer the CHEAP fresh maps variant to owners of the full version
			if (productFromServer.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU")
					&& "com.rentatec.navigator_select_orange_at".equalsIgnoreCase(NaviApp.getAppPackageName())
					&& (hasUnexpiredProduct(userFBProducts, "SELECT_EU_FULL") || hasUnexpiredProduct(userFBProducts, "SELECT_AUTONAVI_TO_EU_FULL")))
			{
				// The rename happens before the activation and removal checks, which then see the
				// CHEAP. key. It applies only when SELECT_EU_FULL or SELECT_AUTONAVI_TO_EU_FULL is
				// owned with no expiration date.
				productFromServer.setKey("CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU");
			}

			// Italy: offer the CHEAP mobile alert variant
			if (productFromServer.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS")
					&& "com.rentatec.navigator_checkout_italy".equalsIgnoreCase(NaviApp.getAppPackageName()))
			{
				// In the Italy package, every plain mobile alert offer becomes the CHEAP. form.
				// The branches below that name the plain key alone no longer match it, while the
				// version check that lists both keys still applies.
				productFromServer.setKey("CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS");
			}

			// HUD: hide live traffic depending on the first connected HUD
			if (NaviApp.isHudVersion() && "RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(productFromServer.getKey()))
			{
			    // Get all HUD preferences
			    SharedPreferences hudPreferences = PreferenceManager.getDefaultSharedPreferences(NaviApp.getAppContext());
			    // Get first_hud_connected
			    String firstHudConnected = hudPreferences.getString("first_hud_connected", "2");
			    // Conditions
			    if(firstHudConnected.compareTo(String.valueOf(HudSettings.HudMode.connectedState - 1)) == 0)
			    {
			        // A missing first_hud_connected value reads as "2". The offer is dropped only
			        // when the stored string equals connectedState - 1 written as a decimal
			        // string, and compareTo returns 0 only for equal strings. continue keeps the
			        // else-if chain below from removing the same element a second time.
			        iterator.remove();
			        continue;
			    }
			}
			
			// Sony: subscription products without prefix are removed
			if (("RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION".equals(productFromServer.getKey()))
					&& "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()))
			{
				// Only the unprefixed subscription keys are removed. The two com.-prefixed forms
				// that addSubscriptionProduct can set are not matched. From here on the checks
				// form one else-if chain, so each element is removed at most once.
				iterator.remove();
			}
			// remove products we have anyway or packages forbidden by server-side app management
			else if ("activated".equals(productFromServer.getActivationState()) || "notavailable".equals(productFromServer.getActivationState()))
			{
				// Server-marked states are honoured before any product-specific rule, so an
				// activated or unavailable offer never reaches the rules below.
				iterator.remove();
			}
			// remove EU map when fresh maps for Europe are owned
			else if ("RENTATEC_ANDROID_SELECT_MN7_EU_MAP".equals(productFromServer.getKey()) && hasMapFW)
			{
				// Map supersession, worked through: owning FRESH_MAP_EU drops the EU map, the EU
				// 2.0 map and Benelux. Owning EU_MAP drops EU 2.0 and Benelux. Owning only
				// EU_20_MAP drops Benelux alone. hasProduct ignores expiration dates here.
				iterator.remove();
			}
			// remove eu2.0 map when have eu4.0 or fresh Europe maps
			else if ("RENTATEC_ANDROID_SELECT_MN7_EU_20_MAP".equals(productFromServer.getKey()) && (hasMapEU || hasMapFW))
			{
				iterator.remove();
			}
			// remove benelux map when have european map
			else if ("RENTATEC_ANDROID_SELECT_MN7_BENELUX_MAP".equals(productFromServer.getKey()) && (hasMapEU2 || hasMapEU || hasMapFW))
			{
				iterator.remove();
			}
			else if ("RENTATEC_ANDROID_SELECT_MN7_ADAC_CARAVAN_GUIDE".equals(productFromServer.getKey()))
			{
				// The caravan guide offer is removed in every build. An owned one is still added
				// back as activated in the second loop.
				iterator.remove();
			}
			// mobile alert is offered only in these versions
			else if (("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(productFromServer.getKey())
							|| "CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(productFromServer.getKey()))
					&& !("com.rentatec.navigator_select".equals(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_eu40".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_checkout_dach".equals(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_france".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_checkout_italy".equals(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_nordics".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_checkout_uk".equals(NaviApp.getAppPackageName()) || "com.rentatec.navigator_hud_plus_eu".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_hud_plus_na".equals(NaviApp.getAppPackageName()) || ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && (NaviApp.selectedRegion.equals("na_selected")
									|| NaviApp.selectedRegion.equals("eu_selected")))
							|| "com.rentatec.navigator_checkout_na".equals(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_us".equals(NaviApp.getAppPackageName())))
			{
				// Both the plain and CHEAP. mobile alert offers survive only in the listed
				// packages, and in the region-selecting build only for the na and eu regions.
				// Everywhere else they are removed.
				iterator.remove();
			}
			// remove LDW if we have premium package
			else if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(productFromServer.getKey())
					&& hasUnexpiredProduct(userFBProducts, "LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"))
			{
				// This uses hasUnexpiredProduct, so a premium mobile alert entry with an
				// expiration date does not hide the plain offer. The CHEAP. key is not matched
				// here.
				iterator.remove();
			}
			// premium and upgrade mobile alert are offered only in these versions
			else if (("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE".equals(productFromServer.getKey()))
					&& !("com.rentatec.navigator_select".equals(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_eu40".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_checkout_dach".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_checkout_france".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_checkout_italy".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_checkout_nordics".equals(NaviApp.getAppPackageName())
							|| "com.rentatec.navigator_checkout_uk".equals(NaviApp.getAppPackageName())
							|| ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && NaviApp.selectedRegion.equals("eu_selected")
									|| "com.rentatec.navigator_hud_plus_eu".equals(NaviApp.getAppPackageName()))))
			{
				// Premium and upgrade mobile alert offers stay only in the listed EU-side
				// packages, in hud_plus_eu, and in the region-selecting build when eu_selected.
				// Surviving offers then face the ownership checks that follow.
				iterator.remove();
			}
			else if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE".equals(productFromServer.getKey())
					&& (hasUnexpiredProduct(userFBProducts, "LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM")
							|| !hasUnexpiredProduct(userFBProducts, "LIVE_MOBILE_TRAFFIC_CONTROLS")))
			{
				// remove LDW-upgrade if we have premium package or LDW not bought
				iterator.remove();
			}
			else if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM".equals(productFromServer.getKey())
					&& hasUnexpiredProduct(userFBProducts, "LIVE_MOBILE_TRAFFIC_CONTROLS"))
			{
				// remove LDW-premium if we have LDW package
				iterator.remove();
			}
			// UK postcodes are offered only in the EU40 and UK versions
			else if ("RENTATEC_ANDROID_SELECT_MN7_UK_POSTCODES".equals(productFromServer.getKey())
					&& !("com.rentatec.navigator_checkout_eu40".equals(NaviApp.getAppPackageName()) || "com.rentatec.navigator_checkout_uk".equals(NaviApp.getAppPackageName())))
			{
				// UK postcodes stay only in the checkout_eu40 and checkout_uk packages.
				iterator.remove();
			}
			// remove starter and full version packages
			else if ("SELECT_STARTER".equals(productFromServer.getKey()) || "SELECT_EU_FULL".equals(productFromServer.getKey()))
			{
				// Only the short owned-style keys SELECT_STARTER and SELECT_EU_FULL are matched,
				// so long RENTATEC_ keys pass this rule.
				iterator.remove();
			}
			// module 3D component not supported on this device - remove it
			else if ("RENTATEC_ANDROID_SELECT_MN7_3D".equalsIgnoreCase(productFromServer.getKey()) && !NaviApp.isPanoramaSupported())
			{
				// Here the 3D test is case-insensitive. The operator and region-selecting rules
				// below test the same key with equals.
				iterator.remove();
			}
			// select Orange: without AutoNavi base and full version these packages are removed
			else if (("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_EU_MAP".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_AUTONAVI_TO_EU_FULL".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_3D".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_COCKPIT".equals(productFromServer.getKey()))
					&& "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()) 
					&& !hasUnexpiredProduct(userFBProducts, "AR_PEDESTRIAN_NAVIGATION")
					&& !hasUnexpiredProduct(userFBProducts, "SELECT_EU_FULL"))
			{
				// The three operator rules split on two ownership tests, each requiring no
				// expiration date. Owning neither AR_PEDESTRIAN_NAVIGATION nor SELECT_EU_FULL
				// removes the first list, owning only the former removes the second, and owning
				// both removes the third. Owning only SELECT_EU_FULL matches none, so all those
				// offers stay.
				iterator.remove();
			}
			// select Orange: with AutoNavi base these packages must be deleted
			else if (("RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_EU_MAP".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_EU_FULL".equals(productFromServer.getKey()))
					&& "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()) 
					&& hasUnexpiredProduct(userFBProducts, "AR_PEDESTRIAN_NAVIGATION")
					&& !hasUnexpiredProduct(userFBProducts, "SELECT_EU_FULL"))
			{
				iterator.remove();
			}
			// select Orange: with AutoNavi base and full version operator bound base and 'EU to EU_FULL' upgrade must be deleted
			else if (("RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_EU_MAP".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_EU_FULL".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_AUTONAVI_TO_EU_FULL".equals(productFromServer.getKey()))
					&& "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName())
					&& hasUnexpiredProduct(userFBProducts, "AR_PEDESTRIAN_NAVIGATION")
					&& hasUnexpiredProduct(userFBProducts, "SELECT_EU_FULL"))
			{
				iterator.remove();
			}
			else if (("RENTATEC_ANDROID_SELECT_MN7_OSM_FULL_GUIDE".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_NATURAL_GAS_STATIONS".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_VM_RED_GUIDE".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_VM_GREEN_GUIDE".equals(productFromServer.getKey())) && "com.rentatec.navigator_checkout_eu23".equals(NaviApp.getAppPackageName()))
			{
				// The checkout_eu23 package drops four guide offers. Owned guides are still shown
				// in the second loop.
				iterator.remove();
			}
			// Remove EU fresh maps product for HUD
			else if (NaviApp.isHudVersion() && "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".equals(productFromServer.getKey()))
			{
				// HUD builds never offer the EU fresh map, and the second loop does not show an
				// owned one either.
				iterator.remove();
			}
			// hide products in Sony app without premium and starter package
			else if (("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_EU_MAP".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_STARTER_TO_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTH_AMERICA".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTHERN_AFRICA".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_3D".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_COCKPIT".equals(productFromServer.getKey()))
					&& "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && !hasUnexpiredProduct(userFBProducts, "SELECT_PREMIUM")
							&& !hasUnexpiredProduct(userFBProducts, "SELECT_STARTER"))
			{
				// Three rules gate offers in the region-selecting build on undated owned packages.
				// Owning neither SELECT_PREMIUM nor SELECT_STARTER removes the first list, and
				// owning the starter only removes the second. Owning premium removes the short
				// third list whatever the starter state.
				iterator.remove();
			}
			// hide products in Sony app with starter but without premium package
			else if (("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_EU_MAP".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTH_AMERICA".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTHERN_AFRICA".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_3D".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_COCKPIT".equals(productFromServer.getKey()))
					&& "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && !hasUnexpiredProduct(userFBProducts, "SELECT_PREMIUM")
					&& hasUnexpiredProduct(userFBProducts, "SELECT_STARTER"))
			{
				iterator.remove();
			}
			// hide products in Sony app if we have premium package
			else if (("RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_STARTER_TO_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY".equals(productFromServer.getKey()))
					&& "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && hasUnexpiredProduct(userFBProducts, "SELECT_PREMIUM"))
			{
				iterator.remove();
			}
			// hide products in Sony app if we have subscription
			else if (("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_EU_MAP".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_3D".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_UPGRADE".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTH_AMERICA".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTHERN_AFRICA".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_COCKPIT".equals(productFromServer.getKey()) || "RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY".equals(productFromServer.getKey())
					|| "RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY".equals(productFromServer.getKey()))
					&& "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && context.getSharedPreferences("install_preferences", Context.MODE_PRIVATE).getInt("subscription_purchase_state", -1) == 0)
			{
				// In the region-selecting build, a stored subscription_purchase_state of 0 hides
				// these offers. A missing value reads as -1 and hides nothing.
				iterator.remove();
			}
			else if ("RENTATEC_ANDROID_SELECT_MN7_SMARTWATCH".equals(productFromServer.getKey()) && (!NaviApp.smartwatchEnabled || ("com.rentatec.navigator_hud_plus_eu".equalsIgnoreCase(NaviApp.getAppPackageName()) 
																  || "com.rentatec.navigator_hud_plus_na".equalsIgnoreCase(NaviApp.getAppPackageName()))))
			{
				// The smartwatch offer is removed when NaviApp.smartwatchEnabled is false, or in
				// either hud_plus package.
				iterator.remove();
			}
		}

		// Read once for the APPLICATION_TYPE tests in the loop below.
		SharedPreferences prefs = context.getSharedPreferences("install_preferences", Context.MODE_PRIVATE);

		// Owned rows go in at index 0, so they end up above the offers in reverse order. Each
		// entry takes at most one branch of the chain, and a key that matches none is not shown.
		if (userFBProducts != null)
		{
			for (ChromiumProductInfo userFBProduct : userFBProducts)
			{
				// A missing APPLICATION_TYPE never equals FULL_RENTATEC. In the plain select
				// package the owned premium entry is therefore hidden only when that type is
				// stored. The same rule guards the safety, sound and EU map branches below.
				if (userFBProduct.getKey().equals("SELECT_PREMIUM") && !"com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName())
						&& !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && !NaviApp.isFullVersion() && (!"com.rentatec.navigator_select".equals(NaviApp.getAppPackageName())
								|| !prefs.getString("APPLICATION_TYPE", "").equals("FULL_RENTATEC")))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_PREMIUM",
							context.getString(R.string.TXT_ANDROID_SELECT_PREMIUM_TITLE), "activated");

					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("SELECT_SAFETY_RELAX") && !NaviApp.isFullVersion()
						&& !"com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()) && !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
						&& (!"com.rentatec.navigator_select".equals(NaviApp.getAppPackageName())
								|| !prefs.getString("APPLICATION_TYPE", "").equals("FULL_RENTATEC")))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_SAFETY_RELAX",
							context.getString(R.string.TXT_ANDROID_SELECT_SAFETY_TITLE), "activated");

					// because this product should be on the top of purchase
					// list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("SELECT_SOUND_FUN") && !NaviApp.isFullVersion()
						&& !"com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()) && !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
						&& (!"com.rentatec.navigator_select".equals(NaviApp.getAppPackageName())
								|| !prefs.getString("APPLICATION_TYPE", "").equals("FULL_RENTATEC")))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_SOUND_FUN",
							context.getString(R.string.TXT_ANDROID_SELECT_SOUND_TITLE), "activated");

					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("EU_20_MAP") && !hasMapEU && !hasMapFW)
				{
					// An owned EU 2.0 map is shown only when neither the EU map nor the EU fresh
					// map is owned, mirroring the supersession removals in the first loop.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_EU_20_MAP",
							context.getString(R.string.TXT_ANDROID_SELECT_EU20_TITLE), "activated");

					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("SELECT_BONUS"))
				{
					// The bonus package is shown whenever it is owned, in every build.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES",
							context.getString(R.string.TXT_ANDROID_SELECT_BONUS_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("LIVE_TRAFFIC")
						&& (("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
								|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
				{
					// In the region-selecting build only an undated owned entry is shown, while
					// every other build shows any owned entry. The same date rule guards the
					// cockpit, mobile alert, fresh map, MMR and terrain branches below.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC",
							context.getString(R.string.TXT_ANDROID_SELECT_TRAFFIC_TITLE), "activated");

					// because this product should be on the top of purchase
					// list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("EU_MAP") && !"com.rentatec.navigator_checkout_eu40".equals(NaviApp.getAppPackageName()) && !hasMapFW
						&& !"com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()) && !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
						&& (!"com.rentatec.navigator_select".equals(NaviApp.getAppPackageName())
								|| !prefs.getString("APPLICATION_TYPE", "").equals("FULL_RENTATEC")))
				{
					// An owned EU map is hidden in checkout_eu40, in the _at operator and
					// region-selecting builds, when the EU fresh map is owned, and in the plain
					// select package when APPLICATION_TYPE is FULL_RENTATEC.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_EU_MAP",
							context.getString(R.string.TXT_ANDROID_SELECT_EU40_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("ADAC_CARAVAN_GUIDE"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_ADAC_CARAVAN_GUIDE",
							context.getString(R.string.TXT_ANDROID_SELECT_ADAC_TITLE), "activated");
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("VM_RED_GUIDE"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_VM_RED_GUIDE",
							context.getString(R.string.TXT_MICHELIN_RED_OVERMAP_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("VM_GREEN_GUIDE"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_VM_GREEN_GUIDE",
							context.getString(R.string.TXT_MICHELIN_GREEN_OVERMAP_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("OSM_FULL_GUIDE"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_OSM_FULL_GUIDE",
							context.getString(R.string.TXT_ANDROID_SELECT_OSM_POI_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("NATURAL_GAS_STATIONS"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_NATURAL_GAS_STATIONS",
							context.getString(R.string.TXT_ANDROID_SELECT_AUTOGAS_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("COCKPIT")
						&& (("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
								|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_COCKPIT",
							context.getString(R.string.TXT_ANDROID_SELECT_COCKPIT_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("TERRAIN_MODEL"))
				{
					// Every owned TERRAIN_MODEL takes this branch. It is inserted only outside HUD
					// builds, when the date rule holds and panorama is supported. Otherwise
					// nothing is added, and the later branches are not tried for it.
					if (!NaviApp.isHudVersion() && ((("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null))
							|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
					{
						if (NaviApp.isPanoramaSupported())
						{
							userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_3D",
									context.getString(R.string.TXT_ANDROID_SELECT_3D_TITLE), "activated");

							productsFromServer.add(0, userFBProduct);
						}
					}
				}
				else if (userFBProduct.getKey().equals("ZAGAT_GUIDE"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_ZAGAT_GUIDE",
							context.getString(R.string.TXT_ANDROID_SELECT_ZAGAT_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("NORTH_AMERICA_MAP") && !"com.rentatec.navigator_checkout_na".equals(NaviApp.getAppPackageName()) && !hasMapNorthAmerica)
				{
					// The owned North America map is shown only when the fresh North America map
					// is not owned and the package is not checkout_na.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_NORTH_AMERICA_MAP",
							context.getString(R.string.TXT_ANDROID_SELECT_NA_TITLE), "activated");

					productsFromServer.add(0, userFBProduct);
				}
				// owned live mobile traffic package is shown as activated
				else if (userFBProduct.getKey().equals("LIVE_MOBILE_TRAFFIC_CONTROLS")
						&& (("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
								|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS",
							context.getString(R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID), "activated");

					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);

					// In the Italy package, when
					// GoogleInAppPurchaseActivity.isLiveTrafficPurchased is true, a new CHEAP. row
					// goes to the top and the owned row just inserted is removed, so one row
					// replaces the other. List.remove(Object) removes the first element equal to
					// it.
					if ("com.rentatec.navigator_checkout_italy".equalsIgnoreCase(NaviApp.getAppPackageName()))
					{
						if (GoogleInAppPurchaseActivity.isLiveTrafficPurchased(context))
						{
							ChromiumProductInfo cheapProduct = new ChromiumProductInfo();
							cheapProduct.updateProductInfo("CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS",
									context.getString(R.string.TXT_PRODUCT_LIVE_SPEEDCAM_ANDROID), "activated");

							productsFromServer.add(0, cheapProduct);
							productsFromServer.remove(userFBProduct);
						}
					}
				}
				// owned premium live mobile traffic package is shown as activated
				else if (userFBProduct.getKey().equals("LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM")
						&& (("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
								|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM",
						context.getString(R.string.TXT_MAL_PREMIUM), "activated");

					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("FRESH_MAP_EU"))
				{
					// HUD builds never show an owned EU fresh map, matching the removal of its
					// offer in the first loop.
					if (!NaviApp.isHudVersion() && (("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
							|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
					{
						userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU",
								context.getString(R.string.TXT_FRESHMAPS_TITLE), "activated");
						// because this product should be on the top of purchase list
						productsFromServer.add(0, userFBProduct);

						// In the _at operator build, the same swap happens for the EU fresh map
						// when isFreshMapPurchased is true: the CHEAP. row replaces the owned one.
						if ("com.rentatec.navigator_select_orange_at".equalsIgnoreCase(NaviApp.getAppPackageName()))
						{
							if (GoogleInAppPurchaseActivity.isFreshMapPurchased(context))
							{
								ChromiumProductInfo cheapProduct = new ChromiumProductInfo();
								cheapProduct.updateProductInfo("CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU",
										context.getString(R.string.TXT_ANDROID_SELECT_FRESH_TITLE), "activated");

								productsFromServer.add(0, cheapProduct);
								productsFromServer.remove(userFBProduct);
							}
						}
					}
				}
				else if (userFBProduct.getKey().equals("FRESH_MAP_NORTH_AMERICA"))
				{
					if (!NaviApp.isHudVersion() && (("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
							|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
					{
						userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_NORTH_AMERICA",
								context.getString(R.string.TXT_FRESHMAPS_TITLE), "activated");
						// because this product should be on the top of purchase list
						productsFromServer.add(0, userFBProduct);
					}
				}
				else if (userFBProduct.getKey().equals("FRESH_MAP_PACIFIC")
						&& (("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
								|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_PACIFIC",
						context.getString(R.string.TXT_FRESHMAPS_TITLE), "activated");
					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("FRESH_MAP_SOUTH_AMERICA") && "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
				{
					// The South America and southern Africa fresh maps are shown only in the
					// region-selecting build, and only when undated.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTH_AMERICA",
						context.getString(R.string.TXT_FRESHMAPS_TITLE), "activated");
					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("FRESH_MAP_SOUTHERN_AFRICA") && "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
						&& userFBProduct.getExpirationDate() == null)
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_SOUTHERN_AFRICA",
						context.getString(R.string.TXT_FRESHMAPS_TITLE), "activated");
					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("SELECT_MMR")
						&& (("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && userFBProduct.getExpirationDate() == null)
								|| !"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_MULTIMODAL_ROUTING",
						context.getString(R.string.TXT_URBAN_GUIDANCE), "activated");

					// because this product should be on the top of purchase list
					productsFromServer.add(0, userFBProduct);
				}
				// Orange: the AutoNavi base package is shown as the operator bound starter package
				else if (userFBProduct.getKey().equals("AR_PEDESTRIAN_NAVIGATION") && userFBProduct.getExpirationDate() == null
						&& "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()) && !hasUnexpiredProduct(userFBProducts, "SELECT_EU_FULL"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND",
						context.getString(R.string.TXT_ANDROID_SELECT_AUTO_NAVI_TITLE), "activated");
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("SELECT_EU_FULL") && userFBProduct.getExpirationDate() == null && "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()))
				{
					// The AR_PEDESTRIAN_NAVIGATION branch above requires SELECT_EU_FULL not to be
					// owned, so in the _at operator build only one of the two base rows appears.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_EU_FULL",
						context.getString(R.string.TXT_ANDROID_SELECT_AUTO_NAVI_PREMIUM_TITLE), "activated");
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("SELECT_AUTONAVI_TO_EU_FULL") && userFBProduct.getExpirationDate() == null
						&& "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_AUTONAVI_TO_EU_FULL",
						context.getString(R.string.TXT_ANDROID_SELECT_UPGRADE_TITLE), "activated");
					productsFromServer.add(0, userFBProduct);
				}
				else if (userFBProduct.getKey().equals("SELECT_SOUND_3D"))
				{
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_SOUND_3D",
							context.getString(R.string.TXT_ANDROID_SELECT_UPGRADE_TITLE), "activated");
					productsFromServer.add(0, userFBProduct);
				}
				else if ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()))
				{
					if (userFBProduct.getKey().equals("SELECT_STARTER_SUBSCRIPTION"))
					{
						// The subscription key follows NaviApp.selectedRegion. For any other
						// region value, updateProductInfo is not called, but the entry is still
						// inserted at the top.
						if (NaviApp.selectedRegion.equals("na_selected"))
						{
							userFBProduct.updateProductInfo("com.RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION",
								context.getString(R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE), "activated");
						}
						else if (NaviApp.selectedRegion.equals("eu_selected"))
						{
							userFBProduct.updateProductInfo("com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION",
								context.getString(R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE), "activated");
						}
						else if (NaviApp.selectedRegion.equals("au_selected"))
						{
							userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION",
								context.getString(R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE), "activated");
						}
						else if (NaviApp.selectedRegion.equals("sa_selected"))
						{
							userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION",
								context.getString(R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE), "activated");
						}
						else if (NaviApp.selectedRegion.equals("zaf_selected"))
						{
							userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION",
								context.getString(R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE), "activated");
						}
						productsFromServer.add(0, userFBProduct);
					}
					else if (userFBProduct.getKey().equals("SELECT_PREMIUM") && userFBProduct.getExpirationDate() == null
							&& !hasUnexpiredProduct(userFBProducts, "SELECT_STARTER_TO_PREMIUM"))
					{
						// Owned premium is shown only when an undated SELECT_STARTER_TO_PREMIUM is
						// not also owned. An upgraded user then sees the upgrade row from the next
						// branch instead.
						userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY",
							context.getString(R.string.TXT_ANDROID_SELECT_PREMIUM_SONY_TITLE), "activated");
						productsFromServer.add(0, userFBProduct);
					}
					else if (userFBProduct.getKey().equals("SELECT_STARTER_TO_PREMIUM") && userFBProduct.getExpirationDate() == null)
					{
						userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_STARTER_TO_PREMIUM",
							context.getString(R.string.TXT_ANDROID_SELECT_UPGRADE_SONY_TITLE), "activated");
						productsFromServer.add(0, userFBProduct);
					}
					else if (userFBProduct.getKey().equals("SELECT_STARTER") && userFBProduct.getExpirationDate() == null && GoogleInAppPurchaseActivity.isStarterBoundPurchased(context))
					{
						// The owned starter is shown as the bound base package only when
						// isStarterBoundPurchased reports it.
						userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY",
							context.getString(R.string.TXT_ANDROID_SELECT_BASE_SONY_TITLE), "activated");
						productsFromServer.add(0, userFBProduct);
					}
				}
				else if(userFBProduct.getKey().equals("SMARTWATCH"))
				{
					// Reached only outside the region-selecting build, because that build's
					// catch-all branch above takes every remaining key.
					userFBProduct.updateProductInfo("RENTATEC_ANDROID_SELECT_MN7_SMARTWATCH",
							context.getString(R.string.TXT_SMARTWATCH_PACKAGE_NAME), "activated");
					productsFromServer.add(0, userFBProduct);
				}
			}
		}

		// Sony: prefix the product keys with the selected region
		if ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()))
		{
			// Runs after both loops, so it renames server offers and owned rows alike. au_selected
			// gives pac., na_selected gives na., sa_selected gives sam. and zaf_selected gives
			// zaf.; eu_selected or any other value leaves the key unprefixed. Live traffic is
			// prefixed only for au and na, and mobile alert only for na, matching the static
			// tables.
			for (ChromiumProductInfo product : productsFromServer)
			{
				if ("RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY".equals(product.getKey()))
				{
					if (NaviApp.selectedRegion.equals("au_selected"))
					{
						product.setKey("pac.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY");

					}
					else if (NaviApp.selectedRegion.equals("na_selected"))
					{
						product.setKey("na.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY");
					}
					else if (NaviApp.selectedRegion.equals("sa_selected"))
					{
						product.setKey("sam.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY");
					}
					else if (NaviApp.selectedRegion.equals("zaf_selected"))
					{
						product.setKey("zaf.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY");
					}
				}
				else if ("RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY".equals(product.getKey()))
				{
					if (NaviApp.selectedRegion.equals("au_selected"))
					{
						product.setKey("pac.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY");
					}
					else if (NaviApp.selectedRegion.equals("na_selected"))
					{
						product.setKey("na.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY");
					}
					else if (NaviApp.selectedRegion.equals("sa_selected"))
					{
						product.setKey("sam.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY");
					}
					else if (NaviApp.selectedRegion.equals("zaf_selected"))
					{
						product.setKey("zaf.RENTATEC_ANDROID_SELECT_MN7_PREMIUM_SONY");
					}
				}
				else if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(product.getKey()))
				{
					if (NaviApp.selectedRegion.equals("au_selected"))
					{
						product.setKey("pac.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC");
					}
					else if (NaviApp.selectedRegion.equals("na_selected"))
					{
						product.setKey("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC");
					}
				}
				else if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(product.getKey()))
				{
					if (NaviApp.selectedRegion.equals("na_selected"))
					{
						product.setKey("na.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS");
					}
				}
			}
		}
		// Returns the caller's own list, now filtered, renamed and with owned rows on top.
		return productsFromServer;
	}

	private ProductCatalog(Context context)
	{
		// Keeps the application context rather than the caller's, so the long-lived singleton
		// holds no reference to a shorter-lived component such as an Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Builds a free bonus row from string resources and inserts it ahead of everything already in
	 * the list. It has price 0, an empty currency and expiration, and state "buy". Nothing checks
	 * for an existing bonus row, so calling this twice adds two.
	 */
	public void addBonusProduct(List<ChromiumProductInfo> list)
	{
		ChromiumProductInfo product = new ChromiumProductInfo();
		product.setKey("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES");
		product.setName(context.getString(R.string.TXT_ANDROID_SELECT_BONUS_TITLE));
		product.setDescription(context.getString(R.string.TXT_ANDROID_SELECT_BONUS_DETAILS));
		product.setVersion("0");
		product.setBase(false);
		product.setSubscription(false);
		product.setPrice(0.0f);
		product.setCurrency("");
		product.setActivationState("buy");
		product.setExpirationDate("");

		list.add(0, product);
	}

	public void addSubscriptionProduct(List<ChromiumProductInfo> list)
	{
		ChromiumProductInfo subscription = new ChromiumProductInfo();
		
		// The key follows NaviApp.selectedRegion. For an unlisted region no key is set, and a null
		// selectedRegion throws NullPointerException here.
		if (NaviApp.selectedRegion.equals("na_selected"))
		{
			subscription.setKey("com.RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION");
		}
		else if (NaviApp.selectedRegion.equals("eu_selected"))
		{
			subscription.setKey("com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION");
		}
		else if (NaviApp.selectedRegion.equals("zaf_selected"))
		{
			subscription.setKey("RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION");
		}
		else if (NaviApp.selectedRegion.equals("sa_selected"))
		{
			subscription.setKey("RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION");
		}
		else if (NaviApp.selectedRegion.equals("au_selected"))
		{
			subscription.setKey("RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION");
		}
		
		subscription.setName(context.getString(R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_TITLE));
		subscription.setDescription(context.getString(R.string.TXT_ANDROID_SELECT_SUBSCRIPTION_DETAILS));
		subscription.setVersion("0");
		subscription.setBase(false);
		subscription.setSubscription(true);
		subscription.setPrice(0.0f);
		subscription.setCurrency("");

		// A missing subscription_purchase_state reads as 0 here, which the switch below maps to
		// activated.
		SharedPreferences prefs = context.getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
		int subscriptionState = prefs.getInt("subscription_purchase_state", 0);

		// Only -1 and 0 are handled. Any other stored number leaves setActivationState uncalled.
		switch (subscriptionState)
		{
			case -1:
				// not bought
				subscription.setActivationState("buy");
				break;
			case 0:
				// bought
				subscription.setActivationState("activated");
				break;
		}

		subscription.setExpirationDate("");

		// Inserted ahead of everything already in the list, like the bonus row.
		list.add(0, subscription);
	}

	public void restoreInAppPurchases()
	{
		// Delegates to GoogleInAppPurchaseActivity.updateSubscriptionState with the stored
		// application context. This class does nothing before or after the call.
		GoogleInAppPurchaseActivity.updateSubscriptionState(context);
	}

	/**
	 * Turns on the 3D map mode once, the first time SELECT_PREMIUM is seen among the owned
	 * products. The 3d_already_set flag stops later calls from writing set_map_mode_3d again, so a
	 * value changed afterwards is not overwritten. A null list or no premium package writes
	 * nothing.
	 */
	private void applyDefault3dMode(List<ChromiumProductInfo> userFBProducts)
	{
		SharedPreferences prefs = context.getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		boolean hasPremiumPackage = hasProduct(userFBProducts, "SELECT_PREMIUM");
		boolean modeAlreadySet = prefs.getBoolean("3d_already_set", false);

		if (hasPremiumPackage && !modeAlreadySet)
		{
			// Both keys go through one editor, and apply() updates the in-memory preferences at
			// once while writing to disk asynchronously.
			editor.putBoolean("set_map_mode_3d", true).apply();
			editor.putBoolean("3d_already_set", true).apply();
		}
	}
}
