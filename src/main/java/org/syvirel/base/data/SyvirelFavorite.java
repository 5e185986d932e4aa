/*
 * Extends a location with the owning user's ident and a name, and can copy itself into a waypoint.
 * getAsWaypoint copies the title, coordinate and address parts into a new SyvirelWaypoint, leaving
 * the name and user ident behind. Equality needs SyvirelLocation equality plus a matching name and
 * user ident.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import org.syvirel.base.data.types.SyvirelElementType;

/**
 * Saved location belonging to the user in "user_id", with a user-given name. Location fields and
 * equality come from SyvirelLocation.
 */
public class SyvirelFavorite 
extends SyvirelLocation {

	private static final long serialVersionUID = -5996011986950454840L;

	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.Favorite;
	}
	// ---

	@SerializedName("user_id")
	private String userIdent;

	@SerializedName("name")
	private String name;

	public String getUserIdent() {
		return userIdent;
	}

	public String getName() {
		// A missing name reads as an empty string; equals and hashCode still see the raw null.
		return (name == null) ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SyvirelWaypoint getAsWaypoint() {
		// A new waypoint is built on each call, so setters on it do not touch this favorite.
		SyvirelWaypoint newWaypoint = new SyvirelWaypoint();

		newWaypoint.setTitle(getTitle());
		newWaypoint.setCoordinate(getCoordinate());
		newWaypoint.setCountry(getCountry());
		newWaypoint.setCounty(getCounty());
		newWaypoint.setCity(getCity());
		newWaypoint.setPostcode(getPostcode());
		newWaypoint.setStreet(getStreet());
		newWaypoint.setStreetNumber(getStreetNumber());

		return newWaypoint;
	}

	@Override
	public String toString() {
		return "SyvirelFavorite [super=" + super.toString() + ", userId=" + userIdent + ", name="
				+ name + ", title=" + getTitle() + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the SyvirelLocation hash with the name and user ident, the two fields that
		// equals adds.
		int result = super.hashCode();
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((userIdent == null) ? 0 : userIdent.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SyvirelFavorite other = (SyvirelFavorite) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (userIdent == null) {
			if (other.userIdent != null)
				return false;
		} else if (!userIdent.equals(other.userIdent))
			return false;
		return true;
	}
}
