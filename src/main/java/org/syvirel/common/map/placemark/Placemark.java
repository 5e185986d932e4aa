/*
 * Contract for map markers: a coordinate, editable title and snippet text, and an attached tag
 * object.
 */
package org.syvirel.common.map.placemark;

import org.syvirel.common.map.GeoCoordinate;

public interface Placemark {

	GeoCoordinate getCoordinate();

	String getTitle();

	String getSnippet();

	void setTitle(String title);

	void setSnippet(String snippet);

	Object getTag();

	void setTag(Object tag);

}
