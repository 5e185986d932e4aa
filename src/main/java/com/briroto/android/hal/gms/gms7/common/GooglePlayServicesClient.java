/*
 * Resolves the Play services callback and failure-listener interfaces by reflection, then starts
 * the remaining reflective lookups in order. init must run before the builder or any proxy in this
 * package is used, since they read these static handles.
 */
package com.briroto.android.hal.gms.gms7.common;

import android.os.Bundle;

import com.briroto.android.hal.gms.gms7.location.ActivityRecognitionClient;
import com.briroto.android.hal.gms.gms7.location.LocationClient;

import java.lang.reflect.Method;

public class GooglePlayServicesClient extends com.briroto.android.hal.gms.common.GooglePlayServicesClient {
    // ConnectionCallbacks 
    static Class<?> _ConnectionCallbacks  = null;
    static Method onConnectedMethod = null;
    static Method onConnectionSuspendedMethod = null;
    // OnConnectionFailedListener  
    static Class<?> _OnConnectionFailedListener  = null;
    static Method onConnectionFailedMethod = null;


    public static boolean init() {
        boolean res = true;
        try{
	        // Its boolean result is ignored, but it must run before the lookup below that takes
	        // ConnectionResult._ConnectionResult as a parameter type.
	        ConnectionResult.init();
	        _ConnectionCallbacks = Class.forName("com.google.android.gms.common.api.c$b");
	        onConnectedMethod = _ConnectionCallbacks.getMethod("onConnected",Bundle.class);
	        onConnectionSuspendedMethod = _ConnectionCallbacks.getMethod("onConnectionSuspended",int.class);
	        _OnConnectionFailedListener = Class.forName("com.google.android.gms.common.api.c$c");
	        onConnectionFailedMethod = _OnConnectionFailedListener.getMethod("onConnectionFailed", ConnectionResult._ConnectionResult);
	     
	        // Runs after the interfaces above are set, since its builder lookups take them as
	        // parameter types; it catches its own errors, so they never reach res.
	        GoogleApiClient.init();
	        
	        ActivityRecognitionClient.init();
	        LocationClient.init();
        }catch(Throwable t) {
      	 
        	res = false;
        }
        
        return res;
    }
}
