/*
 * Extends a location with a distance read from JSON and a link to a car-share that has no JSON
 * name here. For drivers it reports the CarShare extended waypoint type, whatever provider is
 * passed. A clone keeps both fields. Equality and hashing add only the distance to the
 * SyvirelLocation versions, so the car-share link plays no part in them.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import org.syvirel.base.data.types.SyvirelExtendedWaypointType;

public class SyvirelCarLocation extends SyvirelLocation implements Cloneable  {

	private static final long serialVersionUID = 1521198265876618637L;

	@SerializedName("distance")
	private Integer mDistance;
	
	/**
	 * Set only through setCarShare in this class, and left out of equals, hashCode and toString.
	 */
	private SyvirelCarShare mCarShare;
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// These assignments keep the same Integer and SyvirelCarShare instances as the source, not
		// copies.
		final SyvirelCarLocation retVal = (SyvirelCarLocation)super.clone();
		retVal.mDistance = this.mDistance;
		retVal.mCarShare = this.mCarShare;
		return retVal;
	}	
	
	public Integer getDistance() {
		return mDistance;
	}

	public void setDistance(Integer mDistance) {
		this.mDistance = mDistance;
	}
	
	public SyvirelCarShare getCarShare() {
		return mCarShare;
	}

	public void setCarShare(SyvirelCarShare mCarShare) {
		this.mCarShare = mCarShare;
	}	
	
	@Override
	public SyvirelExtendedWaypointType getExtendedTypeForDriver(final String nonSyvirelProvider) {
		return SyvirelExtendedWaypointType.CarShare;
	}
	
	@Override
	public String toString() {
		// Shows only the distance, none of the inherited location fields.
		return "SyvirelCarLocation [pDistance=" + mDistance + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((mDistance == null) ? 0 : mDistance.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final SyvirelCarLocation other = (SyvirelCarLocation) obj;
		if (mDistance == null) {
			if (other.mDistance != null) {
				return false;
			}
		} else if (!mDistance.equals(other.mDistance)) {
			return false;
		}
		return true;
	}
	
}
