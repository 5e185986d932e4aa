/*
 * Relays a Play services pending-result callback to a local status listener through a dynamic
 * proxy of GoogleApiClient.resultClass. invoke matches the called Method against handles that
 * GoogleApiClient.init stores, so init must have run before create.
 */
package com.briroto.android.hal.gms.gms7.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class StatusCallbackProxy implements InvocationHandler {
	
    private GoogleApiClient$OnStatusCallbackListener listener;

    public static Object create(GoogleApiClient$OnStatusCallbackListener cb) {
	    Object proxy = Proxy.newProxyInstance(
	    		GoogleApiClient.resultClass.getClassLoader(),
	            new Class[] { GoogleApiClient.resultClass},
	            new StatusCallbackProxy(cb));
	    return proxy;
    }

    private StatusCallbackProxy(GoogleApiClient$OnStatusCallbackListener cb) {
	    this.listener = cb;
    }
    
    /*
     * This method will be called on every method invocation on the proxy instance
     */
    @Override
    public final Object invoke(
    	Object proxy, 
    	Method method, 
    	Object[] args
    )
        throws Throwable 
    {
	    try {
		    if (method.equals(GoogleApiClient.onResultMethod)) {
	    	   listener.onResult((Integer)args[0]); 
	       } else if (method.equals(GoogleApiClient.hashCodeMethod)) {
	            // hashCode and equals are answered from the wrapped listener, so two proxies
	            // around equal listeners compare equal.
	            return listener.hashCode();
	       } else if (method.equals(GoogleApiClient.equalsMethod)) {
		        try {
		            // If args[0] is null or is not a proxy with this handler, the exception is
		            // caught and equals returns false.
		            final StatusCallbackProxy ti = (StatusCallbackProxy) Proxy.getInvocationHandler(args[0]);
		            return listener.equals(ti.listener);
		        }catch(Exception e){
		        	
		        }
		        return false;
		    }else{
		    	return method.invoke(GoogleApiClient.resultClass,args);
		    }
	    }catch(Throwable t) {
		
	    } 	
	    return null;
    }

}
