/*
 * Holds a placemark whose coordinate is fixed at construction, while the title, snippet and tag
 * can be replaced through setters. Each getter returns the stored value unchanged, and any field
 * may be null.
 */
package org.syvirel.common.map.placemark;

import org.syvirel.common.map.GeoCoordinate;

public class BasicPlacemark implements Placemark {

	/**
	 * May be null. equals and hashCode treat a null coordinate as a value of its own.
	 */
	private final GeoCoordinate coordinate;
	private String titleText;
	private String snippetText;
	/**
	 * An arbitrary object attached by the caller. It takes part in equals and hashCode.
	 */
	private Object mTag;

	public BasicPlacemark(final GeoCoordinate coordinate, final String titleText, final String snippetText) {
		this.coordinate = coordinate;
		this.titleText = titleText;
		this.snippetText = snippetText;
	}

	@Override
	public GeoCoordinate getCoordinate() {
		return this.coordinate;
	}

	@Override
	public String getTitle() {
		return this.titleText;
	}

	@Override
	public String getSnippet() {
		return this.snippetText;
	}

	@Override
	public void setTitle(final String title) {
		this.titleText = title;
	}

	@Override
	public void setSnippet(final String snippet) {
		this.snippetText = snippet;
	}

	@Override
	public Object getTag() {
		return this.mTag;
	}

	@Override
	public void setTag(final Object tag) {
		this.mTag = tag;
	}

	@Override
	public String toString() {
		return "BasicPlacemark [coordinate=" + this.coordinate + ", titleText=" + this.titleText + ", snippetText=" + this.snippetText + ", mTag=" + this.mTag + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Title, snippet and tag are mutable and all feed the hash. Changing any of them while the
		// placemark sits in a HashSet or is a HashMap key leaves it filed under its old hash.
		result = prime * result + (this.coordinate == null ? 0 : this.coordinate.hashCode());
		result = prime * result + (this.mTag == null ? 0 : this.mTag.hashCode());
		result = prime * result + (this.snippetText == null ? 0 : this.snippetText.hashCode());
		result = prime * result + (this.titleText == null ? 0 : this.titleText.hashCode());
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
			final BasicPlacemark other = (BasicPlacemark) obj;
			// This uses GeoCoordinate.equals, which is exact Double equality, not the 1e-09
			// tolerance of isSameLocation.
			if (this.coordinate == null) {
				if (other.coordinate != null) {
					return false;
				}
			} else if (!this.coordinate.equals(other.coordinate)) {
				return false;
			}
			if (this.mTag == null) {
				if (other.mTag != null) {
					return false;
				}
			} else if (!this.mTag.equals(other.mTag)) {
				return false;
			}
			if (this.snippetText == null) {
				if (other.snippetText != null) {
					return false;
				}
			} else if (!this.snippetText.equals(other.snippetText)) {
				return false;
			}
			if (this.titleText == null) {
				if (other.titleText != null) {
					result = false;
				}
			} else if (!this.titleText.equals(other.titleText)) {
				result = false;
			}
		}
		return result;
	}
}
