/*
 * Adapts a local connection-failure listener to the Play services failure-listener interface
 * through a dynamic proxy. The proxy's onConnectionFailed argument is wrapped in a
 * ConnectionResult, so the listener reads its error code through reflection; other calls go to the
 * listener directly.
 */
package com.briroto.android.hal.gms.gms7.common;

import com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GooglePlayServicesClient$OnConnectionFailedListenerProxy implements InvocationHandler {
            
    private GooglePlayServicesClient$OnConnectionFailedListener listener;
 
    public static Object create(GooglePlayServicesClient$OnConnectionFailedListener cb) {
        Object proxy = Proxy.newProxyInstance(
        		GooglePlayServicesClient._OnConnectionFailedListener.getClassLoader(),
                new Class[] { GooglePlayServicesClient._OnConnectionFailedListener},
                new GooglePlayServicesClient$OnConnectionFailedListenerProxy(cb));
        return proxy;
    }

    private GooglePlayServicesClient$OnConnectionFailedListenerProxy(GooglePlayServicesClient$OnConnectionFailedListener cb) {
        this.listener = cb;
    }
    
    /*
     * This method will be called on every method invocation on the proxy instance
     */
	@Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
    	try{
	        if (method.equals(GooglePlayServicesClient.onConnectionFailedMethod)) {
	            // If ConnectionResult.init did not succeed, getErrorCode on this wrapper returns 8
	            // rather than throwing.
	            listener.onConnectionFailed(new ConnectionResult(args[0]));
	        } 
	        else {
	            // Any other method is invoked reflectively on the listener with the same
	            // arguments; if that throws, null is returned.
	            return method.invoke(listener,args);
	        }
    	}catch(Throwable t) {
    		
    	}
        return null;                
    }

}
