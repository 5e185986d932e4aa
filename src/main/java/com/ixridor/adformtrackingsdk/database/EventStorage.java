/*
 * Holds pending track points and Facebook-style events in two process-wide synchronized lists
 * shared by every instance. An instance only keeps a context, used to stamp the app name on new
 * events. restore fills each list from its class's stored state unless that class reports it is
 * already loaded, and save writes both lists back. Adds and removes run under the list's lock and
 * report the change to the owning class through notifyChanged.
 */
package com.ixridor.adformtrackingsdk.database;

import android.content.Context;

import com.ixridor.adformtrackingsdk.TrackPoint;
import com.ixridor.adformtrackingsdk.entities.FBEvent;
import com.ixridor.adformtrackingsdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class EventStorage {

	private final static List<TrackPoint> trackPoints = Collections.synchronizedList(new ArrayList<TrackPoint>());
	private final static List<FBEvent> fbEvents = Collections.synchronizedList(new ArrayList<FBEvent>());

	private Context context;

	public EventStorage(Context context) {
		this.context = context;
	}

	public static void restore(Context context){
		if (!TrackPoint.isLoaded()) {
			TrackPoint.restoreInfo(context, trackPoints);
		}

		if (!FBEvent.isLoaded()) {
			FBEvent.restoreInfo(context, fbEvents);
		}
	}

	public static void save(Context context){
		//Save list state
		TrackPoint.saveInfo(context, trackPoints);
		FBEvent.saveInfo(context, fbEvents);
	}

	public final TrackPoint peekTrackPoint() {
		if (trackPoints != null) {
			synchronized (trackPoints) {
				new StringBuilder().append(trackPoints.size()).append(" track points left.");
				// Returns the oldest point without removing it, since removal is a separate
				// removeTrackPoint call; an empty list gives null.
				if (trackPoints.size() > 0) {
					return trackPoints.get(0);
				}
			}
		}
		return null;
	}

	public final ArrayList<FBEvent> getFbEvents(){
		// Returns a copy, so callers can iterate it without holding the lock, and changes to the
		// copy leave the stored list untouched.
		return new ArrayList<FBEvent>(fbEvents);
	}

	public final void addTrackPoint(TrackPoint trackPoint) {
		if (trackPoint == null) {
			return;
		}
		synchronized (trackPoints) {
			trackPoints.add(trackPoint);
			TrackPoint.notifyChanged(true);
		}
	}

	public final void removeTrackPoint(TrackPoint trackPoint) {
		synchronized (trackPoints) {
			// notifyChanged runs only when the point was actually in the list.
			if (trackPoints.remove(trackPoint)) {
				TrackPoint.notifyChanged(true);
			}
		}
	}

	public final void addFbEvent(String eventName, Double valueToSum, HashMap<String, Object> parameters) {
		synchronized (fbEvents) {
			// The log time is in whole seconds, so 12,345 ms becomes 12.
			FBEvent events = new FBEvent(eventName, valueToSum, System.currentTimeMillis() / 1000,
					AppUtils.getAppName(context), parameters);
			fbEvents.add(events);
			FBEvent.notifyChanged(true);
		}
	}

}
