/*
 * Wraps an Android Address as a Placemark. The coordinate, title and snippet are derived from the
 * address on every call unless a custom title or snippet has been set. Equality and hashing look
 * only at the derived coordinate, the custom texts and the tag, not at the other address fields.
 */
package org.syvirel.common.map.placemark;

import android.location.Address;

import org.syvirel.common.map.GeoCoordinate;

/**
 * Placemark for an address.
 * 
 */
public class AddressPlacemark implements Placemark {

	/** Address. */
	private final Address address;

	/** Custom, specific title for the placemark. */
	private String customTitle;

	/** Custom, specific snippet for the placemark. */
	private String customSnippet;

	/** A tag. */
	private Object tag;

	/**
	 * Create a new placemark for an address.
	 * 
	 * @param address
	 *            address for which to create a placemark
	 */
	public AddressPlacemark(final Address address) {
		// Title, snippet and tag start as null here, so title and snippet come from the address
		// until a setter supplies text.
		this.address = address;
	}

	/**
	 * Create a new placemark for an address.
	 * 
	 * @param address
	 *            address for which to create a placemark
	 * @param customTitle
	 *            custom title for the placemark
	 * @param customSnippet
	 *            custom snippet for the placemark
	 */
	public AddressPlacemark(final Address address, final String customTitle, final String customSnippet) {
		this.address = address;
		this.customTitle = customTitle;
		this.customSnippet = customSnippet;
	}

	@Override
	public GeoCoordinate getCoordinate() {
		// A new GeoCoordinate is built from the address on each call. Two placemarks at the same
		// latitude and longitude still compare equal, because GeoCoordinate.equals compares the
		// boxed Double values.
		return new GeoCoordinate(this.address.getLatitude(), this.address.getLongitude());
	}

	@Override
	public String getTitle() {
		String result = null;
		// Any non-null custom title wins, even an empty string.
		if (this.customTitle != null) {
			result = this.customTitle;
		} else {
			// set title
			if (this.address.getMaxAddressLineIndex() >= 0) {
				// getMaxAddressLineIndex is -1 when the address has no lines, so index 0 is read
				// only when at least one line exists.
				result = this.address.getAddressLine(0);
			} else {
				result = this.address.getThoroughfare();
			}
		}
		return result;
	}

	@Override
	public void setTitle(final String title) {
		// Passing null makes getTitle fall back to the address-derived title again.
		this.customTitle = title;
	}

	@Override
	public String getSnippet() {
		String result = null;
		if (this.customSnippet != null) {
			result = this.customSnippet;
		} else {
			// set description
			if (this.address.getMaxAddressLineIndex() > 0) {
				// An index above 0 means a second line exists. For lines "Main St 1" and "Town",
				// the title is "Main St 1" and the snippet is "Town". With a single line, the
				// snippet falls back to the locality, which may be null.
				result = this.address.getAddressLine(1);
			} else {
				result = this.address.getLocality();
			}
		}
		return result;
	}

	@Override
	public void setSnippet(final String snippet) {
		// Passing null restores the address-derived snippet.
		this.customSnippet = snippet;
	}

	@Override
	public Object getTag() {
		return this.tag;
	}

	@Override
	public void setTag(final Object tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "AddressPlacemark [address=" + this.address + ", customTitle=" + this.customTitle + ", customSnippet=" + this.customSnippet + ", tag=" + this.tag + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash mixes in the derived coordinate, not the address itself. Two addresses at the
		// same position with different lines and no custom texts therefore hash and compare equal.
		result = prime * result + (this.getCoordinate() == null ? 0 : this.getCoordinate().hashCode());
		result = prime * result + (this.customSnippet == null ? 0 : this.customSnippet.hashCode());
		result = prime * result + (this.customTitle == null ? 0 : this.customTitle.hashCode());
		result = prime * result + (this.tag == null ? 0 : this.tag.hashCode());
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
			final AddressPlacemark other = (AddressPlacemark) obj;
			// equals checks the same four values as hashCode, in the same order, so equal
			// placemarks always share a hash.
			if (this.getCoordinate() == null) {
				if (other.getCoordinate() != null) {
					return false;
				}
			} else if (!this.getCoordinate().equals(other.getCoordinate())) {
				return false;
			}
			if (this.customSnippet == null) {
				if (other.customSnippet != null) {
					return false;
				}
			} else if (!this.customSnippet.equals(other.customSnippet)) {
				return false;
			}
			if (this.customTitle == null) {
				if (other.customTitle != null) {
					return false;
				}
			} else if (!this.customTitle.equals(other.customTitle)) {
				return false;
			}
			// The tag is compared with its own equals, so its semantics decide placemark equality
			// as well.
			if (this.tag == null) {
				if (other.tag != null) {
					result = false;
				}
			} else if (!this.tag.equals(other.tag)) {
				result = false;
			}
		}
		return result;
	}

}
