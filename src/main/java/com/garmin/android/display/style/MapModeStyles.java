/*
 * Builds XML-like text for map display elements (polylines, polygons, points and images) tied to
 * travel modes given as integer kinds. Each element class wraps its fields in StyleValue leaves
 * and TaggedValue tags, renders each child to a string, then wraps the joined children in one
 * outer DisplayElement tag. Static tables shared by all elements map a mode kind to an icon path
 * and to a fallback colour. setIconPath and setDefaultIconPath change those tables for every
 * element rendered afterwards.
 */
package com.garmin.android.display.style;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import com.garmin.android.display.geo.GeoPoint;
import com.garmin.android.display.geo.PixelOffset;
import com.garmin.android.display.geo.util.CoordinateFormatter;
import com.garmin.proto.generated.RouteProtos.Session.Details.DetailsMetric;

public final class MapModeStyles {
	/**
	 * Colour triple whose components StyleValue writes as decimal integers, e.g. (255,128,0)
	 * renders as 255,128,0.
	 */
	public static final class RgbColor {
		public int red = -1;
		public int green = -1;
		public int blue = -1;
		
		public RgbColor(int r, int g, int b) {
			red = r;
			green = g;
			blue = b;
		}
	};

	/**
	 * Anything that can produce its own markup text; TaggedValue nests these, so an element forms
	 * a tree that render flattens into one string.
	 */
	public interface XmlNode {
		public String render();
	};
	
	/**
	 * Holds one kind of leaf value, set by whichever constructor was used; the other fields keep
	 * their empty defaults so render can tell which one is present.
	 */
	public static final class StyleValue implements XmlNode {
		private String text = "";
		private List<GeoPoint> geoPoints = null;
		private List<PixelOffset> pixelPoints = null;
		private GeoPoint point = null;
		/**
		 * -1 is the unset marker for both numeric fields, so a value of exactly -1 or -1.0 cannot
		 * be told apart from no value.
		 */
		private int intValue = -1;
		private double doubleValue = -1;
		private RgbColor color = null;
		
		public StyleValue(double value) {
			doubleValue = value;
		}
		
		public StyleValue(int value) {
			intValue = value;
		}

		public StyleValue(RgbColor value) {
			color = value;
		}
		
		public StyleValue(GeoPoint value) {
			point = value;
		}

		/**
		 * Copies the colour's red, green and blue.
		 */
		public StyleValue(DetailsMetric value) {
			color = new RgbColor(value.red, value.green, value.blue);
		}
		
		public StyleValue(String value) {
			text = value;
		}
		
		public StyleValue(List<PixelOffset> value) {
			pixelPoints = value;
		}

		/**
		 * The byte argument only separates this overload from the List<PixelOffset> one, since
		 * both list types erase to the same signature.
		 */
		public StyleValue(List<GeoPoint> value, byte b) {
			geoPoints = value;
		}
		
		/**
		 * Checks the fields in a fixed order (text, geo list, pixel list, point, int, double,
		 * colour) and renders the first one that is set; if none is, the result is empty, which is
		 * what StyleValue(-1) and StyleValue((RgbColor) null) produce.
		 */
		@Override
		public final String render() {
			if (text != "")
				return text;

			// Longitude comes before latitude, and pairs are joined with the same comma as their
			// parts, so two points give lon1,lat1,lon2,lat2; an empty list returns an empty
			// string.
			if (geoPoints != null) {
				String result = new String();
				ListIterator<GeoPoint> itr = geoPoints.listIterator();
				while (itr.hasNext()) {
					final GeoPoint point = itr.next();
					result = result.concat(CoordinateFormatter.formatShortCoord(point.lon) + ","
							               + CoordinateFormatter.formatShortCoord(point.lat));
					if (itr.hasNext())
						result = result.concat(",");
				}
				return result;
			}
			
			// Same flat layout in pixels: offsets (3,4) and (5,6) give 3,4,5,6.
			if (pixelPoints != null) {
				String result = new String();
				ListIterator<PixelOffset> itr = pixelPoints.listIterator();
				while (itr.hasNext()) {
					final PixelOffset point = itr.next();
					result = result.concat(point.x + ","
							               + point.y);
					if (itr.hasNext())
						result = result.concat(",");
				}
				return result;
			}
			
			// A single point is written as lon,lat in the same short coordinate format as the
			// lists.
			if (point != null)
				return CoordinateFormatter.formatShortCoord(point.lon) + "," 
			                      + CoordinateFormatter.formatShortCoord(point.lat);
			
			if (intValue != -1)
				return Integer.toString(intValue);
			
			if (doubleValue != -1)
				return Double.toString(doubleValue);
						
			if (color != null)
				return Integer.toString(color.red) + ',' 
			           + Integer.toString(color.green) + ',' 
						+ Integer.toString(color.blue); 
			return "";
		}
	}

	/**
	 * Puts the content's rendering between an opening and a closing tag of the given name, e.g.
	 * name Type with text polyline gives <Type>polyline</Type>; content that is itself a
	 * TaggedValue nests the tags.
	 */
	public static final class TaggedValue implements XmlNode {
		private final String tagName;
		private final XmlNode content;
		
		public TaggedValue(String name, XmlNode value) {
			tagName = name;
			content = value;
		}
		
		@Override
		public final String render() {
			return "<" + tagName + ">" + content.render() + "</" + tagName + ">";
		}
		
	}
	
	/**
	 * Icon file per mode kind; a kind with no entry renders an empty Path in ImageElement.
	 */
	private static final Map<Integer, String> iconPaths = new HashMap<Integer, String>();
	/**
	 * Read only by images created without an icon key.
	 */
	private static String defaultIconPath = "/mnt/sdcard/Rentatec/map_mode_taxi.png";
	/**
	 * Fallback colour per mode kind, used when an element's own colour is null; every entry is
	 * 255,128,0, and kinds 6, 7 or any other unlisted kind have none.
	 */
	private static final Map<Integer, RgbColor> colorByMode = new HashMap<Integer, RgbColor>();
	/**
	 * Written into the MaxResolution tag of every point element; imageMaxResolution below plays
	 * the same role for image elements.
	 */
	private static int pointMaxResolution = 5;
	private static int imageMaxResolution = 7;
	
	static {
		
		iconPaths.put(0, "/mnt/sdcard/Rentatec/map_mode_taxi.png");
		iconPaths.put(1, "/mnt/sdcard/Rentatec/map_mode_walk.png");
        iconPaths.put(2, "/mnt/sdcard/Rentatec/map_mode_bus.png");
        iconPaths.put(10, "/mnt/sdcard/Rentatec/map_mode_farry.png");
        iconPaths.put(4, "/mnt/sdcard/Rentatec/map_mode_subway.png");
        iconPaths.put(3, "/mnt/sdcard/Rentatec/map_mode_taxi.png");
        iconPaths.put(8, "/mnt/sdcard/Rentatec/map_mode_train.png");
        iconPaths.put(9, "/mnt/sdcard/Rentatec/map_mode_bus.png");
        iconPaths.put(5, "/mnt/sdcard/Rentatec/map_mode_train.png");
        
		colorByMode.put(0, new RgbColor(0xff, 0x80, 0x00));
		colorByMode.put(1, new RgbColor(0xff, 0x80, 0x00));
		colorByMode.put(2, new RgbColor(0xff, 0x80, 0x00));
		colorByMode.put(10, new RgbColor(0xff, 0x80, 0x00));
		colorByMode.put(4, new RgbColor(0xff, 0x80, 0x00));
		colorByMode.put(3, new RgbColor(0xff, 0x80, 0x00));
		colorByMode.put(8, new RgbColor(0xff, 0x80, 0x00));
		colorByMode.put(9, new RgbColor(0xff, 0x80, 0x00));
		colorByMode.put(5, new RgbColor(0xff, 0x80, 0x00));
	}
	
	/**
	 * Returns null for a kind with no entry, which StyleValue then renders as an empty colour.
	 */
	public final static RgbColor getColor(int kind) {
		return colorByMode.get(kind);
	}

	public final static void setDefaultIconPath(String path) {
		defaultIconPath = path;
	}

	/**
	 * Replaces any existing path for the kind; because the table is static and read at render
	 * time, all ImageElements rendered afterwards see the change.
	 */
	public final static void setIconPath(int kind, String path) {
		iconPaths.remove(kind);
		iconPaths.put(kind, path);
	}
	
	/**
	 * Route line through geographic coordinates for one mode kind; either colour may be null to
	 * fall back to that mode's table colour.
	 */
	public static final class PolylineElement {
		private final int mode;
		private final List<GeoPoint> points;
		private final DetailsMetric lineColor;
		private final DetailsMetric fillColor;
		private final int lineWidth;
		private final int zOrder;
		private final int priority;

		/**
		 * Uses the one colour for both border and fill.
		 */
		public PolylineElement(int kind, List<GeoPoint> coordinates,
				               DetailsMetric color, int width, int z, int prio) {
			this(kind, coordinates, color, color, width, z, prio);
		}
		
		public PolylineElement(int kind, List<GeoPoint> coordinates,
				               DetailsMetric borderColor, DetailsMetric fillColor, int width, int z,
				               int prio) {
			mode = kind;
			points = coordinates;
			lineColor = borderColor;
			this.fillColor = fillColor;
			lineWidth = width;
			zOrder = z;
			priority = prio;
		}
		
		/**
		 * Renders children in the order Type, LineWidth, ZOrder, LineColor, FillColor,
		 * Coordinates; width 4 gives <LineWidth>4</LineWidth>, and a null colour on a kind missing
		 * from the colour table gives an empty <LineColor></LineColor>.
		 */
		public final String toDisplayElement() {
			String lineTag = (new TaggedValue("Type", new StyleValue("polyline"))).render();
			String lineWidthTag = (new TaggedValue("LineWidth", new StyleValue(lineWidth))).render();
			String lineColorTag = (new TaggedValue("LineColor", 
					               (lineColor == null)
			                       ? new StyleValue(MapModeStyles.getColor(mode))
			                       : new StyleValue(lineColor))).render();
			String fillColorTag = (new TaggedValue("FillColor", 
		                           (fillColor == null)
		                           ? new StyleValue(MapModeStyles.getColor(mode))
		                           : new StyleValue(fillColor))).render();
			String zOrderTag = (new TaggedValue("ZOrder", new StyleValue(zOrder))).render();
			String geometryTag = (new TaggedValue("Coordinates", new StyleValue(points, (byte) 0))).render();
			// The children are already rendered strings, so they are wrapped as text, which
			// StyleValue passes through unchanged.
			String result = (new TaggedValue("DisplayElement", new StyleValue(lineTag + lineWidthTag
			                                            + zOrderTag + lineColorTag + fillColorTag 
			                                            + geometryTag))).render();
						                                         
			return result;
		}

		
	};

	/**
	 * Shape given as pixel offsets placed at one geographic anchor point and turned by a rotation
	 * angle.
	 */
	public static final class PolygonElement {
		private final int mode;
		private final List<PixelOffset> geometry;
		private final GeoPoint coordinates;
		private final DetailsMetric lineColor;
		private final DetailsMetric fillColor;
		private final int lineWidth;
		private final int zOrder;
		private final int priority;
		private final double rotationAngle;
		
		/**
		 * Line width and z-order are fixed at 2 and 5 whatever values are passed.
		 */
		public PolygonElement(int kind, List<PixelOffset> pixelSet, GeoPoint mapPoint,
				DetailsMetric borderColor, DetailsMetric fillColor, int unused, int unused2, int prio,
				double angle) {
			mode = kind;
			geometry = pixelSet;
			coordinates = mapPoint;
			lineColor = borderColor;
			this.fillColor = fillColor;
			lineWidth = 2;
			zOrder = 5;
			priority = prio;
			rotationAngle = angle;
		}
		
		public final String toDisplayElement() {
			String typeTag = (new TaggedValue("Type", new StyleValue("polygon"))).render();
			String lineWidthTag = (new TaggedValue("LineWidth", new StyleValue(lineWidth))).render();
			String lineColorTag = (new TaggedValue("LineColor", 
					               (lineColor == null)
			                       ? new StyleValue(MapModeStyles.getColor(mode))
			                       : new StyleValue(lineColor))).render();
			String fillColorTag = (new TaggedValue("FillColor", 
		                           (fillColor == null)
		                           ? new StyleValue(MapModeStyles.getColor(mode))
		                           : new StyleValue(fillColor))).render();
			String zOrderTag = (new TaggedValue("ZOrder", new StyleValue(zOrder))).render();
			// An angle of exactly -1.0 renders as an empty RotationAngle, because -1 is
			// StyleValue's unset marker.
			String rotationTag = (new TaggedValue("RotationAngle", new StyleValue(rotationAngle))).render();
			// Geometry holds the flattened pixel offsets, and Coordinates holds the single lon,lat
			// anchor.
			String geometryTag = (new TaggedValue("Geometry", new StyleValue(geometry))).render();
			String coordinatesTag = (new TaggedValue("Coordinates", new StyleValue(coordinates))).render();
			String result = (new TaggedValue("DisplayElement", new StyleValue(typeTag + lineWidthTag
					                                            + zOrderTag + lineColorTag + fillColorTag 
					                                            + rotationTag + geometryTag + coordinatesTag))).render();
						                                         
			return result;
		}

	};

	/**
	 * Circle marker at one location with explicit colours; a null colour renders as an empty tag,
	 * since there is no mode to fall back on.
	 */
	public static final class PointElement {
		private static final RgbColor white = new RgbColor(0xff, 0xff, 0xff);
		private final RgbColor lineColor;
		private final RgbColor fillColor;
		private final int radius;
		private final int lineWidth;
		private final GeoPoint coordinates;
		private final int zOrder;

		/**
		 * Radius and line width are set to 9 and 2 here whatever values are passed.
		 */
		private PointElement(RgbColor lineColor, RgbColor fillColor, int radius,
		                     int lineWidth, GeoPoint coordinates, int zOrder) {
			this.lineColor = lineColor;
			this.fillColor = fillColor;
			this.radius = 9;
			this.lineWidth = 2;
			this.coordinates = coordinates;
			this.zOrder = zOrder;
		}

		/**
		 * Every point built this way has z-order 3.
		 */
		public PointElement(RgbColor lineColor, RgbColor fillColor, GeoPoint coordinates,
		                    int radius) {
			this(lineColor, fillColor, 9, 2, coordinates, 3);
		}
		
		public final String toDisplayElement() {
			String typeTag = (new TaggedValue("Type", new StyleValue("point"))).render();
			String lineColorTag = (new TaggedValue("LineColor", 
					                                          new StyleValue(lineColor))).render();
			String fillColorTag = (new TaggedValue("FillColor", new StyleValue(fillColor))).render();
			String lineWidthTag = (new TaggedValue("LineWidth", new StyleValue(lineWidth))).render();
			String zOrderTag = (new TaggedValue("ZOrder", new StyleValue(zOrder))).render();
			String radiusTag = (new TaggedValue("Radius", new StyleValue(radius))).render();
			// MaxResolution comes from the shared static value, 5 unless changed.
			String resolutionTag = (new TaggedValue("MaxResolution", new StyleValue(pointMaxResolution)))
			                     .render();
			String coordinatesTag = (new TaggedValue("Coordinates", new StyleValue(coordinates))).render();
			String result = (new TaggedValue("DisplayElement",
					               new StyleValue(typeTag + lineColorTag
			                            + resolutionTag
			                            + fillColorTag + lineWidthTag + zOrderTag + radiusTag 
			                            + coordinatesTag))).render();
						                                         
			return result;
		}

	};
	
	/**
	 * Icon placed at a location; the path comes from the static table by key, or from the default
	 * path when the key is null.
	 */
	public static final class ImageElement {
		private final Integer iconKey;
		private final GeoPoint coordinates;
		private final int zOrder;
		private final int anchorX;
		private final int anchorY;

		/**
		 * Gives anchor offset 0,0 and z-order 0.
		 */
		public ImageElement(Integer icon, GeoPoint mapPoint) {
			this(icon, mapPoint, 0, 0, 0);
		}
		
		/**
		 * The last argument becomes the vertical anchor offset, while the z-order and the
		 * horizontal offset stay 0.
		 */
		private ImageElement(Integer icon, GeoPoint mapPoint, int unused, int unused1, int z) {
			iconKey = icon;
			coordinates = mapPoint;
			zOrder = 0;
			anchorX = 0;
			anchorY = z;
		}

		/**
		 * With no key the default icon path is used, and the anchor offset renders as 0,100.
		 */
		public ImageElement(GeoPoint mapPoint) {
			this(null, mapPoint, 0, 0, 100);
		}
		
		public final String toDisplayElement() {
			// A non-null key missing from the table gives an empty Path, not the default path.
			String iconTag = (new TaggedValue("Path", new StyleValue((iconKey != null)
                    ? (iconPaths.get(iconKey) != null ? iconPaths.get(iconKey) : "")
                    : defaultIconPath))).render();
			String coordinatesTag = (new TaggedValue("Coordinates", new StyleValue(coordinates))).render();
			String typeTag = (new TaggedValue("Type", new StyleValue("image"))).render();
			String zOrderTag = (new TaggedValue("ZOrder", new StyleValue(zOrder))).render();
			// Built as ready-made text such as 0,100 rather than through the int constructor, so
			// an offset of 0 or -1 still renders as digits.
			String anchorTag = (new TaggedValue("AnchorOffset", 
					                               new StyleValue(Integer.toString(anchorX) + ','
					            		                                + Integer.toString(anchorY))))
			                 .render();
			String resolutionTag = (new TaggedValue("MaxResolution", new StyleValue(imageMaxResolution)))
			                     .render();
			String result = (new TaggedValue("DisplayElement",
                                new StyleValue(typeTag + iconTag
											             + resolutionTag + anchorTag + zOrderTag + coordinatesTag)))
                                .render();
						                                         
			return result;
		}
	};
};
