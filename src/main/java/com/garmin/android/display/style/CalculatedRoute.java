package com.garmin.android.display.style;

import com.garmin.android.display.geo.BoundingBox;
import com.garmin.android.display.geo.Destination;
import com.garmin.android.display.geo.GeoPoint;
import com.garmin.android.display.geo.PixelOffset;
import com.garmin.android.display.geo.util.CoordinateFormatter;
import com.garmin.proto.generated.DataTypesProto;
import com.garmin.proto.generated.RouteProtos.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The route object
 */
public class CalculatedRoute
{

	/**
	 * These instances are shared by every CalculatedRoute, and their fields are assignable, so changing one
	 * changes the colour for all routes.
	 */
	private static Session.Details.DetailsMetric white = new Session.Details.DetailsMetric();
	private static Session.Details.DetailsMetric gray;
	private static Session.Details.DetailsMetric black;
	private static Session.Details.DetailsMetric darkOrange;

	private boolean mIsTracking;

	private final int MAX_RESOLUTION_LINE = 7;
	private final int RESOLUTION_FACTOR_LINE = 5;

	final int mFirstManeuverIndex;
	final int mLastManeuverIndex;
	final int mFirstRouteLegIndex;
	final int mLastRouteLegIndex;
	final int mManeuverCount;
	final int mMapFamily;
	final int mMapProduct;
	final GeoPoint mRouteDestination;
	final int mRouteType;
	final int mTotalTime;
	final int mTotalDistance;
	final int mTransitChanges;
	final int mTransitTransfers;
	final long mArrivalTime;
	final long mDepartureTime;
	final GeoPoint mSourcePoint;
	final GeoPoint mFinalPoint;
	private final RouteInfo[] mRouteLegs;
	private final Waypoint[] mManeuvers;
	private final List<Session.Waypoint> mProximityPoints;
	private final List<Route> mItinerary;
	private int mCurrentRouteLeg = 0;
	final ArrayList<Destination> mDestinations;

	private RoutePosition mCurrentRoutePosition = new RoutePosition();

	static
	{
		white.red = 255;
		white.green = 255;
		white.blue = 255;

		gray = new Session.Details.DetailsMetric();
		gray.red = 128;
		gray.green = 128;
		gray.blue = 128;

		black = new Session.Details.DetailsMetric();
		black.red = 0;
		black.green = 0;
		black.blue = 0;

		darkOrange = new Session.Details.DetailsMetric();
		darkOrange.red = 180;
		darkOrange.green = 90;
		darkOrange.blue = 20;
	}

	/**
	 * Mutable progress marker. getCurrentRoutePosition hands out this object itself, not a copy.
	 */
	public static final class RoutePosition
	{
		public int maneuverIndex = 0;
		public int offset = 0;
	}

	/**
	 * Arrays, lists and points are shared with the source. The current position is copied into
	 * this object's own RoutePosition, so changing one route's position does not change the
	 * other's. mIsTracking is not copied and starts false.
	 */
	public CalculatedRoute(final CalculatedRoute route)
	{
		mFirstManeuverIndex = route.mFirstManeuverIndex;
		mFirstRouteLegIndex = route.mFirstRouteLegIndex;
		mLastManeuverIndex = route.mLastManeuverIndex;
		mLastRouteLegIndex = route.mLastRouteLegIndex;
		mManeuverCount = route.mManeuverCount;
		mMapFamily = route.mMapFamily;
		mMapProduct = route.mMapProduct;
		mRouteType = route.mRouteType;
		mTotalTime = route.mTotalTime;
		mTotalDistance = route.mTotalDistance;
		mTransitChanges = route.mTransitChanges;
		mTransitTransfers = route.mTransitTransfers;
		mArrivalTime = route.mArrivalTime;
		mDepartureTime = route.mDepartureTime;
		mSourcePoint = route.mSourcePoint;
		mFinalPoint = route.mFinalPoint;
		mRouteDestination = route.mRouteDestination;
		mManeuvers = route.mManeuvers;
		mRouteLegs = route.mRouteLegs;
		mProximityPoints = route.mProximityPoints;
		mItinerary = route.mItinerary;
		mCurrentRouteLeg = route.mCurrentRouteLeg;
		mCurrentRoutePosition.maneuverIndex = route.mCurrentRoutePosition.maneuverIndex;
		mCurrentRoutePosition.offset = route.mCurrentRoutePosition.offset;
		mDestinations = route.mDestinations;
	}

	/**
	 * Constructor.
	 *
	 * @param response the route response to represent
	 * @param locationLatitude the destination latitude
	 * @param locationLongitude the destination longitude
	 * @param destinations the destinations the route was calculated to
	 */
	public CalculatedRoute(final Session response, final int locationLatitude, final int locationLongitude, final List<Destination> destinations)
	{
		//grab basic route information
		if (response == null)
		{
			throw new NullPointerException("The RouteResponse is null");
		}

		// Each optional proto field falls back to 0 when absent.
		mMapFamily = response.mapFamily == null ? 0 : response.mapFamily;
		mMapProduct = response.mapProduct == null ? 0 : response.mapProduct;
		mRouteDestination = new GeoPoint(locationLatitude, locationLongitude);
		mTotalDistance = response.totalDistance == null ? 0 : response.totalDistance;
		mTotalTime = response.totalTime == null ? 0 : response.totalTime;
		mRouteType = response.type == null ? 0 : response.type;
		mTransitChanges = response.transitChanges == null ? 0 : response.transitChanges;
		mArrivalTime = response.arrivalTime == null ? 0 : response.arrivalTime;
		mDepartureTime = response.departureTime == null ? 0 : response.departureTime;

		// destinations must not be null. Its elements are copied into a new list, so later changes
		// to the caller's list do not reach this route.
		mDestinations = new ArrayList<>(destinations.size());
		mDestinations.addAll(destinations);

		int maneuverCount;
		int totalPointCount = 0;
		int lastPointLat = 0;
		int lastPointLon = 0;
		int maneuverIndex;
		int lastManeuverIndex = -1;
		int firstManeuverIndex = -1;
		int currentPointIndex;
		int lastPointIndex = 0;
		final ArrayList<Waypoint> maneuvers = new ArrayList<>();
		int firstRouteLegIndex = -1;
		int lastRouteLegIndex = -1;
		final ArrayList<RouteInfo> routeLegs = new ArrayList<>();
		Waypoint currentManeuver = null;
		int currentLevel;
		Route currentRoute = null;
		final ArrayList<Route> itinerary = new ArrayList<>();
		String currentAltName = null;
		int transitTransfers = 0;
		int sourceLat;
		int sourceLon;
		int routeCumulativeTime = 0;

		sourceLat = 0;
		sourceLon = 0;
		// Each segment adds one maneuver slot if it has details, then one slot per track. The
		// maneuver and route leg lists grow together, so in every slot exactly one of the two
		// holds a value.
		maneuverCount = response.segments == null ? 0 : response.segments.length;
		for (maneuverIndex = 0; maneuverIndex < maneuverCount; ++maneuverIndex)
		{
			final Session.Segment segment = response.segments[maneuverIndex];
			if (segment.details != null)
			{
				// The maneuver's slot is the current value of lastPointIndex, recorded before it
				// advances.
				if (firstManeuverIndex == -1)
				{
					firstManeuverIndex = lastPointIndex;
				}

				currentPointIndex = lastPointIndex;

				currentManeuver = new Waypoint(segment.details, currentPointIndex);
				currentLevel = currentManeuver.level;
				final int pointType = Waypoint.PointType.fromIndex(currentManeuver.count);

				if (currentManeuver.order == 2)
				{
					routeCumulativeTime += currentManeuver.timestamp;
				}

				int nextPointIndex;
				// A SEXT point at level 1 is folded into the open section instead of starting a
				// new one. Its source is kept in currentAltName and later names the section that
				// is open at the next maneuver that is not folded, overriding that maneuver's own
				// source.
				if (currentRoute != null && pointType == Waypoint.PointType.SEXT && currentLevel == 1)
				{
					currentRoute.addPoint(currentManeuver);
					currentRoute.duration = currentManeuver.startTime;
					currentAltName = currentManeuver.source;
					// merged into the current route, the index does not advance
					nextPointIndex = lastPointIndex;
				}
				else
				{
					// A QUINT point off level 1 is appended to the open section before the
					// section-change check. That way it is recorded on the old section even when
					// the check opens a new one.
					if (currentRoute != null && pointType == Waypoint.PointType.QUINT && currentLevel != 1)
					{
						currentRoute.addPoint(currentManeuver);
					}
					// A new section starts when none is open, when the level changes, or when the
					// point is SEPT. A SEPT point is first added to the section it ends and
					// counted as a transfer, and the new section is marked closed.
					if (currentRoute == null || currentRoute.getFormat() != currentLevel || pointType == Waypoint.PointType.SEPT)
					{
						if (currentRoute != null && pointType == Waypoint.PointType.SEPT)
						{
							currentRoute.addPoint(currentManeuver);
							currentRoute.duration = currentManeuver.startTime;
							transitTransfers++;
						}
						// The finished section keeps the totals gathered since it opened. Both
						// counters then restart at zero for the new section.
						if (currentRoute != null)
						{
							currentRoute.pointCount = totalPointCount;
							currentRoute.startTime = routeCumulativeTime / 1000;
						}
						currentRoute = new Route(currentLevel);
						itinerary.add(currentRoute);
						currentRoute.distance = currentManeuver.startTime;
						currentRoute.closed = pointType == Waypoint.PointType.SEPT;
						totalPointCount = 0;
						routeCumulativeTime = 0;
					}

					final String maneuverRoad = currentManeuver.source;
					// A null or empty source leaves the section's previous name in place.
					if (maneuverRoad != null && maneuverRoad.length() != 0)
					{
						currentRoute.name = maneuverRoad;
					}
					if (currentAltName != null && currentAltName.length() != 0)
					{
						currentRoute.name = currentAltName;
						currentAltName = null;
					}
					currentRoute.addPoint(currentManeuver);

					totalPointCount += currentManeuver.getAltitude();

					// Only segment 0, and only when it has details, sets the origin. It reads the
					// first point of its first track, so that track and point must exist.
					if (maneuverIndex == 0)
					{
						final DataTypesProto.ScPoint startPoint = segment.tracks[0].points[0];
						sourceLat = startPoint.lat == null ? 0 : startPoint.lat;
						sourceLon = startPoint.lon == null ? 0 : startPoint.lon;
					}

					nextPointIndex = lastPointIndex + 1;
				}
				maneuvers.add(currentManeuver);
				routeLegs.add(null);
				lastManeuverIndex = lastPointIndex;
				lastPointIndex = nextPointIndex;
			}
			// segment.tracks and each track's points must be non-null. An empty tracks array adds
			// no leg slots.
			for (int routeLegIndex = 0; routeLegIndex < segment.tracks.length; ++routeLegIndex)
			{
				final Session.Track track = segment.tracks[routeLegIndex];
				// currentManeuver is not reset between segments. A segment without details
				// therefore writes its first track's stride and flags onto the most recent
				// maneuver; before any maneuver exists nothing is written.
				if (currentManeuver != null && routeLegIndex == 0)
				{
					//apply the offset to the currentManeuver
					currentManeuver.xOffset = track.stride != null ? track.stride : 0;
					currentManeuver.yOffset = track.flags != null ? track.flags : 0;
				}
				if (firstRouteLegIndex == -1)
				{
					firstRouteLegIndex = lastPointIndex;
				}
				final int count = track.points.length;
				// Empty tracks keep the previous final point. mFinalPoint is thus the last point
				// of the last non-empty track, or 0,0 when there is none.
				if (count > 0)
				{
					final DataTypesProto.ScPoint lastPoint = track.points[count - 1];
					lastPointLat = lastPoint.lat == null ? 0 : lastPoint.lat;
					lastPointLon = lastPoint.lon == null ? 0 : lastPoint.lon;
				}

				routeLegs.add(new RouteInfo(track));
				maneuvers.add(null);
				lastRouteLegIndex = lastPointIndex;
				lastPointIndex++;
			}

		}

		if (currentRoute != null)
		{
			currentRoute.pointCount = totalPointCount;
			currentRoute.startTime = routeCumulativeTime / 1000;
		}

		mProximityPoints = new ArrayList<>();
		// Absent markers give an empty list, never null.
		final int desc = response.markers == null ? 0 : response.markers.length;
		for (int i = 0; i < desc; i++)
		{
			mProximityPoints.add(response.markers[i]);
		}

		// With no segments, or no segment with details, the first and last maneuver indices stay
		// -1. getFirstManeuver and getLastManeuver rely on that.
		mManeuverCount = maneuverCount;
		mFirstManeuverIndex = firstManeuverIndex;
		mLastManeuverIndex = lastManeuverIndex;
		mFirstRouteLegIndex = firstRouteLegIndex;
		mLastRouteLegIndex = lastRouteLegIndex;
		mSourcePoint = new GeoPoint(sourceLat, sourceLon);
		mFinalPoint = new GeoPoint(lastPointLat, lastPointLon);
		final RouteInfo[] routeLegArray = new RouteInfo[routeLegs.size()];
		final Waypoint[] maneuverArray = new Waypoint[maneuvers.size()];
		mRouteLegs = routeLegs.toArray(routeLegArray);
		mManeuvers = maneuvers.toArray(maneuverArray);
		mTransitTransfers = transitTransfers;
		mItinerary = Collections.unmodifiableList(itinerary);
	}

	/**
	 * Constructs the list of display elements to be drawn for this route.
	 */
	public List<String> asDisplayElement()
	{
		// Walks the slots in order. Each maneuver adds a marker, each run of consecutive legs adds
		// a border and a fill polyline, and the walk stops at the first slot holding neither.
		final List<String> elements = new ArrayList<>();
		Waypoint lastPoint = null;
		Waypoint currentPoint = null;

		for (int i = 0; i < mManeuvers.length; i++)
		{
			if (mManeuvers[i] != null)
			{
				currentPoint = mManeuvers[i];

				// Point.
				if (lastPoint == null || currentPoint.level != lastPoint.level)
				{
					elements.add(new MapModeStyles.ImageElement(currentPoint.level, currentPoint.getLocation()).toDisplayElement());
				}
				else if (currentPoint.level != 1)
				{
					elements.add(new MapModeStyles.PointElement(new MapModeStyles.RgbColor(0, 0, 0), new MapModeStyles.RgbColor(255, 255, 255), currentPoint.getLocation(), 3).toDisplayElement());
				}
				lastPoint = currentPoint;
			}
			else if (mRouteLegs[i] != null)
			{
				final List<GeoPoint> routeLegPoints = new ArrayList<>();
				routeLegPoints.addAll(mRouteLegs[i].getPoints());

				// Polyline.
				while (i + 1 < mManeuvers.length && mManeuvers[i + 1] == null)
				{
				    routeLegPoints.addAll(mRouteLegs[++i].getPoints());
				}

				// Legs before any maneuver have no style to draw with.
				if (currentPoint == null)
				{
					continue;
				}

				int resolutionLine;
				final NavSettings.Dimensions screenSize = NavSettings.getScreenSize();
				int maxScreenSize = screenSize.height > screenSize.width ? screenSize.height : screenSize.width;
				// Falls back to MAX_RESOLUTION_LINE when either value is zero, which also avoids
				// dividing by zero. Example: 2000 * 5 / 1280 = 7 with integer division.
				if (mTotalDistance == 0 || maxScreenSize == 0)
				{
					resolutionLine = MAX_RESOLUTION_LINE;
				}
				else
				{
					resolutionLine = mTotalDistance * RESOLUTION_FACTOR_LINE / maxScreenSize;
				}

				// The style comes from the most recent maneuver before this run of legs.
				final int whichRoad = currentPoint.level;
				Session.Details.DetailsMetric fillColor = black;

				// Level 1 fills dark orange and passes no border colour. Other levels fill black,
				// or gray when the maneuver's own colour is black, so the fill differs from the
				// border.
				if (1 == whichRoad)
				{
					fillColor = darkOrange;
				}
				else
				{
					if (currentPoint.extension != null && currentPoint.extension.red == black.red && currentPoint.extension.green == black.green && currentPoint.extension.blue == black.blue)
					{
						fillColor = gray;
					}
				}

				final MapModeStyles.PolylineElement borderElement = new MapModeStyles.PolylineElement(whichRoad, routeLegPoints, currentPoint.level == 1 ? null : currentPoint.extension, MAX_RESOLUTION_LINE, 1, resolutionLine);
				final MapModeStyles.PolylineElement fillElement = new MapModeStyles.PolylineElement(whichRoad, routeLegPoints, fillColor, MAX_RESOLUTION_LINE + 4, 0, resolutionLine);

				elements.add(borderElement.toDisplayElement());
				elements.add(fillElement.toDisplayElement());
			}
			else
			{
				break;
			}
		}
		// The end marker goes on the last maneuver seen.
		if (currentPoint != null)
		{
			elements.add(new MapModeStyles.ImageElement(currentPoint.getLocation()).toDisplayElement());
		}
		return elements;
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Returns the time this route arrives at the destination
	 *
	 * @return the route arrival time
	 */
	public long getArrivalTime()
	{
		return mArrivalTime;
	}

	/**
	 * Returns the bounding box for this route
	 * @hide
	 * @return the bounding box
	 */
	public BoundingBox getBoundingBox()
	{
		// Legs with fewer than two points are skipped. southwest takes the smallest latitude and
		// longitude, northeast the largest. With no qualifying legs the starting extremes are
		// returned unchanged.
		final GeoPoint southwest = new GeoPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
		final GeoPoint northeast = new GeoPoint(Integer.MIN_VALUE, Integer.MIN_VALUE);

		for (int i = 0; i < mRouteLegs.length; i++)
		{
			final RouteInfo currentRouteLeg = mRouteLegs[i];
			if (currentRouteLeg == null || currentRouteLeg.getPoints().size() < 2)
			{
				continue;
			}

			final Iterator<?> iterator = currentRouteLeg.getPoints().listIterator();
			while (iterator.hasNext())
			{
				final GeoPoint currentPoint = (GeoPoint) iterator.next();
				if (southwest.lat > currentPoint.lat)
				{
					southwest.lat = currentPoint.lat;
				}
				if (northeast.lat < currentPoint.lat)
				{
					northeast.lat = currentPoint.lat;
				}
				if (southwest.lon > currentPoint.lon)
				{
					southwest.lon = currentPoint.lon;
				}
				if (northeast.lon < currentPoint.lon)
				{
					northeast.lon = currentPoint.lon;
				}
			}
		}
		return new BoundingBox(southwest, northeast);
	}

	public int getCurrentRouteLeg()
	{
		return mCurrentRouteLeg;
	}

	/**
	 * Callers get the live object, so changes to it change this route's position directly.
	 */
	public RoutePosition getCurrentRoutePosition()
	{
		return mCurrentRoutePosition;
	}

	/**
	 * Returns the time this route departs from the starting point
	 *
	 * @return the route departure time
	 */
	public long getDepartureTime()
	{
		return mDepartureTime;
	}

	/**
	 * Returns the final destination to route to
	 * NOTE: other via points can be returned with the getDestinationPoint()
	 * method.
	 *
	 * @return the final destination
	 * @see CalculatedRoute#getDestinationCount()
	 * @see CalculatedRoute#getDestinationPoint(int)
	 */
	public GeoPoint getDestination()
	{
		return new GeoPoint(mRouteDestination);
	}

	/**
	 * Returns the number of destinations to route to
	 *
	 * @return the number of destinations
	 */
	public int getDestinationCount()
	{
		return mDestinations == null ? 0 : mDestinations.size();
	}

	/**
	 * Returns the requested destination to route to
	 *
	 * @param destinationIndex the index of the destination to return
	 * @return the requested destination point
	 */
	public Destination getDestinationPoint(final int destinationIndex)
	{
		return mDestinations == null ? null : mDestinations.get(destinationIndex);
	}

	/**
	 * Get the destinations to which this route was calculated.
	 *
	 * @return A list of {@link Destination} objects.
	 */
	public List<Destination> getDestinations()
	{
		return Collections.unmodifiableList(mDestinations);
	}

	/**
	 * Returns the index of the first maneuver on the route. Maneuvers
	 * are interleaved with the route legs; an app can use this index
	 * to find the first maneuver.
	 *
	 * @return the index of the first maneuver on route
	 * @see CalculatedRoute#getFirstRouteLegIndex()
	 * @see CalculatedRoute#getLastRouteLegIndex()
	 * @see CalculatedRoute#getLastManeuverIndex()
	 */
	public int getFirstManeuverIndex()
	{
		return mFirstManeuverIndex;
	}

	/**
	 * Returns the index of the first route leg.
	 *
	 * @return the index of the first route leg
	 * @see CalculatedRoute#getFirstManeuverIndex()
	 * @see CalculatedRoute#getLastRouteLegIndex()
	 * @see CalculatedRoute#getLastManeuverIndex()
	 */
	public int getFirstRouteLegIndex()
	{
		return mFirstRouteLegIndex;
	}

	/**
	 * This will build the next maneuver route display element.
	 *
	 * @param maneuverIndex A valid point index that should be of maneuver type
	 * @return The list of display elements.
	 * @throws IndexOutOfBoundsException Thrown when maneuverIndex is out of range.
	 */
	public List<String> getGuidanceDisplayElement(int maneuverIndex) throws IndexOutOfBoundsException
	{
		// Only the first and last maneuver bounds are checked. The slot at maneuverIndex must hold
		// a maneuver, because its level is read below.
		if (maneuverIndex < mFirstManeuverIndex || maneuverIndex > mLastManeuverIndex)
		{
			throw new IndexOutOfBoundsException("Invalid maneuver index");
		}
		final List<String> elements = new ArrayList<>();
		final List<GeoPoint> polyPoints = new ArrayList<>();
		int currentNavPointIndex = maneuverIndex - 1;
		int totalDistFromPoint = 0;
		int distFromManeuver = 0;
		GeoPoint prevModePoint = null;
		GeoPoint modePoint = null;
		// walk back along the route legs before the maneuver
		while (distFromManeuver < 50 && currentNavPointIndex >= 0)
		{
			if (isRouteLeg(currentNavPointIndex))
			{
				final RouteInfo routeInfo = mRouteLegs[currentNavPointIndex];
				if (routeInfo.getPoints().size() < 2)
				{
					currentNavPointIndex--;
					continue;
				}
				int pointIndex = routeInfo.getPoints().size() - 1;
				modePoint = routeInfo.getPoints().get(pointIndex);
				polyPoints.add(modePoint);
				pointIndex--;
				while (distFromManeuver < 50 && pointIndex >= 0)
				{
					prevModePoint = modePoint;
					modePoint = routeInfo.getPoints().get(pointIndex);
					// Each step's distance is truncated to an int before it is added to the total.
					totalDistFromPoint = (int) CoordinateFormatter.distance(prevModePoint, modePoint);
					polyPoints.add(0, modePoint);
					pointIndex--;
					distFromManeuver += totalDistFromPoint;
				}
			}
			currentNavPointIndex--;
		}
		// Only an overshoot needs trimming; a total of exactly 50 keeps the last collected point.
		// The first list entry is the farthest point, so it is swapped for the interpolated one.
		if (distFromManeuver > 50)
		{
			// interpolate the first point so the line ends at the distance limit
			final double routeLegSizeLonPrev = CoordinateFormatter.toDegrees(prevModePoint.lon);
			final double routeLegSizeLatPrev = CoordinateFormatter.toDegrees(prevModePoint.lat);
			final double routeLegSizeLonCurr = CoordinateFormatter.toDegrees(modePoint.lon);

			// The fraction (totalDistFromPoint - distFromManeuver + 50) / totalDistFromPoint
			// places this point exactly 50 units from the maneuver. Example: a 30 unit step took
			// the total from 40 to 70, so the fraction is (30 - 70 + 50) / 30 = 1/3, and the point
			// sits 10 units past prevModePoint toward modePoint.
			final int labelLatitude = CoordinateFormatter.fromDegrees(routeLegSizeLatPrev + (CoordinateFormatter.toDegrees(modePoint.lat) - routeLegSizeLatPrev) * (totalDistFromPoint - distFromManeuver + 50) / totalDistFromPoint);
			final int labelLongitude = CoordinateFormatter.fromDegrees(routeLegSizeLonPrev + (routeLegSizeLonCurr - routeLegSizeLonPrev) * (totalDistFromPoint - distFromManeuver + 50) / totalDistFromPoint);

			final GeoPoint labelPoint = new GeoPoint(labelLatitude, labelLongitude);
			polyPoints.remove(0);
			polyPoints.add(0, labelPoint);
		}
		distFromManeuver = 0;
		currentNavPointIndex = maneuverIndex + 1;
		// walk forward along the route legs after the maneuver
		while (distFromManeuver < 50 && currentNavPointIndex < mRouteLegs.length)
		{
			if (isRouteLeg(currentNavPointIndex))
			{
				final RouteInfo routeInfo = mRouteLegs[currentNavPointIndex];
				if (routeInfo.getPoints().size() < 2)
				{
					currentNavPointIndex++;
					continue;
				}
				modePoint = routeInfo.getPoints().get(0);
				polyPoints.add(modePoint);
				int pointIndex = 1;
				final int routeLegSize = routeInfo.getPoints().size();
				prevModePoint = polyPoints.get(polyPoints.size() - 1);
				while (distFromManeuver < 50 && pointIndex < routeLegSize)
				{
					prevModePoint = modePoint;
					modePoint = routeInfo.getPoints().get(pointIndex);

					totalDistFromPoint = (int) CoordinateFormatter.distance(prevModePoint, modePoint);
					distFromManeuver += totalDistFromPoint;

					polyPoints.add(modePoint);
					pointIndex++;
				}
			}
			currentNavPointIndex++;
		}
		// Same trimming as above, applied to the last point. The fraction is measured from
		// prevModePoint, the point nearer the maneuver.
		if (distFromManeuver > 50)
		{
			// interpolate the last point so the line ends at the distance limit
			final double routeLegSizeLonPrev = CoordinateFormatter.toDegrees(prevModePoint.lon);
			final double routeLegSizeLatPrev = CoordinateFormatter.toDegrees(prevModePoint.lat);
			final double routeLegSizeLonCurr = CoordinateFormatter.toDegrees(modePoint.lon);

			final int labelLatitude = CoordinateFormatter.fromDegrees((CoordinateFormatter.toDegrees(modePoint.lat) - routeLegSizeLatPrev) * (totalDistFromPoint - distFromManeuver + 50) / totalDistFromPoint + routeLegSizeLatPrev);
			final int labelLongitude = CoordinateFormatter.fromDegrees(routeLegSizeLonPrev + (routeLegSizeLonCurr - routeLegSizeLonPrev) * (totalDistFromPoint - distFromManeuver + 50) / totalDistFromPoint);

			final GeoPoint labelPoint = new GeoPoint(labelLatitude, labelLongitude);
			polyPoints.remove(polyPoints.size() - 1);
			polyPoints.add(polyPoints.size(), labelPoint);
		}
		//Calculate here the resolutionLine
		int resolutionLine;
		final NavSettings.Dimensions screenSize = NavSettings.getScreenSize();
		int maxScreenSize = screenSize.height > screenSize.width ? screenSize.height : screenSize.width;
		if (mTotalDistance == 0 || maxScreenSize == 0)
		{
			resolutionLine = MAX_RESOLUTION_LINE;
		}
		else
		{
			resolutionLine = mTotalDistance * RESOLUTION_FACTOR_LINE / maxScreenSize;
		}

		final int whichRoad = mManeuvers[maneuverIndex].level;
		final MapModeStyles.PolylineElement borderElement = new MapModeStyles.PolylineElement(whichRoad, polyPoints, white, white, MAX_RESOLUTION_LINE, 6, resolutionLine);
		final MapModeStyles.PolylineElement fillElement = new MapModeStyles.PolylineElement(whichRoad, polyPoints, black, black, MAX_RESOLUTION_LINE + 2, 4, resolutionLine);
		elements.add(borderElement.toDisplayElement());
		elements.add(fillElement.toDisplayElement());

		// The arrowhead sits on the line's last point, and polyPoints needs at least two points.
		// With MAX_RESOLUTION_LINE = 7 the pixel offsets are (0,0), (-7,2), (0,-12) and (7,2).
		final GeoPoint indicatorPoint = polyPoints.get(polyPoints.size() - 1);
		final List<PixelOffset> indicatorPattern = new ArrayList<>();
		indicatorPattern.add(new PixelOffset(0, 0));
		indicatorPattern.add(new PixelOffset(-MAX_RESOLUTION_LINE, 2));
		indicatorPattern.add(new PixelOffset(0, -MAX_RESOLUTION_LINE - 5));
		indicatorPattern.add(new PixelOffset(MAX_RESOLUTION_LINE, 2));
		final GeoPoint prevPoint = polyPoints.get(polyPoints.size() - 2);
		// Heading of the last segment in degrees, from atan2(dLon, dLat). It is 0 when the line
		// runs toward higher latitude, 90 toward higher longitude, and negative toward lower
		// longitude.
		final double rotationAngle = Math.atan2((CoordinateFormatter.toDegrees(indicatorPoint.lon) - CoordinateFormatter.toDegrees(prevPoint.lon)), (CoordinateFormatter.toDegrees(indicatorPoint.lat) - CoordinateFormatter.toDegrees(prevPoint.lat))) * 180 / Math.PI;
		final MapModeStyles.PolygonElement indicatorElement = new MapModeStyles.PolygonElement(whichRoad, indicatorPattern, indicatorPoint, black, white, MAX_RESOLUTION_LINE - 5, MAX_RESOLUTION_LINE - 2, resolutionLine, rotationAngle);
		elements.add(indicatorElement.toDisplayElement());
		return elements;
	}

	/**
	 * Returns the list of route sections
	 *
	 * @return the route itinerary list
	 */
	public List<Route> getItinerary()
	{
		return mItinerary;
	}

	/**
	 * Returns the index of the last maneuver on the route
	 *
	 * @return the index of the last maneuver on route
	 * @see CalculatedRoute#getFirstManeuverIndex()
	 * @see CalculatedRoute#getFirstRouteLegIndex()
	 * @see CalculatedRoute#getLastRouteLegIndex()
	 */
	public int getLastManeuverIndex()
	{
		return mLastManeuverIndex;
	}

	/**
	 * Returns the index of the last route leg
	 *
	 * @return the index of the last route leg
	 * @see CalculatedRoute#getFirstManeuverIndex()
	 * @see CalculatedRoute#getFirstRouteLegIndex()
	 * @see CalculatedRoute#getLastManeuverIndex()
	 */
	public int getLastRouteLegIndex()
	{
		return mLastRouteLegIndex;
	}

	/**
	 * Provides a way to iterate over the maneuvers for a route
	 * NOTE: maneuvers are sparsely populated in the route list. Use this method to
	 * retrieve only valid maneuvers.
	 *
	 * @param index the index of the maneuver to retrieve
	 * @return the requested maneuver
	 * @see CalculatedRoute#getFirstManeuverIndex()
	 * @see CalculatedRoute#getLastManeuverIndex()
	 */
	public Waypoint getManeuver(final int index)
	{
		// Out-of-range indices return null, and so do slots that hold a route leg.
		if (index < 0 || index >= mManeuvers.length)
		{
			return null;
		}
		return mManeuvers[index];
	}

	/**
	 * Locate the first maneuver AFTER the supplied index
	 *
	 * @param maneuverIndex the maneuver index
	 * @return the index of the next maneuver, or -1 if none found
	 */
	public int getManeuverAfterIndex(final int maneuverIndex)
	{
		// A negative index returns -1 at once rather than scanning from slot 0. An index at or
		// past the last slot finds nothing.
		if (maneuverIndex >= 0)
		{
			final int length = mManeuvers.length;
			for (int i = maneuverIndex + 1; i < length; i++)
			{
				if (mManeuvers[i] != null)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Locate the first maneuver BEFORE the supplied index
	 *
	 * @param maneuverIndex the maneuver index
	 * @return the index of the previous maneuver, or -1 if none found
	 */
	public int getManeuverBeforeIndex(final int maneuverIndex)
	{
		// A negative index returns -1 without scanning.
		if (maneuverIndex >= 0)
		{
			for (int i = maneuverIndex - 1; i >= 0; i--)
			{
				if (mManeuvers[i] != null)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the origin used to create the route
	 *
	 * @return the origin
	 */
	public GeoPoint getOrigin()
	{
		return new GeoPoint(mSourcePoint);
	}

	/**
	 * Get the proximity points for this route
	 * @hide
	 * @return the proximity point list
	 */
	public List<Session.Waypoint> getProximityPoints()
	{
		return mProximityPoints;
	}

	public RouteInfo getRouteLeg(final int index)
	{
		// Out-of-range indices return null, and so do slots that hold a maneuver.
		if (index < 0 || index >= mRouteLegs.length)
		{
			return null;
		}
		return mRouteLegs[index];
	}

	public int getRouteRecordCount()
	{
		return mRouteLegs.length;
	}

	/**
	 * Get the route's type.
	 *
	 * @return the route type
	 */
	public int getRouteType()
	{
		return mRouteType;
	}

	/**
	 * Returns the number of route records
	 *
	 * @return the size of the route leg list
	 */
	public int getSize()
	{
		return mRouteLegs.length;
	}

	/**
	 * The total distance from the source to the destination
	 *
	 * @return the total distance
	 */
	public int getTotalDistance()
	{
		return mTotalDistance;
	}

	/**
	 * The total time it will take to traverse the route
	 *
	 * @return the total time
	 */
	public int getTotalTime()
	{
		return mTotalTime;
	}

	/**
	 * Returns the number of transit changes on the route
	 *
	 * @return the number of transit changes
	 */
	public int getTransitChanges()
	{
		return mTransitChanges;
	}

	/**
	 * Returns the number of transit transfers on the route
	 *
	 * @return the number of transit transfers
	 */
	public int getTransitTransfers()
	{
		return mTransitTransfers;
	}

	/**
	 * Checks whether the index holds a maneuver
	 * @param index the index to check
	 * @see CalculatedRoute#getManeuver(int)
	 * @return true if the index indicates a maneuver
	 */
	public boolean isManeuver(int index)
	{
		return (index >= 0 && index < mManeuvers.length && mManeuvers[index] != null);
	}

	/**
	 * Checks whether the index holds a route leg
	 * @param index the index to check
	 * @see CalculatedRoute#getRouteLeg(int)
	 * @return true if the index indicates a RouteInfo section
	 */
	public boolean isRouteLeg(int index)
	{
		return (index >= 0 && index < mRouteLegs.length && mRouteLegs[index] != null);
	}

	public boolean isTracking()
	{
		return mIsTracking;
	}

	public String serializeRemainingRoute(final int routeLegIndex)
	{
		return "";
	}

	public void setCurrentRouteLeg(int index)
	{
		this.mCurrentRouteLeg = index;
	}

	/**
	 * The given object is stored as is, so the caller and this route share it afterwards.
	 */
	public void setCurrentRoutePosition(RoutePosition routePosition)
	{
		this.mCurrentRoutePosition = routePosition;
	}

	public void setIsTracking(boolean isTracking)
	{
		this.mIsTracking = isTracking;
	}

	/**
	 * A negative index means the route has no maneuver.
	 */
	Waypoint getFirstManeuver()
	{
		return mFirstManeuverIndex < 0 ? null : mManeuvers[mFirstManeuverIndex];
	}

	Waypoint getLastManeuver()
	{
		return mLastManeuverIndex < 0 ? null : mManeuvers[mLastManeuverIndex];
	}
}
