/*
 * Holds one day's forecast values as strings and can be passed between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must use the same field order. The temperature
 * setters turn "-0" into "0".
 */
package com.rentatec.navigator_select.hmi.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class will model day items for the weather widget
 */
public class WeatherDayItem implements Parcelable{

	private String weather_code;
	private String cloudiness;
	private String lo_temp;
	private String hi_temp;
	private String chance_of_rain;
	
	public WeatherDayItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	// This order (code, cloudiness, low, high, rain) must match the reads in the Parcel
    	// constructor, or the values land in the wrong fields.
    	out.writeString(weather_code);
    	out.writeString(cloudiness);
    	out.writeString(lo_temp);
    	out.writeString(hi_temp);
    	out.writeString(chance_of_rain);
    }
    
    
    /**
     * Android uses CREATOR to rebuild items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<WeatherDayItem> CREATOR
    = new Parcelable.Creator<WeatherDayItem>() {
		@Override
		public WeatherDayItem createFromParcel(Parcel in) {
			return new WeatherDayItem(in);
		}
		
		@Override
		public WeatherDayItem[] newArray(int size) {
			return new WeatherDayItem[size];
		}
	};
	
	private WeatherDayItem(Parcel in) {
		weather_code = in.readString();
		cloudiness = in.readString();
		lo_temp = in.readString();
		hi_temp = in.readString();
		chance_of_rain = in.readString();
	}

	public void setWeather_code(String weather_code) {
		this.weather_code = weather_code;
	}

	public String getWeather_code() {
		return weather_code;
	}

	public void setCloudiness(String cloudiness) {
		this.cloudiness = cloudiness;
	}

	public String getCloudiness() {
		return cloudiness;
	}

	public void setLo_temp(String lo_temp) {
		// A value of "-0" is stored as "0", so the screen never shows a negative zero. Any other
		// value, including null, is stored as given.
		if ("-0".equalsIgnoreCase(lo_temp)){
			this.lo_temp = "0";
		} else {
			this.lo_temp = lo_temp;
		}
	}

	public String getLo_temp() {
		return lo_temp;
	}

	public void setHi_temp(String hi_temp) {
		// Same rule as for the low temperature: "-0" becomes "0", and anything else passes through
		// unchanged.
		if ("-0".equalsIgnoreCase(hi_temp)) {
			this.hi_temp = "0";
		} else {
			this.hi_temp = hi_temp;
		}
	}

	public String getHi_temp() {
		return hi_temp;
	}

	public void setChance_of_rain(String chance_of_rain) {
		this.chance_of_rain = chance_of_rain;
	}

	public String getChance_of_rain() {
		return chance_of_rain;
	}

	@Override
	public String toString() {
		return "WeatherDayItem [chance_of_rain=" + chance_of_rain
				+ ", cloudiness=" + cloudiness + ", hi_temp=" + hi_temp
				+ ", lo_temp=" + lo_temp + ", weather_code=" + weather_code
				+ "]";
	}	
	
}
