/*
 * Wraps a Play services connection-result object held as a plain Object and reads its error code
 * by reflection. init must run first to resolve the class and its getErrorCode method; until it
 * succeeds, isSupported returns false.
 */
package com.briroto.android.hal.gms.gms7.common;

import java.lang.reflect.Method;

public class ConnectionResult extends com.briroto.android.hal.gms.common.ConnectionResult {
	 public static Class<?> _ConnectionResult;// com.google.android.gms.common.ConnectionResult
	 
	 private static Method errorCodeMethod = null;
	 private Object delegate = null;
    
     public ConnectionResult(Object delegate) {
         this.delegate = delegate;
     }
     
	 public static boolean isSupported() {
		 return (_ConnectionResult != null);
	 }
	 
	 @Override
	 public int getErrorCode() {
	    // Before init succeeds, errorCodeMethod is null, so invoke throws and the catch leaves res
	    // at 8.
	    int res = 8;// returned when the reflective call fails
		try{
       	res =  (Integer)errorCodeMethod.invoke(delegate);	
		}catch(Throwable t) {

		}  
	    return res;
	 }
	

    public static boolean init() {
    	boolean res = false;
    	try{
    		_ConnectionResult = Class.forName("com.google.android.gms.common.ConnectionResult");
   		    errorCodeMethod = _ConnectionResult.getMethod("getErrorCode");
   		    res = true;
    	}catch(Throwable t){
  	 		
    	}
    	return res;
    }

    
}
