package com.rentatec.navigator_select.hmi.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatec.navigator_select.service.zipxml.ParseResult;
import com.rentatec.navigator_select.util.CustomItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather at a location: the current temperature and weather code, and the forecast days (day
 * 0 is today). Every instance has type 2.
 */
public class WeatherLocationItem extends CustomItem {

    private String current_temp;
    private String weather_code;
    private ArrayList<WeatherDayItem> dayItemsList = new ArrayList<WeatherDayItem>();

    public WeatherLocationItem() {
        setType(2);
    }

    private WeatherLocationItem(Parcel in) {
        this();
        current_temp = in.readString();
        weather_code = in.readString();
        in.readTypedList(dayItemsList, WeatherDayItem.CREATOR);
    }

    /**
     * Reads the server's answer: root attributes "temp" (the current temperature) and "code" (its
     * weather code); a "day" element for each forecast day from today on, with its code,
     * cloudiness, "lo" and "hi" temperatures and "rain" (the chance of rain in percent).
     */
    public static WeatherLocationItem fromResult(ParseResult result) {
        WeatherLocationItem item = new WeatherLocationItem();
        item.setCurrent_temp(result.getRootAttribute("temp"));
        item.setWeather_code(result.getRootAttribute("code"));
        for (ParseResult.Item element : result.getItems()) {
            if ("day".equals(element.name)) {
                WeatherDayItem day = new WeatherDayItem();
                day.setWeather_code(element.get("code"));
                day.setCloudiness(element.get("cloudiness"));
                day.setLo_temp(element.get("lo"));
                day.setHi_temp(element.get("hi"));
                day.setChance_of_rain(element.get("rain"));
                item.addDayItem(day);
            }
        }
        return item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(current_temp);
        dest.writeString(weather_code);
        dest.writeTypedList(dayItemsList);
    }

    public static final Parcelable.Creator<WeatherLocationItem> CREATOR = new Parcelable.Creator<WeatherLocationItem>() {
        @Override
        public WeatherLocationItem createFromParcel(Parcel source) {
            return new WeatherLocationItem(source);
        }

        @Override
        public WeatherLocationItem[] newArray(int size) {
            return new WeatherLocationItem[size];
        }
    };

    public String getCurrent_temp() {
        return current_temp;
    }

    public void setCurrent_temp(String current_temp) {
        this.current_temp = current_temp;
    }

    public String getWeather_code() {
        return weather_code;
    }

    public void setWeather_code(String weather_code) {
        this.weather_code = weather_code;
    }

    public List<WeatherDayItem> getDayItemsList() {
        return dayItemsList;
    }

    public void addDayItem(WeatherDayItem item) {
        dayItemsList.add(item);
    }
}
