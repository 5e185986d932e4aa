/*
 * Keeps a serializable snapshot of a waypoint in one of two forms: start and destination waypoints
 * keep their user ident and type, and every other waypoint keeps only its coordinate.
 * isMatchingWaypoint checks a live waypoint against the snapshot using the same split, comparing
 * ident and type or comparing the coordinate within a tolerance. equals and hashCode cover all
 * three fields, so each form compares only on the fields it fills.
 */
package org.syvirel.sdk.core;

import java.io.Serializable;

import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelWaypointType;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.Utils;

public class SyvirelWaypointInfo implements Serializable{

	private static final long serialVersionUID = -610328212200797049L;

	private final String mIdent;

	private final SyvirelWaypointType mType;

	private final GeoCoordinate mCoord;

	public SyvirelWaypointInfo(SyvirelWaypoint waypoint) {
		// The waypoint's type picks the form, and the fields of the other form stay null.
		if (waypoint.getType() == SyvirelWaypointType.Start || waypoint.getType() == SyvirelWaypointType.Destination) {
			mIdent = waypoint.getUserIdent();
			mType = waypoint.getType();
			mCoord = null;
		} else {
			mIdent = null;
			mType = null;
			mCoord = waypoint.getCoordinate();
		}
	}

	public SyvirelWaypointInfo(String ident, SyvirelWaypointType type) {
		mIdent = ident;
		mType = type;
		mCoord = null;
	}

	public SyvirelWaypointInfo(GeoCoordinate coord) {
		mIdent = null;
		mType = null;
		mCoord = coord;
	}

	public String getIdent() {
		return mIdent;
	}

	public SyvirelWaypointType getType() {
		return mType;
	}

	public GeoCoordinate getCoord() {
		return mCoord;
	}

	public boolean isMatchingWaypoint(SyvirelWaypoint waypoint) {
		if (waypoint.getType() != null && (waypoint.getType() == SyvirelWaypointType.Start || waypoint.getType() == SyvirelWaypointType.Destination)) {
			// Both the type and the user ident must agree, and the idents are compared with
			// Utils.compareObjectValue.
			return mType != null && mType != SyvirelWaypointType.Unknown && getType() == waypoint.getType()
			        && Utils.compareObjectValue(waypoint.getUserIdent(), mIdent) == 0;
		} else {
			return waypoint.isCoordinateEqualWithTolerance(mCoord);
		}
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("SyvirelWaypointType [");
		ret.append(mIdent);
		ret.append(", ");
		// A coordinate snapshot prints as "[null, coord]", while an ident snapshot prints its
		// ident and type.
		if (mCoord != null) {
			ret.append(mCoord);
		} else {
			ret.append(mType);
		}
		ret.append("]");
		return ret.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mIdent == null) ? 0 : mIdent.hashCode());
		result = prime * result + ((mCoord == null) ? 0 : mCoord.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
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
		SyvirelWaypointInfo other = (SyvirelWaypointInfo)obj;
		if (mIdent == null) {
			if (other.mIdent != null)
				return false;
		} else if (!mIdent.equals(other.mIdent))
			return false;
		if (mCoord == null) {
			if (other.mCoord != null)
				return false;
		} else if (!mCoord.equals(other.mCoord))
			return false;
		// Enum constants are compared by identity, and two null types count as equal.
		if (mType != other.mType)
			return false;
		return true;
	}

}
