package org.syvirel.common.map;

import android.location.Location;

import java.io.Serializable;

/**
 * Geo coordinate.
 */
public class GeoCoordinate implements Serializable {

	/** See {@link Serializable}. */
	private static final long serialVersionUID = -3754602396213052845L;

	/** Latitude. */
	private final Double latitude;

	/** Longitude. */
	private final Double longitude;

	/**
	 * Create a new geo coordinate.
	 * 
	 * @param latitude
	 *            latitude
	 * @param longitude
	 *            longitude
	 */
	public GeoCoordinate(final Double latitude, final Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Get latitude.
	 * 
	 * @return the latitude
	 */
	public Double getLatitude() {
		return this.latitude;
	}

	/**
	 * Get longitude.
	 * 
	 * @return the longitude
	 */
	public Double getLongitude() {
		return this.longitude;
	}

	@Override
	public String toString() {
		return "GeoCoordinate [latitude=" + this.latitude + ", longitude=" + this.longitude + "]";
	}

	/**
	 * Check if this geo coordinate represents this same location as the passed geo coordinate.
	 * 
	 * @param geoCoordinate
	 *            geoCoordinate
	 * @return <code>true</code> if this is the case, i.e. both latitude and longitude are basically equal
	 */
	public boolean isSameLocation(final GeoCoordinate geoCoordinate) {
		boolean result = false;
		// Any missing value on either side gives false, so two coordinates that both lack a
		// latitude are never the same location.
		if (geoCoordinate != null && this.latitude != null && geoCoordinate.getLatitude() != null && this.longitude != null
				&& geoCoordinate.getLongitude() != null) {
			// okay, we can happily compare the latitudes and longitudes
			final double latitudeDifference = Math.abs(this.latitude.doubleValue() - geoCoordinate.getLatitude().doubleValue());
			final double longitudeDifference = Math.abs(this.longitude.doubleValue() - geoCoordinate.getLongitude().doubleValue());
			// compare coordinates based on a reasonable precision
			if (latitudeDifference < 1e-09 && longitudeDifference < 1e-09) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Check if this geo coordinate represents the 0 location. A coordinate with a missing latitude or longitude counts as the 0 location too.
	 * 
	 * @return <code>true</code> if this is about the 0 location
	 */
	public boolean isNullLocation() {
		// Starts as true so that a missing latitude or longitude counts as the 0 location.
		boolean result = true;
		if (this.latitude != null && this.longitude != null) {
			// Values within 1e-09 of zero count as zero, e.g. 5e-10 or -5e-10.
			final boolean latitudeIsZero = Math.abs(this.latitude.doubleValue()) < 1e-09;
			final boolean longitudeIsZero = Math.abs(this.longitude.doubleValue()) < 1e-09;
			result = latitudeIsZero && longitudeIsZero;
		}
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same exact Double values as equals, so equal coordinates always hash alike.
		result = prime * result + (this.latitude == null ? 0 : this.latitude.hashCode());
		result = prime * result + (this.longitude == null ? 0 : this.longitude.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (this.getClass() != obj.getClass()) {
			result = false;
		} else {
			// Unlike isSameLocation, this compares exactly via Double.equals, so 0.0 and -0.0
			// differ and values 1e-10 apart are not equal.
			final GeoCoordinate other = (GeoCoordinate) obj;
			if (this.latitude == null) {
				if (other.latitude != null) {
					result = false;
				}
			} else if (!this.latitude.equals(other.latitude)) {
				result = false;
			}
			if (this.longitude == null) {
				if (other.longitude != null) {
					result = false;
				}
			} else if (!this.longitude.equals(other.longitude)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Get the distance in m between this and another geo coordinate.
	 * 
	 * @param geoCoordinate
	 *            geoCoordinate, if this is <code>null</code> or the 0/0 location {@link Float#MAX_VALUE} is returned
	 * @return distance as float value in meters
	 */
	public float distanceToInM(final GeoCoordinate geoCoordinate) {
		float result = Float.MAX_VALUE;
		// A null or 0/0 coordinate on either side yields Float.MAX_VALUE. This check also ensures
		// no null Double is unboxed below.
		if (!this.isNullLocation() && geoCoordinate != null && !geoCoordinate.isNullLocation()) {
			// Location.distanceBetween writes the distance to index 0 and the bearings to 1 and 2
			// when the array is long enough.
			float[] results = new float[3];
			Location.distanceBetween(this.getLatitude(), this.getLongitude(), geoCoordinate.getLatitude(), geoCoordinate.getLongitude(), results);
			result = results[0];
		}
		return result;
	}

}
