/*
 * Proxy for the figures of a computed route: length, duration, bounding boxes, elevation, target
 * list, comparison with another route and intermediate points. Call ids come from the protected
 * static counter id, incremented once per descriptor in textual order, so reordering these fields
 * renumbers the calls. Route continues numbering from the final counter value. The per-section
 * overloads send the section number as the only argument and have ids of their own.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ComparisonResult;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IElevationIterator;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRouteSnapshot;
import com.rentatec.nk.iface.NK_IRouteViaPoint;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_Time;

public class RouteSnapshot extends ObjectBase implements NK_IRouteSnapshot {

	private static class Factory extends ObjectFactory<RouteSnapshot> {

		@Override
		public RouteSnapshot create() {
			return new RouteSnapshot();
		}

	}

	public static ResultFactory<RouteSnapshot> factory = new Factory();

	public int getClassId() {
		return InterfaceId.IF_ROUTESNAPSHOT.ordinal();
	}

	/**
	 * Starts at 0. Static initializers run top to bottom, so the eleven id++ uses below give ids 0
	 * to 10 and leave the counter at 11 for Route.
	 */
	protected static int id = 0;

	/**
	 * getLength gets 0, getDuration 1, createBoundingBox 2 and createElevationIterator 3.
	 */
	private static Method<NK_Distance> getLength = new Method<NK_Distance>(id++, Distance.factory);
	private static Method<NK_Time> getDuration = new Method<NK_Time>(id++, Time.factory);
	private static Method<BoundingBox> createBoundingBox = new Method<BoundingBox>(id++, BoundingBox.factory);
	private static Method<ElevationIterator> createElevationIterator = new Method<ElevationIterator>(id++, ElevationIterator.factory);
	/**
	 * The section variants take ids 4, 5 and 6, separate from the whole-route calls 0, 1 and 2.
	 */
	private static Method<NK_Distance> getLengthSection = new Method<NK_Distance>(id++, Distance.factory);
	private static Method<NK_Time> getDurationSection = new Method<NK_Time>(id++, Time.factory);
	private static Method<BoundingBox> createBoundingBoxSection = new Method<BoundingBox>(id++, BoundingBox.factory);
	/**
	 * createTargetList is 7, compareTo 8, createDeviationBoundingBox 9 and
	 * getIntermediateRoutePoints 10.
	 */
	private static Method<TargetList> createTargetList = new Method<TargetList>(id++, TargetList.factory);
	private static Method<NK_ComparisonResult> compareTo = new Method<NK_ComparisonResult>(id++, new EnumFactory<NK_ComparisonResult>(NK_ComparisonResult.values()));
	private static Method<BoundingBox> createDeviationBoundingBox = new Method<BoundingBox>(id++, BoundingBox.factory);
	private static Method<NK_IObjectArray<NK_IRouteViaPoint>> getIntermediateRoutePoints = new Method<NK_IObjectArray<NK_IRouteViaPoint>>(id++, RouteViaPoint.arrayFactory);

	public NK_Distance getLength() {
		return getLength.query(this);
	}

	public NK_Time getDuration() {
		return getDuration.query(this);
	}

	public NK_IBoundingBox createBoundingBox() {
		return createBoundingBox.query(this);
	}

	public NK_IElevationIterator createElevationIterator() {
		return createElevationIterator.query(this);
	}

	/**
	 * Sends the section number under id 4 instead of id 0, the id of the argument-free getLength.
	 */
	public NK_Distance getLength(int section_number) {
		ArgumentList args = new ArgumentList();
		args.add(section_number);
		return getLengthSection.query(this, args);
	}

	public NK_Time getDuration(int section_number) {
		ArgumentList args = new ArgumentList();
		args.add(section_number);
		return getDurationSection.query(this, args);
	}

	public NK_IBoundingBox createBoundingBox(int section_number) {
		ArgumentList args = new ArgumentList();
		args.add(section_number);
		return createBoundingBoxSection.query(this, args);
	}

	public NK_ITargetList createTargetList() {
		return createTargetList.query(this);
	}

	/**
	 * The other route is the only argument, and the reply is mapped onto an NK_ComparisonResult
	 * constant.
	 */
	public NK_ComparisonResult compareTo(NK_IRoute other_route) {
		ArgumentList args = new ArgumentList();
		args.add(other_route);
		return compareTo.query(this, args);
	}

	/**
	 * Also takes the other route as the only argument, but decodes the reply into a BoundingBox.
	 */
	public NK_IBoundingBox createDeviationBoundingBox(NK_IRoute other_route) {
		ArgumentList args = new ArgumentList();
		args.add(other_route);
		return createDeviationBoundingBox.query(this, args);
	}

	/**
	 * The section number selects which section's via points are returned, decoded as an array by
	 * RouteViaPoint.arrayFactory.
	 */
	public NK_IObjectArray<NK_IRouteViaPoint> getIntermediateRoutePoints(int section_number) {
		ArgumentList args = new ArgumentList();
		args.add(section_number);
		return getIntermediateRoutePoints.query(this, args);
	}

}
