/*
 * Holds a place's coordinate and postal address parts. They are filled by Gson from the keys named
 * below, by updateWithAddress from an Android Address, or by fromGeoCoordinate from coordinates
 * alone. The plain getters turn null fields into empty strings, and the composed address getters
 * build on them. getFormattedAddress, getMediumAddress and getShortAddress test the raw fields
 * instead, so they treat null and empty differently. getCoordinate yields null unless both Doubles
 * are present, and the tolerance checks then answer false. equals and hashCode compare all nine
 * fields exactly, together with super's state.
 */
package org.syvirel.base.data;

import android.location.Address;

import com.google.gson.annotations.SerializedName;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelExtendedWaypointType;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.map.placemark.BasicPlacemark;
import org.syvirel.common.map.placemark.Placemark;
import org.syvirel.common.util.MapUtils;

public class SyvirelLocation extends SyvirelBase implements Cloneable {

	private static final long serialVersionUID = 878807548449432530L;

	@SerializedName("title")
	private String title;
	
	@SerializedName("lat")
	private Double latitude;
	
	@SerializedName("lng")
	private Double longitude;
	
	@SerializedName("country")
	private String country;

    @SerializedName("county")
    private String county;

	@SerializedName("city")
	private String city;
	
	@SerializedName("postcode")
	private String postcode;
	
	@SerializedName("street")
	private String street;

    @SerializedName("street_number")
	private String streetNumber;
	
	
	public void updateWithAddress (Address address) {
		// Overwrites every field from the Address, including clearing county, so nothing from an
		// earlier location survives. Android's getLatitude and getLongitude throw
		// IllegalStateException when the Address has no coordinate.
		latitude = address.getLatitude();
		longitude = address.getLongitude();
		
		title = address.getFeatureName();
		// The first address line is used only when getMaxAddressLineIndex() is 0 or more, so a title
		// can stay null.
		if (title == null && address.getMaxAddressLineIndex() >= 0) {
			title = address.getAddressLine(0);
		}
		
		country = address.getCountryName();
        city = address.getLocality();
		street = address.getThoroughfare();
		streetNumber = address.getSubThoroughfare();
		postcode = address.getPostalCode();
        county = null;
	}
	
	public Placemark getAsPlacemark() {
        // The subtitle is built from street, number, postcode and city only; country is not
        // passed.
        return new BasicPlacemark(new GeoCoordinate(latitude, longitude), title, MapUtils.getStringForComponents(street, streetNumber, postcode, city, null));
    }
	
	public boolean isCoordinateEqualWithMinorTolerance(SyvirelWaypoint waypoint) {
		if (waypoint == null) {
			return false;
		}
		return isCoordinateEqualWithMinorTolerance(waypoint.getCoordinate());
	}
	
	public boolean isCoordinateEqualWithMinorTolerance(GeoCoordinate coordinate) {
		if (getCoordinate() == null
				|| coordinate == null) {
			return false;
		}
		// Strictly under 5 m counts as equal: 4.9 m gives true and 5.0 m gives false.
		return (getCoordinate().distanceToInM(coordinate) < 5f);
	}
	
	public boolean isCoordinateEqualWithTolerance(SyvirelWaypoint waypoint) {
		if (waypoint == null) {
			return false;
		}
		return isCoordinateEqualWithTolerance(waypoint.getCoordinate());
	}
	
	public boolean isCoordinateEqualWithTolerance(GeoCoordinate coordinate) {
		if (getCoordinate() == null
				|| coordinate == null) {
			return false;
		}
		// Same test with a 100 m bound, so a point 50 m away fails the minor check but passes this
		// one.
		return (getCoordinate().distanceToInM(coordinate) < 100f);
	}
	
	public float getDistanceInMetersTo(SyvirelWaypoint waypoint) {
		// Passes getCoordinate(), which is null when latitude or longitude is missing, straight to
		// MapUtils; waypoint must not be null.
		return MapUtils.getDistanceInMetersBetweenCoordinates(getCoordinate(), waypoint.getCoordinate());
	}
	
	public String getTitle() {
		// Only a null title falls back to the composed address; an empty title is returned as it
		// is.
		return title == null ? getAddress() : title;
	}
	
	public String getBestFittingTitle() {
		// Joins the parts with single spaces and no trim. With street "Elm", number "3", postcode
		// "12345", city "Town" and no country, the result is "Elm 3 12345 Town " with a trailing
		// space.
		return title == null ? getStreetWithNumber() + " " + getCityWithPostcode() + " " + getCountry() : title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public GeoCoordinate getCoordinate() {
		// Builds a new GeoCoordinate on each call.
		return (latitude==null || longitude==null) ? null : new GeoCoordinate(latitude, longitude);
	}
	
	public void setCoordinate(GeoCoordinate coordinate) {
		// Reads from the given coordinate without a check, so it must not be null.
		latitude = coordinate.getLatitude();
		longitude = coordinate.getLongitude();
	}
	
	public String getCountry() {
		return country == null ? "" : country;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getCounty() {
		return county == null ? "" : county;
	}
	
	public void setCounty(String county) {
		this.county = county;
	}
	
	public String getCity() {
		return city == null ? "" : city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getPostcode() {
		return postcode == null ? "" : postcode;
	}
	
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	
	public String getCityWithPostcode() {
		// trim drops the joining space when a part is empty: postcode "" and city "Town" give
		// "Town".
		return (getPostcode() + " " + getCity()).trim();
	}
	
	public String getStreet() {
		return street == null ? "" : street;
	}
	
	public void setStreet(String street) {
		this.street = street;
	}
	
	public String getStreetNumber() {
		return streetNumber == null ? "" : streetNumber;
	}
	
	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}
	
	public String getStreetWithNumber() {
		// The space before the number is added only when a number exists, and trim covers a
		// missing street: street "" with number "7" gives "7".
		return (getStreet() + (getStreetNumber().length() > 0 ? " " + getStreetNumber() : "")).trim();		
	}

    public String getAddressShort() {
        String address = getStreetWithNumber();
        // The comma follows only a non-empty street part, but the city is appended even when
        // empty, so street "Elm 3" with no city gives "Elm 3, ".
        address += (address.length() > 0 ? ", " : "") + getCity();

        return address;
    }
	
	public String getAddress() {
		String street = getStreetWithNumber();
        String city = getCityWithPostcode();

        // Leaves out the comma when either part is empty; "Elm 3" and "12345 Town" give "Elm 3,
        // 12345 Town".
        return street.length() == 0 ? city : (city.length() == 0 ? street : street + ", " + city);
	}
	
	public String getAddressReverse() {
		String street = getStreetWithNumber();
		String city = getCityWithPostcode();

        // Same rules with the city part first: "12345 Town, Elm 3".
        return street.length() == 0 ? city : (city.length() == 0 ? street : city + ", " + street);
	}
	
	public String getFormattedAddress() {
		// An empty string counts as present and still adds its separator. With every field set the
		// result is "Elm 3, 12345 Town, Land".
		StringBuilder sb = new StringBuilder();
		
		if (street != null) {
			sb.append(street);
			if (streetNumber != null) {
				sb.append(" ").append(streetNumber);
			}
			
			sb.append(", ");
		}

		if (postcode != null) {
			sb.append(postcode + " ");
		}
		
		if (city != null)
			sb.append(city);
		
		if (country != null)
			sb.append(", " + country);
		
		return sb.toString();   
	}
	
	public String getMediumAddress() {
		StringBuilder sb = new StringBuilder();
		sb.append(getStreetWithNumber());
		
		boolean postCodeMissing = true;
		if (postcode != null) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(postcode + " ");
			postCodeMissing = false;
		}
		
		if (city != null) {
			// A comma goes before the city only when no postcode was added, because the postcode
			// branch already wrote one. Street "Elm 3", postcode "12345" and city "Town" give "Elm
			// 3, 12345 Town"; without the postcode they give "Elm 3, Town".
			if (postCodeMissing && sb.length() > 0) sb.append(", ");
			sb.append(city);
		}
		
		return sb.toString();   
	}

	
	public String getShortAddress() {
		StringBuilder sb = new StringBuilder();
		
		// Postcode "12345" and city "Town" give "12345 Town"; a postcode without a city leaves a
		// trailing space.
		if (postcode != null)
			sb.append(postcode + " ");
		
		if (city != null)
			sb.append(city);
		
		return sb.toString();   
	}

	@Override
	public String toString() {
		return "SyvirelLocation [super=" 
				+  super.toString()
				+ ", title=" + title 
				+ ", latitude=" + latitude
				+  ", longitude=" + longitude
				+  ", country=" + country
				+  ", county=" + county 
				+  ", city=" + city
				+  ", postcode=" + postcode
				+  ", street=" + street
				+  ", streetNumber=" + streetNumber 
				+ "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from super's hash and mixes the same nine fields that equals compares, which
		// keeps the two consistent.
		int result = super.hashCode();
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((country == null) ? 0 : country.hashCode());
		result = prime * result + ((county == null) ? 0 : county.hashCode());
		result = prime * result + ((latitude == null) ? 0 : latitude.hashCode());
		result = prime * result + ((longitude == null) ? 0 : longitude.hashCode());
		result = prime * result + ((postcode == null) ? 0 : postcode.hashCode());
		result = prime * result + ((street == null) ? 0 : street.hashCode());
		result = prime * result
				+ ((streetNumber == null) ? 0 : streetNumber.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact class, so a subclass instance never equals a SyvirelLocation.
		if (getClass() != obj.getClass())
			return false;
		SyvirelLocation other = (SyvirelLocation) obj;
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		if (country == null) {
			if (other.country != null)
				return false;
		} else if (!country.equals(other.country))
			return false;
		if (county == null) {
			if (other.county != null)
				return false;
		} else if (!county.equals(other.county))
			return false;
		// Double.equals compares exactly, so coordinates a few centimetres apart are unequal here
		// even though the tolerance methods would match them.
		if (latitude == null) {
			if (other.latitude != null)
				return false;
		} else if (!latitude.equals(other.latitude))
			return false;
		if (longitude == null) {
			if (other.longitude != null)
				return false;
		} else if (!longitude.equals(other.longitude))
			return false;
		if (postcode == null) {
			if (other.postcode != null)
				return false;
		} else if (!postcode.equals(other.postcode))
			return false;
		if (street == null) {
			if (other.street != null)
				return false;
		} else if (!street.equals(other.street))
			return false;
		if (streetNumber == null) {
			if (other.streetNumber != null)
				return false;
		} else if (!streetNumber.equals(other.streetNumber))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.Favorite;
	}
	
	public SyvirelExtendedWaypointType getExtendedTypeForDriver(String driverIdent) {
		return SyvirelExtendedWaypointType.Unknown; // NOT SUPPORTED
	}
	
	
	public static SyvirelLocation fromGeoCoordinate(GeoCoordinate coordinate) {
		// Only the coordinate is set. Every text field stays null, so the getters return empty
		// strings and getTitle returns "" through getAddress.
		SyvirelLocation location = new SyvirelLocation();
		location.latitude = coordinate.getLatitude();
		location.longitude = coordinate.getLongitude();
		return location;
	}
	
}
