/*
 * Builds a GoogleApiClient wrapper by driving the Play services builder class through reflection.
 * GoogleApiClient.init fills the static class, constructor and method handles, and each instance
 * wraps one builder object created from a Context. The add methods forward to that builder and
 * return this so calls chain, wrapping listeners in dynamic proxies. build then wraps the built
 * object in a GoogleApiClient.
 */
package com.briroto.android.hal.gms.gms7.common;

import android.content.Context;

import com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks;
import com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Builder. 
 */
public class GoogleApiClient$Builder {
    public static Class<?> 	_class;
    private Object delegate;
    
    public static Class<?>    _Api;
    
    static Constructor<?> constructorHandle = null;
    static Method addApiMethod = null;
    static Method addConnectionCallbacksMethod = null;
    static Method addOnConnectionFailedListenerMethod = null;
    static Method buildMethod = null;
    
    public GoogleApiClient$Builder(Context context) {
    	try{
        // If the handles are unset or construction throws, delegate stays null and each later call
        // fails inside its own catch.
        delegate = constructorHandle.newInstance(context);
    	}catch(Throwable t) {
    		
    	}
    }

    public GoogleApiClient build() {
    	GoogleApiClient client = null;
    	try{
    		Object res = buildMethod.invoke(delegate);
    		client = new GoogleApiClient(res);
    	}catch(Throwable t) {
    		
    	}
          
        // Null when the reflective build throws; no exception reaches the caller.
        return client;
    }

    public GoogleApiClient$Builder addApi(Object obj) {
    	try{
    		addApiMethod.invoke(delegate,obj);
    	}catch(Throwable t) {
    		
    	}
        return this;
    }
    
    public GoogleApiClient$Builder addConnectionCallbacks(GooglePlayServicesClient$ConnectionCallbacks listener) {
    	// Create proxy for connectionCallback, then invoke addConnectionCallbacksMethod with proxy
    	try{
            // The proxy implements the Play services callbacks interface and forwards its calls to
            // listener.
            Object cb = GooglePlayServicesClient$ConnectionCallbacksProxy.create(listener);
            addConnectionCallbacksMethod.invoke(delegate,cb);
    	}catch(Throwable t) {
    		
    	}
        return this;
    }
    
    public GoogleApiClient$Builder addOnConnectionFailedListener(GooglePlayServicesClient$OnConnectionFailedListener listener) {
    	// Create proxy for the failure listener, then invoke addOnConnectionFailedListenerMethod with proxy
    	try{
            Object cb = GooglePlayServicesClient$OnConnectionFailedListenerProxy.create(listener);
        	addOnConnectionFailedListenerMethod.invoke(delegate,cb);
    	}catch(Throwable t){
    		
    	}
        
        return this;
    }
    
}
