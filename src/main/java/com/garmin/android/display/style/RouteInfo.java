/*
 * Converts a Session.Track into a summary with final fields: nine numeric track fields become ints
 * with null mapped to 0, the label becomes the name, track points become GeoPoint objects and the
 * track sections are collected as stops. Only the point list is exposed, through getPoints.
 */
package com.garmin.android.display.style;

import com.garmin.android.display.geo.GeoPoint;
import com.garmin.proto.generated.DataTypesProto;
import com.garmin.proto.generated.RouteProtos.Session;

import java.util.ArrayList;
import java.util.List;

public final class RouteInfo {

	private final int distance;
	
	private final int duration;
	
	private final int ascent;

	private final int descent;
	
	private final int cost;

	private final int tolls;

	private final int ferries;
	
	private final String name;
	
	private final int transfers;
	
	private final int walkingTime;
	
	// List of points on route.
	private final List<GeoPoint> points;
	
	private final List<Session.Range> stops;

	RouteInfo(Session.Track track) {
		// Each Integer field is unboxed only when present, so a missing value reads as 0 instead
		// of throwing.
		distance = track.sequence == null ? 0 : track.sequence;
		duration = track.offset == null ? 0 :track.offset;
		ascent = track.width == null ? 0 : track.width;
		descent = track.height == null ? 0 : track.height;
		cost = track.stride == null ? 0 : track.stride;
		tolls = track.channel == null ? 0 :track.channel;
		ferries = track.flags == null ? 0 :track.flags;
		transfers = track.priority == null ? 0 :track.priority;
		walkingTime = track.version == null ? 0 :track.version;
		// Copied as is, so name is null when the track has no label.
		name = track.label;
		// filling points list
		int trackPointCount = track.points.length;
		// Both arrays are read without a null check; an empty array gives an empty list.
		points = new ArrayList<GeoPoint>();
		for (int i = 0; i < trackPointCount; i++) {
			DataTypesProto.ScPoint tp = track.points[i];
			points.add(new GeoPoint(tp.lat, tp.lon));
		}
		
		// filling stops list
		int stopsCount = track.sections.length;
		stops = new ArrayList<Session.Range>();
		for (int i = 0; i < stopsCount; i++) {
			// Adds the Range objects themselves, so stops shares them with the track.
			stops.add(track.sections[i]);
		}
	}

	/**
	 * Returns the internal list, so a caller that modifies it changes this route's points.
	 */
	public List<GeoPoint> getPoints() {
		return points;
	}
	

}
