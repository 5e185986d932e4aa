/*
 * Takes a destination handed to the app from outside and sends it to the right navigation screen.
 * onCreate reads either the static pending fields (fast-open path) or the public intent URI, and
 * dispatches by URI scheme to parsers for web direction links, geo links, contact entries and
 * navigation links. Coordinates go to the coordinates screen. Address text is geocoded with the
 * platform Geocoder and matched by a navigation kernel point search whose listener posts to
 * resultHandler, or it is sent to free text search. Each child screen is started for result, and
 * onActivityResult chains the next step or shuts the app down, keyed by request codes 11 to 15.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.syvirel.NaviSyvirelBaseMenuActivity;
import com.rentatec.navigator_select.hmi.syvirel.NaviSyvirelLoginActivity;
import com.rentatec.navigator_select.hmi.syvirel.NaviSyvirelRideDetailsActivity;
import com.rentatec.navigator_select.hmi.syvirel.log.SyvirelLogger;
import com.rentatec.navigator_select.hmi.hud.HudPreferences;
import com.rentatec.navigator_select.hmi.hud.HudService;
import com.rentatec.navigator_select.util.contacts.ViewContactAccessor;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IRouteGuidance;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ProcessPublicIntentActivity extends NavigatorBaseActivity {
    /**
     * Static, so values set before this activity starts are read in onCreate when
     * NaviApp.isFastOpen is set. onCreate checks pendingAddress first, then pendingCoordinates,
     * then pendingRideId, and acts only on the first non-null one. pendingAddress is also the text
     * geocoded when free text search returns -101.
     */
    public static String pendingAddress = null;
    public static NK_Coordinates pendingCoordinates = null;
    public static String pendingRideId = null;
    /**
     * Read from the started_from_tcenter extra; when true, returning from request 13 or 14 only
     * closes this activity instead of shutting the whole app down.
     */
    private boolean      startedFromTcenter   = false;
    /**
     * Last address text passed to handleAddressQuery; resultHandler hands it to free text search
     * when the point search finds several matches.
     */
    String       address;
    String       rideId;
    private NaviApp    naviApp;
    private NK_ILocationSearchFactory locationSearchFactory;
    /**
     * Point search created by geocodeAndSearch; the node and its listener are held in fields while
     * the search runs.
     */
    NK_ISearchNode                    searchNode;
    SearchResultListener              searchListener;
    

    /**
     * Created on the thread that constructs the activity, so results posted from the search
     * listener are processed there, where the dialogs and activity starts below run. Only message
     * 3, posted by searchFinished, is handled.
     */
    final Handler resultHandler = new Handler() {
        public final void handleMessage(Message msg) {

            switch (msg.what) {
            case 3: {
                NK_IObjectArray items = ((NK_ISearchResult) msg.obj)
                        .getItems();
                int count = items.getCount();

                // No match: a dialog is shown and the activity stays open.
                if (count == 0) {
                    new AlertDialog.Builder(ProcessPublicIntentActivity.this)
                            .setMessage(R.string.TXT_NO_OUTLOOK_CONTACTS)
                            .setPositiveButton(R.string.TXT_BTN_POPUP_OK, null)
                            .show();
                } else if (count == 1) {
                    // Exactly one match: its first location is serialized to bytes and passed to
                    // the destination overview as request 13; if that location is null, nothing
                    // further happens.
                    NK_ISearchResultItem item = (NK_ISearchResultItem) items.getArrayObject(0);
                    NK_IObjectArray places = item.getLocations();
                    NK_ILocation place = (NK_ILocation) places.getArrayObject(0);
                    if (place != null) {
                        byte[] rawData = naviApp.serializeLocation(place);
                        showDestination(rawData);
                    }

                } else {
                     // several matches: let the user choose in the free text search
                     searchFreeText(address);
                }
                break;
            }
            }
        }
    };
    
    /**
     * Kernel search callback that uses only searchFinished, forwarding the whole result to
     * resultHandler as message 3; the other callbacks are empty and synchronize returns false.
     */
    private final class SearchResultListener implements NK_ISearchListener
    {
        public final void searchStarted()
        {
        }

        public final void itemFound(NK_ISearchResultItem item)
        {
        }

        public final void searchFinished(NK_ISearchResult result)
        {
            resultHandler.obtainMessage(3, result).sendToTarget();
        }

        public final void nextValidCharactersUpdated(NK_ICharacterSet characters)
        {
        }

        public final boolean synchronize(int aDestination)
        {
            return false;
        }
    }

    /**
     * Set by geocodeAndSearch when a kernel point search was started, so handleAddressQuery skips
     * the free text fallback and waits for resultHandler.
     */
    private boolean pointSearchPending;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is the coordinates screen: on success its serialized location goes to the destination
        // overview, and on cancel an error dialog is shown instead.
        if(requestCode == 11) {
            switch(resultCode) {
            case RESULT_OK:
                byte[] locationData = data.getByteArrayExtra("location");
                showDestination(locationData);
                break;
                
            case RESULT_CANCELED:
                NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_COORDS_NOT_FOUND, R.string.TXT_BTN_OK, 14);
                break;
            }
        } else if(requestCode == 12) {
            // Request 12 is free text search. -101 falls through to the fallback below; RESULT_OK
            // ends the app, 11 and any other code return without it.
            switch(resultCode) {
            case -101:
                break;
                
            case RESULT_OK:
                finishApp();
                return;
                
            case 11:
                byte[] locationData = data.getByteArrayExtra("location");
                showDestination(locationData);
                return;
                
            default:
                return;
            }
            
            // On -101 from free text search: a query that came from a link shows an error, while a
            // fast-open address is geocoded once more and shown as coordinates if the geocoder
            // finds it.
            if(NaviApp.publicIntentUri != null) {
                NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND, R.string.TXT_BTN_OK, 14);
            } else {
                float[] latlon = geocodeAddress(ProcessPublicIntentActivity.pendingAddress);
                if(latlon != null) {
                    showCoordinates(latlon[0], latlon[1]);
                } else {
                    NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND, R.string.TXT_BTN_OK, 14);
                }
            }
        }
        else if (requestCode == 15)
		{
			// 15 is the login screen; once it returns, the base menu is opened whatever the login
			// result, and its close (14) ends this flow.
			Intent intent = new Intent(this, NaviSyvirelBaseMenuActivity.class);
			startActivityForResult(intent, 14);
		}
		else if (requestCode == 13 || requestCode == 14)
        {
			// 13 and 14 mean the chain of screens is done.
			if (startedFromTcenter)
			{
				finish();
			} else
			{
				finishApp();
			}
            
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Loads the kernel and starts the HUD service, if enabled, before deciding on the destination,
     * so the following screens find both ready.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        naviApp = (NaviApp)getApplication();
		naviApp.initNaviKernel();
		if (getIntent().hasExtra("started_from_tcenter"))
        {
			startedFromTcenter = getIntent().getBooleanExtra("started_from_tcenter", false);
        }
        
        if (HudPreferences.isHudEnabled(this) &&
                HudPreferences.getHudMode (this) != HudPreferences.HudMode.NONE)
            HudService.start (this, null);
            
        // Fast-open path: the static pending fields take precedence over the intent URI, and each
        // branch returns so the URI is not processed as well.
        if (NaviApp.isFastOpen) {
        	this.address = pendingAddress;
        	this.rideId = pendingRideId;
        	if (this.address!=null){
        		handleAddressQuery(address);
        		return;
        	}
        	else if (ProcessPublicIntentActivity.pendingCoordinates!= null){
        		showCoordinates(ProcessPublicIntentActivity.pendingCoordinates.getLatitude(),ProcessPublicIntentActivity.pendingCoordinates.getLongitude());
        		return;
        	}
        	else if (this.rideId!= null){
                // a Syvirel ride was requested: show it, logging in first if needed
                if (NaviApp.isSyvirelStarted())
                {
                	// Logged-in users go straight to the ride details (request 14). Otherwise
                	// login runs first as request 15, and onActivityResult opens the base menu
                	// after it.
                	if (this.naviApp.getSyvirelApplication().isUserLoggedIn())
                    {
                        Intent intent = new Intent(this, NaviSyvirelRideDetailsActivity.class);
                        intent.putExtra("INTENT_EXTRA_RIDE_ID", this.rideId);
                        startActivityForResult(intent, 14);
                    } else
                    {
                        startActivityForResult(new Intent(ProcessPublicIntentActivity.this, NaviSyvirelLoginActivity.class), 15);
                    }
                } else
                {
                    // If the ride service is not started, only a log line is written and the
                    // activity stays open.
                    SyvirelLogger.log("NaviSyvirel - Syvirel is not started");
                }	
        		return;
        	}
        }
       // The scheme decides the parser: http or https direction links, geo links, contact content
       // URIs and navigation URIs. A missing scheme returns and leaves the activity open, and an
       // unknown scheme does nothing.
       if(NaviApp.publicIntentUri != null) {
            Uri data = NaviApp.publicIntentUri;
            String action = data.getScheme();
            
            if(action == null) {
                return;
            }
            if("http".equalsIgnoreCase(action) || "https".equalsIgnoreCase(action)) {
                parseDirectionsUri(data);
            } else if("geo".equalsIgnoreCase(action)) {
                parseGeoUri(data);
            } else if("content".equalsIgnoreCase(action)) {
                loadContactAddress(data);
            } else if("google.navigation".equalsIgnoreCase(action)) {
                String uri = data.getSchemeSpecificPart();
                if(!TextUtils.isEmpty(uri)) {
                    // The first two characters of the scheme-specific part are dropped and plus
                    // signs become spaces, e.g. "q=Main+Street" becomes "Main Street".
                    String address = uri.substring(2);
                    if(!TextUtils.isEmpty(address)) {
                        handleAddressQuery(address.replace('+', ' '));
                    } else {
                        NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND, R.string.TXT_BTN_OK, 14);
                    }
                } else {
                    NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND, R.string.TXT_BTN_OK, 14);
                }
                return;
            }
            
        } else {
            // Neither fast-open data nor a URI is present, so there is nothing to do and the app
            // shuts down.
            finishApp();
        }
        
    }
    
    /**
     * Clears the static start flags before shutting the application down, so the next launch
     * starts from a clean state.
     */
    private void finishApp() {
        NaviApp.resetStartFlags();
        ((NaviApp)getApplication()).shutdown();
        finish();
    }
    
    private void loadContactAddress(Uri uri) {
        // The accessor class is chosen by SDK level and loaded by reflection; a load or
        // instantiation failure is rethrown as IllegalStateException rather than handled.
        String accessorClassPostfix = (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR) ? "ViewContactAccessorOldApi" : "ViewContactAccessorNewApi";
        final String fullClassPath = "com.rentatec.navigator_select.util.contacts." + accessorClassPostfix;
        ViewContactAccessor contactAccessor = null;
        try {
            contactAccessor = Class.forName(fullClassPath).asSubclass(ViewContactAccessor.class).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // setActivity must come before the address lookup, which runs through this activity.
        contactAccessor.setActivity(this);
        // A contact without an address is not searched, as a link without one is not.
        final String address = contactAccessor.getAdressFromPublicIntent(uri);
        if (TextUtils.isEmpty(address)) {
            NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND, R.string.TXT_BTN_OK, 14);
        } else {
            handleAddressQuery(address);
        }
    }
    
    /**
     * Tries the q parameter first, e.g. query "q=Berlin" is geocoded as "Berlin". If that yields
     * nothing, the part before '?' is read as "lat,lon", e.g. "52.5,13.4?q=x" gives 52.5 and 13.4.
     */
    private void parseGeoUri(Uri uri) {
        String q = uri.getQuery();
        float[] latlon = null;
        if(!TextUtils.isEmpty(q) && q.startsWith("q") && q.length() > 2) {
            latlon = geocodeAddress(q.substring(2));
        }
        
        if(latlon == null) {
            String uriString = uri.getSchemeSpecificPart();
            if(uriString != null) {
                String coords = uriString.split("\\?")[0];
                String[] coordsStr = coords.split(",");
                try {
                    latlon = new float[] {Float.valueOf(coordsStr[0].trim()), Float.valueOf(coordsStr[1].trim())};
                } catch (NumberFormatException e) {
                    // Numbers that do not parse end here with a format error rather than the
                    // not-found message.
                    NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_COORDS_WRONG_FORMAT, R.string.TXT_BTN_OK, 14);
                    return;
                }
            }
        }
        
        if (latlon != null) {
            showCoordinates(latlon[0], latlon[1]);
        } else {
            NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND, R.string.TXT_BTN_OK, 14);
        }
    }
    
    /**
     * Reads daddr, or q when daddr is missing or empty, as the destination text.
     */
    private void parseDirectionsUri(Uri uri) {
        String queryString = uri.getQueryParameter("daddr");
        if(TextUtils.isEmpty(queryString)) {
            queryString = uri.getQueryParameter("q");
        }
        
        if(TextUtils.isEmpty(queryString)) {
            NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_ADDRESS_NOT_FOUND, R.string.TXT_BTN_OK, 14);
            return;
        }
        
        // plain "lat,lon" pair
        if(queryString.trim().matches("(-?\\d+(\\.\\d+)?){1}, ?(-?\\d+(\\.\\d+)?){1}")) {
            // The regex allows an optional space after the comma, e.g. "48.1, 11.5"; each part is
            // trimmed before parsing, so that space does not matter.
            String[] coords = queryString.split(",");
            try {
                showCoordinates(
                        Float.valueOf(coords[0].trim()),
                        Float.valueOf(coords[1].trim())
                );
                
            } catch (NumberFormatException e) {
                NaviApp.showMessageDialog(ProcessPublicIntentActivity.this, R.string.TXT_PUBLIC_INTENT_COORDS_WRONG_FORMAT, R.string.TXT_BTN_OK, 14);
            }
            return;
        }
        
        // Other text is geocoded to one point. If the geocoder is off or finds nothing, the text
        // goes through handleAddressQuery, which may search again with the kernel or with free
        // text.
        float[] latlon = geocodeAddress(queryString);
        if(latlon != null) {
            showCoordinates(latlon[0], latlon[1]);
        } else {
            handleAddressQuery(queryString);
        }
    }
    
    /**
     * Returns {latitude, longitude} of the first geocoder hit, or null when the geocoder is
     * disabled, finds nothing or fails with an IOException.
     */
    private float[] geocodeAddress(String query) {
        if(!naviApp.isGeocoderEnabled()) {
            return null;
        }
        
        float[] latlon = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocationName(query, 1);
            if(addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                latlon = new float[] {(float) address.getLatitude(), (float) address.getLongitude()};
            }
        } catch (IOException e) {
            Log.e("DisclaimerActivity", "Google geocoder connection error");
        }
        return latlon;
    }
    
    /**
     * Stores the query for later fallbacks. If the app is not initialized, it restarts with the
     * current intent and closes this activity, so the query is handled after the restart.
     */
    private void handleAddressQuery(String query) {
    	this.address = query;
    	naviApp = (NaviApp)getApplication();
    	if (!naviApp.isInitialized())
    	{
    		naviApp.restartWithIntent(getIntent(),ProcessPublicIntentActivity.this);
    		finish();
    	}else{
    		if (naviApp.getNaviKernel()!=null){
    			// Any running route guidance is stopped before a new destination is searched.
    			NK_IRouteGuidance routeGuidance = naviApp.getNaviKernel().getRouteGuidance();
    			if (routeGuidance!=null){
        			routeGuidance.stop();
    			}
        			
    		}
        	// For these package names, and for one package when the na_selected region is chosen,
        	// only the geocoder and point search are used, with no network check and no free text
        	// fallback.
        	if (NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_us")
        	        || "com.rentatec.navigator_hud_plus_na".equals(NaviApp.getAppPackageName())
        	        || NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_na")
        	        || NaviApp.getAppPackageName().equals("com.rentatec.navigator_amazon_na")
        	        || ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && NaviApp.selectedRegion.equals("na_selected"))){
                geocodeAndSearch(query);
                return;
                }
            // For other packages the point search is tried only on a connected network. When no
            // search was started (no network, no geocoder hit after its dialog, or an
            // IOException), free text search takes the query.
            boolean networkConnected = false;
            ConnectivityManager cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                networkConnected = (networkInfo != null) && networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
                 
            if(networkConnected) {
                geocodeAndSearch(query);
                if(pointSearchPending) {
                    return;
                }                   
            }

            searchFreeText(query);
    	}
    }
    
    /**
     * Opens the coordinates screen as request 11 with float extras; its result is handled in
     * onActivityResult.
     */
    private void showCoordinates(float latitude, float longitude) {
        Intent intent = new Intent(ProcessPublicIntentActivity.this, CoordinatesSearchActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.setAction("android.intent.action.rentatec.ACTION_SEARCH_COORDS_ON_MAP");
        startActivityForResult(intent, 11);
    }
    
    /**
     * Request 13 opens the destination overview; when it returns, the flow ends.
     */
    private void showDestination(byte[] locationData) {
        Intent intent = new Intent(ProcessPublicIntentActivity.this, DestinationOverviewActivity.class);
        intent.putExtra("location", locationData);
        startActivityForResult(intent, 13);
    }
    
    /**
     * Request 12 opens free text search seeded with the address; see onActivityResult for its
     * result codes.
     */
    private void searchFreeText(String address) {
        Intent intent = new Intent(ProcessPublicIntentActivity.this, FreeTextSearchActivity.class);
        intent.putExtra("free_text_address", address);
        startActivityForResult(intent, 12);
    }
    
    /**
     * Asks the geocoder for up to 50 matches but uses only the first, then starts a kernel point
     * search around it and returns at once. The outcome comes back through SearchResultListener
     * and resultHandler.
     */
    private void geocodeAndSearch(String query) {
        pointSearchPending = false;
        if(!naviApp.isGeocoderEnabled()) {
            return;
        }
        
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocationName(query, 50);
            if(addresses != null && addresses.size() > 0) {
                pointSearchPending = true;
                Address address = addresses.get(0);
                // NK_Coordinates is given longitude first, then latitude.
                NK_Coordinates ncoords = new NK_Coordinates((float) address.getLongitude(), (float) address.getLatitude());
                locationSearchFactory = naviApp.getNaviKernel().getLocationSearchFactory();
                searchNode = locationSearchFactory.createPointSearch(ncoords);
                searchListener = new SearchResultListener();
                searchNode.attachListener(searchListener);
                searchNode.search(-1);
            }else{
                new AlertDialog.Builder(this)
                .setMessage(R.string.TXT_NO_OUTLOOK_CONTACTS)
                .setPositiveButton(R.string.TXT_BTN_POPUP_OK, null)
                .show();
            }
        } catch (IOException e) {
            Log.e("ViewContactsActivity", "Google geocoder connection error" + e.getMessage());
            // For the package group with no free text fallback, the error is shown as a dialog.
            // Otherwise pointSearchPending stays false, so handleAddressQuery falls back to free
            // text search.
            if (NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_us")
                    || "com.rentatec.navigator_hud_plus_na".equals(NaviApp.getAppPackageName())
                    || NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_na")
                    || NaviApp.getAppPackageName().equals("com.rentatec.navigator_amazon_na")
                    || ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && NaviApp.selectedRegion.equals("na_selected"))){
            	new AlertDialog.Builder(this)
                .setMessage(R.string.TXT_NO_OUTLOOK_CONTACTS)
                .setPositiveButton(R.string.TXT_BTN_POPUP_OK, null)
                .show();
            }else{
            pointSearchPending = false;}
        }
    }
}
