/*
 * Adapts the Play services fused location and geofencing APIs to the library's LocationClient
 * interface through reflection. init() resolves the API handles, the FusedLocationApi and
 * GeofencingApi methods and the GeofencingEvent accessors into static fields, which every instance
 * and nested class reads. Each instance wraps a GoogleApiClient built for LocationServices.API and
 * passes its getSelf() object as the first argument to the location and geofencing calls. Location
 * listeners are bridged by dynamic proxies, and geofence results arrive through status callbacks
 * registered on the returned pending result. Reflection failures are swallowed, so affected calls
 * do nothing or return a fallback value.
 */
package com.briroto.android.hal.gms.gms7.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.briroto.android.hal.gms.common.GooglePlayServicesClient;
import com.briroto.android.hal.gms.gms7.common.GoogleApiClient;
import com.briroto.android.hal.gms.gms7.common.GoogleApiClient$OnStatusCallbackListener;
import com.briroto.android.hal.gms.location.Geofence;
import com.briroto.android.hal.gms.location.LocationListener;
import com.briroto.android.hal.gms.location.LocationRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

public class LocationClient extends com.briroto.android.hal.gms.location.LocationClient
{
	public LocationClient(Context context, com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks callbacks, com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener listener)
	{
		m_apiClient = GoogleApiClient.create(context, m_api, callbacks, listener);
	}

	public static boolean isSupported(Context context)
	{
		return GoogleApiClient.isSupported();
	}

	@Override
	public void connect()
	{
		m_apiClient.connect();
	}

	@Override
	public void disconnect()
	{
		m_apiClient.disconnect();
	}

	@Override
	public void requestLocationUpdates(LocationRequest request, LocationListener listener)
	{
		try {
			// request.getRequest() unwraps the library request into the Play services object. A
			// fresh proxy is built for the listener on every call.
			requestLocationUpdatesMethod.invoke(fusedLocationApi, m_apiClient.getSelf(), request.getRequest(), LocationListenerHandler.create(listener));
		} catch(Throwable t) {
		}
	}

	@Override
	public void removeLocationUpdates(LocationListener listener)
	{
		try {
			// This builds a new proxy rather than reusing the one registered earlier. Its equals
			// and hashCode delegate to the wrapped listener, so two proxies over the same listener
			// compare equal.
			removeLocationUpdatesMethod.invoke(fusedLocationApi, m_apiClient.getSelf(), LocationListenerHandler.create(listener));
		} catch(Throwable t) {
		}
	}

	@Override
	public Location getLastLocation()
	{
		try {
			// Returns null when the call throws or when init() never resolved the method.
			return (Location)getLastLocationMethod.invoke(fusedLocationApi, m_apiClient.getSelf());
		} catch(Throwable t) {
		}
		return null;
	}

	@Override
	public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent, final OnAddGeofencesResultListener listener)
	{
		try {
			// Each library Geofence is unwrapped with self(). A Vector is a List, so it matches
			// the List parameter resolved in init().
			Vector<Object> objects = new Vector<Object>(geofences.size());
			for(Geofence geofence : geofences) {
				objects.addElement(geofence.self());
			}
			Object pendingResult = addGeofencesMethod.invoke(geofencingApi, m_apiClient.getSelf(), objects, pendingIntent);
			// The listener receives the status code once the pending result delivers it. If the
			// invoke above throws, the listener is never called.
			GoogleApiClient.setCallbackPendingResultStatus(pendingResult, new GoogleApiClient$OnStatusCallbackListener() {
				@Override
				public final void onResult(int statusCode) {
					listener.onAddGeofencesResult(statusCode);
				}
			});
		} catch(Throwable t) {
		}
	}

	@Override
	public void removeGeofences(List<String> requestIds, final OnRemoveGeofencesResultListener listener)
	{
		try {
			Object pendingResult = removeGeofencesByIdsMethod.invoke(geofencingApi, m_apiClient.getSelf(), requestIds);
			GoogleApiClient.setCallbackPendingResultStatus(pendingResult, new GoogleApiClient$OnStatusCallbackListener() {
				@Override
				public final void onResult(int statusCode) {
					listener.onRemoveGeofencesByRequestIdsResult(statusCode);
				}
			});
		} catch(Throwable t) {
		}
	}

	@Override
	public void removeGeofences(final PendingIntent pendingIntent, final OnRemoveGeofencesResultListener listener)
	{
		try {
			Object pendingResult = removeGeofencesByIntentMethod.invoke(geofencingApi, m_apiClient.getSelf(), pendingIntent);
			// pendingIntent is final so the callback can hand it back to the listener alongside
			// the status.
			GoogleApiClient.setCallbackPendingResultStatus(pendingResult, new GoogleApiClient$OnStatusCallbackListener() {
				@Override
				public final void onResult(int statusCode) {
					listener.onRemoveGeofencesByPendingIntentResult(statusCode, pendingIntent);
				}
			});
		} catch(Throwable t) {
		}
	}

	public static boolean isGeofencingSupported(Context context)
	{
		// This is true only if init() got as far as resolving addGeofences. That lookup follows
		// the fused location lookups, so geofencing support implies location support.
		return GoogleApiClient.isSupported() && (addGeofencesMethod != null);
	}

	public static boolean isLocationSupported(Context context)
	{
		return GoogleApiClient.isSupported() && (requestLocationUpdatesMethod != null);
	}

	public static boolean init()
	{
		try {
			locationListenerClass = Class.forName("com.google.android.gms.location.LocationListener");
			onLocationChangedMethod = locationListenerClass.getMethod("onLocationChanged", Location.class);
			// hashCode and equals are looked up on Object so invoke() can recognise these calls.
			// Proxy dispatches them with the Method declared by java.lang.Object.
			hashCodeMethod = Object.class.getMethod("hashCode");
			equalsMethod = Object.class.getMethod("equals", Object.class);

			Class locationServicesClass = Class.forName("com.google.android.gms.location.LocationServices");
			m_api = locationServicesClass.getField("API").get(null);
			fusedLocationApi = locationServicesClass.getField("FusedLocationApi").get(null);

			requestLocationUpdatesMethod = fusedLocationApi.getClass().getMethod("requestLocationUpdates", GoogleApiClient._GoogleApiClient, LocationRequest._LocationRequest, locationListenerClass);
			removeLocationUpdatesMethod = fusedLocationApi.getClass().getMethod("removeLocationUpdates", GoogleApiClient._GoogleApiClient, locationListenerClass);
			getLastLocationMethod = fusedLocationApi.getClass().getMethod("getLastLocation", GoogleApiClient._GoogleApiClient);

			geofencingApi = locationServicesClass.getField("GeofencingApi").get(null);

			addGeofencesMethod = geofencingApi.getClass().getMethod("addGeofences", GoogleApiClient._GoogleApiClient, List.class, PendingIntent.class);
			removeGeofencesByIdsMethod = geofencingApi.getClass().getMethod("removeGeofences", GoogleApiClient._GoogleApiClient, List.class);
			removeGeofencesByIntentMethod = geofencingApi.getClass().getMethod("removeGeofences", GoogleApiClient._GoogleApiClient, PendingIntent.class);

			// The GeofencingEvent lookups come last. A failure here leaves the location and
			// geofencing fields already set while init() still returns false.
			geofencingEventClass = Class.forName("com.google.android.gms.location.GeofencingEvent");
			hasErrorMethod = geofencingEventClass.getMethod("hasError");
			getGeofenceTransitionMethod = geofencingEventClass.getMethod("getGeofenceTransition");
			getTriggeringGeofencesMethod = geofencingEventClass.getMethod("getTriggeringGeofences");
			fromIntentMethod = geofencingEventClass.getMethod("fromIntent", Intent.class);

			return true;
		} catch(Throwable t) {
		}
		return false;
	}

	// Dynamic proxy implementing the Play services LocationListener and forwarding to the wrapped listener.
	public static class LocationListenerHandler implements InvocationHandler
	{
		public static Object create(LocationListener listener)
		{
			// The proxy is defined in the listener interface's class loader and implements only
			// that interface.
			return Proxy.newProxyInstance(locationListenerClass.getClassLoader(), new Class[] { locationListenerClass }, new LocationListenerHandler(listener));
		}

		private LocationListenerHandler(LocationListener listener)
		{
			m_listener = listener;
		}

		@Override
		public Object invoke(Object object, Method method, Object[] arguments) throws Throwable
		{
			try {
				// onLocationChanged returns void, so this branch falls through to return null.
				if(method.equals(onLocationChangedMethod)) {
					m_listener.onLocationChanged((Location)arguments[0]);
				} else if(method.equals(hashCodeMethod)) {
					return m_listener.hashCode();
				} else if(method.equals(equalsMethod)) {
					try {
						// If the argument is not a proxy, or its handler is of another type, the
						// exception is caught and equality is false.
						LocationListenerHandler other = (LocationListenerHandler)Proxy.getInvocationHandler(arguments[0]);
						return m_listener.equals(other.m_listener);
					} catch(Exception e) {
						return false;
					}
				} else {
					return method.invoke(locationListenerClass, arguments);
				}
			} catch(Throwable t) {
			}
			// Exceptions thrown by the wrapped listener are swallowed here as well.
			return null;
		}

		private LocationListener m_listener = null;
	}

	public static class GeofencingEvent implements com.briroto.android.hal.gms.location.LocationClient.GeofencingEvent
	{
		/**
		 * If fromIntent fails, m_geofencingEvent stays null. The accessors then return their
		 * fallbacks: hasError true, transition 0 and a null triggering list.
		 */
		public GeofencingEvent(Intent intent)
		{
			try {
				m_geofencingEvent = fromIntentMethod.invoke(null, intent);
			} catch(Throwable t) {
			}
		}

		@Override
		public boolean hasError()
		{
			try {
				return (Boolean)hasErrorMethod.invoke(m_geofencingEvent);
			} catch(Throwable t) {
			}
			return true;
		}

		@Override
		public int getGeofenceTransition()
		{
			try {
				return (Integer)getGeofenceTransitionMethod.invoke(m_geofencingEvent);
			} catch(Throwable t) {
			}
			return 0;
		}

		@Override
		public List<Geofence> getTriggeringGeofences()
		{
			try {
				// Each Play services geofence is wrapped in a library Geofence, keeping the
				// original order.
				List<Object> geofences = (List<Object>)getTriggeringGeofencesMethod.invoke(m_geofencingEvent);
				Vector<Geofence> list = new Vector<Geofence>(geofences.size());
				for(Object geofence : geofences) {
					list.addElement(new Geofence(geofence));
				}
				return list;
			} catch(Throwable t) {
			}
			return null;
		}

		private Object m_geofencingEvent = null;
	}

	/**
	 * The constructor passes this handle to GoogleApiClient.create. It stays null until init()
	 * reaches it.
	 */
	private static Object m_api = null;
	private static Object fusedLocationApi = null;

	private static Method requestLocationUpdatesMethod = null;
	private static Method removeLocationUpdatesMethod = null;

	private static Method getLastLocationMethod = null;

	private static Object geofencingApi = null;

	private static Method addGeofencesMethod = null;
	private static Method removeGeofencesByIdsMethod = null;
	private static Method removeGeofencesByIntentMethod = null;

	private static Class<?> geofencingEventClass = null;

	/**
	 * These accessors are set by init() and used by GeofencingEvent. fromIntentMethod is static,
	 * so it is invoked with a null target.
	 */
	static Method hasErrorMethod = null;
	static Method getGeofenceTransitionMethod = null;
	static Method getTriggeringGeofencesMethod = null;
	static Method fromIntentMethod = null;

	/**
	 * These are set by init() and read by LocationListenerHandler to build proxies and to tell
	 * apart the method calls they receive.
	 */
	static Class<?> locationListenerClass = null;
	static Method onLocationChangedMethod = null;
	static Method hashCodeMethod = null;
	static Method equalsMethod = null;

	GoogleApiClient m_apiClient = null;
}
