package com.rentatec.navigator_select.hmi.weather;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rentatec.navigator_select.R;

import java.util.Locale;

/**
 * Texts of the weather screens: the temperature unit of the "temperature_unit" setting (0 by
 * country, 1 Celsius, 2 Fahrenheit) and the description of a weather symbol code. A code is a
 * day/night letter followed by the cloudiness (0 clear to 4 overcast), the precipitation rate (0
 * none to 3 heavy, 4 thunder) and its kind (0 rain, 1 sleet, 2 snow), e.g. "d320".
 */
public final class WeatherFormatter {

    private static WeatherFormatter instance;

    private final Context context;

    private WeatherFormatter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WeatherFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherFormatter(context);
        }
        return instance;
    }

    public String getTemperatureUnit() {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString("temperature_unit", "0");
        boolean fahrenheit;
        if ("2".equals(value)) {
            fahrenheit = true;
        } else if ("1".equals(value)) {
            fahrenheit = false;
        } else {
            fahrenheit = "US".equals(Locale.getDefault().getCountry());
        }
        return fahrenheit ? "F" : "C";
    }

    public String getWeatherDescription(String code) {
        if (code == null || code.length() < 4) {
            return "";
        }
        int cloudiness = Character.digit(code.charAt(1), 10);
        int rate = Character.digit(code.charAt(2), 10);
        int kind = Character.digit(code.charAt(3), 10);
        int text;
        if (rate == 4) {
            text = R.string.weather_thunder;
        } else if (rate > 0) {
            text = kind == 2 ? R.string.weather_snow : kind == 1 ? R.string.weather_sleet : R.string.weather_rain;
        } else if (cloudiness <= 0) {
            text = R.string.weather_clear;
        } else if (cloudiness <= 2) {
            text = R.string.weather_partly_cloudy;
        } else if (cloudiness == 3) {
            text = R.string.weather_cloudy;
        } else {
            text = R.string.weather_overcast;
        }
        return context.getString(text);
    }
}
