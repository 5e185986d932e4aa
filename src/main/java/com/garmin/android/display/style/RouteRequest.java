package com.garmin.android.display.style;

import com.garmin.android.display.geo.Destination;
import com.garmin.android.display.geo.GeoPoint;
import com.garmin.proto.generated.DataTypesProto;
import com.garmin.proto.generated.Envelope.Reply;
import com.garmin.proto.generated.Envelope.Request;
import com.garmin.proto.generated.RouteProtos;
import com.garmin.proto.generated.RouteProtos.Profile;
import com.garmin.proto.generated.RouteProtos.Session.Attachments.AttachmentEntry;
import com.garmin.proto.generated.RouteProtos.Session.Attachments.AttachmentEntry.AttachmentField;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Holds a route Builder and turns it into an encoded request. It also parses the reply into CalculatedRoute
 * objects. The provider flags below keep their values from the last parseRoutes call.
 */
public final class RouteRequest {

	/**
	 * Only parseRoutes writes these three fields. parseRoute leaves them as they were.
	 */
	private boolean deutscheBahn = false;
	
	private String disclaimer = null;
	
	private String ticketPurchaseUrl = null;
	
    /**
     *  Exception capturing any route related errors
     */
    public final class RouteException extends Exception {

        /**
         * Reason code for the exception
         */
        final int errorCode;

        /**
         * Constructor setting the message and code.
         * @param message The exception message
         * @param errorCode The reason code for the exception
         */
        public RouteException(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        /**
         * Obtain the reason code.
         * @return the reason code for the exception
         */
        public int getErrorCode() {
            // Codes used in this file: 2 when the reply bytes cannot be decoded, 1 when they hold
            // no usable route.
            return errorCode;
        }
    }

    /**
     * build() needs an origin and at least one waypoint. The last waypoint is treated as the
     * destination.
     */
    public final static class Builder {

        private GeoPoint origin;
        private ArrayList<Destination> waypoints;
        private int stopCount;
        private int routePreference = -1;
        private int transitTypes = 131072;
        private int limit = -1;
        private int travelMode = -1;
        private int vehicleType = -1;
        private boolean includeDetails;
        private boolean withTraffic;
        private String waypointName;
        private int routeType;
        private long departureTime;
        private String label;

        /**
         * Create an instance of {@link RouteRequest} after Builder was initialized with desired parameters.
         *
         * @return RouteRequest object
         */
        public RouteRequest build() {
            // Both checks throw NullPointerException, including for an empty waypoint list.
            if (null == origin) {
                throw new NullPointerException("No origin supplied.");
            } else if (null == waypoints || waypoints.size() == 0) {
                throw new NullPointerException("No destination supplied.");
            }
            // All keys read here are always in the settings map, so none of these calls returns
            // -1.
            int avoidances = NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_AVOIDANCES);
            // The low 6 bits are plain avoidances and the rest are special ones. For example, 69
            // gives specialAvoidances 69 >> 6 = 1 and avoidances 69 & 63 = 5.
            int specialAvoidances = avoidances >> 6;
            avoidances = avoidances & ((1 << 6) - 1);
            // A builder value of -1 means "use the stored setting". Note that vehicleType feeds
            // the route preference and travelMode feeds the vehicle.
            int routePreference = this.vehicleType == -1 ? NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_ROUTE_PREFERENCE_VALUE) : this.vehicleType;
            int vehicle = this.travelMode == -1 ? NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_VEHICLE_VALUE) : this.travelMode;
            // Packed layout: avoidances in bits 0-5, vehicle from bit 6, route preference from bit
            // 9, unit from bit 11, special avoidances from bit 13. Fields are ORed without
            // masking, so a vehicle above 7, or a preference or unit above 3, spills into the next
            // field.
            int unit = NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_DISTANCE_UNIT);
            // packs avoidances, vehicle, route preference and distance unit into one value
            this.transitTypes = (routePreference << 9) | (unit << 11) | (vehicle << 6) | (specialAvoidances << 13) | avoidances | 0;
            // The builder itself is kept, not copied, so setter calls after build() change this
            // request.
            return new RouteRequest(this);
        }

        /**
         * Set the route type of this request.
         */
        public void setRouteType(int useTraffic) {
            this.routeType = useTraffic;
        }

        /**
         * Set the time of the departure.
         *
         * @param departureTime Time of departure
         */
        public void setDepartureTime(long departureTime) {
            this.departureTime = departureTime;
        }

        /**
         * Remove the label of this request.
         */
        public void clearLabel(String label) {
            this.label = null;
        }

        /**
         * Set the waypoints of this route; the last one is the destination.
         *
         * @param waypoints List of waypoints
         */
        public void setWaypoints(ArrayList<Destination> waypoints) {
            // Copies the list, so later changes to the caller's list do not reach the builder. A
            // null argument throws NullPointerException.
            this.waypoints = new ArrayList<Destination>(waypoints);
        }

        /**
         * Reset the route preference of this route.
         */
        public void setRoutePreference(int avoidTolls) {
            this.routePreference = 0;
        }

        /**
         * Set the starting point of this route.
         *
         * @param origin Starting origin coordinate
         */
        public void setOrigin(GeoPoint origin) {
            this.origin = origin;
        }

        /**
         * Reset the stop count of this route.
         */
        public void setStopCount(int twoWays) {
            this.stopCount = 0;
        }

        /**
         * Mark this route as a pedestrian route.
         */
        public void setTravelMode(int travelModeBit) {
            this.travelMode = 1;
        }

        /**
         * Get an unmodifiable list of the waypoints on this route.
         * @return a list of the waypoints on this route
         */
        public List<Destination> getWaypoints() {
            // A read-only view backed by the builder's list, so later changes to that list show
            // through. It throws if no waypoints were set.
            return Collections.unmodifiableList(this.waypoints);
        }
    }

    /**
     * Shared with the builder. encode() briefly removes the destination from its waypoint list.
     */
    private final Builder builder;

    private RouteRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * Encoder to serialize request data into byte array, iterate through builder values and
     * copy data to a new protobuf request. Uses local settings for default values.
     *
     * @return a byte array encoding request
     */
    public byte[] encode() {
        Builder b = this.builder;
        RouteProtos.Profile profile = new RouteProtos.Profile();

        DataTypesProto.ScPoint scPoint = new DataTypesProto.ScPoint();
        scPoint.lat = b.origin.lat;
        scPoint.lon = b.origin.lon;
        profile.origin = scPoint;

        scPoint = new DataTypesProto.ScPoint();
        // The destination is taken off the list so that only intermediate waypoints become
        // entries. It is added back after the entries are built. An exception before then leaves
        // the list one element short.
        int ix = b.waypoints.size() - 1;
        Destination dest = b.waypoints.get(ix);
        b.waypoints.remove(ix);
        scPoint.lat = dest.getLatitude();
        scPoint.lon = dest.getLongitude();
        profile.destination = scPoint;

        // Accuracy is sent only when there are stops and a preference other than -1 was given.
        if (b.stopCount > 0) {
            if (b.routePreference != -1) {
                profile.accuracy = b.routePreference;
            }
        }

        // Travel mode 1 is the only one that sends the walking limit and the transit types.
        if (b.travelMode == 1) {
            profile.kind = 4;
            profile.fontSize = NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_LIMIT_WALKING_VALUE);
            // XOR with 0x7fc flips bits 2-10 of the setting. The default of 2044 equals 0x7fc, so
            // it is sent as 0.
            profile.lineWidth = (NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_TRANSIT_TYPES_VALUE) ^ 0x7fc);
        } else {
            profile.kind = 1;
        }
        profile.locked = b.includeDetails;
        profile.dashed = b.withTraffic;
        if (b.withTraffic) {
            if (null != b.waypointName) {
                profile.color = b.waypointName;
            }
        }
        profile.enabled = 1 == NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_USE_TRAFFIC_VALUE);

        // The destination name wins. The URL is sent only when the name is null or empty.
        if (dest.getName() != null && dest.getName().length() > 0) {
            profile.iconName = dest.getName();
        } else {
            String url = dest.getUrl();
            if (null != url && url.length() > 0) {
                profile.iconUrl = url;
            }
        }

        if (b.waypoints.size() > 0) {
            List<Profile.ProfileEntry> entries = new ArrayList<Profile.ProfileEntry>();
            for (int i = 0; i < b.waypoints.size(); i++) {
                Profile.ProfileEntry entry = new Profile.ProfileEntry();
                Destination waypoint = b.waypoints.get(i);
                // Intermediate waypoints must have a non-null name. Each entry gets either the
                // name or the URL, never both.
                if (waypoint.getName().length() != 0) {
                    entry.key = waypoint.getName();
                } else {
                    final String url = waypoint.getUrl();
                    if (null != url && url.length() > 0) {
                        entry.value = url;
                    }
                }
                scPoint = new DataTypesProto.ScPoint();
                scPoint.lat = waypoint.getLatitude();
                scPoint.lon = waypoint.getLongitude();
                entry.point = scPoint;
                entries.add(entry);
            }
            if (!entries.isEmpty()) {
                profile.entries = entries.toArray(new Profile.ProfileEntry[entries.size()]);
            }
        }
        // This must come after every read of the intermediate list. It puts the destination back
        // as the last element, where build() and the parse methods expect it.
        b.waypoints.add(dest);

        // language code for the default locale
        Locale loc = Locale.getDefault();
        String lang = loc.getLanguage();
        int langIdx;
        // The Locale constructor normalizes some language codes, so comparing against a
        // constructed locale matches what getLanguage() returns, which a literal may not.
        if (lang.equals(new Locale("en", "", "").getLanguage())) {
            final String country = loc.getCountry();
            if ("GB".equals(country)) {
                langIdx = 9;
            } else if ("AU".equals(country)) {
                langIdx = 10;
            } else {
                langIdx = 0;
            }
        } else if (lang.equals(new Locale("de", "", "").getLanguage())) {
            langIdx = 1;
        } else if (lang.equals(new Locale("fr", "", "").getLanguage())) {
            langIdx = 2;
        } else if (lang.equals(new Locale("pt", "", "").getLanguage())) {
            langIdx = 4;
        } else if (lang.equals(new Locale("id", "", "").getLanguage())) {
            langIdx = 5;
        } else if (lang.equals(new Locale("it", "", "").getLanguage())) {
            langIdx = 6;
        } else if (lang.equals(new Locale("hr", "", "").getLanguage())) {
            langIdx = 7;
        } else if (lang.equals(new Locale("es", "", "").getLanguage())) {
            langIdx = 8;
        } else if (lang.equals(new Locale("zh", "", "").getLanguage())) {
            langIdx = 12;
        } else if (lang.equals(new Locale("th", "", "").getLanguage())) {
            langIdx = 13;
        } else if (lang.equals(new Locale("ml", "", "").getLanguage())) {
            langIdx = 14;
        } else if (lang.equals(new Locale("nl", "", "").getLanguage())) {
            langIdx = 15;
        } else if (lang.equals(new Locale("da", "", "").getLanguage())) {
            langIdx = 16;
        } else if (lang.equals(new Locale("sv", "", "").getLanguage())) {
            langIdx = 17;
        } else if (lang.equals(new Locale("no", "", "").getLanguage())) {
            langIdx = 18;
        } else if (lang.equals(new Locale("fi", "", "").getLanguage())) {
            langIdx = 19;
        } else if (lang.equals(new Locale("lv", "", "").getLanguage())) {
            langIdx = 20;
        } else if (lang.equals(new Locale("lt", "", "").getLanguage())) {
            langIdx = 21;
        } else if (lang.equals(new Locale("tr", "", "").getLanguage())) {
            langIdx = 22;
        } else if (lang.equals(new Locale("pl", "", "").getLanguage())) {
            langIdx = 23;
        } else if (lang.equals(new Locale("sk", "", "").getLanguage())) {
            langIdx = 24;
        } else if (lang.equals(new Locale("cs", "", "").getLanguage())) {
            langIdx = 26;
        } else if (lang.equals(new Locale("hu", "", "").getLanguage())) {
            langIdx = 27;
        } else if (lang.equals(new Locale("ru", "", "").getLanguage())) {
            langIdx = 28;
        } else if (lang.equals(new Locale("el", "", "").getLanguage())) {
            langIdx = 29;
        } else if (lang.equals(new Locale("bg", "", "").getLanguage())) {
            langIdx = 30;
        } else if (lang.equals(new Locale("ro", "", "").getLanguage())) {
            langIdx = 31;
        } else if (lang.equals(new Locale("ar", "", "").getLanguage())) {
            langIdx = 32;
        } else {
            // Unlisted languages share index 0 with English outside GB and AU.
            langIdx = 0;
        }
        profile.zoom = langIdx;

        profile.rotation = NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_MAX_ROUTE_SEGMENT_LENGTH);
        profile.bearing = b.transitTypes;
        profile.altitude = b.stopCount;
        // Changes on every call, so two encodings of the same request differ.
        profile.timestamp = System.currentTimeMillis();

        // Style and color are both set only together, and only when a limit of 0 or more and a
        // waypoint name are present.
        if (b.limit >= 0) {
            if (b.waypointName != null) {
                profile.style = b.limit;
                profile.color = b.waypointName;
            }
        }
        if (null != b.label && b.label.length() > 0) {
            profile.fontName = b.label;
        }
        profile.opacity = b.routeType;
        profile.createdAt = b.departureTime;

        Reply rep = new Reply();
        // The map set setting selects the reply kind.
        rep.kind = NavSettings.getSetting(NavSettings.SettingKey.SETTINGS_KEY_MAP_SET);
        rep.info = profile;
        return MessageNano.toByteArray(rep);
    }


    public final String getDisclaimer() {
		return disclaimer;
	}

	public final String getTicketPurchaseUrl() {
		return ticketPurchaseUrl;
	}
	
	public final boolean isDeutscheBahn() {
		return deutscheBahn;
	}
	
    /**
     * Method to parse response data for a route; if an error occurs during parsing an exception is thrown.
     *
     * @param data Protobuffer data
     * @return parsed route
     * @throws RouteException exception parsing the data
     */
    public final CalculatedRoute parseRoute(byte[] data) throws RouteException {
        Request req = new Request();
        try {
            req.mergeFrom(CodedInputByteBufferNano.newInstance(data));
        } catch (IOException ioe) {
            throw new RouteException(" Invalid NavCore Response ", 2);
        }

        // A missing or zero status means success. Any other status is reported as "no route".
        if (req.status == null || req.status.intValue() == 0) {
            if (req.header != null) {
                RouteProtos.Session route = req.header;
                // route.type must be present: a null value throws NullPointerException instead of
                // RouteException.
                if (route == null || route.type.intValue() == 0) {
                    throw new RouteException(route == null ? "NULL route response" : " No Route Available ", 1);
                }
                Builder b = this.builder;
                // The destination is the last waypoint. This relies on encode() having put it
                // back.
                int ix = b.waypoints.size() - 1;
                Destination dest = b.waypoints.get(ix);
                // CalculatedRoute gets a read-only view of the builder's waypoints, not a copy.
                return new CalculatedRoute(route, dest.getLatitude(), dest.getLongitude(), b.getWaypoints());
            } else {
                throw new RouteException(" No Route Available ", 1);
            }
        }
        // The response carries an error status -- can't find route
        throw new RouteException(" No Route Available ", 1);
    }

    /**
     * Method to parse response data for multiple routes; if an error occurs during parsing an exception is thrown.
     *
     * @param data Protobuffer data
     * @return list of parsed routes
     * @throws RouteException exception parsing the data
     */
    public final ArrayList<CalculatedRoute> parseRoutes(byte[] data) throws RouteException {
        Request req = new Request();
        try {
            req.mergeFrom(CodedInputByteBufferNano.newInstance(data));
        } catch (IOException ioe) {
            throw new RouteException(" Invalid NavCore Response ", 2);
        }

        if (req.status == null || req.status.intValue() == 0) {
            if (req.header != null) {
                // items must be non-null. It may be empty, in which case only the main route is
                // returned.
                int numSubRoutes = req.items.length;
                ArrayList<CalculatedRoute> allRoutes = new ArrayList<CalculatedRoute>();
                RouteProtos.Session route = req.header;
                if (route == null || route.type.intValue() == 0) {
                    throw new RouteException(route == null ? "NULL route response" : " No Route Available ", 1);
                }
                
                // The flags are reset only when details or entries are missing. A reply with
                // entries but no matching key keeps the values from the previous parse.
                if(route.details != null && route.details.entries != null){
					
					for (AttachmentEntry attachEvent : route.details.entries) {
						// The key and field names are matched ignoring case. Once set, the flag
						// stays true for the rest of the loop.
						if("Deutsche Bahn".equalsIgnoreCase(attachEvent.key)){
							deutscheBahn = true;
							if(null != attachEvent.fields) {
								for (AttachmentField attachField : attachEvent.fields) {
									if(null != attachField.name) {
										if(attachField.name.equalsIgnoreCase("ticketPurchase")) {
											ticketPurchaseUrl = attachField.symbol;
										} else if(attachField.name.equalsIgnoreCase("disclaimer")) {
											disclaimer = attachField.hint;
										}
									}
								}
							}
						}
					}
				} else {
					disclaimer = null;
					ticketPurchaseUrl = null;
					deutscheBahn = false;
				}
                
                Builder b = this.builder;
                int ix = b.waypoints.size() - 1;
                Destination dest = b.waypoints.get(ix);
                // The main route is always at index 0, and sub-route i goes to index i + 1.
                allRoutes.add(0, new CalculatedRoute(route, dest.getLatitude(), dest.getLongitude(), b.getWaypoints()));
                
                if (numSubRoutes > 0) {
                    for (int i = 0; i < numSubRoutes; i++) {
                        route = req.items[i];
                        if (route == null || route.type.intValue() == 0) {
                            // One invalid sub-route fails the whole parse, even though earlier
                            // routes were already built.
                            throw new RouteException(route == null ? "NULL route response" : " No Route Available ", 1);
                        }
                        // Every sub-route uses the same final destination as the main route.
                        Destination subDest = b.waypoints.get(b.waypoints.size() - 1);
                        allRoutes.add(i + 1, new CalculatedRoute(route, subDest.getLatitude(), subDest.getLongitude(), b.getWaypoints()));
                    }

                }
                return allRoutes;
            } else {
                throw new RouteException(" No Route Available ", 1);
            }
        }
        // The response carries an error status -- can't find route
        throw new RouteException(" No Route Available ", 1);
    }
}
