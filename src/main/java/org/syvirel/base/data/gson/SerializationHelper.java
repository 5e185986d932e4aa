package org.syvirel.base.data.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.syvirel.base.data.SyvirelActivity;
import org.syvirel.base.data.SyvirelBase;
import org.syvirel.base.data.SyvirelCarShare;
import org.syvirel.base.data.SyvirelConnection;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelDeviceInfo;
import org.syvirel.base.data.SyvirelEvent;
import org.syvirel.base.data.SyvirelFavorite;
import org.syvirel.base.data.SyvirelGeoPos;
import org.syvirel.base.data.SyvirelMessageCategory;
import org.syvirel.base.data.SyvirelNotification;
import org.syvirel.base.data.SyvirelPrivacySettings;
import org.syvirel.base.data.SyvirelProfileBase;
import org.syvirel.base.data.SyvirelRelation;
import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.data.SyvirelUserClient;
import org.syvirel.base.data.SyvirelUserGender;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelUserRegistrationData;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelConnectionType;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelEventType;
import org.syvirel.base.data.types.SyvirelNotificationType;
import org.syvirel.base.data.types.SyvirelRelationType;
import org.syvirel.base.data.types.SyvirelRelationshipTypes;
import org.syvirel.base.data.types.SyvirelRideCategory;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.types.SyvirelRideUpdateBehavior;
import org.syvirel.base.data.types.SyvirelWaypointType;
import org.syvirel.base.hint.SyvirelHint;
import org.syvirel.common.CommonConstants;
import org.syvirel.common.data.helper.DayDate;
import org.syvirel.common.data.helper.RawDate;
import org.syvirel.common.exception.CommonError;
import org.syvirel.common.exception.TechnicalException;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public class SerializationHelper {

    /**
     * The <code>logging tag</code> of this class.
     */
    protected final String TAG = Utils.getTag(this);

    /**
     * Keys of the first-level wrapper object: singular for a single object, plural for an array.
     * Each key is used both when writing and when looking up responses for its type, so renaming
     * one changes both directions.
     */
    private static final String RegisterUserSection = "user";
    private static final String ProfileSection = "profile";
    private static final String ConnectionSection = "connection";
    private static final String ConnectionArraySection = "connections";   
    private static final String RideSearchSection = "ride_search";
    private static final String RideSearchArraySection = "ride_searches";
    private static final String RideOfferSection = "ride_offer";
    private static final String RideOfferArraySection = "ride_offers";
    /**
     * Not a section: this is the key inside each element of "rides" that selects offer or search.
     */
    private static final String RideScheduleArrayObjType = "type";
    private static final String RideScheduleArraySection = "rides";    
    private static final String WaypointArraySection = "waypoints";
    private static final String GeoPosSection = "position";
    private static final String UserProfileArraySection = "users";
    private static final String VehicleSection = "vehicle";
    private static final String VehicleArraySection = "vehicles";
    private static final String FavoriteSection = "favorite";
    private static final String FavoriteArraySection = "favorites";
    private static final String DeviceSection = "device";
    private static final String DeviceArraySection = "devices";
    private static final String PrivacySettingsSection = "privacy_settings";
    private static final String ActivityArraySection = "activities";
    private static final String NotificationArraySection = "notifications";
    private static final String CarShareArraySection = "carshare_vehicles";
    private static final String CarShareSection = "carshare_vehicle";
    private static final String EventArraySection = "events";
    private static final String RelationSection = "relation";
    private static final String RelationArraySection = "relations";
    private static final String PrivConvSection = "conversation";
    private static final String PrivConvArraySection = "conversations";
    private static final String PrivConvMessageSection = "message";
    private static final String PrivConvMessageArraySection = "messages";
    private static final String UserClientSection = "client";
    private static final String UserClientArraySection = "clients";
    
    /**
     * One Gson instance per helper, built once in the constructor and reused for every call.
     */
    private final Gson gson;
    
    private static Gson createGsonInstance() {
        // registerTypeAdapter binds each adapter to exactly that type, not to its subclasses. A
        // field declared as a subclass of SyvirelProfileBase is therefore handled by Gson's
        // reflective default, not by GsonProfileBaseAdapter.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(SyvirelToken.class, new GsonTokenAdapter());
        gsonBuilder.registerTypeAdapter(SyvirelUserGender.class, new GsonUserGenderAdapter());
        gsonBuilder.registerTypeAdapter(RawDate.class, new GsonRawDateAdapter());
        
        // register day date adapter
        GsonDayDateAdapter dayDateAdapter = new GsonDayDateAdapter();
        gsonBuilder.registerTypeAdapter(DayDate.class, dayDateAdapter);
        
        // register ride category adapter
        GsonRideCategoryAdapter rideCatAdapter = new GsonRideCategoryAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelRideCategory.class, rideCatAdapter);
        
        // register ride match category adapter
        GsonRideMatchCategoryAdapter rideMatchCategoryAdapter = new GsonRideMatchCategoryAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelRideMatchCategory.class, rideMatchCategoryAdapter);
        
        // register message category adapter
        GsonMessageCategoryAdapter messageCategoryAdapter = new GsonMessageCategoryAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelMessageCategory.class, messageCategoryAdapter);
        
        // register notification type adapter
        GsonNotificationTypeAdapter notificationTypeAdapter = new GsonNotificationTypeAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelNotificationType.class, notificationTypeAdapter);
        
        // register ride update behavior adapter
        GsonRideUpdateBehaviorAdapter rideUpdateBehaviorAdapter = new GsonRideUpdateBehaviorAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelRideUpdateBehavior.class, rideUpdateBehaviorAdapter);
        
        // register ride waypoint type adapter
        GsonWaypointTypeAdapter gsonWaypointTypeAdapter = new GsonWaypointTypeAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelWaypointType.class, gsonWaypointTypeAdapter);
        
        // register connection type adapter
        GsonConnectionTypeAdapter gsonConnectionTypeAdapter = new GsonConnectionTypeAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelConnectionType.class, gsonConnectionTypeAdapter);
        
        // register relation type adapter
        GsonRelationTypeAdapter gsonRelationTypeAdapter = new GsonRelationTypeAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelRelationType.class, gsonRelationTypeAdapter);
        
        // register SyvirelRelationshipType adapter
        GsonRelationshipTypeAdapter relationshipTypeAdapter = new GsonRelationshipTypeAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelRelationshipTypes.class, relationshipTypeAdapter);
        
        // register profile base adapter
        GsonProfileBaseAdapter profileBaseAdapter = new GsonProfileBaseAdapter();
        gsonBuilder.registerTypeAdapter(SyvirelProfileBase.class, profileBaseAdapter);
        
        // generic date parser
        JsonDeserializer<Date> deser = new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                    JsonDeserializationContext context)
                    throws JsonParseException {
                
                // try to parse locale time zone
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                // The first pattern expects a numeric offset, as in "2012-05-01T10:00:00+0200".
                // Both formats are created per call because SimpleDateFormat keeps mutable parse
                // state and is not thread-safe.
                Date retval = null;
                try {
                    retval = format1.parse(json.getAsString());
                } catch (ParseException e) {
                    // try to parse UTC
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    // A trailing literal 'Z' fails the first pattern. Here the quoted Z is read as
                    // UTC, so "2012-05-01T10:00:00Z" becomes 10:00 UTC; without setTimeZone it
                    // would be read in the device's default zone.
                    format2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        // If both patterns fail, the error is swallowed and the field becomes null
                        // instead of aborting the whole document.
                        retval = format2.parse(json.getAsString());
                    } catch (ParseException e2) {
                    }
                }
                
                // return date object (may be null due to error)
                return retval;
            }
        };
        // This is a deserializer only, so it applies when reading java.util.Date fields; writing a
        // Date still uses Gson's default format, not these patterns. RawDate and DayDate fields
        // use their own adapters registered above.
        gsonBuilder.registerTypeAdapter(Date.class, deser);
        
        // exclusion strategy
        gsonBuilder.setExclusionStrategies(new SyvirelGsonExclusion());
        
        // serialize null values
        gsonBuilder.serializeNulls();
        
        // pretty printing (debug)
        if (CommonConstants.DEBUG_MODE_ENABLED) {
            // Pretty printing affects only gson.toJson, that is serializeToJsonPlain. The section
            // methods build a JsonElement and call toString(), which gives compact JSON even in
            // debug mode.
            gsonBuilder.setPrettyPrinting();
        }
        
        Gson gson = gsonBuilder.create();
        return gson;
    }
    
    /**
     * Constructor.
     * 
     */
    public SerializationHelper() {
        super();
        
        // create Gson instance
        gson = createGsonInstance();
    }

    /**
     * Serializes the passed Java object into JSON.
     * 
     * @param source The Java object to be serialized into JSON
     * @return JSON representation of the passed object
     */
    public String serializeToJsonPlain(Object source) {
        // return serialized Java object as JSON
        return gson.toJson(source, source.getClass());
    }

    /**
     * Serializes the passed Java object into JSON. The {@code section}
     * will be set as first-level element of the resulting JSON. If the
     * {@code section} value is {@code null}, no first-level enclosing
     * element will be created.
     * 
     * @param source The Java object to be serialized into JSON
     * @param section The first-level element of the JSON object
     * @return JSON representation of the passed object
     */
    private String serializeObjectWithSection(Object source, String section) {
        
        // serialize source Java object into JSON element description
        JsonElement jsonElement = gson.toJsonTree(source, source.getClass());
        
        // check if section is specified
        if (section != null) {
            // embedd serialized object inside JSON object
            JsonObject jsonObject = new JsonObject();
            // Example: section "ride_offer" turns {...} into {"ride_offer":{...}}. The runtime
            // class of source is used, so subclass fields are included; source must not be null.
            jsonObject.add(section, jsonElement);
            jsonElement = jsonObject;
        }
        
        // return final JSON objects as string
        return jsonElement.toString();
    }

    /**
     * Serializes a {@link SyvirelToken} object into a string without an enclosing section.
     * 
     * @param token the token object
     * @return the string representation of the passed {@link SyvirelToken} object
     */
    public String serializeToken(SyvirelToken token) {
        // Written without a wrapper, which matches deserializeToken reading the document without a
        // section.
        return serializeObjectWithSection(token, null);
    }

    /**
     * Deserializes and converts a string into a {@link SyvirelToken} object.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelToken} object
     */
    public SyvirelToken deserializeToken(String json) {
        // With a null section, the whole document is mapped onto SyvirelToken.
        return (SyvirelToken) deserializeObject(json, null, SyvirelToken.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelRideBase} objects.
     * The objects type (i.e. offer/search) is determined by means of the JSON attribute
     * {@code type}.
     * 
     * <p>Notice that the complex JSON response from the Syvirel service is served, which
     * might contain additional, potentially unsupported, data. Consequently, only the
     * subsection <em>rides</em> is parsed and converted into Java objects.</p>
     * 
     * @param json the string to be deserialized
     * @param isInRideScheduleUseCase whether the method was called from within the
     *          ride schedule use case or not
     * @return the list of deserialized {@link SyvirelRideBase} objects (or {@code null} if the
     *          section {@code rides} is missing)
     */
    public List<SyvirelRideBase> deserializeRideBaseArrayWithSection(String json,
            boolean isInRideScheduleUseCase) {
        
        // parse JSON string
        long start = System.currentTimeMillis();
        // Malformed JSON throws from the parser, and nothing in this method catches it.
        JsonElement elem = new JsonParser().parse(json);
        long end = System.currentTimeMillis();
        CommonLogger.v(TAG, "+++ parsing duration: " + (end - start) + "ms");
        
        // init return value
        List<SyvirelRideBase> ret = null;
        
        // retrieve  element
        if (elem instanceof JsonObject && elem.getAsJsonObject().has(RideScheduleArraySection)) {
            JsonObject jsonObject = elem.getAsJsonObject();
            
            // iterate over all elements of the ride elements array...
            JsonArray jArray = jsonObject.get(RideScheduleArraySection).getAsJsonArray();
            // The capacity is only an upper bound, because elements without a usable type are
            // skipped.
            ret = new ArrayList<SyvirelRideBase>(jArray.size());
            for (int i = 0; i < jArray.size(); i++) {
                JsonObject jObj = jArray.get(i).getAsJsonObject();

                // extract element type (will be either offer or search...)
                if (!jObj.has(RideScheduleArrayObjType)) {
                    // could be something else... e.g. a new sync object type which is not supported by the client yet
                    CommonLogger.w(TAG, "element " + i + " has no type key: " + jObj.toString());
                }
                else {
                    // get element type
                    String jsonType = jObj.get(RideScheduleArrayObjType).getAsString();
                    SyvirelElementType elementType = SyvirelElementType.fromString(jsonType);
                    
                    // seems to be valid - try to process it...
                    SyvirelRideType jType = elementType.toRideType();
                    // Elements whose type maps to SyvirelRideType.None are logged and skipped, so an
                    // element type the client does not know does not fail the whole list.
                    if (jType == SyvirelRideType.None) {
                        // could be something else... e.g. a new sync object type which is not supported by the client yet
                        CommonLogger.w(TAG, "element " + i + " has invalid ride type: " + jObj.toString());
                    } else {
                        // Offer maps to SyvirelRideOffer and every other ride type to
                        // SyvirelRideSearch. The element is mapped without a section because it is
                        // already the inner object. Outside the ride schedule use case, a ride
                        // without ident is logged and left out.
                        SyvirelRideBase syvirelBase = (SyvirelRideBase) deserializeObject(jObj, null,
                                jType == SyvirelRideType.Offer ? SyvirelRideOffer.class : SyvirelRideSearch.class);
                        
                        // check ident (the only mandatory attribute)
                        if (syvirelBase != null && syvirelBase.getIdent() == null && !isInRideScheduleUseCase) {
                            // ident is unknown, but that is required on the client side; skip object;
                            // but when executing the ride schedule use case, that is allowed...
                            CommonLogger.e(TAG, "Object ident is unknown; object will NOT be returnedt; object: " + syvirelBase);
                        }
                        else {
                            // valid to be added to the result list...
                            ret.add(syvirelBase);
                        }
                    }
                }
            }
        }
        else {
            // log as warning
            CommonLogger.w(TAG, "section " + RideScheduleArraySection
                    + " not found or element is no JsonObject: " + elem);
        }
        
        return ret;
    }
    
    /**
     * Serializes a {@link SyvirelRideSearch} object into a string. The
     * ride search object will be embedded in a first-level section {@code ride_search}.
     * 
     * @param rideSearch the ride search object
     * @return the string representation of the {@link SyvirelRideSearch} object 
     */
    public String serializeRideSearchWithSection(SyvirelRideSearch rideSearch) {
        return serializeObjectWithSection(rideSearch, RideSearchSection);
    }
    
    /**
     * Deserializes and converts a string into a {@link SyvirelRideSearch} object. See
     * {@link #deserializeSyvirelBaseObject(String, String, Class, boolean)} for more information.
     * 
     * @param json the string to be deserialized
     * @param isInRideScheduleUseCase whether the method was called from within the
     *          ride schedule use case or not
     * @return the deserialized {@link SyvirelRideSearch} object (or {@code null} in case of error)
     */
    public SyvirelRideSearch deserializeRideSearchWithSection(String json,
            boolean isInRideScheduleUseCase) {
        
        SyvirelRideSearch rideSearch = (SyvirelRideSearch) deserializeSyvirelBaseObject(
                json, RideSearchSection, SyvirelRideSearch.class, isInRideScheduleUseCase);
        
        // initialize base class
        if (rideSearch != null) {
            // initialize() runs after deserialization, and only on a non-null result, that is
            // after the ident check has passed.
            rideSearch.initialize();
        }
        
        return rideSearch;
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelRideSearch} objects.
     * The array of ride search objects is expected to be embedded and resolvable via the
     * first-level section {@code ride_searches}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    public List<SyvirelRideSearch> deserializeRideSearchArrayWithSection(String json) {
        
        List<? extends SyvirelBase> baseList =
                deserializeSyvirelBaseArrayWithSection(json, RideSearchArraySection,
                        SyvirelRideSearch.class);
        
        // The unchecked cast holds because every element was deserialized as SyvirelRideSearch and
        // nulls were already filtered out.
        @SuppressWarnings("unchecked")
        List<SyvirelRideSearch> rideSearches = (List<SyvirelRideSearch>) baseList;
        
        // initialize base class for all elements
        for (SyvirelRideBase currSearch : rideSearches) {
            // Every returned search is initialized. The list never holds null, so no null check is
            // needed here.
            currSearch.initialize();
        }
        
        // return the same list (but of type SyvirelRideSearch)
        return rideSearches;
    }
    
    /**
     * Serializes a {@link SyvirelRideOffer} object into a string. The ride offer
     * object will be embedded in a first-level section {@code ride_offer}.
     * 
     * @param rideOffer the ride offer object
     * @return the string representation of the passed {@link SyvirelRideOffer} object
     */
    public String serializeRideOfferWithSection(SyvirelRideOffer rideOffer) {
        return serializeObjectWithSection(rideOffer, RideOfferSection);
    }
    
    /**
     * Deserializes and converts a string into a {@link SyvirelRideOffer} object. See
     * {@link #deserializeSyvirelBaseObject(String, String, Class, boolean)} for more information.
     * 
     * @param json the string to be deserialized
     * @param isInRideScheduleUseCase whether the method was called from within the
     *          ride schedule use case or not
     * @return the deserialized {@link SyvirelRideOffer} object (or {@code null} in case of error)
     */
    public SyvirelRideOffer deserializeRideOfferWithSection(String json,
            boolean isInRideScheduleUseCase) {
        
        SyvirelRideOffer rideOffer = (SyvirelRideOffer) deserializeSyvirelBaseObject(
                json, RideOfferSection, SyvirelRideOffer.class, isInRideScheduleUseCase);
        
        // initialize base class
        if (rideOffer != null) {
            rideOffer.initialize();
        }
        
        return rideOffer;
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelRideOffer} objects.
     * The array of ride offer objects is expected to be embedded and resolvable via the
     * first-level section {@code ride_offers}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    public List<SyvirelRideOffer> deserializeRideOfferArrayWithSection(String json) {
        
        List<? extends SyvirelBase> baseList =
                deserializeSyvirelBaseArrayWithSection(json, RideOfferArraySection,
                        SyvirelRideOffer.class);
        
        // The unchecked cast holds because every element was deserialized as SyvirelRideOffer and
        // nulls were already filtered out.
        @SuppressWarnings("unchecked")
        List<SyvirelRideOffer> rideOffers = (List<SyvirelRideOffer>) baseList;
                
        // initialize base class for all elements
        for (SyvirelRideBase currSearch : rideOffers) {
            currSearch.initialize();
        }
        
        // return the same list (but of type SyvirelRideOffer)
        return rideOffers;
    }

    /**
     * Serializes and converts a {@link SyvirelGeoPos} object into a string. The
     * GeoPos object will be embedded in a first-level section {@code position}.
     * 
     * @param geoPos the GeoPos object
     * @return the string representation of the passed {@link SyvirelGeoPos} object
     */
    public String serializeGeoPosWithSection(SyvirelGeoPos geoPos) {
        return serializeObjectWithSection(geoPos, GeoPosSection);
    }

    /**
     * Deserializes a string into a {@link SyvirelGeoPos} object. The result is determined
     * by the content of the first-level section {@code position}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelGeoPos} object
     */
    public SyvirelGeoPos deserializeGeoPosWithSection(String json) {
        // If "position" is absent, the whole document is mapped onto SyvirelGeoPos.
        return (SyvirelGeoPos) deserializeObject(json, GeoPosSection, SyvirelGeoPos.class);
    }

    /**
     * Serializes a list with {@link SyvirelWaypoint} objects into a string. The list will be
     * embedded in a first-level section {@code waypoints}.
     * 
     * @param wayPoints the list of {@link SyvirelWaypoint} objects
     * @return the string representation of the passed list of {@link SyvirelWaypoint} objects
     */
    public String serializeWaypointArrayWithSection(List<SyvirelWaypoint> wayPoints) {
        return serializeObjectWithSection(wayPoints, WaypointArraySection);
    }

    /**
     * Deserializes a string into a list with {@link SyvirelWaypoint} objects. The result is
     * determined by the content of the first-level section {@code waypoints}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized list of {@link SyvirelWaypoint} objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelWaypoint> deserializeWaypointArrayWithSection(String json) {
        return (List<SyvirelWaypoint>) deserializeArrayWithSection(json, WaypointArraySection, SyvirelWaypoint.class);
    }

    /**
     * Serializes a {@link SyvirelUserProfile} object into a string. The user profile object
     * will be embedded in a first-level section {@code profile}.
     * 
     * @param userProfile the user profile object
     * @return the string representation of the passed {@link SyvirelUserProfile} object
     */
    public String serializeUserProfileWithSection(SyvirelUserProfile userProfile) {
        return serializeObjectWithSection(userProfile, ProfileSection);
    }

    /**
     * Deserializes and converts a string into a {@link SyvirelUserProfile} object. The user
     * profile is expected to be embedded in a first-level section {@code profile}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelUserProfile} object (or {@code null} in case of error)
     */
    public SyvirelUserProfile deserializeUserProfileWithSection(String json) {

        // No schedule exception applies here: a profile without ident yields null.
        return (SyvirelUserProfile) deserializeSyvirelBaseObject(json, ProfileSection,
                SyvirelUserProfile.class, false);
    }

    /**
     * Deserializes and converts a string into a list of {@link SyvirelUserProfile}
     * objects. The list is expected to be embedded in a first-level
     * section {@code users}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelUserProfile> deserializeUserProfileArrayWithSection(String json) {
        
        // Profiles without ident are dropped from the list.
        return (List<SyvirelUserProfile>) deserializeSyvirelBaseArrayWithSection(json,
                UserProfileArraySection, SyvirelUserProfile.class);
    }

    /**
     * Serializes a {@link SyvirelVehicle} object into a string. The vehicle object
     * will be embedded in a first-level section {@code vehicle}.
     * 
     * @param vehicle the vehicle object
     * @return the string representation of the passed {@link SyvirelVehicle} object
     */
    public String serializeVehicleWithSection(SyvirelVehicle vehicle) {
        return serializeObjectWithSection(vehicle, VehicleSection);
    }

    /**
     * Deserializes and converts a string into a {@link SyvirelVehicle} object. The vehicle
     * is expected to be embedded in a first-level section {@code vehicle}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelVehicle} object (or {@code null} in case of error)
     */
    public SyvirelVehicle deserializeVehicleWithSection(String json) {

        return (SyvirelVehicle) deserializeSyvirelBaseObject(json, VehicleSection,
                SyvirelVehicle.class, false);
    }

    /**
     * Deserializes and converts a string into a list of {@link SyvirelVehicle}
     * objects. The list is expected to be embedded in a first-level
     * section {@code vehicles}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelVehicle> deserializeVehicleArrayWithSection(String json) {
        
        return (List<SyvirelVehicle>) deserializeSyvirelBaseArrayWithSection(json,
                VehicleArraySection, SyvirelVehicle.class);
    }

    /**
     * Deserializes and converts a string into a list of {@link SyvirelActivity}
     * objects. The list is expected to be embedded in a first-level
     * section {@code activities}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelActivity> deserializeActivityArrayWithSection(String json) {
        // Activities go through the plain array path, so there is no ident check and every element
        // that maps to an object is kept.
        return (List<SyvirelActivity>) deserializeArrayWithSection(json, ActivityArraySection, SyvirelActivity.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelNotification}
     * objects. The list is expected to be embedded in a first-level
     * section {@code notifications}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelNotification> deserializeNotificationArrayWithSection(String json) {
        return (List<SyvirelNotification>) deserializeArrayWithSection(json, NotificationArraySection, SyvirelNotification.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelEvent}
     * objects. The list is expected to be embedded in a first-level
     * section {@code events}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    public List<SyvirelEvent> deserializeEventArrayWithSection(String json) {
        
        List<SyvirelEvent> events = new ArrayList<SyvirelEvent>();
        
        // The top level must be a JSON object; an array or primitive makes the cast throw
        // ClassCastException. A missing "events" key yields an empty list, not null.
        JsonElement elem = (JsonObject) new JsonParser().parse(json);
        JsonObject jobj = (JsonObject) elem;
        
        if (jobj.has(EventArraySection)) {

            // One format serves every event in this call. It is local, so no other thread uses it.
            SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

            // parse all events...
            JsonArray jarr = jobj.get(EventArraySection).getAsJsonArray();
            Iterator<JsonElement> itJsonEvent = jarr.iterator();
            while (itJsonEvent.hasNext()) {
                JsonObject rideOrRideMatch = itJsonEvent.next().getAsJsonObject();

                // determine resource type and event type
                String elemTypeStr = null;
                // An event needs event_resource_type, event_type and event_resource; if any is
                // missing it is logged and skipped. created_at, updated_at and url are optional.
                if (rideOrRideMatch.has("event_resource_type")) {
                    elemTypeStr = rideOrRideMatch.get("event_resource_type").getAsString();
                }
                String eventStr = null;
                if (rideOrRideMatch.has("event_type")) {
                    eventStr = rideOrRideMatch.get("event_type").getAsString();
                }                
                
                // ignore if element type or event type is missing
                //  => element cannot be processed...
                if (elemTypeStr != null && eventStr != null) {
                    
                    // try to resolve element type
                    SyvirelElementType type = SyvirelElementType.fromString(elemTypeStr);
                    if (type == SyvirelElementType.Invalid) {
                        // could be something else... e.g. a new sync object type
                        CommonLogger.e(TAG, "element type could not resolved from " +
                                "event_resource_type " + elemTypeStr + "!");
                        // abort - object cannot be parsed...
                        continue;
                    } else if (!rideOrRideMatch.has("event_resource")) {
                        CommonLogger.e(TAG, "event_resource n/a!");
                        continue;
                    } else {
                        // element can be parsed...
                        SyvirelEvent event = new SyvirelEvent();
                        event.setEventResourceType(type);
                        event.setEventType(SyvirelEventType.fromShortString(eventStr));
                        String createdAtStr = null;
                        if (rideOrRideMatch.has("created_at")) {
                            createdAtStr = rideOrRideMatch.get("created_at").getAsString();
                        }
                        if (createdAtStr != null) {
                            try {
                                // The Z pattern needs a numeric offset, so a trailing "Z" is
                                // rewritten first: "2012-05-01T10:00:00Z" becomes
                                // "2012-05-01T10:00:00+0000". A date that still fails is logged
                                // and left unset, and the event is still added.
                                event.setCreatedAt(jsonDateFormat.parse(createdAtStr.replace("Z", "+0000")));
                            } catch (ParseException e) {
                                CommonLogger.e(TAG, "parse operation failed", e);
                            }
                        }
                        
                        String updatedAtStr = null;
                        if (rideOrRideMatch.has("updated_at")) {
                            updatedAtStr = rideOrRideMatch.get("updated_at").getAsString();
                        }
                        if (updatedAtStr != null) {
                            try {
                                event.setUpdatedAt(jsonDateFormat.parse(updatedAtStr.replace("Z", "+0000")));
                            } catch (ParseException e) {
                                CommonLogger.e(TAG, "parse operation failed", e);
                            }
                        }
                        
                        String urlStr = null;
                        if (rideOrRideMatch.has("url")) {
                            urlStr = rideOrRideMatch.get("url").getAsString();
                        }
                        event.setUrl(urlStr);
                        
                        // object could be parsed - so parse event_resource...
                        SyvirelBase eventResource = parseSyvirelBaseObject(type, rideOrRideMatch.get("event_resource").getAsJsonObject());
                        event.setEventResource(eventResource);
                        
                        // add event object to result list
                        events.add(event);
                    }
                } else {
                    // event_resource_type or event_type is null
                    //      => event cannot be processed...
                    CommonLogger.e(TAG, "event_resource_type or event_type is null - " +
                            "event cannot be processed!");
                }
            }
        }
        
        return events;
    }

    /**
     * Parses the passed JSON object into the Java object corresponding to
     * {@code elementType}.
     * 
     * @param elementType The chosen element type
     * @param jsonObject The JSON object to be parsed
     * @return The resulting Java object, null for unhandled element types
     */
    private SyvirelBase parseSyvirelBaseObject(SyvirelElementType elementType, JsonObject jsonObject) {
        
        SyvirelBase result = null;
        
        // Only these seven element types produce an object. A new resource type needs its own case
        // here before it can appear as an event resource.
        switch (elementType) {
            case RideOffer:
                result = gson.fromJson(jsonObject, SyvirelRideOffer.class);
                break;
            case RideSearch:
                result = gson.fromJson(jsonObject, SyvirelRideSearch.class);
                break;
            case RideMatch:
                result = gson.fromJson(jsonObject, SyvirelRideMatch.class);
                break;
            case Vehicle:
                result = gson.fromJson(jsonObject, SyvirelVehicle.class);
                break;
            case User:
                result = gson.fromJson(jsonObject, SyvirelUserProfile.class);
                break;
            case Conversation:
                result = gson.fromJson(jsonObject, SyvirelConversation.class);
                break;
            case ConversationMessage:
                result = gson.fromJson(jsonObject, SyvirelConversationMessage.class);
                break;
            default:
                CommonLogger.w(TAG, "elementType unhandled: " + elementType);
                break;
        }
        
        return result;
    }
    
    /**
     * Serializes a {@link SyvirelConversation} object into a string. The conversation object
     * will be embedded in a first-level section {@code conversation}.
     * 
     * @param conversation the conversation object
     * @return the string representation of the passed {@link SyvirelConversation} object
     */
    public String serializeConversationWithSection(SyvirelConversation conversation) {
        return serializeObjectWithSection(conversation, PrivConvSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelConversation} object. The result is determined
     * by the content of the first-level section {@code conversation}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelConversation} object (or {@code null} in case of error)
     */
    public SyvirelConversation deserializeConversationWithSection(String json) {
        
        return (SyvirelConversation) deserializeSyvirelBaseObject(json, PrivConvSection,
                SyvirelConversation.class, false);
    }
    
    /**
     * Serializes a list with {@link SyvirelConversation} objects into a string. The list will
     * be embedded in a first-level section {@code conversations}.
     * 
     * @param conversations the list with {@link SyvirelConversation} objects
     * @return the string representation of the passed list with {@link SyvirelConversation} obj.
     */
    public String serializeConversationArrayWithSection(List<SyvirelConversation> conversations) {
        return serializeObjectWithSection(conversations, PrivConvArraySection);
    }
    
    /**
     * Deserializes a string into a list of {@link SyvirelConversation} objects. The result is
     * determined by the content of the first-level section {@code conversations}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized list with {@link SyvirelConversation} objects
     */
    public List<SyvirelConversation> deserializeConversationArrayWithSection(String json) {
        
        List<? extends SyvirelBase> baseList = deserializeSyvirelBaseArrayWithSection(json,
                PrivConvArraySection, SyvirelConversation.class);
        
        @SuppressWarnings("unchecked")
        List<SyvirelConversation> conversations = (List<SyvirelConversation>) baseList;
        
        // remove '\r' - e.g. shipped in body of last message...
        for (SyvirelConversation conv : conversations) {
            // Carriage returns are removed, so "a\r\nb" becomes "a\nb". This assumes every last
            // message has a non-null body, because replaceAll is called on it directly.
            SyvirelConversationMessage last = conv.getLastMessage();
            if (last != null) {
                String body = last.getBody();
                body = body.replaceAll("\r", "");
                last.setBody(body);
            }
        }
        
        return conversations;
    }
    
    /**
     * Serializes a {@link SyvirelConversationMessage} object into a string. The private
     * conversation message object will be embedded in a first-level section
     * {@code message}.
     * 
     * @param convMsg the private conversation message object
     * @return the string representation of the passed {@link SyvirelConversationMessage} obj.
     */
    public String serializeConversationMessageWithSection(SyvirelConversationMessage convMsg) {
        return serializeObjectWithSection(convMsg, PrivConvMessageSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelConversationMessage} objects. The result is
     * determined by the content of the first-level section {@code message}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelConversationMessage} object (or {@code null} in case
     *          of error)
     */
    public SyvirelConversationMessage deserializeConversationMessageWithSection(String json) {
        
        SyvirelConversationMessage convMsg = (SyvirelConversationMessage) deserializeSyvirelBaseObject(json, PrivConvMessageSection,
                SyvirelConversationMessage.class, false);
        
        // remove '\r' - e.g. shipped in body
        if (convMsg != null) {
            // Same '\r' removal as for conversation lists. The message body is expected to be
            // non-null here.
            String body = convMsg.getBody();
            body = body.replaceAll("\r", "");
            convMsg.setBody(body);
        }
        
        return convMsg;
    }
    
    /**
     * Serializes a list with {@link SyvirelConversationMessage} objects into a string. The list
     * will be embedded in a first-level section {@code messages}.
     * 
     * @param messages the list with {@link SyvirelConversationMessage} objects
     * @return the string representation of the passed list with
     *          {@link SyvirelConversationMessage} objects
     */
    public String serializeConversationMessageArrayWithSection(
            List<SyvirelConversationMessage> messages) {
        return serializeObjectWithSection(messages, PrivConvMessageArraySection);
    }
    
    /**
     * Deserializes a string into a list of {@link SyvirelConversationMessage} objects. The result
     * is determined by the content of the first-level section {@code messages}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized list with {@link SyvirelConversationMessage} objects
     */
    public List<SyvirelConversationMessage> deserializeConversationMessageArrayWithSection(String json) {
        
        List<? extends SyvirelBase> baseList = deserializeSyvirelBaseArrayWithSection(json,
                PrivConvMessageArraySection, SyvirelConversationMessage.class);
        
        @SuppressWarnings("unchecked")
        List<SyvirelConversationMessage> convMsgList = (List<SyvirelConversationMessage>) baseList;
        
        // remove '\r' - e.g. shipped in body
        for (SyvirelConversationMessage msg : convMsgList) {
            // Each message body is expected to be non-null; "\r" is matched as a literal carriage
            // return.
            String body = msg.getBody();
            body = body.replaceAll("\r", "");
            msg.setBody(body);
        }
        
        return convMsgList;
    }
    
    /**
     * Serializes a {@link SyvirelUserRegistrationData} object into a string. The
     * object will be embedded in a first-level section {@code user}.
     * 
     * @param regData the {@link SyvirelUserRegistrationData} object
     * @return the string representation of the passed {@link SyvirelUserRegistrationData} obj.
     */
    public String serializeUserRegistrationDataWithSection(SyvirelUserRegistrationData regData) {
        return serializeObjectWithSection(regData, RegisterUserSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelUserRegistrationData} objects. The result is
     * determined by the content of the first-level section {@code user}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelUserRegistrationData} object
     */
    public SyvirelUserRegistrationData deserializeUserRegistrationDataWithSection(String json) {
        return (SyvirelUserRegistrationData) deserializeObject(json, RegisterUserSection,
                SyvirelUserRegistrationData.class);
    }
    
    /**
     * Serializes a {@link SyvirelDeviceInfo} object into a string. The device info object
     * will be embedded in a first-level section {@code device}.
     * 
     * @param deviceInfo the device info object
     * @return the string representation of the passed {@link SyvirelDeviceInfo} object
     */
    public String serializeDeviceInfoWithSection(SyvirelDeviceInfo deviceInfo) {
        return serializeObjectWithSection(deviceInfo, DeviceSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelDeviceInfo} objects. The result is
     * determined by the content of the first-level section {@code device}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelDeviceInfo} object
     */
    public SyvirelDeviceInfo deserializeDeviceInfoWithSection(String json) {
        return (SyvirelDeviceInfo) deserializeObject(json, DeviceSection, SyvirelDeviceInfo.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelDeviceInfo}
     * objects. The list is expected to be embedded in a first-level
     * section {@code devices}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelDeviceInfo> deserializeDeviceInfoArrayWithSection(String json) {
        
        // Plain array path: device entries are not ident-checked.
        return (List<SyvirelDeviceInfo>) deserializeArrayWithSection(json, DeviceArraySection, SyvirelDeviceInfo.class);
    }
    
    /**
     * Serializes a {@link SyvirelCarShare} object into a string. The car share object
     * will be embedded in a first-level section {@code carshare_vehicle}.
     * 
     * @param share the {@link SyvirelCarShare} object
     * @return the string representation of the passed {@link SyvirelCarShare} object
     */
    public String serializeCarShareWithSection(SyvirelCarShare share) {
        return serializeObjectWithSection(share, CarShareSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelCarShare} object. The result is
     * determined by the content of the first-level section {@code carshare_vehicle}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelCarShare} object
     */
    public SyvirelCarShare deserializeCarShareWithSection(String json) {
        return (SyvirelCarShare) deserializeObject(json, CarShareSection, SyvirelCarShare.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelCarShare}
     * objects. The list is expected to be embedded in a first-level
     * section {@code carshare_vehicles}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelCarShare> deserializeCarShareArrayWithSection(String json) {
        
        return (List<SyvirelCarShare>) deserializeArrayWithSection(json, CarShareArraySection, SyvirelCarShare.class);
    }
    
    /**
     * Serializes a {@link SyvirelFavorite} object into a string. The favorite object
     * will be embedded in a first-level section {@code favorite}.
     * 
     * @param favorite the {@link SyvirelFavorite} object
     * @return the string representation of the passed {@link SyvirelFavorite} object
     */
    public String serializeFavoriteWithSection(SyvirelFavorite favorite) {
        return serializeObjectWithSection(favorite, FavoriteSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelFavorite} object. The result is
     * determined by the content of the first-level section {@code favorite}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelFavorite} object
     */
    public SyvirelFavorite deserializeFavoriteWithSection(String json) {
        return (SyvirelFavorite) deserializeObject(json, FavoriteSection, SyvirelFavorite.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelFavorite}
     * objects. The list is expected to be embedded in a first-level
     * section {@code favorites}.
     * 
     * @param json the string to be deserialized
     * @return the list of deserialized objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelFavorite> deserializeFavoriteArrayWithSection(String json) {
        
        return (List<SyvirelFavorite>) deserializeArrayWithSection(json, FavoriteArraySection, SyvirelFavorite.class);
    }
    
    /**
     * Serializes a {@link SyvirelPrivacySettings} object into a string. The object
     * will be embedded in a first-level section {@code privacy_settings}.
     * 
     * @param privacySettings the {@link SyvirelPrivacySettings} object
     * @return the string representation of the passed {@link SyvirelPrivacySettings} object
     */
    public String serializePrivacySettingsWithSection(SyvirelPrivacySettings privacySettings) {
        return serializeObjectWithSection(privacySettings, PrivacySettingsSection);
    }
    
    /**
     * Deserializes a string into {@link SyvirelPrivacySettings} object. The result is
     * determined by the content of the first-level section {@code privacy_settings}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelPrivacySettings} object
     */
    public SyvirelPrivacySettings deserializePrivacySettingsWithSection(String json) {
        return (SyvirelPrivacySettings) deserializeObject(json, PrivacySettingsSection, SyvirelPrivacySettings.class);
    }
    
    /**
     * Serializes a connection object into a string. The connection object will be embedded in
     * a first level section {@code connection}.
     * 
     * @param connection the {@link SyvirelConnection} object
     * @return the string representation of the passed {@link SyvirelConnection} object
     */
    public String serializeConnectionWithSection(SyvirelConnection connection){
        return serializeObjectWithSection(connection, ConnectionSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelConnection} object. The conection object is embedded
     * in a first level section {@code connection}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelConnection} object
     */
    public SyvirelConnection deserializeConnectionWithSection(String json){
        return (SyvirelConnection) deserializeObject(json, ConnectionSection, SyvirelConnection.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelConnection}
     * objects. The list is embedded in a first level section {@code connections}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized list of {@link SyvirelConnection} objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelConnection> deserializeConnectionArrayWithSection(String json){
        return (List<SyvirelConnection>) deserializeArrayWithSection(json, ConnectionArraySection, SyvirelConnection.class);
    }
    
    /**
     * Serializes a user client object into a string. The user client object will be embedded in
     * a first level section {@code client}.
     * 
     * @param client the {@link SyvirelConnection} object
     * @return the string representation of the passed object
     */
    public String serializeUserClientWithSection(SyvirelConnection client){
        return serializeObjectWithSection(client, UserClientSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelUserClient} object. The {@link SyvirelUserClient}
     * object is embedded in a first level section {@code client}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelUserClient} object
     */
    public SyvirelUserClient deserializeUserClientWithSection(String json){
        return (SyvirelUserClient) deserializeObject(json, UserClientSection, SyvirelUserClient.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelUserClient}
     * objects. The list is embedded in a first level section {@code clients}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized list of {@link SyvirelUserClient} objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelUserClient> deserializeUserClientArrayWithSection(String json){
        return (List<SyvirelUserClient>) deserializeArrayWithSection(json, UserClientArraySection, SyvirelUserClient.class);
    }
    
    /**
     * Serializes a relation object into a string. The relation object will be embedded in
     * a first level section {@code relation}.
     * 
     * @param relation the {@link SyvirelConnection} object
     * @return the string representation of the passed object
     */
    public String serializeRelationWithSection(SyvirelConnection relation){
        return serializeObjectWithSection(relation, RelationSection);
    }
    
    /**
     * Deserializes a string into a {@link SyvirelRelation} object. The relation object is embedded
     * in a first level section {@code relation}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized {@link SyvirelRelation} object
     */
    public SyvirelRelation deserializeRelationWithSection(String json){
        return (SyvirelRelation) deserializeObject(json, RelationSection, SyvirelRelation.class);
    }
    
    /**
     * Deserializes and converts a string into a list of {@link SyvirelRelation}
     * objects. The list is embedded in a first level section {@code relations}.
     * 
     * @param json the string to be deserialized
     * @return the deserialized list of {@link SyvirelRelation} objects
     */
    @SuppressWarnings("unchecked")
    public List<SyvirelRelation> deserializeRelationArrayWithSection(String json){
        return (List<SyvirelRelation>) deserializeArrayWithSection(json, RelationArraySection, SyvirelRelation.class);
    }
    
    /**
     * Returns the hints for language, keyed by hint name, from a document shaped like
     * {"en":{"someKey":{...}},"de":{...}}. If language is null, missing or fails to parse, the
     * "en" entry is used instead. The result is null only when that attempt fails too.
     */
    public Map<String, SyvirelHint> deserializeHints(String json, final String language) {

        Map<String, SyvirelHint> hintsMap = deserializeHintsInternal(json, language);

        // check if null was returned: then try to fallback to English...
        if (hintsMap == null) {
            CommonLogger.w(TAG, "Language " + language + " not available in hints.json - defaulting to en");
            // This parses the whole string a second time. A second failure is returned as null
            // with no further fallback.
            hintsMap = deserializeHintsInternal(json, "en");
        }

        return hintsMap;
    }

    /**
     * Returns null for a null language, a missing language key, or any exception while parsing. A
     * map comes back only when every hint parsed, so callers never get a partial map.
     */
    private Map<String, SyvirelHint> deserializeHintsInternal(String json, final String language) {
        Map<String, SyvirelHint> hintsMap = null;

        if (language != null) {

            try {
                JsonParser parser = new JsonParser();
                JsonObject hints = (JsonObject) parser.parse(json);

                // The value for the language must be a JSON object. Any other value throws
                // ClassCastException, which the catch below turns into null, the same result as a
                // missing language.
                JsonObject requestedLanguage = (JsonObject) hints.get(language);
                if (requestedLanguage == null) {
                    CommonLogger.w(TAG, "hints.json does not contain language " + language);
                }
                else {
                    Set<Entry<String, JsonElement>> entries = requestedLanguage.entrySet();

                    hintsMap = new HashMap<String, SyvirelHint>(entries.size());
                    for (Entry<String, JsonElement> entry : entries) {
                        // Each hint value is mapped through the JsonElement overload with no
                        // section. The map key is the hint name from the JSON.
                        SyvirelHint hint = (SyvirelHint) deserializeObject(entry.getValue(), null, SyvirelHint.class);
                        hintsMap.put(entry.getKey(), hint);
                    }
                }
            } catch (Exception e) {
                CommonLogger.e(TAG, "Error while parsing hints.json", e);
                hintsMap = null;
            }

        }

        return hintsMap;
    }

    /**
     * Deserializes a string into a single object of the passed class type. The
     * result is determined by the content of the first-level section
     * {@code section}.
     * 
     * @param json The string to be deserialized
     * @param section The first-level element of the JSON object
     * @param classOfT The Java class defining the type of the resulting object
     * @return The deserialized object
     */
    private Object deserializeObject(String json, String section, Class<? extends Object> classOfT) {
        long start = System.currentTimeMillis();
        JsonElement elem = new JsonParser().parse(json);
        long end = System.currentTimeMillis();
        CommonLogger.v(TAG, "+++ parsing duration: " + (end - start) + "ms");
        // Parsing and mapping are timed separately. Parser errors for malformed text are not
        // caught here.
        return deserializeObject(elem, section, classOfT);
    }
    
    /**
     * Serializes a map into the JSON format.
     * 
     * @param section The first-level element of the JSON object
     * @param map The map to be serialized
     * @return The string with JSON-formatted data
     */
    public String serializeSimpleData(String section, Map<String, Object> map) {
        
        JsonObject jsonObj = new JsonObject();
        
        // iterate over all map objects
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        // Keys appear in the output in the map's iteration order, which a HashMap does not define.
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            // A null value matches none of the branches. Like any other unsupported type, such as
            // a Date or a nested map, it ends in a TechnicalException, and the half-built object
            // is discarded.
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                jsonObj.addProperty(entry.getKey(), (Boolean) value);
            } else if (value instanceof Character) {
                jsonObj.addProperty(entry.getKey(), (Character) value);
            } else if (value instanceof Number) {
                // Numbers are written as JSON strings, not as JSON numbers: an Integer 42 becomes
                // "42" with quotes. Switching to the numeric addProperty overload would change
                // what the receiver gets.
                jsonObj.addProperty(entry.getKey(), value.toString());
            } else if (value instanceof String) {
                jsonObj.addProperty(entry.getKey(), (String) value);
            } else {
                // not yet supported...
                throw new TechnicalException(new CommonError(CommonError.ErrorCode.ErrorInvalidDatatype));
            }
        }
        
        // embed JSON object in section (if not null)
        JsonElement jsonElement = jsonObj;
        // Example: section "user" and map {name=x, age=3} give {"user":{"name":"x","age":"3"}}.
        // With a null section the inner object is returned without a wrapper.
        if (section != null) {
            JsonObject obj = new JsonObject();
            obj.add(section, jsonObj);
            jsonElement = obj;
        }
        
        return jsonElement.toString();
    }
    
    /**
     * Deserializes a JSON object into a single object of the passed class type.
     * The result is determined by the content of the first-level section
     * {@code section}.
     * 
     * @param elem The corresponding {@link JsonElement} object
     * @param section The first-level element of the JSON object
     * @param classOfT The Java class defining the type of the resulting object
     * @return The deserialized object
     */
    private Object deserializeObject(
            JsonElement elem, String section, Class<? extends Object> classOfT) {
        
        Object ret;
        long start;
        long end;
        // The section is used only when elem is a JSON object that really contains that key. A
        // top-level array or primitive always takes the fallback branch below.
        if (section != null && elem.isJsonObject() && elem.getAsJsonObject().has(section)) {
            start = System.currentTimeMillis();
            // Only the value under the section key reaches Gson: for section "position", input
            // {"position":{...}} is mapped from the inner {...}.
            ret = gson.fromJson(((JsonObject) elem).get(section), classOfT);
            end = System.currentTimeMillis();
            CommonLogger.v(TAG, "++++ fromJson duration: "
                    + (end - start) + "ms; " + (ret == null ? null : ret.getClass().toString()));
        } else {
            // try to parse anyway: maybe not embedded in a section...
            start = System.currentTimeMillis();
            // Without a section, or when the named section is absent, the whole element is mapped
            // onto classOfT. Gson ignores keys it has no field for, so a response without the
            // expected section still yields an object, usually with unset fields. For SyvirelBase
            // types, the ident check in deserializeSyvirelBaseObject is what turns that case into
            // null.
            ret = gson.fromJson(elem, classOfT);
            end = System.currentTimeMillis();
            CommonLogger.v(TAG, "++++ fromJson duration: "
                    + (end - start) + "ms; " + (ret == null ? null : ret.getClass().toString()));
        }
        return ret;
    }
    
    /**
     * Converts a JSON array located inside the section {@code section} into a list of Java
     * objects of the passed type.
     * 
     * @param json The string to be deserialized
     * @param section The first-level element which defines the JSON array
     * @param classOfT The class object defining the type of the resulting objects
     * @return A list of the resulting objects (empty if the section is missing)
     */
    public List<? extends Object> deserializeArrayWithSection(
            String json, String section, Class<? extends Object> classOfT) {
        List<Object> objects = new ArrayList<Object>();
        long start = System.currentTimeMillis();
        JsonElement elem = new JsonParser().parse(json);
        long end = System.currentTimeMillis();
        CommonLogger.v(TAG, "+++ parsing duration: " + (end - start) + "ms");
        // The timer restarts here so the conversion time is logged separately from the parse time
        // above.
        start = System.currentTimeMillis();
        // Anything other than a JSON object holding an array under section gives an empty list,
        // never null and never an exception. Only malformed JSON text throws, from the parser.
        if (elem.isJsonObject()) {
            JsonObject jsonObject = (JsonObject) elem;
            if (jsonObject.has(section) && jsonObject.get(section).isJsonArray()) {
                JsonArray jsonArray = jsonObject.getAsJsonArray(section);
                for (JsonElement jsonElement : jsonArray) {
                    Object obj = deserializeObject(jsonElement, null, classOfT);
                    if (obj != null) {
                        objects.add(obj);
                    }
                }
            }
        }
        end = System.currentTimeMillis();
        CommonLogger.v(TAG, "+++ converted " + objects.size() +" objects; "
                + "duration: " + (end - start) + "ms");
        return objects;
    }
    
    /**
     * The isInRideScheduleUseCase flag is not read in this overload, so an element without ident
     * is always dropped. This is the overload used for array elements.
     */
    private SyvirelBase deserializeSyvirelBaseObject(JsonElement jsonElement,
            String section, Class<? extends SyvirelBase> classOfT, boolean isInRideScheduleUseCase) {
        
        SyvirelBase syvirelBase = (SyvirelBase) deserializeObject(jsonElement, section, classOfT);
        
        // check ident (the only mandatory attribute)
        if (syvirelBase != null && syvirelBase.getIdent() == null) {
            // ident is unknown, but that is required on the client side; return null object
            CommonLogger.e(TAG, "Object ident is unknown; returning null as result; object: " + syvirelBase);
            syvirelBase = null;
        }
        return syvirelBase;
    }
    
    /**
     * A missing ident is accepted only in the ride schedule use case. Everywhere else the result
     * becomes null, which also covers a response that lacked the expected section (see
     * deserializeObject).
     */
    private SyvirelBase deserializeSyvirelBaseObject(String json, String section,
            Class<? extends SyvirelBase> classOfT, boolean isInRideScheduleUseCase) {
        
        SyvirelBase syvirelBase = (SyvirelBase) deserializeObject(json, section, classOfT);
        
        // check ident (the only mandatory attribute)
        if (syvirelBase != null && syvirelBase.getIdent() == null && !isInRideScheduleUseCase) {
            // ident is unknown, but that is required on the client side; return null object;
            // but when executing the ride schedule use case, that is allowed...
            CommonLogger.e(TAG, "Object ident is unknown; returning null as result; object: " + syvirelBase);
            syvirelBase = null;
        }
        
        return syvirelBase;
    }
    
    /**
     * Converts a JSON array located inside the section {@code section} into a
     * list of Java objects of the passed type. Objects without ident are skipped.
     * 
     * @param json The string to be deserialized
     * @param section The first-level element of the JSON object
     * @param classOfT The class object defining the type of the resulting objects
     * @return A list of the resulting objects (empty if the section is missing)
     */
    public List<? extends SyvirelBase> deserializeSyvirelBaseArrayWithSection(String json,
            String section, Class<? extends SyvirelBase> classOfT) {
        
        List<SyvirelBase> objects = new ArrayList<SyvirelBase>();
        long start = System.currentTimeMillis();
        JsonElement elem = new JsonParser().parse(json);
        long end = System.currentTimeMillis();
        CommonLogger.v(TAG, "+++ parse duration: " + (end - start) + "ms");
        start = System.currentTimeMillis();
        if (elem.isJsonObject()) {
            JsonObject jsonObject = (JsonObject) elem;
            if (jsonObject.has(section) && jsonObject.get(section).isJsonArray()) {
                JsonArray jsonArray = jsonObject.getAsJsonArray(section);
                for (JsonElement jsonElement : jsonArray) {
                    // Elements without ident come back as null and are left out, so the list can
                    // be shorter than the JSON array.
                    SyvirelBase syvirelBase = deserializeSyvirelBaseObject(jsonElement, null, classOfT, false);
                    if (syvirelBase != null) {
                        objects.add(syvirelBase);
                    }
                }
            }
        }
        end = System.currentTimeMillis();
        CommonLogger.v(TAG, "+++ converted " + objects.size() +" objects; duration: " + (end - start));
        return objects;
    }
    
    private static class SyvirelGsonExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Anything of type NonSerializedObject is left out both when writing and when reading
            // JSON.
            return (clazz == NonSerializedObject.class);
        }

        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            boolean ret = false;
            // Fields named TAG, such as the logging tag declared in this class, are excluded so
            // that logging tags on data objects never reach the JSON.
            if (field.getName().equals("TAG")) {
                ret = true;
            }
            return ret;
        }
        
    }
}
