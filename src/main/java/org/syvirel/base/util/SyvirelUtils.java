package org.syvirel.base.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.syvirel.base.R;
import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.data.SyvirelBase;
import org.syvirel.base.data.SyvirelFavorite;
import org.syvirel.base.data.SyvirelLocation;
import org.syvirel.base.data.SyvirelLoginInfo;
import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelUserSettings;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelRideMatchNavInfo;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.data.update.SyvirelResourceKeyFactory;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Syvirel-specific helpers on top of Utils; isAppInstalled and
 * getIntermediateWaypointsForStepDistance used below come from Utils.
 */
public class SyvirelUtils extends Utils {

	protected static final String TAG = Utils.getTag(SyvirelUtils.class);

	/**
	 * Parses a key path such as "/<type>/<ident>" or
	 * "/<type>/<ident>/matches/<matchIdent>[/<navInfo>]". Returns null for null input, too few
	 * segments or an unknown type.
	 */
	public static SyvirelResourceKey getResourceKeyFromURLString(String resourceKeyString) {
	
		if (resourceKeyString == null) {
			return null;
		}
		
		// A leading "/" yields an empty first element, so base shifts every index by one. Example:
		// "/t/a" splits to ["", "t", "a"], so base = 1.
		String[] parts = resourceKeyString.split("/");
		
		int base = 0;
		if (parts.length > 0 && (parts[0] == null || parts[0].length() == 0)) {
			base = 1;
		}
		
		// At least type and ident are needed. "" and "/" both give null here.
		if (parts.length < base + 2) {
			return null;
		}
		
		SyvirelElementType syvirelType = SyvirelElementType.fromString(parts[base]);
		if (syvirelType == SyvirelElementType.Invalid) {
			// unknown type in url string
			return null;
		}
		
		// The match form needs all four segments and a ride type. Any other path falls back to a
		// plain key, and extra segments are ignored.
		if (parts.length > base + 3 && syvirelType.toRideType() != SyvirelRideType.None && "matches".equals(parts[base + 2])) {
			// match resource key
			String rideIdent = parts[base + 1];
			SyvirelRideType rideType = syvirelType.toRideType();
			String matchIdent = parts[base + 3];
			SyvirelRideMatchNavInfo navInfo = SyvirelRideMatchNavInfo.Default;
			// The navInfo segment is optional; Default applies without it.
			if (parts.length > base + 4) {
				navInfo = SyvirelRideMatchNavInfo.fromShortString(parts[base + 4]);
			}
			return SyvirelResourceKeyFactory.createRideMatchWithTag(SyvirelResourceKey.ResourceTag.NoTag, rideIdent, rideType, matchIdent, navInfo);
		}
		else {
			// normal resource key
			return new SyvirelResourceKey(syvirelType, parts[base + 1]);
		}
		
	}
	
	// convinience function, returns at most 2 elements
	public static List<SyvirelResourceKey> getAllResourceKeyFromURLString(String resourceKeyString) {
		
		if (resourceKeyString == null) {
			return null;
		}
		
		String[] parts = resourceKeyString.split("/");
		
		int base = 0;
		if (parts.length > 0 && (parts[0] == null || parts[0].length() == 0)) {
			base = 1;
		}
		
		if (parts.length < base + 2) {
			return null;
		}
		
		SyvirelElementType syvirelType = SyvirelElementType.fromString(parts[base]);
		if (syvirelType == SyvirelElementType.Invalid) {
			// unknown type in url string
			return null;
		}

		// normal resource keys
		String ident = parts[base + 1];

		List<SyvirelResourceKey> keys = new ArrayList<SyvirelResourceKey>();
		keys.add(new SyvirelResourceKey(syvirelType, ident));
		// A conversation ident also addresses its messages, so the same ident is returned under
		// both types.
		if (syvirelType == SyvirelElementType.Conversation) {
			keys.add(new SyvirelResourceKey(SyvirelElementType.ConversationMessage, ident));
		}
		
		return keys;
	}
	
	/**
	 * returns if the given objects have the same ident and type
	 * returns false if either ident or type are null values
	 * @param obj1
	 * @param obj2
	 * @return boolean value
	 */
	public static boolean isEqualSyvirelObjectIdent(SyvirelBase obj1, SyvirelBase obj2) {
		// getClass() must match exactly, so a subclass instance never equals its parent type here.
		if (obj1 != null && obj1.getIdent() != null && obj2 != null && obj2.getIdent() != null && obj1.getClass().equals(obj2.getClass())) {
			return obj1.getIdent().equals(obj2.getIdent());
		}
		return false;
	}
	
	/**
	 * Compares SyvirelBase objects for ident & version
	 * @param obj1 object1 to compare
	 * @param obj2 object2 to compare
	 * @return true if both objects have the same identity
	 */
	public static boolean isEqualSyvirelObjectIdentVersion(SyvirelBase obj1, SyvirelBase obj2) {
		// The && chain short-circuits, so both objects are non-null before getVersion() is called.
		return isEqualSyvirelObjectIdent(obj1, obj2) && obj1.getVersion() != null && obj2.getVersion() != null
				&& obj1.getVersion().equals(obj2.getVersion());
	}
	
	/**
	 * returns if the first object is newer than the second one
	 * uses ident and version
	 * if the ident or type are different, returns always false
	 * if either object has a null value for version, returns true if first has value and flase if first has no value
	 * returns true if first > second.
	 * @param obj1
	 * @param obj2
	 * @return boolean value
	 */
	public static boolean isNewerSyvirelObject(SyvirelBase obj1, SyvirelBase obj2) {
		// Same ident and class is required. If both versions are null the result is false; if only
		// obj2's is null it is true.
		boolean isNewer = false;
		if (isEqualSyvirelObjectIdent(obj1, obj2)) {
			if (obj1.getVersion() != null && obj2.getVersion() != null) {
				// compare version and take the newer version
				if (obj1.getVersion() > obj2.getVersion() ) {
					isNewer = true;
				}
			}
			else if (obj1.getVersion() != null) {
				isNewer = true;
			}
		}
		return isNewer;
	}
	
	/**
	 * converts api encoding to html tags and returns a spanned text object with
	 * formatting <b></b> encoded as [formatted text]
	 * 
	 * @param encodedText
	 * @return the String to use with setText()
	 */
	public static Spanned getTaggedText(String encodedText) {
		// need to cut before converting
		encodedText = encodedText.replaceAll("\\|.*?\\]", "</b>");
		// Runs after the "|...]" replacement; otherwise those "]" would already be gone and the
		// cut would never match.
		encodedText = encodedText.replace("[", "<b>").replace("]", "</b>");

		return Html.fromHtml(encodedText);
	}

	/**
	 * converts a double value to string by using a point (.) as decimal sign
	 * (not depending on locale)
	 * 
	 * @param value
	 *            to convert
	 * @param precision
	 *            number of decimal digits
	 * @return string representation of value
	 */
	public static String doubleToString(double value, int precision) {
		// Locale.US keeps "." as the decimal sign. Example: (3.14159, 2) gives "3.14".
		return String.format(Locale.US, "%." + precision + "f", value);
	}
	
	/**
	 * @param vehicles
	 * @param userSettings
	 * @return vehicle 
	 */
	public static SyvirelVehicle determineActiveVehicle(List<SyvirelVehicle> vehicles, SyvirelUserSettings userSettings) {
		
		if (userSettings != null && userSettings.isUnknownVehicleSelected()) {
			return null; // vehicle type selection intentionally deselected
		}
		
		SyvirelVehicle usedVehicle = null;
		if (userSettings != null) {
			usedVehicle = userSettings.getLastUsedVehicle();
		}

		SyvirelVehicle activeVehicle = null;
		if (usedVehicle != null) {
			for (SyvirelVehicle vehicle : vehicles) {
				// Returns the list's own instance, not the one from the settings.
				if (vehicle.equals(usedVehicle)) {
					// found last used vehicle
					activeVehicle = vehicle;
					break;
				}
			}
		}
		if (activeVehicle == null) {
			// search default vehicle
			for (SyvirelVehicle vehicle : vehicles) {
				if (vehicle.getDefaultVehicle()) {
					// found default vehicle
					activeVehicle = vehicle;
					break;
				}
			}
		}
		return activeVehicle;
	}

	/**
	 * check if url host is the playground server
	 * 
	 * @return true if host is the playground server
	 */
	public static boolean hostIsPlayground(String url) {
		boolean hostIsPlayground = false;
		try {
			URI uri = new URI(url);
			if ("sandbox.example".compareToIgnoreCase(uri.getHost()) == 0) {
				hostIsPlayground = true;
			}
		} catch (Exception e) {
			CommonLogger.e(Utils.getTag(SyvirelUtils.class), "host extraction failed", e);
		}
		return hostIsPlayground;
	}
	
	/**
	 * determine resource id for basic cause of error (can be sub cause)
	 * 
	 * @param errorCode
	 *            of request (not http error code)
	 * @return string resource id of basic cause of error
	 */
	public static int getBasicCauseResIdForHTTPCode(int errorCode) {
		int errorCauseResId = 0;
		try {
			switch (errorCode) {
			case 401:
				errorCauseResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_api_error_401");
				break;
			case 403:
				errorCauseResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_api_error_403");
				break;
			case 404:
				errorCauseResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_api_error_404");
				break;
			case 409:
				errorCauseResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_api_error_409");
				break;
			case 422:
				errorCauseResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_api_error_422");
				break;
			case 503:
				errorCauseResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_api_error_503");
				break;
			case 0:
				// timeout
				errorCauseResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_api_error_timeout");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			CommonLogger.e(TAG, "error code mapping failed", e);
		}
		return errorCauseResId;
	}
	
	/**
	 * Without a coordinate the waypoint title is used as the query. If no app handles the
	 * google.navigation intent, a toast is shown instead of throwing.
	 */
	public static void openGoogleNavigation(Context context, SyvirelWaypoint wp) {
		if (wp == null) {
			CommonLogger.w(TAG, "Waypoint is null!");
			return;
		}
		
		Intent googleNavigation;
		
		if (wp.getCoordinate() == null) {
			CommonLogger.w(TAG, "Waypoint has no coordinate - trying title instead");
			googleNavigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + wp.getTitle()));
		}
		else {
			GeoCoordinate destination = wp.getCoordinate();
			googleNavigation = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("google.navigation:q="

							+ destination.getLatitude() + ","

							+ destination.getLongitude()));
		}
		
		try {
			context.startActivity(googleNavigation);
		} catch (ActivityNotFoundException e) {
			CommonLogger.w(TAG, "Google navigation not installed", e);
			
			Toast.makeText(context,
					R.string.syvirel_base_no_target_for_navigation_intent,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns null when wp or its coordinate is missing. The address fields are appended as query
	 * parameters.
	 */
	public static String getInstantnaviUrl(SyvirelWaypoint wp) {
		String url = null;
		if (wp != null) {
			if (wp.getCoordinate() != null) {
				GeoCoordinate destination = wp.getCoordinate();
				
				url = "http://instantnavi.com/to/syvirel-android-app";
				
				url += "?destination[lat]=" + destination.getLatitude();
				url += "&destination[lng]=" + destination.getLongitude();
				url += "&destination[street]=" + encodeQueryValue(wp.getStreet());
				url += "&destination[street_number]=" + encodeQueryValue(wp.getStreetNumber());
				url += "&destination[city]=" + encodeQueryValue(wp.getCity());
				url += "&destination[county]=" + encodeQueryValue(wp.getCounty());
				url += "&destination[country]=" + encodeQueryValue(wp.getCountry());
			}
		}
		
		return url;
	}
	
	private static String encodeQueryValue(Object value) {
		return value == null ? "" : Uri.encode(String.valueOf(value));
	}
	
	/**
	 * 
	 * @param address
	 * 		The {@link Address} instance which should be converted to a {@link SyvirelWaypoint}
	 * @return
	 * 		A newly created {@link SyvirelWaypoint} instance or <code>null</code>
	 * 		if the given {@link Address} instance was <code>null</code>
	 * 		or missing information.
	 */
	public static SyvirelWaypoint convertToWaypoint(Address address) {
		
		SyvirelWaypoint wp = null;
		
		if (address != null && address.hasLatitude() && address.hasLongitude()) {
			wp = new SyvirelWaypoint();
			wp.setMandatory(true);
			wp.setPostcode(address.getPostalCode());
			wp.setCity(address.getLocality());
			wp.setStreet(address.getThoroughfare());
			wp.setStreetNumber(address.getSubThoroughfare());
			wp.setCountry(address.getCountryName());
                        wp.setCoordinate(new GeoCoordinate(address.getLatitude(), address.getLongitude()));
		}
		
		return wp;
	}
	
	/**
	 * 
	 * @param address
	 * 		The {@link Address} instance which should be converted to a {@link SyvirelFavorite}
	 * @return
	 * 		A newly created {@link SyvirelFavorite} instance or <code>null</code>
	 * 		if the given {@link Address} instance was <code>null</code>
	 */
	public static SyvirelFavorite convertToFavorite(Address address) {
		
		SyvirelFavorite fav = null;
		
		if (address != null) {
			fav = new SyvirelFavorite();
			fav.setPostcode(address.getPostalCode());
			fav.setCity(address.getLocality());
			fav.setStreet(address.getThoroughfare());
			fav.setStreetNumber(address.getSubThoroughfare());
			fav.setCountry(address.getCountryName());
                        fav.setCoordinate(new GeoCoordinate(address.getLatitude(), address.getLongitude()));
		}
		
		return fav;
	}
	
	/**
	 * Helper method for extracting username, server and client data from the given uniqueName.
	 * If client data is given in uniqueName then that data is used.
	 * If client data is not given but server is the playground server then the playground client data is used as fallback.
	 * If client data is not given but server is the default server then the default client data is used as fallback.
	 * 
	 * @param uniqueName
	 * 		string representation of a user for which client and server info should be extracted
	 * 		supported formats: username, server#$#username, clientId:clientSecret@server#$#username
	 * @param defaultPlaygroundClientId
	 * 		default client id for playground server
	 * @param defaultPlaygroundClientSecret
	 * 		default client secret for playground server
	 * @param defaultSyvirelClientId
	 * 		default client id for default server
	 * @param defaultSyvirelClientSecret
	 * 		default client secret for default server
	 * @return
	 * 		a filled {@link SyvirelLoginInfo} object
	 */
	public static SyvirelLoginInfo getSplitUsernameAndServerInfo(String uniqueName, String defaultPlaygroundClientId, String defaultPlaygroundClientSecret, String defaultSyvirelClientId, String defaultSyvirelClientSecret) {
		
		SyvirelLoginInfo flinfo = new SyvirelLoginInfo();
		
		if (uniqueName != null && uniqueName.length() > 0) {
			// check if username contains server info
			if (uniqueName.indexOf("#$#") != -1) {
				// "$" is escaped because split takes a regex. Only parts[0] and parts[1] are used.
				String[] parts = uniqueName.split("#\\$#");
				flinfo.setUsername(parts[1]);
				String server = parts[0];
				if (server != null && server.contains("@")) {
					// lastIndexOf means the server part comes after the last "@". Anything before
					// it is client info.
					flinfo.setServer(server.substring(server.lastIndexOf("@") + 1));
					// check for client secret in server info
					String restServer = server.substring(0, server.lastIndexOf("@"));
					if (restServer.contains(":")) {
						// extract client info
						String[] clientInfo = restServer.split(":");
						flinfo.setClientId(clientInfo[0]);
						flinfo.setClientSecret(clientInfo[1]);
					}
				}
				else {
					flinfo.setServer(server);
				}
				
				// Defaults apply only when neither id nor secret was given, so partial client info
				// is kept as is.
				if ("sandbox.example".equalsIgnoreCase(flinfo.getServer()) && flinfo.getClientId() == null && flinfo.getClientSecret() == null) {
					// set default (public) client data if server is playground - use after used server was extracted
					flinfo.setClientId(defaultPlaygroundClientId);
					flinfo.setClientSecret(defaultPlaygroundClientSecret);
				}
				
				if (parts.length > 2) {
					// log only the username, the unique name may contain client credentials
					CommonLogger.w(TAG, "Username with 2+ server separators. Only first one is taken. Username: " + flinfo.getUsername());
				}
			}
			else {
				// set username as unique name since no server info was found
				flinfo.setUsername(uniqueName);
			}
		}
		// Runs before the default-server check, so names without server info also receive the
		// default client data.
		if (flinfo.getServer() == null) {
			// set a standard server if no server was given
			flinfo.setServer("api.example");
		}
		if ("api.example".equalsIgnoreCase(flinfo.getServer()) && flinfo.getClientId() == null && flinfo.getClientSecret() == null) {
			// set default client data if server is the default server
			flinfo.setClientId(defaultSyvirelClientId);
			flinfo.setClientSecret(defaultSyvirelClientSecret);
		}
		return flinfo;
	}

	/**
	 * @param waypoints
	 * @return
	 */
	public static List<SyvirelWaypoint> getMandatoryWaypoints(List<SyvirelWaypoint> waypoints) {
		List<SyvirelWaypoint> mandatoryWaypoints = new ArrayList<SyvirelWaypoint>();
		if (waypoints != null) {
			for (SyvirelWaypoint waypoint : waypoints) {
				if (waypoint.isMandatory()) {
					mandatoryWaypoints.add(waypoint);
				}
			}
		}
		return mandatoryWaypoints;
	}

	/**
	 * search object in collection with ident
	 * @param ident
	 * @param objCollection
	 * @return found object or null
	 */
	public static SyvirelBase getIdentFromCollection(String ident, Collection<? extends SyvirelBase> objCollection) {
	
		if (ident == null || objCollection == null) {
			return null;
		}
		
		for (SyvirelBase obj : objCollection) {
			if (ident.equals(obj.getIdent())) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * get all used ridematch profiles (including own user profile)
	 * @param rideMatch
	 * @return set with all users of that ridematch (one per profile)
	 */
	public static Set<SyvirelUserProfile> getRideMatchProfiles(SyvirelRideMatch rideMatch) {
		Set<SyvirelUserProfile> rideMatchUsers;
		if (rideMatch == null) {
			rideMatchUsers = new HashSet<SyvirelUserProfile>();
		}
		else {
			rideMatchUsers = new HashSet<SyvirelUserProfile>();
			if (rideMatch.getRideSearchUser() != null) {
				rideMatchUsers.add(rideMatch.getRideSearchUser());
			}
			if (rideMatch.getRideOfferUser() != null) {
				rideMatchUsers.add(rideMatch.getRideOfferUser());
			}
			
			SyvirelRideBase rideBase = rideMatch.getOwnRide();
			if (rideBase != null) {
				if (rideBase.getElementType() == SyvirelElementType.RideOffer) {
					SyvirelRideOffer rideOffer = (SyvirelRideOffer) rideBase;
					rideMatchUsers.add(rideOffer.getOwner());
					for (SyvirelRideMatch rMatch : rideOffer.getRideMatches()) {
						if (rMatch.getRideSearchUser() != null) {
							rideMatchUsers.add(rMatch.getRideSearchUser());
						}
						if (rMatch.getRideOfferUser() != null) {
							rideMatchUsers.add(rMatch.getRideOfferUser());
						}
					}
				}
				else if (rideBase.getElementType() == SyvirelElementType.RideSearch) {
					SyvirelRideSearch rideOffer = (SyvirelRideSearch) rideBase;
					rideMatchUsers.add(rideOffer.getOwner());
					for (SyvirelRideMatch rMatch : rideOffer.getRideMatches()) {
						if (rMatch.getRideSearchUser() != null) {
							rideMatchUsers.add(rMatch.getRideSearchUser());
						}
						if (rMatch.getRideOfferUser() != null) {
							rideMatchUsers.add(rMatch.getRideOfferUser());
						}
					}
				}
			}
		}
		return rideMatchUsers;
	}

	/**
	 * get all used ride profiles (including own profile)
	 * @param rideBase
	 * @return set with all users of that ridematch (one per profile)
	 */
	public static Set<SyvirelUserProfile> getRideProfiles(SyvirelRideBase rideBase) {
		Set<SyvirelUserProfile> rideUsers;
		if (rideBase == null) {
			rideUsers = new HashSet<SyvirelUserProfile>();
		}
		else {
			rideUsers = new HashSet<SyvirelUserProfile>();
			if (rideBase.getOwner() != null) {
				rideUsers.add(rideBase.getOwner());
			}
			for (SyvirelRideMatch rMatch : rideBase.getRideMatches()) {
				if (rMatch.getRideSearchUser() != null) {
					rideUsers.add(rMatch.getRideSearchUser());
				}
				if (rMatch.getRideOfferUser() != null) {
					rideUsers.add(rMatch.getRideOfferUser());
				}
			}
		}
		return rideUsers;
	}

	/**
	 * get object of collection by ident
	 * @param collection
	 * @param ident
	 * @return found object or null
	 */
	public static SyvirelBase getObject(Collection<? extends SyvirelBase> collection, String ident) {
		if (collection == null || ident == null) {
			return null;
		}
		for (SyvirelBase obj : collection) {
			if (ident.equals(obj.getIdent())) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * get all ident string from that resource keys as string separated by comma
	 * @param keyList
	 * @return string as concatenation e.g. for debug
	 */
	public static String getIdentsAsConcatenatedStringForKeys(List<SyvirelResourceKey> keyList) {
		StringBuilder buffer = new StringBuilder();
		for (SyvirelResourceKey syvirelReskey : keyList) {
			if (syvirelReskey != null && syvirelReskey.getIdent() != null) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append(syvirelReskey.getIdent());
			}
		}
		return buffer.toString();
	}
	
	/**
	 * get all wps interpolated through the given SyvirelLocations
	 * 
	 * @param allWPs
	 *            list of waypoints
	 * @param stepDistance
	 *            in meters between waypoints
	 * @param includeOriginalLocations
	 *            whether original locations should be included or not
	 * @return list of syvirel locations
	 */
	public static Collection<? extends SyvirelLocation> getIntermediateWaypoints(List<SyvirelLocation> allWPs, int stepDistance, boolean includeOriginalLocations) {

		if (allWPs == null || allWPs.size() < 2) {
			return new ArrayList<SyvirelLocation>();
		}

		List<SyvirelLocation> wpList = new ArrayList<SyvirelLocation>();

		for (int i = 0, maxIdx = allWPs.size() - 1; i < maxIdx; ++i) {

			SyvirelLocation wp = allWPs.get(i);
			SyvirelLocation nextWP = allWPs.get(i + 1);
			
			List<SyvirelLocation> currentIntermediates = getIntermediateWaypoints(wp.getCoordinate(), nextWP.getCoordinate(), stepDistance);
			
			// With exactly two locations and no originals, the result is just the single segment's
			// steps.
			if (!includeOriginalLocations && allWPs.size() == 2) {
				return currentIntermediates;
			}
			
			if (includeOriginalLocations) {
				wpList.add(wp);
			}
			
			wpList.addAll(currentIntermediates);
		}

		// The loop adds only segment starts, so the last location is added here.
		if (includeOriginalLocations) {
			wpList.add(allWPs.get(allWPs.size() - 1));
		}

		return wpList;
	}
	
	/**
	 * Keeps the order of the coordinates from Utils.
	 */
	private static List<SyvirelLocation> getIntermediateWaypoints(GeoCoordinate first, GeoCoordinate second, int stepDistance) {
		List<GeoCoordinate> interCoords = Utils.getIntermediateWaypointsForStepDistance(first, second, stepDistance);
		List<SyvirelLocation> locations = new ArrayList<SyvirelLocation>(interCoords.size());
		for (GeoCoordinate gc : interCoords) {
			locations.add(SyvirelLocation.fromGeoCoordinate(gc));
		}
		return locations;
	}
	
	/**
	 * 
	 * Generic method to remove certain syvirel elements referenced in a list from a map.
	 * That method supports a map (with syvirel base values) plus a list with syvirel base value identities. 
	 * 
	 * @param refMap		- Map with syvirel base values as values
	 * @param refArray		- Array with elements one wants to remove from object
	 */
	public static void removeAllSyvirelBaseObjects(Map<String, ?> refMap, List<?> refArray) {
		
		if (refMap == null || refMap.size() == 0 || refArray == null || refArray.size() == 0) {
			return;
		}
                                    
		for (Object element : refArray) {
			
			String eleIdent = null;

			// get ident from generic type (should only be String or SyvirelBase object...)
			if (element instanceof String) {
				eleIdent = (String)element;
			}
			else if (element instanceof SyvirelBase) {
				eleIdent = ((SyvirelBase)element).getIdent();
			}
			else {
				CommonLogger.w(TAG, "Object in refArray is no string or flincbase value. Using description instead: " + element);
				eleIdent = element.toString();
			}
			
			// now remove by ident from hash
			refMap.remove(eleIdent);
		}
		
	}

	/**
	 * 
	 * delete SyvirelBase object from list by ident
	 * normally you have to use removeAll of List interface
	 * this method exist to remove objects from list if idents are equal
	 * 
	 * @param refArray		- Array with elements one wants to remove from object
	 */
	public static void removeAllSyvirelBaseObjectIdents(Collection<String> idents, List<? extends SyvirelBase> refArray) {
		
		// Removes at most the first object per ident.
		for (String ident : idents) {
			for (SyvirelBase deleteObject : refArray) {
				if (deleteObject.getIdent().equals(ident)) {
					refArray.remove(deleteObject);
					// Leaving the for-each right after remove() keeps the iterator from running on
					// the modified list.
					break;
				}
			}
		}
	}

	/**
	 * compare two syvirel object by ident and version and replaces newer object
	 * @param newObject
	 * @param objectList
	 * @param addIfNotExist if true new object is added if ident didn't be found in list
	 * @return true if object was added to list
	 */
	public static boolean replaceSyvirelBaseObjectIfNewer(SyvirelBase newObject, List<SyvirelBase> objectList, boolean addIfNotExist) {

		if (objectList == null || newObject == null) {
			return false;
		}
		// Stays true until an entry with the same class and ident is seen.
		boolean newObjectFound = true;
		for (int i=0; i < objectList.size(); i++) {
			SyvirelBase oldObject = objectList.get(i);
			if (oldObject.getClass().equals(newObject.getClass()) && Utils.compareObjectValue(oldObject.getIdent(), newObject.getIdent()) == 0) {
				// Example: old version 3 and new version null (0) keep the old entry.
				int newVersion = newObject.getVersion() != null? newObject.getVersion().intValue() : 0;
				int oldVersion = oldObject.getVersion() != null? oldObject.getVersion().intValue() : 0;
				if (newVersion >= oldVersion) {
					objectList.set(i, newObject);
				}
				newObjectFound = false;
				break;
			}
		}
		
		boolean replaced = false;
		if (newObjectFound && addIfNotExist) {
			objectList.add(newObject);
			replaced = true;
		}
		
		return replaced;
	}

	public static void showAlertDialog(Context context, String titleContent, String messageContent) {
		SyvirelUtils.buildAlertDialog(context, titleContent, messageContent).create().show();
	}
	
	public static void showAlertDialog(Context context, int title, int message) {
		SyvirelUtils.buildAlertDialog(context, title, message).create().show();
	}
	
	/**
	 * The icon is resolved by resource name at runtime via the resource id helper.
	 */
	public static AlertDialog.Builder buildAlertDialog(Context context, String titleContent, String messageContent) {
		int appIconResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getDrawableResourceId("syvirel_appicon_small");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setIcon(appIconResId).setTitle(titleContent).setMessage(messageContent);
		return alertDialogBuilder;
	}
	
	public static AlertDialog.Builder buildAlertDialog(Context context, int title, int message) {
		int appIconResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getDrawableResourceId("syvirel_appicon_small");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setIcon(appIconResId).setTitle(title).setMessage(message);
		return alertDialogBuilder;
	}
	
	/**
	 * Created lazily on the first isRentatecAppInstalled call.
	 */
	private static Set<String> sRentatecPackageNames = null;

	private static void initRentatecPackageNames() {
		sRentatecPackageNames = new HashSet<String>();
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_eu40");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_eu23");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_dach");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_een");
		sRentatecPackageNames.add("com.rentatec.navigator_select_orange_at");
		sRentatecPackageNames.add("com.rentatec.navigator_select");
		sRentatecPackageNames.add("com.rentatec.navigator_select_tmo_at");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_benelux");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_france");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_iberia");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_italy");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_uk");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_us");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_aus");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_nordics");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_na");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_brasil");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_argentina");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_india");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_singapore");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_southafrica");
		sRentatecPackageNames.add("com.rentatec.navigator_checkout_turkey");
		
		sRentatecPackageNames.add("com.rentatec.navigator_select_orange_uk");
		sRentatecPackageNames.add("com.rentatec.navigator_select_tmo_gr");
	}
	
	/**
	 * @param context
	 * @return
	 */
	public static boolean isRentatecAppInstalled(Context context) {
		
		if (sRentatecPackageNames == null) {
			initRentatecPackageNames();
		}
		
		for (String packageName : sRentatecPackageNames) {
			boolean isAppInstalled = isAppInstalled(context, packageName);
			if (isAppInstalled) {
				return true;
			}
		}
		
		return false;
	}
	
}
