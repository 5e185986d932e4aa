/*
 * Adapts a local connection-callbacks listener to the Play services callbacks interface through a
 * dynamic proxy. create builds a proxy of the interface resolved by GooglePlayServicesClient.init,
 * and invoke routes each call by comparing the Method against the stored handles. onConnected is
 * passed straight through, while onConnectionSuspended is mapped by its cause value to one of two
 * listener methods.
 */
package com.briroto.android.hal.gms.gms7.common;

import android.os.Bundle;

import com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GooglePlayServicesClient$ConnectionCallbacksProxy implements InvocationHandler {
            
	private GooglePlayServicesClient$ConnectionCallbacks callbacks;
	
    public static Object create(GooglePlayServicesClient$ConnectionCallbacks cb) {
        Object obj = Proxy.newProxyInstance(
        		GooglePlayServicesClient._ConnectionCallbacks.getClassLoader(),
                new Class[] { GooglePlayServicesClient._ConnectionCallbacks},
                new GooglePlayServicesClient$ConnectionCallbacksProxy(cb));
        return obj;
    }

    private GooglePlayServicesClient$ConnectionCallbacksProxy(GooglePlayServicesClient$ConnectionCallbacks cb) {
        this.callbacks = cb;
    }
    
    /*
     * This method will be called on every method invocation on the proxy instance
     */
	@Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
    	try{
	        if (method.equals(GooglePlayServicesClient.onConnectedMethod)) {
	            callbacks.onConnected((Bundle)args[0]);
	            return null;
	        } 
	        else if (method.equals(GooglePlayServicesClient.onConnectionSuspendedMethod)) {
	            // Cause 2 calls onNetworkLost and cause 1 calls onDisconnected; any other value is
	            // dropped and null returned.
	            switch(((Integer)args[0]).intValue()) {
	            	case 2: {
	            		callbacks.onNetworkLost();
	            		break;
	            	}
	            	case 1: {
	            		callbacks.onDisconnected();
	            		break;
	            	}
	            	default:
	            }
	        }
	        else {
	            // Other calls are invoked reflectively on the listener itself; if that throws, the
	            // error is swallowed and null returned.
	            return method.invoke(callbacks,args);
	        }
    	}catch(Throwable t) {
    		
    	}
        return null;                
    }

}
