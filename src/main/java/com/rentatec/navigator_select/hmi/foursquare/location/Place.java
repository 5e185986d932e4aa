package com.rentatec.navigator_select.hmi.foursquare.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.foursquare.attributes.AddressPhoneAttrs;
import com.rentatec.navigator_select.hmi.foursquare.attributes.CategoryAttrs;
import com.rentatec.navigator_select.hmi.foursquare.attributes.LocalInfoAttrs;
import com.rentatec.navigator_select.hmi.foursquare.attributes.PlaceLabelHelper;
import com.rentatec.navigator_select.hmi.foursquare.attributes.RatingAttrs;
import com.rentatec.navigator_select.hmi.foursquare.attributes.TransitStopAttrs;
import com.rentatec.navigator_select.hmi.foursquare.util.CoordinateConverter;
import com.rentatec.navigator_select.hmi.foursquare.util.CoordinateFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Encapsulates a place, lat/lon points with optional address and name.
 */
public class Place implements Parcelable {
	public static final String INTENT_EXTRAS_ID = "com.garmin.android.location.Place";
	public static final String INTENT_ARRAY_EXTRAS_ID = "com.garmin.android.location.Place[]";

	/**
	 * Place types.
	 */
	public enum PlaceType {
		POI, ADDRESS, CITY, COORDINATE, TRAFFIC, AIRPORT, CONTACT, LOCAL_SEARCH, PROXIMITY_POINT, INTERSECTION, SUGGESTION, TRANSIT_CHANGE, TRANSIT_STOP, WIKIPEDIA, FOURSQUARE, FACEBOOK, UNKNOWN
	}

	/**
	 * Integer coordinates from CoordinateConverter. Equals and hashCode use these with name and
	 * type, never the attributes.
	 */
	private final int mLat;
	private final int mLon;
	private final PlaceType mType;

	private String mName;
	private Bundle mAttributes = new Bundle();

	/**
	 * Constructs a place with the given type and integer lat/lon.
	 * 
	 * @param type
	 *            the place type
	 * @param lat
	 *            latitude
	 * @param lon
	 *            longitude
	 */
	public Place(PlaceType type, int lat, int lon) {
		mType = type;
		mLat = lat;
		mLon = lon;
	}

	/**
	 * The class loader is set on every call because setAttributes or the parcel constructor can
	 * install a bundle that has none.
	 */
	public Bundle getAttributes() {
		// Set the class loader so stored parcelables such as Address can be read back
		mAttributes.setClassLoader(NaviApp.getInstance().getClassLoader());
		return mAttributes;
	}

	public void setAttributes(Bundle attributes) {
		mAttributes = attributes;
	}

	/**
	 * Degrees are converted to the integer form once here. getDecimalLat and getDecimalLon convert
	 * them back.
	 */
	public Place(PlaceType type, double lat, double lon) {
		mType = type;
		mLat = CoordinateConverter.fromDegrees(lat);
		mLon = CoordinateConverter.fromDegrees(lon);
	}

	/**
	 * Instantiate a place using a Parcel object. Since {@link Address} implements
	 * {@link Parcelable}, the attributes keep their addresses.
	 */
	private Place(Parcel in) {
		mAttributes = in.readBundle();

		mType = (PlaceType) in.readSerializable();
		mLat = in.readInt();
		mLon = in.readInt();

		// Flag 1 means a name follows. With flag 0, mName stays null.
		boolean hasName = in.readInt() == 1;
		if (hasName) {
			mName = in.readString();
		}
	}

	/**
	 * Constructs a place with the given {@link android.location.Location} and
	 * type.
	 * 
	 * @param location
	 *            the location object backing this place
	 * @param type
	 *            the place type
	 */
	public Place(Location location, PlaceType type) {
		this(type, location.getLatitude(), location.getLongitude());
	}

	/**
	 * Gets the name associated with the place. May be an empty string if no
	 * name is given. Never null.
	 * 
	 * @return the name of the place
	 */
	public String getName() {
		return (mName == null) ? "" : mName;
	}

	/**
	 * Negative values are flipped and labelled south or west, so -33.8688 becomes "33.8688" with
	 * the south label. String.format uses the default locale, so the decimal separator may be a
	 * comma.
	 */
	public String formatCoords(Context context) {
		String lat = "", lon = "";

		double dLat = CoordinateConverter.toDegrees(getLat());
		double dLon = CoordinateConverter.toDegrees(getLon());

		if (dLat >= 0) {
			lat = context.getString(R.string.TXT_DRC_NORTH);
		} else {
			lat = context.getString(R.string.TXT_DRC_SOUTH);
			dLat *= -1;
		}
		if (dLon >= 0) {
			lon = context.getString(R.string.TXT_DRC_EAST);
		} else {
			lon = context.getString(R.string.TXT_DRC_WEST);
			dLon *= -1;
		}

		return String.format("%.4f %s, %.4f %s", dLat, lat, dLon, lon);
	}

	/**
	 * Gets the address string associated with the Place. If the the address
	 * information is available use it to generate a string. Otherwise generate
	 * a formatted coordinate string using {@link CoordinateFormatter}.
	 * 
	 * @param context
	 *            Used to format the coordinates.
	 * @return the address or coordinates of the place
	 */
	public String getDisplayString(Context context) {
		// An address that is empty after trimming falls back to coordinates on two lines, latitude
		// first.
		final StringBuilder builder = new StringBuilder();
		String address = null;

		if (AddressPhoneAttrs.hasAddress(this)) {
			PlaceLabelHelper.prepareAddress(this);
			address = PlaceLabelHelper.getFullAddress(this).trim();
		}

		if (!TextUtils.isEmpty(address)) {
			builder.append(address);
		} else {
			final CoordinateFormatter formatter = new CoordinateFormatter(context);
			double dLat = CoordinateConverter.toDegrees(getLat());
			double dLon = CoordinateConverter.toDegrees(getLon());

			builder.append(formatter.formatLatitude(dLat)).append("\n").append(
					formatter.formatLongitude(dLon));
		}

		return builder.toString();
	}

	/**
	 * Returns a phone number associated with the place. A stored display phone
	 * is preferred, otherwise the formatted phone of the address is used. May
	 * be null.
	 * 
	 * @return the phone number associated with the place
	 */
	public String getDisplayPhone() {

		// Returns null when there is neither a stored display phone nor an address phone.
		String displayPhone = null;

		// Phone number of the address, if any
		String phone = null;
		if (AddressPhoneAttrs.hasAddress(this)) {
			Address address = AddressPhoneAttrs.getAddress(this);
			phone = address.getPhone();
		}

		// Prefer an already formatted display phone
		String formattedPhone = AddressPhoneAttrs.getPhone(this);
		if (formattedPhone != null && formattedPhone.length() > 0) {
			displayPhone = formattedPhone;
		} else if (!TextUtils.isEmpty(phone)) {
			// Otherwise format the phone of the address
			displayPhone = PhoneNumberUtils.formatNumber(phone);
		}

		return displayPhone;
	}

	/**
	 * Gets the name and address string associated with the Place. If the the
	 * address information is available use it to generate a string. Otherwise
	 * generate a formatted coordinate string using {@link CoordinateFormatter}.
	 * 
	 * @param context
	 *            Used to format the coordinates.
	 * @return the name and address of the place
	 */
	public String getDisplayStringWithName(Context context) {
		final StringBuilder builder = new StringBuilder(getName());
		builder.append("\n").append(getDisplayString(context));

		return builder.toString();
	}

	/**
	 * Gets a subtitle for the Place, built from its address information
	 * depending on the place type.
	 * 
	 * @return the subtitle of the place, or null
	 */
	public String getSubtitle() {
		String subtitle = null;

		Address address = AddressPhoneAttrs.getAddress(this);
		switch (mType) {
		case ADDRESS:
			subtitle = PlaceLabelHelper.getShortAddress(this);
			break;
		case AIRPORT:
			if (address == null)
				break;
			// use the admin area, or the country name if there is none
			String otherInformation = null;
			if (TextUtils.isEmpty(address.getAdminArea()))
				otherInformation = address.getCountryName();
			else
				otherInformation = address.getAdminArea();

			if (!TextUtils.isEmpty(otherInformation))
				subtitle = address.getLocality() + ", " + otherInformation;
			else
				subtitle = address.getLocality();
			break;
		case CITY:
			// don't show address subtitle for cities
			subtitle = null;
			break;
		case INTERSECTION:
			subtitle = PlaceLabelHelper.getShortAddress(this);
			break;
		case POI:
		default:
			if (address != null) {
				subtitle = address.getAddressLine(0);

				// Fall back to the thoroughfare/street
				if (subtitle == null || subtitle.length() <= 0) {
					subtitle = address.getThoroughfare();
				}

				if (subtitle == null || subtitle.length() <= 0) {
					subtitle = null;
					String thoroughFare = PlaceLabelHelper.getShortAddress(this);

					// A short address of one character or less is treated as empty.
					if (thoroughFare == null || thoroughFare.length() <= 1) {
						// Do nothing, allow the subtitle to be null
					} else {
						subtitle = thoroughFare;
					}
				}
			}
		}

		return subtitle;
	}

	/**
	 * Returns the latitude, as an integer, associated with this place.
	 */
	public int getLat() {
		return mLat;
	}

	public double getDecimalLat() {
		return CoordinateConverter.toDegrees(getLat());
	}

	/**
	 * Returns the longitude, as an integer, associated with this place.
	 */
	public int getLon() {
		return mLon;
	}

	public double getDecimalLon() {
		return CoordinateConverter.toDegrees(getLon());
	}

	/**
	 * Sets the name of this place.
	 */
	public void setName(String name) {
		// The name is mirrored into the stored address's feature name. An address attached later
		// does not receive it.
		Address address = AddressPhoneAttrs.getAddress(this);
		if (address != null) {
			address.setFeatureName(name);
		}
		mName = name;
	}

	/**
	 * Binary format, version 6. Field order must match createFromByteArray exactly, and a new
	 * field needs a version bump plus a version check there so older data still reads. Missing
	 * strings are written as "", so they read back as empty strings, not null. writeUTF throws
	 * UTFDataFormatException, an IOException, for strings over 65535 encoded bytes.
	 */
	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(arrayStream);

		final int version = 6;

		/* Set the version of this data stream */
		dataStream.writeInt(version);

		/* Place Type */
		dataStream.writeUTF(getType().name());

		/* Name of the place */
		if (!TextUtils.isEmpty(mName)) {
			dataStream.writeBoolean(true);
			dataStream.writeUTF(mName);
		} else {
			dataStream.writeBoolean(false);
		}

		/* lat/lon of the place */
		dataStream.writeInt(getLat());
		dataStream.writeInt(getLon());

		/* Check if we have an address */
		if (AddressPhoneAttrs.hasAddress(this)) {
			dataStream.writeBoolean(true);

			Address address = AddressPhoneAttrs.getAddress(this);

			// Only the language of the address locale is kept. Its country and variant are lost.
			String locale = address.getLocale().getLanguage();
			if (!TextUtils.isEmpty(locale)) {
				dataStream.writeUTF(locale);
			} else {
				dataStream.writeUTF("");
			}

			String adminArea = address.getAdminArea();
			if (!TextUtils.isEmpty(adminArea)) {
				dataStream.writeUTF(adminArea);
			} else {
				dataStream.writeUTF("");
			}

			String count_code = address.getCountryCode();
			if (!TextUtils.isEmpty(count_code)) {
				dataStream.writeUTF(count_code);
			} else {
				dataStream.writeUTF("");
			}

			String count_name = address.getCountryName();
			if (!TextUtils.isEmpty(count_name)) {
				dataStream.writeUTF(count_name);
			} else {
				dataStream.writeUTF("");
			}

			String county = address.getLocality();
			if (!TextUtils.isEmpty(county)) {
				dataStream.writeUTF(county);
			} else {
				dataStream.writeUTF("");
			}

			// This is -1 when the address has no lines, so no lines are written and the reader's
			// loop reads none.
			int maxAddressLineIndex = address.getMaxAddressLineIndex();
			dataStream.writeInt(maxAddressLineIndex);

			for (int i = 0; i <= maxAddressLineIndex; i++) {
				String line = address.getAddressLine(i);
				if (!TextUtils.isEmpty(line)) {
					dataStream.writeUTF(line);
				} else {
					dataStream.writeUTF("");
				}
			}

			String aPhone = address.getPhone();
			if (!TextUtils.isEmpty(aPhone)) {
				dataStream.writeUTF(aPhone);
			} else {
				dataStream.writeUTF("");
			}

			// The display phone sits inside the address section, so it is persisted only when an
			// address exists.
			String phone = AddressPhoneAttrs.getPhone(this);
			if (!TextUtils.isEmpty(phone)) {
				dataStream.writeUTF(phone);
			} else {
				dataStream.writeUTF("");
			}

			String postcode = address.getPostalCode();
			if (!TextUtils.isEmpty(postcode)) {
				dataStream.writeUTF(postcode);
			} else {
				dataStream.writeUTF("");
			}

			String subAdminArea = address.getSubAdminArea();
			if (!TextUtils.isEmpty(subAdminArea)) {
				dataStream.writeUTF(subAdminArea);
			} else {
				dataStream.writeUTF("");
			}

			String throughFare = address.getThoroughfare();
			if (!TextUtils.isEmpty(throughFare)) {
				dataStream.writeUTF(throughFare);
			} else {
				dataStream.writeUTF("");
			}

			String url = address.getUrl();
			if (!TextUtils.isEmpty(url)) {
				dataStream.writeUTF(url);
			} else {
				dataStream.writeUTF("");
			}

		} else {
			dataStream.writeBoolean(false);
		}

		/* Local Search Info */
		boolean ldesc = !TextUtils.isEmpty(getAttributes().getString("place.local_description"));
		boolean lemail = LocalInfoAttrs.hasEmail(this);
		boolean lhours = LocalInfoAttrs.hasHours(this);
		boolean llink = !TextUtils.isEmpty(getAttributes().getString("place.local_link"));
		boolean lreport = !TextUtils.isEmpty(getAttributes().getString("place.local_report_link"));
		boolean lurl = LocalInfoAttrs.hasUrl(this);

		// The section is written if any of the six fields is set. All six are then written,
		// missing ones as "".
		if (ldesc || lemail || lhours || llink || lreport || lurl) {
			dataStream.writeBoolean(true);
			String desc = null;
			if (this != null) {
				Bundle attributes = getAttributes();
				if (attributes != null) {
					desc = attributes.getString("place.local_description");
				}
			}
			if (!TextUtils.isEmpty(desc)) {
				dataStream.writeUTF(desc);
			} else {
				dataStream.writeUTF("");
			}
			String email = LocalInfoAttrs.getEmail(this);
			if (!TextUtils.isEmpty(email)) {
				dataStream.writeUTF(email);
			} else {
				dataStream.writeUTF("");
			}
			String hours = LocalInfoAttrs.getHours(this);
			if (!TextUtils.isEmpty(hours)) {
				dataStream.writeUTF(hours);
			} else {
				dataStream.writeUTF("");
			}
			String link = LocalInfoAttrs.getLink(this);
			if (!TextUtils.isEmpty(link)) {
				dataStream.writeUTF(link);
			} else {
				dataStream.writeUTF("");
			}
			String reportLink = null;
			if (this != null) {
				Bundle attributes = getAttributes();
				if (attributes != null) {
					reportLink = attributes.getString("place.local_report_link");
				}
			}
			if (!TextUtils.isEmpty(reportLink)) {
				dataStream.writeUTF(reportLink);
			} else {
				dataStream.writeUTF("");
			}
			String url = LocalInfoAttrs.getUrl(this);
			if (!TextUtils.isEmpty(url)) {
				dataStream.writeUTF(url);
			} else {
				dataStream.writeUTF("");
			}
		} else {
			dataStream.writeBoolean(false);
		}

		/* Transit Stop Info */
		int nodeId = TransitStopAttrs.getNodeId(this);
		int mapId = TransitStopAttrs.getMapId(this);
		// Both ids must be non-zero. A stop with either id 0 is written as absent.
		if (nodeId != 0
				&& mapId != 0) {
			dataStream.writeBoolean(true);
			dataStream.writeInt(nodeId);
			dataStream.writeInt(mapId);
		} else {
			dataStream.writeBoolean(false);
		}

		if (CategoryAttrs.hasCategory(this)) {
			dataStream.writeBoolean(true);
			dataStream.writeUTF(CategoryAttrs.getCategory(this));
		} else {
			dataStream.writeBoolean(false);
		}
		
		if (RatingAttrs.hasRating(this)) {
			dataStream.writeBoolean(true);
			dataStream.writeFloat(RatingAttrs.getRating(this));
		} else {
			dataStream.writeBoolean(false);
		}
		
		dataStream.flush();
		arrayStream.flush();

		/* Get the buffer */
		final byte[] buffer = arrayStream.toByteArray();
		dataStream.close();
		arrayStream.close();

		return buffer;
	}

	/**
	 * Fields gated by version are: type from 3 (otherwise UNKNOWN), name flag from 4 (earlier
	 * versions always hold a name string), transit from 2, category from 5 and rating from 6. The
	 * address and local info sections are read for every version. An unknown type name makes
	 * valueOf throw IllegalArgumentException, and truncated data throws EOFException.
	 */
	public static Place createFromByteArray(byte[] store) throws IOException {
		ByteArrayInputStream arrayStream = new ByteArrayInputStream(store);
		DataInputStream dataStream = new DataInputStream(arrayStream);

		int version = dataStream.readInt();

		PlaceType type;

		if (version >= 3)
			type = PlaceType.valueOf(dataStream.readUTF());
		else
			type = PlaceType.UNKNOWN;

		String name = null;
		int lat = 0;
		int lon = 0;

		if (version >= 4) {
			if (dataStream.readBoolean()) {
				name = dataStream.readUTF();
			}
		} else {
			name = dataStream.readUTF();
		}

		lat = dataStream.readInt();
		lon = dataStream.readInt();

		Place place = new Place(type, lat, lon);

		// setName runs before the address is attached, so the address feature name is not set from
		// it.
		place.setName(name);

		/* Address section of the place saved */
		if (dataStream.readBoolean()) {
			// Only the stored language is used to build the locale.
			Address address = new Address(new Locale(dataStream.readUTF()));

			address.setAdminArea(dataStream.readUTF());
			address.setCountryCode(dataStream.readUTF());
			address.setCountryName(dataStream.readUTF());
			address.setLocality(dataStream.readUTF());

			int maxIndex = dataStream.readInt();

			for (int i = 0; i <= maxIndex; i++) {
				address.setAddressLine(i, dataStream.readUTF());
			}

			address.setPhone(dataStream.readUTF());
			// An empty display phone is dropped by setPhone instead of being stored as "".
			AddressPhoneAttrs.setPhone(place, dataStream.readUTF());

			address.setPostalCode(dataStream.readUTF());
			address.setSubAdminArea(dataStream.readUTF());
			address.setThoroughfare(dataStream.readUTF());
			address.setUrl(dataStream.readUTF());

			AddressPhoneAttrs.setAddress(place, address);
		}

		/* Local search info */
		if (dataStream.readBoolean()) {
			LocalInfoAttrs.setDescription(place, dataStream.readUTF());
			String email = dataStream.readUTF();
			place.getAttributes().putString("place.local_email", email);
			String hours = dataStream.readUTF();
			place.getAttributes().putString("place.local_hours", hours);
			String link = dataStream.readUTF();
			place.getAttributes().putString("place.local_link", link);
			String reportLink = dataStream.readUTF();
			place.getAttributes().putString("place.local_report_link", reportLink);
			String url = dataStream.readUTF();
			place.getAttributes().putString("place.local_url", url);
		}

		/* Transit Stop */
		if (version >= 2) {
			if (dataStream.readBoolean()) {
				int nodeId = dataStream.readInt();
				int mapId = dataStream.readInt();

				TransitStopAttrs.setNodeId(place, nodeId);
				TransitStopAttrs.setMapId(place, mapId);
			}
		}

		if (version >= 5) {
			if (dataStream.readBoolean()) {
				CategoryAttrs.setCategory(place, dataStream.readUTF());
			}
		}
		
		if (version >= 6) {
			if (dataStream.readBoolean()) {
				float rating = dataStream.readFloat();
				place.getAttributes().putFloat("android.location.Rating", rating);  
			}
		}
		
		dataStream.close();
		arrayStream.close();

		return place;
	}

	/**
	 * Returns the type of place.
	 * 
	 * @return place type
	 */
	public PlaceType getType() {
		return mType;
	}

	@Override
	public int describeContents() {
		// Delegates so the file-descriptor flag reflects the attributes bundle.
		return mAttributes.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor.
		mAttributes.writeToParcel(dest, flags);
		dest.writeSerializable(mType);
		dest.writeInt(mLat);
		dest.writeInt(mLon);
		if (mName == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(1);
			dest.writeString(mName);
		}
	}

	public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
		@Override
		public Place createFromParcel(Parcel source) {
			return new Place(source);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};

	public void attachToIntent(Intent intent) {
		intent.putExtra(Place.INTENT_EXTRAS_ID, this);
	}

	public static void removePlaceFromIntent(Intent intent) {
		intent.removeExtra(Place.INTENT_EXTRAS_ID);
	}
	
	public static void removePlacesFromIntent(Intent intent) {
		intent.removeExtra(Place.INTENT_ARRAY_EXTRAS_ID);
	}

	public static Place getFromIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Returns null when the intent has no extras or no place under the key.
		return extras == null ? null : (Place) extras.getParcelable(Place.INTENT_EXTRAS_ID);
	}

	public static boolean hasPlaceAttached(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null)
				return extras.containsKey(Place.INTENT_EXTRAS_ID);
		}

		return false;
	}

	public static void attachToIntent(Intent intent, Place places[]) {
		intent.putExtra(Place.INTENT_ARRAY_EXTRAS_ID, places);
	}

	public static Place[] getPlacesFromIntent(Intent intent) {
		Place[] rval = null;

		Bundle extras = intent.getExtras();
		if (extras != null) {
			// getParcelableArray returns Parcelable[], which cannot be cast to Place[], so the
			// elements are copied into a new array. arraycopy throws ArrayStoreException if an
			// element is not a Place.
			Parcelable[] parcelables = extras.getParcelableArray(Place.INTENT_ARRAY_EXTRAS_ID);
			if (parcelables != null) {
				rval = new Place[parcelables.length];
				System.arraycopy(parcelables, 0, rval, 0, rval.length);
			}
		}

		return rval;
	}

	/**
	 * Creates a Place from a geo Uri.
	 * 
	 * @param uri
	 *            The uri containing the Place data.
	 * @param type
	 *            the place type
	 * @return A Place, or null.
	 */
	public static Place getFromGeoUri(Uri uri, PlaceType type) {
		// Expects a scheme-specific part like "52.52,13.405?n=Home". Text after '?' is ignored
		// here and parsed by parseUriQuery. With fewer than two comma-separated parts the place
		// sits at 0,0, and a non-numeric coordinate returns null.
		double lat_int = 0.0;
		double lon_int = 0.0;
		Place place = null;

		String geo = uri.getSchemeSpecificPart();

		String query = ((geo.indexOf("?") > 0) ? geo.substring(0, geo.indexOf("?")) : geo);

		String[] cords = query.split(",");

		try {

			if (cords.length >= 2) {
				String lat = cords[0];
				String lon = cords[1];

				lat_int = Double.parseDouble(lat);
				lon_int = Double.parseDouble(lon);
			}

			place = new Place(type, lat_int, lon_int);

			place = parseUriQuery(uri.getQuery(), place);

		} catch (NumberFormatException e) {
			place = null;
		}

		return place;
	}

	private static Place parseUriQuery(String query, Place place) {
		if (query != null) {
			final UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
			sanitizer.setAllowUnregisteredParamaters(true);
			sanitizer.registerParameter("n", UrlQuerySanitizer.getAllButNulLegal());
			sanitizer.registerParameter("a1", UrlQuerySanitizer.getAllButNulLegal());
			sanitizer.registerParameter("a2", UrlQuerySanitizer.getAllButNulLegal());
			sanitizer.registerParameter("a3", UrlQuerySanitizer.getAllButNulLegal());
			sanitizer.registerParameter("a4", UrlQuerySanitizer.getAllButNulLegal());
			sanitizer.registerParameter("t", UrlQuerySanitizer.getSpaceLegal());
			sanitizer.registerParameter("l", UrlQuerySanitizer.getSpaceLegal());

			sanitizer.parseQuery(query);

			// namedPlace stays true while no name has been set, and only then does the first
			// address line become the name.
			boolean namedPlace = true;

			// Name, if it's defined
			final String name = sanitizer.getValue("n");
			if (!TextUtils.isEmpty(name)) {
				namedPlace = false;
				place.setName(name);
			}

			// Build an address
			boolean foundAddress = false;
			final Address address = new Address(Locale.getDefault());

			// Parse the address lines; the first one names an unnamed place
			for (int i = 1; i < 5; ++i) {
				final String param = "a" + i;
				if (sanitizer.hasParameter(param)) {
					final String addr = sanitizer.getValue(param);
					if (addr != null) {
						address.setAddressLine(i - 1, addr);

						if (namedPlace) {
							namedPlace = false;
							foundAddress = true;
							place.setName(addr);
						}
					}
				}
			}

			// Phone number, if it's defined
			if (sanitizer.hasParameter("t")) {
				address.setPhone(sanitizer.getValue("t"));
			}

			// The address, with any phone, is attached only when an address line supplied the
			// name, so a query with n keeps no address.
			if (foundAddress) {
				AddressPhoneAttrs.setAddress(place, address);
			}
		}

		return place;
	}

	public static boolean hasPlacesAttached(Intent intent) {
		boolean rval = false;

		Bundle extras = intent.getExtras();
		if (extras != null) {
			rval = extras.containsKey(Place.INTENT_ARRAY_EXTRAS_ID);
		}

		return rval;
	}

	/**
	 * Attributes are excluded, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mLat;
		result = prime * result + mLon;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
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
		Place other = (Place) obj;
		if (mLat != other.mLat)
			return false;
		if (mLon != other.mLon)
			return false;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mType != other.mType)
			return false;
		return true;
	}
}
