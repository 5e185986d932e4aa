/*
 * Event record with a name, a summed value, a log time, a ui label and a parameter map. It can be
 * built from a database cursor, from plain values or from a Parcel, and it is also
 * Java-serializable. The static restoreInfo and saveInfo methods move a whole list of events to
 * and from one private app file under a shared lock. Two static flags govern them: isLoaded lets
 * the file be read at most once while the class is loaded, and hasChanges, set through
 * notifyChanged, decides whether saveInfo writes.
 */
package com.ixridor.adformtrackingsdk.entities;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixridor.adformtrackingsdk.d.FbEventInfo;
import com.ixridor.adformtrackingsdk.d.ParamsHolder;
import com.ixridor.adformtrackingsdk.utils.AppUtils;
import com.ixridor.adformtrackingsdk.utils.BlobMapDecoder;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FBEvent extends DatabaseEntity
        implements Parcelable, ParamsHolder, FbEventInfo, Serializable, Cloneable
{
    public static final Parcelable.Creator<FBEvent> CREATOR = new Parcelable.Creator() {
        public final FBEvent createFromParcel(Parcel parcel) {
            return new FBEvent(parcel);
        }

        public final FBEvent[] newArray(int size) {
            return new FBEvent[size];
        }
    };
    private static final String PERSISTED_INFO_FILENAME = "AdformTrackingSdk.fb_events";
    /**
     * restoreInfo and saveInfo both hold this lock, so a save never interleaves with a restore.
     */
    private static final Object staticLock = new Object();
    private static boolean hasChanges = false;
    /**
     * Set by the first restoreInfo call whether or not the read succeeded, and never cleared here.
     */
    private static boolean isLoaded = false;
    String eventName;
    int valueToSum;
    long logTime;
    String ui;
    HashMap<String, Object> parameters;

    /**
     * Columns are looked up by name, and BlobMapDecoder turns the parameters blob back into a map.
     */
    public FBEvent(Cursor cursor)
    {
        _id = cursor.getLong(cursor.getColumnIndex("_id"));
        eventName = cursor.getString(cursor.getColumnIndex("event_name"));
        valueToSum = cursor.getInt(cursor.getColumnIndex("value_to_sum"));
        logTime = cursor.getLong(cursor.getColumnIndex("log_time"));
        ui = cursor.getString(cursor.getColumnIndex("ui"));
        parameters = BlobMapDecoder.decode(cursor.getBlob(cursor.getColumnIndex("parameters")));
    }

    public FBEvent(String eventName, Double value, long logTime, String ui, HashMap<String, Object> parameters)
    {
        this.eventName = eventName;
        // A null value leaves valueToSum at 0. Otherwise the double is truncated toward zero, so
        // 2.9 gives 2 and -2.9 gives -2, and values beyond the int range clamp to its limits.
        if (value != null) {
            valueToSum = value.intValue();
        }
        this.logTime = logTime;
        this.ui = ui;
        this.parameters = parameters;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, after the base class has
     * read _id, so the two methods must change together.
     */
    protected FBEvent(Parcel parcel) {
        super(parcel);
        eventName = parcel.readString();
        valueToSum = parcel.readInt();
        logTime = parcel.readLong();
        ui = parcel.readString();
        // Map values are unmarshalled with FBEvent's class loader.
        parameters = parcel.readHashMap(FBEvent.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The base class writes _id first, matching the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(eventName);
        parcel.writeInt(valueToSum);
        parcel.writeLong(logTime);
        parcel.writeString(ui);
        parcel.writeMap(parameters);
    }

    public String toString()
    {
        return "FBEvent{eventName='" + eventName + '\'' + ", valueToSum=" + valueToSum + ", logTime=" + logTime + ", ui='" + ui + '\'' + ", parameters=" + parameters + '}';
    }

    public static boolean isLoaded() {
        return isLoaded;
    }

    public static void notifyChanged(boolean changed) {
        hasChanges = changed;
    }

    public static void restoreInfo(Context context, List<FBEvent> list)
    {
        if ((context == null) || (list == null)) {
            return;
        }
        List<FBEvent> restored = null;
        synchronized (staticLock)
        {
            // Only the first call reads the file. Later calls leave restored null, so they end by
            // clearing the caller's list.
            if (!isLoaded)
            {
                ObjectInputStream stream = null;
                FileInputStream fileStream = null;
                try
                {
                    fileStream = context.openFileInput(PERSISTED_INFO_FILENAME);
                    stream = new ObjectInputStream(fileStream);
                    // A file holding anything other than a list of events fails here and lands in
                    // the generic catch, leaving restored null.
                    restored = (ArrayList<FBEvent>)stream.readObject();
                }
                catch (FileNotFoundException e)
                {
                    // nothing has been saved
                }
                catch (Exception e)
                {
                    new StringBuilder("Got unexpected exception: ").append(e.toString());
                }
                finally
                {
                    // the saved events are read only once
                    AppUtils.closeQuietly(stream);
                    AppUtils.closeQuietly(fileStream);
                    // The finally block runs whether the read worked, failed or found no file. The
                    // file is deleted either way, so an unreadable file is never retried, and
                    // hasChanges is reset so that a save only follows a later notifyChanged(true).
                    context.deleteFile(PERSISTED_INFO_FILENAME);
                    isLoaded = true;
                    hasChanges = false;
                }
            }
        }
        // restored is null when the file was missing, failed to read or was read earlier, and then
        // an empty list stands in.
        if (restored == null) {
            restored = Collections.synchronizedList(new ArrayList<FBEvent>());
        }
        // The caller's list is replaced, not merged: its old contents are cleared first.
        list.clear();
        list.addAll(restored);
    }

    /**
     * Writes only if notifyChanged(true) was called since the last save or restore. The list is
     * copied first, so changes made to it later do not reach the stream. MODE_PRIVATE replaces
     * any earlier file.
     */
    public static void saveInfo(Context context, List<FBEvent> list)
    {
        if ((context == null) || (list == null)) {
            return;
        }
        synchronized (staticLock)
        {
            if (hasChanges)
            {
                ObjectOutputStream stream = null;
                try
                {
                    stream = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(PERSISTED_INFO_FILENAME, Context.MODE_PRIVATE)));
                    // Every event and every parameter value must be Serializable, or writeObject
                    // throws NotSerializableException and the generic catch takes it.
                    stream.writeObject(new ArrayList(list));
                    // The flag is cleared only after writeObject returns, so a failed write leaves
                    // it set and the next saveInfo tries again.
                    hasChanges = false;
                }
                catch (Exception e)
                {
                    new StringBuilder("Got unexpected exception: ").append(e.toString());
                }
                finally
                {
                    AppUtils.closeQuietly(stream);
                }
            }
        }
    }

    public String getEventName()
    {
        return eventName;
    }

    public long getLogTime() {
        return logTime;
    }

    public String getUi() {
        return ui;
    }

    public int getValueToSum() {
        return valueToSum;
    }

    public HashMap<String, Object> getParams() {
        return parameters;
    }
}
