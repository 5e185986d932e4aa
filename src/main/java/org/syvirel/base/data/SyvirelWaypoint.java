package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Locale;

import org.syvirel.base.data.types.SyvirelExtendedWaypointType;
import org.syvirel.base.data.types.SyvirelWaypointType;
import org.syvirel.common.data.helper.RawDate;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonDateUtils;

/**
 * POJO is used to store information about a waypoint in a trip.
 *
 */
public class SyvirelWaypoint extends SyvirelLocation {


	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 4550233814832530248L;

	/**
	 * Running number used to build default tags
	 */
	static int defaultTagRunningNumber = 0;
	
	//Properties
	@SerializedName("covered_distance")
	private Integer coveredDistance;
	
	/**
	 * Nullable; isMandatory() reports null as false, but equals and hashCode compare the raw
	 * value, so null and false differ there.
	 */
	@SerializedName("mandatory")
	private Boolean mandatory;
	
	@SerializedName("relative_via_time")
	private Integer relativeViaTime;
	
	/**
	 * Primitive, so JSON without track_order leaves it at 0.
	 */
	@SerializedName("track_order")
	private int trackOrder;
	
	@SerializedName("route_event")
	private SyvirelWaypointType type;
	
	@SerializedName("user_id")
	private String userIdent;
	
	/**
	 * Has no annotation, so Gson maps it by its field name. The tag is left out of equals and
	 * hashCode.
	 */
	private String tag;
	
	@SerializedName("via_time")
	private RawDate viaTimeRaw;
	

	/**
	 * Get track order number
	 *
	 * @return track order number
	 */
	public int getTrackOrder() {
		return trackOrder;
	}

	/**
	 * Set track order number
	 *
	 * @param trackOrder track order number
	 */
	public void setTrackOrder(int trackOrder) {
		this.trackOrder = trackOrder;
	}

	/**
	 * Get covered distance
	 *
	 * @return covered distance
	 */
	public Integer getCoveredDistance() {
		return coveredDistance;
	}

	/**
	 * Set covered distance
	 *
	 * @param coveredDistance covered distance
	 */
	public void setCoveredDistance(Integer coveredDistance) {
		this.coveredDistance = coveredDistance;
	}

	/**
	 * Get via time (raw)
	 * 
	 * @return via time (raw)
	 */
	protected RawDate getViaTimeRaw() {
		return viaTimeRaw;
	}

	/**
	 * Set via time (raw)
	 *
	 * @param viaTimeRaw via time (raw)
	 */
	protected void setViaTimeRaw(RawDate viaTimeRaw) {
		this.viaTimeRaw = viaTimeRaw;
	}
	
	/**
	 * Get via time as a {@link Date} object in the local timezone
	 *
	 * @return via time
	 */
	public Date getViaTime() {
		// Null when no via time was set or received.
		return viaTimeRaw != null ? viaTimeRaw.getWithLocalTimezone() : null;
	}

	/**
	 * Set via time as a {@link Date} object
	 *
	 * @param Date via time
	 */
	public void setViaTime(Date Date) {
		// Replaces any raw date, including one read from JSON, with a new RawDate built from the
		// given Date.
		this.setViaTimeRaw(new RawDate(Date, false));
	}

	/**
	 * Get relative via time
	 *
	 * @return relative via time
	 */
	public Integer getRelativeViaTime() {
		return relativeViaTime;
	}

	/**
	 * Set relative via time
	 *
	 * @param relativeViaTime relative via time
	 */
	public void setRelativeViaTime(Integer relativeViaTime) {
		this.relativeViaTime = relativeViaTime;
	}

	/**
	 * Check if waypoint is mandatory (default: false)
	 *
	 * @return if waypoint is mandatory
	 */
	public boolean isMandatory() {
		return mandatory == null ? false : mandatory;
	}

	/**
	 * Set if waypoint is mandatory (default: false)
	 *
	 * @param mandatory if waypoint is mandatory
	 */
	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * Get waypoint type
	 *
	 * @return waypoint type
	 */
	public SyvirelWaypointType getType() {
		return type;
	}

	/**
	 * Set waypoint type
	 *
	 * @param waypointType waypoint type
	 */
	public void setType(SyvirelWaypointType waypointType) {
		this.type = waypointType;
	}

	/**
	 * Get user ident to distinguish between driver and passengers
	 *
	 * @return user ident
	 */
	public String getUserIdent() {
		return userIdent;
	}

	/**
	 * Set user ident to distinguish between driver and passengers
	 *
	 * @param userIdent user ident
	 */
	public void setUserIdent(String userIdent) {
		this.userIdent = userIdent;
	}

	/**
	 * Get a tag that was attached to the waypoint
	 *
	 * @return attached tag
	 */
	public String getTag() {
		return tag;
	}
	
	/**
	 * Set a tag that is attached to the waypoint
	 *
	 * @param tag attached tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Get default tag for the waypoint (based on user id, waypoint type and a running number)
	 * 
	 * @return default tag for waypoint
	 */
	public String getDefaultTag() {
		// Pre-increments a counter shared by all waypoints, so every call returns a new tag, even
		// for the same waypoint. With a null user, a null type and the counter at 0, the result is
		// "user:null_type:null__1".
		return "user:" + getUserIdent() + "_type:" + getType() + "__" + (++defaultTagRunningNumber);
	}
	
	/**
	 * Get extended waypoint type as seen from the given driver
	 *
	 * @return extended waypoint type
	 */
	@Override
	public SyvirelExtendedWaypointType getExtendedTypeForDriver(String driverIdent) {
		SyvirelExtendedWaypointType extendedType;
		// A null type must be caught before the switch, because a switch on a null enum throws
		// NullPointerException. A null userIdent also yields Unknown.
		if (type == SyvirelWaypointType.Unknown || userIdent == null || type == null) {
			extendedType = SyvirelExtendedWaypointType.Unknown;
		} else {
			// Case-insensitive. A null driverIdent gives false, so start and destination count as
			// passenger points.
			boolean syvirelDriver = userIdent.equalsIgnoreCase(driverIdent);
			
			switch (type) {
				case Start: extendedType = syvirelDriver ? SyvirelExtendedWaypointType.DriverStart : SyvirelExtendedWaypointType.PassengerStart; break;
				case Trackpoint: extendedType = SyvirelExtendedWaypointType.Trackpoint; break;
				// Via maps to DriverVia whoever the waypoint's user is.
				case Via: extendedType = SyvirelExtendedWaypointType.DriverVia; break;
				case Destination: extendedType = syvirelDriver ? SyvirelExtendedWaypointType.DriverDest : SyvirelExtendedWaypointType.PassengerDest; break;
				case Unknown: extendedType = SyvirelExtendedWaypointType.Unknown; break;
				default: extendedType = SyvirelExtendedWaypointType.Unknown; break;
			};
		}
		
		return extendedType;
	}

	/**
	 * Create a simple {@link SyvirelFavorite} from a {@link SyvirelWaypoint} POJO
	 *
	 * @return favorite
	 */
	public SyvirelFavorite getAsFavorite() {
		// Copies only the title, coordinate and address parts. Track order, type, user, tag and
		// times are not carried over.
		SyvirelFavorite fav = new SyvirelFavorite();
		fav.setTitle(getTitle());
		fav.setCoordinate(getCoordinate());
		fav.setCountry(getCountry());
		fav.setCounty(getCounty());
		fav.setCity(getCity());
		fav.setPostcode(getPostcode());
		fav.setStreet(getStreet());
		fav.setStreetNumber(getStreetNumber());
		return fav;
	}

	@Override
	public String toString() {
		
		GeoCoordinate coordinate = getCoordinate();
		// Formatter prints "null" for a null %f argument, so a waypoint without a coordinate still
		// formats.
		Double latitude = coordinate != null ? coordinate.getLatitude() : null;
		Double longitude = coordinate != null ? coordinate.getLongitude() : null;
		String via = CommonDateUtils.dateToISO8601Full(getViaTime());
		String title = getTitle();
		
		// The default locale decides the decimal separator, so the coordinates may print with a
		// comma.
		return String.format(Locale.getDefault(), 
				"[%d] %s (%1.6f/%1.6f; user %s, type %s, tag %s, via %s)", 
				getTrackOrder(), title, latitude, longitude, getUserIdent(), getType(), getTag(), via);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Includes the location fields from the superclass. The tag is not hashed, matching
		// equals.
		int result = super.hashCode();
		result = prime * result
				+ ((coveredDistance == null) ? 0 : coveredDistance.hashCode());
		result = prime * result
				+ ((mandatory == null) ? 0 : mandatory.hashCode());
		result = prime * result
				+ ((relativeViaTime == null) ? 0 : relativeViaTime.hashCode());
		result = prime * result + trackOrder;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result
				+ ((userIdent == null) ? 0 : userIdent.hashCode());
		result = prime * result
				+ ((viaTimeRaw != null) ? viaTimeRaw.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Location fields are compared by the superclass first.
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		SyvirelWaypoint other = (SyvirelWaypoint) obj;
		if (coveredDistance == null) {
			if (other.coveredDistance != null) return false;
		} else if (!coveredDistance.equals(other.coveredDistance)) return false;
		if (mandatory == null) {
			if (other.mandatory != null) return false;
		} else if (!mandatory.equals(other.mandatory)) return false;
		if (relativeViaTime == null) {
			if (other.relativeViaTime != null) return false;
		} else if (!relativeViaTime.equals(other.relativeViaTime)) return false;
		if (trackOrder != other.trackOrder) return false;
		// Enum constants are compared by identity.
		if (type != other.type) return false;
		if (userIdent == null) {
			if (other.userIdent != null) return false;
		} else if (!userIdent.equals(other.userIdent)) return false;
		
		if (viaTimeRaw == null) {
			if (other.viaTimeRaw != null) return false;
		} else if (!viaTimeRaw.equals(other.viaTimeRaw)) return false;
		return true;
	}
	
}
