package com.rentatec.navigator_select.hmi.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.display.geo.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** Representation of a parking POI.
 */
public class ParkingResultItem implements Parcelable {
	
	/**
	 * Low parking availability
	 */
	public static final int AVAILABILITY_LOW = 1;
	
	/**
	 * Medium parking availability
	 */
	public static final int AVAILABILITY_MEDIUM = 2;
	
	/**
	 * High parking availability
	 */
	public static final int AVAILABILITY_HIGH = 3;
	
	
	/**
	 * Unique identifier
	 */
	private int uniqueID;
	
	/**
	 * Price per hour
	 */
	private float pricePerHour;
	
	/**
	 * Availability of parking space
	 */
	private int availability;
	
	/**
	 * List of vertices that describe the geometrical area of this parking place.
	 */
	private List<GeoPoint> geometry = new ArrayList<GeoPoint>();
	
	/**
	 * The ID used to identify the UI element that represents this 
	 * parking place on the map
	 */
	private int uiElementID = -1;
	
	/**
	 * tells whether this item could be added to the display
	 */
	private boolean isVisible=true;
	
	public ParkingResultItem(){
	};

	/**
	 * Reads fields in the exact order writeToParcel writes them; uiElementID and isVisible are not
	 * parcelled, so a copy starts with -1 and true.
	 */
	private ParkingResultItem(Parcel in){
		uniqueID = in.readInt();
		pricePerHour = in.readFloat();
		availability = in.readInt();
		// Appends into the empty list created by the field initialiser; this class's loader is
		// used to load the GeoPoint elements.
		in.readList(geometry, this.getClass().getClassLoader());
	}
	
	/** Writes ParkingResultItem members back to parcel (used for marshalling)
	 */
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeInt(uniqueID);
		out.writeFloat(pricePerHour);
		out.writeInt(availability);
		// Any field added here must be read at the same position in the Parcel constructor.
		out.writeList(geometry);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public int getUniqueID() {
		return uniqueID;
	}
	
	public float getPricePerHour(){
		return pricePerHour;
	}
	
	public int getAvailability(){
		return availability;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers affect this item.
	 */
	public List<GeoPoint> getGeometry(){
		return geometry;
	}
	
	public void setUniqueID(int uniqueID) {
		this.uniqueID = uniqueID;
	}
	
	public void setPricePerHour(float pricePerHour){
		this.pricePerHour = pricePerHour;
	}
	
	/**
	 * No range check is made; the AVAILABILITY_ constants 1 to 3 are the values defined here.
	 */
	public void setAvailability(int availability){
		this.availability = availability;
	}
	
	public void setGeometry(List<GeoPoint> geometry){
		this.geometry = geometry;
	}

	public int getUiElementID() {
		return uiElementID;
	}

	public void setUiElementID(int uiElementID) {
		this.uiElementID = uiElementID;
	}

	/** Tells whether this item could be added to the display
	 */
	public boolean isVisible() {
		return isVisible;
	}

	/** Sets the visibility status of this parking place
	 */
	public void setVisibility(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	public static final Parcelable.Creator<ParkingResultItem> CREATOR = 
		new Parcelable.Creator() {
        public ParkingResultItem createFromParcel(Parcel in) {
            return new ParkingResultItem(in);
        }
        
        public ParkingResultItem[] newArray(int size) {
            return new ParkingResultItem[size];
        }
	};
	
	
}
