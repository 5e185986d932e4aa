/*
 * Talks to the Foursquare venue API and turns its answers into Place objects for the navigator.
 * Each URL builder joins baseUrl, an endpoint path ending in "?", and appendAuth's version and
 * credential parameters, then adds location and query parameters. Callers pass such a URL to
 * httpGet and feed the parsed venue JSON to parsePlace or parsePlaces. parsePlace copies venue
 * details into the place's attribute bundle and, from the "hereNow" data, updates the static
 * cachedPlace/cachedAt pair that isCachedPlace consults for up to one hour. The remaining helpers
 * name, locate and load cached venue icons and bitmaps.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.foursquare.attributes.AddressPhoneAttrs;
import com.rentatec.navigator_select.hmi.foursquare.attributes.CategoryAttrs;
import com.rentatec.navigator_select.hmi.foursquare.exceptions.FoursquareException;
import com.rentatec.navigator_select.hmi.foursquare.location.Place;
import com.rentatec.navigator_select.util.IoUtils;
import com.rentatec.navigator_select.util.image.ImageManager;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IPosition;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so its three static fields are shared by every caller in the process.
 */
public final class FoursquareApi 
{
    /**
     * Holds the stored OAuth token as last read by appendAuth or isAuthorized; each of them
     * overwrites it, so its value reflects whichever of those calls ran last.
     */
    private static String accessToken;

    /**
     * The place last marked by parsePlace as holding the signed-in user, or null; isCachedPlace
     * treats it as expired one hour after cachedAt.
     */
    private static Place cachedPlace;
    /**
     * Milliseconds since the epoch when setCachedPlace last ran; reset to 0 when isCachedPlace
     * finds the entry expired.
     */
    private static long cachedAt;

    /**
     * Fetches url with a GET and returns the body as text. It throws FoursquareException carrying
     * the status for any reply other than 200, and IOException on connect or read failures,
     * including the 30-second connect and read timeouts.
     */
    @SuppressWarnings("unused")
    public static String httpGet(String url) throws IOException, FoursquareException {
    	 
    	InputStream is = null;
    	try
    	{
    		NaviApp.prepareNetworkAccess();

    		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    		// gzip is only requested; the stream is unzipped below just when the server reports
    		// that encoding, so an uncompressed reply is read as it is.
    		conn.setRequestProperty("Accept-Encoding", "gzip");
    		conn.setConnectTimeout(30000);
    		conn.setReadTimeout(30000);
    		conn.setDoOutput(false);
    		conn.setDoInput(true);
    		conn.setUseCaches(false);
    		conn.setRequestMethod("GET");
    		conn.connect();

    		int responseCode = conn.getResponseCode();
    		if (responseCode != HttpURLConnection.HTTP_OK) {
    			throw new FoursquareException(responseCode);
    		}

    		is = conn.getInputStream();
    		if ("gzip".equals(conn.getContentEncoding())) {
    			is = new GZIPInputStream(is);
    		}

    		// The reader decodes with the platform's default charset.
    		final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    		final StringBuilder sb = new StringBuilder();

    		String line;
    		// readLine drops line terminators, so lines are joined with no separator; a JSON body
    		// stays valid because raw line breaks in JSON can only sit between tokens, where they
    		// are whitespace.
    		while ((line = reader.readLine()) != null) {
    			sb.append(line);
    		}

    		return sb.toString();
    	}
    	finally { if (is != null) IoUtils.closeQuietly(is); }
    }
    
    /**
     * Checks the user in at venue id and returns the raw response text. Every parameter travels in
     * the query string of a POST that has no body. A reply other than 200 throws
     * FoursquareException with its status.
     */
    @SuppressWarnings("unused")
    public static String checkIn(Context context, final String id, NK_IPosition currentPosition, final Place place, final String shout, final String broadcast) throws IOException, FoursquareException {
    	 
        InputStream is = null;
        try {
            // The endpoint ends with "?", as appendAuth requires before it writes its first
            // parameter.
            String endpoint = baseUrl(context) + "checkins/add?";
            StringBuilder builder = new StringBuilder(endpoint);

            appendAuth(context, builder);
            // The position sent is currentPosition when known, otherwise the place's own
            // coordinates.
            builder.append("&ll=");
            if (currentPosition != null)
            	builder.append(currentPosition.getCoordinates().getLatitude());
            else
            	builder.append(place.getDecimalLat());
            builder.append(",");
            // With a position, llAcc is its HDOP times 1000, e.g. an HDOP of 0.5 gives "500.0";
            // without one, the fixed text "5" goes with the place's coordinates.
            if (currentPosition != null) {
                builder.append(currentPosition.getCoordinates().getLongitude());
                builder.append("&llAcc=");
                builder.append(currentPosition.getHdop() * 1000.0f);
            }
            else {
                builder.append(place.getDecimalLon());
                builder.append("&llAcc=");
                builder.append("5");
            }
            builder.append("&venueId=");
            builder.append(id);
            // broadcast is appended without encoding, so callers must pass text that is already
            // URL-safe.
            builder.append("&broadcast=");
            builder.append(broadcast);
            // The shout is optional: null or empty leaves the parameter out, anything else is
            // UTF-8 URL-encoded.
            if (shout != null && shout.length() > 0) {
                builder.append("&shout=");
                builder.append(URLEncoder.encode(shout, "UTF-8"));
            }

            String url = builder.toString();
            
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // No Accept-Encoding is requested here, so the body below is read as plain text with
            // no gzip handling.
            conn.setRequestMethod("POST");
     
            conn.connect();
            
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
            	throw new FoursquareException(responseCode);
            }
     
            is = conn.getInputStream();
     
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            final StringBuilder sb = new StringBuilder();
     
            String line;
            while ((line = reader.readLine()) != null) {
            	sb.append(line);
            }
            return sb.toString();
        } finally {
            if (is != null) IoUtils.closeQuietly(is);
        }
    }    

    /**
     * Turns one venue object into a FOURSQUARE Place, or returns null when the location's lat or
     * lng text is not a number. Keys read with get calls ("location", "lat", "lng", "name", "id"
     * and some nested ones) throw JSONException when absent. Optional sections are read with opt
     * calls and set their "social." attributes only when present. The "hereNow" section also
     * updates the static check-in cache.
     */
    public static Place parsePlace(JSONObject venue) throws JSONException {
        JSONObject location = venue.getJSONObject("location");
        if (location == null) return null;

        double lat, lon;
        try {
            // getString returns numbers as text, so both numeric and string coordinates parse
            // here.
            lat = Double.parseDouble(location.getString("lat"));
            lon = Double.parseDouble(location.getString("lng"));
        } catch (NumberFormatException e) {
            return null;
        }

        Place place = new Place(Place.PlaceType.FOURSQUARE, lat, lon);
        place.setName(venue.getString("name"));

        // The address is attached only inside the contact block below, so a venue with no
        // "contact" gets no address or phone attribute even when its location has a street.
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare(location.optString("address"));
        address.setLocality(location.optString("city"));
        address.setAdminArea(location.optString("state"));
        address.setCountryName(location.optString("country"));
        address.setPostalCode(location.optString("postalCode"));

        JSONObject contact = venue.optJSONObject("contact");
        if (contact != null) {
            // The raw "phone" goes into the Address, while the phone attribute receives
            // "formattedPhone".
            address.setPhone(contact.optString("phone"));
            String twitterId = contact.optString("twitter");
            place.getAttributes().putString("social.twitter", twitterId);
            AddressPhoneAttrs.setAddress(place, address);
            AddressPhoneAttrs.setPhone(place, contact.optString("formattedPhone"));
        }

        // Add extra info
        CategoryAttrs.setCategoryId(place, venue.getString("id"));
        // optString yields "" for an absent key, so these three attributes are always set,
        // possibly to empty strings.
        String description = venue.optString("description");
        place.getAttributes().putString("social.description", description);
        String shortURLLink = venue.optString("canonicalUrl");
        place.getAttributes().putString("social.link", shortURLLink);
        String url = venue.optString("url");
        place.getAttributes().putString("social.url", url);

        JSONObject menu = venue.optJSONObject("menu");
        if(menu != null){
	        String menuURL = menu.optString("mobileUrl");
	        place.getAttributes().putString("social.menuUrl", menuURL);        
        }

        JSONObject events = venue.optJSONObject("events");
        if(events != null){
	        String mayorURL = events.optString("summary");
	        place.getAttributes().putString("social.mayor", mayorURL);        
        }
        
        JSONObject beenHere = venue.optJSONObject("beenHere");
        if(beenHere != null){
        	// optInt stores 0 when "count" is missing.
        	int beenHereCount = beenHere.optInt("count");
	        place.getAttributes().putInt("social.beenHere", beenHereCount);        
        }

        JSONArray categories = venue.optJSONArray("categories");
        if (categories != null) {
	        // Only the first category flagged primary is used: its name and an 88-size background
	        // icon URL are stored, then the loop stops. Each category up to it must carry a
	        // "primary" key, because getBoolean throws otherwise.
	        for (int index = 0; index < categories.length(); index++) {
	            JSONObject category = categories.optJSONObject(index);
	            
	            boolean primary = category.getBoolean("primary");
	            if(primary == true){
			        String categoryName = category.optString("name");
			        place.getAttributes().putString("social.category", categoryName);
			        JSONObject categoryIconObj = category.optJSONObject("icon");
	                if (categoryIconObj != null) {
	                    // For example a prefix "P" and a suffix ".png" give "Pbg_88.png".
	                    String categoryIcon =   buildIconUrl(categoryIconObj.optString("prefix"), categoryIconObj.optString("suffix"), "88", true);
	        	        place.getAttributes().putString("social.iconUrl", categoryIcon);
	                }
	                break;
	            }
	        }
        }

        // Only the text of the first item in the first tip group is kept; each level is checked,
        // so a missing or empty level leaves "social.tip" unset.
        JSONObject tips = venue.optJSONObject("tips");
        if(tips != null){
        	JSONArray tipGroups = tips.optJSONArray("groups");
        	if(tipGroups != null && tipGroups.length()> 0){
        		JSONObject tipGroup = tipGroups.optJSONObject(0);
        		if (tipGroup != null) {
        			JSONArray tipItems = tipGroup.optJSONArray("items");
        			if (tipItems != null) {
        				JSONObject tipItem = tipItems.optJSONObject(0);
        				if (tipItem != null) {
        					String tip = tipItem.optString("text");
        					place.getAttributes().putString("social.tip", tip);
        				}
        			}
        		}
        	}
        }
        
        JSONObject specials = venue.optJSONObject("specials");
        if(specials!=null)
        {
        	// Message and title come from the first special item, and only when the count is above
        	// zero; "items" must then exist, as getJSONArray throws otherwise.
        	int specialsCount = specials.optInt("count",0);
        	if(specialsCount > 0)
        	{
        		JSONArray specialItems = specials.getJSONArray("items");
        		JSONObject itemsObj =specialItems.optJSONObject(0);
        		String specialText = itemsObj.optString("message");
        		
        		place.getAttributes().putString("social.special_message", specialText);
        		
        		String specialTitle = itemsObj.optString("title");
        		place.getAttributes().putString("social.special_title", specialTitle);
        	}
        }
        
        JSONObject venueStats = venue.optJSONObject("stats");
        if(venueStats!=null)
        {
        	// Missing counts are stored as 0.
        	int checkinsCount = venueStats.optInt("checkinsCount");
    		place.getAttributes().putInt("social.checkins", checkinsCount);

        	int usersCount = venueStats.optInt("usersCount");
    		place.getAttributes().putInt("social.users", usersCount);
    		
        }
        
        JSONObject mayorObj = venue.optJSONObject("mayor");
        if(mayorObj != null)
        {
        	JSONObject mayorUserObj = mayorObj.optJSONObject("user");
	        if (mayorUserObj != null) {
	            Bundle b = new Bundle();
	            // The mayor bundle keeps firstName, lastName and id as plain strings and a photo
	            // URL rebuilt from text.
	            String[] attributes = {"firstName", "lastName", "photo", "id"};
	            for (String attr : attributes) {
	            	if (attr.equals("photo")) {
	            		// The photo value is rebuilt from its raw JSON text
	            		String photostr  = mayorUserObj.optString(attr);
	            		String photoURLstr = "";
	            		if(photostr.length()>0)
	            		{
	            			// optString on an object returns its JSON text, e.g.
	            			// {"prefix":"A:B","suffix":"C"}. Split at commas and colons, pieces 1
	            			// and 2 of the first part rejoin the prefix, then "36x36" and the
	            			// suffix follow, and braces, quotes and backslashes (such as JSON's
	            			// escapes before '/') are stripped, giving A:B36x36C. This expects
	            			// exactly one colon inside the prefix value, as after a URL scheme;
	            			// text with no comma leaves the photo empty.
	            			String[] photoArray = photostr.split(",");
	            			if(photoArray.length > 1)
	            			{
	            				String[] prefixArray = photoArray[0].split(":");
	            				String[] suffixArray = photoArray[1].split(":");
	            				
	            				photoURLstr = prefixArray[1] + ":" + prefixArray[2];
	            				photoURLstr = photoURLstr + "36x36" + suffixArray[1];
	            				photoURLstr = photoURLstr.replace("}","");
	            				photoURLstr = photoURLstr.replace("\"","");
	            				photoURLstr = photoURLstr.replace("{","");
	            				photoURLstr = photoURLstr.replace("\\","");
	            			}
	            		}
	            		b.putString(attr, photoURLstr);
	            	} else {
	            		b.putString(attr, mayorUserObj.optString(attr));
	            	}
	            }
	            place.getAttributes().putBundle("social.mayor", b);
	        }
        }
        
        JSONObject hereNow = venue.optJSONObject("hereNow");
        if(hereNow != null)
        {
        	// The total here-now count is stored even when no groups follow.
        	int herecount = hereNow.optInt("count");
	        place.getAttributes().putInt("social.herenow", herecount);

        	JSONArray groups = hereNow.optJSONArray("groups");
            if (groups != null) {
                int friendsCount = 0;
                boolean cache = false;
                ArrayList<Bundle> usersHere = new ArrayList<Bundle>();
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    JSONArray items = group.optJSONArray("items");
                    if (items != null) {
                        JSONObject checkin, user;
                        for (int j = 0; j < items.length(); j++) {
                            checkin = items.getJSONObject(j);
                            user = checkin.getJSONObject("user");
                            // In the "friends" group, an entry whose relationship is "self" is the
                            // signed-in user and sets cache; each other entry there counts as a
                            // friend. Users from every group type go into usersHere.
                            if (group.getString("type").equals("friends")) {
                                String relationship = user.optString("relationship");
                                if (relationship != null && relationship.equals("self")) {
                                    cache = true;
                                } else {
                                    friendsCount++;
                                }
                            }
                            String first = user.optString("firstName");
                            String last = user.optString("lastName");
                            
                            String result;
                            // The display name is "first last" when both are present, else
                            // whichever one is non-empty; with both empty it is last, which may be
                            // "".
                            if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(last)) {
                                result = first + " " + last;
                            } else if (!TextUtils.isEmpty(first)) {
                                result = first;
                            } else {
                                result = last;
                            }

                            Bundle b = new Bundle(3);
                            // Each user bundle holds the id, the display name and the raw photo
                            // text; a user without "id" throws JSONException.
                            b.putString("user.id", user.getString("id"));
                            b.putString("user.Name", result);
                            b.putString("user.photo", user.optString("photo"));
                            usersHere.add(b);
                        }
                    }
                    // This runs after each group and cache never resets once set, so a "self"
                    // entry in any group makes this place the cached one. Without one, a place
                    // equal to an unexpired cached entry is removed from the cache.
                    if (cache) {
                        setCachedPlace(place);
                    } else if (isCachedPlace(place)) {
                        setCachedPlace((Place) null);
                    }
                }
                // The user list and friends count are stored only when "groups" exists.
                place.getAttributes().putParcelableArrayList("social.usersHereNow", usersHere);
                place.getAttributes().putInt("social.friendsHere", friendsCount);
            }
        }
        
        return place;
    }

    /**
     * Parses every venue object in items in order, leaving out those for which parsePlace returns
     * null; context is not used. A JSONException from any venue aborts the whole list.
     */
    @SuppressWarnings("unused")
    public static List<Place> parsePlaces(Context context, JSONArray items) throws JSONException {
    	
    	List<Place> places = new ArrayList<Place>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject jsonPlace = items.getJSONObject(i);
            Place place = parsePlace(jsonPlace);
            if (place != null) {
                places.add(place);
            }
        }
        return places;
    }

    /**
     * True only for a FOURSQUARE place equal, by Place.equals, to a cached place set within the
     * last hour (3600000 ms). An expired entry is cleared here on the next check: set at time t
     * and checked at t + 3600001 ms, it is dropped and false returned. Other place types return
     * false before the cache is touched, so they never trigger the clearing.
     */
    public static boolean isCachedPlace(Place place) {
        if (place.getType() != Place.PlaceType.FOURSQUARE) return false;
        if (cachedPlace == null) return false;

        if (System.currentTimeMillis() - cachedAt > 3600000L) {
            cachedPlace = null;
            cachedAt = 0;
            return false;
        }

        return cachedPlace.equals(place);
    }

    /**
     * Storing null clears the cache; the timestamp is restarted in either case.
     */
    public static void setCachedPlace(Place place) {
        cachedPlace = place;
        cachedAt = System.currentTimeMillis();
    }

    /**
     * Builds the details URL for one venue as base + "venues/" + vid + "?" followed by the auth
     * parameters; vid is inserted unencoded.
     */
    @SuppressWarnings("unused")
    public static String venueUrl(Context context,String vid){
        final String endpoint = baseUrl(context) + "venues/" + vid + "?";
    	
        StringBuilder builder = new StringBuilder(endpoint);

        appendAuth(context, builder);

        return builder.toString();
    }
    
    /**
     * Builds an explore request around coordinates with limit=50 and radius=1000, intent
     * "specials" when isSpecial and "checkin" otherwise. A non-empty query is UTF-8 URL-encoded;
     * UTF-8 is always supported by Java, so the empty catch is not reached in practice.
     */
    @SuppressWarnings("unused")
    public static String exploreUrl(Context context, NK_Coordinates coordinates, String query, boolean isSpecial) {
        final String endpoint = baseUrl(context) + "venues/explore?";
        final StringBuilder builder = new StringBuilder(endpoint);

        appendAuth(context, builder);

        builder.append("&ll=");
        builder.append(coordinates.getLatitude());
        builder.append(",");
        builder.append(coordinates.getLongitude());
        builder.append("&limit=50");
        builder.append("&radius=1000");
        if(isSpecial)
        	builder.append("&intent=specials");
        else
        	builder.append("&intent=checkin");

        if (query != null && query.length() > 0) {
            builder.append("&query=");
            try {
				builder.append(URLEncoder.encode(query, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
        }
        return builder.toString();
    }
    
    /**
     * Builds a venues/search request: unlike exploreUrl it sends no radius and always uses intent
     * "checkin", appended after the query. The float coordinates are joined as text, e.g. 52.5 and
     * 13.4 give "ll=52.5,13.4".
     */
    @SuppressWarnings("unused")
    public static String searchUrl(Context context, NK_Coordinates coordinates, String query) {
    	float destlat = coordinates.getLatitude();
    	float destlon = coordinates.getLongitude();
        final String endpoint = baseUrl(context) + "venues/search?";
    	
        StringBuilder builder = new StringBuilder(endpoint);

        appendAuth(context, builder);

        builder.append("&ll=");
        builder.append(destlat + ","+ destlon);
        builder.append("&limit=50");

        if (query != null && query.length() > 0) {
            builder.append("&query=");
            try {
				builder.append(URLEncoder.encode(query, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
        }

        builder.append("&intent=checkin");
        return builder.toString();
    }
    
    /**
     * Builds a trending-venues request around coordinates with limit=50 and radius=1000; it sends
     * no query or intent.
     */
    @SuppressWarnings("unused")
    public static String trendingUrl(Context context, NK_Coordinates coordinates) {
        final String endpoint = baseUrl(context) + "venues/trending?";
    	
        StringBuilder builder = new StringBuilder(endpoint);

        appendAuth(context, builder);

        builder.append("&ll=");
        builder.append(coordinates.getLatitude());
        builder.append(",");
        builder.append(coordinates.getLongitude());
        builder.append("&limit=50");
        builder.append("&radius=1000");
        return builder.toString();
    }

    /** The API's base address: the setting "foursquare_base_url", else the string resource of that name. */
    private static String baseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("foursquare_base_url", context.getString(R.string.foursquare_base_url));
    }

    private static StringBuilder appendAuth(Context context, StringBuilder builder) {
        builder.append("v=");
        builder.append("20140226");
        // The token is the one the user signed in with last. Without a token, the app's client id
        // and secret are sent instead. The builder must already end in '?', because this writes
        // "v=" first and callers append "&" parameters after it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        accessToken = prefs.getString("foursquare.oauth.token", null);
        if (accessToken != null) {
            builder.append("&oauth_token=");
            builder.append(accessToken);
        } else {
            builder.append("&client_id=");
            builder.append(context.getString(R.string.foursquare_client_id));
            builder.append("&client_secret=");
            builder.append(context.getString(R.string.foursquare_client_secret));
        }
        return builder;
    }

    public static boolean isAuthorized(Context context) {
        // Reads the token as appendAuth does. A missing or empty stored token counts as not
        // authorized.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        accessToken = prefs.getString("foursquare.oauth.token", null);
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * Builds an icon url from its base url, size and file name;
     * with background the size is prefixed by "bg_".
     */
    public static String buildIconUrl(String baseUrl, String fileName, String iconSize, boolean background) {
        StringBuilder icon = new StringBuilder(baseUrl);
        if(background == true)
        	icon.append("bg_");                	
        // For example baseUrl "P", fileName ".png", size "88" and background true give
        // "Pbg_88.png".
        icon.append(iconSize).append(fileName);
        return icon.toString();
    }

    /**
     * Returns the Foursquare cache directory, creating it if needed.
     */
    public static File getCacheDir(Context context) {
        File dataDir = NaviApp.getStorageManager().getStorageDir(context);
        File cacheDir = new File(dataDir, "FoursquareCache");
        // mkdirs also creates any missing parent directories.
        if (!cacheDir.exists()) cacheDir.mkdirs();

        return cacheDir;
    }

    /**
     * Names a cached icon file after the last two path segments of url, e.g. "x/ss/icon.png"
     * becomes "ss_icon.png", so icons sharing a file name in different folders get different
     * names. A url with fewer than three segments gives "".
     */
    public static String cacheFileName(String url) {
        final String[] tokens = url.split("/");
        if (tokens.length > 2) {
            return tokens[tokens.length - 2] + "_" + tokens[tokens.length - 1];
        }
        return "";
    }

    /**
     * Loads the cached icon for an icon url, or the default place icon if none is cached.
     */
    public static Drawable loadCachedIcon(String url, Context context) {
        // Returns null when url is null or the cached file cannot be read; the default place icon
        // is used only when no cached file exists.
        Drawable iconImage = null;
        if (url != null) {

            File cacheDir = FoursquareApi.getCacheDir(context);
            
            File iconfile = new File(cacheDir, cacheFileName(url));

            if (iconfile.exists()) {

                BufferedOutputStream out = null;
                InputStream in = null;
                try
                {
                	// The file is copied into memory through a 4 KB buffer and the collected bytes
                	// are then decoded.
                	ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                	out = new BufferedOutputStream(byteStream, 1024 * 4);                

                	in = new FileInputStream(iconfile);
                	IoUtils.copyStream(in, out);
                	out.flush();

                	byte[] imageBytes = byteStream.toByteArray();
                	Bitmap original = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                	iconImage = new BitmapDrawable(context.getResources(), original);
                }
                catch (Exception e)
                {
                	// Any read or decode exception yields null rather than the default icon.
                	iconImage = null;
                }
                finally
                {
                	if (in != null) IoUtils.closeQuietly(in);
                	IoUtils.closeQuietly(out);
                }

            } else {
            	iconImage = context.getResources().getDrawable(R.drawable.foursqaure_default_place);
            }
        }
        
        return iconImage;
    }
    
    /**
     * Looks up url in imageManager first; on a miss it decodes the file at path, if that file
     * exists, and stores the result under url so later calls skip the disk. Returns null when
     * neither source has the image.
     */
    public static Bitmap loadBitmap(ImageManager imageManager, String url, String path) {
    	Bitmap image = imageManager.getBitmap(url);
    	if(image == null)
    	{
    		boolean exists = ImageManager.fileExists(path);
    		if(exists == true)
    		{
    			BitmapFactory.Options options = new BitmapFactory.Options();
    			image = BitmapFactory.decodeFile(path, options);
    			imageManager.putBitmap(url,image);
    		}
    	}
        return image;
    }
}
