/*
 * Represents one tracking event with its id, type, names and string parameters, and converts it
 * between three forms. Database rows go through the Cursor constructor and getContentValues,
 * Parcels through writeToParcel and the Parcel constructor, and a private file of serialized lists
 * through the static restoreInfo and saveInfo. The setters strip URL-reserved characters from
 * names and turn empty names into null, and clone rebuilds a copy through those setters. The
 * event-info methods derive the reported name from the point type.
 */
package com.ixridor.adformtrackingsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixridor.adformtrackingsdk.entities.DatabaseEntity;
import com.ixridor.adformtrackingsdk.d.FbEventInfo;
import com.ixridor.adformtrackingsdk.utils.AppUtils;
import com.ixridor.adformtrackingsdk.utils.BlobMapDecoder;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A track point with its id, names and custom parameters. */
public class TrackPoint extends DatabaseEntity implements Parcelable, FbEventInfo, Serializable, Cloneable {

    private static final String PERSISTED_INFO_FILENAME = "AdformTrackingSdk.info";

    /**
     * Guards the two static flags below inside restoreInfo and saveInfo; these flags are shared by
     * every instance in the process.
     */
    private static final Object staticLock = new Object();
    /**
     * Set through notifyChanged and cleared after a load or a successful write; while it is false,
     * saveInfo writes nothing.
     */
    private static boolean hasChanges = false;
    /**
     * Once true, restoreInfo returns at once, so the info file is read at most once while the
     * class stays loaded.
     */
    private static boolean isLoaded = false;

    public enum PointType {

        UNDEFINED(-1),
        REGULAR(0),
        START(1),
        DOWNLOAD(2),
        UPDATE(3);

        int code;

        PointType(int c) {
            code = c;
        }

        public final int getCode() {
            return code;
        }

        /**
         * Unknown codes map to REGULAR rather than UNDEFINED, so a stored code such as 7 reads
         * back as a regular point.
         */
        public static PointType fromCode(int c) {
            switch (c){
                case -1:
                    return UNDEFINED;
                case 0:
                    return REGULAR;
                case 1:
                    return START;
                case 2:
                    return DOWNLOAD;
                case 3:
                    return UPDATE;
                default:
                    return REGULAR;

            }

        }

        /**
         * Only START, DOWNLOAD and UPDATE have labels; REGULAR and UNDEFINED return null.
         */
        public final String getLabel() {
            switch (code) {
                case 1:
                    return "Start";
                case 2:
                    return "Download";
                case 3:
                    return "Update";
                default:
                    return null;
            }

        }

    }

    protected String trackPointId;
    private long logTime;
    private String parametersName;
    private String sectionName;
    private String appName;
    private String ui;

    private HashMap<String, String> parameters;
    /**
     * A new point is REGULAR until setType changes it.
     */
    private PointType type = PointType.REGULAR;

    public TrackPoint(int trackPointId) {
        this.trackPointId = String.valueOf(trackPointId);
        parameters = new HashMap<>();
    }

    /**
     * Reads one row by the same column names that getContentValues writes.
     */
    public TrackPoint(final Cursor cursor) {
        _id = cursor.getLong(cursor.getColumnIndex("_id"));
        type = PointType.fromCode(cursor.getInt(cursor.getColumnIndex("type")));
        trackPointId =  cursor.getString(cursor.getColumnIndex("track_point_id"));
        sectionName = cursor.getString(cursor.getColumnIndex("section_name"));
        appName =  cursor.getString(cursor.getColumnIndex("app_name"));
        parametersName =  cursor.getString(cursor.getColumnIndex("parameters_name"));
        // The parameters column is decoded only when it holds a blob. getContentValues leaves it
        // out for an empty map, so such rows reach the empty map below.
        if(cursor.getType(cursor.getColumnIndex("parameters")) == Cursor.FIELD_TYPE_BLOB){
            parameters = BlobMapDecoder.decode(cursor.getBlob(cursor.getColumnIndex("parameters")));
        }
        // Whether the column was not a blob or decoding gave null, the point ends up with an empty
        // map rather than null.
        if(parameters == null) parameters = new HashMap<>();
        // ui and logTime are loaded only here; the Parcel form and clone leave them unset.
        ui =  cursor.getString(cursor.getColumnIndex("ui"));
        this.logTime =  cursor.getLong(cursor.getColumnIndex("log_time"));

    }

    public String getParametersName() {
        return parametersName;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public String getTrackPointId() {
        return trackPointId;
    }

    public String getAppName() {
        return appName;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * Sets trackPoint section name
     * @param sectionName If null or empty, the section name is cleared.
     */
    public void setSectionName(String sectionName) {
        if(TextUtils.isEmpty(sectionName)) {
            this.sectionName = null;
        } else {
            this.sectionName = sanitizeString(sectionName);
        }

    }

    /**
     * Sets application name
     * @param appName If null or empty, the application name is cleared.
     */
    public void setAppName(String appName) {
        if(TextUtils.isEmpty(appName)) {
            this.appName = null;
        } else {
            this.appName = sanitizeString(appName);
        }
    }

    /**
     * Sets parameters name
     * @param parametersName If null or empty, the parameters name is cleared.
     */
    public void setParametersName(String parametersName) {
        if(TextUtils.isEmpty(parametersName)) {
            this.parametersName = null;
        } else {
            this.parametersName = sanitizeString(parametersName);
        }
    }

    /**
     * Removes URL-reserved characters
     * @param str String to clean
     * @return Sanitized string
     */
    private String sanitizeString(String str) {
        // Deletes every listed character wherever it appears and keeps the rest in order; for
        // example 'a&b=c/d' becomes 'abcd'. A string made only of such characters becomes empty,
        // not null.
        return str == null ? null : str.replaceAll("[!*'<>();:@&=+$,/?%#]", "");
    }

    /**
     * Sets tracking parameters
     * @param parameters Custom parameters, may be null.
     */
    public void setParameters(HashMap<String, String> parameters) {
        // Keeps the caller's map itself, so later changes to that map show through getParameters.
        this.parameters = parameters;
    }

    /**
     * Add parameter
     * @param name parameter name
     * @param value parameter value
     */
    public void addParameter(String name, String value) {
        // A null map, which setParameters(null) or a Parcel can leave, is replaced before the put.
        if(parameters == null) {
            parameters = new HashMap<>();
        }

        parameters.put(name, value);

    }

    public PointType getType() {
        return type;
    }

    protected void setType(PointType type) {
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: a presence flag of 1 followed
     * by the value, or 0 for null. Changing one side alone misreads every later field.
     */
    protected TrackPoint(Parcel in) {
        super(in);
        trackPointId = (in.readInt() == 1) ? in.readString() : null;
        appName =  (in.readInt() == 1) ? in.readString() : null;
        sectionName =  (in.readInt() == 1) ? in.readString() : null;
        parametersName =  (in.readInt() == 1) ? in.readString() : null;
        parameters =  (in.readInt() == 1) ? (HashMap<String, String>) in.readHashMap(HashMap.class.getClassLoader()) : null;
        type = PointType.fromCode(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        if(trackPointId == null){
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(trackPointId);
        }

        if(appName == null){
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(appName);
        }

        if(sectionName == null){
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(sectionName);
        }

        if(parametersName == null){
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(parametersName);
        }

        if(parameters == null){
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeMap(parameters);
        }

        // The type code goes last with no presence flag, and the reader turns it back into a type
        // with fromCode.
        dest.writeInt(type.code);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = super.getContentValues();

        cv.put("track_point_id", trackPointId);
        cv.put("type", type.code);
        cv.put("app_name", appName);
        cv.put("section_name", sectionName);
        cv.put("parameters_name", parametersName);
        // A null or empty map is left out of the row rather than stored as a blob.
        if(parameters != null && parameters.size() > 0) {
            cv.put("parameters", BlobMapDecoder.encode(parameters));
        }

        return cv;
    }

    @Override
    public TrackPoint clone() throws CloneNotSupportedException {

        try {
            int id = Integer.parseInt(trackPointId);
            TrackPoint pointCopy = new TrackPoint(id);
            pointCopy.setAppName(appName);
            pointCopy.setParametersName(parametersName);
            pointCopy.setSectionName(sectionName);
            pointCopy.setParameters(parameters == null ? null : new HashMap<>(parameters));
            pointCopy.setType(PointType.fromCode(type.code));

            return pointCopy;
        } catch (NumberFormatException nfEx) {
            throw new CloneNotSupportedException("Error parsing track point id");
        }

    }

    @Override
    public String toString() {
        return "TrackPoint{" +
                "trackPointId='" + trackPointId + '\'' +
                ", appName='" + appName + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", parametersName='" + parametersName + '\'' +
                ", parameters=" + parameters +
                '}';
    }

    public static boolean isLoaded() {
        return isLoaded;
    }

    public static void notifyChanged(boolean changed) {
        hasChanges = changed;
    }

    @SuppressWarnings("unchecked")
    public static void restoreInfo(Context context, List<TrackPoint> pointList) {

        if (context == null || pointList == null)
            return;

        synchronized (staticLock) {
            if (isLoaded)
                return;

            ObjectInputStream inputStream = null;
            FileInputStream fileStream = null;
            List<TrackPoint> pointsList = null;
            try {
                fileStream = context.openFileInput(PERSISTED_INFO_FILENAME);
                inputStream = new ObjectInputStream(fileStream);
                pointsList = (ArrayList<TrackPoint>) inputStream.readObject();
            } catch (FileNotFoundException fileExc) {
                // nothing was saved
            } catch (Exception exc) {
                new StringBuilder().append("Got unexpected exception: ").append(exc.toString());
            } finally {
                AppUtils.closeQuietly(inputStream);
                AppUtils.closeQuietly(fileStream);
                context.deleteFile(PERSISTED_INFO_FILENAME);
                isLoaded = true;
                hasChanges = false;
            }
            // Points reach the caller's list only when the whole saved list was read.
            if (pointsList != null) {
                pointList.addAll(pointsList);
            }
        }

    }

    /**
     * Overwrites the info file with a copy of points, but only if notifyChanged(true) was called
     * since the last load or write. A failed write leaves hasChanges set, so a later call tries
     * again.
     */
    public static void saveInfo(Context context, List<TrackPoint> points) {

        if (context == null || points == null)
            return;

        synchronized (staticLock) {
            if (!hasChanges) {
                return;
            }
            ObjectOutputStream stream = null;
            try {
                stream = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(
                        PERSISTED_INFO_FILENAME, Context.MODE_PRIVATE)));
                stream.writeObject(new ArrayList<>(points));
                hasChanges = false;
            } catch (Exception exc) {
                new StringBuilder().append("Got unexpected exception: ").append(exc.toString());
            } finally {
                AppUtils.closeQuietly(stream);
            }
        }

    }

    public static final Parcelable.Creator<TrackPoint> CREATOR = new Parcelable.Creator<TrackPoint>() {
        @Override
        public TrackPoint createFromParcel(Parcel in) {
            return new TrackPoint(in);
        }

        @Override
        public TrackPoint[] newArray(int size) {
            return new TrackPoint[size];
        }
    };

    /**
     * REGULAR points report their section name, and DOWNLOAD, UPDATE and UNDEFINED points report
     * their parameters name; either may be null.
     */
    @Override
    public String getEventName() {
        // Start point has reserved name
        if(getType() == PointType.START)
            return TrackPoint.PointType.START.getLabel();
        else if (getType() == PointType.REGULAR)
            return getSectionName();
        else
            return parametersName;

    }

    @Override
    public long getLogTime() {
        // A logTime of 0 means none was loaded, so the current time is returned, and two calls on
        // such a point can give different values.
        return logTime == 0 ? now() : logTime;
    }

    /**
     * Protected and not final, so a subclass can override it to supply another clock.
     */
    protected long now(){
        return System.currentTimeMillis();
    }

    @Override
    public int getValueToSum() {
        // Track points carry no value to sum, so this is always 0.
        return 0;
    }

    @Override
    public String getUi() {
        return ui;
    }
}
