/*
 * Wraps a Play services API client object by reflection and provides helpers for pending results.
 * init resolves the class and method handles used here, by the builder and by StatusCallbackProxy,
 * and must run before any other call; failures inside calls are caught and ignored. Clients are
 * made through create, which chains the builder, and connect and disconnect forward to the wrapped
 * object. A pending result is handled either by blocking on await and reading the status code, or
 * by registering a proxy that relays the result to a listener.
 */
package com.briroto.android.hal.gms.gms7.common;

import android.content.Context;

import com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks;
import com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener;

import java.lang.reflect.Method;

public class GoogleApiClient  {
	public static Class<?> _GoogleApiClient;// com.google.android.gms.common.api.c;
	
    private Object delegate;
    private static Method connectMethod = null;
    private static Method disconnectMethod = null;

    /**
     * Shared with StatusCallbackProxy, which compares incoming proxy calls against these handles
     * to route them.
     */
    static Method onResultMethod    = null;
    static Class<?> resultClass   = null;
    
    static Method equalsMethod      = null;
    static Method hashCodeMethod    = null;

    private static Class<?>   pendingResultClass   = null;
    private static Method awaitMethod   = null;
    private static Method setResultCallbackMethod   = null;

    private static Class<?>   statusClass   = null;
    private static Method getStatusCodeMethod   = null;
    private static Method isSuccessMethod   = null;
    
    protected GoogleApiClient(Object delegate) {
        this.delegate = delegate;
    }
    
    public Object getSelf() {
        return delegate;
    }

    /**
     * Does nothing when the handles are unset or the call throws; errors are not reported to the
     * caller.
     */
    public void connect() {       
        try {
        	connectMethod.invoke(delegate);
        } catch(Throwable t) {
  	 
        }
    }

    public void disconnect() {
        try {
            disconnectMethod.invoke(delegate);
        } catch(Throwable t) {

        }
    }   
    
    public static int awaitPendingResultStatus(Object pendingResult) {
    	// Stays 13 if await or getStatusCode throws, for example when init has not set the
    	// handles.
    	int res = 13;
    	try{
        	// wait for pendingResult
        	Object status = awaitMethod.invoke(pendingResult);    		
    		res = (Integer)getStatusCodeMethod.invoke(status);
    	}catch(Throwable t){
    		
    	}
    	return res;
    }
    
    public static void setCallbackPendingResultStatus(Object pendingResult, GoogleApiClient$OnStatusCallbackListener cb) {
    	try{
	       	// The proxy implements the result-callback interface resolved in init, and its
	       	// onResult calls are passed to cb.
	       	Object param = StatusCallbackProxy.create(cb);
	    	setResultCallbackMethod.invoke(pendingResult, param);
    	}catch(Throwable t){
    		
    	}
    }
    
	public static boolean isSupported() {
		 return (_GoogleApiClient != null);
	}
	
	 /**
	  * The lookups run only while _GoogleApiClient is null. It is set before the later lookups and
	  * cleared again if one of them throws, so isSupported then returns false and init can retry.
	  */
	 public static void init() {
		if(_GoogleApiClient == null) {
			try {
				// Methods for GoogleApiClient interface
				_GoogleApiClient = Class.forName("com.google.android.gms.common.api.c");
				connectMethod = _GoogleApiClient.getMethod("connect");
                disconnectMethod = _GoogleApiClient.getMethod("disconnect");
        		
                // PendingResult and Status
                pendingResultClass = Class.forName("com.google.android.gms.common.api.d");
                resultClass = Class.forName("com.google.android.gms.common.api.g");
                statusClass = Class.forName("com.google.android.gms.common.api.Status");
                awaitMethod = pendingResultClass.getMethod("await");
                setResultCallbackMethod = pendingResultClass.getMethod("setResultCallback", new Class<?>[] {resultClass});
                getStatusCodeMethod = statusClass.getMethod("getStatusCode");
                isSuccessMethod = statusClass.getMethod("isSuccess");
            	resultClass.getMethods();
            	Class<?> _f = Class.forName("com.google.android.gms.common.api.f");            
            	onResultMethod = resultClass.getMethod("onResult",_f);
                // Java standard methods to use with proxied object.
                hashCodeMethod = Object.class.getMethod("hashCode");
                equalsMethod = Object.class.getMethod("equals", Object.class);  
                // Builder
                GoogleApiClient$Builder._class = Class.forName("com.google.android.gms.common.api.c$a");
                GoogleApiClient$Builder.constructorHandle = GoogleApiClient$Builder._class.getConstructor(Context.class);
                GoogleApiClient$Builder._Api = Class.forName("com.google.android.gms.common.api.a");
                GoogleApiClient$Builder.addApiMethod = GoogleApiClient$Builder._class.getMethod("addApi", GoogleApiClient$Builder._Api);
                // Needs the listener interfaces from GooglePlayServicesClient.init, which sets
                // them before calling this init.
                GoogleApiClient$Builder.addConnectionCallbacksMethod = GoogleApiClient$Builder._class.getMethod("addConnectionCallbacks", GooglePlayServicesClient._ConnectionCallbacks);
                GoogleApiClient$Builder.addOnConnectionFailedListenerMethod = GoogleApiClient$Builder._class.getMethod("addOnConnectionFailedListener", GooglePlayServicesClient._OnConnectionFailedListener);
                GoogleApiClient$Builder.buildMethod = GoogleApiClient$Builder._class.getMethod("build");
			} catch(Throwable t) {
				_GoogleApiClient = null;
			} 
		}		
	}
	

    public static GoogleApiClient create(Context context, Object api,
			GooglePlayServicesClient$ConnectionCallbacks listener0, GooglePlayServicesClient$OnConnectionFailedListener listener1) {
		GoogleApiClient gglApiClient = null;
		try {
	        
	        // Each builder step catches its own errors, so a failing step does not stop the chain,
	        // and null comes back only when build fails.
	        gglApiClient = new GoogleApiClient$Builder(context)
	            .addApi(api)
	            .addConnectionCallbacks(listener0)
	            .addOnConnectionFailedListener(listener1)
	            .build();
		} catch(Throwable t) {

		}

		return gglApiClient;
	}
}
