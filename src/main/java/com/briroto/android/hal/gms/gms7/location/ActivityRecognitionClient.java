/*
 * Wraps the Play services activity recognition API behind the library's own
 * ActivityRecognitionClient using reflection. init() looks up the ActivityRecognition API handle,
 * its ActivityRecognitionApi instance and its two update methods, and stores them in static
 * fields. Each instance builds a GoogleApiClient for that handle and forwards connect and
 * disconnect to it. Update requests call the cached methods with the client's underlying object,
 * and any failure is silently dropped. The constructor reads m_api, which stays null until init()
 * succeeds.
 */
package com.briroto.android.hal.gms.gms7.location;

import android.app.PendingIntent;
import android.content.Context;

import com.briroto.android.hal.gms.common.GooglePlayServicesClient;
import com.briroto.android.hal.gms.gms7.common.GoogleApiClient;
import com.briroto.android.hal.gms.location.ActivityRecognitionResult;
import com.briroto.android.hal.gms.location.DetectedActivity;

import java.lang.reflect.Method;

public class ActivityRecognitionClient extends com.briroto.android.hal.gms.location.ActivityRecognitionClient
{
	public ActivityRecognitionClient(Context context, com.briroto.android.hal.gms.common.GooglePlayServicesClient$ConnectionCallbacks callbacks, com.briroto.android.hal.gms.common.GooglePlayServicesClient$OnConnectionFailedListener listener)
	{
		m_apiClient = GoogleApiClient.create(context, m_api, callbacks, listener);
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
	public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent)
	{
		try {
			// getSelf() supplies the underlying Play services client as the first argument. Any
			// failure is swallowed, so the request simply does nothing, including the
			// NullPointerException raised when init() never resolved the method.
			requestActivityUpdatesMethod.invoke(activityRecognitionApi, m_apiClient.getSelf(), detectionIntervalMillis, callbackIntent);
		} catch(Throwable t) {
		}
	}

	@Override
	public void removeActivityUpdates(PendingIntent callbackIntent)
	{
		try {
			removeActivityUpdatesMethod.invoke(activityRecognitionApi, m_apiClient.getSelf(), callbackIntent);
		} catch(Throwable t) {
		}
	}

	public static boolean isSupported(Context context)
	{
		return GoogleApiClient.isSupported();
	}

	public static boolean init()
	{
		try {
			// The helper classes are initialized first. If any of them throws, init() returns
			// false before any of this class's fields are set.
			DetectedActivity.init();
			ActivityRecognitionResult.init();
			GoogleApiClient.init();

			Class activityRecognitionClass = Class.forName("com.google.android.gms.location.ActivityRecognition");
			m_api = activityRecognitionClass.getField("API").get(null);
			activityRecognitionApi = activityRecognitionClass.getField("ActivityRecognitionApi").get(null);

			Class apiClass = activityRecognitionApi.getClass();
			// The parameter types must match exactly, with GoogleApiClient._GoogleApiClient as the
			// client type. Otherwise getMethod throws and init() returns false.
			requestActivityUpdatesMethod = apiClass.getMethod("requestActivityUpdates", GoogleApiClient._GoogleApiClient, long.class, PendingIntent.class);
			removeActivityUpdatesMethod = apiClass.getMethod("removeActivityUpdates", GoogleApiClient._GoogleApiClient, PendingIntent.class);

			return true;
		} catch(Throwable t) {
			return false;
		}
	}

	private static Object m_api = null;
	private static Object activityRecognitionApi;

	private static Method requestActivityUpdatesMethod = null;
	private static Method removeActivityUpdatesMethod = null;

	private GoogleApiClient m_apiClient = null;
}
