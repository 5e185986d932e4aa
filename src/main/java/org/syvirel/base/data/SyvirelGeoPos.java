/*
 * Holds a latitude and longitude pair, stored under the JSON keys "lat" and "lng", and converts to
 * and from GeoCoordinate. Both values are boxed and may be null; isCoordinateValid checks that
 * both are present and within range. Equality and hash depend only on the two values.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import org.syvirel.base.SyvirelCommonBase;
import org.syvirel.common.map.GeoCoordinate;

public class SyvirelGeoPos 
extends SyvirelCommonBase {

	private static final long serialVersionUID = -1486515861791928626L;

	@SerializedName("lat")
	private Double latitude;

	@SerializedName("lng")
	private Double longitude;

	public SyvirelGeoPos() {
		super();
	}

	public SyvirelGeoPos(GeoCoordinate coordinate) {
		super();

		// The coordinate must not be null, because setCoordinate reads from it directly.
		setCoordinate(coordinate);
	}

	public SyvirelGeoPos(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public GeoCoordinate getCoordinate() {
		// Builds a new GeoCoordinate on each call, so changing it does not update this position.
		return new GeoCoordinate(latitude, longitude);
	}

	public void setCoordinate(GeoCoordinate coordinate) {
		this.latitude = coordinate.getLatitude();
		this.longitude = coordinate.getLongitude();
	}

	public boolean isCoordinateValid() {
		// Bounds are inclusive: latitude 90.0 and longitude -180.0 pass, while latitude 90.1 or a
		// null value fails.
		return ((latitude != null)
				&& (longitude != null)
				&& !(latitude < -90.0)
				&& !(latitude > 90.0)
				&& !(longitude < -180.0)
				&& !(longitude > 180.0));
	}

	@Override
	public String toString() {
		return "SyvirelGeoPos [latitude=" + latitude + ", longitude=" + longitude + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from 1 rather than super.hashCode(). Like equals, it ignores any SyvirelCommonBase
		// state.
		int result = 1;
		result = prime * result + ((this.latitude == null) ? 0 : this.latitude.hashCode());
		result = prime * result + ((this.longitude == null) ? 0 : this.longitude.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SyvirelGeoPos other = (SyvirelGeoPos) obj;
		// Uses Double.equals, so values must match exactly, with no tolerance.
		if (this.latitude == null) {
			if (other.latitude != null)
				return false;
		} else if (!this.latitude.equals(other.latitude))
			return false;
		if (this.longitude == null) {
			if (other.longitude != null)
				return false;
		} else if (!this.longitude.equals(other.longitude))
			return false;
		return true;
	}	
}
