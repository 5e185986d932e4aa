/*
 * Deprecated track point holding an id, an app name, a section name, a parameters name and a
 * string map. The name setters strip the characters in their pattern and turn null or empty input
 * into null. The map can be set directly or from Base64 text, and getContentValues writes it back
 * in that same Base64 form, so encodeHashMap and decodeHashMap must stay inverse. Parceling writes
 * each field behind a 0/1 presence flag.
 */
package com.ixridor.adformtrackingsdk.entities;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class TrackPointOld
        implements Parcelable
{
    public static final Parcelable.Creator<TrackPointOld> CREATOR = new Parcelable.Creator() {
        public final TrackPointOld createFromParcel(Parcel parcel) {
            return new TrackPointOld(parcel);
        }

        public final TrackPointOld[] newArray(int size) {
            return new TrackPointOld[size];
        }
    };
    private static final String TRACKING_POINT = "Tracking_point";
    private static final String APP_NAME = "app_name";
    private static final String SECTION_NAME = "section_name";
    private static final String CUSTOM_PARAMETERS_NAME = "custom_parameters_name";
    private static final String MAP_CUSTOM_PARAMS = "map_custom_params";
    private String mTrackPointId;
    private String mAppName;
    private String mSectionName;
    private String mCustomParametersName;
    private Map<String, String> mCustomParameters;
    private TrackPointOld point;

    public String getParametersName()
    {
        return mCustomParametersName;
    }

    public Map<String, String> getParameters() {
        return mCustomParameters;
    }

    public String getTrackPointId() {
        return mTrackPointId;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public void setSectionName(String sectionName) {
        if ((sectionName == null) || (sectionName.equals(""))) {
            mSectionName = null;
            return;
        }
        // Only the listed characters are removed, for example "a/b?c" becomes "abc". Input made
        // only of such characters, like "//", ends as "" rather than null.
        mSectionName = sectionName.replaceAll("[!*'<>();:@&=+$,/?%#]", "");
    }

    public void setAppName(String appName) {
        if ((appName == null) || (appName.equals(""))) {
            mAppName = null;
            return;
        }
        mAppName = appName.replaceAll("[!*'<>();:@&=+$,/?%#]", "");
    }

    public void setParametersName(String parametersName) {
        if ((parametersName == null) || (parametersName.equals(""))) {
            mCustomParametersName = null;
            return;
        }
        mCustomParametersName = parametersName.replaceAll("[!*'<>();:@&=+$,/?%#]", "");
    }

    /**
     * Expects the Base64 text that getContentValues stores. Null clears the map, while text that
     * is not Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public void setParameters(String encodedParameters) {
        if (encodedParameters == null) {
            mCustomParameters = null;
            return;
        }
        mCustomParameters = decodeHashMap(encodedParameters);
    }

    public void setParameters(Map<String, String> parameters) {
        // The caller's map is kept as is, so a later addParameter writes into that same map.
        mCustomParameters = parameters;
    }

    public void addParameter(String key, String value) {
        // The map is created on first use, so adding a parameter works after the map was set to
        // null.
        if (mCustomParameters == null) {
            mCustomParameters = new HashMap();
        }
        mCustomParameters.put(key, value);
    }

    public TrackPointOld(int trackPointId)
    {
        // The id is kept as a string, so 42 is stored as "42".
        mTrackPointId = String.valueOf(trackPointId);
        point = this;
    }

    private TrackPointOld(Parcel parcel) {
        // Each field is preceded by an int flag, 1 for present and 0 for null, matching
        // writeToParcel field for field and in the same order.
        mTrackPointId = (parcel.readInt() == 1 ? parcel.readString() : null);
        mAppName = (parcel.readInt() == 1 ? parcel.readString() : null);
        mSectionName = (parcel.readInt() == 1 ? parcel.readString() : null);
        mCustomParametersName = (parcel.readInt() == 1 ? parcel.readString() : null);
        // Map values are unmarshalled with HashMap's class loader.
        mCustomParameters = (parcel.readInt() == 1 ? parcel.readHashMap(HashMap.class.getClassLoader()) : null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (mTrackPointId == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(mTrackPointId);
        }
        if (mAppName == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(mAppName);
        }
        if (mSectionName == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(mSectionName);
        }
        if (mCustomParametersName == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(mCustomParametersName);
        }
        if (mCustomParameters == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeMap(mCustomParameters);
        }
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("track_point_id", mTrackPointId);
        values.put("app_name", mAppName);
        values.put("section_name", mSectionName);
        values.put("parameters_name", mCustomParametersName);
        // The parameters column is null when there is no map; otherwise it holds the Base64 of
        // text such as "a=1, b=2".
        values.put("parameters", mCustomParameters != null ? encodeHashMap(mCustomParameters) : null);
        return values;
    }

    private String encodeHashMap(Map<String, String> map)
    {
        // Example: {a=1, b=2} becomes "a=1, b=2" and is then Base64 encoded. DEFAULT
        // wraps long output with line breaks.
        byte[] encoded = Base64.encode(map.toString().replaceAll("[{}]", "").getBytes(), Base64.DEFAULT);
        return new String(encoded);
    }

    private Map<String, String> decodeHashMap(String encodedMap) {
        Map map = new HashMap();
        byte[] decoded = Base64.decode(encodedMap.getBytes(), Base64.DEFAULT);
        // Reverses encodeHashMap: the text is split into entries on ', ' and each entry into key
        // and value at its first '='; an entry without '=' is skipped.
        String[] entries = new String(decoded).split(", ");
        for (String entry : entries) {
            String[] pair = entry.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            map.put(pair[0], pair[1]);
        }
        return map;
    }
}
