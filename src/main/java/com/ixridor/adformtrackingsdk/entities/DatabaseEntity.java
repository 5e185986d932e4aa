/*
 * Base Parcelable record for database rows that carries only the row id. It writes and reads that
 * one long through a Parcel, and getContentValues returns an empty ContentValues.
 */
package com.ixridor.adformtrackingsdk.entities;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class DatabaseEntity implements Parcelable
{
    public static final Creator<DatabaseEntity> CREATOR = new Creator() {
        public final DatabaseEntity createFromParcel(Parcel parcel) {
            return new DatabaseEntity(parcel);
        }

        public final DatabaseEntity[] newArray(int size) {
            return new DatabaseEntity[size];
        }
    };

    /**
     * -1 marks an entity with no row id yet; FBEvent's cursor constructor sets it from the _id
     * column.
     */
    protected long _id = -1L;

    public DatabaseEntity()
    {
    }

    protected DatabaseEntity(Parcel parcel) {
        _id = parcel.readLong();
    }

    public long getId()
    {
        return _id;
    }

    public ContentValues getContentValues() {
        return new ContentValues();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(_id);
    }

    public String toString() {
        return "DatabaseEntity{_id=" + _id + "}";
    }
}
